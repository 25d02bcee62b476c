/*
 * Starts one AmfServer and one AmfSocketClient for the whole class; other servers start on fresh
 * ports inside their own tests. Handlers run on I/O threads and hand what they receive to blocking
 * queues. The tests poll those queues with timeouts, so a lost message fails after a few seconds
 * instead of hanging.
 */
package com.mi.core.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mi.core.engine.IOTransmitter;
import com.mi.core.engine.IOTransmitterTaskManager;
import com.mi.core.mina.http.server.HttpServer;
import com.mi.core.mina.socket.DefaultAMFIoHandler;
import com.mi.core.mina.socket.client.AmfSocketClient;
import com.mi.core.mina.socket.client.ObjectSerializerClient;
import com.mi.core.mina.socket.server.AmfServer;
import com.mi.core.mina.socket.server.ObjectSerializerServer;
import com.mi.core.mina.socket.server.SecurityServer;
import com.mi.core.util.ConfigUtil;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each server on a loopback port, reached through the project's clients or a plain socket.
 */
public class ServersTest {
	private static final int AMF_PORT = freePort();
	/**
	 * Holds messages as the AMF server decoded them, in arrival order.
	 */
	private static final BlockingQueue<ASObject> serverGot = new LinkedBlockingQueue<ASObject>();
	private static final BlockingQueue<Object> clientGot = new LinkedBlockingQueue<Object>();
	/**
	 * Holds the session of the most recent AMF message. It is written on an I/O thread and read by
	 * the test thread, hence volatile.
	 */
	private static volatile IoSession lastSession;
	private static AmfSocketClient amfClient;

	private static class Recorder extends IoHandlerAdapter {
		public void messageReceived(IoSession session, Object message) {
			clientGot.add(message);
		}
	}

	@BeforeClass
	public static void startAmf() {
		new AmfServer(AMF_PORT, new DefaultAMFIoHandler() {
			public void messageReceived(IoSession session, Object message) throws Exception {
				lastSession = session;
				serverGot.add((ASObject) message);
				// The message is recorded before the default handler runs, so a test sees what
				// arrived even before the reply goes out.
				super.messageReceived(session, message);
			}
		}).start();
		amfClient = new AmfSocketClient("127.0.0.1", AMF_PORT, new Recorder());
		amfClient.start();
	}

	/** A port that is free now, so that a rerun never meets the last run's closing sockets. */
	private static int freePort() {
		try {
			// Port 0 lets the operating system pick a free port. The socket is closed at once so a
			// server can bind that port.
			ServerSocket socket = new ServerSocket(0);
			socket.close();
			return socket.getLocalPort();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static Map<String, Object> map(Object type) {
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("type", type);
		return value;
	}

	private static byte[] frame(Object value) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Amf3Output amf3 = new Amf3Output(new SerializationContext());
		amf3.setOutputStream(body);
		amf3.writeObject(value);
		amf3.flush();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// writeInt puts the body length first as four big-endian bytes, which is the framing the
		// AMF server reads.
		new DataOutputStream(frame).writeInt(body.size());
		body.writeTo(frame);
		return frame.toByteArray();
	}

	private static String readUntil(InputStream in, int end) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads one byte at a time until the end byte or the end of the stream. Passing -1 reads
		// until the server closes the connection.
		for (int b = in.read(); b != end && b != -1; b = in.read()) {
			bytes.write(b);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void amfClientMapArrivesAsObjectAndReplyReturns() throws Exception {
		clientGot.clear();
		amfClient.sentMessage(map(1002));
		// The map arrives on the server as an ASObject whose type is still 1002, and the client
		// gets a reply carrying the name "lsdjf".
		assertEquals(1002, serverGot.poll(5, TimeUnit.SECONDS).get("type"));
		assertEquals("lsdjf", ((ASObject) clientGot.poll(5, TimeUnit.SECONDS)).get("name"));

		final BlockingQueue<Object> otherGot = new LinkedBlockingQueue<Object>();
		AmfSocketClient other = new AmfSocketClient("127.0.0.1", AMF_PORT, new IoHandlerAdapter() {
			public void messageReceived(IoSession session, Object message) {
				otherGot.add(message);
			}
		});
		other.start();
		other.sentMessage(map(1002));
		// A second client gets its own reply, so answers go back to the session that asked.
		assertEquals("lsdjf", ((ASObject) otherGot.poll(5, TimeUnit.SECONDS)).get("name"));
	}

	@Test
	public void amfFramesSplitAndJoinedDecode() throws Exception {
		Socket socket = new Socket("127.0.0.1", AMF_PORT);
		OutputStream out = socket.getOutputStream();
		serverGot.clear();
		byte[] first = frame(map(1)), second = frame(map(2));
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		// Two frames in one write must come out as two messages, in order.
		out.write(both);
		out.flush();
		assertEquals(1, serverGot.poll(5, TimeUnit.SECONDS).get("type"));
		assertEquals(2, serverGot.poll(5, TimeUnit.SECONDS).get("type"));

		// Six bytes are the 4-byte length and 2 body bytes, so nothing may be decoded until the
		// rest arrives.
		out.write(first, 0, 6);
		out.flush();
		assertNull(serverGot.poll(300, TimeUnit.MILLISECONDS));
		out.write(first, 6, first.length - 6);
		out.flush();
		assertEquals(1, serverGot.poll(5, TimeUnit.SECONDS).get("type"));
		socket.close();
	}

	@Test
	public void pushedMessagesReachTheClientInOrder() throws Exception {
		amfClient.sentMessage(map(1003));
		serverGot.poll(5, TimeUnit.SECONDS);
		// The first exchange sets lastSession, and both queues are drained so that only pushed
		// messages are read next.
		clientGot.poll(5, TimeUnit.SECONDS);
		IOTransmitter transmitter = new IOTransmitter(lastSession);
		IOTransmitterTaskManager.pushMesage(transmitter, map("first"));
		IOTransmitterTaskManager.pushMesage(transmitter, map("second"));
		// Messages pushed one after another for the same transmitter arrive in that order.
		assertEquals("first", ((ASObject) clientGot.poll(5, TimeUnit.SECONDS)).get("type"));
		assertEquals("second", ((ASObject) clientGot.poll(5, TimeUnit.SECONDS)).get("type"));
	}

	@Test
	public void tasksTheFullPoolDropsLeaveTheManager() throws Exception {
		for (int i = 0; i < 8; i++) {
			IOTransmitterTaskManager.pushMesage(new IOTransmitter(new DummySession()), map(i));
		}
		// Waits up to 50 × 100 ms, or 5 seconds, for the manager's task count to fall to zero.
		for (int i = 0; i < 50 && IOTransmitterTaskManager.countTask() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, IOTransmitterTaskManager.countTask());
	}

	@Test
	public void securityServerAnswersThePolicy() throws Exception {
		int port = freePort();
		new SecurityServer(port).start();
		Socket socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(5000);
		// The request ends with a zero byte. The reply is read up to the next zero byte and
		// compared with the socket_security setting.
		socket.getOutputStream().write("<policy-file-request/>\0".getBytes("UTF-8"));
		assertEquals(ConfigUtil.getString("socket_security"), readUntil(socket.getInputStream(), 0));
		socket.close();
	}

	@Test
	public void objectServerEchoesToObjectClient() throws Exception {
		int port = freePort();
		new ObjectSerializerServer(port).start();
		ObjectSerializerClient client = new ObjectSerializerClient("127.0.0.1", port, new Recorder());
		clientGot.clear();
		client.start();
		ArrayList<Object> sent = new ArrayList<Object>(Arrays.asList("gold", 100));
		client.sentMessage(sent);
		// The list comes back equal to what was sent, so the object server echoes it.
		assertEquals(sent, clientGot.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void httpServerAnswersCompleteRequests() throws Exception {
		HttpServer server = new HttpServer();
		int port = freePort();
		server.setPort(port);
		server.start();
		// The body "MINA HTTP SERVER OK" is 19 bytes, matching Content-Length. The empty reason
		// phrase leaves a space before the CRLF.
		String ok = "HTTP/1.1 200 \r\nContent-Type: text/plain\r\nContent-Length: 19\r\n\r\nMINA HTTP SERVER OK";

		Socket get = new Socket("127.0.0.1", port);
		get.getOutputStream().write("GET /status HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes("UTF-8"));
		// Reading to the end of the stream requires the server to close the connection after
		// answering.
		assertEquals(ok, readUntil(get.getInputStream(), -1));
		get.close();

		Socket post = new Socket("127.0.0.1", port);
		post.setSoTimeout(300);
		OutputStream out = post.getOutputStream();
		// Content-Length says 6 but only "id" is sent. The decoder must therefore hold the
		// request, and the read must time out within 300 ms.
		out.write("POST /pay HTTP/1.1\r\nContent-Length: 6\r\n\r\nid".getBytes("UTF-8"));
		try {
			post.getInputStream().read();
			fail("answered before the body was complete");
		} catch (SocketTimeoutException expected) {
		}
		// "=1002" brings the bytes after the blank line to 7. The first 6 complete the body, and
		// the answer is sent.
		out.write("=1002".getBytes("UTF-8"));
		post.setSoTimeout(5000);
		assertEquals(ok, readUntil(post.getInputStream(), -1));
		post.close();
	}
}
