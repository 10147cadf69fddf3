/*
 * Holds message codes for the location start, finish and stop steps. It also turns an AMap
 * location result into its city name, or null when the location is null.
 */
package com.caldenex.qye.utils;

import com.amap.api.location.AMapLocation;

/**
 * @ClassName: AMapUtils
 * @Description: 高德地图管理类
 */
public class AMapUtils {
    // 开始定位标识
    public static final int MSG_LOCATION_START = 0;
    // 定位完成标识
    public static final int MSG_LOCATION_FINISH = 1;
    // 停止定位标识
    public static final int MSG_LOCATION_STOP = 2;

    /**
     * 根据高德地图的定位结果返回城市信息字符串
     *
     * @param location
     * @return
     */

    public synchronized static String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }

        return location.getCity();
    }
}
