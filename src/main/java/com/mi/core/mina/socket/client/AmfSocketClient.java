/*
 * Connects to an AMF3 server over TCP. Construction builds an NIO connector with an AMF3 codec
 * filter and a handler, DefaultAMFIoHandler when none is given. start() then connects and blocks
 * until the attempt completes, and sentMessage writes objects on the resulting session. The
 * session field is the only connection state; it stays null until start() succeeds, and
 * sentMessage reports that as an error.
 */
package com.mi.core.mina.socket.client;

import com.mi.core.mina.coder.AMF3CodecFactory;
import com.mi.core.mina.socket.DefaultAMFIoHandler;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmfSocketClient {
	protected static final Logger logger = LoggerFactory
			.getLogger(AmfSocketClient.class);

	private String domain;

	private int port;

	private NioSocketConnector connector;

	private IoSession session;

	public AmfSocketClient(String domain, int port) {
		this.domain = domain;
		this.port = port;
		if (connector == null) {
			initSocketConnector(null);
		}
	}
	
	public AmfSocketClient(String domain, int port,IoHandlerAdapter ioHandlerAdapter) {
		this.domain = domain;
		this.port = port;
		if (connector == null) {
			initSocketConnector(ioHandlerAdapter);
		}
	}

	/**
	 * 初始化Client
	 */
	private void initSocketConnector(IoHandlerAdapter ioHandlerAdapter) {
		connector = new NioSocketConnector();
		// A connect attempt that has not completed within 30000 ms fails instead of blocking
		// start() indefinitely.
		connector.setConnectTimeoutMillis(30000);
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new AMF3CodecFactory()));
		// A null handler falls back to DefaultAMFIoHandler, which answers every message with a
		// fixed map.
		if(ioHandlerAdapter == null){
			ioHandlerAdapter = new DefaultAMFIoHandler();
		}
		
		connector.setHandler(ioHandlerAdapter);
		
		// Disabling Nagle's algorithm sends small messages without delay, and keep-alive lets the
		// OS probe idle links.
		connector.getSessionConfig().setTcpNoDelay(true);
		connector.getSessionConfig().setKeepAlive(true);
	}

	public void start() {
		ConnectFuture future = connector.connect(new InetSocketAddress(domain,
				port));
		// Waits until the connect succeeds, fails or times out; interrupts do not cut the wait
		// short.
		future.awaitUninterruptibly();
		try {
			if (future.isConnected()) {
				session = future.getSession();
			} else {
				logger
						.error("fail to connection=================================>");
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			future = null;
		}
	}

	public void sentMessage(Object message) {
		// Fails fast with a clear message when start() was not called or did not connect.
		if (session == null) {
			throw new IllegalStateException("not connected to " + domain + ":" + port);
		}
		// The write is queued asynchronously and its future is not checked.
		session.write(message);
	}

	public boolean isConnected() {
		return this.session != null && this.session.isConnected();
	}

	public IoSession getSession() {
		return session;
	}
	
	
	public static void main(String[] args) throws Exception {

		// Demonstration: connects to a local server on port 8080, the default port of AmfServer,
		// and sends one map; if the connection failed, sentMessage throws.
		AmfSocketClient client = new AmfSocketClient("127.0.0.1",8080);
		client.start();
		Map<String,Object> value = new HashMap<String,Object>();
		value.put("type", 1002);
		value.put("username", "111");
		value.put("password", 3);
		client.sentMessage(value);

	}
	
	
}
