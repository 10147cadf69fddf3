// 替身（stand-in）：代替高德 2D 地图 SDK 的标记图标，只记下默认标记的色相。
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
