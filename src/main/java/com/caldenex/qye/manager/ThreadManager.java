/*
 * Gives the app one lazily created ThreadPoolProxy; the proxy creates its ThreadPoolExecutor on
 * the first execute call and creates it again if it was shut down.
 */
package com.caldenex.qye.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：后台任务统一交给一个线程池执行
 */
public class ThreadManager {
	private static ThreadPoolProxy mThreadPoolProxy;

	public static synchronized ThreadPoolProxy getThreadProxyPool() {
		if (mThreadPoolProxy == null) {
			// Three core threads, at most five, with idle extra threads kept for 5000 ms.
			mThreadPoolProxy = new ThreadPoolProxy(3, 5, 5000L);
		}
		return mThreadPoolProxy;
	}

	/**
	 * 线程池的代理，第一次执行任务时才创建线程池
	 */
	public static class ThreadPoolProxy {
		private ThreadPoolExecutor mPool;
		private final int mCorePoolSize;
		private final int mMaximumPoolSize;
		private final long mKeepAliveTime;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mCorePoolSize = corePoolSize;
			mMaximumPoolSize = maximumPoolSize;
			mKeepAliveTime = keepAliveTime;
		}

		public synchronized void execute(Runnable task) {
			// A null task is dropped without notice.
			if (task == null) {
				return;
			}
			if (mPool == null || mPool.isShutdown()) {
				// The queue has no size limit, so tasks are not rejected for lack of room and
				// waiting tasks run in arrival order.
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
						TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			}
			mPool.execute(task);
		}
	}
}
