// 替身（stand-in）：高德地理编码服务的替代数据：几个中国城市及其坐标，供 GeocodeSearch 查询。
package com.amap.api.services.geocoder;

final class Places {

    /** 城市名、格式化地址、纬度、经度、覆盖半径（米） */
    static final Object[][] TABLE = {
            {"北京市", "北京市", 39.904989, 116.405285, 60000d},
            {"天津市", "天津市", 39.125596, 117.190182, 50000d},
            {"上海市", "上海市", 31.231706, 121.472644, 60000d},
            {"广州市", "广东省广州市", 23.125178, 113.280637, 50000d},
            {"深圳市", "广东省深圳市", 22.547000, 114.085947, 40000d},
            {"杭州市", "浙江省杭州市", 30.287459, 120.153576, 40000d},
            {"南京市", "江苏省南京市", 32.041544, 118.767413, 40000d},
            {"武汉市", "湖北省武汉市", 30.584355, 114.298572, 40000d},
            {"成都市", "四川省成都市", 30.659462, 104.065735, 40000d},
            {"西安市", "陕西省西安市", 34.263161, 108.948024, 40000d},
    };

    private Places() {
    }

    /** 两点间的球面距离（米） */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine distance on a sphere of radius 6,371 km; for example, the Beijing and Tianjin
        // rows come out about 110 km apart.
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
