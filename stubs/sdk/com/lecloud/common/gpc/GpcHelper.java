// 替身（stand-in）：代替乐视云 SDK 的 GPC（点播鉴权）请求。不访问乐视云的固定地址：
// 鉴权地址是一项设置 GPC_URL，默认空，此时请求以失败回调。
package com.lecloud.common.gpc;

import android.content.Context;
import android.net.Uri;

import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.BaseParser;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.net.json.ResultJson;

import org.json.JSONObject;

public class GpcHelper {

    /** 鉴权地址，例如本机测试服务 http://127.0.0.1:PORT/gpc；默认空 */
    public static String GPC_URL = "";

    public static void gpcRequest(Context context, String userKey, String userUnique, String videoUnique,
                                  String payerName, String checkCode, String extra, BaseCallback callback) {
        String url = GPC_URL;
        if (url != null && url.length() > 0) {
            Uri.Builder builder = Uri.parse(url).buildUpon()
                    .appendQueryParameter("uu", userUnique)
                    .appendQueryParameter("vu", videoUnique)
                    .appendQueryParameter("key", userKey)
                    .appendQueryParameter("payer_name", payerName)
                    .appendQueryParameter("check_code", checkCode);
            if (LetvSign.mServerTimestemp != null) {
                builder.appendQueryParameter("tm", LetvSign.mServerTimestemp);
            }
            url = builder.build().toString() + (extra != null ? extra : "");
        }
        BaseRequest request = new BaseRequest.Builder().setMethod(0).setDataParser(new BaseParser<JSONObject>() {
            @Override
            public ResultJson<JSONObject> parse(String body) throws Exception {
                return new ResultJson<JSONObject>(new JSONObject(body));
            }
        }).setConnectTimeout(5000).setReadTimeout(8000).setCallback(callback).setUrl(url).build();
        VolleyExecutor.getInstance(context).submit(request);
    }
}
