/*
 * Fallback MINA handler for AMF3 connections. Each decoded inbound message is logged at debug
 * level and answered with the same fixed three-entry map, which the codec filter ahead of it
 * encodes back to the peer. The session lifecycle callbacks only log their event and keep no
 * state.
 */
package com.mi.core.mina.socket;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAMFIoHandler extends IoHandlerAdapter {

	protected static final Logger logger = LoggerFactory
			.getLogger(DefaultAMFIoHandler.class);

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		logger.debug("message:" + message);
		
		// The reply ignores the received message, and a new map is built on each call, so sessions
		// never share reply state.
		Map<String,Object> value = new HashMap<String,Object>();
		value.put("name", "lsdjf");
		value.put("id", "23f");
		value.put("age", 3);
		session.write(value);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		logger.debug("sessionClosed");
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		logger.debug("sessionCreated");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		logger.debug("sessionIdle");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		logger.debug("sessionOpened");
	}
}
