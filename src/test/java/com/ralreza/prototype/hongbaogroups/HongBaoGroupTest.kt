/*
 * Runs the groups screen against the stub backend to check rows and right queries end to end. It
 * then drives the presenter alone to check that it sends one request of a kind at a time and that
 * detach cancels and mutes what is outstanding.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.library.base.YHandler
import com.ralreza.prototype.*
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupTest {

    @Test
    fun screenListsGroupsAndQueriesTheirRights() {
        // Seconds, as the stub compares openTime with the clock: group 1 opened 60 s ago, and
        // group 2 opens in an hour.
        val now = (System.currentTimeMillis() / 1000).toInt()
        val groups = mutableListOf(HongBaoGroup.newBuilder().setId(1).setOpenTime(now - 60).build(),
                HongBaoGroup.newBuilder().setId(2).setOpenTime(now + 3600).build())
        val server = startServer(groups, emptyList())
        try {
            val activity = open(HongBaoGroupActivity::class.java) { HongBaoGroupActivity.start(it, RouteProto.Route.getDefaultInstance()) }
            awaitReply { rows(activity).count > 0 }
            val list = rows(activity)
            val before = list.texts()
            assertEquals(2, before.size)
            assertTrue(before[0], before[0].matches(Regex("1  -\\d+s  no right")))
            // Group 2 shows 3600, or 3590 to 3599 if seconds passed before the reply.
            assertTrue(before[1], before[1].matches(Regex("2  3(600|59\\d)s  no right")))

            // Group 1 is open, so the stub answers code 0 and the row turns to right.
            list.performItemClick(null, 0, 0)
            awaitReply()
            assertEquals(before[0].replace("no right", "right"), list.texts()[0])

            // Group 2 is not open yet, so the stub answers code 1 and the row stays as it was.
            list.performItemClick(null, 1, 1)
            awaitReply()
            assertEquals(before[1], list.texts()[1])

            // The stub holds this same list, so group 1 is gone for the next query and the stub
            // answers code 2 with "no group 1".
            groups.removeAt(0)
            list.performItemClick(null, 0, 0)
            awaitReply()
            assertEquals("no group 1", ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop()
        }
    }

    @Test
    fun presenterKeepsOneRequestAtATimeAndDetachDropsResults() {
        val net = RecordingNetModel()
        val presenter = HongBaoGroupPresenter(net, YHandler())
        val results = ArrayList<Any?>()
        presenter.attach(object : HongBaoGroupContact.View {
            override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {}
            override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
                results.add(groups ?: exception?.message)
            }
        })
        presenter.getGroupList()
        // Sent while the first is still pending, this call adds no request, which is why only two
        // getGroupList paths are recorded.
        presenter.getGroupList()
        net.requests[0].second.onSuccess(3, "busy", null, null)
        idleMainLooper()
        presenter.getGroupList()
        presenter.queryRight(HongBaoGroup.getDefaultInstance())
        assertEquals(listOf("hongBao/getGroupList", "hongBao/getGroupList", "hongBao/qiangWenHao"), net.requests.map { it.first })

        // This reply is only queued on the main looper, and detach comes before idling, so it must
        // be dropped like the one after detach.
        net.requests[1].second.onSuccess(1, null, ByteArray(0), null)
        presenter.detach()
        net.requests[1].second.onSuccess(1, null, ByteArray(0), null)
        idleMainLooper()
        assertEquals(listOf("busy"), results)
        // Both requests still open at detach are canceled.
        assertEquals(listOf("hongBao/getGroupList", "hongBao/qiangWenHao"), net.canceled)
    }
}
