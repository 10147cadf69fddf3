// 替身（stand-in）：代替高德 2D 地图 SDK 的地图标记，保存自己的位置。
package com.amap.api.maps2d.model;

public final class Marker {

    private final MarkerOptions options;
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Stays null until setPosition is called, because this stub never reads the options it keeps;
     * an AMap Marker starts at its options' position.
     */
    public LatLng getPosition() {
        return position;
    }
}
