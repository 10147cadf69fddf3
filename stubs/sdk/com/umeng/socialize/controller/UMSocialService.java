// 替身（stand-in）：代替友盟社会化组件的登录服务。第三方登录服务在这里不可用（没有重建），
// 授权和取用户资料都通过监听者如实报告“不可用”，不伪造成功。
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMSocialService {

    /** 服务不可用时报给监听者的错误码 / 状态码 */
    private static final int NOT_AVAILABLE = -1;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * 授权：主线程异步回调 onStart，再以 onError 报告该平台登录不可用
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        // In this stub authorization always ends in onError with code -1. Umeng's service runs the
        // platform's login and reports success through onComplete.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onError(new SocializeException(NOT_AVAILABLE,
                            platform.name() + " 登录服务不可用"), platform);
                }
            }
        });
    }

    /**
     * 取平台用户资料：没有授权服务，回调的状态不是 200，资料为 null
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        // Here the status is always -1 and the data null. Umeng reports status 200 with the user's
        // info map on success.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                    listener.onComplete(NOT_AVAILABLE, null);
                }
            }
        });
    }
}
