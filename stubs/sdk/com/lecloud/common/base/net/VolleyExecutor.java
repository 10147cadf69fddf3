// 替身（stand-in）：代替乐视云 SDK 的请求执行器：用 Volley 发出 BaseRequest，解析后回调。
// 地址为空或不是 http(s) 时不发请求，直接以失败回调。
package com.lecloud.common.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.levolley.ac;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class VolleyExecutor {

    private static VolleyExecutor instance;
    private final RequestQueue queue;

    private VolleyExecutor(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyExecutor(context);
        }
        return instance;
    }

    public void submit(final BaseRequest request) {
        if (request.url == null || !(request.url.startsWith("http://") || request.url.startsWith("https://"))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (request.callback != null) {
                        request.callback.onFail(new ac("请求地址未设置：" + request.url));
                    }
                }
            });
            return;
        }
        StringRequest stringRequest = new StringRequest(request.method, request.url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        if (request.callback == null) {
                            return;
                        }
                        Object result;
                        try {
                            result = request.parser != null ? request.parser.parse(body) : body;
                        } catch (Exception e) {
                            request.callback.onFail(new ac(e));
                            return;
                        }
                        request.callback.onSuccess(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (request.callback != null) {
                            request.callback.onFail(new ac(error));
                        }
                    }
                });
        if (request.retryPolicy != null) {
            stringRequest.setRetryPolicy(request.retryPolicy);
        } else {
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    request.connectTimeout + request.readTimeout, 0, 1f));
        }
        queue.add(stringRequest);
    }
}
