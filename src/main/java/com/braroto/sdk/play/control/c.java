/*
 * Runs as a silent background task that calls stopPlay on the controller's x, passing its n.
 */
package com.braroto.sdk.play.control;

import com.lecloud.common.base.comm.SilentTask;

/**
 * 停止播放任务
 */
class c extends SilentTask {

    final PlayController a;

    c(PlayController controller) {
        this.a = controller;
    }

    @Override
    public void runInBackground() {
        a.x.stopPlay(a.n);
    }
}
