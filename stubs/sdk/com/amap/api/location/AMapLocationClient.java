// 替身（stand-in）：代替高德定位 SDK 的定位客户端。本机没有高德服务和 key，
// 这里把“设备位置”当作一项设置：startLocation() 时把设置里的位置报给监听者。
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 位置设置：系统属性 amap.location.city / amap.location.lat / amap.location.lon；默认北京市。
 */
public class AMapLocationClient {

    /**
     * Read once when the class loads; the real client reports the device's actual position
     * instead.
     */
    private static final String sCity = System.getProperty("amap.location.city", "北京市");
    private static final double sLat = Double.parseDouble(System.getProperty("amap.location.lat", "39.904989"));
    private static final double sLon = Double.parseDouble(System.getProperty("amap.location.lon", "116.405285"));

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is kept but never read, so options change nothing here, unlike the real client.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位：结果在主线程异步送给监听者
     */
    public void startLocation() {
        final AMapLocation location = new AMapLocation("amap");
        location.setLatitude(sLat);
        location.setLongitude(sLon);
        location.setTime(System.currentTimeMillis());
        location.setCity(sCity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
