/*
 * Holds one received packet together with its command, attribute value, payload and body, plus a
 * log string fixed at construction.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.BytesUtil;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.socket.protocol.attribute.model.AttributeValue;

public class PendingPack{
	
	/**
	 * Passed to BytesUtil.toLogString as the length limit for the body preview.
	 */
	private static final int MAX_BODY_LOG_LENGTH = 128;

	/** socket发过来的数据包 */
	public final SocketPacket packet;
	public final short command;
	public final AttributeValue nature;
	public final byte[] payload;
	
	public final byte[] body;
	public final String bodyPreview;
	
	private final String description;
	
	public PendingPack(SocketPacket packet, short command, AttributeValue nature, byte[] payload, byte[] body) {
		this.packet = packet;
		this.command = command;
		this.nature = nature;
		this.payload = payload;
		this.body = body;
		this.bodyPreview = body == null ? null : BytesUtil.toLogString(body, MAX_BODY_LOG_LENGTH);
		
		// Built once so toString costs nothing later. payload must not be null because its length
		// is read here, while a null body shows as null.
		description = "PendingPack-" + command + "(len:"+ payload.length + ")" + nature + ", body:" + bodyPreview ;
	}
	
	@Override
	public String toString(){
		return description;
	}
	
}
