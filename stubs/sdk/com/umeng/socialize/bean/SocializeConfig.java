// 替身（stand-in）：代替友盟社会化组件的配置：按请求码登记 SSO 处理器。
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    // 与真 SDK 一样，所有服务共用一份处理器登记
    private static final SparseArray<UMSsoHandler> HANDLERS = new SparseArray<UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        HANDLERS.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return HANDLERS.get(requestCode);
    }
}
