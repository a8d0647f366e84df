/*
 * Writes values into an in-memory byte buffer in a little-endian binary layout. Shorts, ints and
 * longs go low byte first, while booleans and bytes go through DataOutputStream as one byte each.
 * Arrays, matrices and strings get a two-byte count from writeLength, and matrices also get a
 * column count taken from the first row. Callers write fields in the order the receiver expects,
 * read the result with toByteArray, and only then call close, which drops the streams.
 */
package com.elveza.android.network.http;

import com.elveza.android.util.helper.LogUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PacketWriter {
	public static final byte TYPE_NONE = 0;
	public static final byte TYPE_BYTE = 1;
	public static final byte TYPE_SHORT = 2;
	public static final byte TYPE_INT = 3;
	public static final byte TYPE_LONG = 4;

	private byte type = TYPE_NONE;

	private ByteArrayOutputStream buffer;
	private DataOutputStream output;

	private int messageId;

	public PacketWriter() {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}

	public PacketWriter(int messageId) {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		this.messageId = messageId;
	}

	public PacketWriter(int messageId, byte type) {
		this.type = type;
		if (2203 == messageId) {
			LogUtil.log("");
		}
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		this.messageId = messageId;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public int getMessageId() {
		return messageId;
	}

	/**
	 * The prefix is two bytes, little-endian, so a length above 65535 keeps only its low 16 bits;
	 * for example, 65536 is written as 0.
	 */
	public void writeLength(int value) {
		writeShort(value);
	}

	public void writeBoolean(boolean value) {
		try {
			output.writeBoolean(value);
		} catch (Exception e) {
			// The new exception does not keep the original one as its cause.
			throw new RuntimeException();
		}
	}

	public void writeBooleanArray(boolean[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeBoolean(value[i]);
		}
	}

	/**
	 * Expects a rectangular matrix, because every row is written with value[0].length elements. An
	 * empty matrix writes only a zero row count.
	 */
	public void writeBooleanMatrix(boolean[][] value) {
		writeLength(value.length);
		if (value.length > 0) {
			writeLength(value[0].length);
			for (int i = 0; i < value.length; i++) {
				for (int j = 0; j < value[0].length; j++) {
					writeBoolean(value[i][j]);
				}
			}
		}
	}

	public void writeByte(int value) {
		try {
			// DataOutputStream.writeByte keeps the low 8 bits, so 300 is written as 44.
			output.writeByte(value);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeByteArray(int[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeByte(value[i]);
		}
	}

	/**
	 * Writes no length prefix, unlike writeByteArray.
	 */
	public void writeRawBytes(int[] value) {
		for (int i = 0; i < value.length; i++) {
			writeByte(value[i]);
		}
	}

	public void writeByteMatrix(int[][] value) {
		writeLength(value.length);
		if (value.length > 0) {
			writeLength(value[0].length);
			for (int i = 0; i < value.length; i++) {
				for (int j = 0; j < value[0].length; j++) {
					writeByte(value[i][j]);
				}
			}
		}
	}

	/**
	 * 将整型按字节写入字节流
	 * 
	 * @param value
	 */
	public void writeRawIntBytes(int[] value) {
		for (int i = 0; i < value.length; i++) {
			writeByte(value[i]);
		}
	}

	public void writeShortMatrix(int[][] value) {
		writeLength(value.length);
		if (value.length > 0) {
			writeLength(value[0].length);
			for (int i = 0; i < value.length; i++) {
				for (int j = 0; j < value[0].length; j++) {
					writeShort(value[i][j]);
				}
			}
		}
	}

	public void writeShort(int value) {
		try {
			// Low byte first: 4180 (0x1054) becomes 0x54, 0x10.
			output.write((value >>> 0) & 0xFF);
			output.write((value >>> 8) & 0xFF);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeShortArray(int[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeShort(value[i]);
		}
	}

	public void writeIntMatrix(int[][] value) {
		writeLength(value.length);
		if (value.length > 0) {
			writeLength(value[0].length);
			for (int i = 0; i < value.length; i++) {
				for (int j = 0; j < value[0].length; j++) {
					writeInt(value[i][j]);
				}
			}
		}
	}

	public void writeInt(int value) {
		try {
			// Low byte first: 0x01F4 becomes F4 01 00 00.
			output.write((value >>> 0) & 0xFF);
			output.write((value >>> 8) & 0xFF);
			output.write((value >>> 16) & 0xFF);
			output.write((value >>> 24) & 0xFF);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeIntArray(int[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeInt(value[i]);
		}
	}

	public void writeSizedMatrix(int[][] value, int max) {
		// One code byte, 1, 2 or 4, tells the reader how wide each element is. For example, max
		// 100 gives 1 and byte elements, max 1000 gives 2 and shorts, and max 70000 gives 4 and
		// ints. max must bound every element, because values wider than the chosen width are cut
		// down to it.
		int type = sizeCodeOf(max);
		writeByte(type);
		if (type == 1) {
			writeByteMatrix(value);
		} else if (type == 2) {
			writeShortMatrix(value);
		} else {
			writeIntMatrix(value);
		}
	}

	public void writeLong(long value) {
		try {
			output.write((int) ((value >>> 0) & 0xFF));
			output.write((int) ((value >>> 8) & 0xFF));
			output.write((int) ((value >>> 16) & 0xFF));
			output.write((int) ((value >>> 24) & 0xFF));
			output.write((int) ((value >>> 32) & 0xFF));
			output.write((int) ((value >>> 40) & 0xFF));
			output.write((int) ((value >>> 48) & 0xFF));
			output.write((int) ((value >>> 56) & 0xFF));
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Writes the UTF-8 bytes with no prefix. Any exception, including one from a null value, is
	 * swallowed, and nothing is written.
	 */
	public void writeRawString(String value) {
		try {
			byte[] data = value.getBytes("UTF-8");
			output.write(data);
		} catch (Exception e) {
		}
	}

	public void writeString(String value) {
		try {
			byte[] data = value.getBytes("UTF-8");
			// The prefix counts encoded bytes, not characters, so "é" gets length 2.
			writeLength(data.length);
			output.write(data);
		} catch (Exception e) {
		}
	}

	public void writeFixedString(String value, int size) {
		try {
			byte[] data = value.getBytes("UTF-8");
			// The prefix is size no matter how long the encoded bytes are, and the bytes are
			// neither padded nor cut to size.
			writeLength(size);
			output.write(data);
		} catch (Exception e) {
		}
	}

	public void writeStringArray(String[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			// A null element is written as an empty string, that is, a zero length and no bytes.
			writeString(value[i] == null ? "" : value[i]);
		}
	}

	public void writeStringMatrix(String[][] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeStringArray(value[i]);
		}
	}

	public void writePrefixedBytes(byte[] value) {
		writeLength(value.length);
		for (int i = 0; i < value.length; i++) {
			writeByte(value[i]);
		}
	}

	/**
	 * 将字节数组写入输出流
	 * 
	 * @param value
	 *            字节数组
	 */
	public void writeRawByteArray(byte[] value) {
		// A null array writes nothing.
		int l = value == null ? 0 : value.length;
		for (int i = 0; i < l; i++) {
			writeByte(value[i]);
		}
	}

	/**
	 * Returns everything written so far. After close it throws NullPointerException, because
	 * buffer is then null.
	 */
	public byte[] toByteArray() {
		return buffer.toByteArray();
	}

	public void writeStringVector(Vector<?> vector) {
		final int l = vector.size();
		writeLength(l);
		for (int i = 0; i < l; i++) {
			writeString(vector.elementAt(i) == null ? "" : (String) vector.elementAt(i));
		}
	}

	public void writeRawStringVector(Vector<?> vector) {
		final int l = vector.size();
		for (int i = 0; i < l; i++) {
			// Each element still gets writeString's length prefix; only the element count is left
			// out. For a null element writeString fails inside its own catch, so nothing is
			// written for it.
			writeString((String) vector.elementAt(i));
		}
	}

	public void close() {
		try {
			if (output != null) {
				output.close();
			}
			if (buffer != null) {
				buffer.close();
			}
			// Writes made after this fail: the numeric writers throw RuntimeException, and the
			// string writers write nothing.
			output = null;
			buffer = null;
		} catch (IOException e) {
			/* 在内存中操作，不会发生的异常 */
		}
	}

	private int sizeCodeOf(int value) {
		// Picks the narrowest signed width that fits: -128..127 gives 1, -32768..32767 gives 2,
		// and anything else gives 4.
		if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE)
			return 1;
		else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE)
			return 2;
		else
			return 4;
	}

}
