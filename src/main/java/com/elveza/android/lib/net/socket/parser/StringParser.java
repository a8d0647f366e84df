/*
 * Reads and writes strings in a chosen charset, either with a fixed byte length or with a length
 * prefix handled by another codec. Variable-length instances have fixedLength -1 and write the
 * byte count through lengthPrefix before the bytes. Fixed-length instances write no prefix, and
 * they pad with zero bytes or cut to the set length. The shared UTF8 instance is also exposed as
 * INSTANCE, instance, DEFAULT and STRING. withLengthPrefix changes the instance it is called on
 * and returns it.
 */
package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.lib.net.socket.parser.util.ParserUtils;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字符串
 * - 可设置编码方式
 * - 是否定长
 */
public final class StringParser extends Codec<String> {

    /**
     * -1 marks a string whose length is taken from the prefix.
     */
    public static final StringParser UTF8 = new StringParser(-1, "UTF-8");

    /** The same shared instance as {@link #UTF8}. */
    public static final StringParser INSTANCE = UTF8;

    public static final StringParser instance = UTF8;

    public static final StringParser DEFAULT = UTF8;

    public static final StringParser STRING = UTF8;

    public static final StringParser GBK = new StringParser(-1, "GBK");

    private Codec<?> lengthPrefix;
    private final String charset;
    private final int fixedLength;

    private StringParser(int fixedLength, String charset) {
        // Every new instance starts with IntegerCodec as its length prefix.
        this.lengthPrefix = IntegerCodec.INSTANCE;
        this.charset = charset;
        this.fixedLength = fixedLength;
    }

    /**
     * 定长字符串
     *
     * @param fl 定长
     * @return StringParser
     */
    public static StringParser ofFixedLength(int fl) {
        ParserUtils.checkLength(fl);
        return new StringParser(fl, "UTF-8");
    }

    /**
     * 指定编码方式的字符串
     *
     * @param charset 字符编码
     * @return StringParser
     */
    public static StringParser ofCharset(String charset) {
        return new StringParser(-1, charset);
    }

    /**
     * 指定编码方式和定长属性的字符串
     *
     * @param fl      定长
     * @param charset 编码
     * @return StringParser
     */
    public static StringParser ofFixedLengthCharset(int fl, String charset) {
        ParserUtils.checkLength(fl);
        return new StringParser(fl, charset);
    }

    /** The same as {@link #ofFixedLengthCharset}. */
    public static StringParser create(int fl, String charset) {
        return ofFixedLengthCharset(fl, charset);
    }

    public StringParser withLengthPrefix(Codec<?> fixed) {
        ParserUtils.checkLengthPrefix(fixed);
        // Replaces the prefix on the receiver itself, so calling it on UTF8 changes it for every
        // alias of UTF8.
        this.lengthPrefix = fixed;
        return this;
    }

    @Override
    protected String read(InputStream in) throws Exception {
        return new String(ParserUtils.readBytes(lengthPrefix, fixedLength, in), charset);
    }

    @Override
    protected void write(String value, OutputStream out) throws Exception {
        // The charset is given by name, so an unsupported name throws UnsupportedEncodingException
        // here.
        byte[] bytes = value.getBytes(charset);
        int len = fixedLength;
        if (len < 0) {
            len = bytes.length;
        }
        // A prefix is written only for variable length; a fixed-length string has no length on the
        // wire.
        if (fixedLength < 0) {
            ParserUtils.writeLength(lengthPrefix, len, out);
        }
        // Example: fixed length 8 with "abc" in UTF-8 writes 3 bytes and then 5 zero bytes;
        // "abcdefghij" writes only its first 8 bytes.
        if (bytes.length < len) {
            //长度不足时，写入规定长度的数据
            out.write(bytes, 0, bytes.length);
            // A new byte array is filled with zeros, which make up the padding.
            out.write(new byte[len - bytes.length]); // 空字节补位
        } else {
            out.write(bytes, 0, len);
        }
    }

}
