// Stand-in for the AMap navigation SDK's AMapNaviCross: a junction view, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
