/*
 * Static file helpers that work on VxFile paths and the app's directories: they derive new names
 * by adding or removing a suffix or changing the parent folder, copy, move and delete files, and
 * empty the temp directory. Settings are stored as key=value lines: writeMapToFile writes them,
 * buildKeyValueLine formats each line, and getKeyword and getValue split a line back at its first
 * '='. Failures are reported through Message or VxTrace rather than thrown, except for the throws
 * that recursiveDelete and appConfigFile can raise. createDebugLogFile first writes the config,
 * session values and MIME table into the system log and then dumps that log to a file, so the file
 * holds all three.
 */
package com.prilavio.vpsxprint.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxFileOutputStream
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.requests.MxMimeType
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class FileUtility {
    companion object {
        /**
         * Inserts the suffix between base name and extension, so "report.pdf" with "_tmp" becomes
         * "report_tmp.pdf" and "README" becomes "README_tmp"; the result is only a path in the
         * same parent and no file is created.
         */
        fun createFileWithSuffix(originalFile: VxFile, suffix: String): VxFile {
            val nameWithoutExtension = originalFile.nameWithoutExtension
            val newName = if (originalFile.extension.isEmpty()) "$nameWithoutExtension$suffix" else "$nameWithoutExtension$suffix.${originalFile.extension}"
            Message.issue("Creating file with suffix: Original name: $nameWithoutExtension, New name: $newName")
            return VxFile(originalFile.parent, newName)
        }

        /**
         * Reverses createFileWithSuffix: "report_tmp.pdf" with "_tmp" gives "report.pdf", while a
         * name that does not end with the suffix keeps its name in the same parent.
         */
        fun removeSuffixFromFile(file: VxFile, suffix: String): VxFile {
            var name = file.nameWithoutExtension
            val extension = file.extension

            Message.issue("Current name: $name, Suffix to remove: $suffix")

            if (name.endsWith(suffix)) {
                name = name.removeSuffix(suffix)
            }

            val newName = if (extension.isEmpty()) name else "$name.$extension"
            Message.issue("New name after suffix removal: $newName")
            return VxFile(file.parent, newName)
        }

        /**
         * Keeps only the file name and joins it to the new directory, so "/a/b/x.txt" with "/c"
         * gives "/c/x.txt".
         */
        fun updateDirectory(file: VxFile, newDirectory: String): VxFile {
            val name = file.name
            val newPath = "$newDirectory/$name"
            Message.issue("Updating directory: $name -> $newPath")
            return VxFile(newPath)
        }

        /**
         * Returns null when the temp directory path is null or empty, so callers must check before
         * using the result.
         */
        fun tempFilePath(file: VxFile): VxFile? {
            val tempDirectoryPath: String? = Directory.temp().path
            if (!tempDirectoryPath.isNullOrEmpty()) {
                return VxFile("$tempDirectoryPath/${file.name}")
            }
            return null
        }

        @JvmStatic
        fun clearTempDirectory(context: Context) {
            // Deletes everything inside the temp directory but keeps the directory itself;
            // listFiles returns null when the directory cannot be read, and then nothing is
            // removed.
            val tempDirectory = Directory.temp()
            if (tempDirectory.isDirectory) {
                val content: Array<File>? = tempDirectory.listFiles()
                if (content != null) {
                    for (file in content) {
                        file.deleteRecursively()
                    }
                }
            }
        }

        fun deleteFile(file: VxFile) {
            try {
                if (file.delete()) {
                    Message.issue("File successfully deleted: $file")
                } else {
                    Message.issue("Failed to delete file: $file")
                }
            } catch (e: Exception) {
                Message.issue("Error occurred while deleting file: " + e.message)
            }
        }

        fun copyFile(sourceFile: VxFile, destFile: VxFile) {
            try {
                sourceFile.copyTo(destFile, true)
                Message.issue("File successfully copied to: $destFile")
            } catch (e: Exception) {
                Message.issue("Failed to copy file: " + e.message)
            }
        }

        /**
         * Implemented as copy then delete, and the early return on a failed copy keeps the source,
         * so data is not lost; if only the delete fails, both files exist afterwards.
         */
        fun moveFile(sourceFile: VxFile, destFile: VxFile) {
            try {
                sourceFile.copyTo(destFile, true)
                Message.issue("File copied to: $destFile")
            } catch (e: Exception) {
                Message.issue("Failed to copy file: " + e.message)
                return
            }

            if (sourceFile.delete()) {
                Message.issue("Source file deleted: $sourceFile")
            } else {
                Message.issue("Failed to delete source file: $sourceFile")
            }
        }

        @JvmStatic
        fun recursiveDelete(file: File) {
            //to end the recursive loop
            if (file.exists()) { //if file is directory, call recursive delete on each file in the directory
                if (file.isDirectory) {
                    // Children go first because File.delete cannot remove a non-empty directory;
                    // requireNonNull throws if the directory listing cannot be read.
                    for (child in Objects.requireNonNull(file.listFiles())) {
                        recursiveDelete(child)
                    }
                }
                file.delete()
            }
        }

        /**
         * Probes by opening the file for read and write and closing it again; any exception,
         * including a missing parent folder or denied access, is reported as in use, and mode "rw"
         * creates the file when it does not yet exist.
         */
        fun isFileInUse(file: File): Boolean {
            return try {
                val randomAccessFile = RandomAccessFile(file, "rw")
                val channel = randomAccessFile.channel
                channel.close()
                randomAccessFile.close()
                false
            } catch (e: Exception) {
                true
            }
        }

        fun appConfigFile(context: Context): String? {
            // The path is always AppConfig.txt inside Directory.appConfig(); only the parent
            // folder is created here, never the file.
            var filePath:String? = Directory.appConfig() + "/" + "AppConfig.txt"
            VxTrace.issue(VxTrace.Type.STRING,"AppConfigPath", filePath)
            val fileconfig = VxFile(filePath!!)
            if (!Objects.requireNonNull(fileconfig.parentFile).exists()) {
                //try to create the config directory in the event it does not exist
                if (!fileconfig.parentFile!!.mkdirs()) {
                    Message.issue("Error creating app config directory")
                    // A null result tells callers that the folder is missing and could not be
                    // made.
                    filePath = null
                }
            }
            return filePath
        }



        fun writeMapToFile(prefMap: HashMap<String, String>, filePath: String): Boolean {
            if (filePath.isEmpty()) {
                VxTrace.issue(VxTrace.Type.STRING, "writeMapToFile", "unable to retrieve config file path")
                return false
            }

            return try {
                // The false argument passed with the path to VxFileOutputStream controls how an
                // existing file is opened; each call writes the whole map.
                val outputStream = VxFileOutputStream(filePath, false)
                // Last written line; a newline separator follows once something was written
                var entry = ""
                for (key in prefMap.keys) {
                    // Empty keys are skipped, since a line "=value" would read back through
                    // getKeyword as an empty keyword.
                    if (key.isEmpty()) {
                        continue
                    }
                    // Writing the newline before each entry except the first leaves no trailing
                    // newline, so two keys give "a=1\nb=2".
                    if (entry.isNotEmpty()) {
                        outputStream.write("\n".toByteArray())
                    }
                    entry = prefMap[key]?.let { buildKeyValueLine(key, it) }.toString()
                    outputStream.write(entry.toByteArray())
                }
                outputStream.closeStream()
                true
            } catch (e: Exception) {
                VxTrace.issue(VxTrace.Type.STRING, "writeMapToFile", "Error processing writeMapToFile file")
                Message.logException("writeMapToFile", "", e)
                false
            }
        }

        private fun buildKeyValueLine(keyword: String, value: String): String {
            return "$keyword=$value"
        }

        @JvmStatic
        fun getKeyword(keyValueLine: String): String {
            // Only the first '=' splits the line, so "host=a=b" gives keyword "host", and a line
            // without '=' gives "".
            val delimiterIndex = keyValueLine.indexOf("=")
            return if (delimiterIndex != -1) {
                keyValueLine.substring(0, delimiterIndex)
            } else {
                ""
            }
        }

        @JvmStatic
        fun getValue(keyValueLine: String): String {
            // Paired with getKeyword: "host=a=b" gives "a=b", keeping any further '=' inside the
            // value; a line without '=' gives "".
            val delimiterIndex = keyValueLine.indexOf("=")
            return if (delimiterIndex != -1) {
                keyValueLine.substring(delimiterIndex + 1)
            } else {
                ""
            }
        }

        @JvmStatic
        fun viewFile(context: Context, file: VxFile, type: String?) {
            // FileProvider turns the private file into a content URI, and the read grant below
            // lets the viewing app open it without storage permission.
            val uriPath = FileProvider.getUriForFile(
                context,
                "com.hp.mobileconnector.fileprovider",
                file.absoluteFile
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uriPath, type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (context is VxApplication) {
                // Started from a non-activity context, so a new task is required
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun createDebugLogFile(activity: Activity?) {
            var reader: BufferedReader? = null
            try {
                // The -d option makes logcat dump the current buffer and exit, so the read loop
                // below ends instead of waiting for new lines.
                val command = "logcat -d -v threadtime"
                //Config values
                Config.logConfig()
                //Preferences values
                VxApplication.getUserSession()!!.logValues()
                //Mime Types
                MxMimeType.writeMimeTypeTableToLog()
                //Collect log
                val process = Runtime.getRuntime().exec(command)
                checkNotNull(process) { "Failed to execute logcat command" }

                reader = BufferedReader(InputStreamReader(process.inputStream))

                //Set out directory
                val dateFormat = SimpleDateFormat("_yy-MM-dd_HH:mm:ss", Locale.US)
                val date = Date()
                val formattedDate = dateFormat.format(date)
                val fileName = "DeviceLog_$formattedDate.txt"
                // The file name carries a time stamp, so each call creates a new log in the
                // unprinted directory instead of overwriting an earlier one.
                val filePath = Directory.unprinted().path
                val debugLogFile = VxFile(filePath, fileName)
                val debugLog = VxFileOutputStream(debugLogFile)

                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // readLine strips line endings, so a newline is written back after each line.
                    debugLog.write(line!!.toByteArray())
                    debugLog.write("\n".toByteArray())
                }

                debugLog.close()

                val alertDialogBuilder = MaterialAlertDialogBuilder(
                    activity!!
                )
                alertDialogBuilder.setTitle(R.string.DebugLogFileCreated)
                alertDialogBuilder.setMessage(R.string.LocatedInDocuments)
                alertDialogBuilder.setPositiveButton(R.string.OK, null)
                alertDialogBuilder.show()
            } catch (e: Exception) {
                Message.logException("createDebugLogFile", "", e)
            } finally {
                // The reader is closed in finally so the logcat stream is released even when
                // writing or the dialog fails.
                reader?.let {
                    try {
                        it.close()
                    } catch (e: Exception) {
                        Message.logException(
                            "createDebugLogFile",
                            "closing buffered reader",
                            e                            )
                    }
                }
            }
        }

    }
}
