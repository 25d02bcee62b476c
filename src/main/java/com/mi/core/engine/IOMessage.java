/*
 * Carries one request to the handlers: the integer type HandlerManager dispatches on, the parsed
 * input map and an IOTransmitter. The output result, pipeline and player id are stored on the
 * transmitter, so messages built on the same transmitter share them.
 */
package com.mi.core.engine;

import com.mi.core.protocol.BaseProtocol;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.mina.core.session.IoSession;

public class IOMessage {
	public static final int MINA_SOCKET = 1;
	public static final int MINA_HTTP   = 2;
	public static final int JETTY_HTTP  = 3;
	private Integer type;											//请求类型
	private Map<String,Object> inputParse;							//协议内容
	private IOTransmitter transmitter;								//请求发送句柄
	
	public IOMessage(Map<String,Object> inputParse, IOTransmitter transmitter){
		this.transmitter = transmitter;
		this.inputParse   = inputParse;
	}
	
	/**
	 * Leaves type null, so setType must be called before dispatching by type.
	 */
	public IOMessage(Map<String,Object> inputParse, IoSession session){
		this.transmitter = new IOTransmitter(session);
		this.inputParse   = inputParse;
	}
	
	/**
	 * Only this servlet constructor sets the type. It also builds a new transmitter with no
	 * session.
	 */
	public IOMessage(int type, Map<String,Object> inputParse, HttpServletRequest request, HttpServletResponse response){
		this.type = type;
		this.transmitter = new IOTransmitter(request, response);
		this.inputParse  = inputParse;
	}
	
	public Integer getType(){
		return this.type;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}
	
	public Map<String,Object> getInputParse(){
		return this.inputParse;
	}
	
	public void setInputParse(HashMap<String,Object> inputParse){
		this.inputParse = inputParse;
	}
	
	public void setProtocol(BaseProtocol protocol){
		this.transmitter.setOutputResult(protocol);
	}
	
	/**
	 * Writes the same field as setProtocol, and getProtocol and getOutputResult read it back the
	 * same way.
	 */
	public void setOutputResult(BaseProtocol outputResult){
		this.transmitter.setOutputResult(outputResult);
	}
	
	public BaseProtocol getProtocol(){
		return this.transmitter.getOutputResult();
	}
	
	public BaseProtocol getOutputResult(){
		return this.transmitter.getOutputResult();
	}
	
	/**
	 * Reads from the stored map, so it needs a non-null input map.
	 */
	public Object getInputParse(String key){
		return this.inputParse.get(key);
	}
	
	public void setPipeline(int pipeline){
		this.transmitter.setPipeline(pipeline);
	}
	
	public IOTransmitter getTransmitter(){
		return this.transmitter;
	}
	
	public void setPlayerId(String playerId){
		this.transmitter.setPlayerId(playerId);
	}
	
	public String getPlayerId(){
		return this.transmitter.getPlayerId();
	}
}
