/*
 * Lets the user add a new delivery address or edit an existing one, and hands the saved or deleted
 * address back to the opening screen. The optional ADDRESS extra decides edit mode: when it is
 * present, the form is filled in and the toolbar delete button is enabled. The region is picked
 * through a CityPicker that is built on first use and fed province data from the view model.
 * Submitting first runs check(), which copies the trimmed inputs into the activity's fields, and
 * then calls save. The addAddressRes observer builds the returned bean from those same fields, so
 * check() must run before save.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.beans.AreaBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.EditAddressVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.area.CityPicker
import com.qcloud.liangjian.widgets.pop.area.OnCityItemClickListener
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil

import kotlinx.android.synthetic.main.activity_edit_address.*

import timber.log.Timber

/**
 * 添加或编辑地址页面
 */
class EditAddressActivity : BaseActivity<EditAddressVMImpl>() {
    companion object {
        const val EDIT_ADDRESS = 1025

        /**
         * Passing a null address opens the page in add mode, and isClient controls whether the
         * client-address button shows. The result comes back to the caller under request code
         * EDIT_ADDRESS.
         */
        fun openActivityForResult(activity: Activity, address: AddressBean?, isClient:Boolean) {
            val openIntent = Intent(activity, EditAddressActivity::class.java)
            openIntent.putExtra("ADDRESS", address)
            openIntent.putExtra("IS_CLIENT", isClient)
            activity.startActivityForResult(openIntent, EDIT_ADDRESS)
        }
    }

    private var isEdit = false
    private var mDeleteDialog: TipDialog? = null
    private var mCityPicker: CityPicker? = null
    /**
     * Becomes true once a non-empty area list arrives, so later taps on the area field reuse the
     * picker's data instead of loading it again.
     */
    private var isLoadArea = false

    /**
     * These form values are filled by initData or check() and read back by the addAddressRes
     * observer when it builds the returned bean.
     */
    private var addressId = ""
    private var userName = ""
    private var mobilPhone = ""
    private var mProvince: AreaBean? = null
    private var mCity: AreaBean? = null
    private var mDistrict: AreaBean? = null
    /**
     * Holds 1 for the default address and 0 otherwise, kept in step with cb_default.
     */
    private var isDefault: Int = 0
    private var fullAddress = ""

    override fun initViewModel(): Class<EditAddressVMImpl> {
        return EditAddressVMImpl::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_address
    }

    override fun initViewAndData() {
        // Edit mode depends only on whether an AddressBean came with the intent.
        val address = intent?.getSerializableExtra("ADDRESS") as AddressBean?
        isEdit = address != null
        if (intent?.getBooleanExtra("IS_CLIENT",false) == true){
            btn_user_client.visibility = View.VISIBLE
        }else{
            btn_user_client.visibility = View.GONE
        }
        // initView runs after isEdit is set, because the toolbar title and the delete button
        // depend on it.
        initView()

        if (address != null) {
            initData(address)
        }
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listArea?.observe(this, Observer {
            // An empty list leaves isLoadArea false, so the next tap on the area field requests
            // the data again, but the list is still passed to the picker.
            if (it.isNotEmpty()) {
                this@EditAddressActivity.isLoadArea = true
            }
            mCityPicker?.replaceProvince(it)
        })
        mViewModel?.areaError?.observe(this, Observer {
            // Load errors reach the picker only while isRunning is true.
            if (isRunning) {
                mCityPicker?.loadError(it)
            }
        })
        mViewModel?.addAddressRes?.observe(this, Observer {
            stopLoadingDialog()

            Timber.e("addressId = $it")
            // The id comes from the save response, and every other field comes from values
            // captured in check(), not from the views.
            val bean = AddressBean()
            bean.id = it
            bean.province = mProvince?.name
            bean.provinceCode = mProvince?.value
            bean.city = mCity?.name
            bean.cityCode = mCity?.value
            bean.district = mDistrict?.name
            bean.districtCode = mDistrict?.value
            bean.address = fullAddress
            bean.name = userName
            bean.mobile = mobilPhone
            bean.isDefault = isDefault

            val intent = Intent()
            intent.putExtra("SELECT_ADDRESS", bean)
            // IS_DELETE carries isEdit here, so saving an edited address reports true and saving a
            // new one reports false.
            intent.putExtra("IS_DELETE", isEdit)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        mViewModel?.deleteAddress?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
            // The page stays open with only a toast unless the view model marks the delete as
            // handled.
            if (it.isHandle) {
                val intent = Intent()
                intent.putExtra("IS_DELETE", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        // Any toast message also closes the loading dialog, which ends the wait after a failed
        // save or delete.
        mViewModel?.toastValue?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it)
        })
    }

    private fun initView() {
        toolbar.isRightBtn(isEdit)
        if (isEdit) {
            toolbar.setTitleRes(R.string.title_edit_address)
        } else {
            toolbar.setTitleRes(R.string.title_add_address)
        }

        toolbar.onBtnClickListener = object : CustomToolbar.OnBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_right) {
                    showDeleteDialog()
                } else {
                    finish()
                }
            }
        }
        btn_user_client.setOnClickListener {
            SelectAddressActivity.openActivityForResult(this)
        }
        btn_submit.setOnClickListener {
            if (check()) {
                startLoadingDialog()
                // The non-null assertions depend on check() having already rejected a missing
                // province, city or district.
                mViewModel?.save(addressId, userName, mobilPhone, mProvince!!, mCity!!, mDistrict!!, fullAddress, isDefault)
            }
        }
        tv_area.setOnClickListener {
            // The keyboard is hidden first so it does not stay up over the picker.
            if (KeyBoardUtil.isKeyBoardShow(this)) {
                KeyBoardUtil.hideKeybord(this, et_mobile)
            }
            if (mCityPicker == null) {
                initCityPicker()
            }
            // The area list is requested only until one non-empty list has loaded.
            if (!isLoadArea) {
                mViewModel?.loadArea()
            }
            mCityPicker?.show()
        }
        cb_default.setOnCheckedChangeListener { _, isChecked ->
            isDefault = if (isChecked) 1 else 0
        }
    }

    private fun initData(bean: AddressBean) {
        isDefault = bean.isDefault
        // A bean without an id gives an empty addressId, and that value is passed on unchanged to
        // save and delete.
        addressId = if (bean.id == null) {
            ""
        } else {
            bean.id ?: ""
        }
        // The three AreaBeans are rebuilt from the stored names and codes, so resubmitting without
        // opening the picker still passes check().
        val province = AreaBean()
        province.name = bean.province
        province.value = bean.provinceCode
        mProvince = province

        val city = AreaBean()
        city.name = bean.city
        city.value = bean.cityCode
        mCity = city

        val district = AreaBean()
        district.name = bean.district
        district.value = bean.districtCode
        mDistrict = district

        et_receive_man.setText(bean.name)
        et_mobile.setText(bean.mobile)
        tv_area.text = bean.province + bean.city + bean.district
        et_address.setText(bean.address)
        cb_default.isChecked = bean.isDefault == 1
    }

    /**
     * 显示删除地址的对话框
     */
    private fun showDeleteDialog() {
        // The dialog is created on the first request and reused after that. Only the confirm
        // button starts a delete, and other buttons do nothing here.
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.btn_delete)
            mDeleteDialog?.setTipRes(R.string.tip_delete_address)
            mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                override fun onBtnClick(view: View) {
                    if (view.id == R.id.btn_confirm) {
                        startLoadingDialog()
                        mViewModel?.delete(addressId)
                    }
                }
            })
        }
        mDeleteDialog?.show()
    }

    private fun initCityPicker() {
        mCityPicker = CityPicker(this)
        mCityPicker?.onCityItemListener = object : OnCityItemClickListener {
            override fun onSelect(province: AreaBean?, city: AreaBean?, district: AreaBean?) {
                // Null parts add an empty string, so the label joins only the names that exist. A
                // null region is still stored and is caught later by check().
                val address = StringBuffer()
                address.append(province?.name ?: "")
                        .append(city?.name ?: "")
                        .append(district?.name ?: "")
                tv_area.text = address.toString()

                mProvince = province
                mCity = city
                mDistrict = district
            }

            override fun onCancel() {}
        }
        mCityPicker?.onLoadDataListener = object : CityPicker.OnLoadDataListener {
            override fun onLoad() {
                // The picker's reload request clears the flag and asks the view model for the area
                // list again.
                this@EditAddressActivity.isLoadArea = false
                mViewModel?.loadArea()
            }
        }
    }

    /**
     * The fields are overwritten as a side effect even when validation fails. The checks run in
     * order and stop at the first failure, so a blank name is reported before a bad phone number.
     */
    private fun check(): Boolean {
        userName = et_receive_man.text?.toString()?.trim() ?: ""
        mobilPhone = et_mobile.text?.toString()?.trim() ?: ""
        fullAddress = et_address.text?.toString()?.trim() ?: ""

        if (StringUtil.isBlank(userName)) {
            showToast(R.string.hint_input_receive_name)
            return false
        }
        if (StringUtil.isBlank(mobilPhone)) {
            showToast(R.string.hint_input_receive_mobile)
            return false
        }
        // The phone format is checked only after the field is known to be non-blank.
        if (!ValidateUtil.isMobilePhone(mobilPhone)) {
            showToast("请输入正确的手机号码")
            return false
        }
        if (mProvince == null) {
            showToast("请选择省")
            return false
        }
        if (mCity == null) {
            showToast("请选择市")
            return false
        }
        if (mDistrict == null) {
            showToast("请选择区")
            return false
        }
        if (StringUtil.isBlank(fullAddress)) {
            showToast(R.string.hint_input_full_address)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A chosen client address is passed back unchanged as this page's own result, skipping the
        // form entirely.
        if (data!=null && resultCode == Activity.RESULT_OK) {
            // 选择客户地址后直接把结果返回给上一页
            if (requestCode == SelectAddressActivity.SELECT_ADDRESS) {
                setResult(Activity.RESULT_OK,data)
                finish()
            }
        }
    }
}
