/*
 * Loads the registration protocol through the view model and renders it as HTML in a WebView, with
 * pull-to-refresh and a retry button both repeating the same request. Results come only through
 * the errorValue observer: a handled result carries the protocol text in its message and is shown,
 * and any other result shows its message as an error. After each page finishes loading, the
 * WebViewClient runs a script that fits images to the view width. onDestroy detaches and clears
 * the WebView before destroying it.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.ProtocolVMImpl
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_web.*

class ProtocolActivity : BaseActivity<ProtocolVMImpl>() {
    companion object {
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, ProtocolActivity::class.java))
        }
    }

    override fun initViewModel(): Class<ProtocolVMImpl>? {
        return ProtocolVMImpl::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initViewAndData() {
        initWebView()
        initPullRefresh()
        toolbar.setTitleText(getString(R.string.title_register_protocol))
        getData()
    }

    // Shared by the first load, retry and pull-to-refresh; the loading state stays up until the
    // errorValue observer switches to content or error.
    private fun getData() {
        layout_empty.showLoading()
        mViewModel?.getProtocol()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.errorValue?.observe(this, Observer {
            // Stops the pull spinner for both outcomes, since a refresh also ends up here.
            pull_refresh.finishRefresh()
            if (it.isHandle) {
                refreshContent(it.message)
                layout_empty.showContent()
            } else {
                layout_empty.setErrorText(it.message)
                layout_empty.showError()
            }
        })
    }

    private fun initWebView() {
        web_view.settings.setJavaScriptEnabled(true)
        web_view.settings.setSupportZoom(true)
        web_view.settings.setBlockNetworkImage(false)
        web_view.settings.setDomStorageEnabled(true)
        web_view.settings.setDatabaseEnabled(true)
        web_view.settings.setAppCacheEnabled(true)
        web_view.setWebViewClient(MyWebViewClient())

        layout_empty.setRetryListener(View.OnClickListener {
            getData()
        })
    }

    private fun initPullRefresh() {
        pull_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
    }

    private fun refreshContent(content: String) {
        layout_empty.showContent()
        // The protocol arrives as an HTML string rather than a URL, so it is loaded as inline data
        // with no base URL.
        web_view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        web_view.settings.apply {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
    }

    // Scales every image in the page to fit the view width
    private fun resetImage() {
        val js = "javascript:(function(){var objs = document.getElementsByTagName('img');" +
                " for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}" +
                "})()"
        web_view.loadUrl(js)
    }

    private inner class MyWebViewClient : WebViewClient() {

        /**
         * Runs on every finished load, so each newly rendered protocol gets its images scaled.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            resetImage()
        }
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before destroy, so the destroyed view is no
        // longer attached to the layout.
        if (web_view != null) {
            (web_view.parent as ViewGroup).removeAllViews()
            web_view.removeAllViews()
            web_view.clearCache(true)
            web_view.clearHistory()
            web_view.clearFormData()
            web_view.destroy()
        }
        super.onDestroy()
    }
}
