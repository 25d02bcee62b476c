package com.mi.core.mina.coder;

/**
 * HTTP requests in, HttpResponseMessage out.
 */
public class HttpServerProtocolCodecFactory extends BaseCodecFactory {
	/**
	 * Responses go out through the encoder, and requests come in through the decoder.
	 */
	public HttpServerProtocolCodecFactory() {
		super(new HttpResponseEncoder(), new HttpRequestDecoder());
	}
}
