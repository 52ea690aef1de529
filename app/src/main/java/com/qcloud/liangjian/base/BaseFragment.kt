/*
 * Base fragment that builds its ViewModel when attached, registers with a host BaseActivity,
 * inflates its layout once and reuses that view, runs one-time setup after the activity is
 * created, and only then lets data loading start. Loading is gated by isInit and the visibility
 * hint: isCanLoadData calls beginLoad when visible and stopLoad when hidden after a load. It also
 * offers shared helpers: switching child fragments by hide/show, a confirmed phone call behind a
 * permission request, opening the MQ customer-service chat (initialised on first use), toasts and
 * one reusable loading dialog.
 */
package com.qcloud.liangjian.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.qcloud.liangjian.R
import com.qcloud.liangjian.utils.MQGlideImageLoader
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.dialog.LoadingDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * Function: fragment基类
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    // 是否依然在Fragment中
    open var isInFragment: Boolean = false
    /**
     * Set once initViewAndData has run and cleared in onDestroyView; isCanLoadData does nothing
     * while it is false.
     */
    private var isInit: Boolean = false
    /**
     * Records that beginLoad ran since the view was created, so stopLoad is only called after a
     * load has begun.
     */
    private var isLoad: Boolean = false
    open var mViewModel: VM? = null
    /**
     * Read from shared preferences key "user_type" (default 1) before bindData and initViewAndData
     * run.
     */
    var userType = 1
    /**
     * Last child shown by replaceFragment; it is hidden in the next switch.
     */
    private var mCurrFragment: BaseFragment<*>? = null
    /**
     * Created lazily by startLoadingDialog and set back to null by stopLoadingDialog.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set only by the MQConfig.init callbacks; once true, later chat requests skip initialisation.
     */
    private var isInitMQ: Boolean = false

    /**
     * Null until onCreate; toasts, dialogs and MQ calls read it.
     */
    open var mContext: Context? = null
    /**
     * Kept across onDestroyView, so onCreateView hands back the same View instead of inflating
     * again.
     */
    open var mView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // initViewModel must return a class or the !! throws; the provider scopes the ViewModel to
        // this fragment.
        mViewModel = ViewModelProviders.of(this).get(initViewModel()!!)
        if (activity is BaseActivity<*>) {
            (activity as BaseActivity<*>).addFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isInFragment = true
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false)
        }
        return mView
    }


    /**
     * Runs the setup once per view lifecycle, because onDestroyView resets isInit. isInit must be
     * true before isCanLoadData, which returns early otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isInit) {
            userType = SharedUtil.getInt("user_type", 1)
            bindData()
            initViewAndData()
            isInit = true
            isCanLoadData()
        }
    }

    /**
     * If this arrives before onActivityCreated, isCanLoadData returns at once; the load then
     * starts from onActivityCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }

    override fun onStop() {
        super.onStop()
        // Dismisses and discards the dialog so it does not outlive the visible screen.
        stopLoadingDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
        isLoad = false
    }

    override fun onDetach() {
        super.onDetach()
        isInFragment = false
    }


    protected open fun bindData() {

    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViewModel(): Class<VM>?

    /**
     * 初始化View 以及数据请求
     */
    protected abstract fun initViewAndData()

    /**
     * 开始加载数据
     */
    protected abstract fun beginLoad()

    /**
     * 停止加载数据
     */
    protected open fun stopLoad() {
    }

    /**
     * Example: pager shows the page after setup, so the hint is true, beginLoad runs and isLoad
     * becomes true. When it is swiped away the hint is false, so stopLoad runs. isLoad stays true
     * until onDestroyView.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }

        if (userVisibleHint) {
            beginLoad()
            isLoad = true
        } else {
            if (isLoad) {
                stopLoad()
            }
        }
    }

    /**
     * 替换Fragment
     *
     * @param toFragment
     * @param containerId
     */
    protected open fun replaceFragment(toFragment: BaseFragment<*>?, containerId: Int, isAnim: Boolean) {
        if (toFragment == null) {
            Timber.w("将要替换的fragment不存在")
            return
        }

        // Uses the left/right slide animations when isAnim is true.
        replaceFragment(toFragment, containerId, isAnim, R.anim.left_right_in, R.anim.left_right_out)
    }

    /**
     * 替换Fragment
     *
     * @param toFragment
     * @param containerId
     * @param isAnim
     * @param inAnim
     * @param outAnim
     */
    protected open fun replaceFragment(toFragment: BaseFragment<*>, containerId: Int, isAnim: Boolean, inAnim: Int, outAnim: Int) {
        val transaction = childFragmentManager.beginTransaction()
        if (isAnim) {
            transaction.setCustomAnimations(inAnim, outAnim)
        }

        // The child is tagged by its simple class name.
        val toTag = toFragment::class.java.simpleName
        if (null != mCurrFragment) {
            transaction.hide(mCurrFragment!!)
        }
        // The first switch adds the child; later switches only show it, so the child keeps its
        // state.
        if (!toFragment.isAdded) {
            transaction.add(containerId, toFragment, toTag)
        } else {
            transaction.show(toFragment)
        }
        // Commits even after state has been saved; the change can then be lost on restore.
        transaction.commitAllowingStateLoss()
        mCurrFragment = toFragment
    }

    /**
     * A blank number only shows a toast. Otherwise a dialog shows the number, and the positive
     * button passes it to doCall.
     */
    fun callTel(tel: String?) {
        if (StringUtil.isBlank(tel)) {
            showToast("联系电话为空")
            return
        }
        MaterialDialog.Builder(mContext)
                .titleColorRes(R.color.colorTitle)
                .contentColorRes(R.color.colorTitle)
                .content(tel ?: "")
                .negativeText(R.string.btn_cancel)
                .positiveText(R.string.btn_call)
                .onPositive { dialog, which -> doCall(tel ?: "") }
                .show()
    }

    /**
     * Requests CALL_PHONE and starts an ACTION_CALL with a tel: URI when granted. Refusal shows a
     * toast, and an error toasts its message.
     */
    private fun doCall(tel: String) {
        PermissionsManager(activity as AppCompatActivity)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            val intent = Intent(Intent.ACTION_CALL)
                            val data = Uri.parse("tel:$tel")
                            intent.data = data
                            startActivity(intent)
                        } else {
                            // 显示错误原因
                            showToast(R.string.toast_permission_refuse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        showToast(e.message)
                    }

                    override fun onComplete() {
                    }
                })
    }


    /**
     * 跳转到美恰IM
     */
    fun requestMQPermission() {
        // Needs write-storage permission first. When granted, it opens the chat directly if MQ is
        // already initialised, or initialises it first.
        PermissionsManager(activity as AppCompatActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            if (isInitMQ) {
                                gotoMQ()
                            } else {
                                initMQ()
                            }
                        } else {
                            // 显示错误原因
                            showToast(R.string.toast_write_permission_refuse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        showToast(R.string.toast_init_mq_failure)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Installs the Glide image loader before init. On success it marks MQ ready and opens the
     * chat; on failure it leaves the flag false so the next request tries again.
     */
    private fun initMQ() {
        MQImage.setImageLoader(MQGlideImageLoader())
        MQConfig.init(mContext, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onSuccess(clientId: String) {
                isInitMQ = true
                gotoMQ()
            }

            override fun onFailure(code: Int, message: String) {
                isInitMQ = false
                showToast(R.string.toast_init_mq_failure)
            }
        })
    }

    private fun gotoMQ() {
        startActivity(MQIntentBuilder(mContext).build())
    }

    fun showToast(message: String?) {
        QToast.show(mContext, message)
    }

    fun showToast(@StringRes messageRes: Int) {
        QToast.show(mContext, messageRes)
    }

    fun startLoadingDialog() {
        // Without a context no dialog is built or shown.
        if (mContext != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(mContext!!)
            }
            loadingDialog?.show()
        }
    }

    fun stopLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
        // Always dropped, so the next startLoadingDialog builds a fresh dialog.
        loadingDialog = null
    }
}
