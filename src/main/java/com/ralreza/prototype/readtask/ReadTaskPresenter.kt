/*
 * Requests reading items over the network and hands the outcome to the attached view. getItems
 * starts a request whose callback either parses the returned bytes into an item list or wraps the
 * failure as an exception. Either result is sent through the handler as a GetItems message, and
 * handleMessage passes it to onItems.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem

class ReadTaskPresenter(val netModel: NetModel, val handler: YHandler) : ReadTaskContact.Presenter {
    companion object {
        private const val GetItems = 0x01
    }

    private var attachedView: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        attachedView = view
        handler.setCallback(this)
    }

    override fun detach() {
        handler.release()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        attachedView?.apply {
            when (msg.what) {
                GetItems -> {
                    val any = msg.obj
                    // A message whose obj is neither an Exception nor a list is ignored, as is any
                    // message while no view has been attached.
                    if (any is Exception) {
                        onItems(null, any)
                    } else if (any is MutableList<*>) {
                        onItems(any as MutableList<ReadingItem>, null)
                    }
                }
            }
        }
    }


    inner class GetItemsCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code and its message become an ApiException
            // sent on through onFailure, so the view sees the same path as a network error.
            if (1 == code) {
                val resp = ReadingItem.ItemList.parseFrom(data)
                handler.sendMessage(GetItems, resp.itemsList)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GetItems, e)
        }

    }
}
