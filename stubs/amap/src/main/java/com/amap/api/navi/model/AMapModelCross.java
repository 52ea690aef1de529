// Stand-in for the AMap navigation SDK's AMapModelCross: a 3D junction view, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapModelCross {
}
