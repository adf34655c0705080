/*
 * Resolves the app's storage root and hands out the unprinted, printed, scan, temp and config
 * locations, each delegated to FlavorDirectory. ensureDirectoriesExist creates whichever of the
 * four folders are missing.
 */
package com.prilavio.vpsxprint.file

import com.prilavio.vpsxprint.FlavorDirectory
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.appconfig.Config

class Directory {

    companion object {
        @JvmStatic
        fun ensureDirectoriesExist() {
            val directories = listOf(unprinted(), printed(), scan(), temp())
            for (directory in directories) {
                if (!directory.exists()) {
                    // The mkdirs result is ignored, so a failed creation only shows up when a
                    // later step uses the folder.
                    directory.mkdirs()
                }
            }
        }

        fun filesDirectory(): String {
            if (Config.getUsingInternalStorage()) {
                return "${VxApplication.getContext().filesDir.path}/files"
            }
            else {
                val externalFilesDir = VxApplication.getContext().getExternalFilesDir(null)
                if (externalFilesDir == null) {
                    // Saving the flag makes the fallback stick: later calls take the internal
                    // branch even if external storage becomes available again.
                    Config.setUsingInternalStorage(true)
                    Config.save(VxApplication.getContext())
                    return "${VxApplication.getContext().filesDir.path}/files"
                }
                return externalFilesDir.absolutePath
            }
        }

        @JvmStatic
        fun unprinted(): VxFile = FlavorDirectory.unprinted()
        @JvmStatic
        fun printed(): VxFile = FlavorDirectory.printed()
        @JvmStatic
        fun scan(): VxFile = FlavorDirectory.scan()
        @JvmStatic
        fun appConfig(): String = FlavorDirectory.appConfig()
        @JvmStatic
        fun temp(): VxFile = FlavorDirectory.temp()
    }
}
