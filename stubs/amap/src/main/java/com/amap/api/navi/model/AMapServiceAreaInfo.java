// Stand-in for the AMap navigation SDK's AMapServiceAreaInfo: a service area on the route, which this stand-in never reports.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
