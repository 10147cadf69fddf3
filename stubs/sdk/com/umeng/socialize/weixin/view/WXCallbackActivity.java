// 替身（stand-in）：代替友盟微信回调基类 Activity。没有微信客户端发来的结果要处理，
// 收到启动后直接结束。
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This finishes at once. Umeng's activity first handles the response that WeChat sends
        // back.
        finish();
    }
}
