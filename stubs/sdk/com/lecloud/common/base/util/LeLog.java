// 替身（stand-in）：代替乐视云 SDK 的 LeLog：写控制台，KLogConsoleFile 模式同时记进播放日志（LogUtils）。
package com.lecloud.common.base.util;

import android.util.Log;

public class LeLog {

    public enum LeLogMode {
        KLogConsoleFile
    }

    public static void e(LeLogMode mode, String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        if (mode == LeLogMode.KLogConsoleFile) {
            LogUtils.buildLog(tag + ": " + msg, null);
        }
    }

    public static void d(LeLogMode mode, String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        if (mode == LeLogMode.KLogConsoleFile) {
            LogUtils.buildLog(tag + ": " + msg, null);
        }
    }
}
