/*
 * Echo handler for sessions whose filter chain serializes Java objects. Each decoded message is
 * logged and written back unchanged to the same session, and each newly opened session prints the
 * peer's remote address to standard output.
 */
package com.mi.core.mina.socket;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultObjectSerializerIoHandler extends IoHandlerAdapter{

	protected static final Logger logger = LoggerFactory.getLogger(DefaultObjectSerializerIoHandler.class);

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		logger.debug("message:" + message);
		session.write(message);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		 System.out.println("InComing Client："+session.getRemoteAddress());
	}
}
