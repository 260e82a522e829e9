/*
 * Launches a screen that adds ReadTaskFragment once, optionally carrying a route serialized to
 * bytes in the launching intent.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    companion object {

        @JvmStatic fun start(context: Context?, route: RouteProto.Route?) {
            // A null context makes start return before any intent is built or started.
            val intent = Intent(context ?: return, ReadTaskActivity::class.java)
            route?.let {
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so adding only without
        // saved state avoids a second copy.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(baseRoute))
        }
    }
}
