/*
 * Groups the reply channels of one connection or request with some per-request state. The channels
 * are a MINA IoSession, a servlet request and response, and a MINA HTTP request and response
 * message; the state is the pipeline, the output result and the player id. Each constructor fills
 * a subset of the channels and leaves the rest null. IOTransmitterTask writes queued messages
 * through getSession, so pushing messages needs a transmitter that holds a session.
 * IOTransmitterTaskManager keys its tasks by this object, and because equals and hashCode are not
 * overridden, the key is the instance itself.
 */
package com.mi.core.engine;

import com.mi.core.mina.http.server.HttpRequestMessage;
import com.mi.core.mina.http.server.HttpResponseMessage;
import com.mi.core.protocol.BaseProtocol;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.mina.core.session.IoSession;

public class IOTransmitter {
	public static final int MINA_SOCKET = 1;
	public static final int MINA_HTTP   = 2;
	public static final int JETTY_HTTP  = 3;
	private IoSession session;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpRequestMessage requestMessage;
	private HttpResponseMessage responseMessage;
	/**
	 * Starts at 1 for every constructor until setPipeline changes it.
	 */
	private int pipeline = 1;
	private BaseProtocol outputResult;
	private String playerId;
	
	public IOTransmitter(IoSession session){
		this.session = session;
	}
	
	public IOTransmitter(IoSession session, HttpRequestMessage requestMessage, HttpResponseMessage responseMessage){
		this.session = session;
		this.requestMessage = requestMessage;
		this.responseMessage = responseMessage;
	}
	
	/**
	 * Servlet-only transmitter: the session stays null, so getSession returns null for it.
	 */
	public IOTransmitter(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response;
	}
	
	public IOTransmitter(IoSession session, HttpServletRequest request, HttpServletResponse response){
		this.session  = session;
		this.request  = request;
		this.response = response;
	}
	
	/**
	 * Sets all five channels; any of them may be passed as null.
	 */
	public IOTransmitter(IoSession session, HttpRequestMessage requestMessage, HttpResponseMessage responseMessage
			, HttpServletRequest request, HttpServletResponse response){
		this.session = session;
		this.request = request;
		this.response = response;
		this.requestMessage = requestMessage;
		this.responseMessage = responseMessage;
	}
	
	public IoSession getSession() {
		return session;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpRequestMessage getRequestMessage() {
		return requestMessage;
	}

	public void setRequestMessage(HttpRequestMessage requestMessage) {
		this.requestMessage = requestMessage;
	}

	public HttpResponseMessage getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(HttpResponseMessage responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	public int getPipeline() {
		return pipeline;
	}

	public void setPipeline(int pipeline) {
		this.pipeline = pipeline;
	}
	
	public BaseProtocol getOutputResult() {
		return outputResult;
	}

	public void setOutputResult(BaseProtocol outputResult) {
		this.outputResult = outputResult;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	
	
	
	
}
