/*
 * Takes a document or text shared from another app and saves it as a uniquely named file in the
 * unprinted directory. It then opens LoginConnectActivity with a VxDocument describing that file.
 * importData chooses the path: a shared URI is streamed from the content resolver, while shared
 * text goes through importRawText. Both paths set `fileName`, which routeToLogin reads afterwards,
 * so that field is the state shared by the three methods. baseName strips any path from
 * sender-supplied names before they become file names. A failed URI copy shows a toast and
 * finishes, while a failed text save is only logged.
 */
package com.prilavio.vpsxprint.screens

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxFileOutputStream
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.file.Directory
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.requests.MxMimeType
import com.prilavio.vpsxprint.session.login.LoginConnectActivity
import java.io.OutputStream
import java.net.URLDecoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VxFileIncomingActivity : Activity() {
    private var fileName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VxInitialize.initializeActivity(this)
        val securityEnhancements = setOf("appstore", "intune", "hpadvance", "hpadvanceintune")
        if (securityEnhancements.contains("hpadvance")) {
            importData()
        } else {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.Error)
                .setMessage(R.string.FailedToCreateFile)
                .setPositiveButton(R.string.OK, null)
                .show()
            Message.issue("GD Secure File Import Failed")
        }
    }

    /**
     * Keeps only the part after the last '/', so "a/b/report.pdf" gives "report.pdf". A name that
     * is exactly "." or ".." comes back empty, which callers treat like a missing name.
     */
    private fun baseName(name: String?): String? {
        if (name == null) return null
        val base = name.substringAfterLast('/')
        return if (base == "." || base == "..") "" else base
    }

    private fun importRawText(mimeType: String, importData: String): Boolean {
        fileName = baseName(fileName)
        // With no usable name, the current time in year-month-day_hour:minute:second form becomes
        // the name.
        if (fileName.isNullOrEmpty()) { // use datetime
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US)
            fileName = dateFormat.format(Date())
        }
        // An extension is added only when the name has no dot. For example, "notes" whose MIME
        // type maps to extension "ext" becomes "notes.ext".
        if (!fileName!!.contains(".") && mimeType.isNotEmpty()) {
            val extension = MxMimeType.getExtensionForMimeType(mimeType)
            if (extension!!.isNotEmpty()) {
                fileName = "$fileName.$extension"
            } else {
                Message.issue("Extension NOT FOUND")
            }
        }
        // Runs after the extension is settled, so the uniqueness check sees the final name.
        fileName = VxDocument.getUniqueDocumentName(fileName)
        try {
            val file = VxFile(Directory.unprinted().path, fileName)
            val fos = VxFileOutputStream(file)
            // Writes the text as UTF-8 bytes; any exception is logged and false is returned, so
            // the caller does not route on.
            fos.write(importData.toByteArray(Charsets.UTF_8), 0, importData.toByteArray(Charsets.UTF_8).size)
            fos.close()
            return true
        } catch (e: Exception) {
            Message.logException("importRawText", "Creating file from text string", e)
        }
        return false
    }

    /**
     * Must run only after a successful write, since it describes the file named by fileName. Size
     * is the file length in bytes as a string, and the date is last-modified in the default date
     * format. finish() removes this screen from the back stack.
     */
    private fun routeToLogin() {
        val intent = Intent(this, LoginConnectActivity::class.java)
        val document = VxDocument()
        val dir = VxFile(Directory.unprinted().path)
        val file = VxFile(dir, fileName)
        // Runs before the file's length and date are read.
        SecureFile.prepareFile(file, this)
        document.name = fileName
        document.size = file.length().toString() + ""
        document.date = DateFormat.getDateInstance().format(Date(file.lastModified()))
        intent.putExtra("mxDocument", document)
        startActivity(intent)
        finish()
    }

    private fun importData() {
        val intent = intent
        val action = intent.action
        val type = intent.type
        var uri = Uri.parse("")
        // Only ACTION_SEND with a MIME type is inspected, and the first clip item decides the
        // path: a URI is copied below, text is saved through importRawText, and anything else ends
        // with a toast.
        if (Intent.ACTION_SEND == action && type != null) {
            val clipData = intent.clipData
            val item: ClipData.Item? = clipData?.getItemAt(0)
            if (item?.uri != null) {
                uri = item.uri
            } else if (item?.text != null) {
                if (intent.extras != null) {
                    // The share subject, when present, is the proposed name; importRawText passes
                    // it through baseName.
                    fileName = intent.extras!!.getString("android.intent.extra.SUBJECT", "")
                }
                if (importRawText(type, item.text.toString())) {
                    routeToLogin()
                }
                // Returns whether or not the text was saved; a failed save neither shows a toast
                // nor finishes.
                return
            } else {
                Toast.makeText(applicationContext, "Error receiving document", Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }
        try {
            // The provider's DISPLAY_NAME is preferred as the name; use closes the cursor.
            val cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            }
            fileName = baseName(fileName)
            // Falls back to the name of a VxFile built from the URI string, URL-decoded (so "%20"
            // becomes a space) and stripped again by baseName.
            if (fileName.isNullOrEmpty()) {
                val file = VxFile(uri.toString())
                fileName = baseName(URLDecoder.decode(file.name, "UTF-8"))
            }
            fileName = VxDocument.getUniqueDocumentName(fileName)
            // The output is opened before the input, and use closes both even when the copy
            // throws.
            val stream: OutputStream = VxFileOutputStream(VxFile(Directory.unprinted().path, fileName))
            stream.use { fileOutputStream ->
                contentResolver.openInputStream(uri).use { `is` ->
                    val buf = ByteArray(4096)
                    var len: Int
                    // Copies in 4096-byte chunks until read returns -1. A null input stream fails
                    // the !! and lands in the catch.
                    while (`is`!!.read(buf).also { len = it } >= 0) {
                        fileOutputStream.write(buf, 0, len)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are logged and the import ends without routeToLogin.
            Message.logException("VxFileIncomingActivity", "", e)
            Toast.makeText(applicationContext, "Error receiving document", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Reached only when the copy finished without an exception.
        routeToLogin()
    }
}
