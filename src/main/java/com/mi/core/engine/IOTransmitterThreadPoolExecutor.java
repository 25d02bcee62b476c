/*
 * Lazily created, process-wide pool that runs IOTransmitterTask loops; configuration chooses an
 * unbounded cached pool or a bounded ThreadPoolExecutor. Each task holds its thread until it goes
 * idle, so the bound limits how many transmitters can send at once.
 */
package com.mi.core.engine;

import com.mi.core.util.ConfigUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IOTransmitterThreadPoolExecutor{
    private ExecutorService threadPool;
	private int coreSize = ConfigUtil.getInt("transmitter.corePoolSize", 2);
	private int maximumPoolSize = ConfigUtil.getInt("transmitter.maximumPoolSize", 4);
	private long keepAliveTime = ConfigUtil.getInt("transmitter.keepAliveTime", 3);
	private boolean isCachedThreadPool = ConfigUtil.getBoolean("transmitter.isCachedThreadPool", false);
	private static IOTransmitterThreadPoolExecutor instance;

	private IOTransmitterThreadPoolExecutor(){
		if (isCachedThreadPool) {
			threadPool = Executors.newCachedThreadPool();
		} else {
			// The field initializers already read these keys; here keepAliveTime is read again, as
			// a long number of seconds.
			coreSize        = ConfigUtil.getInt("transmitter.corePoolSize", 2);
			maximumPoolSize = ConfigUtil.getInt("transmitter.maximumPoolSize", 4);
			keepAliveTime   = ConfigUtil.getLong("transmitter.keepAliveTime", 3L);
			// Queue capacity equals coreSize. Once the max threads are busy and the queue is full,
			// the oldest queued task is discarded and leaves the manager's map, so the next message
			// for its transmitter starts a fresh task.
			threadPool = new ThreadPoolExecutor(coreSize, maximumPoolSize, keepAliveTime ,
					TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(coreSize),
					new RejectedExecutionHandler() {
						// With the defaults of 2 core threads, 4 max and a queue of 2: tasks 1 and
						// 2 start core threads, and 3 and 4 wait in the queue. Tasks 5 and 6 start
						// threads 3 and 4. Task 7 is rejected, so task 3 is dropped and task 7 is
						// queued in its place.
						public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
							// After shutdown the rejected task is dropped silently.
							if (!executor.isShutdown()) {
								Runnable oldest = executor.getQueue().poll();
								if (oldest instanceof IOTransmitterTask) {
									IOTransmitterTaskManager.removeTask(((IOTransmitterTask) oldest).getTransmitter());
								}
								executor.execute(task);
							}
						}
					});
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one pool.
	 */
	public static synchronized IOTransmitterThreadPoolExecutor getInstance(){
		if(instance==null){
			instance = new IOTransmitterThreadPoolExecutor();
		}
		return instance;
	}
	
	public void init() {
	}

	public void execute(Runnable command) {
		threadPool.execute(command);
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
