/*
 * Holds what HttpRequestDecoder parsed, exposed through getters only; the body is already decoded
 * to text.
 */
package com.mi.core.mina.http.server;

import java.util.Map;

/**
 * One decoded HTTP/1.x request; header names are kept in lower case.
 */
public class HttpRequestMessage {
	private final String method;
	private final String uri;
	private final Map<String, String> headers;
	private final String body;

	public HttpRequestMessage(String method, String uri, Map<String, String> headers, String body) {
		this.method = method;
		this.uri = uri;
		this.headers = headers;
		this.body = body;
	}

	public String getMethod() {
		return method;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * The name is lower-cased before lookup, so "Content-Length" finds the key the decoder stored
	 * as "content-length". An absent header gives null.
	 */
	public String getHeader(String name) {
		return headers.get(name.toLowerCase());
	}

	public String getBody() {
		return body;
	}
}
