/*
 * Collects small static helpers: MIME header encoding, reading a stream into a string, trimming a
 * read buffer, and device checks for camera, Bluetooth and location. The Bluetooth and location
 * checks log a VxTrace string when a feature is missing or switched off, and VxOption combines
 * them to decide whether nearby printers can be used. The open settings helpers start the matching
 * system settings screen from the given context.
 */
package com.prilavio.vpsxprint

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Base64
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Scanner

object Utilities {

    // Encodes a MIME header field as an RFC 2047 UTF-8 Base64 encoded word
    @JvmStatic
    fun base64EncodeMimeHeaderField(stringToEncode: String): String? {
        val bytes: ByteArray

        try {
            bytes = stringToEncode.toByteArray(StandardCharsets.UTF_8)
        } catch (ex: Exception) {
            Message.logException("base64EncodeMimeHeaderField", "getBytes", ex)
            return null
        }

        // Example: "Ab" becomes =?UTF-8?B?QWI=?=; NO_WRAP keeps the encoded word on one line.
        return "=?UTF-8?B?" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "?="
    }

    @JvmStatic
    fun convertStreamToString(inputStream: InputStream?): String {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream; an empty stream yields an empty string.
        val s = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
        return if (s.hasNext()) s.next() else ""
    }

    @JvmStatic
    fun trimZeroBytes(bytes: ByteArray, bytesRead: Int): ByteArray {

        // Nothing was read, so hand back an empty array
        if (0 == bytesRead) {
            return ByteArray(0)
        }

        // Example: a 1024-byte buffer with bytesRead 300 is copied into a new 300-byte array,
        // while a full read returns the same array without copying.
        if (bytesRead == bytes.size) {
            return bytes
        } else {
            return Arrays.copyOf(bytes, bytesRead)
        }
    }

    @JvmStatic
    val isRearFacingCameraAvailable: Boolean
        get() {
            return VxApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
        }

    @JvmStatic
    val isFrontFacingCameraAvailable: Boolean
        get() {
            return VxApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
        }

    @JvmStatic
    fun isBluetoothLeAvailable(context: Context): Boolean {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            VxTrace.issue(VxTrace.Type.STRING, "Bluetooth LE", "NOT AVAILABLE")
            return false
        }
        return true
    }

    @JvmStatic
    fun isBluetoothEnabled(context: Context?): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported as
        // disabled.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            VxTrace.issue(VxTrace.Type.STRING, "Bluetooth LE", "DISABLED")
            return false
        }
        return true
    }

    @JvmStatic
    fun openBluetoothSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    @JvmStatic
    fun isLocationAvailable(context: Context): Boolean {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            VxTrace.issue(VxTrace.Type.STRING, "Location", "NOT AVAILABLE")
            return false
        }
        return true
    }

    @JvmStatic
    fun openLocationSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
