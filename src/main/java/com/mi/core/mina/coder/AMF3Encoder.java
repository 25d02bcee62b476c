/*
 * Serializes outgoing messages as AMF3 and frames each one as a 4-byte length followed by the
 * payload, the layout that AMF3Decoder.doDecode reads. MINA uses encode through ProtocolEncoder.
 * encode1 instead compresses the serialized message with BytesUtil.compress and writes the
 * resulting byte array as AMF3 before framing it. The two testDecoder overloads deserialize raw
 * bytes or a framed buffer and print the result to standard output for manual checks.
 */
package com.mi.core.mina.coder;

import com.mi.core.util.BytesUtil;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayOutputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * AMF3协议编码
 */
public class AMF3Encoder implements ProtocolEncoder {

	/**
	 * Used only by the testDecoder methods; with instantiateTypes false, decoded objects stay
	 * ASObject maps.
	 */
	private static SerializationContext createInputContext() {
		SerializationContext context = new SerializationContext();
		context.instantiateTypes = false;
		return context;
	}

	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// A new output and stream are made for each message, so AMF reference tables never
			// carry over from one message to the next.
			Amf3Output amf3out = new Amf3Output(new SerializationContext());
			amf3out.setOutputStream(stream);
			amf3out.writeObject(message);
			amf3out.flush();
			amf3out.close();
			byte[] bytes = stream.toByteArray();
			// The capacity is exact: a 120-byte payload gets a 124-byte heap buffer, 4 of those
			// bytes for the int prefix.
			IoBuffer buffer = IoBuffer.allocate(bytes.length+4, false);
			buffer.clear();
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			buffer.flip();//写入准备读取
			out.write(buffer);
			out.flush();
			buffer.free();
		}catch(Exception ex){
			// Encoding errors reach MINA, which fails the write and reports it to the handler.
			throw ex;
		}
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	}
	
	public void encode1(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		// 先用AMF3序列化消息并压缩，再将压缩后的字节用AMF3编码，在数据前加上四位作为大小用来分割
		ByteArrayOutputStream stream2 = null;
		Amf3Output amf3out2 = new Amf3Output(new SerializationContext());
		stream2 = new ByteArrayOutputStream();
		amf3out2.setOutputStream(stream2);
		amf3out2.writeObject(message);
		byte[] bytes2 = BytesUtil.compress(stream2
				.toByteArray());
		amf3out2.flush();
		amf3out2.close();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Amf3Output amf3out = new Amf3Output(new SerializationContext());
		amf3out.setOutputStream(stream);
		// The compressed bytes are written as one AMF3 value, so the frame body is an AMF3-encoded
		// byte array rather than the raw compressed bytes.
		amf3out.writeObject(bytes2);
		amf3out.flush();
		amf3out.close();
		byte[] bytes = stream.toByteArray();
		IoBuffer buffer = IoBuffer.allocate(bytes.length + 4, false);
		buffer.putInt(bytes.length);
		buffer.put(bytes);
		buffer.flip();// 写入准备读取
		out.write(buffer);
		out.flush();
		buffer.free();

	}
	
	/**
	 * Parses raw AMF3 bytes that have no length prefix and prints whatever object results; errors
	 * are printed, not thrown.
	 */
	public void testDecoder(byte[] bytes) {
		try {

			// 解码
			Amf3Input amf3in = new Amf3Input(createInputContext());
			IoBuffer tempIn = IoBuffer.wrap(bytes);
			amf3in.setInputStream(tempIn.asInputStream());
			Object message = amf3in.readObject();
			System.out.println(message);
			if (amf3in != null) {
				amf3in.close();
				amf3in = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public void testDecoder(IoBuffer in) {
		try {
			// Expects a frame as encode produces it; prefixedDataAvailable confirms that the
			// 4-byte length and that many following bytes are present.
			if (in.prefixedDataAvailable(4)) {
				in.mark();
				int length = in.getInt();
				if (length <= in.remaining()) {
					byte[] bytes = new byte[length];
					in.get(bytes);
					
					// 解码
					Amf3Input amf3in = new Amf3Input(createInputContext());
					IoBuffer tempIn = IoBuffer.wrap(bytes);
					amf3in.setInputStream(tempIn.asInputStream());
					Object message = amf3in.readObject();
					if (message instanceof ASObject) {
						System.out.println("还原消息内容："+message);
					}
					if (amf3in != null) {
						amf3in.close();
						amf3in = null;
					}
					// After a successful decode the input buffer itself is freed, so the caller
					// must not reuse it.
					in.free();
				} else {
					in.reset();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
}
