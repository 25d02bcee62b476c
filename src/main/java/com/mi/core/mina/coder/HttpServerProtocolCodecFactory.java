package com.mi.core.mina.coder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * HTTP requests in, HttpResponseMessage out.
 */
public class HttpServerProtocolCodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new HttpResponseEncoder();
	private final ProtocolDecoder decoder = new HttpRequestDecoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
