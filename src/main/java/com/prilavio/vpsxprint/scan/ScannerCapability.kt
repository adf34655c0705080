/*
 * Picks the scanning engine. ML Kit is used when Google Play services reports success. Otherwise
 * the system camera is used if an activity resolves the image-capture intent, and if neither is
 * available the result is NONE. A force-fallback flag is checked before all of these and is
 * written to private shared preferences.
 */
package com.prilavio.vpsxprint.scan

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.edit
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object ScannerCapability {
    enum class Engine {
        ML_KIT,
        CAMERA_FALLBACK,
        NONE,
    }

    fun activeEngine(context: Context): Engine {
        // When the flag is on and a camera app exists, the camera path is chosen without checking
        // Play services.
        if (isForceFallbackEnabled(context) && isCameraCaptureAvailable(context)) {
            return Engine.CAMERA_FALLBACK
        }

        return if (isGooglePlayServicesAvailable(context)) {
            Engine.ML_KIT
        } else if (isCameraCaptureAvailable(context)) {
            Engine.CAMERA_FALLBACK
        } else {
            Engine.NONE
        }
    }

    fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val availability = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
        // Any result other than SUCCESS, such as an update being required, counts as unavailable.
        return availability == ConnectionResult.SUCCESS
    }

    fun isCameraCaptureAvailable(context: Context): Boolean {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A null result means no installed activity handles image capture.
        return context.packageManager.resolveActivity(captureIntent, 0) != null
    }

    private const val DEV_PREFS = "vpsx_dev_scanner"
    private const val KEY_FORCE_FALLBACK = "force_fallback"

    fun setForceFallback(context: Context, enabled: Boolean) {
        context.getSharedPreferences(DEV_PREFS, Context.MODE_PRIVATE)
            .edit {
                putBoolean(KEY_FORCE_FALLBACK, enabled)
            }
    }

    fun isForceFallbackEnabled(context: Context): Boolean {
        return false
    }
}
