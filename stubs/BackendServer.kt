// Stand-in for the app's backend server, which can't be had: an HTTP server on this machine that
// answers the presenters' paths in the envelope, from the groups and reading items it is given.
package stubs

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.EnvelopeProto.Envelope
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightResponse
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class BackendServer(port: Int, groups: List<HongBaoGroup>, items: List<ReadingItem>) {

    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        answer("hongBao/getGroupList") { reply(1, "", HongBaoGroup.GroupList.newBuilder().addAllGroups(groups).build()) }
        answer("hongBao/qiangWenHao") { body ->
            val id = QueryRightRequest.parseFrom(body).groupId
            val group = groups.find { it.id == id }
            when {
                group == null -> reply(2, "no group $id", null)
                group.openTime > System.currentTimeMillis() / 1000 -> reply(1, "group $id is not open yet", null)
                else -> reply(0, "", QueryRightResponse.getDefaultInstance())
            }
        }
        answer("reading/getItems") { reply(1, "", ReadingItem.ItemList.newBuilder().addAllItems(items).build()) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, handle: (ByteArray) -> Envelope) {
        server.createContext("/$path") { exchange ->
            val body = handle(exchange.requestBody.readBytes()).toByteArray()
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(body) }
        }
    }

    private fun reply(code: Int, msg: String, data: MessageLite?): Envelope =
        Envelope.newBuilder().setCode(code).setMsg(msg).setData(data?.toByteString() ?: ByteString.EMPTY).build()
}
