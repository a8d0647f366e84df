/*
 * Frames one outgoing trade message for the BaseRequest/HttpRequest layer. Each constructor takes
 * a BinaryWriter and runs buildPacket at once. buildPacket optionally deflates the writer's bytes,
 * DES-encrypts them with the session key and puts a 24-byte little-endian header in front; the
 * result is kept in packedData and returned by getBody. Sub-requests can be attached for
 * getChildren, and their descriptions are appended to the description text.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.trade.binary.BaseRequest;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.util.HexUtil;
import com.elveza.android.util.helper.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

public class TradeRequest extends BaseRequest {
    /**
     * Stays null until buildPacket runs; getBody, getRequestCode and getHexData read it.
     */
    private byte[] packedData = null;
    private BinaryWriter output;
    /**
     * Session DES key for encryptBody. The constructors set it from TradeNetManager, and
     * buildPacket replaces it unless getLength() is 97.
     */
    private byte[] encryptKey;
    private int offset;
    private boolean compressFlag;
    private boolean encryptFlag;
    private List<HttpRequest> subRequests;

    public byte[] getKey() {
        return encryptKey;
    }

    public void setKey(byte[] key) {
        encryptKey = key;
    }

    protected boolean enabled = true;

    /**
     * A null list leaves earlier sub-requests in place. Otherwise the entries are copied into this
     * object's own list, so later changes to the caller's list are not seen. Each description is
     * appended to the inherited description text, which is not cleared first.
     */
    public void setSubRequests(List<HttpRequest> subRequests) {
        if (subRequests != null) {
            if (this.subRequests == null) {
                this.subRequests = new ArrayList<>();
            } else {
                this.subRequests.clear();
            }
            this.subRequests.addAll(subRequests);
            for (HttpRequest request : this.subRequests) {
                description += request.getDescription();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns compression and encryption on and uses the manager's current DES key.
     */
    public TradeRequest(BinaryWriter writer, int id, HttpRequest parent,
                        boolean enabled) {
        this(writer, id, true, true, parent, enabled,
                TradeNetManager.getInstance().getDesKey());
    }

    public TradeRequest(BinaryWriter writer, int id, HttpRequest parent,
                        boolean enabled, byte[] key) {
        this(writer, id, true, true, parent, enabled, key);
    }

    public TradeRequest() {
        encryptKey = TradeNetManager.getInstance().getDesKey();
    }

    public TradeRequest(BinaryWriter writer, int id, boolean zipFlag,
                        boolean encryptFlag, HttpRequest parent, boolean enabled, byte[] key) {
        // For messages whose getLength() is not 97, buildPacket overwrites this default with the
        // key argument.
        encryptKey = TradeNetManager.getInstance().getDesKey();
        this.output = writer;
        this.offset = id;
        this.compressFlag = zipFlag;
        this.encryptFlag = encryptFlag;
        this.enabled = enabled;
        this.parent = parent;
        buildPacket(key);
    }

    public TradeRequest(BinaryWriter writer, int id, HttpRequest parent) {
        this(writer, id, parent, true);
    }

    private static final int MIN_COMPRESS_LEN = 64;

    public void buildPacket(byte[] key) {
        Logger2.log("TradeRequest", "initData,mOutput.getType()=" + output.getLength());
        // When getLength() reports 97, the existing key is kept, and further down the body is sent
        // neither compressed nor encrypted.
        if (output.getLength() != 97) {
            encryptKey = key;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            description = output.getLength() + ",";
            int primalBytesLen = output.toByteArray().length;
            // Only bodies of at least MIN_COMPRESS_LEN bytes are deflated. With compressFlag set,
            // a 63-byte body goes out as it is and a 64-byte body is compressed.
            boolean compressed = this.compressFlag && primalBytesLen >= MIN_COMPRESS_LEN
                    && output.getLength() != 97;
            Logger2.log("TradeRequest",
                    primalBytesLen + ">>111>>");
            byte[] valueBytes = compressed ? compress(output.toByteArray())
                    : output.toByteArray();
            Logger2.log("TradeRequest",
                    valueBytes.length + ">>222>>");
            // encryptBody returns the bytes unchanged when the key is null.
            byte[] sendBytes = output.getLength() == 97 ? valueBytes : encryptBody(
                    valueBytes, encryptKey);
            Logger2.log("TradeRequest",
                    HexUtil.bytesToHex(sendBytes) + ">>333>>");
            // The length field is the body size plus 10. A 40-byte encrypted body gives 50,
            // written as 32 00 00 00.
            int len = sendBytes.length + 10;
            Logger2.log("TradeRequest", (compressed ? 1 : 0) + ">>>>>" + primalBytesLen
                    + ">>>>>" + valueBytes.length + ">>>>" + len);
            // Every header field is written low byte first; the shift by i*8 binds before the &
            // 0xFF mask.
            int count = 4;
            for (int i = 0; i < count; i++) {
                outStream.write(len >> i * 8 & 0xFF);
            }
            // Two-byte field taken from the writer's getLength().
            count = 2;
            for (int i = 0; i < count; ++i) {
                outStream.write(output.getLength() >> i * 8 & 0xFF);
            }
            // Four zero bytes, then the constant 1 as a four-byte field.
            count = 4;
            for (int i = 0; i < count; i++) {
                outStream.write(0);
            }
            count = 4;
            for (int i = 0; i < count; i++) {
                outStream.write(1 >> i * 8 & 0xFF);
            }
            // Length of the writer's bytes before compression.
            count = 4;
            for (int i = 0; i < count; i++) {
                outStream.write(primalBytesLen >> i * 8 & 0xFF);
            }
            // Compression flag, 1 or 0, written as two bytes.
            int cpTag = compressed ? 1 : 0;
            count = 2;
            for (int i = 0; i < count; i++) {
                outStream.write(cpTag >> (i << 3) & 0xFF);
            }
            count = 4;
            // 写入的是加密前（压缩后）的数据长度
            for (int i = 0; i < count; i++) {
                outStream.write(valueBytes.length >> i * 8 & 0xFF);
            }
            outStream.write(sendBytes);
        } catch (Exception e) {
            // Any failure turns into an unchecked exception, so the constructor fails and no
            // object with null packedData is handed out.
            throw new IllegalStateException("Failed to build trade packet", e);
        }
        packedData = outStream.toByteArray();
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getHexData() {
        return HexUtil.bytesToHex(packedData);
    }

    private byte[] encryptBody(byte[] input, byte[] key) {
        if (key != null) {
            int l = input.length;
            Logger2.log("TradeRequest encode", l + ">>1>>>>>>>"
                    + key.length);
            Logger2.log("TradeRequest encode", l + ">>2>>>>>>>"
                    + ">>>>>" + input.length);
            byte[] encrypted = DesUtils.encrypt(input, key);
            Logger2.log("TradeRequest encode",
                    l + ">>3>>>" + (encrypted != null ? encrypted.length : 0)
                            + ">>>>" + HexUtil.bytesToHex(encrypted));
            return encrypted;
        }
        return input;
    }

    /**
     * Deflates at the highest level. The scratch buffer is as long as the input, so one pass
     * yields at most that many bytes, and the loop runs until all output is drained. buildPacket
     * only calls this with inputs of 64 bytes or more.
     */
    private byte[] compress(byte[] input) {
        int l = input.length;
        Logger2.log("TradeRequest compress before", l
                + ">>111>>");
        Deflater deflater = new Deflater();
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(l);
        byte[] buf = new byte[l];
        while (!deflater.finished()) {
            int i = deflater.deflate(buf);
            bos.write(buf, 0, i);
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // end frees the deflater's native memory.
        deflater.end();
        return bos.toByteArray();
    }

    @Override
    public byte[] getBody() {
        return packedData;
    }

    @Override
    public int getRequestCode() {
        // Reports the packed size, header included, as the request code.
        return packedData.length;
    }

    @Override
    public List<HttpRequest> getChildren() {
        // Returns a new list holding the same sub-requests, or null when none were ever set.
        List<HttpRequest> list = null;
        if (subRequests != null) {
            list = new ArrayList<>();
            for (HttpRequest request : subRequests) {
                list.add(request);
            }
        }
        return list;
    }

    @Override
    public HttpRequest getSelf() {
        return parent;
    }

    @Override
    public byte getType() {
        // Every trade request reports type 2.
        return 2;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Hashtable<?, ?> getHeaders() {
        return null;
    }
}
