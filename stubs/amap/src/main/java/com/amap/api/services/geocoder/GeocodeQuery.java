// Stand-in for the AMap search SDK's GeocodeQuery: an address to find. The city only narrows a
// real server's search; the stand-in finds every non-blank address.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }
}
