// 替身（stand-in）：代替 braroto 播放 SDK 的请求 key：包名加当前秒数的 MD5。
package com.braroto.sdk.play.util;

import android.content.Context;

import java.security.MessageDigest;

public class KeyUtils {

    public static String getKey(Context context) {
        String source = context.getPackageName() + ":" + (System.currentTimeMillis() / 1000);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
