/*
 * Shows a title and either a remote page or an HTML string in a WebView; both arrive as Intent
 * extras set by openActivity. initViewAndData configures the WebView and the pull-refresh layout
 * first, then chooses how to load by whether the content starts with "http". After each page load
 * finishes, the client injects a script that shrinks images to the page width. onDestroy detaches
 * and clears the WebView before destroying it.
 */
package com.qcloud.liangjian.ui.main.widget

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.main.viewmodel.impl.WebVMImpl
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_web.*

import timber.log.Timber

class WebActivity : BaseActivity<WebVMImpl>() {

    companion object {

        /**
         * The extra keys "TITLE" and "CONTENT" must match the ones read in initViewAndData;
         * content may be a URL or raw HTML.
         */
        fun openActivity(context: Context, title: String, content: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("CONTENT", content)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): Class<WebVMImpl> {
        return WebVMImpl::class.java
    }

    /**
     * Settings and the client are applied before any load, so the first page already runs with
     * JavaScript and the image-resizing client.
     */
    override fun initViewAndData() {
        initWebView()
        initPullRefresh()
        val title = intent?.getStringExtra("TITLE")
        toolbar.setTitleText(title ?: "网页协议")
        //内容，如果是链接，则刷新链接；如果是内容，则直接加载内容
        val content = intent?.getStringExtra("CONTENT") ?: ""
        if (content.startsWith("http")) {
            refreshUrl(content)
        } else {
            refreshContent(content)
        }
        layout_empty.showContent()
    }

    private fun initWebView() {
        // JavaScript must be on for the javascript: URL in resetImage to run.
        web_view.settings.javaScriptEnabled = true
        web_view.settings.setSupportZoom(true)
        web_view.settings.blockNetworkImage = false
        web_view.settings.domStorageEnabled = true // 开启 DOM storage API 功能
        web_view.settings.databaseEnabled = true  //开启 database storage API 功能
        web_view.settings.setAppCacheEnabled(true)  //开启 Application Caches 功能
        web_view.webViewClient = MyWebViewClient()
    }

    private fun initPullRefresh() {
        pull_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pull_refresh.finishRefresh()
            }
        })
        // The listener above only ends the refresh; it does not reload the WebView.
        pull_refresh.autoRefresh()
    }

    /**
     * 刷新内容
     *
     * @param content String
     */
    private fun refreshContent(content: String) {
        layout_empty.showContent()
        // With a null base URL, the string is rendered as UTF-8 HTML with no page origin.
        web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    }

    /**
     * 刷新文章内容
     */
    private fun refreshUrl(url: String) {
        layout_empty.showContent()
        Timber.e("webUrl = " + url)
        web_view.loadUrl(url)
    }

    /**
     * 重置网页图片大小
     */
    private fun resetImage() {
        // Gives every img a 100% max width and auto height, so wide images fit the view and keep
        // their aspect ratio.
        web_view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}})()")
    }

    override fun onDestroy() {
        if (web_view != null) {
            // The WebView is detached from its layout before it is cleared and destroyed.
            val parent: ViewGroup = web_view.parent as ViewGroup
            parent.removeAllViews()
            web_view.removeAllViews()
            web_view.clearCache(true)
            web_view.clearHistory()
            web_view.clearFormData()
            web_view.destroy()
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * Runs for URL loads and for HTML strings alike, so images are resized in both cases.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            resetImage()
        }
    }
}
