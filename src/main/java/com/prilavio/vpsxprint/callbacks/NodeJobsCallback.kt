package com.prilavio.vpsxprint.callbacks

/**
 * Callback interface for handling the result of a node jobs request.
 *
 * @param success Whether the request succeeded
 */
fun interface NodeJobsCallback {
    /**
     * Carries only a success flag. No result data is passed to the receiver.
     */
    fun requestReturned(success: Boolean)
}
