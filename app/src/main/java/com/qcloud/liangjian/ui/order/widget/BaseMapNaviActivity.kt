/*
 * Hosts an AMap navigation view and runs a driving navigation from it. During view setup the saved
 * state is handed to map_view, the AMapNavi instance is fetched and this activity is registered as
 * its listener. When navigation init succeeds, a driving route is calculated from mStartList
 * through mWayPointList to mEndList, and a successful result starts navigation at once. Subclasses
 * must fill the point lists before the init-success callback arrives. Route failures show a dialog
 * that closes the activity, and most other callbacks only log.
 */
package com.qcloud.liangjian.ui.order.widget

import android.os.Bundle

import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.autonavi.tbt.TrafficFacilityInfo
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.utils.NaviErrorUtil
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.toast.QToast

import kotlinx.android.synthetic.main.activity_navigation.*

import timber.log.Timber

/**
 * Implements both the view listener and the navigation listener, so one instance receives touch
 * events from map_view and route and guidance events from mAMapNavi.
 */
abstract class BaseMapNaviActivity<VM : BaseViewModel> : BaseActivity<VM>(),
    AMapNaviViewListener, AMapNaviListener {

    var mAMapNavi: AMapNavi? = null
    /**
     * Kept so initMapNaviView can pass the restored state to map_view; it is assigned only after
     * super.onCreate has returned.
     */
    private var mSavedInstanceState: Bundle? = null
    var mToolbar: CustomToolbar? = null

    /**
     * Read by calculateDriveRoute in onInitNaviSuccess, together with mEndList and mWayPointList,
     * and emptied in onDestroy.
     */
    val mStartList: MutableList<NaviLatLng> = ArrayList()
    val mEndList: MutableList<NaviLatLng> = ArrayList()
    /**
     * Declared var, unlike the start and end lists, so a subclass can swap in a whole new waypoint
     * list; an empty list means a route with no stops.
     */
    var mWayPointList: MutableList<NaviLatLng> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_navigation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
    }

    override fun initViewAndData() {
        mToolbar = findViewById(R.id.toolbar)

        // The view is set up before the navi instance, so map_view already has its state and
        // listener when navigation callbacks begin.
        initMapNaviView()
        initAMapNavi()
    }

    override fun onResume() {
        super.onResume()
        map_view?.onResume()
    }

    private fun initMapNaviView() {
        map_view?.onCreate(mSavedInstanceState)
        map_view?.setAMapNaviViewListener(this)
    }

    private fun initAMapNavi() {
        // Without the listener registration below, none of the navigation callbacks reach this
        // activity, so no route is ever calculated.
        mAMapNavi = AMapNavi.getInstance(this)
        if (mAMapNavi != null) {
            //需要实现AMapNaviListener的接口。
            mAMapNavi?.addAMapNaviListener(this)
        }
    }

    /**
     * 显示错误提示。
     * @param tip 内容
     */
    fun showErrorDialog(tip: String) {
        // The single button finishes the activity, so after an error the user can only leave the
        // screen.
        MaterialDialog.Builder(this)
            .titleColorRes(R.color.colorTitle)
            .contentColorRes(R.color.colorSubTitle)
            .title(R.string.tip_title)
            .content(tip)
            .positiveText(R.string.btn_back)
            .onPositive { _, _ ->
                finish()
            }
            .show()
    }

    /**
     * 退出提示框。
     */
    fun showExitDialog() {
        // Confirm finishes the activity; cancel has no handler, so navigation keeps running.
        MaterialDialog.Builder(this)
            .titleColorRes(R.color.colorTitle)
            .contentColorRes(R.color.colorSubTitle)
            .title(R.string.tip_title)
            .content(R.string.tip_exit_navigate)
            .positiveText(R.string.btn_confirm)
            .onPositive { _, _ ->
                finish()
            }.negativeText(R.string.btn_cancel).show()
    }

    //AMapNaviViewListener
    override fun onNaviTurnClick() {
        //转弯view的点击回调
        Timber.i("转弯view的点击回调")
    }

    override fun onNextRoadClick() {
        //下一个道路View点击回调
        Timber.i("下一个道路View点击回调")
    }

    override fun onScanViewButtonClick() {
        //全览按钮点击回调
        Timber.i("全览按钮点击回调")
    }

    override fun onNaviCancel() {
        QToast.show(this, "取消加载地图")
    }

    /**
     * Returning true marks the back click as handled, so leaving goes through the confirm dialog
     * instead of closing at once.
     */
    override fun onNaviBackClick(): Boolean {
        showExitDialog()
        return true
    }

    override fun onNaviMapMode(i: Int) {
        //地图的模式，锁屏或锁车
        Timber.i("地图的模式，锁屏或锁车")
    }

    override fun onMapTypeChanged(mapType: Int) {
    }

    override fun onNaviSetting() {
        //底部导航设置点击回调
        Timber.i("底部导航设置点击回调")
    }

    override fun onNaviViewLoaded() {
        Timber.i("导航页面加载成功")
    }

    override fun onNaviViewShowMode(i: Int) {
        //导航View显示模式
    }

    override fun onLockMap(isLock: Boolean) {
        //锁状态变化时回调
        Timber.i("锁地图状态发生变化时回调")
    }

    //AMapNaviListener
    override fun onInitNaviSuccess() {
        Timber.i("初始化成功")
        // strategy stays 0 if mAMapNavi is null or strategyConvert throws, so the route is still
        // calculated with that default.
        var strategy = 0
        try {
            strategy = mAMapNavi?.strategyConvert(true, false, false, true, false) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Timber.e("mStartList = $mStartList, mEndList = $mEndList")
        // The outcome arrives asynchronously in one of the onCalculateRouteSuccess or
        // onCalculateRouteFailure overloads.
        mAMapNavi?.calculateDriveRoute(mStartList, mEndList, mWayPointList, strategy)
    }

    override fun onInitNaviFailure() {
        QToast.show(this, "init navi Failed")
    }

    override fun onStartNavi(i: Int) {
        Timber.i("开始导航回调")
    }

    override fun onTrafficStatusUpdate() {
        //未使用
    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {
        //未使用
    }

    override fun onReCalculateRouteForTrafficJam() {
        Timber.i("拥堵后重新计算路线回调")
    }

    override fun onArrivedWayPoint(wayID: Int) {
        Timber.i("到达途径点")
    }

    override fun onGpsOpenStatus(enabled: Boolean) {
        Timber.i("GPS开关状态回调")
    }

    override fun onNaviInfoUpdate(naviinfo: NaviInfo?) {
        Timber.i("更新导航")
        //导航过程中的信息更新，请看NaviInfo的具体说明
    }

    override fun updateCameraInfo(aMapCameraInfos: Array<out AMapNaviCameraInfo>?) {
        //未使用
    }

    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {
        //未使用
    }

    override fun onServiceAreaUpdate(amapServiceAreaInfos: Array<out AMapServiceAreaInfo>?) {
        //未使用
    }

    override fun onEndEmulatorNavi() {
        Timber.i("结束模拟导航")
    }

    override fun onArriveDestination() {
        Timber.i("到达目的地")
    }

    /**
     * This IntArray overload only logs; navigation is started by the AMapCalcRouteResult overload
     * below.
     */
    override fun onCalculateRouteSuccess(ints: IntArray) {
        Timber.i("多路径路线成功回调")
    }

    override fun onCalculateRouteFailure(i: Int) {
        // Only logs the code and its text from NaviErrorUtil; the error dialog comes from the
        // AMapCalcRouteResult failure overload.
        Timber.i("路线计算失败：错误码=" + i + ",Error Message= " + NaviErrorUtil.getError(i))
    }

    override fun onReCalculateRouteForYaw() {
        Timber.i("偏航后重新计算路线回调")
    }

    override fun onPlayRing(paramInt: Int) {
        //未使用
    }

    override fun showCross(aMapNaviCross: AMapNaviCross?) {
        Timber.i("显示转弯回调")
    }

    override fun hideCross() {
        Timber.i("隐藏转弯回调")
    }

    override fun showModeCross(aMapModelCross: AMapModelCross?) {
        //未使用
    }

    override fun hideModeCross() {
        //未使用
    }

    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {
        Timber.i("显示车道信息")
    }

    override fun showLaneInfo(p0: AMapLaneInfo?) {
        Timber.i("显示车道信息")
    }

    override fun hideLaneInfo() {
        Timber.i("隐藏车道信息")
    }

    override fun onCalculateRouteSuccess(aMapCalcRouteResult: AMapCalcRouteResult?) {
        Timber.i("多路径路线成功回调")
        // Navigation starts right after the first successful calculation, with no step for
        // choosing among routes.
        mAMapNavi?.startNavi(1)
    }

    override fun onCalculateRouteFailure(aMapCalcRouteResult: AMapCalcRouteResult?) {
        Timber.i("路线计算失败")
        // The dialog's only action finishes the activity, so a failed calculation ends the screen.
        showErrorDialog("路线计算失败")
    }

    override fun notifyParallelRoad(p0: Int) {
        // Values other than 0, 1 and 2 fall through the when and log nothing.
        when (p0) {
            0 -> Timber.e("当前在主辅路过渡")
            1 -> Timber.e("当前在主路")
            2 -> Timber.e("当前在辅路")
        }
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo?) {
        Timber.i("更新交通设施信息")
    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<out AMapNaviTrafficFacilityInfo>?) {
        Timber.i("更新交通设施信息")
    }

    override fun OnUpdateTrafficFacility(trafficFacilityInfo: TrafficFacilityInfo?) {
        Timber.i("更新交通设施信息")
    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat?) {
        Timber.i("更新巡航模式的统计信息")
    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo?) {
        Timber.i("更新巡航模式的拥堵信息")
    }

    override fun onPause() {
        super.onPause()
        map_view?.onPause()
    }

    override fun onDestroy() {
        // The map view is destroyed and navigation is stopped before the navi instance is
        // destroyed and before super.onDestroy; the point lists are emptied afterwards.
        map_view?.onDestroy()
        mAMapNavi?.stopNavi()
        mAMapNavi?.destroy()
        super.onDestroy()
        mStartList.clear()
        mEndList.clear()
        mWayPointList.clear()
    }

    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {
    }

    override fun onGetNavigationText(p0: Int, p1: String?) {
        Timber.i("播报类型和播报文字回调")
    }

    override fun onGetNavigationText(p0: String?) {
        Timber.i("播报文字回调")
    }
}
