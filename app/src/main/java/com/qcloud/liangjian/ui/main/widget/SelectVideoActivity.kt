/*
 * Shows the device's videos in a three-column grid and returns the path of the chosen one to the
 * activity that opened it for a result. Refreshing calls the view model's loadData. bindData
 * observes listVideo to fill the adapter or show the empty view, and observes errorValue to show a
 * handled error or a toast. Tapping a cell's holder plays the video, while an item click checks
 * its duration and size. Only a video within both limits is sent back as RESULT_OK with the
 * "SELECT_VIDEO" extra.
 */
package com.qcloud.liangjian.ui.main.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.SelectVideoAdapter
import com.qcloud.liangjian.base.BaseAndroidActivity
import com.qcloud.liangjian.beans.VideoBean
import com.qcloud.liangjian.ui.main.viewmodel.impl.SelectVideoVMImpl
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.refresh.api.RefreshLayout
import com.qcloud.qclib.refresh.listener.OnRefreshListener
import com.qcloud.qclib.video.QcloudVideoActivity

import kotlinx.android.synthetic.main.activity_pull_refresh.*

import timber.log.Timber

/**
 * 视频列表界面
 */
class SelectVideoActivity : BaseAndroidActivity<SelectVideoVMImpl>() {

    private var mAdapter: SelectVideoAdapter? = null

    companion object {
        /**
         * 打开视频选择界面
         *
         * @param activity activity
         * @param code 返回码
         */
        fun openActivityForResult(activity: Activity, code: Int) {
            val intent = Intent(activity, SelectVideoActivity::class.java)
            activity.startActivityForResult(intent, code)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pull_refresh
    }

    override fun initViewModel(): Class<SelectVideoVMImpl> {
        return SelectVideoVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
        // The refresh listener is registered in initView, so the automatic refresh here ends in
        // loadData.
        pull_refresh.autoRefresh()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listVideo?.observe(this, Observer {
            // The refresh indicator stops before the emptiness check, so it stops on both the
            // empty and the non-empty path.
            pull_refresh.finishRefresh()
            if (it.isNotEmpty()) {
                layout_empty.showContent()
                mAdapter?.replaceList(it)
            } else {
                layout_empty.setEmptyText("暂无视频数据")
                layout_empty.showEmpty()
            }
        })
        mViewModel?.errorValue?.observe(this, Observer {
            // A handled error is shown in the empty layout in place of the list. Any other error
            // only closes the loading dialog and shows a toast.
            if (it.isHandle) {
                pull_refresh.finishRefresh()
                layout_empty.setEmptyText(it.message)
                layout_empty.showEmpty()
            } else {
                stopLoadingDialog()
                showToast(it.message)
            }
        })
    }

    private fun loadData() {
        mViewModel?.loadData()
    }

    private fun initView() {
        toolbar.setTitleRes(R.string.title_select_video)
        // Load-more is off, so every refresh reloads the whole list in one request.
        pull_refresh.setEnableLoadMore(false)
        pull_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        mAdapter = SelectVideoAdapter(this)
        list_content.layoutManager = GridLayoutManager(this, 3)
        // The item spacing uses the same span count of 3 as the grid layout manager.
        RecyclerViewUtil.addGirdItemDecoration(list_content, 3, R.dimen.item_margin)
        list_content.adapter = mAdapter
        // The holder click plays a preview, and the separate item click below makes the selection.
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<VideoBean> {
            override fun onHolderClick(view: View, t: VideoBean, position: Int) {
                startPlay(t.path ?: "", t.title ?: "")
            }
        })

        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's mList, and each element is cast to VideoBean.
                val videoBean = mAdapter!!.mList[position] as VideoBean
                Timber.e("duration = ${videoBean.duration}, size = ${videoBean.size}")
                // Either limit rejects the video. For example, a 40 MiB file gives 40 > 30, so the
                // dialog is shown even when the duration is within 15500.
                if (videoBean.duration > 15500 || videoBean.size / 1024 / 1024 > 30) {
                    showToBig()
                } else {
                    //回显示操作
                    val intent = Intent()
                    // The caller reads the chosen path from this extra after RESULT_OK.
                    intent.putExtra("SELECT_VIDEO", videoBean.path)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        // The layout starts in its content state, and the empty view appears only after an empty
        // result or a handled error.
        layout_empty.showContent()
    }

    private fun showToBig() {
        MaterialDialog.Builder(this)
                .title(R.string.tip_title)
                .titleColorRes(R.color.colorTitle)
                .content(R.string.tip_video_to_big)
                .contentColorRes(R.color.colorSubTitle)
                .positiveText(R.string.btn_ok)
                .show()
    }

    /**
     * 开始播放视频
     * @param path 视频地址
     * @param name 视频文件名称
     */
    private fun startPlay(path: String, name: String) {
        QcloudVideoActivity.openActivity(this, path, "", name, 4, false)
    }
}
