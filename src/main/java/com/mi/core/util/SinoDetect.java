package com.mi.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;

/**
 * Guesses the encoding of Chinese text files. detectEncoding returns an index into codings; an
 * index of 9 or more means the encoding is unknown.
 */
public class SinoDetect {

	/**
	 * detectEncoding returns 0 to 7 or 9. Index 8 is never returned.
	 */
	public static final String[] codings = { "GB2312", "GBK", "GB18030", "Big5", "UTF-16LE", "UTF-16BE", "UTF-8",
			"US-ASCII", "ISO-8859-1", "OTHER" };

	private static final int UTF16LE = 4;
	private static final int UTF16BE = 5;
	static final int UTF8 = 6;
	static final int OTHER = 9;

	/**
	 * Tried in this order, narrowest first; the first that decodes the whole file strictly wins.
	 */
	private static final int[] strictOrder = { 7, UTF8, 0, 1, 2, 3 };

	private static final SinoDetect instance = new SinoDetect();

	public static SinoDetect getInstance() {
		return instance;
	}

	public int detectEncoding(File file) {
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (IOException ex) {
			ex.printStackTrace();
			return OTHER;
		}
		// A UTF-16 byte order mark settles the question before any strict decode. A UTF-8 mark is
		// itself valid UTF-8 and is left to the loop.
		if (data.length >= 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
			return UTF16LE;
		}
		if (data.length >= 2 && data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
			return UTF16BE;
		}
		// ASCII comes first because ASCII text also decodes as UTF-8 and as the GB encodings. An
		// empty file therefore reports US-ASCII.
		for (int coding : strictOrder) {
			if (decodes(data, codings[coding])) {
				return coding;
			}
		}
		return OTHER;
	}

	private boolean decodes(byte[] data, String charset) {
		try {
			// REPORT turns the first malformed or unmappable sequence into an exception instead of
			// a replacement character.
			Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
			return true;
		} catch (CharacterCodingException ex) {
			return false;
		}
	}
}
