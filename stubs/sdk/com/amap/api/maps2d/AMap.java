// 替身（stand-in）：代替高德 2D 地图 SDK 的地图对象：保存标记和镜头，不画瓦片。
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    // 默认镜头：北京，缩放 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.904989, 116.405285), 10);

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        // The marker is only kept in a list and never drawn, whereas the real map draws each added
        // marker.
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * 替身没有动画，镜头直接移到目标
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    void setCameraPosition(CameraPosition position) {
        camera = position;
    }
}
