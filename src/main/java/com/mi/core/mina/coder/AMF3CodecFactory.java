package com.mi.core.mina.coder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * AMF3 frames: a 4-byte length followed by the AMF3 body, both ways.
 */
public class AMF3CodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new AMF3Encoder();
	private final ProtocolDecoder decoder = new AMF3Decoder();

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
