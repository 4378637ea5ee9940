/*
 * Turns Retrofit's onResponse/onFailure pair into onSuccess/onError for bodies wrapped in
 * ResponseData. Each screen overrides onSuccess and may override onError, whose default toasts the
 * message.
 */
package com.melritor.meitui.retrofit

import com.galmelix.frame.utils.ToastUtils
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.ui.Util.MyLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base for callbacks whose body type T is a ResponseData. Transport failures, HTTP error statuses
 * and non-zero codes go to onError; subclasses see only code-0 responses.
 */
abstract class BaseCallback<T> : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        val responseData = ResponseData<T>()
        responseData.msg = "网络连接超时,请检查网络"
        onError(responseData)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // The cast assumes T is a ResponseData. Its code then picks the handler: code 0
            // reaches onSuccess, while code 3 goes to onError with the server's own msg.
            val responseData: ResponseData<*> = response.body() as ResponseData<*>
            MyLog.e("responseData code==" + responseData.code + ",data==" + responseData.data + " ,msg==" + responseData.msg)
            if (responseData.code != 0) {
                onError(responseData)
            } else {
                onSuccess(response)
            }
        } else {
            // Only msg is set here, built from the HTTP status (for example, a 404 ends in
            // "(404)"), so code and data keep their defaults.
            val responseData = ResponseData<T>()
            responseData.msg = "请求失败(" + response.code() + ")"
            onError(responseData)
        }
    }

    abstract fun onSuccess(response: Response<T>)

    open fun onError(responseData: ResponseData<*>) {
        ToastUtils.showToast(responseData.msg ?: "")
    }
}
