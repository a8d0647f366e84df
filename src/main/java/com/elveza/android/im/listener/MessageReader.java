package com.elveza.android.im.listener;

import java.io.IOException;
import java.util.List;

/**
 * Reads the IM socket's incoming frames: each read gives the whole frames that have arrived, or
 * null at the end of the stream.
 */
public interface MessageReader {

    List<byte[]> read() throws IOException;

    void close();
}
