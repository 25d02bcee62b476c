/*
 * Runs an AMF3 TCP server. Callers register extra filters with addFirstFilter and addLastFilter,
 * which must happen before start() for those filters to be installed. start() then builds the
 * filter chain, configures sessions and binds the port, guarded by isRun so that it does this only
 * once.
 */
package com.mi.core.mina.socket.server;

import com.mi.core.mina.coder.AMF3CodecFactory;
import com.mi.core.mina.socket.DefaultAMFIoHandler;
import com.mi.core.util.ConfigUtil;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LogLevel;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * amf3
 */
public class AmfServer {
    protected static final Logger logger = LoggerFactory.getLogger(AmfServer.class);
	
	/**
	 * Idle time in seconds shared by all instances and read once when the class loads; 960 is
	 * passed as the default for the socket.amf.idle key.
	 */
	public static final int SOCKET_AMF_IDLE = ConfigUtil.getInt("socket.amf.idle",960);

	/**
	 * Used by the one-argument constructor.
	 */
	private int port = 8080;
	
	private SocketAcceptor acceptor;
	private IoHandlerAdapter ioHandlerAdapter;
	private boolean isRun = false;
	
	/**
	 * LinkedHashMap keeps registration order, and registering a name again replaces its filter
	 * without moving it.
	 */
	private Map<String,IoFilter> firstFilterMap = new LinkedHashMap<String,IoFilter>();
	private Map<String,IoFilter> lastFilterMap = new LinkedHashMap<String,IoFilter>();
	
	public AmfServer(IoHandlerAdapter ioHandlerAdapter) {
		this.ioHandlerAdapter = ioHandlerAdapter;
	}
	
	public AmfServer(int port,IoHandlerAdapter ioHandlerAdapter){
		this.port = port;
		this.ioHandlerAdapter = ioHandlerAdapter;
	}

	public void addFirstFilter(String name,IoFilter filter){
		firstFilterMap.put(name, filter);
	}
	
	public void addLastFilter(String name,IoFilter filter){
		lastFilterMap.put(name, filter);
	}
		
	public void start(){
		try {
			if(!isRun){
				if(acceptor == null){
					// One I/O processor per available core, plus one.
					acceptor = new NioSocketAcceptor(Runtime.getRuntime().availableProcessors()+1);
				}					
				DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
				
				//filter 
				if(!firstFilterMap.isEmpty()){
					// Each addFirst puts its filter at the head, so first filters end up in
					// reverse registration order: registering a then b gives b, a, amf3.
					for(String key:firstFilterMap.keySet()){
						chain.addFirst(key,firstFilterMap.get(key));
					}
				}
				// The codec sits after the first filters and before the last ones, so first
				// filters see raw buffers and last filters see decoded objects.
				chain.addLast("amf3", new ProtocolCodecFilter(new AMF3CodecFactory()));
				if(!lastFilterMap.isEmpty()){
					for(String key:lastFilterMap.keySet()){
						chain.addLast(key,lastFilterMap.get(key));
					}
				}
				
				// The logging filter is added after every last filter, closest to the handler.
				addLogFilter(chain);
				
				SocketSessionConfig config = acceptor.getSessionConfig();
	            config.setTcpNoDelay(true);
	            // Both calls set the same both-idle time; after that many seconds with neither
	            // reads nor writes, the handler's sessionIdle is called.
	            config.setBothIdleTime(SOCKET_AMF_IDLE);
	            config.setIdleTime(IdleStatus.BOTH_IDLE,SOCKET_AMF_IDLE);
	            
				acceptor.setHandler(ioHandlerAdapter);
				// Address reuse lets a restarted server bind while old connections linger in
				// TIME_WAIT, and up to 100 pending connections are queued.
				acceptor.setReuseAddress(true);
				acceptor.setBacklog(100);
				acceptor.bind(new InetSocketAddress(port));
				
				logger.info("amf socket Server start success,listening port " + port );
				isRun = true;
			}
		} catch (Exception e) {
			// Chain and bind errors are rethrown unchecked, and isRun stays false.
			throw new IllegalStateException(e);
		}
	}
	
	private void addLogFilter(DefaultIoFilterChainBuilder chain){
		LoggingFilter loggingFilter = new LoggingFilter();
		// Exceptions and idle events log at DEBUG and everything else at TRACE, so normal traffic
		// is silent unless TRACE is enabled.
		loggingFilter.setExceptionCaughtLogLevel(LogLevel.DEBUG);
		loggingFilter.setMessageReceivedLogLevel(LogLevel.TRACE);
		loggingFilter.setMessageSentLogLevel(LogLevel.TRACE);
		loggingFilter.setSessionClosedLogLevel(LogLevel.TRACE);
		loggingFilter.setSessionCreatedLogLevel(LogLevel.TRACE);
		loggingFilter.setSessionIdleLogLevel(LogLevel.DEBUG);
		loggingFilter.setSessionOpenedLogLevel(LogLevel.TRACE);
		chain.addLast("logger", loggingFilter);
	}
	
	public static void main(String[] args) throws Exception {
		// Demonstration: starts the AMF server on 8080 and the policy server on its default port
		// 843.
		AmfServer server = new AmfServer(8080,new DefaultAMFIoHandler());
		SecurityServer securityServer = new SecurityServer();
		
		server.start();
		securityServer.start();
	}
}
