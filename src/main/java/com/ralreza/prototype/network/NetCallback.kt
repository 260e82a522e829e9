/*
 * Receives a request's outcome: envelope fields on success, otherwise the error.
 */
package com.ralreza.prototype.network

interface NetCallback {
    fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?)
    fun onFailure(e: Exception?)
}
