// Stand-in for the AMap navigation SDK's AMapNaviInfo: navigation information, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
