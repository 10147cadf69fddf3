/*
 * Runs as a silent background task that calls stopPlay on the controller's x with its n, then
 * writes a verbose log line tagged PlayController.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.base.comm.SilentTask;

class d extends SilentTask {

    final PlayController a;

    d(PlayController controller) {
        this.a = controller;
    }

    @Override
    public void runInBackground() {
        a.x.stopPlay(a.n);
        Log.v("PlayController", "[CDEStopPlay] stopCDE");
    }
}
