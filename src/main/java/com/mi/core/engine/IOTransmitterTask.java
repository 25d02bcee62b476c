/*
 * Sends the queued messages of one transmitter on a pool thread, writing them to its session in
 * FIFO order. When the queue is empty it sleeps sleepTime ms per round. After sleepMaxTime empty
 * rounds in a row it deregisters from IOTransmitterTaskManager and ends. With the defaults of 1000
 * ms and 300 rounds, that is about five minutes idle.
 */
package com.mi.core.engine;

import com.mi.core.util.ConfigUtil;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;

public class IOTransmitterTask implements Runnable,Serializable{
    private IOTransmitter transmitter;
    private LinkedBlockingQueue<Object> sendMsgQueue;
    private static int sleepTime    = ConfigUtil.getInt("IOTransmitterTask.sleepTime", 1000);
    private static int sleepMaxTime = ConfigUtil.getInt("IOTransmitterTask.sleepMaxTime", 300);
    /**
     * Count of consecutive empty sleeps; each successful write resets it to 0.
     */
    private int sleepTimes = 0;
    
    public IOTransmitterTask(IOTransmitter transmitter){
    	this.transmitter = transmitter;
    	sendMsgQueue = new LinkedBlockingQueue<Object>();
    }
    
    public IOTransmitter getTransmitter() {
    	return transmitter;
    }

    public void addMessage(Object msg){
    	try{
    		sendMsgQueue.add(msg);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
	/**
	 * 客户端请求处理,采用服务端异常堆栈打印
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while(true){
			try {
				if(!sendMsgQueue.isEmpty()){
					Object msg = sendMsgQueue.poll();
					if(msg!=null){
						transmitter.getSession().write(msg);
						sleepTimes = 0;
					}
					continue;
				}
				// Removes itself from the manager before exiting, so the next pushMesage for this
				// transmitter starts a fresh task; a message pushed meanwhile keeps it running.
				if(sleepTimes >= sleepMaxTime){
					synchronized (IOTransmitterTaskManager.class) {
						if(sendMsgQueue.isEmpty()){
							IOTransmitterTaskManager.removeTask(transmitter);
							break;
						}
					}
					continue;
				}
				Thread.sleep(sleepTime);
				sleepTimes++;
			} catch (InterruptedException ex) {
				IOTransmitterTaskManager.removeTask(transmitter);
				break;
			} catch (Exception ex) {
				// Other failures, such as a failed write, are printed and the loop continues; the
				// message already polled is not retried.
				ex.printStackTrace();
			}
		}// end while
	}

	
}
