// 替身（stand-in）：代替乐视云 SDK 的签名工具，只保留服务器时间戳。
package com.lecloud.common.gpc;

public class LetvSign {

    /** 服务器时间戳（秒），时间戳出错重试前由 GPC 应答写入 */
    public static String mServerTimestemp;
}
