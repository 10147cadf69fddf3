/*
 * Shows a map for a coordinate passed in the launching intent, looks up the address of that
 * coordinate through the AMap search service and marks the spot. onCreate reads the point,
 * forwards creation to the MapView and calls initView, which builds the map, two markers and the
 * search object and then starts the request at once behind a wait dialog. The search object calls
 * back into this activity, where each callback closes the dialog, moves the camera, places a
 * marker and shows the outcome as a toast. The MapView gets each lifecycle call the activity
 * receives, and the back button reports the time spent on screen before closing.
 */
package com.caldenex.qye.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.caldenex.qye.R;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.AMapUtil;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.ToastUtils;

/**
 * 地理编码搜索活动
 *
 **/
public class GeoCoderMapActivity extends Activity implements
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    /**
     * Taken from the MapView once in initView; the camera moves and markers in both callbacks go
     * through it.
     */
    private AMap mAMap;
    private MapView mMapView;
    /**
     * 正地理编码及逆地理编码对象
     */
    private GeocodeSearch mGeocodeSearch;

    /**
     * 正地理编码Marker
     */
    private Marker mGeoMarker;

    /**
     * 逆地理编码Marker
     */
    private Marker mRegeoMarker;

    /**
     * Text of the last successful search result, shown as a toast.
     */
    private String addressName;

    /**
     * Coordinate read from the intent extra "point"; the reverse-geocode request and the marker
     * and camera position in its callback all use this same value, which is null when the extra is
     * absent.
     */
    private LatLonPoint latLonPoint;

    /**
     * Holds only the dialog from the latest showDialog call; dissmissDialog clears it.
     */
    private Dialog mLoadingDialog;

    /**
     * Set in onCreate and on back press; both stamps are passed with CODE to UserAccessStatistics.
     */
    public long startTimeStamp;
    public long endTimeStamp;
    public static final int CODE = 5013;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_geocode);
        startTimeStamp = System.currentTimeMillis();
        // 经纬度
        latLonPoint = getIntent().getParcelableExtra("point");

        mMapView = (MapView) findViewById(R.id.map);
        // Must run before initView calls getMap, and receives the saved bundle.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText("活动报名地址");

        // The map and both markers are created only on the first call.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            // Marker for forward-geocode results, with hue 240 so it differs from the red
            // reverse-geocode marker; both start with no position and are placed only by the
            // callbacks, and anchor 0.5, 0.5 centres the icon on the coordinate.
            mGeoMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(240.0f)));

            mRegeoMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f,
                    0.5f).icon(
                    BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
        // The listener is attached before getAddress so that request reports back to this
        // activity.
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
        getAddress(latLonPoint);

    }

    private void showDialog(String msg) {
        mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
        mLoadingDialog.show();
    }

    /**
     * Acts only when a dialog exists and is showing, so a second call, such as from onDestroy
     * after a callback already closed it, does nothing.
     */
    private void dissmissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            System.gc();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Detaches this activity as listener first so a search still running no longer reports to
        // it, and closes the dialog before the window goes away.
        mGeocodeSearch.setOnGeocodeSearchListener(null);
        dissmissDialog();
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 响应地理编码
     */
    private void getLatlon(String name, String cityName) {
        // Forward geocode of name within cityName; the answer arrives in onGeocodeSearched.
        showDialog("请稍后");
        GeocodeQuery query = new GeocodeQuery(name, cityName);
        mGeocodeSearch.getFromLocationNameAsyn(query);// 设置解析地址的查询参数
    }

    /**
     * 响应逆地理编码
     */
    private void getAddress(final LatLonPoint latLonPoint) {
        showDialog("请稍后");
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dissmissDialog();
        // Code 0 is success; only the first match in the list is used.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // The match's coordinate is converted by AMapUtil to the map's type for the camera
                // at zoom 15 and for the marker.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                mGeoMarker.setPosition(AMapUtil.convertToLatLng(address
                        .getLatLonPoint()));
                addressName = "经纬度值：" + address.getLatLonPoint() + "\n位置描述："
                        + address.getFormatAddress();
                ToastUtils.showSystemToast(this, addressName);
            } else {
                ToastUtils.showSystemToast(this, "搜索失败");
            }
        } else if (rCode == 27) {
            // Codes 27 and 32 get their own messages, any other non-zero code a generic one.
            ToastUtils.showSystemToast(this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtils.showSystemToast(this, "key验证无效！");
        } else {
            ToastUtils.showSystemToast(this, "其他异常！");
        }
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dissmissDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The formatted address with 附近 appended.
                addressName = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                // Centres on the requested point, not on a coordinate from the result, at zoom 15.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
                        .convertToLatLng(latLonPoint), 15));
                mRegeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                ToastUtils.showSystemToast(this, addressName);
            } else {
                ToastUtils.showSystemToast(this, "搜索失败");
            }
        } else if (rCode == 27) {
            ToastUtils.showSystemToast(this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtils.showSystemToast(this, "key验证无效！");
        } else {
            // Unlike the forward-geocode callback, the unhandled code is appended to the message.
            ToastUtils.showSystemToast(this, "其他异常" + rCode);
        }
    }

    /**
     * 监听按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 返回
                // End time is taken just before finishing, so the pair spans from onCreate to the
                // back press.
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics
                        .UserAccessCode(startTimeStamp, endTimeStamp, CODE);
                finish();
                // Replaces the default transition for this finish with no enter animation and a
                // push-right exit.
                this.overridePendingTransition(0, R.anim.push_right_out);
                break;
            default:
                break;
        }
    }

}
