/*
 * Backs a work-order detail screen: loadData fetches the order for id, publishes it to
 * detailValue, caches its type, service type, upkeep type, car fields and upkeepPlanId here, then
 * builds the action button list. Each action method sends a request through mModule and reports
 * back through its own LiveData as a LoadResBean, with isHandle true on success and false on
 * error. Set id before calling any method that sends it. Load failures go to errorValue from
 * BaseViewModel, not to the per-action results.
 */
package com.qcloud.liangjian.ui.order.viewmodel.impl

import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.BtnBean
import com.qcloud.liangjian.beans.EngineerBean
import com.qcloud.liangjian.beans.WorkOrderDetailBean
import com.qcloud.liangjian.module.IWorkOrderModule
import com.qcloud.liangjian.ui.order.viewmodel.IDetailVM
import com.qcloud.qclib.base.module.ModuleCallback
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.BaseResponse
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.beans.ReturnDataBean
import org.json.JSONObject

class DetailVMImpl : BaseViewModel(), IDetailVM {

    /**
     * Obtained once from the base class; every request in this class goes through this module.
     */
    private val mModule: IWorkOrderModule = getModule(IWorkOrderModule::class.java)

    val detailValue = MutableLiveData<WorkOrderDetailBean>()
    val listEngineer = MutableLiveData<List<EngineerBean>>()      //工程师列表

    /**
     * One result per action, written only from that action's callbacks; sendEngineerRes below is
     * written by both sendEngineer and updateEngineer.
     */
    val receiveRes = MutableLiveData<LoadResBean>()
    val grabRes = MutableLiveData<LoadResBean>()
    val sendEngineerRes = MutableLiveData<LoadResBean>()
    val startServerRes = MutableLiveData<LoadResBean>()
    val updateBookTimeRes = MutableLiveData<LoadResBean>()
    val pendingOrderRes = MutableLiveData<LoadResBean>()

    val editCarRes = MutableLiveData<LoadResBean>()

    val listBtn = MutableLiveData<List<BtnBean>>()                //相关按钮

    /**
     * Copied from the last successful detail load; null before that or when the response has none.
     */
    var upkeepPlanId: String? = null

    /**
     * Work order id sent with every request except loadEngineer and editDevice; empty until the
     * caller sets it.
     */
    var id: String = ""

    /**
     * Defaults stay in place when the response leaves the matching field null, e.g. a detail with
     * type null keeps type at 2.
     */
    var type: Int = 2
    var serverType: Int = 1
    var orderType: Int = 1
    /**
     * Reset to an empty string on each successful load when the bean's getter returns null.
     */
    var carNo: String = ""
    var brand: String = ""
    var modelNo: String = ""

    override fun loadData() {

        mModule.detail(id).enqueue(object : ModuleCallback<BaseResponse<WorkOrderDetailBean>>() {
            override fun onSuccess(t: BaseResponse<WorkOrderDetailBean>) {
                if (t.data != null) {
                    detailValue.value = t.data
                    // The Elvis fallback keeps the current value instead of clearing it.
                    type = t.data?.type?:type
                    serverType = t.data?.serviceType?:serverType
                    orderType = t.data?.upkeepType?:orderType
                    carNo = t.data?.getCarNo()?:""
                    brand = t.data?.getBrandName()?:""
                    modelNo = t.data?.getModelNo()?:""
                    upkeepPlanId = t.data?.upkeepPlanId

                    // Runs after the cached fields are updated; the null check above makes the
                    // non-null assertion hold.
                    initBtnList(t.data!!)
                } else {
                    // Detail load failures set isHandle true, while engineer list failures below
                    // use false.
                    errorValue.value = LoadResBean.builder().isHandle(true).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(true).message(message).build()
            }
        })
    }

    override fun loadEngineer() {
        mModule.getEngineer().enqueue(object : ModuleCallback<BaseResponse<ReturnDataBean<EngineerBean>>>() {
            override fun onSuccess(t: BaseResponse<ReturnDataBean<EngineerBean>>) {
                // Only a missing list counts as a failure; an empty list is published as is.
                if (t.data?.list != null) {
                    listEngineer.value = t.data?.list?: ArrayList()
                } else {
                    errorValue.value = LoadResBean.builder().isHandle(false).message("哎呀，加载失败了").build()
                }
            }

            override fun onError(status: Int, message: String) {
                errorValue.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun receiveOrder() {
        mModule.receiveOrder(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                receiveRes.value = LoadResBean.builder().isHandle(true).message("接单成功").build()
            }

            override fun onError(status: Int, message: String) {
                receiveRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun grabOrder() {
        mModule.grabOrder(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                grabRes.value = LoadResBean.builder().isHandle(true).message("抢单成功").build()
            }

            override fun onError(status: Int, message: String) {
                grabRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * A null engineerId is sent as an empty string.
     */
    override fun sendEngineer(engineerId: String?) {
        mModule.sendEngineer(id, engineerId ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                sendEngineerRes.value = LoadResBean.builder().isHandle(true).message("分配工程师成功").build()
            }

            override fun onError(status: Int, message: String) {
                sendEngineerRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun updateEngineer(engineerId: String?) {
        mModule.updateEngineer(id, engineerId ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // Reports into sendEngineerRes, so observers of that field see both assign and
                // update outcomes and must tell them apart by message.
                sendEngineerRes.value = LoadResBean.builder().isHandle(true).message("更新工程师成功").build()
            }

            override fun onError(status: Int, message: String) {
                sendEngineerRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun startServer() {
        mModule.startServer(id).enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                startServerRes.value = LoadResBean.builder().isHandle(true).message("开始服务成功").build()
            }

            override fun onError(status: Int, message: String) {
                startServerRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun updateBookTime(time: String?) {
        mModule.updateBookTime(id, time ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                // On success the message is the time argument as given, not fixed text, while a
                // null time was sent to the server as an empty string.
                updateBookTimeRes.value = LoadResBean.builder().isHandle(true).message(time).build()
            }

            override fun onError(status: Int, message: String) {
                updateBookTimeRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    override fun pendingOrder(time: String?) {
        mModule.pendingOrder(id, time ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                pendingOrderRes.value = LoadResBean.builder().isHandle(true).message("挂单成功").build()
            }

            override fun onError(status: Int, message: String) {
                pendingOrderRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * Identifies the device by equipmentId rather than id; every null argument is sent as an empty
     * string.
     */
    override fun editDevice(equipmentId: String?, carNo: String?, brandName: String?, modelNo: String?) {
        mModule.editDevice(equipmentId ?: "", carNo ?: "", brandName ?: "", modelNo ?: "").enqueue(object : ModuleCallback<BaseResponse<JSONObject>>() {
            override fun onSuccess(t: BaseResponse<JSONObject>) {
                editCarRes.value = LoadResBean.builder().isHandle(true).message("编辑成功").build()
            }

            override fun onError(status: Int, message: String) {
                editCarRes.value = LoadResBean.builder().isHandle(false).message(message).build()
            }
        })
    }

    /**
     * Builds the buttons in a fixed order: contact support is always first, then one button per
     * enabled flag in the order checked below. bgType is 1 for contact support, 2 for the assign,
     * change, pending and service-info buttons, and 3 for the receive, grab, start, finish, check
     * and evaluation buttons.
     */
    private fun initBtnList(bean: WorkOrderDetailBean) {
        val list = ArrayList<BtnBean>()
        val btn1 = BtnBean()
        btn1.type = 1
        btn1.name = "联系客服"
        btn1.bgType = 1
        list.add(btn1)

        if (bean.distributionEngineerAble) {
            val btn = BtnBean()
            btn.type = 2
            btn.name = "分配工程师"
            btn.bgType = 2
            list.add(btn)
        }

        if (bean.updateEngineerAble) {
            val btn = BtnBean()
            btn.type = 3
            btn.name = "更改工程师"
            btn.bgType = 2
            list.add(btn)
        }

        if (bean.restOrderAble) {
            val btn = BtnBean()
            btn.type = 4
            btn.name = "挂单"
            btn.bgType = 2
            list.add(btn)
        }

        if (bean.executeInfoAble) {
            val btn = BtnBean()
            btn.type = 5
            btn.name = "服务情况"
            btn.bgType = 2
            list.add(btn)
        }

        if (bean.acceptOrderAble) {
            val btn = BtnBean()
            btn.type = 6
            btn.name = "接单"
            btn.bgType = 3
            list.add(btn)
        }

        if (bean.grabOrderAble) {
            val btn = BtnBean()
            btn.type = 7
            btn.name = "抢单"
            btn.bgType = 3
            list.add(btn)
        }

        if (bean.serviceStartAble) {
            val btn = BtnBean()
            btn.type = 9
            btn.name = "开始服务"
            btn.bgType = 3
            list.add(btn)
        }

        if (bean.finishAble) {
            val btn = BtnBean()
            btn.type = 10
            btn.name = "服务完成"
            btn.bgType = 3
            list.add(btn)
        }

        if (bean.checkAble) {
            val btn = BtnBean()
            // The check button gets type 12 only for orders of type 3, and type 13 for any other
            // type.
            if (bean.type == 3) {
                btn.type = 12
                btn.name = "设备验收"
            } else {
                btn.type = 13
                btn.name = "设备回收"
            }
            btn.bgType = 3
            list.add(btn)
        }

        if (bean.lookEvaluateAble) {
            val btn = BtnBean()
            btn.type = 11
            btn.name = "查看评价"
            btn.bgType = 3
            // Shown whenever the flag is set, but enabled only when an evaluation exists.
            btn.enable = bean.hasEvaluate
            list.add(btn)
        }

        //按按钮数量插入占位条目
        when (list.size) {
            1 -> {
                //只有一个占位两个条目
                var basic = BtnBean()
                basic.type = 0
                basic.name = ""
                basic.bgType = -1
                // The same placeholder instance is inserted twice, so both entries refer to one
                // object.
                list.add(0, basic)
                list.add(0, basic)
            }
            2 -> {
                //占位一个
                var basic = BtnBean()
                basic.type = 0
                basic.name = ""
                basic.bgType = -1
                list.add(0, basic)
            }

            4 -> {
                //占位两个
                var basic = BtnBean()
                basic.type = 0
                basic.name = ""
                basic.bgType = -1
                // Inserting at 3 and then 4 pushes the fourth real button to index 5.
                list.add(3, basic)
                list.add(4, basic)
            }

            5 -> {
                //占位一个
                var basic = BtnBean()
                basic.type = 0
                basic.name = ""
                basic.bgType = -1
                list.add(3, basic)
            }
        }

        // Published once, after padding, so observers never see an unpadded list.
        listBtn.value = list
    }
}
