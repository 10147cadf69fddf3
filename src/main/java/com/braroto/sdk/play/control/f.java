/*
 * On callback a(), logs a retry tag and reissues a GpcHelper request built from the controller's
 * b, the user and video fields of r, a fixed "&playid=0" suffix, and M.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.gpc.GpcHelper;

class f implements com.braroto.sdk.play.c.b {

    final PlayController a;

    f(PlayController controller) {
        this.a = controller;
    }

    @Override
    public void a() {
        Log.d("PlayController", "[TimeStampErrorRetry]");
        GpcHelper.gpcRequest(a.b, a.r.getUserKey(), a.r.getUserUnique(), a.r
                .getVideoUnique(), a.r.getPayerName(), a.r.getCheckCode(), "&playid=" + 0, a.M);
    }
}
