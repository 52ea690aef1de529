// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: a route notice, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
