/*
 * Turns Serializable objects into text and back, for storage. Java serialization produces bytes,
 * which toHex writes as two letters per byte and fromHex turns back into bytes. A failure in
 * either direction is rethrown through ErrorWrapper with a message prefix.
 */
package com.telvolio.webapp.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化类，用于持久化存储
 */
public class Serializer {

	/**
	 * 序列化，把对象转换成字符串
	 */
	public static String serialize(Serializable obj) throws IOException {
		
		// null is stored as the empty string, and deserialize turns that back into null.
		if (obj == null)
			return "";
		
		try {
			ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
			ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
			objStream.writeObject(obj);
			// Closing the object stream flushes it into the buffer before toByteArray reads it.
			objStream.close();
			return toHex(serialObj.toByteArray());
		} catch (Exception e) {
			throw ErrorWrapper.wrap("Serialization error: " + e.getMessage(), e);
		}
	}

	/**
	 * 反序列化，把字符串转换成对象
	 */
	public static Object deserialize(String str) throws IOException {

		if (str == null || str.length() == 0)
			return null;
		try {
			ByteArrayInputStream serialObj = new ByteArrayInputStream(fromHex(str));

			ObjectInputStream objStream = new ObjectInputStream(serialObj);
			return objStream.readObject();
		} catch (Exception e) {
			throw ErrorWrapper.wrap("Deserialization error: " + e.getMessage(), e);
		}
	}

	/**
	 * 每个字节的高低4位分别编码为 'a' 到 'p' 的字符
	 */
	public static String toHex(byte[] b) {

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Example: byte 0x3F gives high nibble 3, which becomes 'd', and low nibble 15, which
			// becomes 'p', so the result is "dp"; the 0xf mask removes the sign bits that the
			// shift carries in for negative bytes.
			buf.append((char) (((b[i] >> 4) & 0xf) + 'a'));
			buf.append((char) ((b[i] & 0xf) + 'a'));
		}
		return buf.toString();
	}

	public static byte[] fromHex(String hex) {

		// Expects an even length, with one byte per pair of letters: "dp" gives (3<<4)+15 = 63.
		byte ret[] = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length(); i += 2) {
			ret[(i / 2)] = (byte) ((hex.charAt(i) - 'a') << 4);
			ret[(i / 2)] = (byte) (ret[(i / 2)] + (hex.charAt(i + 1) - 'a'));
		}
		return ret;
	}
}
