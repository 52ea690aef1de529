// Stand-in for the AMap navigation SDK's (older generation) com.autonavi.tbt.TrafficFacilityInfo: a traffic facility, which this stand-in never reports.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
