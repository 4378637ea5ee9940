/*
 * Drives the app's task, audit and yuanli screens under Robolectric against the shared ApiServer,
 * which every test in the JVM reuses, so counts taken across all missions include other tests'
 * data. Each test signs up new users with `user`, builds missions and participations through the
 * app's own Retrofit calls (`release`, `join`), then opens screens and polls with `waitFor` until
 * views or server state match. The logged-in user is the stored token plus the user data the App
 * loads, so `use` must run before any call or screen that should act for that user. Server lists
 * are read under `synchronized(server)` because its threads answer while the test reads.
 */
package com.melritor.meitui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.model.RequestCommitAudit
import com.melritor.meitui.model.RequestReleaseTask
import com.melritor.meitui.model.RequestTaskDetail
import com.melritor.meitui.model.RequestYuanli
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.*
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.fragment.TaskFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    /** Answers still on their way are handled in this test, not in the next one's. */
    @After
    fun answersHandled() = settle()

    /**
     * The application Robolectric creates; the token saved in its shared preferences is what every
     * screen built afterwards uses to log in.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads `httpInterface` from the instance again instead of keeping the
     * one present when the test object was built.
     */
    private val api get() = HttpApi.getInstance().httpInterface

    /**
     * Keeps the phone and the token; `id` is looked up by phone on every read, as a string so it
     * compares with the app's user id and the participation's `userId`.
     */
    private class U(val phone: String, val token: String) {
        val id get() = server.userByPhone(phone).id.toString()
    }

    /**
     * `signUp` leaves the new user's token in preferences, so it is read back at once, before
     * another sign-up overwrites it; cash is set directly on the server record, for example "100"
     * becomes `BigDecimal("100")`.
     */
    private fun user(cash: String = "0"): U {
        val phone = signUp(ctx)
        server.userByPhone(phone).cash = BigDecimal(cash)
        return U(phone, SharedPreferencesUtil.getData(ctx, "token", "") as String)
    }

    /** Logs the app in as [u], as the App does at start with a stored token. */
    private fun use(u: U) {
        // Without the wait, a screen opened next could still show the previously loaded user,
        // since the loaded id is only polled after `loadUserInfo`.
        SharedPreferencesUtil.saveData(ctx, "token", u.token)
        AppUtils.loadUserInfo(ctx)
        waitFor { AppManager.getInstance().userData.id.toString() == u.id }
    }

    /**
     * The reward total is five per person, so `people = 2` sends "10" and "2". The mission is
     * found as the newest one with that title, so a reused title gives the latest.
     */
    private fun release(u: U, title: String, people: Int = 2): String {
        use(u)
        api.releaseTask(RequestReleaseTask("${people * 5}", "$people", "a.png,b.png", title, "do $title")).execute()
        return server.missions.last { it.name == title }.id.toString()
    }

    /**
     * The participation id is taken as the last one on the server, which holds only because
     * nothing else joins between the call and the read; with `proof` a proof is submitted at once,
     * which is what puts it in the auditing tab that t6 checks.
     */
    private fun join(u: U, task: String, proof: Boolean = false): String {
        use(u)
        api.joinTask(RequestTaskDetail(task)).execute()
        val id = server.participations.last().id.toString()
        if (proof) api.commitAudit(RequestCommitAudit(id, "p.png", "done", "1")).execute()
        return id
    }

    /**
     * `setup()` takes the screen through create, start and resume, with the mission id in the "id"
     * extra that the screens read.
     */
    private fun <T : Activity> open(type: Class<T>, id: String): T =
        Robolectric.buildActivity(type, Intent().putExtra("id", id)).setup().get()

    /**
     * Waits until both the task button and the daren entry are found, meaning the main pager's
     * pages have inflated their views.
     */
    private fun main(u: U): MainActivity {
        use(u)
        val m = Start.launch() as MainActivity
        waitFor { m.findViewById<View>(R.id.task_btn_receive) != null && m.findViewById<View>(R.id.daren_netceleb) != null }
        return m
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id)!!.performClick()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()
    /**
     * -1 when the page view, list or adapter is still missing, so a `waitFor` on a count keeps
     * polling instead of failing with a null.
     */
    private fun rows(v: View?) = v?.findViewById<RecyclerView>(R.id.list_rclview)?.adapter?.itemCount ?: -1
    private fun visible(a: Activity, id: Int) = a.findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Robolectric runs no layout pass by itself; measuring and laying out at 1000×5000 binds the
     * first rows so their view holders exist, and a row outside that area fails the `!!`.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The view of the fragment the pager adapter returns for position [i]; it can be null, which
     * `rows` turns into -1.
     */
    private fun page(a: FragmentActivity, pager: Int, i: Int): View? =
        (a.findViewById<ViewPager>(pager)!!.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(i).view

    /** Picks one image through the picker stand-in, answering it as the system picker would. */
    private fun pickImage(a: Activity, grid: Int, file: java.io.File = png(a)) {
        // The last grid cell is the add cell: clicking its image starts the picker, and
        // `answerPicker` returns [file] as the picked content.
        val g = a.findViewById<AdapterView<*>>(grid)!!
        g.adapter.getView(g.adapter.count - 1, null, g as ViewGroup).findViewById<View>(R.id.addimage_item_image)!!.performClick()
        answerPicker(a, file)
    }

    /** Waits for the toast of a refused upload and expects the loading dialog gone. */
    private fun uploadRefused() {
        // The latest dialog is the loading dialog shown during the upload; it must be closed again
        // after the refusal.
        waitFor { toast() == "上传失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Pulls the list up (load more) or down (refresh) with a finger. */
    private fun pull(v: View, up: Boolean) {
        // A pull up drags from y 900 to 0 and asks for the next page, a pull down from 0 to 900
        // refreshes; for the former the list is first scrolled to its last row so it sits at the
        // bottom.
        val (from, to) = if (up) 900f to 0f else 0f to 900f
        val rv = v.findViewById<RecyclerView>(R.id.list_rclview)!!
        if (up) rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            // The touches go to the refresh container around the list, not to the RecyclerView
            // itself.
            v.findViewById<View>(R.id.list_refresh)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
    }

    private fun keypad(a: FragmentActivity, digits: String) {
        val k = a.supportFragmentManager.findFragmentByTag("PasswordKeypad") as DialogFragment
        val ids = intArrayOf(R.id.keypad_key_0, R.id.keypad_key_1, R.id.keypad_key_2, R.id.keypad_key_3, R.id.keypad_key_4,
            R.id.keypad_key_5, R.id.keypad_key_6, R.id.keypad_key_7, R.id.keypad_key_8, R.id.keypad_key_9)
        // Each digit picks its key by `c - '0'`, so '5' presses `keypad_key_5`; a non-digit would
        // index outside the array.
        for (c in digits) k.view!!.findViewById<View>(ids[c - '0'])!!.performClick()
    }

    /**
     * Participation status "1" is awaiting audit (t7 shows it after a proof); t8 shows "2" after a
     * pass and "3" after a refusal.
     */
    private fun status(p: String) = synchronized(server) { server.participations.first { it.id.toString() == p }.status }
    private fun pending(t: String) = synchronized(server) { server.participations.count { it.missionId.toString() == t && it.status == "1" } }
    /**
     * Trailing zeros are dropped so that, for example, 80.00 compares as "80".
     */
    private fun cash(u: U) = server.userByPhone(u.phone).cash.stripTrailingZeros().toPlainString()

    /** Hands a finished swipe of the top card to the deck's touch helper, as ItemTouchHelper does. */
    private fun swipe(deck: RecyclerView, direction: Int) {
        // The deck's first item decoration is its ItemTouchHelper, whose private `mCallback` is
        // read by reflection; laying out row 0 first makes the top card's view holder exist, and
        // calling `onSwiped` directly skips the drag and animation.
        val helper = deck.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        row(deck, 0)
        (callback as ItemTouchHelper.Callback).onSwiped(deck.findViewHolderForAdapterPosition(0)!!, direction)
    }

    @Test
    fun t1TaskHomeShowsCountsCurrentTasksAndRewardList() {
        val a = user("100"); val b = user("100")
        join(a, release(b, "T1 other"))
        release(a, "T1 own")
        val main = main(a)
        // The task menu switches the main pager to page 1, the task home.
        click(main, R.id.main_menu_task)
        assertEquals(1, main.findViewById<ViewPager>(R.id.main_viewpager)!!.currentItem)
        waitFor { main.findViewById<ViewPager>(R.id.task_viewpager)?.adapter != null }
        assertEquals(2, main.findViewById<ViewPager>(R.id.task_viewpager)!!.adapter!!.count)
        // Counts status "0" missions across the whole server, since the counter covers every open
        // mission and not only this test's two.
        val open = synchronized(server) { server.missions.count { it.status == "0" } }.toString()
        waitFor { text(main.window.decorView, R.id.fragment_task_total_task) == open }
        val list = main.findViewById<AdapterView<*>>(R.id.task_listview)!!
        waitFor { list.adapter != null }
        // The reward list's first row is the newest mission on the server.
        assertEquals("NO." + server.missions.last().id, text(list.adapter.getView(0, null, list as ViewGroup), R.id.reward_task_item_txt_id))
        val fragment = main.supportFragmentManager.fragments.first { it is TaskFragment }
        // Removing the fragment must also unregister it from EventBus.
        main.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertFalse(EventBus.getDefault().isRegistered(fragment))
    }

    @Test
    fun t2RewardListPagesAndOpensDetail() {
        val a = user("1000")
        // Eleven missions: the first page holds 10, and the pull loads the rest up to 20, fewer
        // when fewer are open on the server.
        repeat(11) { release(a, "T2 $it") }
        val main = main(a)
        click(main, R.id.task_btn_receive)
        val list = next(main) as RewardTaskListActivity
        val v = list.window.decorView
        waitFor { rows(v) == 10 }
        pull(v, up = true)
        val open = synchronized(server) { server.missions.count { it.status == "0" } }
        waitFor { rows(v) == minOf(20, open) }
        row(v.findViewById(R.id.list_rclview)!!, 0).performClick()
        val detail = next(list)!!
        // The newest of this test's missions is "T2 10", so it is the first row.
        waitFor { text(detail.window.decorView, R.id.task_detail_txt_title) == "T2 10" }
    }

    @Test
    fun t3DetailJoinAndShare() {
        val a = user("100"); val b = user()
        val t = release(a, "T3 task")
        use(b)
        val c = Robolectric.buildActivity(TaskDetailActivity::class.java, Intent().putExtra("id", t)).setup()
        val d = c.get()
        // Waits for both the join bar and the share data, since the share dialog later reads
        // `sharedData`.
        waitFor { visible(d, R.id.task_detail_layout_bottom_join) && d.sharedData != null }
        assertEquals("T3 task", text(d.window.decorView, R.id.task_detail_txt_title))
        click(d, R.id.task_detail_btn_join)
        waitFor { visible(d, R.id.task_detail_layout_bottom_commit) }
        // After joining, the bottom bar switches to commit and the join count reads 1 for [b].
        assertEquals("1", text(d.window.decorView, R.id.task_detail_txt_join_number))
        assertTrue(server.participations.any { it.missionId.toString() == t && it.userId.toString() == b.id })
        click(d, R.id.task_detail_layout_share)
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_reward_shared_recycler)!!
        // The first share option starts a chooser whose wrapped intent carries the mission title
        // in its text.
        row(rv, 0).findViewById<View>(R.id.ll_choose)!!.performClick()
        val chooser = shadowOf(d).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("T3 task"))
        // Destroying the screen must unregister it from EventBus.
        c.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(d))
    }

    @Test
    fun t4ReleaseFromMainMenuWithImageAndPayPassword() {
        val a = user("100")
        val main = main(a)
        click(main, R.id.main_menu_release)
        shadowOf(ctx).latestPopupWindow.contentView.findViewById<View>(R.id.popup_release_task_layout)!!.performClick()
        // Peeked, not taken, so that `next` can still launch the release screen and the request
        // stays available for delivering its result to the main screen later.
        val request = shadowOf(main).peekNextStartedActivityForResult()
        val r = next(main) as ReleaseTaskActivity
        fill(r, "20", "2", "T4 task", "T4 describe")
        pickImage(r, R.id.release_task_girdview)
        assertEquals(1, r.images.size)
        click(r, R.id.release_task_btn_release)
        waitFor { r.supportFragmentManager.findFragmentByTag("PasswordKeypad") != null }
        keypad(r, "123456")
        waitFor { r.isFinishing }
        assertEquals("任务发布成功", toast())
        val m = server.missions.last()
        assertEquals("T4 task", m.name)
        assertTrue(m.urls.isNotEmpty())
        // Releasing a 20 reward from a balance of 100 leaves 80, with a -20 bill for [a].
        assertEquals("80", cash(a))
        assertTrue(server.bills.any { it.userId.toString() == a.id && it.amount.compareTo(BigDecimal(-20)) == 0 })
        // Hands the release screen's result back to the main screen, which then shows the task
        // page with the new mission first.
        shadowOf(main).receiveResult(request.intent, shadowOf(r).resultCode, shadowOf(r).resultIntent)
        assertEquals(1, main.findViewById<ViewPager>(R.id.main_viewpager)!!.currentItem)
        val list = main.findViewById<AdapterView<*>>(R.id.task_listview)!!
        waitFor { text(list.adapter.getView(0, null, list as ViewGroup), R.id.reward_task_item_txt_id) == "NO." + m.id }
    }

    /**
     * Sets amount, person count, title and description in that order; fields past the given values
     * keep whatever they held.
     */
    private fun fill(r: Activity, vararg values: String) {
        val ids = intArrayOf(R.id.release_task_edit_amount, R.id.release_task_edit_person, R.id.release_task_edit_title, R.id.release_task_edit_describe)
        values.forEachIndexed { i, s -> r.findViewById<EditText>(ids[i])!!.setText(s) }
    }

    @Test
    fun t5OwnerTasksByStatusAndEnd() {
        val a = user("100")
        // One mission is ended at once and two stay open, so the three tabs should hold 3, 2 and 1
        // rows.
        api.endTask(RequestTaskDetail(release(a, "T5 ended"))).execute()
        release(a, "T5 one")
        val t = release(a, "T5 two")
        val main = main(a)
        click(main, R.id.task_layout_owner)
        val o = next(main) as OwnerTaskActivity
        waitFor { rows(page(o, R.id.owner_task_viewpager, 0)) == 3 && rows(page(o, R.id.owner_task_viewpager, 1)) == 2 && rows(page(o, R.id.owner_task_viewpager, 2)) == 1 }
        val rv = page(o, R.id.owner_task_viewpager, 0)!!.findViewById<RecyclerView>(R.id.list_rclview)!!
        // Row 0 is the newest mission, "T5 two", which is [t].
        assertEquals("进行中", text(row(rv, 0), R.id.owner_task_item_txt_state))
        row(rv, 0).findViewById<View>(R.id.owner_task_item_btn_endtask)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure)!!.performClick()
        waitFor { server.mission(t.toLong()).status == "1" }
        waitFor { text(row(rv, 0), R.id.owner_task_item_txt_state) == "已完成" }
    }

    @Test
    fun ownerTasksEndAfterLoadingMoreShowsFirstPageAgain() {
        // Eleven missions: [t] is the oldest, so it only appears after loading the second page.
        val a = user("1000")
        val t = release(a, "T5 first")
        repeat(10) { release(a, "T5 more $it") }
        val o = open(OwnerTaskActivity::class.java, "")
        val all = page(o, R.id.owner_task_viewpager, 0)!!
        waitFor { rows(all) == 10 }
        pull(all, up = true)
        waitFor { rows(all) == 11 }
        val rv = all.findViewById<RecyclerView>(R.id.list_rclview)!!
        val i = (0 until 11).first { text(row(rv, it), R.id.owner_task_item_txt_id) == "NO.$t" }
        row(rv, i).findViewById<View>(R.id.owner_task_item_btn_endtask)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure)!!.performClick()
        waitFor { server.mission(t.toLong()).status == "1" }
        // After ending a task, the list holds 10 rows again, so it reloaded from the first page
        // rather than keeping the 11 it had.
        waitFor { rows(all) == 10 }
    }

    @Test
    fun t6JoinedTasksByStatus() {
        val a = user("100"); val b = user()
        join(b, release(a, "T6 a"))
        // Only the second join submits a proof, so the first tab shows both and the auditing tab
        // shows only "T6 b".
        join(b, release(a, "T6 b"), proof = true)
        val main = main(b)
        click(main, R.id.task_layout_join)
        val j = next(main) as JoinTaskActivity
        waitFor { rows(page(j, R.id.join_task_viewpager, 0)) == 2 && rows(page(j, R.id.join_task_viewpager, 1)) == 1 }
        val auditing = page(j, R.id.join_task_viewpager, 1)!!
        assertEquals("审核中", text(row(auditing.findViewById(R.id.list_rclview)!!, 0), R.id.join_task_item_txt_state))
        assertEquals("T6 b", text(row(auditing.findViewById(R.id.list_rclview)!!, 0), R.id.join_task_item_txt_title))
        // Opens and leaves the screen while the server is held, so its answers arrive after the
        // screen is gone.
        leaveBeforeAnswers(JoinTaskActivity::class.java)
    }

    @Test
    fun t7SubmitProofFromDetail() {
        val a = user("100"); val b = user()
        val t = release(a, "T7 task")
        val p = join(b, t)
        val d = open(TaskDetailActivity::class.java, t)
        waitFor { visible(d, R.id.task_detail_layout_bottom_commit) }
        click(d, R.id.task_detail_btn_commit)
        val c = next(d) as CommitAuditActivity
        // An empty file makes the upload fail, and the screen must stay open.
        pickImage(c, R.id.commit_audit_gridview, emptyImage(c))
        click(c, R.id.task_detail_btn_commit)
        uploadRefused()
        pickImage(c, R.id.commit_audit_gridview)
        val g = c.findViewById<AdapterView<*>>(R.id.commit_audit_gridview)!!
        // The empty image is the first cell; deleting it leaves only the valid image.
        g.adapter.getView(0, null, g as ViewGroup).findViewById<View>(R.id.addimage_item_image_del)!!.performClick()
        assertEquals(1, c.images.size)
        c.findViewById<EditText>(R.id.commit_audit_edit)!!.setText("my proof")
        click(c, R.id.task_detail_btn_commit)
        waitFor { c.isFinishing }
        assertEquals("提交审核成功", toast())
        // After the proof, the detail page switches to its end bar with the button showing the
        // auditing state.
        waitFor { visible(d, R.id.task_detail_layout_bottom_end) }
        assertEquals("审核中", text(d.window.decorView, R.id.task_detail_btn_done))
        assertEquals("1", status(p))
        assertEquals("my proof", server.participations.last().synopsis)
    }

    @Test
    fun t8AuditBySwipeButtonBatchAndRecords() {
        val a = user("100")
        // Five people at five each gives a total reward of 25, so each pass pays 5.
        val t = release(a, "T8 task", people = 5)
        val users = List(5) { user() }
        val ps = users.map { join(it, t, proof = true) }
        use(a)
        val d = open(TaskDetailActivity::class.java, t)
        waitFor { visible(d, R.id.task_detail_layout_bottom_owner) }
        click(d, R.id.task_detail_btn_audit)
        val au = next(d) as AuditActivity
        val deck = au.findViewById<RecyclerView>(R.id.audit_rclview)!!
        waitFor { deck.adapter!!.itemCount == 5 }
        // Right swipe passes the first card (status "2"), left swipe refuses the second ("3"), and
        // the pass button then passes the third.
        swipe(deck, ItemTouchHelper.RIGHT)
        swipe(deck, ItemTouchHelper.LEFT)
        click(au, R.id.audit_layout_pass)
        waitFor { status(ps[0]) == "2" && status(ps[1]) == "3" && status(ps[2]) == "2" }
        // The first user was passed and received the 25 ÷ 5 = 5 share.
        assertEquals("5", cash(users[0]))
        click(au, R.id.title_txt_right)
        val batch = next(au) as BatchAuditActivity
        val v = batch.window.decorView
        waitFor { rows(v) == 2 }
        // The two left are the fourth and fifth; checking row 0 and refusing gives the fourth "3",
        // then the title's right button and pass clear the last one as "2".
        row(v.findViewById(R.id.list_rclview)!!, 0).findViewById<CheckBox>(R.id.batch_audit_item_check)!!.performClick()
        click(batch, R.id.batch_audit_btn_refuse)
        waitFor { rows(v) == 1 }
        click(batch, R.id.title_txt_right)
        click(batch, R.id.batch_audit_btn_pass)
        waitFor { rows(v) == 0 }
        assertEquals(listOf("2", "3", "2", "3", "2"), ps.map { status(it) })
        // The records screen, opened from the detail page's title icon, lists all five audits.
        click(d, R.id.title_img_right)
        val records = next(d)!!
        waitFor { rows(records.window.decorView) == 5 }
    }

    @Test
    fun t9DailyTasksAndYuanli() {
        val a = user()
        val main = main(a)
        click(main, R.id.daren_netceleb)
        val n = next(main) as NetcelebBaseActivity
        val newbie = n.findViewById<ViewGroup>(R.id.netceleb_base_newbie_container)!!
        val daily = n.findViewById<ViewGroup>(R.id.netceleb_base_daily_container)!!
        // The newbie container holds 3 task views and the daily container 8, filled from the
        // server's answers.
        waitFor { newbie.childCount == 3 && daily.childCount == 8 }
        assertEquals(server.userByPhone(a.phone).yuanli.toString(), text(n.window.decorView, R.id.netceleb_base_value))
        assertTrue(newbie.getChildAt(0).findViewById<View>(R.id.btn_done)!!.visibility == View.VISIBLE)
        assertEquals("参与悬赏任务", text(daily.getChildAt(2), R.id.txt_name))
        // The third daily task's go button opens the reward task list.
        daily.getChildAt(2).findViewById<View>(R.id.btn_go)!!.performClick()
        assertEquals(RewardTaskListActivity::class.java.name, shadowOf(n).nextStartedActivity.component!!.className)
    }

    @Test
    fun t10ExchangeYuanliAndDetail() {
        val a = user()
        server.userByPhone(a.phone).yuanli = 250
        val main = main(a)
        click(main, R.id.daren_netceleb)
        val n = next(main)!!
        click(n, R.id.netceleb_base_exchange_yuanli)
        val e = next(n)!!
        waitFor { text(e.window.decorView, R.id.exchange_yuanli_surplus).endsWith("250") }
        e.findViewById<EditText>(R.id.exchange_yuanli_cut_out_num)!!.setText("100")
        // 100 yuanli shows as about 1, and exchanging all 250 later gives 2.5, so 100 yuanli are
        // worth 1.
        waitFor { text(e.window.decorView, R.id.exchange_yuanli_about).contains("≈1") }
        click(e, R.id.exchange_yuanli_c_all_cut_out)
        assertEquals("250", e.findViewById<EditText>(R.id.exchange_yuanli_cut_out_num)!!.text.toString())
        click(e, R.id.exchange_yuanli_cut_out)
        waitFor { e.isFinishing }
        assertEquals(e.getString(R.string.exchange_success), toast())
        assertEquals(0, server.userByPhone(a.phone).yuanli)
        assertEquals(0, BigDecimal("2.5").compareTo(server.userByPhone(a.phone).ols))
        click(n, R.id.netceleb_base_detail)
        val detail = next(n) as FragmentActivity
        val logs = synchronized(server) { server.yuanliLogs.count { it.userId.toString() == a.id } }
        waitFor { rows(page(detail, R.id.view_pager, 0)) == logs }
        detail.findViewById<TabLayout>(R.id.mTabLayout)!!.getTabAt(2)!!.select()
        // Selecting tab 2 loads it; it holds one log, and tab 1 holds the rest.
        waitFor { rows(page(detail, R.id.view_pager, 2)) == 1 && rows(page(detail, R.id.view_pager, 1)) == logs - 1 }
        val all = page(detail, R.id.view_pager, 0)!!
        // While every call answers 500, the refresh shows the failure toast with that status.
        failingServer {
            pull(all, up = false)
            waitFor { toast() == "请求失败(500)" }
        }
        server.userByPhone(a.phone).yuanli = 100
        // One more change adds a log, so the next refresh shows `logs + 1` rows.
        api.confirmYuanliChange(RequestYuanli("100")).execute()
        pull(all, up = false)
        waitFor { rows(all) == logs + 1 }
        leaveBeforeAnswers(detail.javaClass)
    }

    @Test
    fun releaseChecksPayPasswordFieldsAndKeypad() {
        val a = user("100")
        use(a)
        val saved = server.userByPhone(a.phone).securityPassword
        // Without a pay password, releasing asks for one and opens SetPasswordActivity.
        server.userByPhone(a.phone).securityPassword = null
        val r = Robolectric.buildActivity(ReleaseTaskActivity::class.java).setup().get()
        click(r, R.id.release_task_btn_release)
        waitFor { toast() == "请先设置支付密码" }
        assertEquals(SetPasswordActivity::class.java.name, shadowOf(r).nextStartedActivity.component!!.className)
        server.userByPhone(a.phone).securityPassword = saved
        val values = listOf("20", "2", "T checks", "describe")
        val messages = listOf("请输入任务总赏金", "请输入可参与人数", "请输入任务标题", "请输入任务说明", "请选择任务图片")
        // Round i fills only the first i fields, so i = 0 gives the amount message and i = 4, with
        // every field filled but no image, gives the image message.
        for (i in 0..4) {
            fill(r, *values.take(i).toTypedArray())
            click(r, R.id.release_task_btn_release)
            waitFor { toast() == messages[i] }
        }
        pickImage(r, R.id.release_task_girdview, emptyImage(r))
        click(r, R.id.release_task_btn_release)
        waitFor { r.supportFragmentManager.findFragmentByTag("PasswordKeypad") != null }
        val missions = server.missions.size
        // A wrong password keeps the keypad open with its error text and the screen open.
        keypad(r, "000000")
        val k = r.supportFragmentManager.findFragmentByTag("PasswordKeypad") as DialogFragment
        waitFor { text(k.view!!, R.id.keypad_state) == "支付密码错误" }
        assertTrue(!r.isFinishing && k.isAdded)
        keypad(r, "123456")
        // The right password goes on to upload the empty image, which is refused, so no mission is
        // added.
        uploadRefused()
        assertTrue(!r.isFinishing)
        assertEquals(missions, server.missions.size)
    }

    @Test
    fun detailOwnerEndsTaskAndRefusedProofIsSentAgain() {
        val a = user("100"); val b = user()
        val t = release(a, "T detail")
        val p = join(b, t, proof = true)
        use(a)
        // The owner refuses the proof with "3", so [b]'s detail page shows the fail bar and the
        // resend button.
        api.auditTask(com.melritor.meitui.model.RequestAuditTask(t, p, "3")).execute()
        use(b)
        val d = open(TaskDetailActivity::class.java, t)
        waitFor { visible(d, R.id.task_detail_layout_bottom_fail) }
        click(d, R.id.task_detail_btn_recommit)
        val c = next(d) as CommitAuditActivity
        click(c, R.id.task_detail_btn_commit)
        // Submitting without an image is refused at once with a toast.
        assertEquals(c.getString(R.string.please_choose_image), toast())
        pickImage(c, R.id.commit_audit_gridview)
        click(c, R.id.task_detail_btn_commit)
        waitFor { c.isFinishing }
        // The resent proof puts the participation back to awaiting audit.
        assertEquals("1", status(p))
        use(a)
        val owner = open(TaskDetailActivity::class.java, t)
        waitFor { visible(owner, R.id.task_detail_layout_bottom_owner) }
        assertTrue(visible(owner, R.id.title_img_right))
        // The owner ends the task from the detail page; confirming closes the page and the mission
        // status becomes "1".
        click(owner, R.id.task_detail_btn_end)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_sure)!!.performClick()
        waitFor { owner.isFinishing }
        assertEquals("1", server.mission(t.toLong()).status)
    }

    @Test
    fun exchangeChecksEmptyInputAndTooMuch() {
        val a = user()
        // With 5 yuanli, an empty amount and an amount of 6 are both refused, and the balance
        // stays 5.
        server.userByPhone(a.phone).yuanli = 5
        use(a)
        val e = Robolectric.buildActivity(ExchangeYuanLiActivity::class.java).setup().get()
        click(e, R.id.exchange_yuanli_cut_out)
        assertEquals(e.getString(R.string.please_input_content), toast())
        e.findViewById<EditText>(R.id.exchange_yuanli_cut_out_num)!!.setText("6")
        click(e, R.id.exchange_yuanli_cut_out)
        waitFor { toast() == "原力不足" }
        assertTrue(!e.isFinishing)
        assertEquals(5, server.userByPhone(a.phone).yuanli)
    }

    @Test
    fun auditScreensReloadFromFirstPage() {
        val a = user("1000")
        // Thirteen proofs fill the first page of 10 and three more on the second.
        val t = release(a, "T8 pages", people = 13)
        repeat(13) { join(user(), t, proof = true) }
        use(a)
        val batch = open(BatchAuditActivity::class.java, t)
        val v = batch.window.decorView
        waitFor { rows(v) == 10 }
        pull(v, up = true)
        waitFor { rows(v) == 13 }
        row(v.findViewById(R.id.list_rclview)!!, 0).findViewById<CheckBox>(R.id.batch_audit_item_check)!!.performClick()
        click(batch, R.id.batch_audit_btn_pass)
        // Passing one leaves 12 pending, and the batch list reloads its first page of 10 instead
        // of keeping 13.
        waitFor { pending(t) == 12 }
        waitFor { rows(v) == 10 }
        val c = Robolectric.buildActivity(AuditActivity::class.java, Intent().putExtra("id", t)).setup()
        val deck = c.get().findViewById<RecyclerView>(R.id.audit_rclview)!!
        waitFor { deck.adapter!!.itemCount == 10 }
        // Counts full data changes on the deck, one per pass and one per loaded page.
        var changes = 0
        deck.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        // Pass i leaves `11 - i` pending, so after seven passes 5 remain.
        for (i in 0 until 7) {
            click(c.get(), R.id.audit_layout_pass)
            waitFor { pending(t) == 11 - i }
        }
        // Seven passes, then the answer to the page-2 fetch that the seventh started, as a user
        // would have it before coming back.
        waitFor { changes == 8 && deck.adapter!!.itemCount == 3 }
        // Restarting reloads from the first page, which then shows all 5 still pending.
        c.pause().stop().restart().start().resume()
        waitFor { deck.adapter!!.itemCount == 5 }
    }
}
