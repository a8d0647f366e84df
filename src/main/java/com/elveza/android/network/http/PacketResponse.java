/*
 * Decodes a server answer made of framed packets into a table of bodies keyed by packet type. Each
 * frame is an opening brace, a two-byte type, a flag byte, one more byte, a two-byte length, the
 * body and a closing byte that ends the answer or leads to the next frame. On the socket path the
 * stream readers first copy whole frames into payload, and the byte parsers then decode payload
 * into cache. On the HTTP path the whole body is read and decoded directly. Frames with the same
 * type are joined in arrival order by put, which also tracks the packet count and first type for
 * getPackageId and isEmptyPackage.
 */
package com.elveza.android.network.http;

import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Fills its own cache through put. merge copies other instances' caches in, so several answers can
 * be read as one.
 */
public class PacketResponse implements ResponseHandler {

    private static final String LOG_TAG = "CommonResponse";
    /**
     * 123, 125 and 58 are the ASCII codes of '{', '}' and ':', which open, close and chain frames.
     */
    private static final byte OPEN_BRACE = 123;
    private static final byte CLOSE_BRACE = 125;
    private static final byte COLON = 58;
    /**
     * Raw frame bytes collected by the stream readers. It stays null on the HTTP path, so
     * getResponseSize reports 0 there.
     */
    private byte[] payload;
    /**
     * Shared by the recursive stream readers so that chained frames pile up in one buffer. It is
     * set back to null once the last frame closes.
     */
    private ByteArrayOutputStream rawBuffer;
    /**
     * Holds whatever setTimeStamp stores; it starts at 0.
     */
    private Long sequence = (long) 0;
    /**
     * key是请求的type
     */
    private Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();
    private int code = -1;
    public String reqId = "";
    /**
     * Counts every put call, including ones whose body is empty and so leave cache unchanged.
     */
    private int packetsRead = 0;
    /**
     * Type of the first put call, kept even when that body was empty.
     */
    private String firstType;

    public Hashtable<String, byte[]> getCache() {
        return cache;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqid) {
        this.reqId = reqid;
    }

    /**
     * Returns null when either argument is null. Otherwise it copies the stream in 1024-byte
     * chunks until read returns -1, and rethrows any failure after printing it.
     */
    private byte[] readAll(HttpURLConnection httpURLConnection, InputStream is) throws IOException {
        if (httpURLConnection == null || is == null) {
            return null;
        }
        try {
            byte[] temp;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            temp = new byte[1024];
            int size;
            while ((size = is.read(temp, 0, temp.length)) != -1) {
                bos.write(temp, 0, size);
            }
            temp = bos.toByteArray();
            bos.close();
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    @Override
    public int getResponseSize() {
        // Before any stream parse, or after an HTTP parse, no frames were kept, so the size is 0.
        if (payload == null) {
            return 0;
        }
        return payload.length;
    }

    /**
     * With wrapStart true it skips bytes until '{'. Either way it then reads one frame and copies
     * every byte into rawBuffer. After ':' it recurses with wrapStart false, so the next frame's
     * type bytes must follow the colon directly.
     */
    private void parseStream(InputStream stream, boolean wrapStart, Request2 request,
                             LogFactory.Logger2 logger2) throws Exception {
        try {
            // A recursive call reuses the buffer started by the outer call instead of creating a
            // new one.
            if (rawBuffer == null) {
                rawBuffer = new ByteArrayOutputStream();
            }
            int read;
            while (wrapStart) {
                read = stream.read();
                rawBuffer.write(read);
                if (read == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"), logger2);
                    throw new IOException(" DATA");
                } else if (read == OPEN_BRACE) {
                    break;
                }
            }
            //read proto name
            int ch1 = 0;
            int ch2 = 0;
            int ch3 = 0;
            int ch4 = 0;

            // InputStream.read returns -1 at end of stream, so OR-ing the bytes is negative if any
            // of them hit the end.
            ch1 = stream.read();
            ch2 = stream.read();
            rawBuffer.write(ch1);
            rawBuffer.write(ch2);

            int all = ch1 | ch2;

            if (all < 0) {
                throw new EOFException();
            }

            ch3 = stream.read();
            ch4 = stream.read();

            rawBuffer.write(ch3);
            rawBuffer.write(ch4);

            //read data len
            int ch5 = 0;
            int ch6 = 0;
            ch5 = stream.read();
            ch6 = stream.read();

            rawBuffer.write(ch5);
            rawBuffer.write(ch6);

            if ((all | ch3 | ch4 | ch5 | ch6) < 0) {
                throw new EOFException();
            }
            // The length is little-endian: ch5 = 0x10 and ch6 = 0x01 give 0x0110 = 272 body bytes.
            int pkg_size = (ch6 << 8) + (ch5 << 0);
            LogUtil.log(LOG_TAG, "socket pkg_size:" + pkg_size);
            for (int i = 0; i < pkg_size; i++) {
                rawBuffer.write(stream.read());
            }

            // '}' ends the answer and freezes rawBuffer into payload. ':' chains another frame.
            // Any other byte aborts with an IOException.
            int end = stream.read();
            if (end == CLOSE_BRACE) {
                rawBuffer.write(end);
                payload = rawBuffer.toByteArray();
                logInfo(Long.toString(request.hashCode()),
                        "resp data size:" + (payload != null ? payload.length : 0), logger2);
                rawBuffer.close();
                rawBuffer = null;
            } else if (end == COLON) {
                rawBuffer.write(end);
                parseStream(stream, false, request, logger2);
            } else {
                throw new IOException("BAD DATA:" + end);
            }
        } catch (Exception e) {
            logError(Long.toString(request.hashCode()), e, logger2);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the same frame layout, but the continuation depends on bit 0x08 of the flag byte (ch3)
     * instead of a ':' terminator. Every frame must end with '}'.
     */
    private void parseFlaggedStream(InputStream stream, boolean wrapStart, Request2 request,
                                    LogFactory.Logger2 logger2) throws Exception {
        try {
            if (rawBuffer == null) {
                rawBuffer = new ByteArrayOutputStream();
            }
            int read;
            while (wrapStart) {
                read = stream.read();
                rawBuffer.write(read);
                if (read == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"), logger2);
                    throw new IOException(" DATA");
                } else if (read == OPEN_BRACE) {
                    break;
                }
            }
            // Between chained frames either '{' or ':' is accepted as the separator. When
            // wrapStart is true this loop is skipped.
            while (!wrapStart) {
                read = stream.read();
                rawBuffer.write(read);
                if (read == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"), logger2);
                    throw new IOException(" DATA");
                } else if (read == OPEN_BRACE || read == COLON) {
                    break;
                }
            }
            //read proto name
            int ch1 = 0;
            int ch2 = 0;
            int ch3 = 0;
            int ch4 = 0;

            ch1 = stream.read();
            ch2 = stream.read();
            rawBuffer.write(ch1);
            rawBuffer.write(ch2);

            int all = ch1 | ch2;

            if (all < 0) {
                throw new EOFException();
            }

            ch3 = stream.read();
            ch4 = stream.read();

            rawBuffer.write(ch3);
            rawBuffer.write(ch4);

            // A set 0x08 bit means more frames follow. For example, ch3 = 0x0A clears
            // singlePacket, and ch3 = 0x02 keeps it.
            boolean singlePacket = (ch3 & 0x08) >>> 3 == 1 ? false : true;
            // The type is built little-endian from ch1 and ch2. Type 5500 always counts as a
            // single packet, whatever its flag says.
            if ((ch2 << 8) + (ch1 << 0) == 5500) {
                singlePacket = true;
            }

            //read data len
            int ch5 = 0;
            int ch6 = 0;
            ch5 = stream.read();
            ch6 = stream.read();
            rawBuffer.write(ch5);
            rawBuffer.write(ch6);

            if ((all | ch3 | ch4 | ch5 | ch6) < 0) {
                throw new EOFException();
            }

            int pkg_size = (ch6 << 8) + (ch5 << 0);
            LogUtil.log(LOG_TAG, "socket pkg_size:" + pkg_size);
            // Without this, a zero-length frame with the 0x08 bit set would make the reader wait
            // for yet another frame.
            if (pkg_size == 0) {
                //pkg_size为0时，手动置为单个包
                singlePacket = true;
            }

            for (int i = 0; i < pkg_size; i++) {
                rawBuffer.write(stream.read());
            }

            int end = stream.read();
            if (end == CLOSE_BRACE) {
                rawBuffer.write(end);
                // The buffer becomes payload only after the last frame, so payload holds the whole
                // chain.
                if (singlePacket) {
                    payload = rawBuffer.toByteArray();
                    logInfo(Long.toString(request.hashCode()), "resp data size:" +
                            (payload != null ? payload.length : 0), logger2);
                    rawBuffer.close();
                    rawBuffer = null;
                } else {
                    // Passing false makes the next call search for '{' or ':' before the next
                    // header.
                    parseFlaggedStream(stream, false, request, logger2);
                }
            } else {
                throw new IOException("BAD DATA:" + end);
            }
        } catch (Exception e) {
            logError(Long.toString(request.hashCode()), e, logger2);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Prefixes the message with the request's hash so lines from one request can be matched.
     */
    private void logInfo(String uid, String message, LogFactory.Logger2 logger) {
        logger.log("reqID===>>" + uid + " " + message);
    }

    /**
     * Reads the entire body up front and decodes it at once. The request and start arguments are
     * not used.
     */
    @Override
    public void parse(HttpURLConnection connection, InputStream is, Request2 request, boolean start)
            throws Exception {
        byte[] raw = readAll(connection, is);
        parseBytes(raw, true);
    }

    /**
     * The stream phase must run first because it fills payload, which the byte phase then decodes.
     * Only logversion 2 selects the flag-driven readers; any other value selects the ':'-chained
     * ones.
     */
    public void parse(InputStream is, Request2 request, boolean wrapStart,
                      LogFactory.Logger2 logger2, int logversion) throws Exception {
        if (logversion == 2) {
            parseFlaggedStream(is, true, request, logger2);
            parseBytesFlagged(payload, true, logger2, request);
        } else {
            parseStream(is, true, request, logger2);
            parseBytesLogged(payload, true, logger2, request);
        }
    }

    /**
     * An IOException from bad data is only printed, so bodies already put stay in cache. An
     * IllegalStateException from inflate is not caught here and reaches the caller.
     */
    public void parseBytes(byte[] bytes, boolean start) {
        int b = 0;
        ByteStreamReader reader = new ByteStreamReader(bytes);
        try {
            // With start false the bytes must begin at the type field, as they do after a ':' or
            // '{' split.
            while (start) {
                int temp = reader.read();
                if (temp == -1) {
                    throw new IOException(" DATA");
                } else if (temp == OPEN_BRACE) {
                    break;
                }
            }
            b = reader.readShort();
            byte Flag = (byte) reader.read();
            // Bit 0x02 of the flag byte marks a deflated body. For example, flag 0x03 sets zip and
            // 0x01 does not.
            int mask = (Flag & 0x02);
            boolean zip = false;
            if (mask != 0) {
                zip = true;
            }
            // Skips the byte after the flag without using it.
            reader.read();

            byte[] data;
            // For types 5000, 6005 and 5500 the body is itself a frame sequence. It gets the outer
            // terminator appended and is parsed again from its '{', so only the inner frames reach
            // cache.
            if (b == 5000) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else if (b == 6005) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else if (b == 5500) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }

                // '}' stores the body and stops. ':' stores it and goes on with the rest. '{'
                // skips storing and goes on with the rest.
                byte flag = (byte) reader.read();
                if (flag == CLOSE_BRACE) {
                    put(b, data);
                } else if (flag == COLON) {
                    put(b, data);
                    parseBytes(reader.readRemaining(), false);
                } else if (flag == OPEN_BRACE) {
                    parseBytes(reader.readRemaining(), false);
                } else {
                    throw new IOException("BAD DATA:" + flag);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding as parseBytes, but also logs the start scan and caught errors against the
     * request. Nested and chained frames are still handed to parseBytes, which logs nothing.
     */
    public void parseBytesLogged(byte[] bytes, boolean start, LogFactory.Logger2 logger2,
                                 Request2 request) {
        int b = 0;
        ByteStreamReader reader = new ByteStreamReader(bytes);
        try {
            while (start) {
                int temp = reader.read();
                if (temp == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"),
                            logger2);
                    throw new IOException(" DATA");
                } else if (temp == OPEN_BRACE) {
                    break;
                }
            }
            b = reader.readShort();
            byte Flag = (byte) reader.read();
            int mask = (Flag & 0x02);
            boolean zip = false;
            if (mask != 0) {
                zip = true;
            }
            reader.read();

            byte[] data;
            if (b == 5000) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else if (b == 6005) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else if (b == 5500) {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }
                byte[] temp = new byte[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[temp.length - 1] = (byte) reader.read();
                parseBytes(temp, true);
            } else {
                data = reader.readBytes();
                if (zip) {
                    data = inflate(data);
                }

                byte flag = (byte) reader.read();
                if (flag == CLOSE_BRACE) {
                    put(b, data);
                } else if (flag == COLON) {
                    put(b, data);
                    parseBytes(reader.readRemaining(), false);
                } else if (flag == OPEN_BRACE) {
                    parseBytes(reader.readRemaining(), false);
                } else {
                    throw new IOException("BAD DATA:" + flag);
                }
            }
        } catch (IOException e) {
            logError(Long.toString(request.hashCode()), e, logger2);
            e.printStackTrace();
        }
    }

    /**
     * Decodes payload built by parseFlaggedStream and follows the 0x08 chaining bit after each
     * '}'. Frames separated by ':' or '{' fall back to parseBytes.
     */
    public void parseBytesFlagged(byte[] bytes, boolean wrapStart, LogFactory.Logger2 logger2,
                                  Request2 request) {
        int b = 0;
        ByteStreamReader reader = new ByteStreamReader(bytes);
        try {
            while (wrapStart) {
                int temp = reader.read();
                if (temp == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"),
                            logger2);
                    throw new IOException(" DATA");
                } else if (temp == OPEN_BRACE) {
                    break;
                }
            }
            // Between chained frames it skips ahead to the next '{' or ':', matching how
            // parseFlaggedStream stored them.
            while (!wrapStart) {
                int temp = reader.read();
                if (temp == -1) {
                    logError(Long.toString(request.hashCode()), new IOException(" DATA"),
                            logger2);
                    throw new IOException(" DATA");
                } else if (temp == OPEN_BRACE || temp == COLON) {
                    break;
                }
            }
            b = reader.readShort();
            byte Flag = (byte) reader.read();
            // The chaining bit is read from the same flag byte as the compression bit 0x02.
            boolean singlePacket = (Flag & 0x08) >>> 3 == 1 ? false : true;

            reader.read();
            byte[] data;

            int mask = (Flag & 0x02);
            boolean zip = false;
            if (mask != 0) {
                zip = true;
            }
            // A 5500 frame ends decoding here, so neither its body nor any later frame is stored.
            if (b == 5500) {
                return;
            }
            data = reader.readBytes();
            if (zip) {
                data = inflate(data);
            }

            byte flag = (byte) reader.read();
            if (flag == CLOSE_BRACE) {
                put(b, data);
                // Recursing with false finds the next separator in the leftover bytes. A single
                // packet ignores anything after its '}'.
                if (!singlePacket) {
                    parseBytesFlagged(reader.readRemaining(), false, logger2, request);
                }
            } else if (flag == COLON) {
                put(b, data);
                parseBytes(reader.readRemaining(), false);
            } else if (flag == OPEN_BRACE) {
                parseBytes(reader.readRemaining(), false);
            } else {
                throw new IOException("BAD DATA:" + flag);
            }
        } catch (IOException e) {
            logError(Long.toString(request.hashCode()), e, logger2);
            e.printStackTrace();
        }
    }

    /**
     * Logs only that an exception occurred for the request, without its message.
     */
    private void logError(String uid, Exception e, LogFactory.Logger2 logger) {
        logger.log("reqID===>>" + uid + " , has exception");
    }

    /**
     * The first four bytes hold two little-endian lengths: the inflated size and the size of the
     * deflate data that starts at offset 4.
     */
    private byte[] inflate(byte[] input) {
        if (input == null || input.length == 0) {
            return input;
        }

        // For example, bytes 0x00 0x02 0x40 0x00 give header_len = 0x0200 = 512 and flen = 0x0040
        // = 64.
        int header_len = (input[1] & 0xFF) << 8 | input[0] & 0xFF;

        int flen = (input[3] & 0xFF) << 8 | input[2] & 0xFF;

        Inflater dec = new Inflater();
        dec.setInput(input, 4, flen);

        // The output is sized from the header, so one inflate call fills at most header_len bytes.
        byte[] result = new byte[header_len];
        try {
            dec.inflate(result);
        } catch (DataFormatException dfe) {
            dfe.printStackTrace();
            dec.end();
            // The Inflater is ended before rethrowing so its native resources are released on this
            // path too.
            throw new IllegalStateException(dfe);
        }

        dec.end();

        return result;
    }

    /**
     * Null arguments are skipped. Bodies of a type already present are appended after the existing
     * ones, and each copied entry counts as a read packet.
     */
    public void merge(PacketResponse... hs) {
        for (PacketResponse h : hs) {
            if (h == null) {
                continue;
            }

            for (Enumeration<String> p = h.getCache().keys(); p.hasMoreElements(); ) {
                String type = p.nextElement();
                // Keys are decimal type strings, so Integer.valueOf turns them back into the int
                // that put expects. The copy order follows Hashtable enumeration.
                put(Integer.valueOf(type), h.getCache().get(type));
            }
        }
    }

    /**
     * Bodies for one type are joined in call order. For example, a stored 3-byte body plus a new
     * 2-byte body becomes 5 bytes.
     */
    public void put(int type, byte[] pkg) {
        packetsRead++;
        String t = Integer.toString(type);
        // Set on the first call even when its body is empty, so getPackageId still reports an
        // empty answer's type.
        if (firstType == null) {
            firstType = t;
        }
        if (cache.containsKey(t)) {
            pkg = concat(cache.get(t), pkg);
        }
        // An empty or null result is not stored. The count and firstType are still updated, which
        // is what isEmptyPackage relies on.
        if (pkg == null || pkg.length == 0) {
            return;
        }
        cache.put(Integer.toString(type), pkg);
    }

    /**
     * Treats null as empty. It returns null when both inputs are empty, so put then stores
     * nothing.
     */
    private byte[] concat(byte[] a, byte[] b) {
        int alen = a == null ? 0 : a.length;
        int blen = b == null ? 0 : b.length;

        int len = alen + blen;
        if (len < 1) {
            return null;
        }
        byte[] dst = new byte[len];
        if (alen > 0) {
            System.arraycopy(a, 0, dst, 0, alen);
        }
        if (blen > 0) {
            System.arraycopy(b, 0, dst, alen, blen);
        }
        return dst;
    }

    /** Whether the quote server pushed this answer unasked; the answers read here over HTTP were asked for. */
    public boolean isPushResponse() {
        return false;
    }

    /**
     * Returns the joined bodies for the type, or null if no non-empty body was put for it.
     */
    public byte[] getPayload(int key) {
        return cache.get(Integer.toString(key));
    }

    /**
     * The value is stored as given, including null.
     */
    @Override
    public void setTimeStamp(Long timeStamp) {
        this.sequence = timeStamp;
    }

    @Override
    public Long getTimeStamp() {
        return sequence;
    }

    /** Whether the answer holds one packet only and that one has no body (the server's "no data yet"). */
    public boolean isEmptyPackage() {
        // More than one put call, or none at all, never counts as empty even if cache holds
        // nothing.
        if (packetsRead != 1) {
            return false;
        }
        return cache.isEmpty();
    }

    /** The id of the answer's packet (the first one read when it holds several); -1 for none. */
    public int getPackageId() {
        // firstType comes from Integer.toString in put, so it parses back to the type passed to
        // the first put call.
        if (firstType == null) {
            return -1;
        }
        try {
            return Integer.parseInt(firstType);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
