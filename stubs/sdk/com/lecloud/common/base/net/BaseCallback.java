// 替身（stand-in）：代替乐视云 SDK 的网络请求回调。
package com.lecloud.common.base.net;

import com.android.levolley.ac;

public interface BaseCallback {
    void onSuccess(Object response);

    void onFail(ac error);
}
