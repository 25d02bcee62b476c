/*
 * Starts the server only once; later calls just log a warning. Message handlers, templates, the IO
 * thread pool and modules are initialised in that order. The crontab service is then initialised
 * and run on its own thread before the Quartz job service starts. Any exception during startup
 * logs an error and ends the JVM with status 1.
 */
package com.mi.core.startup;

import com.mi.core.engine.HandlerManager;
import com.mi.core.engine.IOTransmitterThreadPoolExecutor;
import com.mi.core.engine.ModuleManager;
import com.mi.core.engine.TemplateManager;
import com.mi.core.job.QuartzJobService;
import com.mi.core.job.crontab.CrontabService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

	private static Logger logger = LoggerFactory.getLogger(Main.class);
	
	private static boolean isStart = false;
	
	public static void start(){
		if( isStart ){
			logger.warn("main class had execute...");
			return;
		}
		
		// The flag is set before initialisation runs, so a start that fails partway is not tried
		// again by a later call.
		isStart = true;
		
		try{
			// 消息处理类初始化
			HandlerManager.init();
			// 模板初始化
			TemplateManager.init();
			
			// IO线程池初始化
			IOTransmitterThreadPoolExecutor.getInstance().init();
			
			// 模块初始化
			ModuleManager.init();
		
			// crontab job service
			CrontabService.getInstance().init();
			new Thread(CrontabService.getInstance()).start();
		
			// quartz job service
			QuartzJobService.getInstance().init();
			
		}catch(Exception ex){
			logger.error("start fail!");
			ex.printStackTrace();
			System.exit(1);
		}
	}
	
	
	public static void main( String[] args ){
		start();
	}
}
