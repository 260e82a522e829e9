/*
 * Pairs the group screen's view and presenter: the presenter starts the list fetch and the right
 * query, and the view receives each result or an exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {

    interface View: BaseView<Presenter> {
        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)
    }

    interface Presenter: BasePresenter<View> {

        fun queryRight(group: HongBaoProto.HongBaoGroup)
        fun getGroupList()
    }
}
