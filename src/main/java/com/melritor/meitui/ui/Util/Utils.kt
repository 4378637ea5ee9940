/*
 * Static helpers with no shared state: each takes its context per call and answers through
 * ClickConfirmCancel, mostly later from a dialog button or an SDK listener rather than on return.
 * The confirm dialogs call back only from their positive button, so cancelling or dismissing them
 * gives no callback. Sign-in, share and pay hand off to the social and payment SDKs. Sharing also
 * tells the server through HttpApi, and WeChat pay falls back on HttpApi.wechatAppid.
 */
package com.melritor.meitui.ui.Util

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.kotlinthree.andex.component.toast
import com.melritor.meitui.model.DataShared
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.bean.JsonBean
import com.melritor.meitui.ui.bean.WxPayInfoBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.*

/**
 * Dialogs, version compare, WeChat sign-in, share and pay. Every answer goes to a
 * ClickConfirmCancel: type 1 is confirm / success, 0 failure.
 */
class Utils {
    companion object {

        //微信授权登录: value is the openid
        fun authorization(activity: Activity, platform: SHARE_MEDIA, callback: ClickConfirmCancel) {
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA, data: Map<String, String>) {
                    val openid = data["openid"]
                    // A success whose data has no openid, or an empty one, is reported as failure
                    // with "".
                    if (openid.isNullOrEmpty()) callback.clickButton(0, "") else callback.clickButton(1, openid)
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    activity.toast("授权失败")
                    // Failure carries the throwable's message, or "" when it has none.
                    callback.clickButton(0, t.message ?: "")
                }
            })
        }

        /**
         * Compares dotted version names part by part as numbers ("1.10" > "1.9"; a missing part
         * counts as 0). Negative when a is older than b.
         */
        fun compareVersion(a: String, b: String): Int {
            val partsA = a.split(".")
            val partsB = b.split(".")
            for (i in 0 until maxOf(partsA.size, partsB.size)) {
                // Non-digits are dropped before parsing, so "3b" reads 3, while a part with no
                // digits, or too many for an Int, reads 0. For "2.0" against "2" the missing
                // second part is 0, giving 0.
                val x = partsA.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
                val y = partsB.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
                // For "1.10" against "1.9", part 0 ties and part 1 gives 10 against 9, a positive
                // result.
                if (x != y) return x.compareTo(y)
            }
            return 0
        }

        // 确认/取消对话框: only confirm answers
        fun loginOut(context: Context?, title: String, message: String, callback: ClickConfirmCancel) {
            // With no context no dialog is shown and the callback is never called.
            if (context == null) return
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("确定") { _, _ -> callback.clickButton(1, "") }
                    .setNegativeButton("取消", null)
                    .show()
        }

        // 只有确认的对话框，不能取消
        fun diaLogNoCancel(activity: Activity, title: String, message: String, callback: ClickConfirmCancel) {
            // Not cancelable, so the back key or an outside touch cannot close it; the only answer
            // is type 1.
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定") { _, _ -> callback.clickButton(1, "") }
                    .show()
        }

        // 用浏览器打开链接
        fun JumpOpenUrl(activity: Activity, url: String) {
            try {
                // Uri.parse does not check the string; when no app can handle it, a toast replaces
                // the crash.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                activity.toast("无法打开链接")
            }
        }

        // 输入框对话框 (昵称, at most 20 characters): value is the text entered
        fun inputTitleDialog(activity: Activity, title: String, text: String, callback: ClickConfirmCancel) {
            val editText = EditText(activity)
            // The filter also applies to setText below, so an initial text longer than 20
            // characters is cut to 20.
            editText.filters = arrayOf(InputFilter.LengthFilter(20))
            editText.setText(text)
            editText.setSelection(editText.text.length)
            AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(editText)
                    .setPositiveButton("确定") { _, _ -> callback.clickButton(1, editText.text.toString()) }
                    .setNegativeButton("取消", null)
                    .show()
        }

        // 选择日期 (birthday, not after today): value is "yyyy-MM-dd,<milliseconds of that day>"
        fun initTimePicker(activity: Activity, callback: ClickConfirmCancel) {
            // The current time serves both as the starting date and as the latest date allowed.
            val now = Calendar.getInstance()
            val dialog = DatePickerDialog(activity, { _, year, month, day ->
                val picked = Calendar.getInstance()
                // Clearing first zeroes the time fields, so the millis are local midnight of the
                // picked day. The picker's month is 0-based like Calendar's and passes through as
                // is, so month 0 is shown as "01".
                picked.clear()
                picked.set(year, month, day)
                val shown = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(picked.time)
                callback.clickButton(1, "$shown,${picked.timeInMillis}")
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
            dialog.datePicker.maxDate = now.timeInMillis
            dialog.show()
        }

        // 省市选择: province, then its city; the text view shows "province city"
        fun showPickerView(activity: Activity, provinces: ArrayList<JsonBean>, cities: ArrayList<ArrayList<String>>,
                           areas: ArrayList<ArrayList<ArrayList<String>>>, textView: TextView) {
            // Indices p and c read provinces and cities in parallel, so cities[p] must hold the
            // cities of provinces[p]. The text changes only once a city is chosen.
            AlertDialog.Builder(activity)
                    .setItems(provinces.map { it.name }.toTypedArray()) { _, p ->
                        AlertDialog.Builder(activity)
                                .setItems(cities[p].toTypedArray()) { _, c -> textView.text = "${provinces[p].name} ${cities[p][c]}" }
                                .show()
                    }
                    .show()
        }

        // 把 view 画成图片 (null while it has no size)
        fun getViewBp(view: View): Bitmap? {
            // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out gives
            // null.
            if (view.width <= 0 || view.height <= 0) return null
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        }

        /**
         * 分享: position is the RewardSharedDialog entry, 0 WeChat, 1 WeChat Moments, 2 LINE,
         * 3 Facebook. A picture (viewBitmap) is shared as it is, otherwise title, content and url
         * as text. A share that went out completes the share task on the server.
         */
        fun sharedUtil(activity: Activity, position: Int, data: DataShared?) {
            // A position outside 0 to 3 returns before anything is built.
            val platform = when (position) {
                0 -> SHARE_MEDIA.WEIXIN
                1 -> SHARE_MEDIA.WEIXIN_CIRCLE
                2 -> SHARE_MEDIA.LINE
                3 -> SHARE_MEDIA.FACEBOOK
                else -> return
            }
            if (data == null) return
            val action = ShareAction(activity).setPlatform(platform).setCallback(object : UMShareListener {
                override fun onResult(platform: SHARE_MEDIA) {
                    // The shareDone response body is not read; the request only reports the share.
                    HttpApi.getInstance().httpInterface.shareDone().enqueue(object : BaseCallback<ResponseData<*>>() {
                        override fun onSuccess(response: Response<ResponseData<*>>) {}
                    })
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    activity.toast("分享失败")
                }
            })
            // A picture wins even when title, content or url are also set.
            if (data.viewBitmap != null) {
                action.withMedia(UMImage(activity, data.viewBitmap))
            } else {
                // Null or empty parts are dropped and the rest joined by newlines: title "A",
                // content null and url "u" give "A\nu".
                action.withText(listOf(data.title, data.content, data.url).filter { !it.isNullOrEmpty() }.joinToString("\n"))
            }
            action.share()
        }

        // 支付宝支付: orderInfo is the order string from the server
        fun aliPayUtil(orderInfo: String?, activity: Activity?, callback: ClickConfirmCancel) {
            // payV2 returns only when the payment flow ends, so the call waits. Only resultStatus
            // "9000" counts as success.
            val result = PayTask(activity).payV2(orderInfo, true)
            if (result["resultStatus"] == "9000") callback.clickButton(1, "支付成功") else callback.clickButton(0, "支付失败")
        }

        // 微信支付: payData is the server's order as WxPayInfoBean JSON
        fun wechatPayUtil(activity: Activity?, payData: String?, callback: ClickConfirmCancel) {
            val info = try {
                // Malformed JSON is caught here, and Gson returns null for a null string, so both
                // end as failure below.
                Gson().fromJson(payData, WxPayInfoBean::class.java)
            } catch (e: JsonParseException) {
                null
            }
            // The failure is reported at once and no request is sent.
            if (activity == null || info == null) {
                callback.clickButton(0, "支付失败")
                return
            }
            val req = PayReq()
            // The order's own appid is used when present.
            req.appId = info.appid ?: HttpApi.wechatAppid
            req.partnerId = info.partnerid
            req.prepayId = info.prepayid
            req.packageValue = info.package2
            req.nonceStr = info.noncestr
            req.timeStamp = info.timestamp
            req.sign = info.sign
            // The API is created with HttpApi.wechatAppid. errCode 0 is success and any other code
            // is failure.
            WXAPIFactory.createWXAPI(activity, HttpApi.wechatAppid).sendReq(req, IWXAPIEventHandler { resp ->
                if (resp.errCode == 0) callback.clickButton(1, "支付成功") else callback.clickButton(0, "支付失败")
            })
        }
    }
}
