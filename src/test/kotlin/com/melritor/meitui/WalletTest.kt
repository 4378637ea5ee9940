/*
 * Drives the wallet, Mine page, team, invitation, expert-application and main-navigation screens
 * under Robolectric. Each test signs up a fresh user and then checks two things: what the views
 * show, and the fund requests, bills, transfers and user fields that the `server` object records.
 * Helpers click a view and take the screen it starts (`open`, `mine`), wait for pager fragments to
 * exist (`pages`), hand results back (`back`) and fake touches (`drag`, `loadMore`). Answers
 * arrive asynchronously, so most assertions sit behind a `waitFor` on the awaited state rather
 * than reading views straight after a click.
 */
package com.melritor.meitui

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.model.RequestRechargeWithdraw
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.*
import com.melritor.meitui.ui.dialog.MoneyExplainDialog
import com.melritor.meitui.ui.fragment.MineFragment
import com.melritor.meitui.ui.fragment.MyTeamFragment
import com.melritor.meitui.ui.fragment.OLSDetailIncomeFragment
import com.melritor.meitui.ui.dialog.RewardSharedDialog
import com.melritor.meitui.ui.weight.AppManager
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
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.time.Duration

/**
 * Tests share the server and the `AppManager` singleton, so each one signs up its own user and
 * compares against values it set itself.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /** Answers still on their way are handled in this test, not in the next one's. */
    @After
    fun answersHandled() = settle()

    /**
     * A getter, so every use reads the current Robolectric application rather than one captured
     * before setup.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The main screen of a new user (signed up under [inviter]) once its profile has loaded; and the phone. */
    private fun main(inviter: String = server.seed.invitationCode): Pair<MainActivity, String> {
        // The sign-up's phone is the key the tests later pass to `server.userByPhone` to read this
        // user's server-side fields.
        val phone = signUp(app, inviter)
        // The profile loads after launch, so the returned screen can still show stale data until
        // the wait below succeeds.
        val main = Start.launch() as MainActivity
        // Matching the phone, not just a non-null user, keeps a profile left over in the singleton
        // from satisfying the wait.
        waitFor { AppManager.getInstance().userData.phone == phone }
        return main to phone
    }

    /** Clicks [id] on [from] and launches the screen that starts. */
    private fun open(from: Activity, id: Int, root: View = from.window.decorView): Activity {
        // The `!!` makes a missing id fail here with a null-pointer error instead of later with a
        // misleading assertion.
        root.findViewById<View>(id)!!.performClick()
        // `peekNextStartedActivity` leaves the intent queued, so `next` can still take it; polling
        // for it avoids a race with asynchronous click handlers.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return next(from)!!
    }

    /** The Mine page's view, shown. */
    private fun minePage(main: MainActivity): View {
        // Clicking the Mine tab makes the main screen show that page, so its fragment has a view
        // to return.
        main.findViewById<View>(R.id.main_menu_mine)!!.performClick()
        // `first` throws if no `MineFragment` is attached, which fails the test at the point the
        // page was expected.
        return main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
    }

    /**
     * Searches only the Mine page's view for `id`, since the main screen's decor view may hold
     * views with the same id on other pages.
     */
    private fun mine(main: MainActivity, id: Int) = open(main, id, minePage(main))

    /** The views of [host]'s pages of type [T], once all are created. */
    private inline fun <reified T : Fragment> pages(host: FragmentActivity, n: Int): List<T> {
        // Pager fragments are created lazily, so it counts only those whose view exists and stops
        // once exactly `n` have one.
        waitFor { host.supportFragmentManager.fragments.filterIsInstance<T>().count { it.view != null } == n }
        // Returns every attached `T`, which may include some without a view; callers pick pages by
        // a field and then use `view!!`.
        return host.supportFragmentManager.fragments.filterIsInstance<T>()
    }

    /** Hands [started]'s result back to [from], as Android does when it finishes. */
    private fun back(from: Activity, started: Activity) {
        // A result is only meaningful once the started screen has called finish, so this guards
        // against delivering a result it never set.
        assertTrue(started.isFinishing)
        // Robolectric does not route results between activities on its own; this calls the
        // caller's `onActivityResult` with the started screen's request intent, code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
    }

    /** Credits [amount] yuan to the logged-in user: an offline recharge that the operator approves. */
    private fun credit(amount: String) {
        // Sent straight through the HTTP interface rather than through the screens, so the balance
        // exists before any wallet view loads.
        HttpApi.getInstance().httpInterface.rechangeWithdraw(RequestRechargeWithdraw("n", "", "", "1", amount, "1", "2")).execute()
        // Takes the last recorded request as the one just sent, so no other request may be
        // recorded between the two calls.
        server.approveFundRequest(server.fundRequests.last().id)
    }

    /**
     * Reads the current text only; callers needing a loaded value wrap it in `waitFor`.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id)!!.setText(s)
    /**
     * Counts the adapter's items, not the laid-out children, so rows off-screen are included.
     */
    private fun rows(v: View?) = (v as RecyclerView).adapter!!.itemCount
    private fun toastAfter(a: Activity, id: Int): String? {
        // Clearing old toasts first means the wait below cannot be satisfied by a message shown
        // before this click.
        ShadowToast.reset()
        a.findViewById<View>(id)!!.performClick()
        // Fails through `waitFor` if the click never shows a toast, so a silent success path is
        // caught.
        waitFor { toast() != null }
        return toast()
    }

    /** A finger pulled from y=100 by [dy] pixels over [v]. */
    private fun drag(v: View, dy: Float) {
        // Every event shares one timestamp, so the gesture has no duration; only the distances
        // decide what the layout does.
        val t = SystemClock.uptimeMillis()
        // Example: `dy` = 600 gives y values 100, 400, 700, 700 (a pull down); `dy` = -600 gives
        // 100, -200, -500, -500 (a pull up). The halfway move lets a slop threshold be crossed
        // before the full distance.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 100 + dy / 2,
                MotionEvent.ACTION_MOVE to 100 + dy, MotionEvent.ACTION_UP to 100 + dy))
            // All events use x = 10 and meta state 0; only y and the action change.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
    }

    /** Scrolls [list] to its end, then pulls up on its refresh layout. */
    private fun loadMore(list: RecyclerView) {
        // Scrolling to the last row first puts the list at its end, where a pull up starts a load
        // of the next page.
        list.scrollToPosition(rows(list) - 1)
        // Runs the pending layout pass so the scroll has taken effect before the touch events
        // arrive.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The list's parent is used as the refresh layout that reacts to the drag.
        drag(list.parent as View, -600f)
    }

    /**
     * Reports the resource id a drawable was inflated from, so tests can tell which icon a view
     * shows.
     */
    private fun resOf(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun myWalletShowsBalancesBillsAndLinks() {
        // `credit` acts on the user just signed up here.
        val (main, _) = main()
        credit("50")
        val wallet = mine(main, R.id.my_wallet)
        // Both conditions must hold together: a balance of "50" and exactly one bill row, the
        // credit's.
        waitFor { text(wallet, R.id.tv_remaining_sum) == "50" && rows(wallet.findViewById(R.id.recycler_view)) == 1 }
        assertEquals("0", text(wallet, R.id.tv_ols_sum))
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.cv_2)!!.visibility)
        assertEquals("0", text(wallet, R.id.waite_cal_commission))
        assertEquals("50", AppManager.getInstance().userData.balance)
        wallet.findViewById<View>(R.id.c_waite_cal_commission)!!.performClick()
        // The explanation dialog must be the most recent dialog and still showing after the click.
        assertTrue(ShadowDialog.getLatestDialog() is MoneyExplainDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(open(wallet, R.id.c_my_team) is MyTeamActivity)
        assertTrue(open(wallet, R.id.c_task_send) is ReleaseTaskActivity)
        assertTrue(open(wallet, R.id.my_wallet_looking_all) is MoneyDetailActivity)
        // This entry only shows a toast and starts nothing, so it is checked with `toastAfter`
        // rather than `open`.
        assertEquals(app.getString(R.string.please_waite_open), toastAfter(wallet, R.id.c_sign_lobby))
    }

    @Test
    fun billsFilterByKindAndSourceAndPage() {
        val (main, _) = main()
        // Sixteen credits plus the type "2" request below give 17 bills. A type "2" request is
        // what the withdraw screen sends, and the withdraw test shows it adds a bill at once.
        repeat(16) { credit("10") }
        HttpApi.getInstance().httpInterface.rechangeWithdraw(RequestRechargeWithdraw("n", "", "", "2", "20", "1")).execute()
        val bills = open(mine(main, R.id.my_wallet), R.id.my_wallet_looking_all)
        val list = bills.findViewById<RecyclerView>(R.id.account_detail_recycler)!!
        // 15 rows means the first page holds 15 of the 17 bills.
        waitFor { rows(list) == 15 }
        // While the server fails, a load-more answer with status 500 must show that error toast.
        failingServer {
            loadMore(list)
            waitFor { toast() == "请求失败(500)" }
        }
        // Retrying after the failure must still bring in rows 16 and 17, so the failed load did
        // not skip the second page.
        loadMore(list)
        waitFor { rows(list) == 17 }
        // Opens a dropdown header, taps row `index` of its list and waits for the bill list to
        // reach `count` rows.
        fun pick(header: Int, index: Int, count: Int) {
            bills.findViewById<View>(header)!!.performClick()
            val drop = bills.findViewById<RecyclerView>(R.id.item_down_list_recycler_view)!!
            // The dropdown's rows are laid out only after the main looper idles; `getChildAt`
            // would otherwise return null.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            drop.getChildAt(index).findViewById<View>(R.id.item_down_list_root).performClick()
            waitFor { rows(list) == count }
            // Each pick must also close the dropdown.
            assertEquals(View.GONE, bills.findViewById<View>(R.id.account_detail_list_down_list)!!.visibility)
        }
        // Row 2 of the kind list leaves one bill, the type "2" request's.
        pick(R.id.account_detail_type, 2, 1)
        assertEquals("支出", text(bills, R.id.account_detail_type))
        // The kind filter stays applied when the source changes, so row 2 of the source list
        // narrows the one row to zero.
        pick(R.id.account_detail_detail, 2, 0)
        assertEquals("OLS账户", text(bills, R.id.account_detail_detail))
        // Row 1 of the source list brings back that single bill under the same kind filter.
        pick(R.id.account_detail_detail, 1, 1)
    }

    @Test
    fun withdrawTheBalance() {
        val (main, phone) = main()
        credit("50")
        val wallet = mine(main, R.id.my_wallet)
        waitFor { text(wallet, R.id.tv_remaining_sum) == "50" }
        val withdraw = open(wallet, R.id.withdraw_deposit_remaining)
        assertEquals(app.getString(R.string.surplus) + "50", text(withdraw, R.id.withdraw_deposit_remaining_surplus))
        // The "all" button copies the whole balance into the amount field.
        withdraw.findViewById<View>(R.id.c_all_surplus)!!.performClick()
        assertEquals("50", text(withdraw, R.id.withdraw_deposit_remaining_money_num))
        type(withdraw, R.id.withdraw_deposit_remaining_contacts, "13700000000")
        assertEquals(app.getString(R.string.up_success), toastAfter(withdraw, R.id.withdraw_deposit_remaining_next))
        val request = server.fundRequests.last()
        assertEquals("2", request.type)
        // `compareTo` ignores scale, so 50 and 50.00 both match; `equals` would not.
        assertEquals(0, BigDecimal("50").compareTo(request.amount))
        assertEquals("13700000000", request.phone)
        assertEquals("4", server.bills.last().source)
        // `stripTrailingZeros` lets a zero stored with any scale equal `BigDecimal.ZERO` under
        // `equals`.
        assertEquals(BigDecimal.ZERO, server.userByPhone(phone).cash.stripTrailingZeros())
        // The wallet reloads its balance when the withdraw screen's result comes back, as the wait
        // for "0" below checks.
        back(wallet, withdraw)
        // Test with "0" because the deduction happened when the request was made, not on approval.
        waitFor { text(wallet, R.id.tv_remaining_sum) == "0" }
    }

    @Test
    fun rechargeOnlineFailsUnpaidAndOfflineIsApplied() {
        val (main, phone) = main()
        val wallet = mine(main, R.id.my_wallet)
        val charge = open(wallet, R.id.charge_remaining)
        type(charge, R.id.edit_amount, "20")
        // The online pay type with nothing paid is answered with a failure toast, and the request
        // still records pay type "1".
        assertEquals("充值失败", toastAfter(charge, R.id.btn_charge))
        assertEquals("1", server.fundRequests.last().payType)
        // Selecting the other payment layout switches the recorded pay type to "0".
        charge.findViewById<View>(R.id.layout_aliy_pay)!!.performClick()
        assertEquals("充值失败", toastAfter(charge, R.id.btn_charge))
        assertEquals("0", server.fundRequests.last().payType)
        // Neither failure closes the screen or credits the account.
        assertFalse(charge.isFinishing)
        assertEquals(BigDecimal.ZERO, server.userByPhone(phone).cash)

        // Page 1 of the pager holds the offline application form.
        charge.findViewById<ViewPager>(R.id.charge_view_pager)!!.currentItem = 1
        type(charge, R.id.charge_remaining_money_num, "30")
        type(charge, R.id.charge_remaining_contacts, "13700000000")
        assertEquals(app.getString(R.string.up_success), toastAfter(charge, R.id.charge_remaining_up_recharge_apply))
        val request = server.fundRequests.last()
        // Offline applications are recorded as type "1", pay type "2", status "0", and the balance
        // changes only after the approval on the next line.
        assertEquals(listOf("1", "2", "0"), listOf(request.type, request.payType, request.status))
        server.approveFundRequest(request.id)
        back(wallet, charge)
        waitFor { text(wallet, R.id.tv_remaining_sum) == "30" }

        // A second, stand-alone charge screen is used to check that leaving before the answer does
        // not crash.
        val left = Robolectric.buildActivity(ChargeActivity::class.java).setup()
        left.get().findViewById<ViewPager>(R.id.charge_view_pager)!!.currentItem = 1
        type(left.get(), R.id.charge_remaining_money_num, "40")
        type(left.get(), R.id.charge_remaining_contacts, "13700000000")
        val requests = server.fundRequests.size
        left.get().findViewById<View>(R.id.charge_remaining_up_recharge_apply)!!.performClick()
        // The screen is destroyed straight after the click, before the server's answer can be
        // handled.
        left.pause().stop().destroy()
        // Waiting for the server to record the request proves the click did send it.
        waitFor { server.fundRequests.size == requests + 1 }
        // Lets that answer reach the destroyed screen inside this test.
        settle()
    }

    @Test
    fun olsAddressWithdrawAndBills() {
        val (main, phone) = main()
        // Sets the OLS balance directly on the server user, since no screen in this test adds OLS.
        server.userByPhone(phone).ols = BigDecimal("10")
        val wallet = mine(main, R.id.my_wallet)
        val address = open(wallet, R.id.charge_ols)
        // The address arrives asynchronously; only its "0x" prefix is checked.
        waitFor { text(address, R.id.charge_ols_address).startsWith("0x") }

        val withdraw = open(wallet, R.id.withdraw_deposit_ols)
        // Waiting for the fee text also shows the page's data has loaded before "all" is used.
        waitFor { text(withdraw, R.id.withdraw_ols_cut_fee) == "2%" }
        withdraw.findViewById<View>(R.id.c_all_cut_out)!!.performClick()
        assertEquals("10", text(withdraw, R.id.withdraw_ols_cut_out_num))
        type(withdraw, R.id.withdraw_ols_address, "0xabc")
        assertEquals(app.getString(R.string.withdraw_success), toastAfter(withdraw, R.id.withdraw_ols_cut_out))
        // `signum` checks the zero balance whatever its scale.
        assertEquals(0, server.userByPhone(phone).ols.signum())
        assertEquals(-10.0, server.bills.last().amount.toDouble(), 0.0)
        // Traced: 10 OLS minus the 2% fee of 0.2 gives the 9.8 sent to the address.
        assertEquals(listOf("0xabc", 9.8), server.olsTransfers.last().run { listOf(addr, num.toDouble()) })

        // A fresh withdraw page is opened because its title button leads to the OLS bill pages.
        val again = open(wallet, R.id.withdraw_deposit_ols)
        val bills = open(again, R.id.all_right_title_c) as OLSMoneyDetailActivity
        val pages = pages<OLSDetailIncomeFragment>(bills, 2)
        // The page whose source is "8" is the one that gains the withdrawal's bill.
        val out = pages.first { it.source == "8" }.view!!.findViewById<View>(R.id.list_rclview)
        waitFor { rows(out) == 1 }
        // The page whose source is "7" gets no row from the withdrawal.
        assertEquals(0, rows(pages.first { it.source == "7" }.view!!.findViewById(R.id.list_rclview)))
        assertEquals("转出", bills.findViewById<TabLayout>(R.id.mTabLayout)!!.getTabAt(1)!!.text)
    }

    @Test
    fun minePageShowsProfileRefreshesAndOpensEntries() {
        val (main, phone) = main()
        val page = minePage(main)
        val user = server.userByPhone(phone)
        assertEquals(user.nickName, page.findViewById<TextView>(R.id.nick_name).text.toString())
        // Checks the label shown for a newly signed-up user.
        assertEquals("全民经纪人", page.findViewById<TextView>(R.id.id_2).text.toString())
        // Changing the name only on the server proves the page refetches on pull-down rather than
        // reusing loaded data.
        user.nickName = "新昵称"
        // A downward pull of 600 pixels starts the page's refresh.
        drag(page.findViewById(R.id.mine_fragment_refreshLayout), 600f)
        waitFor { page.findViewById<TextView>(R.id.nick_name).text.toString() == "新昵称" }
        mapOf(R.id.my_wallet to MyWalletActivity::class, R.id.invite_friend to InviteFriendActivity::class,
                R.id.rl_mine_create to OwnerTaskActivity::class, R.id.mine_participation to JoinTaskActivity::class,
                R.id.account_set to AccountSetActivity::class, R.id.edit_slf_info to SelfInfoActivity::class,
                R.id.my_dynamic to MineDynamicActivity::class, R.id.portrait to MineDynamicActivity::class,
                R.id.self_center_send_dynamic to ReleaseImageTxtActivity::class).forEach { (id, screen) ->
            page.findViewById<View>(id).performClick()
            // `nextStartedActivity` removes the intent it returns, so each click is checked
            // against its own screen only.
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // A screen started from here that ends without result data.
        main.supportFragmentManager.fragments.first { it is MineFragment }.onActivityResult(1, Activity.RESULT_CANCELED, null)
        // Leaving before the profile answer.
        leaveBeforeAnswers(MainActivity::class.java)
    }

    @Test
    fun inviteFriendsShowsCodeQrSharesAndRules() {
        val (main, phone) = main()
        val invite = mine(main, R.id.invite_friend)
        assertEquals(server.userByPhone(phone).invitationCode, text(invite, R.id.code))
        val qr = invite.findViewById<ImageView>(R.id.code_image)!!
        waitFor { qr.drawable != null && resOf(qr) != R.mipmap.space_default }
        for ((position, target) in listOf(0 to "WEIXIN", 1 to "WEIXIN_CIRCLE")) {
            invite.findViewById<View>(R.id.c_invite_friend)!!.performClick()
            val dialog = ShadowDialog.getLatestDialog() as RewardSharedDialog
            val targets = dialog.findViewById<RecyclerView>(R.id.dialog_reward_shared_recycler)!!
            shadowOf(android.os.Looper.getMainLooper()).idle()
            targets.getChildAt(position).findViewById<View>(R.id.ll_choose).performClick()
            val shared = shadowOf(invite).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, shared.action)
            assertEquals(target, shared.getStringExtra(Intent.EXTRA_TITLE))
            assertEquals(View.VISIBLE, invite.findViewById<View>(R.id.scroll_view)!!.visibility)
        }
        val rules = open(invite, R.id.all_right_title_c)
        assertTrue(rules is UserAgreementActivtiy)
        assertEquals("21", rules.intent.getStringExtra("type"))
    }

    @Test
    fun myTeamShowsLevelsMentorAndPages() {
        // Signed up under the default seed inviter, so the seed user is `a`'s mentor.
        val a = signUp(app)
        val code = server.userByPhone(a).invitationCode
        // Eleven direct invitees of `a`, plus one invited by the first of them, give a team of 12.
        val firsts = (1..11).map { signUp(app, code) }
        signUp(app, server.userByPhone(firsts[0]).invitationCode)
        val aId = server.userByPhone(a).id
        // The token map is searched by user id for `a`'s token, and saving it makes the screen
        // launched next load `a`'s profile, as the wait on `a`'s phone then checks.
        SharedPreferencesUtil.saveData(app, "token", server.tokens.entries.first { it.value == aId }.key)
        val main = Start.launch() as MainActivity
        waitFor { AppManager.getInstance().userData.phone == a }
        val team = open(mine(main, R.id.my_wallet), R.id.c_my_team) as FragmentActivity
        val tabs = team.findViewById<TabLayout>(R.id.mTabLayout)!!
        // The tabs are filled once team data loads; 3 means both level tabs and the mentor tab
        // exist.
        waitFor { tabs.tabCount == 3 }
        assertEquals("12", text(team, R.id.team_total))
        // Tab titles carry the count on a second line: 11 direct invitees.
        assertEquals("经纪人\n11人", tabs.getTabAt(0)!!.text)
        // The one user two steps down from `a`.
        assertEquals("经纪助理\n1人", tabs.getTabAt(1)!!.text)
        // The mentor tab names the seed user, `a`'s inviter.
        assertEquals("导师\n" + server.seed.nickName, tabs.getTabAt(2)!!.text)
        val pages = pages<MyTeamFragment>(team, 2)
        val first = pages.first { it.levelType == "1" }.view!!.findViewById<RecyclerView>(R.id.list_rclview)
        // The first-level list shows 10 of 11, so its pages hold 10 rows.
        waitFor { rows(first) == 10 && rows(pages.first { it.levelType == "2" }.view!!.findViewById(R.id.list_rclview)) == 1 }
        loadMore(first)
        // Loading more brings in the 11th first-level member.
        waitFor { rows(first) == 11 }
        assertTrue(open(team, R.id.c_expand_team) is InviteFriendActivity)
        // Leaving while a pull-down's answer is on its way.
        val left = Robolectric.buildActivity(MyTeamActivity::class.java).setup()
        val list = pages<MyTeamFragment>(left.get(), 2)[0].view!!.findViewById<View>(R.id.list_rclview)
        // The pull and the teardown both run while this thread holds `server`'s lock, so any
        // server code that synchronizes on it cannot answer before the screen is destroyed.
        synchronized(server) {
            drag(list.parent as View, 600f)
            left.pause().stop().destroy()
        }
        // Releases the delayed answer to the destroyed screen within this test.
        settle()
    }

    @Test
    fun becomeExpertWithImagesThenSeeState() {
        val (main, phone) = main()
        val apply = mine(main, R.id.become_daren)
        assertTrue(apply is BecomeDaRenActivity)
        // The phone field is pre-filled with the user's own phone.
        assertEquals(phone, text(apply, R.id.become_daren_phone))
        val grid = apply.findViewById<GridView>(R.id.become_daren_gridview)!!
        // Lays out the grid so its first cell, the add-image slot, exists to click.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        grid.getChildAt(0).findViewById<View>(R.id.addimage_item_image).performClick()
        // Answers the picker the click opened with a generated image.
        answerPicker(apply, png(apply))
        type(apply, R.id.become_daren_name, "张三")
        type(apply, R.id.become_daren_synopsis, "美食达人")
        // The submission succeeds only with the image, name and synopsis all given.
        assertEquals(app.getString(R.string.up_success), toastAfter(apply, R.id.become_daren_commit))
        assertTrue(apply.isFinishing)
        val user = server.userByPhone(phone)
        // After submitting, the expert status on the server is "1" and the fields are as entered.
        assertEquals(listOf("1", "张三", phone, "美食达人"), user.run { listOf(expertStatus, expert.name, expert.phone, expert.synopsis) })
        // The image is stored as a URL, not as local data.
        assertTrue(user.expert.urls.startsWith("http"))
        val state = mine(main, R.id.become_daren)
        // While the application is pending, the same Mine entry opens the state screen instead of
        // the form.
        assertTrue(state is BecomeDaRenJudgeActivity)
        assertEquals("您的达人认证申请正在审核中", text(state, R.id.become_daren_judge_state))
        // The time shown must match `TimeUtils.getTimeString` applied to the server's creation
        // time.
        assertEquals(TimeUtils.getTimeString(user.expert.createdAt.toString()), text(state, R.id.become_daren_judge_time))
    }

    @Test
    fun mainNavigationPagesReleaseMenuSignNoticeAndDoubleBack() {
        val (main, _) = main()
        val pager = main.findViewById<ViewPager>(R.id.main_viewpager)!!
        val mineImg = main.findViewById<ImageView>(R.id.main_menu_mine_img)!!
        main.findViewById<View>(R.id.main_menu_mine)!!.performClick()
        // Mine is pager page 3.
        assertEquals(3, pager.currentItem)
        assertEquals(R.mipmap.menu_mine_on, resOf(mineImg))
        main.findViewById<View>(R.id.main_menu_task)!!.performClick()
        assertEquals(1, pager.currentItem)
        // Moving to another tab switches the Mine icon back to its "off" image.
        assertEquals(R.mipmap.menu_mine_off, resOf(mineImg))
        assertEquals(R.mipmap.menu_task_on, resOf(main.findViewById(R.id.main_menu_task_img)!!))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { pager.computeScroll() } // the frames that end the menu's page scroll (Robolectric draws none)
        // Fake-drags two steps of 40% of the width each, 50 ms apart, to swipe from page 1 to page
        // 2.
        pager.beginFakeDrag()
        repeat(2) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            pager.fakeDragBy(-pager.width * 0.4f)
        }
        pager.endFakeDrag()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The message includes the pager's width, to help when the swipe lands on the wrong page.
        assertEquals("swiped left, width ${pager.width}", 2, pager.currentItem)
        // A swipe updates the tab icons just as a tab click does.
        assertEquals(R.mipmap.menu_sign_on, resOf(main.findViewById(R.id.main_menu_sign_img)!!))
        assertEquals("功能开发中,敬请期待", toastAfter(main, R.id.iamge))

        val releaseImg = main.findViewById<ImageView>(R.id.main_menu_release_img)!!
        for ((item, screen) in listOf(R.id.popup_release_task_layout to ReleaseTaskActivity::class,
                R.id.popup_release_imagetxt_layout to ReleaseImageTxtActivity::class,
                R.id.popup_release_video_layout to ReleaseVideoActivity::class)) {
            // The release tab opens a popup menu instead of a page, and swaps its icon while open.
            main.findViewById<View>(R.id.main_menu_release)!!.performClick()
            assertTrue(main.popupMenu!!.isShowing)
            assertEquals(R.mipmap.menu_close, resOf(releaseImg))
            main.popupMenu!!.contentView.findViewById<View>(item).performClick()
            assertFalse(main.popupMenu!!.isShowing)
            assertEquals(R.mipmap.menu_publish, resOf(releaseImg))
            // Each popup item closes the menu and starts its own screen.
            assertTrue(screen.java.isInstance(next(main)))
        }

        ShadowToast.reset()
        // Turns `System.exit` into an exception so the second back press can be observed without
        // ending the test JVM. The empty `checkPermission` lets every other check pass, including
        // resetting the manager below.
        val exits = object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                throw SecurityException("exit $status")
            }
        }
        System.setSecurityManager(exits)
        try {
            // The first back press only warns with a toast.
            main.onBackPressed()
            assertEquals("连续点击两次返回按钮，可退出应用", toast())
            main.onBackPressed()
            // Reached only if the second press did not exit.
            throw AssertionError("second back did not leave")
        } catch (e: SecurityException) {
            // The second press exits with status 0.
            assertEquals("exit 0", e.message)
        } finally {
            // Always removes the manager, so later tests run without it.
            System.setSecurityManager(null)
        }
    }

    @Test
    fun withdrawChecksAmountThenServerBalance() {
        val (main, _) = main()
        credit("50")
        val wallet = mine(main, R.id.my_wallet)
        waitFor { text(wallet, R.id.tv_remaining_sum) == "50" }
        val withdraw = open(wallet, R.id.withdraw_deposit_remaining)
        val next = R.id.withdraw_deposit_remaining_next
        // An empty amount is refused before any request.
        assertEquals(app.getString(R.string.please_input_money), toastAfter(withdraw, next))
        for (amount in listOf("25", "30.5", "0")) {
            type(withdraw, R.id.withdraw_deposit_remaining_money_num, amount)
            // Each of these amounts is refused with the same toast; `amount` is the assertion
            // message.
            assertEquals(amount, app.getString(R.string.please_input_ten_b), toastAfter(withdraw, next))
        }
        type(withdraw, R.id.withdraw_deposit_remaining_money_num, "100")
        // 100 passes the amount check but is refused as more than the 50 credited.
        assertEquals("余额不足", toastAfter(withdraw, next))
        assertFalse(withdraw.isFinishing)
    }

    @Test
    fun rechargeNeedsAnAmountOnBothPages() {
        val (main, phone) = main()
        val charge = open(mine(main, R.id.my_wallet), R.id.charge_remaining)
        // The online page's button and the offline page's button each check for an empty amount,
        // with different messages.
        assertEquals("请输入充值金额", toastAfter(charge, R.id.btn_charge))
        assertEquals(app.getString(R.string.please_input_money), toastAfter(charge, R.id.charge_remaining_up_recharge_apply))
        // Neither refusal records a fund request for this user.
        assertTrue(server.fundRequests.none { it.userId == server.userByPhone(phone).id })
    }

    @Test
    fun olsWithdrawChecksAddressAmountThenBalance() {
        val (main, _) = main()
        val ols = open(mine(main, R.id.my_wallet), R.id.withdraw_deposit_ols)
        // The checks run in order: address first, then amount, then balance.
        assertEquals(app.getString(R.string.please_input_ols_address), toastAfter(ols, R.id.withdraw_ols_cut_out))
        type(ols, R.id.withdraw_ols_address, "0xabc")
        assertEquals(app.getString(R.string.please_input_out_num), toastAfter(ols, R.id.withdraw_ols_cut_out))
        type(ols, R.id.withdraw_ols_cut_out_num, "5")
        // The new user holds no OLS, so 5 is refused.
        assertEquals("OLS余额不足", toastAfter(ols, R.id.withdraw_ols_cut_out))
        assertFalse(ols.isFinishing)
    }

    @Test
    fun expertApplicationNeedsEveryField() {
        val (main, _) = main()
        val apply = mine(main, R.id.become_daren)
        type(apply, R.id.become_daren_name, "张三")
        // A name alone, with no synopsis or image, is refused and the form stays open.
        assertEquals("请填写完整信息", toastAfter(apply, R.id.become_daren_commit))
        assertFalse(apply.isFinishing)
    }
}
