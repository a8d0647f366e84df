/*
 * Reads one framed response packet from a stream, decrypts its body and may inflate it, then keeps
 * the result as the current data and also in a per-message-id cache. receive calls readResponse.
 * readResponse parses a 16-byte little-endian header and fills the shared TradeHeaderPackage. It
 * then reads the body and runs decrypt and inflate, in that order, before putCache. The DES key,
 * the reusable buffer and the cache are instance state, so packets read by one reader share them
 * and their bodies pile up under each message id.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.trade.base.TradePackageBase;
import com.elveza.android.trade.base.TradeRequestBase;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class TradeResponseReader extends TradePackageBase {
    private Long reqId = 0L;
    private TradeHeaderPackage header = new TradeHeaderPackage();

    private byte[] data;

    private ByteArrayOutputStream buffer;
    /**
     * Keyed by the message id as a decimal string; each entry holds the bodies received for that
     * id, joined in arrival order.
     */
    private Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

    /**
     * Default key, taken once at construction. readResponse replaces it with the request's own key
     * whenever the request is a TradeRequest, and that key then stays in place for later packets.
     */
    private byte[] key = TradeNetManager.getInstance().getDesKey();
    private short msgId = 0;

    @Override
    public void setReqId(Long reqId) {
        this.reqId = reqId;
    }

    /**
     * Header fields arrive in this order: message id (2 bytes), package size (4), data length (4),
     * process flag (2) and compressed size (4), each with the least significant byte first.
     */
    private void readResponse(InputStream in, boolean isNew, TradeRequestBase req, LogFactory.Logger logger) throws Exception {
        try {
            if (req != null && req instanceof TradeRequest)
                key = ((TradeRequest) req).getKey();

            int nextChar;
            // The buffer is nulled after each successful read, so normally a fresh one is made
            // here; after a failed read the old one is kept and cleared.
            if (buffer == null)
                buffer = new ByteArrayOutputStream();
            else
                buffer.reset();
            int dataLength = 0;
            int compress = 0;
            int pkgSize = 0;
            short isProcess = 0;

            // A stream already at its end before the first byte is reported and raised as
            // IOException, while a stream that ends inside the header raises EOFException instead.
            nextChar = in.read();
            if (nextChar == -1) {
                reportError((req == null ? "null" : req.hashCode() + ""), new IOException(" DATA"), logger);
                throw new IOException(" DATA");
            }
            int ch2 = in.read();
            if ((nextChar | ch2) < 0) {
                throw new EOFException();
            }
            // Worked example: the bytes 0x34 then 0x12 give 0x1234, which is 4660.
            msgId = (short) ((nextChar & 0xff) | ((ch2 & 0xff) << 8));

            nextChar = in.read();
            int ch3 = in.read();
            int ch4 = in.read();
            int ch5 = in.read();
            if ((nextChar | ch3 | ch4 | ch5) < 0)
                throw new EOFException();
            // Four bytes combined low byte first, so 0x6E, 0, 0, 0 gives 110. A high top byte sets
            // the sign bit and yields a negative value.
            pkgSize = (nextChar & 0xff) | ((ch3 & 0xff) << 8) | ((ch4 & 0xff) << 16) | ((ch5 & 0xff) << 24);


            nextChar = in.read();
            ch3 = in.read();
            ch4 = in.read();
            ch5 = in.read();
            if ((nextChar | ch3 | ch4 | ch5) < 0)
                throw new EOFException();
            dataLength = (nextChar & 0xff) | ((ch3 & 0xff) << 8) | ((ch4 & 0xff) << 16) | ((ch5 & 0xff) << 24);

            nextChar = in.read();
            ch3 = in.read();
            if ((nextChar | ch3) < 0)
                throw new EOFException();
            isProcess = (short) ((nextChar & 0xff) | ((ch3 & 0xff) << 8));

            nextChar = in.read();
            ch3 = in.read();
            ch4 = in.read();
            ch5 = in.read();
            if ((nextChar | ch3 | ch4 | ch5) < 0)
                throw new EOFException();
            compress = (nextChar & 0xff) | ((ch3 & 0xff) << 8) | ((ch4 & 0xff) << 16) | ((ch5 & 0xff) << 24);

            int srvPkgSize = pkgSize;
            header.setmPkgSize(srvPkgSize);
            header.setmMsgId(msgId);
            LogUtil.debug("TradeResponse", "socket mMsgId=" + msgId + "" + "pkg_size=" + srvPkgSize + ">>>>"
                    + "data_size= " + dataLength + ">>>" + compress + ">>>" + "isprocess=" + isProcess);
            // The body length is pkgSize minus 10, so pkgSize 110 reads 100 bytes one at a time; a
            // pkgSize of 10 or less reads no body at all.
            for (int i = 0; i < pkgSize - 10; i++) {
                int b = in.read();
                if (b == -1)
                    throw new EOFException();
                buffer.write(b);
            }

            byte[] mData = buffer.toByteArray();
            if (isSpecialMsg(msgId)) {  // these messages are not encrypted
                this.data = mData;
            } else {
                mData = decrypt(mData, pkgSize - 10);
                this.data = mData;
            }

            byte[] compressData = null;
            // Only a process flag of exactly 1 inflates. dataLength is the expected output size
            // and compress is the number of input bytes to feed.
            if (isProcess == 1) {
                compressData = this.inflate(this.data, dataLength, compress);
                this.data = compressData;
            }

            // The final decrypted and possibly inflated data is appended to whatever the cache
            // already holds for this id.
            putCache(msgId, this.data);

            buffer.close();
            buffer = null;

        } catch (Exception e) {
            reportError((req == null ? "null" : req.hashCode() + ""), e, logger);
            e.printStackTrace();
            throw e;
        }
    }

    private boolean isSpecialMsg(int mMsgId) {
        switch (mMsgId) {
            case 97:
            case 96:
                return true;
            default:
                return false;
        }
    }

    public short getMsgId() {
        return this.msgId;
    }

    /**
     * Each call consumes exactly one packet from the stream; the request supplies the decryption
     * key when it is a TradeRequest.
     */
    public void receive(InputStream is, TradeRequestBase request, boolean reparseHeader, LogFactory.Logger logger) throws Exception {
        readResponse(is, true, request, logger);
    }

    @Override
    public int getDataLength() {
        // Zero before any packet has been read.
        return this.data == null ? 0 : this.data.length;
    }

    /**
     * Concatenation happens before the empty check. An empty new body therefore still re-stores a
     * copy of the existing entry, while an empty body with no existing entry stores nothing. For
     * example, 3 existing bytes plus 2 new bytes give a 5-byte entry.
     */
    public void putCache(int msgId, byte[] data) {
        String key = Integer.toString(msgId);
        if (cache.containsKey(key)) {
            byte[] temp = cache.get(key);
            data = this.concat(temp, data);
        }
        if (data == null || data.length == 0) {
            return;
        }
        cache.put(Integer.toString(msgId), data);
    }

    /**
     * Null arrays count as length 0. Returns null when both inputs are empty, otherwise a new
     * array holding first followed by second.
     */
    private byte[] concat(byte[] first, byte[] second) {
        int len1 = first == null ? 0 : first.length;
        int len2 = second == null ? 0 : second.length;

        int n = len1 + len2;
        byte[] temp = null;
        if (n < 1) {
            return null;
        }
        temp = new byte[n];
        if (len1 > 0) {
            System.arraycopy(first, 0, temp, 0, len1);
        }
        if (len2 > 0) {
            System.arraycopy(second, 0, temp, len1, len2);
        }
        return temp;
    }

    public byte[] getCache(int msgId) {
        return (byte[]) cache.get(Integer.toString(msgId));
    }

    public TradeHeaderPackage getHeader() {
        return this.header;
    }

    /**
     * Uses the key the reader currently holds; a null key or an empty body returns the input as
     * is.
     */
    private byte[] decrypt(byte[] data, int dataLen) {
        byte[] bKey = key;
        if (bKey == null || data == null || data.length <= 0) {
            return data;
        }
        return DesUtils.decrypt(data, bKey);
    }

    private void reportError(String reqId, final Exception e, LogFactory.Logger logger) {
        logger.error("reqID===>>" + reqId + " , has exception");
    }

    /**
     * Inflates at most inflateLen bytes of sourceData into at most destLen bytes. Null or empty
     * input is returned unchanged, and out-of-range sizes throw IllegalArgumentException.
     */
    private byte[] inflate(byte[] sourceData, int destLen,
                           int inflateLen) {
        if (sourceData == null || sourceData.length == 0) {
            return sourceData;
        }

        if (destLen < 0) {
            throw new IllegalArgumentException("data size " + destLen);
        }
        if (inflateLen < 0 || inflateLen > sourceData.length) {
            throw new IllegalArgumentException("compressed size " + inflateLen);
        }

        Inflater inflater = new Inflater();
        inflater.setInput(sourceData, 0, inflateLen);
        byte[] outData;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Stops at destLen bytes, at the end of the compressed stream, or when the inflater
            // stalls for input or a dictionary, so truncated input gives a short array instead of
            // looping. With destLen 10000, requests of 4096, 4096 and 1808 bytes are made.
            while (out.size() < destLen && !inflater.finished()) {
                int n = inflater.inflate(chunk, 0, Math.min(chunk.length, destLen - out.size()));
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(chunk, 0, n);
            }
            outData = out.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
            outData = null;
        }
        // Releases the inflater's native memory on both the normal path and the corrupt-data path.
        inflater.end();
        return outData;
    }
}
