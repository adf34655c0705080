/*
 * Starts the sign-in step by opening the session's auth-code URL, either in the app's own
 * WebAuthActivity or in an outside browser. The browser getter makes the choice: it reads the
 * session's logon options, falls back to INTERNAL when none are set, and forces EXTERNAL for the
 * RELEASE_3 display version.
 */
package com.prilavio.vpsxprint.session

import android.content.Intent
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInterfaceProcessing

class Authentication {

    var browser: Companion.Browser? = null

    companion object {

        val browser: Browser
            get() {
                var authBrowser: Authentication.Companion.Browser? = VxApplication.getUserSession().logonOptions?.authenticationBrowser
                if (authBrowser == null) authBrowser = Browser.INTERNAL

                // Every read under RELEASE_3 also rewrites the logon options' URL scheme to
                // "Legacy", so this getter changes state as well as returning a value.
                if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_3) {
                    VxApplication.getUserSession().logonOptions?.urlScheme = "Legacy"
                    Message.issue("Authentication - gatewayPrompt - Release 3 - Force External Browser")
                    authBrowser = Browser.EXTERNAL
                }
                return authBrowser
            }

        fun gatewayPrompt() {
            if (browser == Browser.INTERNAL) openWebView()
            else openExternalBrowser()
        }

        private fun openWebView() {
            val activity = (VxApplication.application as VxApplication).currentActivity
            val intent = Intent(activity, WebAuthActivity::class.java)
            // CLEAR_TOP closes any activities above an already running WebAuthActivity in the task
            // instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("UrlString", VxApplication.getUserSession().authCodeUrl)
            activity.startActivity(intent)
        }

        private fun openExternalBrowser() {
            VxInterfaceProcessing.openWebPage(VxApplication.getUserSession().authCodeUrl)
        }

        enum class Browser(val value: String) {
            INTERNAL("INTERNAL"),
            EXTERNAL("EXTERNAL")
        }
    }
}
