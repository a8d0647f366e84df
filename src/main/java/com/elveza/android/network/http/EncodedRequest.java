/*
 * Builds a request body by framing one or more packets between '{' and '}'. Each message carries a
 * two-byte id, an encoding-flag byte, a zero byte, a two-byte length and the payload. With a
 * single packet, its payload may be deflated and is flagged for encryption. With several packets,
 * the inner messages stay unflagged and uncompressed, separated by ':', and the whole inner frame
 * is wrapped as the payload of one outer message whose flags are set instead. The finished bytes
 * are kept in data for getData and getLength.
 */
package com.elveza.android.network.http;

import android.util.Log;

import com.elveza.android.network.net.NetConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

public class EncodedRequest extends BaseRequest {

    private static final byte REQ_PREFIX = '{';
    private static final byte REQ_SUFFIX = '}';
    private static final byte MESSAGE_SEP = ':';
    private static final int ZIP_THRESHOLD = 64;
    private String name;
    private byte[] data = null;

    /**
     * Produces a fixed eight-byte body of the prefix, six zero bytes and the suffix; messageCount
     * is not read.
     */
    public EncodedRequest(int messageCount) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(REQ_PREFIX);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
            out.write(REQ_SUFFIX);
        } catch (Exception e) {
        }
        data = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
    }

    public EncodedRequest(PacketWriter packet, int messageCount, Request2 parent) {
        this(new PacketWriter[]{packet}, messageCount, true, true, parent);
    }

    public EncodedRequest(PacketWriter[] packets, int messageCount, Request2 parent) {
        this(packets, messageCount, true, true, parent);
    }

    public EncodedRequest(PacketWriter[] packets, int messageCount, boolean allowEncrypt, Request2 parent) {
        this(packets, messageCount, allowEncrypt, true, parent);
    }

    public EncodedRequest(PacketWriter[] packets, int messageCount,
                          boolean allowEncrypt, boolean allowZip, Request2 parent) {
        delegate = parent;
        boolean isMutilPacket = false;
        if (packets.length > 1)
            isMutilPacket = true;
        Log.i("", "isMutilPacket==>>" + isMutilPacket);
        ByteArrayOutputStream out_packets = new ByteArrayOutputStream();
        try {
            out_packets.write(REQ_PREFIX);
            for (int i = 0; i < packets.length; i++) {
                // Appends each message id to the inherited keys string with a trailing comma; ids
                // 10 and 20 give "10,20,".
                keys += packets[i].getMessageId() + ",";

                // Ids and lengths are written low byte first and keep only their low 16 bits, so
                // 0x1234 is written as 0x34, 0x12.
                out_packets.write(packets[i].getMessageId() & 0xFF);
                out_packets.write(packets[i].getMessageId() >>> 8 & 0xFF);

                byte[] data = packets[i].toByteArray();
                int length = data.length;

                // Compression and the encrypt flag apply to an inner message only when there is a
                // single packet, and payloads under 64 bytes are never compressed.
                boolean compress = !isMutilPacket && allowZip && length >= ZIP_THRESHOLD;

                boolean encrypt = !isMutilPacket && allowEncrypt;


                // Bit 0x80 is always set, 0x02 marks encryption and 0x04 compression. An
                // encrypted, compressed single message gets 0x86, and an encrypted plain one gets
                // 0x82.
                int bodyEncodeType = 0x80 | (encrypt ? 0x02 : 0x00) | (compress ? 0x04 : 0x00);
                out_packets.write(bodyEncodeType);
                out_packets.write(0x00);

                if (compress && !isMutilPacket) {
                    data = deflatePayload(data);
                }
                // 写入body的长度和data
                out_packets.write(data.length & 0xFF);
                out_packets.write(data.length >>> 8 & 0xFF);
                out_packets.write(data);
                if (i < packets.length - 1) {
                    out_packets.write(MESSAGE_SEP);
                }
            }
            // The inner frame, including its leading prefix, becomes the payload of one outer
            // message; the size threshold uses its length minus that prefix byte.
            if (isMutilPacket) {
                byte[] datas = out_packets.toByteArray();
                out_packets.reset();

                out_packets.write(REQ_PREFIX);
                // These two bytes fill the id slot of the outer message, in the same layout as the
                // inner ids.
                out_packets.write('u');
                out_packets.write(23);

                int length = datas.length - 1;
                boolean compress = allowZip && length >= ZIP_THRESHOLD;
                boolean encrypt = allowEncrypt;
                int b = 0x80 |
                        (encrypt ? 0x02 : 0x00) | (compress ? 0x04 : 0x00);
                out_packets.write(b);
                out_packets.write(0x00);

                if (compress) {
                    datas = deflatePayload(datas);
                }
                // 写入body的长度
                out_packets.write(datas.length & 0xFF);
                out_packets.write(datas.length >>> 8 & 0xFF);
                out_packets.write(datas);
            }
            // 写入结束符 0x7D
            out_packets.write(REQ_SUFFIX);
        } catch (
                Exception e
                )

        {
            // A write failure is only printed, so data still holds whatever was written before it.
            e.printStackTrace();
        }

        data = out_packets.toByteArray();
        try

        {
            out_packets.close();

        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Deflates at best compression and prepends four bytes: the original length, then the
     * compressed length, each two bytes low byte first. For example, 200 bytes deflated to 90
     * yield C8 00 5A 00 followed by the 90 bytes.
     */
    private byte[] deflatePayload(byte[] data) {
        int length = data.length;
        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bo = new ByteArrayOutputStream(length);
        // The chunk buffer is sized to the input length and drained until the deflater reports
        // finished.
        byte[] buf = new byte[length];
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bo.write(buf, 0, count);
        }
        try {
            bo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        compresser.end();

        byte[] body = bo.toByteArray();
        int dst_sz = body.length;
        byte[] data2 = new byte[4 + dst_sz];
        // 压缩前的长度src_sz
        data2[0] = (byte) (length & 0xFF);
        data2[1] = (byte) (length >>> 8 & 0xFF);

        // 压缩后的长度dst_sz
        data2[2] = (byte) (dst_sz & 0xFF);
        data2[3] = (byte) (dst_sz >>> 8 & 0xFF);
        System.arraycopy(body, 0, data2, 4, dst_sz);
        return data2;
    }

    @Override
    public byte[] getData() {
        return data;
    }


    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        // Without setName, the request goes to NetConfig.fallbackHost.
        return (name == null) ? NetConfig.fallbackHost : name;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public Request2 getParent() {
        return delegate;
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public List<Request2> getSubRequests() {
        return null;
    }

    @Override
    public Hashtable<?, ?> getHeaders() {
        return null;
    }
}
