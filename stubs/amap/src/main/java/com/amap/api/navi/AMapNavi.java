// Stand-in for the AMap navigation SDK's AMapNavi. There is no route server or guidance engine
// here: a listener is told the engine is ready, a drive route between given points is "calculated"
// (a new route id each time) and navigation "starts", each by calling the listeners on the main
// thread. A calculation without start or end point is refused (false), as the SDK does.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int routeId;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            handler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            });
        }
    }

    /**
     * Packs the preferences into one strategy value; avoiding and preferring highways at once is
     * refused.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway exclude each other");
        }
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        int[] routeIds = {++routeId};
        each(listener -> {
            listener.onCalculateRouteSuccess(routeIds);
            listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
        });
        return true;
    }

    public boolean startNavi(int naviType) {
        if (routeId == 0) {
            return false;
        }
        each(listener -> listener.onStartNavi(naviType));
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private void each(Call call) {
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                call.on(listener);
            }
        });
    }

    private interface Call {
        void on(AMapNaviListener listener);
    }
}
