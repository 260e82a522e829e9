/*
 * Contract binding a presenter to a view and to handler callbacks.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<in T>: YHandler.Callback {
    fun attach(view: T)
    fun detach()
}
