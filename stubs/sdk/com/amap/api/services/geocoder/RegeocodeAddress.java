// 替身（stand-in）：代替高德逆地理编码得到的地址；不在任何已知地点范围内时地址为 null。
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
