/*
 * Base for screens that take their route from the starting intent and host their fragment in the
 * window's content view.
 */
package com.ralreza.prototype.ui.base

import android.app.Activity
import android.app.Fragment
import com.ralreza.prototype.data.proto.RouteProto

open class BaseActivity : Activity() {

    /**
     * The route from the "arg_base_route" extra, or null when the screen was started without one.
     */
    protected val baseRoute: RouteProto.Route?
        get() = intent.getByteArrayExtra("arg_base_route")?.let { RouteProto.Route.parseFrom(it) }

    /**
     * Each call adds another fragment rather than replacing one, and commit applies it later, not
     * at once.
     */
    fun addFragment(fragment: Fragment) {
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
