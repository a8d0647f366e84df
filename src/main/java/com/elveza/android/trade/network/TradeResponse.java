/*
 * Parses one framed trade response from a socket stream into a table of bytes keyed by message id.
 * readFrom hands the stream to readPacket, which reads a little-endian header, collects the body,
 * decrypts it with the DES key unless the id is one of two plain ids, inflates it when the
 * compression flag is 1, and stores the result through putPacket. The header object, msgId and
 * body are overwritten by each read, while packets keeps growing, so several frames read for one
 * id have their bodies joined.
 */
package com.elveza.android.trade.network;

import com.elveza.android.decode.DesUtils;
import com.elveza.android.network.trade.TradeHeaderPackage;
import com.elveza.android.trade.binary.AbstractParser;
import com.elveza.android.trade.binary.HttpRequest;
import com.elveza.android.util.HexUtil;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class TradeResponse extends AbstractParser {

	private static final String TAG = "TradeResponse";
	/** 返回Header包内容 */
	private TradeHeaderPackage header;
	/** body 字节流 */
	private byte[] body;
	/** 根据协议号分拆的报文. （msgid -> byte[] content）. */
	private Hashtable<String, byte[]> packets;
	/** 长度 */
	private Long timestamp = 0L;
	/** 协议号 */
	private short msgId = 0;
	/**
	 * Holds the body bytes of the frame being read; it is created lazily and set back to null
	 * after a successful read.
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * DES key for the body; it starts as the manager's key and is replaced by the request's own
	 * key when the request is a TradeRequest.
	 */
	private byte[] key;

	public TradeResponse() {
		header = new TradeHeaderPackage();
		packets = new Hashtable<String, byte[]>();
		key = TradeNetManager.getInstance().getDesKey();
	}

	public Hashtable<String, byte[]> getPackets() {
		return packets;
	}

	@Override
	public void setContentLength(Long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public Long getContentLength() {
		return timestamp;
	}

	@SuppressWarnings("resource")
	private void readPacket(InputStream is, boolean isStream,
							HttpRequest pkg, LogFactory.Logger logger) throws Exception {
		try {

			// The request's key is stored in the field, so it also applies to later reads on this
			// object.
			if(pkg != null && pkg instanceof TradeRequest) {
				key = ((TradeRequest)pkg).getKey();
			}

			if (buffer == null) {
				buffer = new ByteArrayOutputStream();
			}
			int ch1 = is.read();
			if (ch1 == -1) {
				logError(pkg.hashCode()+"", new IOException(" DATA"), logger);
				throw new IOException(" DATA");
			}
			int ch2 = is.read();
			if ((ch1 | ch2) < 0) {
				throw new EOFException();
			}
			// Two bytes, low first: 0x34 then 0x12 give 0x1234. The short cast makes ids above
			// 0x7FFF negative, and that signed value becomes the packets key.
			msgId = (short) ((ch1 & 0xFF) | (ch2 & 0xFF) << 8);
			// 包头数据读入
			// pkg_size
			int ch5 = is.read(); // low
			int ch6 = is.read();
			int ch7 = is.read();
			int ch8 = is.read(); // hight
			if ((ch5 | ch6 | ch7 | ch8) < 0) {
				throw new EOFException();
			}
			// Little-endian 32-bit length: bytes 0x6E 0x00 0x00 0x00 give 110, so the body loop
			// below reads 100 bytes.
			int body_len = ((ch5 & 0xFF) | ((ch6 & 0xFF) << 8)
					| ((ch7 & 0xFF) << 16) | ((ch8 & 0xFF) << 24));
			// data_size
			ch5 = is.read(); // low
			ch6 = is.read();
			ch7 = is.read();
			ch8 = is.read(); // hight
			if ((ch5 | ch6 | ch7 | ch8) < 0) {
				throw new EOFException();
			}
			int data_size = ((ch5 & 0xFF) | ((ch6 & 0xFF) << 8)
					| ((ch7 & 0xFF) << 16) | ((ch8 & 0xFF) << 24));
			// is_compressed
			ch5 = is.read(); // low
			ch6 = is.read();
			if ((ch5 | ch6) < 0) {
				throw new EOFException();
			}
			short isprocess = (short) ((ch5 & 0xFF) | (ch6 & 0xFF) << 8);

			ch5 = is.read(); // low
			ch6 = is.read();
			ch7 = is.read();
			ch8 = is.read(); // hight
			if ((ch5 | ch6 | ch7 | ch8) < 0) {
				throw new EOFException();
			}
			// The number of body bytes handed to the inflater as compressed input.
			int extra_data_size = ((ch5 & 0xFF) | ((ch6 & 0xFF) << 8)
					| ((ch7 & 0xFF) << 16) | ((ch8 & 0xFF) << 24));
			header.setmPkgSize(body_len);
			header.setmMsgId(msgId);
			Logger2.debug(TAG, "socket mMsgId=" + msgId + "pkg_size="
					+ body_len + ">>>>data_size= " + data_size + ">>>"
					+ extra_data_size + ">>>isprocess=" + isprocess);

			// 获得包体数据
			for (int i = 0; i < body_len - 10 ; i++) {
				int r = is.read();
				if (r == -1) {
					throw new EOFException();
				}
				buffer.write(r);
			}
			// 使用DES算法解密
			byte[] tempBytes;
			// Ids 0x0060 and 0x0061 are kept as they arrive. Every other id goes through decrypt,
			// which also returns the bytes unchanged when no key is set or the body is empty.
			if (isPlain(msgId)) {
				tempBytes = buffer.toByteArray();
			} else {
				tempBytes = decrypt(buffer.toByteArray(), body_len - 10);
			}

			if(isprocess == 1)
				body = inflate(tempBytes, data_size, extra_data_size);
			else
				body = tempBytes;
			// The bytes are stored after decryption and inflation, so getPacket returns the final
			// bytes.
			putPacket(msgId, body);
			buffer.close();
			buffer = null;
		} catch (Exception e) {
			logError(pkg.hashCode()+"", e, logger);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 设置des的key
	 * @param key
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * 获取消息ID
	 * @return
	 */
	public short getMsgId(){
		return msgId;
	}


	public void readFrom(InputStream input, HttpRequest req, boolean isStream,
						 LogFactory.Logger logger) throws Exception {
		readPacket(input, true, req, logger);
	}

	public String getBodyHex() {
		if( body != null)
			return HexUtil.bytesToHex(body);
		return "";
	}

	@Override
	public int getResponseCode() {
		// Reports the decoded body length, not a status; it is 0 until a body has been read.
		if( body == null)
			return 0;
		return body.length;
	}

	/**
	 * Appends to any bytes already stored for the id. Data that ends up null or empty is not
	 * stored.
	 */
	public void putPacket(int MsgID, byte[] data) {
		String key = Integer.toString(MsgID);
		if (packets.containsKey(key)) {
			byte[] oldData = packets.get(key);
			data = concatBytes(oldData, data);
		}
		if (data == null || data.length == 0) {
			return;
		}
		packets.put(Integer.toString(MsgID), data);
	}

	@Override
	public void parseResponse(HttpURLConnection conn, InputStream input,
							  HttpRequest req, boolean isStream) throws Exception {

	}

	/**
	 * Either side may be null. Lengths 3 and 2 give a 5-byte array with byte1 first, and two empty
	 * inputs give null.
	 */
	private byte[] concatBytes(byte[] byte1, byte[] byte2) {
		int len1 = (byte1 == null) ? 0 : byte1.length;
		int len2 = (byte2 == null) ? 0 : byte2.length;
		int len = len1 + len2;
		if (len < 1) {
			return null;
		}

		byte[] result = new byte[len];

		if (len1 > 0) {
			System.arraycopy(byte1, 0, result, 0, len1);
		}

		if (len2 > 0) {
			System.arraycopy(byte2, 0, result, len1, len2);
		}

		return result;
	}

	public byte[] getPacket(int msgId) {
		return packets.get(Integer.toString(msgId));
	}

	public TradeHeaderPackage getHeader() {
		return header;
	}

	public int getHeaderLength() {
		return header.getLength();
	}

	private byte[] decrypt(byte[] buffer, int length) {
		if ( key != null && buffer != null && buffer.length > 0) {
			return DesUtils.decrypt(buffer, key);
		}
		return buffer;
	}

	private void logError(String requestId, Exception e, LogFactory.Logger vLogger){
		vLogger.error("reqID===>>" + requestId + " , has exception");
	}

	/**
	 * Feeds the first extra_data_size bytes to a fresh Inflater and fills an array of data_size
	 * bytes; any bytes the stream does not produce stay zero. A malformed stream becomes an
	 * IllegalStateException after the inflater is released.
	 */
	private byte[] inflate(byte[] buffer, int data_size, int extra_data_size) {
		if (buffer == null || buffer.length == 0) {
			return buffer;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(buffer, 0, extra_data_size);
		byte[] inflated = new byte[data_size];
		try {
			inflater.inflate(inflated);
		} catch (DataFormatException e) {
			e.printStackTrace();
			inflater.end();
			throw new IllegalStateException("inflate failed", e);
		}
		inflater.end();
		return inflated;
	}

	private boolean isPlain(int msgId) {
		return msgId == 0x0061 || msgId == 0x0060;
	}
}
