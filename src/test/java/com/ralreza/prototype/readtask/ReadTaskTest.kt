/*
 * Checks the reading screen against the stub backend: titles become rows, the tips dialog shows,
 * and its Close button finishes the activity. It also checks that start with a null context
 * launches nothing, and that the presenter reports an unaccepted code as an error and drops
 * results after detach.
 */
package com.ralreza.prototype.readtask

import android.app.DialogFragment
import android.view.View
import com.ralreza.library.base.YHandler
import com.ralreza.news.huameiniao.R
import com.ralreza.prototype.*
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class ReadTaskTest {

    @Test
    fun screenShowsTipsAndItemsAndCloses() {
        val titles = listOf("Morning news", "Evening news")
        val server = startServer(emptyList(), titles.map { ReadingItem.newBuilder().setTitle(it).build() })
        try {
            val activity = open(ReadTaskActivity::class.java) { ReadTaskActivity.start(it, RouteProto.Route.getDefaultInstance()) }
            awaitReply { rows(activity).count > 0 }
            assertEquals(titles, rows(activity).texts())

            // The fragment shows the dialog under this tag on a fresh start.
            val tips = (activity.fragmentManager.findFragmentByTag("ReadTaskTipsDialog") as DialogFragment).dialog!!
            assertTrue(tips.isShowing)
            assertFalse(activity.isFinishing)
            // btn2 is the Close button, whose listener finishes the activity.
            tips.findViewById<View>(R.id.btn2)!!.performClick()
            assertTrue(activity.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun nullContextStartsNothing() {
        ReadTaskActivity.start(null, RouteProto.Route.getDefaultInstance())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun presenterFailsOtherCodesAndDetachDropsResults() {
        val net = RecordingNetModel()
        val presenter = ReadTaskPresenter(net, YHandler())
        val errors = ArrayList<String?>()
        presenter.attach(object : ReadTaskContact.View {
            override fun onItems(items: MutableList<ReadingItem>?, exception: Exception?) {
                errors.add(exception?.message)
            }
        })
        presenter.getItems()
        // Code 2 is not accepted for items, so the view gets an exception with the server's
        // message "closed".
        net.requests[0].second.onSuccess(2, "closed", null, null)
        idleMainLooper()
        presenter.detach()
        // The same callback fires again after detach, and "late" must not reach the view.
        net.requests[0].second.onSuccess(2, "late", null, null)
        idleMainLooper()
        assertEquals(listOf("closed"), errors)
    }
}
