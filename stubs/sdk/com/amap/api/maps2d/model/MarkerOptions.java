// 替身（stand-in）：代替高德 2D 地图 SDK 的标记参数。
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    float anchorU = 0.5f;
    float anchorV = 1.0f;
    BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
