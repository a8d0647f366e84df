/*
 * Builds the byte frame sent to the host that getUrl names, which is NetConfig.primaryHost unless
 * serviceName is set directly or through setServiceName. All encoding happens in the constructor:
 * every packet becomes a record of little-endian message id, flag byte, zero byte, little-endian
 * length and payload. Records are separated by a separator byte and framed by start and end bytes.
 * When more than one packet is given, the joined records are wrapped as the payload of a single
 * outer record, and encoding and compression flags move from each record to that outer one.
 * getData and getLength expose the finished array.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.util.helper.Logger2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.Deflater;

/**
 * 老服务器请求。
 * 
 */
public class OldServerRequest extends BaseRequest {

	private static final byte START_BYTE = (byte) 0x7b;

	private static final byte END_BYTE = (byte) 0x7d;

	private static final byte SEPARATOR_BYTE = (byte) 0x3a;

	private static final int COMPRESS_THRESHOLD = 64;

	private byte[] body = null;

	public String serviceName = null;

	/**
	 * Produces an eight-byte frame holding only the start byte, six zero bytes and the end byte;
	 * delegate stays unset.
	 */
	public OldServerRequest(int seqId) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(START_BYTE);
			bos.write(0);
			bos.write(0);
			bos.write(0);
			bos.write(0);
			bos.write(0);
			bos.write(0);
			bos.write(END_BYTE);
		} catch (Exception e) {
		}
		body = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 构造函数.
	 * 
	 * @param data
	 *            数据
	 * @param seqId
	 *            请求标记
	 */
	public OldServerRequest(final PacketWriter data, final int seqId, Request2 delegate) {
		this(new PacketWriter[] { data }, seqId, true, true, delegate);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param seqId
	 *            请求标记
	 */
	public OldServerRequest(final PacketWriter[] datas, final int seqId, Request2 delegate) {
		this(datas, seqId, true, true, delegate);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param seqId
	 *            请求标记
	 * @param needEncode
	 *            是否加密
	 */
	public OldServerRequest(final PacketWriter[] datas, final int seqId, final boolean needEncode, Request2 delegate) {
		this(datas, seqId, needEncode, true, delegate);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param seqId
	 *            请求标记
	 * @param needEncode
	 *            是否加密
	 * @param compressed
	 *            是否压缩
	 */
	public OldServerRequest(final PacketWriter[] datas, final int seqId, final boolean needEncode, final boolean compressed, Request2 delegate) {
		this.delegate = delegate;
		// A single packet carries its own flags; with two or more, per-record flags are cleared
		// and applied once to the wrapped block.
		boolean mutilPack = datas.length > 1;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(START_BYTE);
			for (int i = 0; i < datas.length; i++) {
				// Message ids accumulate in the inherited keys string, each followed by a comma.
				keys += (datas[i].getMessageId() + ",");
				bos.write(datas[i].getMessageId() & 0xff);
				bos.write((datas[i].getMessageId() >>> 8) & 0xff);
				byte[] detaildata = datas[i].toByteArray();
				boolean itemCompressed = (!mutilPack && compressed && detaildata.length >= COMPRESS_THRESHOLD);// 如果是多包请求，则单个包不压缩，内部则会压缩整个包
				boolean itemNeedEncode = needEncode && !mutilPack;// 如果是多包请求，则单个包不加密，内部会统一加密整个包
				// For a single 64-byte packet with compression on and encoding off, head is 0|4 =
				// 4; a 63-byte packet stays uncompressed with head 0.
				int head = (itemNeedEncode ? 2 : 0) | (itemCompressed ? 4 : 0);
				bos.write(head);// 字段类型标志
				bos.write(0);// 字段长度标志
				if (itemCompressed) {
					detaildata = compress(detaildata);
				}
				// Written after compress, so a compressed record's length counts the four-byte
				// size prefix; 1000 bytes are written low byte 0xE8, high byte 0x03.
				bos.write(detaildata.length & 0xff);
				bos.write((detaildata.length >>> 8) & 0xff);
				bos.write(detaildata);
				if (i < datas.length - 1) {
					bos.write(SEPARATOR_BYTE);// 请求数据分割符
				}
			}
			// 多包请求，将所有请求包封装成一个包
			if (mutilPack) {
				// Snapshot of the inner frame, which starts with the start byte and has no end
				// byte, taken before reset clears the stream for the outer record.
				byte[] packdata = bos.toByteArray();
				bos.reset();
				bos.write(START_BYTE);
				// header
				bos.write(0x7c);// 124
				bos.write(0x15);// 21
				// The inner start byte is excluded from the threshold check, so compression needs
				// at least 64 bytes of records; an unencoded, uncompressed block gets head 0.
				int head = (needEncode ? 2 : 0) | (compressed && packdata.length - 1 >= COMPRESS_THRESHOLD ? 4 : 0);
				bos.write(head);// 字段类型标志
				bos.write(0);// 字段长度标志
				Logger2.e("Request Old Server", "before compress:" + packdata.length);
				if (compressed && packdata.length - 1 >= COMPRESS_THRESHOLD) {
					packdata = compress(packdata);
				}
				Logger2.e("Request Old Server", "after compress:" + packdata.length);
				bos.write(packdata.length & 0xff);
				bos.write((packdata.length >>> 8) & 0xff);
				bos.write(packdata);
			}
			bos.write(END_BYTE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		body = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 压缩
	 * 
	 * @param detaildata
	 *            待压缩内容
	 * @return 压缩后内容(前面加四个字节表示压缩前后数据大小), 默认压缩方式见Deflater
	 */
	private byte[] compress(byte[] detaildata) {
		// Returns a four-byte header of original length then compressed length, each two bytes low
		// byte first, followed by the deflated bytes. The scratch buffer matches the input size
		// and is drained repeatedly until the deflater finishes, so output larger than the input
		// is still collected whole.
		int predata_len = detaildata.length;
		// 压缩
		Deflater compresser = new Deflater();
		compresser.setLevel(Deflater.BEST_COMPRESSION);
		compresser.setInput(detaildata);
		compresser.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(predata_len);
		detaildata = new byte[predata_len];
		while (!compresser.finished()) {
			int codeNumber = compresser.deflate(detaildata);
			bos.write(detaildata, 0, codeNumber);
		}
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Frees the deflater's native memory once all output has been read.
		compresser.end();

		detaildata = bos.toByteArray();
		// 前面加4个字节表示压缩前后数据大小
		int aftdata_len = detaildata.length;
		byte[] newbytes = new byte[4 + aftdata_len];
		newbytes[0] = (byte) (predata_len & 0xff);
		newbytes[1] = (byte) ((predata_len >>> 8) & 0xff);
		newbytes[2] = (byte) (aftdata_len & 0xff);
		newbytes[3] = (byte) ((aftdata_len >>> 8) & 0xff);
		System.arraycopy(detaildata, 0, newbytes, 4, aftdata_len);

		return newbytes;
	}

	@Override
	public byte[] getData() {
		return body;
	}

	@Override
	public String getUrl() {
		return serviceName == null ? NetConfig.primaryHost : serviceName;
	}

	@Override
	public int getLength() {
		return body.length;
	}

	public void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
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
