// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo: a traffic facility, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
