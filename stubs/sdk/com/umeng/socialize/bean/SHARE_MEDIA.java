// 替身（stand-in）：代替友盟社会化组件的平台枚举（只含调用方用到的平台）。
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
