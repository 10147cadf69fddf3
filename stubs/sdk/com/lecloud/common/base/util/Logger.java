// 替身（stand-in）：代替乐视云 SDK 的 Logger，转到 android.util.Log。
package com.lecloud.common.base.util;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
