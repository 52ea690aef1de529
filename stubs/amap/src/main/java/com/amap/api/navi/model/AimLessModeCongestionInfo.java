// Stand-in for the AMap navigation SDK's AimLessModeCongestionInfo: congestion in cruise mode, which this stand-in never reports.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
