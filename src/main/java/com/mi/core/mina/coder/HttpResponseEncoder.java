/*
 * Serializes an HttpResponseMessage into one buffer: a status line with an empty reason phrase,
 * the two headers, a blank line and the body.
 */
package com.mi.core.mina.coder;

import com.mi.core.mina.http.server.HttpResponseMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes the status line, Content-Type, Content-Length and the body in defaultEncoding.
 */
public class HttpResponseEncoder extends ProtocolEncoderAdapter {
	public static String defaultEncoding = "UTF-8";

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		HttpResponseMessage response = (HttpResponseMessage) message;
		// Content-Length is the encoded byte count, not the character count: "甲" is one char but
		// three UTF-8 bytes.
		byte[] body = response.getBody().getBytes(defaultEncoding);
		byte[] head = ("HTTP/1.1 " + response.getResponseCode() + " \r\n"
				+ "Content-Type: " + response.getContentType() + "\r\n"
				+ "Content-Length: " + body.length + "\r\n\r\n").getBytes(defaultEncoding);
		IoBuffer buffer = IoBuffer.allocate(head.length + body.length);
		buffer.put(head);
		buffer.put(body);
		// flip sets the limit to the bytes written and the position to zero, so the whole response
		// is sent.
		buffer.flip();
		out.write(buffer);
	}
}
