/*
 * Builds the fixed request header of a binary protocol as a little-endian ByteBuffer. encode
 * allocates getHeaderSize() bytes and fills them through writeHeader in the order requestId,
 * command, dataLength, version. getBodyLength, getBody and decode return 0 or null here and can be
 * overridden to supply a body or read a reply. The static sharedHandler is the channel
 * HttpTaskRunner's worker thread uses to hand back finished requests.
 */
package com.elveza.android.fund.util.protocol;

import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BasePacket {
	// 请求序列号。
	public int requestId;

	// 请求命令码。
	public short command;

	// 请求数据长度。
	public int dataLength;

	// 版本号。
	public int version;

	public Handler handler;

	public ResponsePacket response;

	/**
	 * HttpTaskRunner's worker dereferences this with no null check, so it must be set before any
	 * queued request finishes.
	 */
	public static Handler sharedHandler;// 工作线程通过它发送请求结果

	public static final short CODE_1 = 1;
	public static final short CODE_193 = 193;
	public static final short CODE_3003 = 3003;
	public static final short CODE_1001 = 1001;
	public static final short CODE_1004 = 1004;
	public static final short CODE_3011 = 3011;
	public static final short CODE_13 = 13;
	public static final short CODE_154 = 154;

	protected final ByteBuffer encode() {
		// getHeaderSize must return at least 14, or writeHeader throws BufferOverflowException.
		// The buffer comes back with its position at the end of the header, not flipped, so the
		// caller has to flip it before reading or sending.
		ByteBuffer buffer = ByteBuffer.allocate(getHeaderSize());
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		writeHeader(buffer);

		return buffer;
	}

	public int getHeaderSize() {
		// 14 = 4 (requestId) + 2 (command) + 4 (dataLength) + 4 (version).
		return 14;
	}

	protected final void writeHeader(ByteBuffer buffer) {
		// 请求序列号。
		buffer.putInt(requestId);
		// 请求命令码。
		buffer.putShort(command);
		// 请求数据长度。
		buffer.putInt(dataLength);
		// 版本号。
		buffer.putInt(version);
	}

	public int getBodyLength() {
		return 0;
	}

	public ByteBuffer getBody() {
		return null;
	}

	public ResponsePacket decode(ByteBuffer buffer) {
		return null;
	}

}
