/*
 * Serializes one outgoing TradeRequest2 into a byte packet when it is constructed. The body may be
 * deflated and then DES-encrypted with the session key. It is then prefixed with a header of
 * little-endian fields: total length, type, request id, sequence, original size, compress flag and
 * compressed size. getData returns that fixed array, so later changes to the key or flags have no
 * effect unless initData is called again. requestKey holds the type for matchesCode, which is used
 * to cancel requests by code.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.trade.protocol.AbstractRequest;
import com.elveza.android.trade.protocol.Request;
import com.elveza.android.trade.protocol.TradeRequest2;
import com.elveza.android.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

public class TradeRequest extends AbstractRequest {
    protected boolean expectResponse = true;
    private List<Request> responses;
    private TradeRequest2 output;
    private int sequence;
    private byte[] encodedData = null;
    protected boolean sent = false;
    /**
     * This initializer reads the manager's current key, but every constructor passes a key to
     * initData, which overwrites this value.
     */
    private byte[] desKey = TradeNetManager.getInstance().getDesKey();
    /* 是否压缩 */
    private boolean compress;
    /* 是否加密 */
    private boolean encrypt;


    public boolean needsResponse() {
        return expectResponse;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public byte[] getKey() {
        return this.desKey;
    }

    public void setKey(byte[] key) {
        this.desKey = key;
    }

    public TradeRequest(TradeRequest2 output, int sequence, Request request) {
        this(output, sequence, request, true);
    }

    /**
     * 生成序列化的数据包
     *
     * @param output
     * @param sequence
     * @param request
     * @param responseExpected
     */
    public TradeRequest(TradeRequest2 output, int sequence, Request request, boolean responseExpected) {
        this(output, sequence, request, responseExpected, true, true, TradeNetManager.getInstance().getDesKey());
    }

    public TradeRequest(TradeRequest2 output, int sequence, Request request,
                        boolean responseExpected, boolean compress, boolean encrypt, byte[] key) {
        this.output = output;
        this.sequence = sequence;
        this.compress = compress;
        this.expectResponse = responseExpected;
        this.encrypt = encrypt;
        this.linkedRequest = request;
        initData(key);
    }

    /**
     * Rebuilds encodedData from output's body using the given key, which also replaces desKey. The
     * order is compress, then encrypt, then write the header fields and the body.
     */
    public void initData(byte[] key) {
        Logger2.log("TradeRequest", "initData hasKey=" + (key != null) + ",mOutput.getType()=" + this.output.getType());
        this.desKey = key;
        ByteArrayOutputStream socketData = new ByteArrayOutputStream();

        //需要发送的数据
        byte[] destBytes = null;
        int uncompressedLen = 0;
        int compressLength = 0;
        int length = 0;
        try {
            // requestKey stores the type followed by a comma. For example, type 98 gives "98,",
            // which is the string matchesCode compares against.
            requestKey = this.output.getType() + ",";
            //原始数据长度
            uncompressedLen = this.output.getBody().length;
            //是否采用压缩方式 >=64
            boolean useCompress = (this.compress && uncompressedLen >= 64);
            int compressType = (useCompress) ? 1 : 0;

            Logger2.log("TradeRequest", com.elveza.android.util.HexUtil.toHexString(this.output.getBody()) + ">>111>>");
            //如果超过64字节就采用deflate方式压缩
            destBytes = (useCompress) ?
                    compress(this.output.getBody()) : this.output.getBody();
            //压缩之后的长度
            compressLength = destBytes.length;

            Logger2.log("TradeRequest", com.elveza.android.util.HexUtil.toHexString(destBytes) + ">>222>>");
            //加密
            destBytes = (this.encrypt == false) ?
                    destBytes : encryptBody(destBytes, this.desKey);

            Logger2.log("TradeRequest", com.elveza.android.util.HexUtil.toHexString(destBytes) + ">>333>>");
            //这里是长度，被加密过的
            length = destBytes.length + 4 + 2 + 4;

            Logger2.log("TradeRequest", compressType + ">>>>>" + uncompressedLen + ">>>>>" + compressLength + ">>>>" + length);
            // write total length
            for (int i = 0; i < 4; i++) {
                socketData.write(length >> (8 * i) & 0xFF);
            }
            // write deal type
            for (int i = 0; i < 2; i++) {
                socketData.write(this.output.getType() >> (8 * i) & 0xFF);
            }
            // write request id
            for (int i = 0; i < 4; i++) {
                // The request id is written as four zero bytes, and the next loop writes the
                // constant 1 as the sequence field rather than the sequence argument.
                socketData.write(0);
            }
            // write sequence number
            for (int i = 0; i < 4; i++) {
                socketData.write(1 >> (8 * i) & 0xFF);
            }
            // write original data size
            for (int i = 0; i < 4; i++) {
                socketData.write(uncompressedLen >> (8 * i) & 0xFF);
            }
            // write compress flag
            for (int i = 0; i < 2; i++) {
                socketData.write(compressType >> (8 * i) & 0xFF);
            }
            // write compressed data size
            for (int i = 0; i < 4; i++) {
                // compressLength is the size after deflate but before DES, so it can differ from
                // the length of the bytes that follow.
                socketData.write(compressLength >> (8 * i) & 0xFF);
            }
            socketData.write(destBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        encodedData = socketData.toByteArray();

        try {
            socketData.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对请求的数据体进行加密
     * @param data
     * @return
     */
    private byte[] encryptBody(byte[] data, byte[] key) {
        //加密
        if (key != null) {
            int oldLength = data.length;
            Logger2.log("TradeRequest encode", oldLength + ">>1>>>>>>>" + key.length);
            Logger2.log("TradeRequest encode", oldLength + ">>2>>>>>>>" + com.elveza.android.util.HexUtil.toHexString(data) + ">>>>>" + data.length);
            data = DesUtils.encrypt(data, key);
            Logger2.log("TradeRequest encode", oldLength + ">>3>>>" + ((data != null) ? data.length : 0) + ">>>>" + com.elveza.android.util.HexUtil.toHexString(data));
        }
        // With a null key, the original array comes back untouched.
        return data;
    }


    /**
     * 对请求的数据体进行压缩
     * @param data
     * @return
     */
    private byte[] compress(byte[] data) {
        byte[] output = null;
        // This method is only reached for bodies of at least 64 bytes, so the scratch buffer sized
        // to the input length is never empty. The loop drains deflate output until the compressor
        // reports it has finished.
        int len = data.length;

        Logger2.log("TradeRequest compress before", com.elveza.android.util.HexUtil.toHexString(data) + ">>111>>");
        //压缩
        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);// 添加压缩级别
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
        byte[] buf = new byte[len];
        while (!compresser.finished()) {
            int u = compresser.deflate(buf);
            bos.write(buf, 0, u);
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // end() releases the native zlib memory held by the Deflater, which is not freed by the
        // stream close above.
        compresser.end();

        output = bos.toByteArray();

        return output;
    }

    /**
     * 返回序列化后的数据包
     */
    @Override
    public byte[] getData() {
        return encodedData;
    }

    @Override
    public List<Request> getResponses() {
        // Returns a fresh list with the same response objects, or null when responses was never
        // set. This means callers cannot alter the internal list.
        List<Request> l = null;
        if (this.responses != null) {
            l = new ArrayList<Request>();
            for (Request response : responses) {
                l.add(response);
            }
        }
        return l;
    }

    /**
     * 转换组合请求
     */
    @Override
    public Request getLinkedRequest() {
        return linkedRequest;
    }

    /**
     * 根据请求id判断取消
     */
    public boolean matchesCode(int code) {
        // For example, code 98 matches only when requestKey is "98,". The trailing comma keeps the
        // match an exact comparison of the whole string.
        return (code + ",").equals(requestKey);
    }
}
