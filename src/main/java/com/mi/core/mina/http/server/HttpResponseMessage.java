/*
 * A mutable response that a handler builds up. It defaults to code 200 and text/plain, and the
 * body grows through appends.
 */
package com.mi.core.mina.http.server;

/**
 * An HTTP response to be written by HttpResponseEncoder.
 */
public class HttpResponseMessage {
	private String contentType = "text/plain";
	private int responseCode = 200;
	private final StringBuilder body = new StringBuilder();

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void appendBody(String text) {
		body.append(text);
	}

	/**
	 * Each call builds a new String from all the text appended so far.
	 */
	public String getBody() {
		return body.toString();
	}
}
