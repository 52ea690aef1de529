// Stand-in for the AMap navigation SDK's AMapNaviLocation: a location during navigation, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
