package com.ralreza.prototype.exception

/**
 * A reply whose code the caller doesn't accept; the message is the server's.
 */
class ApiException(val code: Int, msg: String?) : Exception(msg)
