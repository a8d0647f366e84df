/*
 * Builds the byte payload of a binary request and reports where it goes. One constructor makes a
 * fixed eight-byte placeholder wrapped in braces. The other puts a little-endian binary header,
 * built with PacketWriter, in front of the bytes of a caller's PacketWriter. The finished bytes
 * are kept in data, which getData and getLength expose, and getUrl looks up the server address
 * from EmNetManager each time it is called.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.NetConfig;
import com.elveza.android.network.net.EmNetManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

/**
 * 与服务器通信的packet请求定义
 * 
 * 
 */
public class PacketRequest extends BaseRequest {
	public PacketRequest(int authKey) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// Eight bytes in all: '{', then six zero bytes, then '}'.
			output.write(BRACE_OPEN);
			output.write(0x00);
			output.write(0x00);
			output.write(0x00);
			output.write(0x00);
			output.write(0x00);
			output.write(0x00);
			output.write(BRACE_CLOSE);
		} catch (Exception ignore) {
			/* 不可能发生的异常 */
		}

		data = output.toByteArray();

		try {
			output.close();
		} catch (IOException e) {
			/* 在内存中操作，不会发生的异常 */
		}
	}

	public PacketRequest(PacketWriter request, int authKey) {
		keys = authKey + "";
		delegate = this;
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try {
			// toByteArray takes the payload bytes as they are at this moment, so anything written
			// to request after this constructor runs is not sent.
			int dataLength = request.toByteArray().length;
			PacketWriter packet = new PacketWriter();
			packet.writeInt(dataLength + 59);
			packet.writeShort(4180);
			packet.writeInt(0x64);
			packet.writeInt(0x63);
			packet.writeInt(0x02);
			// Writes 32 zero bytes, since writeRawIntBytes keeps only the low byte of each int.
			packet.writeRawIntBytes(new int[32]);
			// Counts the bytes that follow this field: 19 header bytes (2+2+4+4+1+2+4) plus the
			// payload, so a 100-byte payload gives 119.
			packet.writeInt(15 + 4 + dataLength);
			packet.writeShort(1);
			packet.writeShort(0);
			packet.writeInt(dataLength);
			packet.writeInt(authKey);
			packet.writeByte(0);
			packet.writeShort(0x00);
			packet.writeInt(0x01F4);

			output.write(packet.toByteArray());
			output.write(request.toByteArray());

		} catch (Exception e) {
			// On failure the exception is only printed, and data keeps whatever bytes were written
			// before it.
			e.printStackTrace();
		}

		data = output.toByteArray();

		try {
			output.close();
		} catch (IOException e) {
			/* 在内存中操作，不会发生的异常 */
		}
	}

	private byte[] data = null;

	private static final byte BRACE_OPEN = 0x7B; // '{'
	private static final byte BRACE_CLOSE = 0x7D; // '}'

	private static final byte COLON = 0x3A; // ':'

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public String getUrl() {
		return EmNetManager.getInstance().getServerByType(3)
				.formatAddress();
	}

	@Override
	public int getLength() {
		return data.length;
	}

	@Override
	public Hashtable<?, ?> getHeaders() {
		return null;
	}

	@Override
	public List<Request2> getSubRequests() {
		return null;
	}

	@Override
	public byte getType() {
		return Request2.TYPE_SIMPLE;
	}

	private String url = NetConfig.secondaryHost;

}
