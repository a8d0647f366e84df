/*
 * Serializes one or more PacketWriter packets into a byte frame at construction time and serves it
 * through getData and getLength. Each packet becomes a record: a two-byte little-endian message
 * id, a flag byte (2 for encoding, 4 for compression), a zero byte, a two-byte little-endian
 * payload length, then the payload. Records are split by a separator byte, and the frame is
 * enclosed by start and end bytes. With several packets, the records are wrapped in one outer
 * record whose flags cover the whole block. getUrl gives NetConfig.backupHost unless
 * setServiceName set a name.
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
 * 新服务器请求
 */
public class NewServerRequest extends BaseRequest {

	private static final byte START_BYTE = (byte) 0x7b;

	private static final byte END_BYTE = (byte) 0x7d;

	private static final byte SEPARATOR_BYTE = (byte) 0x3a;

	private static final int COMPRESS_THRESHOLD = 64;

	private byte[] body = null;

	private String serviceName;

	/**
	 * Builds a fixed eight-byte frame of the start byte, six zero bytes and the end byte, with no
	 * packet data and no parent set.
	 */
	public NewServerRequest(int seqId) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(START_BYTE);
			bos.write(0x0);
			bos.write(0x0);
			bos.write(0x0);
			bos.write(0x0);
			bos.write(0x0);
			bos.write(0x0);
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
	public NewServerRequest(final PacketWriter data, final int seqId, final Request2 delegate) {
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
	public NewServerRequest(final PacketWriter[] datas, final int seqId, final Request2 delegate) {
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
	public NewServerRequest(final PacketWriter[] datas, final int seqId, final boolean needEncode,
			final Request2 delegate) {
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
	public NewServerRequest(final PacketWriter[] datas, final int seqId, final boolean needEncode, final boolean compressed,
			final Request2 delegate) {
		this.delegate = delegate;
		boolean mutilPack = datas.length > 1;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(START_BYTE);
			for (int i = 0; i < datas.length; i++) {
				// Each message id is appended to the inherited keys string with a trailing comma,
				// so ids 10 and 20 add "10,20,".
				keys += (datas[i].getMessageId() + ",");
				bos.write(datas[i].getMessageId() & 0xff);
				bos.write((datas[i].getMessageId() >>> 8) & 0xff);
				byte[] detaildata = datas[i].toByteArray();
				boolean itemCompressed = (!mutilPack && compressed && detaildata.length >= COMPRESS_THRESHOLD);// 如果是多包请求，则单个包不压缩，内部则会压缩整个包
				boolean itemNeedEncode = needEncode && !mutilPack;// 如果是多包请求，则单个包不加密，内部会统一加密整个包
				// Example: a single 100-byte packet with both flags true gets head 2|4 = 6 and a
				// compressed payload, while in a multi-packet request every record gets head 0.
				int head = (itemNeedEncode ? 2 : 0) | (itemCompressed ? 4 : 0);
				bos.write(head);
				bos.write(0);// 字段长度标志
				if (itemCompressed) {
					detaildata = compress(detaildata);
				}
				// The length is taken after compression, so it includes the four-byte size prefix
				// that compress adds; a 300-byte payload writes 0x2C then 0x01.
				bos.write(detaildata.length & 0xff);
				bos.write((detaildata.length >>> 8) & 0xff);
				bos.write(detaildata);
				if (i < datas.length - 1) {
					bos.write(SEPARATOR_BYTE);
				}
			}
			// 多包请求，将所有请求包封装成一个包
			if (mutilPack) {
				// The inner frame, with its leading start byte but no end byte yet, becomes the
				// payload of one outer record laid out like the others but with fixed id bytes.
				byte[] packdata = bos.toByteArray();
				bos.reset();
				bos.write(START_BYTE);
				// header
				bos.write(0x88);// 136
				bos.write(0x13);// 19
				// Subtracting one leaves out the inner start byte; the same test guards the
				// compress call below, so the flag and the payload always agree.
				int head = (needEncode ? 2 : 0) | (compressed && packdata.length - 1 >= COMPRESS_THRESHOLD ? 4 : 0);
				bos.write(head);
				bos.write(0);// 字段长度标志
				Logger2.e("Request", "before compress:" + packdata.length);
				if (compressed && packdata.length - 1 >= COMPRESS_THRESHOLD) {
					packdata = compress(packdata);
				}
				Logger2.e("Request", "after compress:" + packdata.length);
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
	 * @return 压缩后内容(前面加四个字节表示压缩前后数据大小)
	 */
	private byte[] compress(byte[] detaildata) {
		// Deflates at best compression into a scratch buffer the size of the input, looping until
		// the deflater reports finished. It then prepends the original and compressed lengths as
		// two little-endian 16-bit values: 200 bytes deflating to 50 yield 200, 0, 50, 0 followed
		// by the 50 bytes.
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

	public void setServiceName(final String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getUrl() {
		return serviceName == null ? NetConfig.backupHost : serviceName;
	}

	@Override
	public int getLength() {
		return body.length;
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
