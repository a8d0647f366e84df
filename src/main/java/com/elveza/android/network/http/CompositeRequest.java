/*
 * Splits a batch of packets into per-server sub-requests and carries no payload of its own. The
 * four-argument constructor sorts each non-null PacketWriter by its type byte, or by its message
 * id when the type is another value. It then builds at most one NewServerRequest, OldServerRequest
 * and EncodedRequest, in that order, each given this object as parent. Data, URL, length, headers
 * and type come back as null or zero, so callers read the payload through getSubRequests.
 */
package com.elveza.android.network.http;

import app.config.AppConfig2;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CompositeRequest extends BaseRequest {

	private List<Request2> subRequests;

	/**
	 * 构造函数.
	 * 
	 * @param data
	 *            数据
	 * @param messageId
	 *            请求标记
	 */
	public CompositeRequest(final PacketWriter data, final int messageId) {
		// Wraps the single packet in an array; like the two-argument form, encoding and
		// compression default to true.
		this(new PacketWriter[] { data }, messageId, true, true);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param messageId
	 *            请求标记
	 */
	public CompositeRequest(final PacketWriter[] datas, final int messageId) {
		this(datas, messageId, true, true);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param messageId
	 *            请求标记
	 * @param needEncode
	 *            是否加密
	 */
	public CompositeRequest(final PacketWriter[] datas, final int messageId, final boolean needEncode) {
		this(datas, messageId, needEncode, true);
	}

	/**
	 * 构造函数.
	 * 
	 * @param datas
	 *            数据列表
	 * @param messageId
	 *            请求标记
	 * @param needEncode
	 *            是否加密
	 * @param compressed
	 *            是否压缩
	 */
	public CompositeRequest(final PacketWriter[] datas, final int messageId, final boolean needEncode, final boolean compressed) {
		// 按照功能码将数据包分配至各服务器
		List<PacketWriter> newServerDatas = new ArrayList<PacketWriter>();
		List<PacketWriter> oldServerDatas = new ArrayList<PacketWriter>();
		List<PacketWriter> cryptedServerDatas = new ArrayList<PacketWriter>();
		int size = datas.length;
		final List<Request2> reqList = new ArrayList<Request2>(size);
		// Null entries are skipped, so an empty or all-null array leaves every group empty and the
		// sub-request list empty.
		for (int i = 0; i < size; i++) {
			if (datas[i] != null) {
				int msgId = datas[i].getMessageId();
				byte type = datas[i].getType();
				if (type == 1) {
					newServerDatas.add(datas[i]);
				} else if (type == 2) {
					oldServerDatas.add(datas[i]);
				} else if (type == 3) {
					cryptedServerDatas.add(datas[i]);
				} else {
					// Type 0 or any value other than 1 to 3 falls back to message-id lookup.
					// primaryCodes is checked first, so an id in both sets joins the new-server
					// group, and an id in neither joins the old-server group.
					if (AppConfig2.primaryCodes.contains(msgId)) {
						newServerDatas.add(datas[i]);
					} else if (AppConfig2.actionCodes6k.contains(msgId)) {
						cryptedServerDatas.add(datas[i]);
					} else {
						oldServerDatas.add(datas[i]);
					}
				}
			}
		}
		// Every sub-request receives the same messageId, needEncode and compressed flags, and a
		// group with no packets produces no sub-request, so the list holds zero to three entries.
		if (newServerDatas.size() >= 1) {
			PacketWriter[] rd = newServerDatas.toArray(new PacketWriter[newServerDatas.size()]);
			reqList.add(new NewServerRequest(rd, messageId, needEncode, compressed, this));
		}
		if (oldServerDatas.size() >= 1) {
			PacketWriter[] rd = oldServerDatas.toArray(new PacketWriter[oldServerDatas.size()]);
			reqList.add(new OldServerRequest(rd, messageId, needEncode, compressed, this));
		}
		if (cryptedServerDatas.size() >= 1) {
			PacketWriter[] rd = cryptedServerDatas.toArray(new PacketWriter[cryptedServerDatas.size()]);
			reqList.add(new EncodedRequest(rd, messageId, needEncode, compressed, this));
		}
		this.subRequests = reqList;
	}

	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public Hashtable<?, ?> getHeaders() {
		return null;
	}

	@Override
	public byte getType() {
		return 0;
	}

	@Override
	public List<Request2> getSubRequests() {
		return subRequests;
	}
}
