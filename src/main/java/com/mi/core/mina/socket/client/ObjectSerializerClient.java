/*
 * Connects to a server that exchanges serialized Java objects. The constructors only store the
 * target and handler and create an unconfigured connector. start() installs the codec filter and
 * the handler, connects, and blocks until the attempt completes. start() must be called once per
 * instance, and sentMessage only after start() has succeeded.
 */
package com.mi.core.mina.socket.client;

import com.mi.core.mina.socket.DefaultObjectSerializerIoHandler;
import com.mi.core.util.ConfigUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectSerializerClient {
    protected static final Logger logger = LoggerFactory.getLogger(ObjectSerializerClient.class);

	private String domain;
	private int port;
	
	private NioSocketConnector connector;
	private IoHandlerAdapter ioHandlerAdapter;

	private IoSession session;
	
	
	public ObjectSerializerClient(String domain, int port) {
		this.domain = domain;
		this.port = port;
		this.ioHandlerAdapter = new DefaultObjectSerializerIoHandler();
		this.connector = new NioSocketConnector();
	}
	
	
	public ObjectSerializerClient(String domain, int port,IoHandlerAdapter ioHandlerAdapter) {
		this.domain = domain;
		this.port = port;
		this.ioHandlerAdapter = ioHandlerAdapter;
		this.connector = new NioSocketConnector();
	}
		
	public void start(){
		connector.setConnectTimeoutMillis(30000);
		ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory();
		// Deserialization accepts only classes whose names match the patterns under the
		// socket.object.accept key. ObjectSerializerServer reads the same key, so both ends must
		// list the classes they exchange.
		codecFactory.accept(ConfigUtil.getStringArray("socket.object.accept"));
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codecFactory));
		// Only reachable through the three-argument constructor when it is given a null handler.
		if(ioHandlerAdapter == null){
			ioHandlerAdapter = new DefaultObjectSerializerIoHandler();
		}
		connector.setHandler(ioHandlerAdapter);
		// Small objects go out without Nagle delay, and keep-alive probes idle links.
		connector.getSessionConfig().setTcpNoDelay(true);
		connector.getSessionConfig().setKeepAlive(true);
		
		ConnectFuture future = connector.connect(new InetSocketAddress(domain,port));
		
		future.awaitUninterruptibly();
		try {
			if(future.isConnected()){
				session = future.getSession();
			}else{
				logger.error("fail to connection=================================>");
				// Disposing releases the connector's I/O resources after a failed attempt.
				connector.dispose();
				connector = null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			future = null;
			connector.dispose();
			connector = null;
		}
	}
	
	public void sentMessage(Object message){
		// Requires a successful start(); until then session is null.
		session.write(message);
	}
	
	
	public static void main(String[] args) throws Exception {
	}
}
