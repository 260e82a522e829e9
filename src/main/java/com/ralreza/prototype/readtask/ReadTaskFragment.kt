/*
 * Lists the titles of the reading items and, on a fresh start, shows a tips dialog that can close
 * the whole screen. The presenter is built and attached with the view and fetches at once. onItems
 * gives the list or, with null, a failure whose message is toasted. Rows are only shown and take
 * no clicks.
 */
package com.ralreza.prototype.readtask

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.ralreza.library.base.YHandler
import com.ralreza.news.huameiniao.R
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

class ReadTaskFragment : Fragment(), ReadTaskContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?): ReadTaskFragment {
            val fragment = ReadTaskFragment()
            fragment.arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
            return fragment
        }
    }

    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var presenter: ReadTaskContact.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
        presenter = ReadTaskPresenter(NetModel(getString(R.string.base_url)), YHandler())
        presenter.attach(this)
        presenter.getItems()
        // savedInstanceState is null only the first time, so a view rebuilt from saved state does
        // not show the tips a second time.
        if (savedInstanceState == null) {
            // btn1 ("Got it") leaves the user on the list, btn2 ("Close") leaves the screen.
            ReadTaskTipsDialog.show(fragmentManager) { if (it.id == R.id.btn2) activity.finish() }
        }
        val list = ListView(activity)
        list.adapter = adapter
        return list
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Null items mean failure, and the list keeps whatever rows it had.
     */
    override fun onItems(items: MutableList<ReadingItem>?, exception: Exception?) {
        if (items == null) {
            Toast.makeText(activity, exception?.message, Toast.LENGTH_SHORT).show()
            return
        }
        // Clearing first makes each result replace the rows.
        adapter.clear()
        adapter.addAll(items.map { it.title })
    }
}
