/*
 * Robolectric tests drive the app's account screens against the test `server`: code login,
 * invite-code registration, WeChat binding, profile edits, logout, version prompts, and setting,
 * changing and resetting the pay password. Each test launches a screen with Start.launch or
 * Robolectric, acts through the private helpers type and click, then uses waitFor for server
 * answers before checking views, toasts, stored preferences and the server's user records. click
 * idles the main looper after each tap, so work posted by the tap has run before the next
 * assertion. The stored "token" preference, AppManager's cached user and the server's data are
 * shared across tests, which is why settle runs after every one.
 */
package com.melritor.meitui

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.ui.activity.ForgetPswActivity
import com.melritor.meitui.ui.activity.JudgePayPswActivity
import com.melritor.meitui.ui.activity.LoginActivity
import com.melritor.meitui.ui.activity.MainActivity
import com.melritor.meitui.ui.activity.SelfInfoActivity
import com.melritor.meitui.ui.activity.SetPasswordActivity
import com.melritor.meitui.ui.activity.SetPayPswActivity
import com.melritor.meitui.ui.weight.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /** Answers still on their way are handled in this test, not in the next one's. */
    @After
    fun answersHandled() = settle()

    @Test
    fun startGoesToLoginWithoutTokenAndToMainWithOne() {
        // The first launch has no stored token and lands on LoginActivity; the signUp between the
        // two launches is what makes the second one open MainActivity.
        assertTrue(Start.launch() is LoginActivity)
        signUp(RuntimeEnvironment.getApplication())
        val main = Start.launch()
        assertTrue(main is MainActivity)
        // The main screen's pager is expected to hold four pages.
        assertEquals(4, main.findViewById<ViewPager>(R.id.main_viewpager)!!.adapter!!.count)
    }

    @Test
    fun logInWithPhoneAndCode() {
        val login = Start.launch()
        val phone = server.seed.phone
        login.findViewById<EditText>(R.id.login_edit_phone).setText(phone)
        // The code the app asked for is read back from server.lastCode, not from any view, and
        // then typed in as a user would.
        login.findViewById<TextView>(R.id.login_txt_getcode).performClick()
        waitFor { server.lastCode(phone) != null }
        login.findViewById<EditText>(R.id.login_edit_code).setText(server.lastCode(phone))
        login.findViewById<TextView>(R.id.login_btn_login).performClick()
        // The login screen starts the next screen only after the login answer arrives, so the wait
        // watches the started-activity queue; peek leaves the intent in place for
        // nextStartedActivity, which takes it.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // "" is the default returned when the key is missing, so a non-empty value means the login
        // stored a token.
        assertTrue((SharedPreferencesUtil.getData(login, "token", "") as String).isNotEmpty())
    }

    @Test
    fun appRestoresTheProfileWhenATokenIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val phone = signUp(app)
        // Right after signUp the cached profile does not hold this phone yet; the test expects
        // app.onCreate, run by hand on the next line, to load it using the stored token.
        assertNotEquals(phone, AppManager.getInstance().userData.phone)
        app.onCreate()
        waitFor { AppManager.getInstance().userData.phone == phone }
        assertEquals(server.userByPhone(phone).nickName, AppManager.getInstance().userData.nickName)
    }

    @Test
    fun getCodeForTheAreaCodePicked() {
        val login = Start.launch()
        login.click(R.id.login_txt_prefix)
        val pick = ShadowDialog.getLatestDialog()
        (pick.findViewById<ViewGroup>(R.id.pick_layout_content)!!.getChildAt(1)).findViewById<View>(R.id.pick_item_layout_item)!!.performClick()
        assertEquals("+886", login.text(R.id.login_txt_prefix))
        login.type(R.id.login_edit_phone, "0912345678")
        login.click(R.id.login_txt_getcode)
        waitFor { server.lastCode("0912345678") != null }
        // Once the code is sent, the button shows a 60-second countdown, is disabled and holds a
        // wake lock.
        assertEquals("获取验证码(60)", login.text(R.id.login_txt_getcode))
        assertFalse(login.findViewById<View>(R.id.login_txt_getcode)!!.isEnabled)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        // Idling the main looper for 61 seconds, one past the countdown, lets the timer finish,
        // enable the button again and release the lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(login.findViewById<View>(R.id.login_txt_getcode)!!.isEnabled)
        assertFalse(lock.isHeld)
    }

    @Test
    fun registerThroughInviteCodeAndPayPassword() {
        val login = Start.launch()
        val phone = "13700000001"
        // server does not know this phone yet, so this login leads to the invite screen rather
        // than to main.
        logInWithCode(login, phone)
        val invite = waitNext(login)
        // With the invite field empty, the tap only shows a toast and starts nothing.
        invite.click(R.id.login_btn_set)
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        invite.type(R.id.invite_edit_code, server.seed.invitationCode)
        invite.click(R.id.login_btn_set)
        // The test reads the next screen straight away, without waiting, so no server round trip
        // is expected between the invite screen and SetPasswordActivity.
        val setPassword = next(invite)!!
        assertTrue(setPassword is SetPasswordActivity)
        setPassword.type(R.id.set_password_edit_password, "123456")
        setPassword.type(R.id.set_password_edit_password2, "123456")
        setPassword.click(R.id.set_password_btn_set)
        waitFor { shadowOf(setPassword).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(setPassword).nextStartedActivity.component!!.className)
        // Reaching main finishes the whole registration chain: the login, invite and set-password
        // screens.
        assertTrue(login.isFinishing && invite.isFinishing && setPassword.isFinishing)
        val user = server.userByPhone(phone)
        // The seed's invitation code makes the seed the new user's parent, and the password set
        // here is stored as securityPassword, the pay password.
        assertEquals(server.seed.id, user.parentId)
        assertEquals("123456", user.securityPassword)
    }

    @Test
    fun weChatLoginBindsAnUnknownOpenidThenLogsIn() {
        val phone = signUp(RuntimeEnvironment.getApplication())
        val login = loggedOutLaunch()
        // A cancelled result for request code 1 is delivered before the WeChat tap; the screen is
        // still expected to switch to binding mode afterwards.
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        login.click(R.id.login_btn_third_login)
        // An openid that server does not know turns the login screen into binding mode, with new
        // button and welcome texts; the usual phone-and-code login then binds the openid to that
        // phone's user.
        waitFor { login.text(R.id.login_btn_login) == "立即绑定" }
        assertEquals("绑定手机号", login.text(R.id.login_txt_welcome))
        logInWithCode(login, phone)
        assertEquals(MainActivity::class.java.name, waitIntent(login).component!!.className)
        assertTrue(server.userByPhone(phone).wxOpenId.isNotEmpty())

        // The token is dropped again, but the openid is now bound, so the WeChat tap goes straight
        // to main and finishes the login screen.
        val again = loggedOutLaunch()
        again.click(R.id.login_btn_third_login)
        assertEquals(MainActivity::class.java.name, waitIntent(again).component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun agreementAndInviteRulesPages() {
        // The scheme link on the login screen opens the agreement page, whose title is filled in
        // once the server answers.
        val agreement = next(Start.launch().apply { click(R.id.login_txt_scheme) })!!
        waitFor { agreement.text(R.id.user_title_ll) == "用户服务协议" }
        val main = minePage()
        main.click(R.id.invite_friend)
        // next is called twice: first for the invite screen opened from Mine, then for the rules
        // page that its right title button starts.
        val rules = next(next(main)!!.apply { click(R.id.all_right_title_c) })!!
        assertEquals("邀请规则", rules.text(R.id.all_title))
        waitFor { rules.text(R.id.user_title_ll) == "邀请规则" }
        assertTrue(rules.text(R.id.user_content).contains("邀请码"))
    }

    @Test
    fun logOutFromTheMinePage() {
        val main = minePage()
        main.click(R.id.login_out)
        // Logout asks for confirmation; the positive button posts its work, which idle then runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default "x" makes the check meaningful: "" means the token was written as empty, not
        // that the key is missing.
        assertEquals("", SharedPreferencesUtil.getData(main, "token", "x"))
        assertEquals("", AppManager.getInstance().userData.nickName)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)

        // A profile fetch that brought no data leaves no cached user.
        val again = minePage()
        AppManager.getInstance().SaveUserData(null)
        again.click(R.id.login_out)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", SharedPreferencesUtil.getData(again, "token", "x"))
        assertTrue(again.isFinishing)
    }

    @Test
    fun accountSettingsSetThenChangePayPassword() {
        val main = minePage()
        val user = server.userByPhone(AppManager.getInstance().userData.phone)
        // With no pay password on the server, the account screen's pay-password entry opens
        // SetPayPswActivity; once one is set, the same entry opens JudgePayPswActivity, as the
        // second half of the test checks.
        user.securityPassword = null
        main.click(R.id.account_set)
        val account = next(main)!!
        // The phone is shown with a "+86-" prefix, and the superior is expected to be the seed
        // user.
        assertEquals("+86-" + user.phone, account.text(R.id.phone_num))
        assertEquals(server.seed.nickName, account.text(R.id.my_superior))
        account.click(R.id.c_pay_psw)
        val set = waitNext(account)
        assertTrue(set is SetPayPswActivity)
        // The eye toggle must switch the field to a visible plain-text input type.
        set.assertEyeShowsText(R.id.c_normal, R.id.set_psw)
        set.type(R.id.set_psw, "654321")
        set.type(R.id.confirm_psw, "654321")
        set.click(R.id.immediately_set)
        waitFor { set.isFinishing }
        assertEquals("654321", user.securityPassword)

        account.click(R.id.c_pay_psw)
        val change = waitNext(account)
        assertTrue(change is JudgePayPswActivity)
        change.assertEyeShowsText(R.id.c_normal_old, R.id.judge_pay_psw_old)
        // A wrong old password shows the error toast and leaves the server value alone; the tap
        // with the right old password then succeeds.
        change.type(R.id.judge_pay_psw_old, "111111")
        change.type(R.id.set_psw, "222222")
        change.type(R.id.confirm_psw, "222222")
        change.click(R.id.judge_pay_psw_immediately_set)
        waitFor { ShadowToast.getTextOfLatestToast() == "原支付密码错误" }
        change.type(R.id.judge_pay_psw_old, "654321")
        change.click(R.id.judge_pay_psw_immediately_set)
        waitFor { change.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("222222", user.securityPassword)
    }

    @Test
    fun forgottenPayPasswordFromTheKeypad() {
        val main = minePage()
        val phone = AppManager.getInstance().userData.phone
        main.click(R.id.main_menu_release)
        // The release menu is a PopupWindow, reached through the application's latest popup; its
        // task entry opens the task release screen.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.popup_release_task_layout)!!.performClick()
        val release = next(main)!!
        release.type(R.id.release_task_edit_amount, "10")
        release.type(R.id.release_task_edit_person, "2")
        release.type(R.id.release_task_edit_title, "标题")
        release.type(R.id.release_task_edit_describe, "说明")
        val grid = release.findViewById<ViewGroup>(R.id.release_task_girdview)!!
        (grid as AdapterView<*>).adapter.getView(0, null, grid).findViewById<View>(R.id.addimage_item_image)!!.performClick()
        pickImage(release)
        release.click(R.id.release_task_btn_release)
        val fragments = (release as FragmentActivity).supportFragmentManager
        // The release tap shows the keypad fragment tagged "PasswordKeypad". Its view is kept so
        // the keypad can be used again after the forget flow returns.
        waitFor { fragments.findFragmentByTag("PasswordKeypad")?.view != null }
        val keypad = fragments.findFragmentByTag("PasswordKeypad")!!.view!!
        val state = keypad.findViewById<TextView>(R.id.keypad_state)!!
        keypad.findViewById<View>(R.id.keypad_forget)!!.performClick()
        val forget = next(release)!!
        // The forget screen arrives with the logged-in user's phone already filled in.
        assertEquals(phone, forget.text(R.id.forget_psw_phone))
        forget.click(R.id.forget_psw_get_code)
        waitFor { server.lastCode(phone) != null }
        forget.type(R.id.forget_psw_identy, server.lastCode(phone))
        forget.type(R.id.forget_psw_new_psw, "112233")
        forget.type(R.id.forget_psw_confirm_new_psw, "112233")
        forget.click(R.id.forget_psw_confirm)
        waitFor { forget.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // keyIds is indexed by digit value, so '1' - '0' = 1 picks keypad_key_1; the same keypad
        // must accept the new password.
        for (digit in "112233") keypad.findViewById<View>(keyIds[digit - '0'])!!.performClick()
        waitFor { state.text.toString() == "密码正确" }
        assertEquals("112233", server.userByPhone(phone).securityPassword)
    }

    @Test
    fun editProfileThenTheMinePageShowsIt() {
        val main = minePage()
        val user = server.userByPhone(AppManager.getInstance().userData.phone)
        main.click(R.id.edit_slf_info)
        val info = next(main) as SelfInfoActivity
        info.click(R.id.info_portrait)
        pickImage(info)
        info.click(R.id.rl_nick)
        val nick = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(nick).view as EditText).setText("小美")
        nick.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        info.click(R.id.rl_gender)
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.rl_women)!!.performClick(); findViewById<View>(R.id.confirm)!!.performClick() }
        info.click(R.id.rl_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2000, 0, 2); getButton(DatePickerDialog.BUTTON_POSITIVE).performClick() }
        // info.provinces is filled from the server's area tree, and the address picker needs it
        // before rl_address is tapped.
        waitFor { info.provinces != null }
        info.click(R.id.rl_address)
        // Confirming the picker at its starting position is enough to set a province.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.city_picker_confirm)!!.performClick()
        info.click(R.id.save)
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("小美", user.nickName)
        // Picking rl_women is stored as sex "1"; updateDate takes a 0-based month, so (2000, 0, 2)
        // is saved as "2000-01-02".
        assertEquals("1", user.sex)
        assertEquals("2000-01-02", user.birthday)
        assertTrue(user.provinceId.isNotEmpty())
        // The picked portrait is uploaded first, and the URL it gets on server is saved as
        // headPortrait.
        assertTrue(user.headPortrait.startsWith(server.baseUrl()))
        // A fresh launch loads the profile again, so the Mine page shows the new nick name.
        val again = Start.launch()
        again.click(R.id.main_menu_mine)
        waitFor { again.text(R.id.nick_name) == "小美" }
    }

    @Test
    fun profileSaveWithoutANewPortraitKeepsTheCurrentOne() {
        val context = RuntimeEnvironment.getApplication()
        // A portrait URL stored under "userPortrait" by another account must not reach this user's
        // save.
        SharedPreferencesUtil.saveData(context, "userPortrait", server.baseUrl() + "files/earlier-account.png")
        val main = minePage()
        val user = server.userByPhone(AppManager.getInstance().userData.phone)
        main.click(R.id.edit_slf_info)
        val info = next(main)!!
        info.click(R.id.save)
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // A fresh user saving without a new pick sends an empty portrait, both to server and to
        // the cached user.
        assertEquals("", user.headPortrait)
        assertEquals("", AppManager.getInstance().userData.headPortrait)
        info.click(R.id.info_portrait)
        pickImage(info)
        // With a new pick and a failing server, the upload fails and the save shows the
        // upload-failure string.
        failingServer {
            info.click(R.id.save)
            waitFor { ShadowToast.getTextOfLatestToast() == info.getString(R.string.upload_portrait_failure) }
        }
    }

    @Test
    fun versionCheckOffersANewerVersion() {
        signUp(RuntimeEnvironment.getApplication())
        Start.launch()
        // settle lets the launch's version-check answer arrive before the test checks that no
        // dialog appeared.
        settle()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        val before = server.versions.size
        try {
            // Force flag 0 gives a cancelable dialog with the notes as its message; 1, on version
            // 1.2, gives one that cannot be cancelled.
            server.publishVersion("1.1", 0, "新功能", "http://example.invalid/app.apk")
            Start.launch()
            waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
            assertEquals("新功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable)
            server.publishVersion("1.2", 1, "必须更新", "http://example.invalid/app.apk")
            Start.launch()
            waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "必须更新" }
            assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable)
        } finally {
            // The added versions are removed in finally, so later tests do not see them even when
            // an assertion here fails.
            while (server.versions.size > before) server.versions.removeAt(server.versions.size - 1)
        }
    }

    @Test
    fun loginScreenChecks() {
        val login = Start.launch()
        // An empty phone fails the check on the device; nothing is sent to the server.
        login.click(R.id.login_txt_getcode)
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        login.type(R.id.login_edit_phone, "13700000002")
        login.click(R.id.login_btn_login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        login.type(R.id.login_edit_code, "000000")
        login.click(R.id.login_btn_login)
        // A wrong code reaches the server, and the server's error message is shown as the toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }
        failingServer {
            login.click(R.id.login_btn_login)
            // When the server fails, the toast carries the HTTP status.
            waitFor { ShadowToast.getTextOfLatestToast() == "请求失败(500)" }
        }
    }

    /**
     * Each row pairs field values with the toast they should give; an empty part leaves its field
     * empty, so "1," fills the first field with "1" and the second with "".
     */
    @Test
    fun setPasswordChecks() = checks(SetPasswordActivity::class.java, R.id.set_password_btn_set,
            intArrayOf(R.id.set_password_edit_password, R.id.set_password_edit_password2),
            "," to "请输入支付密码", "1," to "请确认支付密码", "123456,123457" to "两次密码不一致",
            "12345,12345" to "密码只能是六位数字")

    @Test
    fun setPayPasswordChecks() = checks(SetPayPswActivity::class.java, R.id.immediately_set,
            intArrayOf(R.id.set_psw, R.id.confirm_psw),
            "," to "请输入支付密码", "1," to "请再次输入支付密码", "12345,12345" to "请输入6位数字密码",
            "123456,123457" to "两次输入的密码不一致")

    @Test
    fun changePayPasswordChecks() = checks(JudgePayPswActivity::class.java, R.id.judge_pay_psw_immediately_set,
            intArrayOf(R.id.judge_pay_psw_old, R.id.set_psw, R.id.confirm_psw),
            ",," to "请输入原支付密码", "1,," to "请输入支付密码", "1,1," to "请再次输入支付密码",
            "1,12345,12345" to "请输入6位数字密码", "1,123456,123457" to "两次输入的密码不一致")

    @Test
    fun forgetPayPasswordChecks() = checks(ForgetPswActivity::class.java, R.id.forget_psw_confirm,
            intArrayOf(R.id.forget_psw_identy, R.id.forget_psw_new_psw, R.id.forget_psw_confirm_new_psw),
            ",," to "请输入验证码", "1,," to "请输入新密码", "1,1," to "请再次输入新密码",
            "1,12345,12345" to "请输入6位数字密码", "1,123456,123457" to "两次输入的密码不一致")

    /** Types each row's comma-separated values into [fields], clicks [button] and expects the row's toast. */
    private fun checks(type: Class<out Activity>, button: Int, fields: IntArray, vararg rows: Pair<String, String>) {
        // One screen serves every row. String.split keeps trailing empty parts, so "1,," gives
        // "1", "", "" and each row rewrites all the fields.
        val screen = Robolectric.buildActivity(type).setup().get()
        for ((values, message) in rows) {
            values.split(",").forEachIndexed { i, v -> screen.type(fields[i], v) }
            screen.click(button)
            // This reads only the latest toast, so a check that showed no toast would still see
            // the previous row's text.
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * Index i holds the id of the key for digit i.
     */
    private val keyIds = intArrayOf(R.id.keypad_key_0, R.id.keypad_key_1, R.id.keypad_key_2, R.id.keypad_key_3,
            R.id.keypad_key_4, R.id.keypad_key_5, R.id.keypad_key_6, R.id.keypad_key_7, R.id.keypad_key_8, R.id.keypad_key_9)

    /** Taps the eye [eye] and expects [field] to show its text as a plain text field. */
    private fun Activity.assertEyeShowsText(eye: Int, field: Int) {
        click(eye)
        // The expected value is TYPE_CLASS_TEXT combined with
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, findViewById<TextView>(field)!!.inputType)
    }

    private fun Activity.type(id: Int, text: String?) = findViewById<TextView>(id)!!.setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        // Idling runs the work posted by the click before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitIntent(from: Activity): Intent {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, unlike the peek used in the wait.
        return shadowOf(from).nextStartedActivity
    }

    private fun waitNext(from: Activity): Activity {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        // next is called only once a started intent is there.
        return next(from)!!
    }

    /** The login screen after the stored token is dropped. */
    private fun loggedOutLaunch(): Activity {
        // An empty token counts as logged out, so Start.launch lands on LoginActivity.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "token", "")
        return Start.launch()
    }

    /** Types [phone], gets its code from the app and logs in with it. */
    private fun logInWithCode(login: Activity, phone: String) {
        login.type(R.id.login_edit_phone, phone)
        login.click(R.id.login_txt_getcode)
        waitFor { server.lastCode(phone) != null }
        login.type(R.id.login_edit_code, server.lastCode(phone))
        login.click(R.id.login_btn_login)
    }

    /** Main's Mine page for a new user, once it shows the user (loading it also fills the cached profile). */
    private fun minePage(): Activity {
        signUp(RuntimeEnvironment.getApplication())
        val main = Start.launch()
        main.click(R.id.main_menu_mine)
        // The nick name is filled in only after the profile answer arrives.
        waitFor { main.text(R.id.nick_name).isNotEmpty() }
        return main
    }

    /** Answers the picker [activity] started with a small PNG, as the system picker would. */
    private fun pickImage(activity: Activity) {
        // Idling lets the activity handle the picker's result before the caller goes on.
        answerPicker(activity, png(activity))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
