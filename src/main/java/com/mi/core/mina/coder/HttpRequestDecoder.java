/*
 * Turns buffered bytes into an HttpRequestMessage. It scans for the blank line that ends the
 * headers, parses the request line and the headers, then waits until Content-Length body bytes
 * follow. Returning false leaves the bytes with CumulativeProtocolDecoder, which calls again when
 * more arrive.
 */
package com.mi.core.mina.coder;

import com.mi.core.mina.http.server.HttpRequestMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Decodes an HTTP/1.x request once the request line, the headers and a body of Content-Length
 * bytes have all arrived; until then the bytes wait in the buffer.
 */
public class HttpRequestDecoder extends CumulativeProtocolDecoder {
	public static String defaultEncoding = "UTF-8";

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		int start = in.position();
		int headEnd = -1;
		// The scan restarts at start on every call and uses absolute get, so the position does not
		// move until the blank line is found.
		for (int i = start; i + 3 < in.limit(); i++) {
			if (in.get(i) == '\r' && in.get(i + 1) == '\n' && in.get(i + 2) == '\r' && in.get(i + 3) == '\n') {
				headEnd = i;
				break;
			}
		}
		if (headEnd < 0) {
			return false;
		}
		byte[] head = new byte[headEnd - start];
		in.get(head);
		String[] lines = new String(head, defaultEncoding).split("\r\n");
		Map<String, String> headers = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				// Names are trimmed and lower-cased. A repeated header keeps its last value, and a
				// line with no colon, or one that starts with a colon, is dropped.
				headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
			}
		}
		String contentLength = headers.get("content-length");
		int bodyLength = contentLength == null ? 0 : Integer.parseInt(contentLength);
		// After in.get(head) the position sits at headEnd, so this counts the bytes past the blank
		// line. For "POST /pay ... Content-Length: 6\r\n\r\nid" only 2 of the 6 are there, so the
		// position goes back to start and the whole request is read again on the next call.
		if (in.limit() - headEnd - 4 < bodyLength) {
			in.position(start);
			return false;
		}
		// Once "=1002" arrives, 7 bytes follow the blank line. The first 6 are read as the body
		// "id=100", and the last byte stays in the buffer for the next call.
		in.skip(4);
		byte[] body = new byte[bodyLength];
		in.get(body);
		String[] requestLine = lines[0].split(" ");
		out.write(new HttpRequestMessage(requestLine[0], requestLine[1], headers, new String(body, defaultEncoding)));
		return true;
	}
}
