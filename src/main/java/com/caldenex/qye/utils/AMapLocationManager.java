/*
 * Keeps one static AMap location client and starts it in high-accuracy mode. getInstance must run
 * first, because startLocation uses the client without a null check. The single option object is
 * set again and applied on every start.
 */
package com.caldenex.qye.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * @ClassName: AMapLocationManager
 * @Description: 高德定位工具类
 */
public class AMapLocationManager {
    private static AMapLocationClient locationClient = null;
    private static AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * 通过上下文对象，只获得一次AMapLocationClient对象
     */
    public static AMapLocationClient getInstance(Context context) {
        if (locationClient == null) {
            // Stores the application context, so the shared client does not keep an activity
            // alive.
            locationClient = new AMapLocationClient(context.getApplicationContext());
        }
        return locationClient;
    }

    /**
     * 开始定位方法，这里设置使用高精度模式
     */
    public static void startLocation() {
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }
}
