/*
 * Serves the policy port for Flash clients. start() creates an NIO acceptor with the
 * SecurityCodecFactory filter and ServerPolicyIoHandler, then binds the port, which is 843 unless
 * one is given. There is no run flag, so each call creates and binds a fresh acceptor, and bind
 * errors propagate as IOException.
 */
package com.mi.core.mina.socket.server;

import com.mi.core.mina.coder.SecurityCodecFactory;
import com.mi.core.mina.socket.ServerPolicyIoHandler;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 由于flash的沙箱问题，在客户端通过socket连接socket服务器的时候需要服务器先发送安全信任文件
 * 所以使用监听安全策略的端口，在此处写入一段字符串信息
 * 缺省端口:843
 */
public class SecurityServer {
    protected static final Logger logger = LoggerFactory.getLogger(SecurityServer.class);

	private SocketAcceptor acceptor;

	private int port = 843;

	public SecurityServer() {}
	
	public SecurityServer(int port){
		this.port = port;
	}

	public void start() throws IOException {
		acceptor = new NioSocketAcceptor();
		acceptor.setHandler(new ServerPolicyIoHandler());
		// The policy codec is the only filter, so the handler receives whatever
		// SecurityCodecFactory decodes.
		acceptor.getFilterChain().addLast("security", new ProtocolCodecFilter(new SecurityCodecFactory()));
		acceptor.bind(new InetSocketAddress(port));
		
		logger.info("security server start,port at:" + port);
	}

}
