// Stand-in for the AMap location SDK's AMapLocationClient. There is no GPS fix or AMap location
// server here: the fix comes from a setting of this machine, the system properties
// amap.location.latitude, amap.location.longitude and amap.location.address (defaults: a fixed test
// position). It is delivered on the main thread, once or every interval; without a location
// permission it answers error 12, as the SDK does.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location.errorCode = 12;
            location.errorInfo = "缺少定位权限";
            return location;
        }
        location.setLatitude(Double.parseDouble(System.getProperty("amap.location.latitude", "31.230416")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.location.longitude", "121.473701")));
        if (option.isNeedAddress()) {
            location.address = System.getProperty("amap.location.address", "上海市黄浦区人民大道200号");
        }
        return location;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
