/*
 * Listener for taps on a scanning bar and for scanning stopping.
 */
package com.prilavio.vpsxprint.callbacks

interface VxBeaconScanningBarCallback {
    fun viewTapped()
    fun scanningStopped()
}
