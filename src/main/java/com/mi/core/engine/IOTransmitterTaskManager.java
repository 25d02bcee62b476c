package com.mi.core.engine;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One task per transmitter, keyed by the transmitter instance.
 */
public class IOTransmitterTaskManager {
	private static Map<IOTransmitter,IOTransmitterTask> ioTransmitterTaskMap = Collections.synchronizedMap(new HashMap<IOTransmitter,IOTransmitterTask>());
	
	public static void pushMesage(IOTransmitter ioTransmitter, Object message){
		// The get and put are separate calls on the synchronized map. Two threads pushing for the
		// same new transmitter can each create and start a task.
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
