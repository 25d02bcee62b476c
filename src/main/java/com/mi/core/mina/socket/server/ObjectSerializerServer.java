/*
 * Runs a TCP server for serialized Java objects. Configuration is set through constructors or
 * setters before start(). start() builds the codec filter and an optional logging filter, installs
 * the handler, DefaultObjectSerializerIoHandler when none is set, and binds the port, once per
 * instance as guarded by isRun. An acceptor supplied through setAcceptor is used instead of a
 * newly created NIO one.
 */
package com.mi.core.mina.socket.server;

import com.mi.core.mina.socket.DefaultObjectSerializerIoHandler;
import com.mi.core.util.ConfigUtil;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 普通Socket
 * mina 提供缺省序列化和反序列化方式
 */
public class ObjectSerializerServer {
    protected static final Logger logger = LoggerFactory.getLogger(ObjectSerializerServer.class);
	
	/**
	 * Default port when none is given to a constructor or setPort.
	 */
	private int port = 8080;
	private IoAcceptor acceptor;
	private LoggingFilter loggingFilter;
	private IoHandlerAdapter ioHandlerAdapter;
	
	private boolean isRun = false;
	
	public ObjectSerializerServer(){}
	
	public ObjectSerializerServer(int port){
		this.port = port;
	}
	
	public ObjectSerializerServer(int port,IoHandlerAdapter ioHandlerAdapter){
		this.port = port;
		this.ioHandlerAdapter = ioHandlerAdapter;
	}
	
	public void start(){
		try {
			if(!isRun){
				if(acceptor == null){
					acceptor = new NioSocketAcceptor();
				}					
				acceptor.getSessionConfig().setReadBufferSize(2048);
				// A session with neither reads nor writes for 10 seconds becomes idle and triggers
				// the handler's sessionIdle.
				acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,10);    //set idle time
				ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory();
				// MINA decodes only the classes whose names match these patterns
				codecFactory.accept(ConfigUtil.getStringArray("socket.object.accept"));
				acceptor.getFilterChain().addLast("codec",new ProtocolCodecFilter(codecFactory));
				
				// Logging stays off unless a filter was set with setLoggingFilter before start();
				// it sits after the codec, so it logs decoded objects.
				if(loggingFilter != null){
					acceptor.getFilterChain().addLast("logger",loggingFilter);
				}				
				if(ioHandlerAdapter == null){
					ioHandlerAdapter = new DefaultObjectSerializerIoHandler();
				}
				acceptor.setHandler(ioHandlerAdapter);
				// If bind fails, the exception is rethrown unchecked and isRun stays false.
				acceptor.bind(new InetSocketAddress(port));
				
				logger.info("object socket Server start success,listening port " + port );
				// Set only after a successful bind, so further start() calls do nothing.
				isRun = true;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public IoAcceptor getAcceptor() {
		return acceptor;
	}

	/**
	 * Takes effect only before the first start(), since start() keeps any non-null acceptor.
	 */
	public void setAcceptor(IoAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	public LoggingFilter getLoggingFilter() {
		return loggingFilter;
	}

	public void setLoggingFilter(LoggingFilter loggingFilter) {
		this.loggingFilter = loggingFilter;
	}

	public IoHandlerAdapter getIoHandlerAdapter() {
		return ioHandlerAdapter;
	}

	public void setIoHandlerAdapter(IoHandlerAdapter ioHandlerAdapter) {
		this.ioHandlerAdapter = ioHandlerAdapter;
	}

	/**
	 * Demonstration: serves on port 6666 with the echo handler.
	 */
	public static void main(String[] args) throws IOException {
		ObjectSerializerServer server = new ObjectSerializerServer(6666);
		server.setIoHandlerAdapter(new DefaultObjectSerializerIoHandler());
		server.start();
	}
}
