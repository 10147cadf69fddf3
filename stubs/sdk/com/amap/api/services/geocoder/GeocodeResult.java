// 替身（stand-in）：代替高德地理编码结果。
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private final GeocodeQuery query;
    private final List<GeocodeAddress> addressList;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addressList) {
        this.query = query;
        this.addressList = addressList;
    }

    /**
     * The query is stored but has no getter here, unlike AMap's GeocodeResult, which offers
     * getGeocodeQuery.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return addressList;
    }
}
