// 替身（stand-in）：代替 braroto 播放 SDK 的地址常量。不指向任何外部主机：
// 直播鉴权地址默认空（请求不会发出，以失败回调），需要时设成本机地址。
package com.braroto.sdk.play;

public class UrlConstants {

    /** 直播鉴权地址，例如 http://127.0.0.1:PORT/live/auth；默认空 */
    public static String LIVE_AUTH_URL = "";

    /** 参数模板：liveIdParams、playTypeValue、keyValue 由 LiveAuthRequest 替换 */
    public static String LIVE_AUTH_PARAMS = "?liveIdParams&playType=playTypeValue&key=keyValue";
}
