// 替身（stand-in）：代替高德定位 SDK 的 AMapLocation，只带调用方用到的城市信息。
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：经纬度（继承自 Location）加城市名
 */
public class AMapLocation extends Location {

    private String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
