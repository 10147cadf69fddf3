// 替身（stand-in）：代替友盟社会化组件的新浪微博登录处理器。
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5659);
    }
}
