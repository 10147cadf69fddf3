// 替身（stand-in）：代替高德地理编码服务（需要高德服务器和 key，本机没有）：
// 在 Places 的小地点表里做真实的查找，结果在主线程异步交给监听者，成功码为 0（旧版 SDK）。
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 逆地理编码：取最近的地点，点落在它的范围内时给出它的地址
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Only the ten table cities can resolve. A null point, or a point outside every radius,
        // gets a null address, and the result still arrives with code 0. The real service resolves
        // arbitrary coordinates.
        String address = null;
        LatLonPoint p = query.getPoint();
        if (p != null) {
            double best = Double.MAX_VALUE;
            for (Object[] place : Places.TABLE) {
                double d = Places.distance(p.getLatitude(), p.getLongitude(),
                        (Double) place[2], (Double) place[3]);
                if (d < best && d <= (Double) place[4]) {
                    best = d;
                    address = (String) place[1];
                }
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    /**
     * 地理编码：地点名与查询名互相包含即算命中；给了城市时只在该城市里找
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        String name = query.getLocationName();
        String city = query.getCity();
        if (name != null && name.length() > 0) {
            for (Object[] place : Places.TABLE) {
                String placeName = (String) place[0];
                String formatAddress = (String) place[1];
                if (city != null && city.length() > 0
                        && !placeName.contains(city) && !city.contains(placeName)) {
                    continue;
                }
                // These are plain substring tests, so 广东 matches both 广州 and 深圳, where the real
                // service parses the address.
                if (formatAddress.contains(name) || name.contains(placeName)) {
                    list.add(new GeocodeAddress(formatAddress,
                            new LatLonPoint((Double) place[2], (Double) place[3])));
                }
            }
        }
        final GeocodeResult result = new GeocodeResult(query, list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 0);
                }
            }
        });
    }
}
