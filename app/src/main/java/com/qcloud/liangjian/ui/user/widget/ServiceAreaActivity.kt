/*
 * Lets the user build a list of service areas, starting from comma-joined names and codes passed
 * in by the caller. Entries are added through a city picker that is created on first use and
 * removed after a confirm dialog. The picker's area data comes from the view model's LiveData,
 * observed in bindData; isLoadArea stops loadArea from running again once a non-empty list has
 * arrived. On confirm, the adapter's rows are joined back into comma-separated code and name
 * strings and returned as the result under the same two keys used for input.
 */
package com.qcloud.liangjian.ui.user.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.ServiceAreaAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.liangjian.beans.KeyValueBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.ServiceAreaVMImpl
import com.qcloud.liangjian.widgets.pop.area.CityPicker
import com.qcloud.liangjian.widgets.pop.area.OnCityItemClickListener
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.materialdesign.enums.DialogAction
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_service_area.*

import timber.log.Timber

class ServiceAreaActivity : BaseActivity<ServiceAreaVMImpl>() {

    companion object {
        const val KEY_AREA_NAME = "AREA_NAME"
        const val KEY_AREA_CODE = "AREA_CODE"

        /**
         * Both strings are comma-separated, with codes and names in matching order, because
         * disposePreData splits them back into rows by index.
         */
        fun openActivityForResult(activity: Activity, code: Int, areaName: String, areaCode: String) {
            val intent = Intent(activity, ServiceAreaActivity::class.java)
            intent.putExtra(KEY_AREA_NAME, areaName)
            intent.putExtra(KEY_AREA_CODE, areaCode)
            activity.startActivityForResult(intent, code)
        }
    }

    private var mAdapter: ServiceAreaAdapter? = null
    private var mCityPicker: CityPicker? = null
    /**
     * Becomes true once a non-empty area list is delivered, so the add button stops requesting the
     * data again.
     */
    private var isLoadArea: Boolean = false

    private var areaCode: String = ""
    private var areaName: String = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_service_area
    }

    override fun initViewModel(): Class<ServiceAreaVMImpl>? {
        return ServiceAreaVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
        disposePreData()
    }

    override fun bindData() {
        super.bindData()

        // 地区数据源
        mViewModel?.listArea?.observe(this, Observer {
            // An empty list leaves the flag false, so the next tap on add retries the load.
            if (it.isNotEmpty()) isLoadArea = true
            mCityPicker?.replaceProvince(it)
        })

        // 加载地区数据出错
        mViewModel?.areaError?.observe(this, Observer {
            if (isRunning)
                mCityPicker?.loadError(it)
        })
    }

    private fun initView() {
        mAdapter = ServiceAreaAdapter(this)
        list_area.layoutManager = LinearLayoutManager(this)
        list_area.adapter = mAdapter
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<KeyValueBean> {
            override fun onHolderClick(view: View, bean: KeyValueBean, position: Int) {
                if (view.id == R.id.iv_cancel) {
                    showDelete(bean, position)
                }
            }
        })

        btn_add.setOnClickListener {
            // The picker and its listeners are set up only on the first tap.
            if (null == mCityPicker)
                initCityPicker()

            // The load is only requested here; the picker is filled later, when listArea emits and
            // replaceProvince runs.
            if (!isLoadArea) mViewModel?.loadArea()
            mCityPicker?.show()
        }

        btn_confirm.setOnClickListener {
            if (check()) {
                val intent = Intent()
                intent.putExtra(KEY_AREA_CODE, areaCode)
                intent.putExtra(KEY_AREA_NAME, areaName)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun disposePreData() {
        val preAreaName = intent?.getStringExtra(KEY_AREA_NAME)
        val preAreaCode = intent?.getStringExtra(KEY_AREA_CODE)
        val preDatas = mutableListOf<KeyValueBean>()

        // Rows are built only when both extras are non-blank.
        if (StringUtil.isNotBlank(preAreaName) && StringUtil.isNotBlank(preAreaCode)) {
            val codeArr = StringUtil.split2List(preAreaCode, ",")
            val nameArr = StringUtil.split2List(preAreaName, ",")
            // The row count follows the codes, and a missing name becomes empty: codes "a,b" with
            // names "x" give rows a→x and b→"".
            val size = codeArr.size

            for (i in 0 until size) {
                val bean = KeyValueBean()
                bean.key = codeArr[i]
                bean.value = if (i < nameArr.size) nameArr[i] else ""
                preDatas.add(bean)
            }
        }

        // The list is replaced even when preDatas is empty, so invalid extras leave no rows.
        mAdapter?.replaceList(preDatas)
    }


    private fun initCityPicker() {
        // 地址选择器
        mCityPicker = CityPicker(this)
        mCityPicker?.onCityItemListener = object : OnCityItemClickListener {
            override fun onCancel() {

            }

            override fun onSelect(province: AreaBean?, city: AreaBean?, district: AreaBean?) {
                val provinceCode = province?.value ?: ""
                val provinceName = province?.name ?: ""
                val cityCode = city?.value ?: ""
                val cityName = city?.name ?: ""
                val districtCode = district?.value ?: ""
                val districtName = district?.name ?: ""

                // Joins the three codes with slashes, and a null level leaves an empty segment,
                // e.g. "11/1101/". This string is the key used for the duplicate check below.
                val areaCode = "$provinceCode/$cityCode/$districtCode"

                // An identical slash key is rejected with a toast instead of being added a second
                // time.
                if (null == mAdapter || mAdapter!!.isInList(areaCode)) {
                    showToast("该服务区域已经添加了")
                } else {
                    val area = KeyValueBean()
                    area.key = areaCode
                    area.value = "$provinceName$cityName$districtName"
                    mAdapter?.addBeanAtEnd(area)
                }
            }
        }

        mCityPicker?.onLoadDataListener = object : CityPicker.OnLoadDataListener {
            override fun onLoad() {
                // Clears the flag so that btn_add will not skip loading again if this reload
                // fails.
                isLoadArea = false
                mViewModel?.loadArea()
            }

        }
    }


    /**
     * Returns false with a hint when there are no rows. Otherwise it fills the areaCode and
     * areaName fields that btn_confirm puts into the result right after, e.g. two rows give
     * "k1,k2" and "n1,n2".
     */
    private fun check(): Boolean {
        if ((mAdapter?.itemCount ?: 0) <= 0) {
            showToast(R.string.hint_select_server_area)
            return false
        }

        val codeList = mutableListOf<String>()
        val nameList = mutableListOf<String>()

        val datas = mAdapter?.mList ?: mutableListOf()
        datas.forEach {
            // Null keys or values become empty strings so the code and name lists keep the same
            // length and order.
            codeList.add(it.key ?: "")
            nameList.add(it.value ?: "")
        }

        areaCode = StringUtil.combineList(codeList, ",")
        areaName = StringUtil.combineList(nameList, ",")

        Timber.e("选择的区域： $areaCode, $areaName")

        return true
    }

    private fun showDelete(area: KeyValueBean, position: Int) {
        val builder = MaterialDialog.Builder(this)
        builder.title(R.string.tip_title)
                .titleColorRes(R.color.colorTitle)
        builder.content(getString(R.string.tip_delete_service_area, area.value))
                .contentColorRes(R.color.colorSubTitle)
        builder.negativeText(R.string.btn_cancel)
        builder.positiveText(R.string.btn_confirm)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Removes the row by the position passed at click time, not by matching
                        // the bean.
                        mAdapter?.remove(position)
                    }
                })
        builder.show()
    }

}
