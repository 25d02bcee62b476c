/*
 * MINA decoder that turns length-prefixed AMF3 frames into ASObject messages. doDecode, the method
 * MINA calls, reads a 4-byte length and waits until that many bytes have arrived. It then
 * deserializes one object from exactly those bytes and passes it on only if it is an ASObject.
 * doDecode3 and doDecode4 are separate decoding paths that doDecode does not call: doDecode3
 * inflates the data before reading it, and doDecode4 reads AMF3 straight from the buffer with no
 * length prefix. Every path builds a fresh Amf3Input.
 */
package com.mi.core.mina.coder;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Input;

import java.io.DataInputStream;
import java.nio.charset.Charset;
import java.util.zip.InflaterInputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * AMF3协议解码
 */
public class AMF3Decoder extends CumulativeProtocolDecoder {
	private final Charset charset = Charset.forName("UTF-8");

	/**
	 * A new context for each read, with instantiateTypes false so that incoming objects are not
	 * mapped to Java classes and arrive as ASObject maps, which is what the instanceof checks
	 * expect.
	 */
	private static SerializationContext createContext() {
		SerializationContext context = new SerializationContext();
		context.instantiateTypes = false;
		return context;
	}

	/**
	 * 先解压缩数据再解码
	 */
	protected boolean doDecode3(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		if (in.prefixedDataAvailable(4)) {
			in.mark();//记录当前buffer 位置;
			byte[] bytes = new byte[in.array().length];
			in.get(bytes);
			// 解码
			Amf3Input amf3in = new Amf3Input(createContext());
			IoBuffer tempIn = IoBuffer.wrap(bytes);
			// The bytes go through an InflaterInputStream, so the payload must be zlib-compressed
			// AMF3.
			amf3in.setInputStream(new InflaterInputStream(
					new DataInputStream(tempIn.asInputStream())));
			Object message = amf3in.readObject();
			if (message != null && message instanceof ASObject) {
				out.write(message);
				if (amf3in != null) {
					amf3in.close();
					amf3in = null;
				}
			}
		}
		// Returns true whether or not a message was written.
		return true;
	}

	//直接从buffer解码，不解压缩
	protected boolean doDecode4(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		// Reads from the live buffer, so the buffer position moves past whatever the AMF3 read
		// consumed; no length prefix is expected.
		if (in.hasRemaining()) {
			// 解码
			Amf3Input amf3in = new Amf3Input(createContext());
			amf3in.setInputStream(in.asInputStream());
			Object message = amf3in.readObject();
			if (message != null && message instanceof ASObject) {
				out.write(message);
			}
			if (amf3in != null) {
				amf3in.close();
				amf3in = null;
			}
		}
		return true;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		try {
			// Returning false tells CumulativeProtocolDecoder to wait for more data.
			if (in.remaining() <= 0) {
				return false;
			}
			in.mark();//记录当前buffer 位置;
			// With fewer than 4 bytes the length prefix itself is incomplete, and reset rewinds to
			// the mark so nothing is consumed.
			if (in.remaining() < 4) {
				in.reset();//重置当前buffer到记录的mark()位置;
				return false;
			}
			int length = in.getInt();
			// A partial frame also rewinds, so the prefix is read again once more bytes arrive: a
			// prefix of 100 with 60 bytes left waits. A zero or negative length rewinds and waits
			// the same way.
			if (length <= 0 || in.remaining() < length) {
				in.reset();
				return false;
			}
			byte[] bytes = new byte[length];
			in.get(bytes);
			// 解码
			Amf3Input amf3in = new Amf3Input(createContext());
			IoBuffer tempIn = IoBuffer.wrap(bytes);
			amf3in.setInputStream(tempIn.asInputStream());
			Object message = amf3in.readObject();
			// A result that is not an ASObject, null included, is consumed and dropped.
			if (message instanceof ASObject) {
				out.write(message);
				if (amf3in != null) {
					amf3in.close();
					amf3in = null;
				}
			}
			// Returning true asks the cumulative decoder to call again for another frame still in
			// the buffer.
			if (in.remaining() <= 0) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			// Exceptions are printed and then reported as "need more data".
			ex.printStackTrace();
		}
		return false;
	}

}
