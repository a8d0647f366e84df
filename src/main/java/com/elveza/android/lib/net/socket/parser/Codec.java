/*
 * Base of the socket field codecs: subclasses implement read and write, and callers go through
 * readFrom and writeTo, so no caller has to declare the checked exceptions read and write may
 * throw.
 */
package com.elveza.android.lib.net.socket.parser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字段解编码器：从字节流读出一个值，或把值写入字节流。
 */
public abstract class Codec<T> {

    protected abstract T read(InputStream in) throws Exception;

    protected abstract void write(T value, OutputStream out) throws Exception;

    /**
     * A checked failure (for example a stream that ends early) comes out as a RuntimeException.
     */
    public T readFrom(InputStream in) {
        try {
            return read(in);
        } catch (RuntimeException e) {
            // Rethrown unchanged so an unchecked failure is not wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeTo(T value, OutputStream out) {
        try {
            write(value, out);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
