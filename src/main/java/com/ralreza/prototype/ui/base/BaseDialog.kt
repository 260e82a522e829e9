/*
 * Subclasses name a layout through getLayoutId, and onCreateView inflates it without attaching it,
 * leaving DialogFragment to place the view in its dialog.
 */
package com.ralreza.prototype.ui.base

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
