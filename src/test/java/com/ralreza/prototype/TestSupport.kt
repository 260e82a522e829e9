/*
 * Helpers for the Robolectric tests: a stub backend on the app's own port, launching a screen the
 * way another activity would, waiting for replies from worker threads, reading list rows, and a
 * NetModel that only records requests.
 */
package com.ralreza.prototype

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import com.ralreza.news.huameiniao.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BackendServer

/**
 * The port comes from base_url, so the screens' real NetModel reaches this server.
 */
fun startServer(groups: List<HongBaoGroup>, items: List<ReadingItem>) =
        BackendServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port, groups, items)

/** Opens a screen as the host does: start is called from another activity. */
fun <T : Activity> open(screen: Class<T>, start: (Activity) -> Unit): T {
    val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(launcher)
    // nextStartedActivity is the intent that start recorded, so the screen is built with the
    // extras start put in it.
    return Robolectric.buildActivity(screen, shadowOf(launcher).nextStartedActivity).setup().get()
}

/** Waits for a background reply to reach the main looper, unless it was delivered already, then delivers it. */
fun awaitReply(delivered: () -> Boolean = { false }) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 5000
    // The reply is posted to the paused main looper from a worker thread. Sleeping while nothing
    // is queued waits for it for at most 5 s, and delivered ends the wait early when the rows are
    // already there.
    while (looper.isIdle && !delivered() && System.currentTimeMillis() < end) Thread.sleep(10)
    looper.idle()
}

fun rows(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView

fun ListView.texts() = (0 until count).map { adapter.getItem(it).toString() }

/** Keeps the requests for the test to answer, and the paths canceled. */
class RecordingNetModel : NetModel("") {
    val requests = ArrayList<Pair<String, NetCallback>>()
    val canceled = ArrayList<String>()

    override fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        requests.add(path to callback)
        // Nothing is sent; a test answers by calling the recorded callback itself.
        return Cancelable { canceled.add(path) }
    }
}
