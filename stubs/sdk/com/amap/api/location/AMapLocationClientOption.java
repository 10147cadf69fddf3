// 替身（stand-in）：代替高德定位 SDK 的定位参数，只保存定位模式。
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * This stub holds only Hight_Accuracy, while AMap's enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }
}
