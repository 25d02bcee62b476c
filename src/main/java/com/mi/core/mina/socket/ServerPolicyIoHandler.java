/*
 * Handler for the policy port served by SecurityServer. Each decoded message is written straight
 * back through the same codec filter, and any exception closes the session at once.
 */
package com.mi.core.mina.socket;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * 
 * 由于flash的沙箱问题，在客户端通过socket连接socket服务器的时候需要服务器先发送安全信任文件
 * 所以使用监听安全策略的端口，在此处写入一段字符串信息
 * 缺省端口:843
 */
public class ServerPolicyIoHandler extends IoHandlerAdapter {

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
	}

	/**
	 * 将收到的消息原样写回客户端
	 */
	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		
		session.write(message);
	}

	/**
	 * 处理异常
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		// close(true) drops the session immediately, without waiting for queued writes to flush.
		session.close(true);
	}

	/**
	 * 发送安全策略文件
	 * 
	 * @param session
	 */
	private void sendSecurity(IoSession session) {
		// The text ends in a NUL character, and getBytes encodes it with the platform default
		// charset.
		String security = "<cross-domain-policy><allow-access-from domain='*' to-ports='*'/></cross-domain-policy>\0"; // PolicyData
		
		session.write(security.getBytes());
	}

}
