// 替身（stand-in）：代替友盟社会化组件的微信登录处理器。
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        // In this stub the app id and secret are ignored. Umeng's handler uses them to set up
        // WeChat login.
        super(5660);
    }
}
