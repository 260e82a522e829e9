/*
 * Shows a tips dialog with two buttons. A click on either button is passed to the listener given
 * to show, and then the dialog closes.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.huameiniao.R
import com.ralreza.prototype.ui.base.BaseDialog

class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {
    /**
     * Null unless set by show. In that case a click only dismisses the dialog.
     */
    private var listener : ((View) -> Unit)? = null

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener:((View) -> Unit)) {
            val dialog = ReadTaskTipsDialog()
            dialog.listener = listener
            dialog.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.btn2)!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The listener runs before dismiss and receives the clicked view, so it can tell btn1 from
        // btn2 by id.
        listener?.invoke(v)
        dismiss()
    }
}
