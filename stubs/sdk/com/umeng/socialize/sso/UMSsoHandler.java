// 替身（stand-in）：代替友盟社会化组件的 SSO 处理器基类。没有真正发起的授权，
// 所以授权回调没有可交付的结果。
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** 登记到社会化组件的配置中 */
    public void addToSocialSDK() {
        new SocializeConfig().setSsoHandler(this);
    }

    /**
     * This is empty in this stub. Umeng's handler passes the activity result on to the platform's
     * login SDK.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
