/*
 * Decodes little-endian binary messages held in a byte array, in one of two separate modes. The
 * one-argument constructor wraps the bytes in a DataInputStream, and the read methods consume
 * fields in sequence, so callers must call them in the exact order the fields were written.
 * Arrays, strings and matrices start with a two-byte count read through readCount, which also
 * keeps it for getCount. The two-argument constructor instead splits a text body on control bytes
 * 0x01 to 0x04 into name=value pairs and a flat list of header values, which toTable reshapes into
 * rows.
 */
package com.elveza.android.trade.binary;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BinaryReader {
	private ByteArrayInputStream byteInput;
	private DataInputStream data;
	/**
	 * Set by a 0x03 byte and cleared by 0x04. It survives the recursive parseBlocks calls, so it
	 * decides where every later segment goes: into values or into pairs.
	 */
	private boolean inHeader = false;
	private Hashtable<String, String> pairs;
	private Vector<String> values;
	/**
	 * Taken from values.size() at the first 0x01 seen in header mode, or at the first 0x04. Later
	 * segments never change it. For example, three header cells ended by 0x04 give 3.
	 */
	private int columnCount = 0;
	/**
	 * 此属性用于记录上次读取到的记录数
	 */
	private int lastCount;

	/**
	 * Stream mode: pairs and values stay unset, so this instance serves only the read methods.
	 */
	public BinaryReader(byte[] packid002) {
		byteInput = new ByteArrayInputStream(packid002);
		data = new DataInputStream(byteInput);
	}

	/**
	 * Text mode: the whole body is parsed here and data stays unset, so only getValue and toTable
	 * apply.
	 */
	public BinaryReader(byte[] body, boolean hasHeader) {
		pairs = new Hashtable<String, String>();
		values = new Vector<String>();
		parseBlocks(body);
		for (Enumeration<String> e = pairs.keys(); e.hasMoreElements();)
			pairs.get(e.nextElement());
		toTable();
	}

	/**
	 * 解析报文
	 */
	private void parseBlocks(byte[] body) {
		// Scans to the first control byte and handles the text before it. It then recurses on the
		// bytes after that control byte. For "a=1", 0x02, "b=2": index 3 hits 0x02 and "a=1" is
		// stored; the recursion then reads "b=2" to its end.
		int index = 0;
		try {
			while (index < body.length) {
				if (body[index] == 0x01) {
					String value = new String(body, 0, index, "UTF-8");
					if (inHeader) {
						values.addElement(value);
						if (columnCount == 0)
							columnCount = values.size();
					} else
						storePair(value);
					break;
				} else if (body[index] == 0x02) { // Block separator
					String value = new String(body, 0, index, "UTF-8");
					if (inHeader)
						values.addElement(value);
					else
						storePair(value);
					break;
				} else if (body[index] == 0x03) { // Header Start
					// Entering header mode. Text before the 0x03 is kept only if it is non-empty.
					inHeader = true;
					if (index > 0)
						storePair(new String(body, 0, index, "UTF-8"));
					break;
				} else if (body[index] == 0x04) { // Header end
					inHeader = false;
					String value = new String(body, 0, index, "UTF-8");
					values.addElement(value);
					if (columnCount == 0)
						columnCount = values.size();
					break;
				} else {
					index++;
					continue;
				}
			}
			// Also runs after every break. storePair ignores text without '=', so a header cell
			// like that adds nothing here, while a pair segment is put again under the same key.
			storePair(new String(body, 0, index, "UTF-8"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Skips the control byte at index. When no control byte was found, index equals the
		// length, the count is negative and the recursion stops.
		if (body.length - index - 1 > 0) {
			byte[] tmp = new byte[body.length - index - 1];
			System.arraycopy(body, index + 1, tmp, 0, body.length - index - 1);
			parseBlocks(tmp);
		}
	}

	/**
	 * Splits at the first '=', so "a=b=c" gives name "a" and value "b=c". Text without '=' is
	 * dropped, and a repeated name overwrites the earlier value.
	 */
	private void storePair(String line) {
		int i = line.indexOf("=");
		if (i >= 0) {
			String name = line.substring(0, i);
			String value = line.substring(i + 1, line.length());
			pairs.put(name, value);
		}
	}

	public String getValue(String name) {
		return pairs.get(name);
	}

	public String[][] toTable() {
		if (columnCount <= 0)
			return null;
		// Integer division drops an incomplete last row: 7 values with 3 columns give 2 rows, and
		// the 7th value is lost.
		int rows = values.size() / columnCount;
		String[][] result = new String[rows][columnCount];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columnCount; j++)
				result[i][j] = values.elementAt(i * columnCount + j);
		return result;
	}

	/**
	 * Two bytes, low byte first, giving a count from 0 to 65535.
	 */
	public int readCount() {
		lastCount = readUnsignedShort();
		return lastCount;
	}

	/**
	 * 获取上次读到的记录数
	 */
	public int getCount() {
		return lastCount;
	}

	/**
	 * Reading past the end surfaces as an unchecked RuntimeException.
	 */
	public boolean readBoolean() {
		try {
			return data.readBoolean();
		} catch (Exception ex) {
			throw new RuntimeException();
		}
	}

	public boolean[] readBooleanArray() {
		boolean[] result = new boolean[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = readBoolean();
		return result;
	}

	public boolean[][] readBooleanMatrix() {
		int num = readCount();
		if (num == 0)
			return new boolean[0][];
		// The row count comes first, then the column count. matrixColumns checks their product
		// against the remaining bytes before anything is allocated.
		boolean[][] result = new boolean[num][matrixColumns(num, readCount())];
		for (int i = 0; i < result.length; i++)
			for (int j = 0; j < result[0].length; j++)
				result[i][j] = readBoolean();
		return result;
	}

	public int readByte() {
		try {
			return data.readByte();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public int readUnsignedByte() {
		try {
			return data.readUnsignedByte();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public int[] readByteArray() {
		int[] result = new int[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = readByte();
		return result;
	}

	public int[][] readByteMatrix() {
		int num = readCount();
		if (num == 0)
			return new int[0][];
		int[][] result = new int[num][matrixColumns(num, readCount())];
		for (int i = 0; i < result.length; i++)
			for (int j = 0; j < result[0].length; j++)
				result[i][j] = readByte();
		return result;
	}

	/**
	 * Low byte first, and the cast to short sign-extends: bytes 0xFF, 0xFF give -1. At end of data
	 * read returns -1, so EOFException is thrown, caught as an IOException, and 0 is returned.
	 */
	public int readShort() {
		int ch1;
		int ch2;
		try {
			ch1 = data.read();
			ch2 = data.read();
			if ((ch1 | ch2) < 0)
				throw new EOFException();
		} catch (IOException ex) {
			return 0;
		}
		return (short) ((ch2 << 8) + (ch1 << 0));
	}

	/**
	 * The same layout without sign extension: bytes 0xFF, 0xFF give 65535.
	 */
	public int readUnsignedShort() {
		int ch1;
		int ch2;
		try {
			ch1 = data.read();
			ch2 = data.read();
			if ((ch1 | ch2) < 0)
				throw new EOFException();
		} catch (IOException ex) {
			return 0;
		}
		return (ch2 << 8) + (ch1 << 0);
	}

	private int matrixColumns(int rows, int columns) {
		// The product is computed as a long, because 65535 × 65535 would overflow an int. For
		// example, 3 rows by 4 columns need at least 12 remaining bytes.
		if ((long) rows * columns > available())
			throw new RuntimeException(new EOFException());
		return columns;
	}

	public int[] readShortArray() {
		int[] result = new int[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = readShort();
		return result;
	}

	public int[][] readShortMatrix() {
		int num = readCount();
		if (num == 0)
			return new int[0][];
		int[][] result = new int[num][matrixColumns(num, readCount())];
		for (int i = 0; i < result.length; i++)
			for (int j = 0; j < result[0].length; j++)
				result[i][j] = readShort();
		return result;
	}

	/**
	 * Low 6 bits hold a market tag, the bits above it hold 4-bit digits.
	 */
	public String readPackedCode() {
		// With tag 45, nibbles from bits 14 to 29 give four digits; any other tag gives six digits
		// from bits 6 to 29. Each nibble is printed in decimal, so a nibble of 12 adds two
		// characters. For example, with tag 1 and nibbles 1, 2, 3, 4, 5 and 6, the result is
		// "123456".
		int i = readInt();
		String prefix = "";
		if ((i >>> 0 & 63) == 1)
			prefix += "";
		else if ((i >>> 0 & 63) == 0)
			prefix += "";
		else if ((i >>> 0 & 63) == 45)
			prefix += "";

		if ((i >>> 0 & 63) != 45)
			return prefix + Integer.toString((i >>> 6 >>> 20 & 15))
					+ Integer.toString((i >>> 6 >>> 16 & 15))
					+ Integer.toString((i >>> 6 >>> 12 & 15))
					+ Integer.toString((i >>> 6 >>> 8 & 15))
					+ Integer.toString((i >>> 6 >>> 4 & 15))
					+ Integer.toString((i >>> 6 >>> 0 & 15));
		else
			return prefix + Integer.toString((i >>> 6 >>> 20 & 15))
					+ Integer.toString((i >>> 6 >>> 16 & 15))
					+ Integer.toString((i >>> 6 >>> 12 & 15))
					+ Integer.toString((i >>> 6 >>> 8 & 15));
	}

	public String readExchangeCode() {
		// Always consumes 16 bytes and then one signed tag byte. trim removes the zero padding,
		// since it strips every character up to a space.
		String s = readPaddedWithCharset(16, "").trim();
		// Tags 'j', 'k' and 'q' put a label and '|' in front of the code; a tag not listed leaves
		// the code unchanged.
		int e = readByte();
		if (e == 1)
			s += "";
		else if (e == 0)
			s += "";
		else if (e == 8 || e == 't')
			s += "";
		else if (e == 'Z')
			s += "";
		else if (e == 'd')
			s += "";
		else if (e == 'i')
			s += "";
		else if (e == 'j')
			s = "NYSE|" + s;
		else if (e == 'k')
			s = "AMEX|" + s;
		else if (e == 's')
			s += "";
		else if (e == 10)
			s += "";
		else if (e == 'r')
			s += "";
		else if (e == 'v')
			s += "";
		else if (e == 'w')
			s += "";
		else if (e == 'q')
			s = "SHFE|" + s;
		return s;
	}

	public String readSymbolCode() {
		// Consumes 8 bytes in all. Any tag other than 0, 1 or 'Z' returns null, and because the
		// code is not trimmed, its zero padding stays in the string.
		String code = readPadded(7);
		int i = readByte();
		if (i == 0)
			return "" + code;
		else if (i == 1)
			return "" + code;
		else if (i == 'Z')
			return code;
		else
			return null;
	}

	public int readInt() {
		int ch1;
		int ch2;
		int ch3;
		int ch4;
		try {
			ch1 = data.read();
			ch2 = data.read();
			ch3 = data.read();
			ch4 = data.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0)
				throw new EOFException();
		} catch (IOException ex) {
			return 0;
		}
		// Little-endian order, with ch4 as the most significant byte.
		return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
	}

	public long readUnsignedInt() {
		long ch1;
		long ch2;
		long ch3;
		long ch4;
		try {
			ch1 = data.read();
			ch2 = data.read();
			ch3 = data.read();
			ch4 = data.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0)
				throw new EOFException();
		} catch (IOException ex) {
			return 0;
		}
		// Computed in longs, so the result runs from 0 to 4294967295 (four 0xFF bytes).
		return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
	}

	/**
	 * Top bit is the sign, the next two bits a power-of-16 scale, the rest the value.
	 */
	public long readPackedLong() {
		try {
			long b1 = (long) data.read();
			long b2 = (long) data.read();
			long b3 = (long) data.read();
			long b4 = (long) data.read();
			if ((b1 | b2 | b3 | b4) < 0)
				throw new EOFException();
			// Example: bytes 0x05, 0, 0, 0xA0 give a magnitude of 5. b4 = 0xA0 sets the sign bit
			// and a scale of (0xA0 >> 5) & 3 = 1, so 5 << 4 = 80 and the result is -80.
			long ret = ((b4 & 31) << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
			ret <<= (((b4 >> 5) & 3) << 2);
			return ((b4 >> 7) == 1 ? -ret : ret);
		} catch (IOException e) {
			return 0;
		}
	}

	public int[] readIntArray() {
		int[] result = new int[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = readInt();
		return result;
	}

	public int[][] readIntMatrix() {
		int num = readCount();
		if (num == 0)
			return new int[0][];
		int[][] result = new int[num][matrixColumns(num, readCount())];
		for (int i = 0; i < result.length; i++)
			for (int j = 0; j < result[0].length; j++)
				result[i][j] = readInt();
		return result;
	}

	public int[] readTaggedIntArray() {
		// The tag selects the element width: 1 for bytes, 2 for shorts, and anything else for
		// ints.
		int n = readByte();
		if (n == 1)
			return readByteArray();
		else if (n == 2)
			return readShortArray();
		else
			return readIntArray();
	}

	public int[][] readTaggedIntMatrix() {
		int n = readByte();
		if (n == 1)
			return readByteMatrix();
		else if (n == 2)
			return readShortMatrix();
		else
			return readIntMatrix();
	}

	public long readLong() {
		long ch1;
		long ch2;
		long ch3;
		long ch4;
		long ch5;
		long ch6;
		long ch7;
		long ch8;

		try {
			ch1 = data.read();
			ch2 = data.read();
			ch3 = data.read();
			ch4 = data.read();
			ch5 = data.read();
			ch6 = data.read();
			ch7 = data.read();
			ch8 = data.read();
			if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0)
				throw new EOFException();
		} catch (IOException ex) {
			return 0;
		}
		// Eight bytes, least significant first.
		return ((ch8 << 56) + (ch7 << 48) + (ch6 << 40)
				+ (ch5 << 32) + (ch4 << 24) + (ch3 << 16)
				+ (ch2 << 8) + (ch1 << 0));
	}

	public String readUtf8String() {
		try {
			byte[] buffer = new byte[readCount()];
			data.read(buffer);
			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			return null;
		}
	}

	public String readString() {
		try {
			byte[] buffer = new byte[readCount()];
			data.read(buffer);
			return new String(buffer, "");
		} catch (IOException ex) {
			return null;
		}
	}

	public String readDefaultString() {
		try {
			byte[] buffer = new byte[readCount()];
			data.read(buffer);
			return new String(buffer);
		} catch (IOException ex) {
			return null;
		}
	}

	public String readFixedString(int count) {
		try {
			byte[] buffer = new byte[count + 1];
			for (int i = 0; i < count; i++)
				buffer[i] = data.readByte();
			buffer[buffer.length - 1] = 0;
			return new String(buffer, "utf-8");
		} catch (IOException ex) {
			return null;
		}
	}

	public String readUtf8Block() {
		try {
			byte[] buffer = new byte[readCount()];
			data.read(buffer);
			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			return null;
		}
	}

	public String[] readStringArray() {
		String[] result = new String[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = readUtf8String();
		return result;
	}

	public String[][] readStringMatrix() {
		String[][] result = new String[readCount()][];
		for (int i = 0; i < result.length; i++)
			result[i] = readStringArray();
		return result;
	}

	public byte[] readBytesPlusOne() {
		// Reads one byte more than the count: a count of 3 reads 4 bytes.
		byte[] result = new byte[readCount() + 1];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) readByte();
		return result;
	}

	public byte[] readLengthBytes() {
		byte[] result = new byte[readCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) readByte();
		return result;
	}

	public byte[] readFixedBytes(int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) readByte();
		return result;
	}

	public int[] readUnsignedBytes(int length) {
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			try {
				result[i] = data.readUnsignedByte();
			} catch (IOException e) {
				// At end of data, each remaining slot becomes -1 and the stream does not advance.
				result[i] = -1;
				e.printStackTrace();
			}
		}
		return result;
	}

	public String readPadded(int num) {
		return readPaddedWithCharset(num, null);
	}

	public String readPaddedWithCharset(int num, String charset) {
		boolean stop = false;
		byte[] result = new byte[num + 1];
		for (int i = 0; i < num; i++) {
			if (stop)
				readByte();
			else
				result[i] = (byte) readByte();
			if (result[i] == 0)
				stop = true;
		}
		result[result.length - 1] = 0;
		if (charset == null)
			return new String(result);
		try {
			return new String(result, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] readRemaining() {
		byte[] result;
		try {
			// For a ByteArrayInputStream, available is exactly the number of unread bytes.
			int remaining = data.available();
			result = new byte[remaining];
			for (int i = 0; i < remaining; i++)
				result[i] = data.readByte();
			return result;
		} catch (IOException ex) {
			return null;
		}
	}

	public Vector<String> readStringVector() {
		int count = readCount();
		Vector<String> list = new Vector<String>(count);
		for (int i = 0; i < count; i++)
			list.addElement(readUtf8String());
		return list;
	}

	public void closeStreams() {
		try {
			if (data != null)
				data.close();
			if (byteInput != null)
				byteInput.close();
			// Once these are cleared, available() returns 0.
			data = null;
			byteInput = null;
		} catch (IOException e) {
		}
	}

	public int available() {
		try {
			// byteInput and data share one position, because data reads straight from byteInput.
			return byteInput == null ? 0 : byteInput.available();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;

	}

	public boolean hasMore() {
		try {
			return data.available() > 0 ? true : false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * READ CompactInt
	 */
	public long readCompactInt() {
		int ch1 = readInt();
		boolean negative = false;
		// The sign is taken off first. The magnitude is then non-negative, so the top three bits
		// give n from 0 to 3.
		if (ch1 < 0) {
			ch1 = -ch1;
			negative = true;
		}
		// For example, 0x20000003 gives n = 1 and 3 << 4 = 48. With n = 0, the unmasked value
		// equals the masked one.
		int n = (ch1 >> (32 - 3)) & (~0);
		if (n == 0)
			return negative ? (-ch1) : ch1;
		else
			return (negative ? (-((ch1 & 0x1fffffffL) << (n * 4)))
					: ((ch1 & 0x1fffffffL) << (n * 4)));
	}
	
	/**
	 * Read CompactLong
	 */
	public long readCompactLong() {
		long ch2 = readUnsignedInt();
		// Unsigned, so the top two bits give n from 0 to 3 and the low 30 bits are scaled by 16^n.
		// For example, 0xC0000001 gives 1 << 12 = 4096.
		long n = (ch2 >> (32 - 2)) & (~0L);
		if (n == 0)
			return ch2;
		else {
			return ((ch2 & 0x3fffffff) << (int) ((n * 4)));
		}
	}
	
	/**
	 * 读取小字节序double
	 */
	public double readDoubleLittleEndian() {
		try {
			byte[] buf = new byte[8];
			double dou;
			// Eight bytes in IEEE 754 layout, least significant byte first.
			data.read(buf, 0, 8);
			ByteBuffer l = ByteBuffer.wrap(buf);
			l.order(ByteOrder.LITTLE_ENDIAN);
			dou = l.getDouble();
			return dou;
		} catch (IOException e) {
			return 0d;
		}
	}
	
	/**
	 * 读取字节数组后，有可能需要进行小字节序的转换
	 */
	public double readDoubleReversed() {
		try {
			byte[] buf = new byte[8];
			data.read(buf, 0, 8);
			// After reversal the bytes are parsed as decimal text. Stored "00000.52" becomes
			// "25.00000", which gives 25.0. Text that is not a number throws
			// NumberFormatException, which is not caught.
			for (int i = 0; i < buf.length / 2; i++) {
				byte temp = buf[i];
				buf[i] = buf[buf.length - 1 - i];
				buf[buf.length - 1 - i] = temp;
			}
			return Double.parseDouble(new String(buf));
		} catch (IOException e) {
			return 0d;
		}
	}

	/**
	 * Decodes a compact int: top three bits are a power-of-16 scale for the low 29 bits.
	 */
	public long decodeCompact(int ch2) {
		// Example: 0x40000002 gives n = 2 and 2 << 8 = 512; the negated input gives -512.
		boolean negative = false;
		if (ch2 < 0) {
			negative = true;
			ch2 = -ch2;
		}
		int n = (ch2 >> (32 - 3)) & (~0);
		if (n == 0)
			return negative ? (-ch2) : ch2;
		else
			return negative ? (-((ch2 & 0x1fffffffL) << (n * 4)))
					: ((ch2 & 0x1fffffffL) << (n * 4));

	}

}
