// 替身（stand-in）：代替友盟社会化组件的 QQ 登录处理器。
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        // In this stub the app id and key are ignored. Umeng's handler uses them to set up QQ
        // login.
        super(5658);
    }
}
