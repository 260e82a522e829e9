/*
 * Each request runs on its own new thread and calls back on that same thread, so callers must move
 * results to the main thread themselves. request is open, and the tests override it to record
 * calls instead of sending them.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.EnvelopeProto
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

open class NetModel(private val baseUrl: String) {

    /**
     * POSTs data to baseUrl + path on a background thread and answers there with the reply's
     * envelope, or with the I/O or parse error. After cancel() the callback hears nothing.
     */
    open fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        // This flag is shared by the worker and the returned Cancelable. Canceling only mutes the
        // callback; the connection still runs to the end.
        val canceled = AtomicBoolean()
        Thread {
            val reply = try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                // HttpURLConnection throws on error statuses when the reply is read, so those end
                // in onFailure, as unparsable bytes do.
                EnvelopeProto.Envelope.parseFrom(connection.inputStream.use { it.readBytes() })
            } catch (e: Exception) {
                if (!canceled.get()) callback.onFailure(e)
                return@Thread
            }
            if (!canceled.get()) callback.onSuccess(reply.code, reply.msg, reply.data.toByteArray(), path)
        }.start()
        return Cancelable { canceled.set(true) }
    }
}
