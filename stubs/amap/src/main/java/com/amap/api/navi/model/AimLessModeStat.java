// Stand-in for the AMap navigation SDK's AimLessModeStat: cruise-mode statistics, which this stand-in never reports.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
