// 替身（stand-in）：代替高德逆地理编码结果。
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    /**
     * The query is stored without a getter here, unlike AMap's RegeocodeResult, which offers
     * getRegeocodeQuery.
     */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
