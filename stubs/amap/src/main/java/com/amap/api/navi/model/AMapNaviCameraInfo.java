// Stand-in for the AMap navigation SDK's AMapNaviCameraInfo: a traffic camera on the route, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
