// Stand-in for the AMap search SDK's GeocodeSearch. There is no AMap geocoding server here: a
// non-blank address is found at a position set on this machine, the system properties
// amap.geocode.latitude and amap.geocode.longitude (defaults: a fixed test position); a blank one
// finds nothing. The answer comes on the main thread with code 1000 (success), as the SDK's does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> addresses = new ArrayList<>();
        if (query.locationName != null && !query.locationName.trim().isEmpty()) {
            addresses.add(new GeocodeAddress(new LatLonPoint(
                    Double.parseDouble(System.getProperty("amap.geocode.latitude", "31.239703")),
                    Double.parseDouble(System.getProperty("amap.geocode.longitude", "121.499763")))));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(new GeocodeResult(addresses), 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int code);

        void onRegeocodeSearched(RegeocodeResult result, int code);
    }
}
