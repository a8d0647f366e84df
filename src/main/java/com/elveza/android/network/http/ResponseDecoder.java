/*
 * Reads an HTTP response into a ResponseData holder, using the ErrorFlag header to choose between
 * a binary path and a plain-text path. The binary path skips a fixed 14-byte header but keeps one
 * byte of it as the encoding type, and stores the rest of the stream as the body, leaving decoding
 * to callers. The text path stores the body's characters re-encoded as bytes, with encoding type
 * -1. decryptAndVerify is a separate static step that AES-decrypts a body, checks an embedded
 * digest, unmasks with an XOR key, checks the stated length against the block size and inflates
 * when flagged.
 */
package com.elveza.android.network.http;

import com.elveza.android.decode.MD5;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.util.helper.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ResponseDecoder implements ResponseHandler {
 
    public ResponseData response;

    private static class ResponseHeader {
        byte compressFlag;
    }

    private Long requestId = 0L;

    public ResponseDecoder() {
    }


    @Override
    public void parse(HttpURLConnection connection, InputStream in, Request2 req, boolean flag) throws Exception {

        // Only an ErrorFlag header equal to "true", ignoring case and surrounding spaces, selects
        // the error path; a missing header counts as success.
        boolean errorFlag = true;
        String errorStr = connection.getHeaderField("ErrorFlag");
        if (errorStr != null && errorStr.trim().toLowerCase().equals("true")) {
            errorFlag = true;// error
        } else {
            errorFlag = false;
        }
        ResponseData data = new ResponseData();
        if (errorFlag == false) {
            // de success
            Logger2.info("Trade", "ok");
            // Cookies are copied only on the success path; the error path leaves them null.
            data.cookies = connection.getHeaderField("Set-Cookies");
            readPayload(in, data);
        } else {
            // error
            Logger2.info("Trade", "ok");
            readPlainText(in, data);
        }
        // response is replaced on every parse, so it reflects only the latest call.
        response = data;
    }

    private static ResponseHeader readHeader(InputStream in) throws Exception {
        // All fourteen reads happen even at end of stream; on a short stream each missing byte
        // becomes -1 cast to byte.
        byte[] hd = new byte[14];
        for (int i = 0; i < hd.length; i++) {
            hd[i] = (byte) in.read();
        }
        ResponseHeader header = new ResponseHeader();
        header.compressFlag = hd[1];
        return header;
    }

    private static void readPayload(InputStream in, ResponseData data) throws
            Exception {
        ResponseHeader header = readHeader(in);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b <= -1) {
                break;
            } else {
                out.write(b);
            }
        }
        out.close();
        byte[] body = out.toByteArray();
        // Drops the final byte of the stream; an empty stream yields an empty body instead of a
        // negative array size.
        byte[] buf = new byte[Math.max(0, body.length - 1)];
        System.arraycopy(body, 0, buf, 0, buf.length);
        data.encodeType = header.compressFlag;
        data.body = buf;
    }

    public static byte[] decryptAndVerify(byte[] input, byte[] key) {
        byte[] decoded = aesDecrypt(input, key);
        if (decoded != null) {
            // The first 16 bytes hold the expected digest, which is recomputed with MD5.toMd5 over
            // the key followed by everything after those 16 bytes.
            int total = decoded.length;
            byte[] md5_p = new byte[16];
            System.arraycopy(decoded, 0, md5_p, 0, 16);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bos.write(key);
                bos.write(decoded, 16, total - 16);
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] md5_c = MD5.toMd5(bos.toByteArray());
            if (new String(md5_p).trim().equals(new String(md5_c).trim())) {
                // Bytes 16 to 19 form the XOR mask, low byte first, so 01 02 03 04 give
                // 0x04030201.
                int mask = (((int) decoded[19]) & 0xFF) << 24
                        | (((int) decoded[18]) & 0xFF) << 16
                        | (((int) decoded[17]) & 0xFF) << 8
                        | (((int) decoded[16]) & 0xFF);
                byte[] p = NetConfig.xorWithKey(decoded, mask);
                int flag = p[20];
                // After unmasking, byte 20 is the compression flag and bytes 21 and 22 are the
                // payload length, low byte first; the payload starts at offset 27.
                int length = (((int) p[22]) & 0xFF) << 8
                        | (((int) p[21]) & 0xFF);
                // The total must equal 27 plus the length, rounded up to a multiple of 16; length
                // 100 gives 127, which rounds to 128. A mismatch, a bad digest or a failed
                // decryption returns null.
                if ((length + 27 + 15) / 16 * 16 == total) {
                    byte[] body = new byte[length];
                    System.arraycopy(p, 27, body, 0, length);
                    byte[] result;
                    // Flag 1 means the payload is deflated; corrupt deflate data returns null
                    // instead of throwing.
                    if (flag == 1) {
                        try {
                            result = inflate(body, length);
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        result = body;
                    }
                    return result;
                }
            }
        }
        return null;
    }

    private static byte[] inflate(byte[] arrayIn, int length) throws
            DataFormatException {
        Inflater decompresser = new Inflater();
        try {
            decompresser.setInput(arrayIn, 0, length);
            ByteArrayOutputStream bo = new ByteArrayOutputStream(length);
            byte[] buf = new byte[length];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // Throws DataFormatException when no output was produced and the inflater needs
                // more input or a dictionary, which would otherwise loop forever on truncated
                // data.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                bo.write(buf, 0, count);
            }
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bo.toByteArray();
        } finally {
            // Calling end() in finally frees the inflater's native state even when inflation
            // throws.
            decompresser.end();
        }
    }

    private static byte[] aesDecrypt(byte[] input, byte[] code) {
        SecretKeySpec sks = new SecretKeySpec(code, "AES");
        try {
            // ECB with no padding requires the input length to be a multiple of 16; any failure,
            // including a bad key length, returns null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return cipher.doFinal(input);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void readPlainText(InputStream in, ResponseData data) throws
            Exception {

        StringBuffer result = new StringBuffer();
        InputStreamReader inputStreamReader = new InputStreamReader(in);
        while (true) {
            // Reads characters with the platform default charset until end of stream.
            int c = inputStreamReader.read();
            if (c > -1) {
                result.append((char) c);
            } else {
                break;
            }
        }
        data.encodeType = -1;
        // getBytes re-encodes with the default charset, and encoding type -1 marks the body as
        // plain text.
        data.body = result.toString().getBytes();
    }

    @Override
    public int getResponseSize() {
        return -1;
    }

    @Override
    public void setTimeStamp(Long requestId) {
        this.requestId = requestId;
    }

    @Override
    public Long getTimeStamp() {
        return requestId;
    }

    public static class ResponseData {
        public String cookies;
        public byte[] body;
        public int encodeType;
    }

}
