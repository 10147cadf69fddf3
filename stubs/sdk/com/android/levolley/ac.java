// 替身（stand-in）：代替乐视云 SDK 内改名的 Volley 的请求错误类型（相当于 VolleyError）。
package com.android.levolley;

public class ac extends Exception {

    public ac(String message) {
        super(message);
    }

    public ac(Throwable cause) {
        super(cause);
    }
}
