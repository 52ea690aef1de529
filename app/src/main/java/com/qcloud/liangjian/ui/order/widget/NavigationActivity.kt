/*
 * Shows a driving route from the device's current position to an address passed in by city and
 * address. Startup runs a chain of asynchronous steps: check that the GPS provider is on (looping
 * through system settings if not), request fine-location permission, take a single location fix,
 * geocode the destination, then ask the navigation engine from the base class to calculate a drive
 * route. Each step starts the next from its own callback, and any failure shows an error dialog or
 * finishes the screen. The current point goes into the base class's start and waypoint lists and
 * the geocoded point into its end list, so all three must be filled before the route call. The
 * location client is created only after permission is granted and is released in onDestroy.
 */
package com.qcloud.liangjian.ui.order.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.order.viewmodel.impl.NavigationVMImpl
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.materialdesign.enums.DialogAction
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.utils.StringUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * 查看路线
 */
class NavigationActivity : BaseMapNaviActivity<NavigationVMImpl>() {

    /**
     * Holds the request code that links the GPS settings screen back to onActivityResult, and the
     * launcher callers use to open this screen.
     */
    companion object {

        /** 跳转设置界面的标识码 */
        private const val CODE_FOR_OPEN_GPS = 1241

        /**
         * Stores city and address under the "CITY" and "ADDRESS" keys, which initViewAndData reads
         * back, so the key strings must match there.
         */
        fun openActivity(context: Context, city: String, address: String) {
            val intent = Intent(context, NavigationActivity::class.java)
            intent.putExtra("CITY", city)
            intent.putExtra("ADDRESS", address)
            context.startActivity(intent)
        }
    }

    /**
     * Destination read from the launch extras; null if an extra is missing. Address and city
     * become the geocode query in locationByAddress.
     */
    private var endCity: String? = null
    private var endAddress: String? = null

    /**
     * Stays null until permission is granted and initLocation runs, so the ?. calls in onDestroy
     * do nothing when startup stopped earlier.
     */
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    override fun initViewModel(): Class<NavigationVMImpl>? {
        return NavigationVMImpl::class.java
    }

    /**
     * Only the address is checked for blankness; a blank address shows an error and never starts
     * the GPS, permission or location chain, while the city is passed on unchecked.
     */
    override fun initViewAndData() {
        super.initViewAndData()
        // 接收信息
        endCity = intent.getStringExtra("CITY")
        endAddress = intent.getStringExtra("ADDRESS")
        // 请求GPS
        if(StringUtil.isNotBlank(endAddress)) {
            requestGPS()
        } else {
            showErrorDialog("地址不正确")
        }

        // The toolbar button and the back key both lead to the same exit dialog.
        mToolbar?.onBtnClickListener = object : CustomToolbar.OnBtnClickListener{
            override fun onBtnClick(view: View) {
                showExitDialog()
            }
        }
    }

    /**
     * Only the GPS provider is checked, so network-only location still triggers the settings
     * prompt; cancelling that prompt finishes the screen.
     */
    private fun requestGPS() {
        // 检查GPS状态, isGps:true(已打开),false(未打开)
        val systemManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGps = systemManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        Timber.e("isGps = $isGps")

        if(isGps) {
            // 请求位置权限
            requestPermission()
        } else {
            // 请求打开GPS
            MaterialDialog.Builder(this)
                    .title(R.string.tip_title)
                    .titleColorRes(R.color.colorTitle)
                    .content(R.string.tip_request_gps)
                    .contentColorRes(R.color.colorSubTitle)
                    .negativeText(R.string.btn_cancel)
                    .positiveText(R.string.btn_confirm)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            // The result code is ignored; onActivityResult re-runs requestGPS
                            // whatever the user did, so the check repeats until GPS is on or the
                            // user cancels.
                            startActivityForResult(intent, CODE_FOR_OPEN_GPS)
                        }
                    })
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })
                    .show()
        }

    }

    /**
     * Each emission is read as a Boolean grant result; on denial or error the screen finishes, so
     * location starts only after a grant.
     */
    private fun requestPermission() {
        // 请求权限
        val permissionsManager = PermissionsManager(this)
        permissionsManager.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Any) {
                        if(t as Boolean) {
                            // 允许
                            initLocation()
                            // Opened after location has started; it is closed either in the
                            // null-location branch or at the start of the geocode callback.
                            startLoadingDialog("正在规划路线")
                        } else {
                            // 拒绝
                            showToast(R.string.toast_permission_refuse)
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        showToast(e.message)
                        finish()
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * 定位
     */
    private fun initLocation() {
        // 实例化定位类
        this.locationClient = AMapLocationClient(this)
        // 初始化定位参数
        this.locationOption = getLocationOption()
        // 定位使用的参数设置
        this.locationClient?.setLocationOption(locationOption)
        // 开始定位，并添加监听事件
        locationClient?.setLocationListener(object : AMapLocationListener {
            // Each non-null fix appends to the lists rather than replacing them; with single-fix
            // mode set in getLocationOption one callback is expected, and each callback starts
            // another geocode.
            override fun onLocationChanged(location: AMapLocation?) {
                if (null != location) {
                    val currLat = location.latitude
                    val currLng = location.longitude
                    Timber.e("currLat = $currLat, currLng = $currLng")

                    val currPoint = NaviLatLng(currLat, currLng)
                    mStartList.add(currPoint)// 添加当前位置点
                    mWayPointList.add(currPoint)// 途经点同样为当前位置点
                    // 再次检索终点地址
                    locationByAddress()
                } else {
                    // Closes the loading dialog opened after the permission grant, since the
                    // geocode step that would close it is not reached.
                    stopLoadingDialog()
                    showErrorDialog("定位失败，请重新进来")
                }
            }
        })
        // 开始定位
        locationClient?.setLocationOption(locationOption)
        // With isOnceLocation set to true this asks for one fix, delivered to the listener above.
        locationClient?.startLocation()
    }

    /**
     * 根据地址检索位置
     */
    private fun locationByAddress() {
        // Runs the geocode asynchronously; the listener below finishes the chain by requesting the
        // route.
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {

            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
                // Closed before checking the code, so both the success and error branches below
                // run without the loading dialog.
                stopLoadingDialog()
                // code == 1000:成功
                if (code == 1000) {
                    if (result != null && result.geocodeAddressList != null
                            && result.geocodeAddressList.size > 0) {
                        // Only the first geocode candidate is used; other matches are ignored.
                        val latLonPoint = result.geocodeAddressList[0].latLonPoint
                        val mLatitude = latLonPoint.latitude
                        val mLongitude = result.geocodeAddressList[0].latLonPoint.longitude
                        Timber.e("latitude = $mLatitude, longitude = $mLongitude")
                        val endPoint = NaviLatLng(mLatitude, mLongitude)
                        mEndList.add(endPoint)// 添加终点位置点

                        // Falls back to strategy 0 when the navigation engine is null or
                        // strategyConvert throws, so route calculation still gets a value.
                        var strategy = 0 // 导航路线策略
                        try {
                            strategy = mAMapNavi?.strategyConvert(true, false, false, false, false) ?: 0
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // 传入策略和起始和终止位置
                        mAMapNavi?.calculateDriveRoute(mStartList, mEndList, mWayPointList, strategy)

                    } else {
                        showErrorDialog("地址不正确")
                    }

                } else {
                    showErrorDialog("地址不正确")
                }
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

            }
        })
        // The city narrows the address search; endCity may be null if the extra was missing.
        val query = GeocodeQuery(endAddress, endCity)
        geocoderSearch.getFromLocationNameAsyn(query)
    }

    /**
     * 设置高德导航配置，定位需要
     */
    private fun getLocationOption(): AMapLocationClientOption {
        // Builds a high-accuracy, single-fix option with a 30000 ms (30 s) network timeout;
        // setLocationProtocol is a static call, so it sets the protocol on the class rather than
        // on this option instance.
        val option = AMapLocationClientOption()
        // 设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否需要显示地址信息
        option.isNeedAddress = true
        //设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
        //注意：只有在高精度模式下的单次定位有效，其他方式无效
        option.isGpsFirst = false
        //设置是否开启缓存
        //注意：如果发现定位不准通常是由于手机的缓存经常有一些脏数据导致，可以通过设置locationCacheEnable参数为false关闭定位缓存
        option.isLocationCacheEnable = true
        //设置网络请求超时时间
        option.httpTimeOut = 30000
        //设置定位间隔,单位毫秒
        option.interval = 2000
        //设置是否等待设备wifi刷新
        //注意：只有在高精度定位模式下定位一次生效
        option.isOnceLocationLatest = false
        //设置是否支持获取设备传感器在定位时候
        //注意：只有在单次定位并且设备移动速度超过30km/h以上情况才有效
        option.isSensorEnable = false
        //设置是否开启wifi扫描，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        option.isWifiScan = true
        //设置是否单次定位
        option.isOnceLocation = true
        // 返回当前配置
        return option
    }

    /**
     * 处理打开GPS
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the GPS settings request re-runs the check; any other request code is left to the
        // base class.
        if(requestCode == CODE_FOR_OPEN_GPS) {
            requestGPS()
        }
    }

    //================================= 退出 ========================================
    /**单击退出键退出*/
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's press-down event is consumed and routed to the exit dialog, so back
        // never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event!=null && event.action == KeyEvent.ACTION_DOWN) {
            showExitDialog()
            // Returning true consumes the key-down, so the default back handling never runs for
            // it.
            return true
        }
        // Other keys, and back key-up events, keep the default behaviour.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the location client; both calls are skipped when initLocation never
        // ran.
        locationClient?.stopLocation()// 停止定位
        locationClient?.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_navigation
    }
}
