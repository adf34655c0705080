package com.prilavio.vpsxprint.appconfig

import com.prilavio.vpsxprint.file.CryptoManager
import com.prilavio.vpsxprint.session.UserSession
import kotlin.jvm.JvmStatic

// Runtime overrides used during development and testing
object TestingOverrides {

    /**
     * Unlike the nullable fields below, this flag starts as false, so it always has a definite
     * value.
     */
    @JvmField
    var treatFilesAsUnencrypted  = false

    @JvmStatic
    fun setup() {
    }

    /**
     * Each nullable field starts as null and stays unset until something assigns it at runtime.
     */
    @JvmField
    var fileEncryptionType: CryptoManager.EncryptionType? = null

    @JvmField
    var displayVersion: UserSession.DisplayVersion? = null

    // Controls if node jobs are processed
    @JvmField
    var processNodeJobs: Boolean? = null

    @JvmField
    var qrcodePrinterSelection: Boolean? = null
    @JvmField
    var urlScheme: String? = null                 // mobile connector url scheme (http:// or https://)
    @JvmField
    var redirectUrlScheme: String? = null         // mobile connector redirect url scheme (http:// or https://)
    @JvmField
    var authenticationBrowser: String? = null     // Preferred browser to use during web authentication
    @JvmField
    var proximityRelease: Boolean? = null
    @JvmField
    var directPrintToOnlyPpq: Boolean? = null
    @JvmField
    var mobileConnectorUrl: String? = null
}
