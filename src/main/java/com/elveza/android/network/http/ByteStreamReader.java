/*
 * Decodes a byte array in one of two modes chosen by the constructor. With one argument the bytes
 * are wrapped in a data stream, and the read methods consume it in call order, so calls must
 * follow the order in which the fields were written. Numbers are little-endian, and arrays,
 * strings and matrices start with a two-byte unsigned count that readSize also stores in
 * lastValue. With the extra flag the bytes are instead split on control bytes into key=value
 * properties and a flat value list that getTable shapes into rows. That mode leaves the streams
 * null, so only getValue and getTable serve it.
 */
package com.elveza.android.network.http;

import app.format.ValueFormatter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ByteStreamReader {
    private ByteArrayInputStream byteStream;

    private DataInputStream dataStream;

    /**
     * The count most recently read by readSize. Every size-prefixed read overwrites it, nested
     * ones included, so getSize reports only the latest.
     */
    private int lastValue;

    /**
     * True between a byte 3 and a byte 4 while parsing segments; it decides whether text goes to
     * values or to properties.
     */
    private boolean inSection = false;

    /**
     * Table cells in reading order, row after row, before getTable splits them by columnCount.
     */
    private Vector<String> values;

    private Hashtable<String, String> properties;

    /**
     * Row width, fixed by the number of values present when the first row ends. A value of 0 means
     * no row ended, and getTable then returns null.
     */
    private int columnCount = 0;

    public ByteStreamReader(byte[] input) {
        byteStream = new ByteArrayInputStream(input);
        dataStream = new DataInputStream(byteStream);
    }

    /**
     * The flag's value is not read; any call with it parses segments. The collections are created
     * first because parseSegments fills them.
     */
    public ByteStreamReader(byte[] input, boolean parsedata) {
        properties = new Hashtable<String, String>();
        values = new Vector<String>();
        parseSegments(input);
        Enumeration<String> keys = properties.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String val = properties.get(key);
        }
        getTable();
    }

    /**
     * Byte 1 ends a row, 2 ends a cell, 3 opens the table section (text before it is read as
     * key=value), and 4 closes the section. Each pass of the outer loop handles one segment and
     * then continues with the rest.
     */
    private void parseSegments(byte[] input) {
        int start = 0;
        while (start < input.length) {
            int i = start;
            try {
                for (; i < input.length; i++) {
                    if (input[i] == 1) {
                        String str = new String(input, start, i - start, "UTF-8");
                        if (inSection) {
                            values.addElement(str);
                            // Only the first row end sets the width: cells a and b split by byte 2
                            // and ended by byte 1 give a width of 2, and later rows are cut at
                            // that same width.
                            if (columnCount == 0)
                                columnCount = values.size();
                        } else {
                            parseKeyValue(str);
                        }
                        break;
                    } else if (input[i] == 2) {
                        String str = new String(input, start, i - start, "UTF-8");
                        if (inSection) {
                            values.addElement(str);
                        } else {
                            parseKeyValue(str);
                        }
                        break;
                    } else if (input[i] == 3) {
                        inSection = true;
                        // Empty text right before the section start is skipped, so a payload that
                        // opens with byte 3 adds no property.
                        if (i > start)
                            parseKeyValue(new String(input, start, i - start, "UTF-8"));
                        break;
                    } else if (input[i] == 4) {
                        inSection = false;
                        String str = new String(input, start, i - start, "UTF-8");
                        // The flag is cleared first, yet the text before byte 4 still becomes a
                        // cell, closing the last row. If no row had ended yet, it also sets the
                        // width.
                        values.addElement(str);
                        if (columnCount == 0)
                            columnCount = values.size();
                        break;
                    }
                }
                // Runs only for the undelimited tail; delimited segments are handled above.
                if (i == input.length)
                    parseKeyValue(new String(input, start, i - start, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Steps past the delimiter; after the tail, i equals the length and the outer loop
            // stops. After a caught exception start still moves past i, so that segment is skipped
            // rather than retried.
            start = i + 1;
        }
    }

    /**
     * Splits at the first '=', so "a=b=c" stores key a with value "b=c". Text without '=' is
     * dropped, and a repeated key keeps its last value.
     */
    private void parseKeyValue(String str) {
        int i = str.indexOf("=");
        if (i < 0)
            return;
        String key = str.substring(0, i);
        String value = str.substring(i + 1, str.length());
        properties.put(key, value);
    }


    public String getValue(String key) {
        return properties.get(key);
    }

    /**
     * Rows are values.size() / columnCount by integer division, so 5 values at width 2 give 2 rows
     * and the fifth value is left out.
     */
    public String[][] getTable() {
        if (columnCount <= 0)
            return null;
        String[][] result = new String[values.size() / columnCount][columnCount];
        for (int i = 0; i < values.size() / columnCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                result[i][j] = values.elementAt(i * columnCount +j);
            }
        }
        return result;
    }

    /**
     * Counts are two unsigned little-endian bytes, 0 to 65535; at the end of data the count is 0.
     */
    public int readSize() {
        return lastValue = readUnsignedShort();
    }
    
    public int getSize(){
        return lastValue;
    }

    /**
     * Any nonzero byte is true. Running out of data throws an unchecked exception with no message,
     * as readByte does.
     */
    public boolean readBoolean() {
        try {
            return dataStream.readBoolean();
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public boolean[] readBooleanArray() {
        boolean result[] = new boolean[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readBoolean();
        }
        return result;
    }

    public boolean[][] readBooleanMatrix() {
        int size = readSize();
        // An empty matrix carries only its row count, so the column count is read only when there
        // is at least one row.
        if (size == 0)
            return new boolean[0][];
        int cols = readSize();
        // Counts needing more bytes than remain throw here, before the array is allocated.
        checkMatrixSize(size, cols, 1);
        boolean result[][] = new boolean[size][cols];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = readBoolean();
            }
        }
        return result;
    }

    /** The next byte (0 to 255), or -1 at the end of the data. */
    public int read() {
        try {
            return dataStream.read();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Signed, -128 to 127; for 0 to 255 use read or readUnsignedBytes.
     */
    public int readByte() {
        try {
            return dataStream.readByte();
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    public int[] readByteList() {
        int result[] = new int[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readByte();
        }
        return result;
    }

    public int[][] readByteMatrix() {
        int size = readSize();
        if (size == 0)
            return new int[0][];
        int cols = readSize();
        checkMatrixSize(size, cols, 1);
        int result[][] = new int[size][cols];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = readByte();
            }
        }
        return result;
    }

    /**
     * Little-endian and sign-extended through the short cast: bytes FF FF give -1 here but 65535
     * from readUnsignedShort. Missing bytes give 0 instead of an exception.
     */
    public int readShort() {
        int ch1 = 0;
        int ch2 = 0;
        try {
            ch1 = dataStream.read();
            ch2 = dataStream.read();
            if ((ch1 | ch2) < 0)
                throw new EOFException();
        } catch (IOException e) {
            return 0;
        }
        return (short) ((ch2 << 8) + (ch1 << 0));
    }

    public int readUnsignedShort() {
        int ch1 = 0;
        int ch2 = 0;
        try {
            ch1 = dataStream.read();
            ch2 = dataStream.read();
            if ((ch1 | ch2) < 0)
                throw new EOFException();
        } catch (IOException e) {
            return 0;
        }
        return (ch2 << 8) + (ch1 << 0);
    }

    
    public int[] readShortArray() {

        int result[] = new int[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readShort();
        }
        return result;
    }

    
    public int[][] readShortMatrix() {

        int size = readSize();
        if (size == 0)
            return new int[0][];
        int cols = readSize();
        checkMatrixSize(size, cols, 2);
        int result[][] = new int[size][cols];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = readShort();
            }
        }
        return result;
    }

    /**
     * The low 6 bits pick a prefix (1, 0 and 45 get one, other values none), and the bits above
     * hold 4-bit digits printed from the highest. Digit nibbles 6,0,0,0,0,1 over low bits 1 give
     * "SH600001".
     */
    public String readInstrumentCode() {
        int code = readInt();
        int k = (code >>> 0) & 0x3F;
        String temp = "";
        if (k == 1) {
            temp += "SH";
        } else if (k == 0) {
            temp += "SZ";
        } else if (k == 45) {
            temp += "BI";
        }
        int digits = (code >>> 6);
        int k0 = digits & 0x0F;
        int k1 = (digits >>> 4) & 0x0F;
        int k2 = (digits >>> 8) & 0x0F;
        int k3 = (digits >>> 12) & 0x0F;
        int k4 = (digits >>> 16) & 0x0F;
        int k5 = (digits >>> 20) & 0x0F;
        // Code 45 prints only the four highest digits, k5 to k2; the two lowest nibbles are
        // ignored.
        if (k != 45) {
            temp += String.valueOf(k5) + String.valueOf(k4) + String.valueOf(k3) + String.valueOf(k2) + String.valueOf(k1) + String.valueOf(k0);
        } else {
            temp += String.valueOf(k5) + String.valueOf(k4) + String.valueOf(k3) + String.valueOf(k2);
        }
        return temp;
    }

    /**
     * Reads 16 padded bytes decoded as GBK, then one market byte. Trim removes the NUL padding,
     * and a market byte without a mapping leaves the text unprefixed.
     */
    public String readMarketSymbol() {
        String code1 = readPaddedString(16, "gbk").trim();
        int code2 = readByte();
        if (code2 == 1) {
            code1 = "SH" + code1;
        } else if (code2 == 0) {
            code1 = "SZ" + code1;
        } else if (code2 == 8) {
            code1 = "SF" + code1;
        } else if (code2 == 10) {
            code1 = "SO" + code1;
        } else if (code2 == 90) {
            code1 = "BI0" + code1;
        } else if (code2 == 116) {
            code1 = "HK|" + code1;
        } else if (code2 == 100) {
            code1 = "QQZS|" + code1;
        } else if (code2 == 105) {
            code1 = "NASDAQ|" + code1;
        } else if (code2 == 106) {
            code1 = "NYSE|" + code1;
        } else if (code2 == 107) {
            code1 = "AMEX|" + code1;
        } else if (code2 == 113) {
            code1 = "SHFE|" + code1;
        } else if (code2 == 114) {
            code1 = "DCE|" + code1;
        } else if (code2 == 115) {
            code1 = "CZCE|" + code1;
        } else if (code2 == 118) {
            code1 = "SGE|" + code1;
        } else if (code2 == 119) {
            code1 = "WAIHUI|" + code1;
        }
        return code1;
    }

    public long readLongValue() {
        int s = readInt();
        return ValueFormatter.unpackValue(s);
    }
    
    
    /**
     * Reads seven padded bytes in the platform charset, then one market byte. A byte other than 0,
     * 1 or 90 gives null, though all 8 bytes are still consumed.
     */
    public String readSecurityCode() {
        String code = readPaddedText(7).trim();
        int code3 = readByte();
        if (code3 == 0) {
            return "SZ" + code;
        } else if (code3 == 1) {
            return "SH" + code;
        } else if (code3 == 90) {
            return "BI" + code;
        }
        return null;
    }

    /**
     * Little-endian: bytes 01 00 00 80 give 0x80000001, a negative int, since the top byte is
     * shifted into the sign bit. Missing bytes give 0.
     */
    public int readInt() {
        int ch1 = 0;
        int ch2 = 0;
        int ch3 = 0;
        int ch4 = 0;
        try {
            ch1 = dataStream.read();
            ch2 = dataStream.read();
            ch3 = dataStream.read();
            ch4 = dataStream.read();
            if ((ch1 | ch2 | ch3 | ch4) < 0)
                throw new EOFException();
        } catch (IOException e) {
            return 0;
        }
        return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
    }

    /**
     * Same byte order as readInt but widened to long, so bytes FF FF FF FF give 4294967295 instead
     * of -1.
     */
    public long readUnsignedInt() {
        long ch1 = 0;
        long ch2 = 0;
        long ch3 = 0;
        long ch4 = 0;
        try {
            ch1 = dataStream.read();
            ch2 = dataStream.read();
            ch3 = dataStream.read();
            ch4 = dataStream.read();
            if ((ch1 | ch2 | ch3 | ch4) < 0)
                throw new EOFException();
        } catch (IOException e) {
            return 0;
        }
        return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
    }

    /**
     * The low 29 bits are the magnitude, bits 29 and 30 a count n that scales it by 16 to the n,
     * and bit 31 the sign. Bytes 01 00 00 A0 give magnitude 1, n 1 and the sign set, so -16.
     */
    public long readPackedLong() {
        try {
            long ch1 = dataStream.read();
            long ch2 = dataStream.read();
            long ch3 = dataStream.read();
            long ch4 = dataStream.read();
            if ((ch1 | ch2 | ch3 | ch4) < 0)
                return 0;
            long v = ((ch4 & 0x1F) << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
            v = (v << (int) (((ch4 >> 5) & 0x03) * 4));
            if (((ch4 >> 7) == 1))
                v = -v;
            return v;
        } catch (IOException e) {
            return 0;
        }
    }

    public int[] readIntArray() {
        int result[] = new int[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readInt();
        }
        return result;
    }

    public int[][] readIntMatrix() {
        int size = readSize();
        if (size == 0)
            return new int[0][];
        int cols = readSize();
        checkMatrixSize(size, cols, 4);
        int result[][] = new int[size][cols];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = readInt();
            }
        }
        return result;
    }

    /**
     * The product is formed in long, so 65535 rows by 65535 columns of 4-byte values cannot
     * overflow before the comparison.
     */
    private void checkMatrixSize(int rows, int cols, int elementSize) {
        long needed = (long) rows * cols * elementSize;
        try {
            if (needed > dataStream.available())
                throw new RuntimeException();
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    /**
     * A type byte chooses the element width: 1 for signed bytes, 2 for shorts, anything else for
     * ints. The count follows it.
     */
    public int[] readAdaptiveIntArray() {
        int t = readByte();
        if (t == 1) {
            return readByteList();
        } else if (t == 2) {
            return readShortArray();
        } else {
            return readIntArray();
        }
    }

    public int[][] readAdaptiveIntMatrix() {
        int t = readByte();
        if (t == 1) {
            return readByteMatrix();
        } else if (t == 2) {
            return readShortMatrix();
        } else {
            return readIntMatrix();
        }
    }

    /**
     * Plain little-endian despite the variable names: the first byte read lands in bits 0-7 and
     * the eighth in bits 56-63.
     */
    public long readLong() {
        long ch0 = 0;
        long ch1 = 0;
        long ch2 = 0;
        long ch3 = 0;
        long ch4 = 0;
        long ch5 = 0;
        long ch6 = 0;
        long ch7 = 0;
        try {
            ch6 = dataStream.read();
            ch0 = dataStream.read();
            ch1 = dataStream.read();
            ch2 = dataStream.read();
            ch3 = dataStream.read();
            ch4 = dataStream.read();
            ch5 = dataStream.read();
            ch7 = dataStream.read();
            if ((ch7 | ch6 | ch5 | ch4 | ch3 | ch2 | ch1 | ch0) < 0)
                throw new EOFException();
        } catch (IOException e) {
            return 0;
        }
        return ((ch7 << 56) + (ch5 << 48) + (ch4 << 40) + (ch3 << 32) + (ch2 << 24) + (ch1 << 16) + (ch0 << 8) + (ch6 << 0));
    }

    /**
     * The bytes come from a single read call, which at the end of data may fill fewer and leave
     * zero bytes in the rest. readStringUtf8 decodes the same way.
     */
    public String readUtf8String() {
        try {
            byte[] buf = new byte[readSize()];
            dataStream.read(buf);
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public String readGbkString() {
        try {
            byte[] buf = new byte[readSize()];
            dataStream.read(buf);
            return new String(buf, "gbk");
        } catch (IOException e) {
            return null;
        }
    }

    public String readDefaultString() {
        try {
            byte[] buf = new byte[readSize()];
            dataStream.read(buf);
            return new String(buf);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Reads exactly len bytes and appends one zero byte, so the string ends with a NUL character.
     * Too few bytes give null.
     */
    public String readFixedString(int len) {
        try {
            byte[] buf = new byte[len + 1];
            for (int i = 0; i < len; i++) {
                buf[i] = dataStream.readByte();
            }
            buf[len] = 0;
            return new String(buf, "utf-8");
        } catch (IOException e) {
            return null;
        }
    }


    public String readStringUtf8(){
        try {
            byte[] buf = new byte[readSize()];
            dataStream.read(buf);
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public String[] readStringArray() {
        String result[] = new String[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readUtf8String();
        }
        return result;
    }

    /**
     * Each row has its own count, so rows may differ in length.
     */
    public String[][] readStringMatrix() {
        String result[][] = new String[readSize()][];
        for (int i = 0; i < result.length; i++) {
            result[i] = readStringArray();
        }
        return result;
    }

 
    /**
     * Reads the count plus one bytes: a count of 3 consumes 4.
     */
    public byte[] readBytesPlusOne() {
        byte result[] = new byte[readSize() + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) readByte();
        }
        return result;
    }

    /** A block prefixed with its size, as readByteBlock. */
    public byte[] readBytes() {
        return readByteBlock();
    }

    public byte[] readByteBlock() {
        byte result[] = new byte[readSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) readByte();
        }
        return result;
    }

    public byte[] readBytes(int len) {
        byte result[] = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) readByte();
        }
        return result;
    }

    /**
     * Values are 0 to 255. A failed read stores -1 and the loop goes on, so the array still has
     * len entries.
     */
    public int[] readUnsignedBytes(int len) {
        int result[] = new int[len];
        for (int i = 0; i < len; i++) {
            try {
                result[i] = dataStream.readUnsignedByte();
            } catch (IOException e) {
                result[i] = -1;
                e.printStackTrace();
            }
        }
        return result;
    }

    public String readPaddedText(int len) {
        return readPaddedString(len, null);
    }

    /**
     * Reads all len bytes so the stream stays aligned, but keeps bytes only up to the first zero;
     * later slots stay 0. The extra final slot is 0 too, so the string holds trailing NUL
     * characters that callers trim away.
     */
    public String readPaddedString(int len, String encoding) {
        byte result[] = new byte[len + 1];
        boolean end = false;
        for (int i = 0; i < len; i++) {
            if (!end) {
                result[i] = (byte) readByte();
            } else
                readByte();
            if (result[i] == 0)
                end = true;
        }
        result[len] = 0;
        if (encoding == null)
            return new String(result);
        try {
            return new String(result, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For a byte array stream, available is the exact count left, so this takes everything unread.
     */
    public byte[] readRemaining() {
        try {
            int len = dataStream.available();
            byte[] result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = dataStream.readByte();
            }
            return result;
        } catch (IOException e) {
            return null;
        }
    }


    public Vector<String> readStringVector() {
        int size = readSize();
        Vector<String> result = new Vector<String>(size);
        for (int i = 0; i < size; i++) {
            result.addElement(readUtf8String());
        }
        return result;
    }

    /**
     * Afterwards both fields are null and available reports 0.
     */
    public void close() {
        try {
            if (dataStream != null)
                dataStream.close();
            if (byteStream != null)
                byteStream.close();
            dataStream = null;
            byteStream = null;
        } catch (IOException e) {}
    }

    /**
     * Returns -1 only if available throws.
     */
    public int available() {
        try {
            if (byteStream == null)
                return 0;
            return byteStream.available();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** The id last read by readId or readIncrementalId. */
    private int lastId = 0;

    /**
     * An indicator id as one unsigned byte, the way requests write field ids.
     */
    public int readId() {
        // At the end of data read gives -1, which is stored as the id.
        lastId = read();
        return lastId;
    }

    /**
     * An indicator id sent as the unsigned byte step from the id read before it.
     */
    public int readIncrementalId() {
        // Builds on the previous readId or incremental read: ids 5 then a step of 3 give 8. At the
        // end of data the step is -1.
        lastId += read();
        return lastId;
    }

    public boolean hasRemaining() {
        try {
            return dataStream.available() > 0 ? true : false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    
    /**
     * A magnitude with bit 29 clear comes back unchanged. With it set, the whole magnitude, bit 29
     * included, is multiplied by 16, so 0x20000001 gives 0x200000010. Negative input is worked on
     * its absolute value and negated again.
     */
    public long decodeVarint(int result) {
        boolean sign = false;
        if (result < 0) {
            sign = true;
            result = -result;
        }
        int power = (result >> 29) & 0x01;
        if (power == 0) {
            return sign ? -result : result;
        }
        long i = ((long) result) & 0xFFFFFFFFL;
        i <<= (power * 4);
        return sign ? -i : i;
    }

    /**
     * Bits 29 and 30 of the magnitude give n, and the low 29 bits are scaled by 16 to the n:
     * 0x40000005 has n 2 and gives 5 * 256 = 1280.
     */
    public long decodeVarintMasked(int result) {
        boolean sign = false;
        if (result < 0) {
            sign = true;
            result = -result;
        }
        int power = (result >> 29) & ~0;
        if (power == 0) {
            return sign ? -result : result;
        }
        long i = ((long) result) & 0x1fffffff;
        i <<= (power * 4);
        return sign ? -i : i;
    }
}
