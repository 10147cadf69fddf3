// 替身（stand-in）：代替乐视云 SDK 的后台任务基类。
package com.lecloud.common.base.comm;

public abstract class SilentTask {

    public abstract void runInBackground();
}
