// 替身（stand-in）：代替高德 2D 地图 SDK 的镜头位置（中心点和缩放级别）。
package com.amap.api.maps2d.model;

public final class CameraPosition {

    /**
     * Only target and zoom here; AMap's CameraPosition also carries tilt and bearing.
     */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
