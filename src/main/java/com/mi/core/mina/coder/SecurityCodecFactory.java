/*
 * Pairs SecurityDecoder with an inline encoder that sends whatever message it is given as text.
 */
package com.mi.core.mina.coder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Flash policy requests in, the policy text out as UTF-8 bytes.
 */
public class SecurityCodecFactory extends BaseCodecFactory {
	public SecurityCodecFactory() {
		super(new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
				// Any message object is accepted and its toString() is encoded. The wrapped buffer
				// already starts at position zero, so no flip is needed.
				out.write(IoBuffer.wrap(message.toString().getBytes("UTF-8")));
			}
		}, new SecurityDecoder());
	}
}
