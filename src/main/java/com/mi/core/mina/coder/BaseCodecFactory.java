package com.mi.core.mina.coder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Hands every session the same encoder and decoder; the cumulative decoders keep their
 * per-session state in the session.
 */
public class BaseCodecFactory implements ProtocolCodecFactory {
	/**
	 * Each factory holds one encoder and one decoder for all its sessions. Neither may keep the
	 * state of a single connection in its own fields.
	 */
	private final ProtocolEncoder encoder;
	private final ProtocolDecoder decoder;

	protected BaseCodecFactory(ProtocolEncoder encoder, ProtocolDecoder decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
