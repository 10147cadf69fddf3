// 替身（stand-in）：代替乐视云 SDK 的播放日志工具：日志记在内存里，可取出显示或清空。
package com.lecloud.common.base.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    private static final StringBuilder LOG = new StringBuilder();

    public static synchronized void buildLog(String message, Context context) {
        LOG.append(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()))
                .append(' ').append(message).append('\n');
    }

    public static synchronized String getLog(Context context) {
        return LOG.toString();
    }

    public static synchronized void clearLog() {
        LOG.setLength(0);
    }
}
