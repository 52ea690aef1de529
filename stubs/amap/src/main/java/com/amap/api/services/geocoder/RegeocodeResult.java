// Stand-in for the AMap search SDK's RegeocodeResult: reverse geocoding, which this app never asks for.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
