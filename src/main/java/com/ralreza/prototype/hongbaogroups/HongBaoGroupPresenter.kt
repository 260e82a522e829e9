/*
 * Loads hong bao groups and queries a group's right through NetModel, then delivers the results to
 * the attached view. Network callbacks never call the view directly; they post a result or
 * exception to the handler under GET_GROUP_LIST or QUERY_RIGHT, and handleMessage, registered in
 * attach, forwards it. Each request's Cancelable also serves as an in-flight flag. detach releases
 * the handler and cancels both requests.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.HongBaoProto

class HongBaoGroupPresenter(
        private val netModel: NetModel,
        private val handler: YHandler
) : HongBaoGroupContact.Presenter {

    companion object {
        /**
         * Message what codes that tie each handler message back to its request type.
         */
        private const val GET_GROUP_LIST = 1
        private const val QUERY_RIGHT = 2
    }



    /**
     * Non-null while a list request is pending, and set back to null only in handleMessage.
     */
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null
    private var view: HongBaoGroupContact.View? = null

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        handler.setCallback(this)
    }

    override fun detach() {
        handler.release()

        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun getGroupList() {
        if (getGroupCancelable != null) {
            return
        }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        if (queryRightCancelable != null) {
            return
        }

        // Only the group id is sent; the full group stays in the callback so the result can be
        // rebuilt from it.
        val queryRightRequest = HongBaoProto.QueryRightRequest.newBuilder()
                .setGroupId(group.id)
                .build()

        queryRightCancelable = netModel.request("hongBao/qiangWenHao", queryRightRequest.toByteArray(), QueryRightCallback(group))
    }


    override fun handleMessage(msg: Message) {
        val v = view ?: return
        when (msg.what) {
            GET_GROUP_LIST -> {
                if (msg.obj is Exception) {
                    v.onGroupList(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    // The unchecked cast holds because GetGroupListCallback only posts an
                    // ArrayList of HongBaoGroup under this code.
                    v.onGroupList(msg.obj as List<HongBaoProto.HongBaoGroup>, null)
                }
                getGroupCancelable = null
            }
            QUERY_RIGHT -> {
                if (msg.obj is Exception) {
                    v.onQueryRight(null, msg.obj as Exception)
                } else if (msg.obj is HongBaoProto.HongBaoGroup) {
                    v.onQueryRight(msg.obj as HongBaoProto.HongBaoGroup, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup): NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 carries a QueryRightResponse, which is set as the right on a copy of the
            // group; code 1 posts the group unchanged; any other code becomes an ApiException
            // passed to onFailure.
            when (code) {
                0 -> {
                    val response = HongBaoProto.QueryRightResponse.parseFrom(data)
                    handler.sendMessage(QUERY_RIGHT, group.toBuilder()
                            .setRight(response)
                            .build())
                }
                1 -> {
                    handler.sendMessage(QUERY_RIGHT, group)
                }
                else -> {
                    onFailure(ApiException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QUERY_RIGHT, e)
        }
    }

    inner class GetGroupListCallback: NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Unlike QueryRightCallback, success here is code 1; any other code is reported as an
            // ApiException.
            if (code == 1) {
                try {
                    val list = ArrayList<HongBaoProto.HongBaoGroup>()
                    val groupList = HongBaoProto.HongBaoGroup.GroupList.parseFrom(data)
                    val now = (System.currentTimeMillis() / 1000L).toInt()
                    // Each group is copied with countdown = openTime - now, so a group opening 90
                    // seconds from now gets 90 and one already open gets a negative value.
                    for (group in groupList.groupsList) {
                        // server time is in seconds; store the remaining time relative to now
                        list.add(group.toBuilder()
                                .setCountdown(group.openTime - now)
                                .build())
                    }
                    handler.sendMessage(GET_GROUP_LIST, list)
                } catch (e: Exception) {
                    // A parse failure is reported the same way as a network failure, so the view
                    // still gets a result and the pending flag is cleared.
                    onFailure(e)
                }
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            // If e is null, handleMessage matches neither type and only clears the pending flag.
            handler.sendMessage(GET_GROUP_LIST, e)
        }
    }
}
