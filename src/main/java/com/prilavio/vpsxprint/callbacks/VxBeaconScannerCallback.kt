/*
 * Abstract receiver for ranged beacon lists and scan stops, with optional per-beacon printer
 * validation.
 */
package com.prilavio.vpsxprint.callbacks

import com.prilavio.vpsxprint.objects.VxBeacon

import java.util.ArrayList

abstract class VxBeaconScannerCallback {
    abstract fun rangedBeaconList(beaconList: ArrayList<VxBeacon>)
    @JvmField var isBeaconValidator: Boolean = false
    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isBeaconValidPrinter(beacon: VxBeacon): Boolean { return false}
    abstract fun scanningStopped()
}
