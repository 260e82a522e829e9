/*
 * Pairs a presenter that requests reading items with a view that receives them. onItems gets
 * either a list or an exception.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem

interface ReadTaskContact {
    interface Presenter : BasePresenter<View> {
        fun getItems()
    }

    interface View : BaseView<Presenter> {
        fun onItems(items : MutableList<ReadingItem>?, exception : Exception?)
    }
}
