/*
 * Shows the hongbao groups as one text row each, and a tap asks whether the user has a right in
 * that group. The presenter is built and attached with the view and fetches the list at once. It
 * answers through onGroupList and onQueryRight, where a null result means failure and its message
 * is toasted. groups holds the rows in adapter order, so a tapped position picks its group.
 */
package com.ralreza.prototype.hongbaogroups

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
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

class HongBaoGroupFragment : Fragment(), HongBaoGroupContact.View {

    companion object {
        fun newInstance(route: RouteProto.Route?): HongBaoGroupFragment {
            val fragment = HongBaoGroupFragment()
            // The route travels as its protobuf bytes under the same key BaseActivity reads from
            // the intent; a null route stores a null array.
            fragment.arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
            return fragment
        }
    }

    private val groups = ArrayList<HongBaoProto.HongBaoGroup>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var presenter: HongBaoGroupContact.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
        presenter = HongBaoGroupPresenter(NetModel(getString(R.string.base_url)), YHandler())
        presenter.attach(this)
        presenter.getGroupList()
        val list = ListView(activity)
        list.adapter = adapter
        // position indexes groups, which holds because showGroups fills the adapter from groups in
        // the same order.
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        return list
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        if (groups == null) {
            Toast.makeText(activity, exception?.message, Toast.LENGTH_SHORT).show()
            return
        }
        // Replacing rather than appending keeps rows from doubling when the list is fetched again.
        this.groups.clear()
        this.groups.addAll(groups)
        showGroups()
    }

    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        if (group == null) {
            Toast.makeText(activity, exception?.message, Toast.LENGTH_SHORT).show()
            return
        }
        // The reply carries the whole group, so it replaces the entry with the same id and that
        // row's right text updates.
        groups[groups.indexOfFirst { it.id == group.id }] = group
        showGroups()
    }

    private fun showGroups() {
        adapter.clear()
        // A group with id 2 and countdown 3600 that has no right reads "2  3600s  no right", and
        // the tests match rows against this form.
        adapter.addAll(groups.map { "${it.id}  ${it.countdown}s  " + if (it.hasRight()) "right" else "no right" })
    }
}
