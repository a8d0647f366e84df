/*
 * Serializes values into an in-memory byte buffer for a binary wire format, writing multi-byte
 * numbers low byte first. Every length prefix goes through writeLength, which writes 2 bytes, and
 * arrays, matrices, strings and vectors build on the scalar writers, so their layouts are a count
 * followed by elements. Most I/O failures are rethrown as unchecked RuntimeException, but
 * writeString and writeStringWithPrefix swallow them. Callers write in order, then read the result
 * with toByteArray before close, since close drops the buffer reference.
 */
package com.elveza.android.network.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

@Deprecated
public class BinaryWriter {

	public static final byte ENCODING_NONE = 0;

	public static final byte ENCODING_BYTE = 1;

	public static final byte ENCODING_SHORT = 2;

	public static final byte ENCODING_INT = 3;

	public static final byte ENCODING_LONG = 4;

	/**
	 * Holds every byte written; output wraps it, so both always refer to the same data.
	 */
	private ByteArrayOutputStream buffer;

	private DataOutputStream output;

	private byte encoding = 0;

	private int version;

	public BinaryWriter() {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}

	public BinaryWriter(int version) {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		this.version = version;
	}

	public BinaryWriter(int version, byte encoding) {
		this.encoding = encoding;
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
		this.version = version;
	}

	public void setEncoding(byte encoding) {
		this.encoding = encoding;
	}

	public byte getEncoding() {
		return encoding;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Only the low 16 bits of val are written, so a value of 70000 is written as 4464.
	 */
	public void writeLength(int val) {
		writeShort(val);
	}

	public void writeBoolean(boolean val) {
		try {
			output.writeBoolean(val);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeBooleanArray(boolean[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++)
			writeBoolean(val[i]);
	}

	/**
	 * Layout is row count, then column count taken from the first row, then cells row by row; each
	 * row is read to the first row's length, so rows must be at least that long. An empty matrix
	 * writes only the 2-byte count.
	 */
	public void writeBooleanMatrix(boolean[][] val) {
		writeLength(val.length);
		if (val.length > 0) {
			writeLength(val[0].length);
			for (int i = 0; i < val.length; i++)
				for (int j = 0; j < val[0].length; j++)
					writeBoolean(val[i][j]);
		}
	}

	/**
	 * DataOutputStream keeps only the low 8 bits, so 300 is written as 44.
	 */
	public void writeByte(int val) {
		try {
			output.writeByte(val);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeRawBytes(byte[] bs) {
		try {
			output.write(bs);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeByteArray(int[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++)
			writeByte(val[i]);
	}

	/**
	 * Unlike writeByteArray, no length prefix is written, so the reader must already know the
	 * count.
	 */
	public void writeByteValues(int[] val) {
		for (int i = 0; i < val.length; i++)
			writeByte(val[i]);
	}

	public void writeByteMatrix(int[][] val) {
		writeLength(val.length);
		if (val.length > 0) {
			writeLength(val[0].length);
			for (int i = 0; i < val.length; i++)
				for (int j = 0; j < val[0].length; j++)
					writeByte(val[i][j]);
		}
	}

	public void writeByteValuesCopy(int[] val) {
		for (int i = 0; i < val.length; i++)
			writeByte(val[i]);
	}

	/**
	 * A null array writes nothing, the same as an empty one.
	 */
	public void writeByteValuesNullSafe(byte[] val) {
		int len = 0;
		if (val != null)
			len = val.length;
		for (int i = 0; i < len; i++)
			writeByte(val[i]);
	}

	// little-endian, low byte first
	public void writeShort(int val) {
		try {
			output.write((val >>> 0) & 0xff);
			output.write((val >>> 8) & 0xff);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeShortArray(int[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++)
			writeShort(val[i]);
	}

	public void writeShortMatrix(int[][] val) {
		writeLength(val.length);
		if (val.length > 0) {
			writeLength(val[0].length);
			for (int i = 0; i < val.length; i++)
				for (int j = 0; j < val[0].length; j++)
					writeShort(val[i][j]);
		}
	}

	/**
	 * Built from single-byte writes rather than DataOutputStream.writeInt, which would write high
	 * byte first.
	 */
	public void writeInt(int val) {
		try {
			output.write((val >>> 0) & 0xff);
			output.write((val >>> 8) & 0xff);
			output.write((val >>> 16) & 0xff);
			output.write((val >>> 24) & 0xff);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	public void writeIntArray(int[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++)
			writeInt(val[i]);
	}

	public void writeIntMatrix(int[][] val) {
		writeLength(val.length);
		if (val.length > 0) {
			writeLength(val[0].length);
			for (int i = 0; i < val.length; i++)
				for (int j = 0; j < val[0].length; j++)
					writeInt(val[i][j]);
		}
	}

	/**
	 * The width byte comes from the range of the encoding argument, not from the cells: encoding
	 * 100 gives 1 and byte cells, 300 gives 2 and short cells, anything wider gives 4. A reader
	 * uses that first byte to pick the cell size.
	 */
	public void writeIntMatrixPacked(int[][] val, int encoding) {
		int bs = getIntWidth(encoding);
		writeByte(bs);
		if (bs == 1) {
			writeByteMatrix(val);
		} else if (bs == 2) {
			writeShortMatrix(val);
		} else {
			writeIntMatrix(val);
		}
	}

	/**
	 * Eight bytes, least significant first, matching writeInt's order.
	 */
	public void writeLong(long val) {
		try {
			output.write((int) (val >>> 0) & 0xff);
			output.write((int) (val >>> 8) & 0xff);
			output.write((int) (val >>> 16) & 0xff);
			output.write((int) (val >>> 24) & 0xff);
			output.write((int) (val >>> 32) & 0xff);
			output.write((int) (val >>> 40) & 0xff);
			output.write((int) (val >>> 48) & 0xff);
			output.write((int) (val >>> 56) & 0xff);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Writes the UTF-8 bytes with no length, so the reader needs the size from elsewhere.
	 */
	public void writeString(String val) {
		try {
			byte[] bs = val.getBytes("UTF-8");
			output.write(bs);
		} catch (Exception e) {

		}
	}

	/**
	 * The prefix is the UTF-8 byte count, not the character count, so a two-letter string with one
	 * accented letter gets prefix 3.
	 */
	public void writeStringWithLength(String val) {
		try {
			byte[] bs = val.getBytes("UTF-8");
			writeLength(bs.length);
			output.write(bs);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * The prefix is the caller's len as given, not the encoded size, so the two can differ.
	 */
	public void writeStringWithPrefix(String val, int len) {
		try {
			byte[] bs = val.getBytes("UTF-8");
			writeLength(len);
			output.write(bs);
		} catch (Exception e) {

		}
	}

	public void writeStringArray(String[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++) {
			writeStringWithLength(val[i]);
		}
	}

	/**
	 * Unlike the numeric matrices, each row carries its own count, so rows may differ in length.
	 */
	public void writeStringMatrix(String[][] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++) {
			writeStringArray(val[i]);
		}
	}

	public void writeByteArrayOfBytes(byte[] val) {
		writeLength(val.length);
		for (int i = 0; i < val.length; i++) {
			writeByte(val[i]);
		}
	}

	public byte[] toByteArray() {
		return buffer.toByteArray();
	}

	/**
	 * Elements are cast to String, so any other element type throws ClassCastException.
	 */
	public void writeStringVector(Vector<?> vec) {
		int size = vec.size();
		writeLength(size);
		for (int i = 0; i < size; i++) {
			String val = (String) vec.elementAt(i);
			writeStringWithLength(val);
		}
	}

	public void writeStringVectorNoLength(Vector<?> vec) {
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			String val = (String) vec.elementAt(i);
			writeStringWithLength(val);
		}
	}

	/**
	 * After this the fields are null, so later writes and toByteArray fail.
	 */
	public void close() {
		try {
			if (null != output) {
				output.close();
			}
			if (buffer != null)
				buffer.close();
			output = null;
			buffer = null;
		} catch (IOException e) {
		}
	}

	/**
	 * For example 200 gives 2 and 40000 gives 4.
	 */
	private int getIntWidth(int value) {
		// -128 ~ 127, 1 byte
		if (value >= -128 && value <= 127)
			return 1;
		// -32768 ~ 32767, 2 bytes
		if (value >= (-1 << 15) && value <= ((1 << 15) - 1))
			return 2;
		// 4 bytes
		return 4;
	}
}
