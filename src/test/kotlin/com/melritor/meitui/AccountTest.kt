package com.melritor.meitui

import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.TextView
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.ui.activity.LoginActivity
import com.melritor.meitui.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Test
    fun startGoesToLoginWithoutTokenAndToMainWithOne() {
        assertTrue(Start.launch() is LoginActivity)
        signUp(RuntimeEnvironment.getApplication())
        val main = Start.launch()
        assertTrue(main is MainActivity)
        assertEquals(4, main.findViewById<ViewPager>(R.id.main_viewpager)!!.adapter!!.count)
    }

    @Test
    fun logInWithPhoneAndCode() {
        val login = Start.launch()
        val phone = server.seed.phone
        login.findViewById<EditText>(R.id.login_edit_phone).setText(phone)
        login.findViewById<TextView>(R.id.login_txt_getcode).performClick()
        waitFor { server.lastCode(phone) != null }
        login.findViewById<EditText>(R.id.login_edit_code).setText(server.lastCode(phone))
        login.findViewById<TextView>(R.id.login_btn_login).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue((SharedPreferencesUtil.getData(login, "token", "") as String).isNotEmpty())
    }
}
