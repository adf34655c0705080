package com.prilavio.vpsxprint.callbacks

/**
 * Callback interface for handling the result of a gateway request.
 */
interface GatewayRequestCallback {

    /**
     * Called when a gateway request has returned.
     *
     * @param map The returned data as a HashMap with string keys and values
     */
    fun requestReturned(map: HashMap<String, String>)
}
