/*
 * Decides whether the nearby-printers feature is offered, by checking the session's server
 * support, the system info flag and the user's config setting, and only then Bluetooth LE,
 * Bluetooth and location on the device.
 */
package com.prilavio.vpsxprint

import android.content.Context
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.requests.VxTrid

object VxOption {

    @JvmStatic
    fun isNearbyPrintersEnabled(context: Context): Boolean {
        VxTrace.issue(VxTrace.Type.ENTRY)

        var result = true

        // Check for MX Printer List Request Trid
        val mxPrinterListRequest = VxTrid.getTrid(VxTrid.Type.MX_PRINTER_LIST)

        // A bestVersion of -1 is only traced and leaves the result unchanged.
        if (mxPrinterListRequest.bestVersion == -1) {
            VxTrace.issue(VxTrace.Type.STRING, "isNearbyPrintersEnabled", "MX Printer List Request Not Available")
        }

        // Check ServerX Version 
        if (false == VxApplication.getUserSession().isNearbyPrintersAvailable) {
            result = false
            VxTrace.issue(VxTrace.Type.STRING, "isNearbyPrintersEnabled", "ServerX Request Unsupported")
        } else if (!VxApplication.getUserSession().mxSysInfo.nearbyPrinterScanning || !Config.getShowNearbyPrinters()) {
            result = false
        }

        // Check all the bluetooth options that are necessary
        if (result) {
            if (!Utilities.isBluetoothLeAvailable(context)) {
                result = false
            }

            if (!Utilities.isBluetoothEnabled(context)) {
                result = false
            }

            if (!Utilities.isLocationAvailable(context)) {
                result = false
            }

        }

        VxTrace.issue(VxTrace.Type.BOOLEAN, "isNearbyPrintersEnabled", result)
        VxTrace.issue(VxTrace.Type.EXIT)
        return result
    }


}
