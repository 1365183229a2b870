// Stand-in for the maker's shared library: the shared background executor.
package com.duomai.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolManager {

	/** Daemon threads, so a pending task never keeps the process alive. */
	public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ThreadPoolManager");
			thread.setDaemon(true);
			return thread;
		}
	});
}
