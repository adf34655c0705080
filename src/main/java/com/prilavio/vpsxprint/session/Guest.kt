/*
 * Resets every stored guest field to false or to an empty string, then persists the result with
 * Config.save using the caller's context, which may be null.
 */
package com.prilavio.vpsxprint.session

import android.content.Context
import com.prilavio.vpsxprint.appconfig.Config

class Guest {
    companion object {
        @JvmStatic
        fun clearAccess(context: Context?) {
            Config.setGuestLogin(false)
            Config.setGuestId("")
            Config.setGuestAuthCode("")
            Config.setGuestExpireDate("")
            Config.setGuestPrinterName("")
            Config.setGuestPending(false)
            Config.setGuestAuthenticated(false)
            Config.save(context)
        }
    }
}
