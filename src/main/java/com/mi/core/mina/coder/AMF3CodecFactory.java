package com.mi.core.mina.coder;

/**
 * AMF3 frames: a 4-byte length followed by the AMF3 body, both ways.
 */
public class AMF3CodecFactory extends BaseCodecFactory {
	/**
	 * Encoder first, decoder second, the order BaseCodecFactory's constructor takes them.
	 */
	public AMF3CodecFactory() {
		super(new AMF3Encoder(), new AMF3Decoder());
	}
}
