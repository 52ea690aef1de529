// Stand-in for the AMap navigation SDK's NaviInfo: guidance information, which this stand-in never reports.
package com.amap.api.navi.model;

public class NaviInfo {
}
