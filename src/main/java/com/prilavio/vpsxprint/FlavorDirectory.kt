/*
 * Builds the app's storage locations: unprinted, printed and scan folders sit under
 * Directory.filesDirectory(), while the config path and temp folder come from the application
 * context's files and cache directories.
 */
package com.prilavio.vpsxprint

import com.prilavio.vpsxprint.file.Directory

class FlavorDirectory {

    companion object {

        fun unprinted(): VxFile {
            return VxFile(Directory.filesDirectory())
        }

        fun printed(): VxFile {
            return VxFile(Directory.filesDirectory() + "/printed")
        }

        fun scan(): VxFile {
            return VxFile(Directory.filesDirectory() + "/scan")
        }

        /**
         * Returns a plain path string, unlike the other helpers, which wrap their path in a
         * VxFile.
         */
        fun appConfig(): String {
            return VxApplication.getContext().filesDir.path + "/AppConfig"
        }

        fun temp(): VxFile {
            return VxFile(VxApplication.getContext().cacheDir.path)
        }
    }

}
