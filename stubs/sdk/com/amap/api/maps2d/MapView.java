// 替身（stand-in）：代替高德 2D 地图 SDK 的 MapView：一个普通 View，持有一个保存标记和镜头的 AMap。
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends View {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * 恢复上次保存的镜头
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_camera_lat")) {
            map.setCameraPosition(new CameraPosition(new LatLng(
                    savedInstanceState.getDouble("amap_camera_lat"),
                    savedInstanceState.getDouble("amap_camera_lon")),
                    savedInstanceState.getFloat("amap_camera_zoom")));
        }
    }

    /**
     * These lifecycle calls do nothing here, whereas the real MapView needs onResume, onPause and
     * onDestroy forwarded so it can run and release its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("amap_camera_lat", camera.target.latitude);
        outState.putDouble("amap_camera_lon", camera.target.longitude);
        outState.putFloat("amap_camera_zoom", camera.zoom);
    }

    public void onDestroy() {
    }
}
