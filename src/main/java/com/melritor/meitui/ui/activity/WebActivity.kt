/*
 * Shows web content in a WebView, loading either a URL or an inline HTML string from the launching
 * intent, and copies each page title the WebView reports into the title bar.
 */
package com.melritor.meitui.ui.activity

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    private var url: String? = null
    private var content: String? = null
    override fun initData() {
        url = intent.getStringExtra("url")
        content = intent.getStringExtra("content")

        // A url extra takes priority, and content is used only when url is absent; with neither
        // extra the WebView stays blank.
        if (url != null) {
            webview.loadUrl(url)
        } else if (content != null) {
            webview.loadData(content, "text/html; charset=UTF-8", null);
        }
    }

    override fun initView() {
        title_img_left.setOnClickListener {
            finish()
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                title_txt.text = title
            }
        }
    }

    override fun getResId(): Int = R.layout.activity_web


}
