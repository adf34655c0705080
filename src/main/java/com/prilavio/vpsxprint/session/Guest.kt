package com.prilavio.vpsxprint.session

import android.content.Context
import com.prilavio.vpsxprint.appconfig.Config

class Guest {
    companion object {
        @JvmStatic
        fun clearAccess(context: Context?) {
            Config.guestLogin = false
            Config.guestId = ""
            Config.guestAuthCode = ""
            Config.guestExpireDate = ""
            Config.guestPrinterName = ""
            Config.guestPending = false
            Config.guestAuthenticated = false
            Config.save(context)
        }
    }
}
