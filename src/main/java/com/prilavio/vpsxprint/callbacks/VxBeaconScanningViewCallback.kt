/*
 * Listener for taps that yield a printer and for scanning stopping.
 */
package com.prilavio.vpsxprint.callbacks

import com.prilavio.vpsxprint.objects.VxPrinter

interface VxBeaconScanningViewCallback {
    fun viewTapped(printer: VxPrinter)
    fun scanningStopped()
}
