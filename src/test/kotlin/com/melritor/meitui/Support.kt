package com.melritor.meitui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import apiserver.ApiServer
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.model.RequestGetCode
import com.melritor.meitui.model.RequestLogin
import com.melritor.meitui.retrofit.HttpApi
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

/** The API stand-in that all tests and the start share (one per JVM). */
val server: ApiServer get() = ApiServer.shared()

/** Runs the main looper until [done] holds, while the stand-in answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting")
}

/** Idles a while for answers that no screen change shows. */
fun settle() = repeat(40) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(10)
}

/** Opens [type] and leaves it while the stand-in is held, so its answers arrive after the screen is gone. */
fun leaveBeforeAnswers(type: Class<out Activity>) {
    synchronized(server) {
        val screen = Robolectric.buildActivity(type).setup()
        shadowOf(Looper.getMainLooper()).idle()
        screen.pause().stop().destroy()
    }
    settle()
}

/** The text of the latest toast, null when none showed. */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** A small PNG in [context]'s cache, as the user's picked image. */
fun png(context: Context): File = File(context.cacheDir, "${System.nanoTime()}.png").also {
    ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it)
}

/** An empty file in [context]'s cache, as a picked image that the upload refuses. */
fun emptyImage(context: Context): File = File(context.cacheDir, "${System.nanoTime()}-empty.png").also { it.writeBytes(ByteArray(0)) }

/** Runs [block] while the app's API answers every call with HTTP status [status], then points the app back. */
fun failingServer(status: Int = 500, block: () -> Unit) {
    val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    http.createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
    http.start()
    try {
        HttpApi.getInstance().create("http://127.0.0.1:${http.address.port}/api/")
        block()
    } finally {
        HttpApi.getInstance().create(HttpApi.rootPath)
        http.stop(0)
    }
}

/** Answers the picker that [from] started last with [file], as the system's pick-content screen would. */
fun answerPicker(from: Activity, file: File) {
    val request = shadowOf(from).nextStartedActivity
    assertEquals(Intent.ACTION_GET_CONTENT, request.action)
    shadowOf(from).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** Launches the activity that [from] started last, as Android would; null when it started none. */
@Suppress("UNCHECKED_CAST")
fun next(from: Activity): Activity? {
    val intent = shadowOf(from).nextStartedActivity ?: return null
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

private var lastPhone = 13900000000L

/**
 * A new user, registered through the app's own API calls under [inviter]'s invitation code with
 * pay password 123456; its token is stored, so the app starts logged in as it. Returns the phone.
 */
fun signUp(context: Context, inviter: String = server.seed.invitationCode): String {
    val phone = (++lastPhone).toString()
    val api = HttpApi.getInstance().httpInterface
    api.getCode(RequestGetCode(phone, "86")).execute()
    val login = RequestLogin(null, phone, server.lastCode(phone), "123456", "123456", inviter, "86")
    val token = api.phoneLogin(login).execute().body()!!.data!!.token
    SharedPreferencesUtil.saveData(context, "token", token)
    return phone
}
