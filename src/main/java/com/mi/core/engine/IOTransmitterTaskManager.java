package com.mi.core.engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One task per transmitter, keyed by the transmitter instance.
 */
public class IOTransmitterTaskManager {
	private static Map<IOTransmitter,IOTransmitterTask> ioTransmitterTaskMap = Collections.synchronizedMap(new HashMap<IOTransmitter,IOTransmitterTask>());
	
	/**
	 * Holds the manager's lock, which an idle task also takes to check its queue and leave, so a
	 * message never goes to a task that is leaving and one transmitter never gets two tasks.
	 */
	public static synchronized void pushMesage(IOTransmitter ioTransmitter, Object message){
		IOTransmitterTask task = ioTransmitterTaskMap.get(ioTransmitter);
		if(task==null){
			task = new IOTransmitterTask(ioTransmitter);
			ioTransmitterTaskMap.put(ioTransmitter, task);
			IOTransmitterThreadPoolExecutor.getInstance().execute(task);
		}
		task.addMessage(message);
	}
	
	/**
	 * Only the map entry is dropped. A running task is not stopped.
	 */
	public static void removeTask(IOTransmitter ioTransmitter){
		if(ioTransmitterTaskMap.containsKey(ioTransmitter)){
			ioTransmitterTaskMap.remove(ioTransmitter);
		}
	}
	
	public static int countTask(){
		return ioTransmitterTaskMap.size();
	}
	

}
