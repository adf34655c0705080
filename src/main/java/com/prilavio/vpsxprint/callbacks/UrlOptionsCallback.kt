package com.prilavio.vpsxprint.callbacks

/**
 * Callback for the result of a URL options request.
 *
 * @param success Whether the request succeeded
 */
fun interface UrlOptionsCallback {
    /**
     * Reports only success or failure. No option data is passed to the receiver.
     */
    fun requestReturned(success: Boolean)
}
