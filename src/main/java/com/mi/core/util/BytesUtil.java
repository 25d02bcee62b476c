/*
 * Compresses and decompresses whole byte arrays with zlib through Deflater and Inflater. Output is
 * pulled in CACHE_SIZE chunks into a ByteArrayOutputStream. The main method round-trips a sample
 * UTF-8 string and prints its length at each stage and the decoded text.
 */
package com.mi.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 字节数组处理工具类
 */
public class BytesUtil {
	
	/**
	 * Size of the chunk each deflate or inflate call fills; it changes only how many passes a loop
	 * takes, not the bytes produced.
	 */
	public static int CACHE_SIZE = 1024;
	
	/**
	 * 压缩
	 * @param bytesRes
	 * @return
	 */
	public static byte[] compress(byte[] bytesRes){
		//创建一个新的 Deflater
		Deflater deflater = new Deflater();  //默认压缩
		//设置压缩的输入数据
		deflater.setInput(bytesRes);
		//当被调用时，表示压缩应该以输入缓冲区的当前内容结束
		deflater.finish();
		int b = 0;
		byte[] bytesCache = new byte[CACHE_SIZE];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Since finish() was called, deflate keeps producing until all input and the zlib trailer
		// are written; each pass copies only the b bytes it filled.
		while (!deflater.finished()) {
			b = deflater.deflate(bytesCache);
			baos.write(bytesCache, 0, b);
		}
		
		// The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
		// data already taken.
		byte[] bytesTo = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//关闭压缩器并放弃所有未处理的输入。
		deflater.end();
		
		return bytesTo;
	}
	
	/**
	 * 解压
	 * @param bytesRes
	 * @return
	 */
	public static byte[] uncomress(byte[] bytesRes){
		//創建一个新的 Inflater
		Inflater inflater = new Inflater();
		//设置膨胀的输入
		inflater.setInput(bytesRes);
		int b = 0;
		byte[] bytesCache = new byte[CACHE_SIZE];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// Truncated input, or input that needs a dictionary, makes inflate return 0 without ever
		// finishing; that and corrupt input are refused.
		while (!inflater.finished()) {
			try {
				b = inflater.inflate(bytesCache);
				if (b == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IllegalArgumentException("incomplete compressed data");
				}
				baos.write(bytesCache, 0, b);
			} catch (DataFormatException e) {
				// A DataFormatException for malformed data is rethrown unchecked, as
				// IllegalArgumentException, the same type used for incomplete data.
				throw new IllegalArgumentException(e);
			}
		}
		
		byte[] bytesTo = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Frees the inflater's native memory once the full output has been read.
		inflater.end();
		
		return bytesTo;
	}
	
	public static void main(String[] args) {
		byte[] bytes = "\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba\u6211\u662f\u4e2d\u56fd\u4eba".getBytes(Charset.forName("utf-8"));
		System.out.println(bytes.length);
		
		byte[] bytesCompress = BytesUtil.compress(bytes);
		System.out.println(bytesCompress.length);
		
		byte[] bytesUncompress = BytesUtil.uncomress(bytesCompress);
		System.out.println(bytesUncompress.length);
		try {
			System.out.println(new String(bytesUncompress, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
