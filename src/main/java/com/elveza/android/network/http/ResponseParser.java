/*
 * Reads a binary HTTP response, decodes its packet header and stores the body bytes in a cache
 * keyed by application id. parse reads the whole stream into memory. parsePacket then checks the
 * result flag, inflates the payload when the format byte marks it as compressed, and passes it to
 * parseBody. parseBody reads the inner header and appends the body through cacheBody. Callers then
 * fetch the collected bytes with getCached and the last inner id with getLastId.
 */
package com.elveza.android.network.http;

import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogUtil;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 响应解析器
 * 
 */
public class ResponseParser implements ResponseHandler {
	private static final String LOG_TAG = "NewInfoResponse";
	private static LogFactory.Logger2 LOG = LogFactory.getLogger(LOG_TAG);

	public static final String ERROR_MESSAGE = "New Info Return Error!";

	/**
	 * Entries only grow: bodies for the same id are appended to each other, and nothing in this
	 * class removes them.
	 */
	private Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

	private int lastId = 0;

	private Long timeStamp = 0L;
	private int responseSize = 0;

	private byte[] readStream(HttpURLConnection urlConnection,
			InputStream inputStream) throws Exception {
		byte[] data = null;

		if (urlConnection != null && inputStream != null) {
			try {
				int currLen = 0;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				while ((currLen = inputStream.read(buffer, 0, 1024)) != -1) {
					output.write(buffer, 0, currLen);
				}
				data = output.toByteArray();
				// Records the raw byte count, before any decompression, for getResponseSize.
				responseSize = data.length;

				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}

		// Returns null when the connection or the stream is null.
		return data;
	}

	public void logResponseSize(InputStream nis, Request2 request)
			throws Exception {
		// 小端序的四字节长度
		byte byte0 = (byte) nis.read();
		byte byte1 = (byte) nis.read();
		byte byte2 = (byte) nis.read();
		byte byte3 = (byte) nis.read();

		int responseSize = 0;
		// Little-endian: the bytes 10 02 00 00 give 0x0210 = 528. The four reads above use up
		// those bytes from nis.
		responseSize = ((byte0 & 0xFF) << 0) + ((byte1 & 0xFF) << 8)
				+ ((byte2 & 0xFF) << 16) + ((byte3 & 0xFF) << 24);
		LogUtil.logWithTag("EmNetResponseSize", "ResponseSize:" + responseSize);
	}

	@Override
	public void parse(HttpURLConnection urlConnection, InputStream inputStream,
			Request2 request, boolean isGzip) throws Exception {
		byte[] responseBytes = readStream(urlConnection, inputStream);
		parsePacket(responseBytes);
	}

	public void parsePacket(byte[] responseBytes) throws Exception {
		// 初始化一个帮助类ByteStreamReader
		ByteStreamReader reader = new ByteStreamReader(responseBytes);
		LOG.info("responseSize:" + responseBytes.length);

		// 包大小
		int nPkgSize = reader.readInt();
		LOG.info("nPkgSize:" + nPkgSize);
		// 消息ID
		int nMsgId = reader.readShort();
		LOG.info("nMsgId:" + nMsgId);

		// 拥有者ID
		int nOwnerId = reader.readInt();
		LOG.info("nOwnerId:" + nOwnerId);

		// 会话结果
		int bResult = reader.readByte();
		LOG.info("bResult:" + bResult);

		// 若会话结果为0
		if (bResult == 0) {
			// 错误提示。
			cache.put("9999", new byte[0]);
			int nErrorId = reader.readShort();
			LOG.info("nErrorId:" + nErrorId);
		} else {
			// Skips one byte before the format flag and one int after it.
			reader.readByte();
			// 压缩标志
			int bDataFormat = reader.readByte();
			reader.readInt();

			if (bDataFormat == 0x01) {
				// 解压后大小
				int nDecompressLen = reader.readInt();
				// 压缩大小
				int nCompressLen = reader.readInt();
				// Rejects negative sizes, and a compressed length larger than the whole response,
				// before any compressed bytes are read.
				if (nCompressLen < 0 || nCompressLen > responseBytes.length
						|| nDecompressLen < 0) {
					throw new DataFormatException(ERROR_MESSAGE);
				}
				// 获得压缩数据
				byte[] abCompressData = reader.readBytes(nCompressLen);
				byte[] abResponse = this.inflate(abCompressData, nCompressLen,
						nDecompressLen);
				// The inner header is read from the inflated bytes, not from the outer reader.
				ByteStreamReader unzipReader = new ByteStreamReader(abResponse);
				parseBody(unzipReader);
			} else {
				parseBody(reader);
			}
		}
	}

	// 对返回包体的操作
	private byte[] parseBody(ByteStreamReader reader) {
		// 跳过未使用的头字段
		reader.readInt();
		reader.readInt();
		reader.readShort();
		reader.readShort();
		int bodyLength = reader.readInt();
		int nAppId = reader.readInt();
		reader.readByte();
		reader.readShort();
		lastId = reader.readInt();
		byte body[] = reader.readBytes(bodyLength);
		cacheBody(nAppId, body);
		return body;
	}

	public int getLastId() {
		return lastId;
	}

	/**
	 * 解压
	 * 
	 * @param data
	 *            to inflate
	 * @param length
	 *            of data
	 * @param decompressLen
	 *            size of inflated data
	 * @return byte[] of inflated data, or null on bad data
	 */
	private byte[] inflate(byte[] data, int length, int decompressLen) {
		if (data == null || length < 0 || decompressLen < 0) {
			return null;
		}
		Inflater inflater = new Inflater();
		// Limits the input to the bytes that are actually present.
		inflater.setInput(data, 0, Math.min(length, data.length));
		// 压缩前大小
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Stops at decompressLen bytes, at the end of the compressed stream, or when inflate
			// returns 0 because it needs more input, so the result can be shorter than
			// decompressLen. For example, decompressLen 2500 is read as 1024, 1024 and 452 bytes.
			while (output.size() < decompressLen && !inflater.finished()) {
				int count = inflater.inflate(buffer, 0,
						Math.min(buffer.length, decompressLen - output.size()));
				if (count == 0) {
					break;
				}
				output.write(buffer, 0, count);
			}
			result = output.toByteArray();
		} catch (DataFormatException e) {
			e.printStackTrace();
			result = null;
		}
		// Frees the inflater's native memory.
		inflater.end();
		return result;
	}

	private void cacheBody(int appId, byte[] body) {
		String key = Integer.toString(appId);
		// A new body for an id that is already cached is appended to it: 3 cached bytes plus 5 new
		// ones give an 8-byte entry.
		if (cache.containsKey(key))
			body = concat(cache.get(key), body);

		// An empty body with nothing cached for its id stores nothing, since concat is skipped and
		// this check returns.
		if (body == null || body.length == 0)
			return;

		cache.put(key, body);
	}

	private byte[] concat(byte[] abOrgData, byte[] abInputData) {
		int orgDataSize = abOrgData == null ? 0 : abOrgData.length;
		int inputDataSize = abInputData == null ? 0 : abInputData.length;
		int totalSize = orgDataSize + inputDataSize;

		// If both arrays are empty or null, the result is null, which cacheBody then skips.
		if (totalSize < 1)
			return null;

		byte[] abResultData = new byte[totalSize];
		if (orgDataSize > 0)
			System.arraycopy(abOrgData, 0, abResultData, 0, orgDataSize);
		if (inputDataSize > 0)
			System.arraycopy(abInputData, 0, abResultData, orgDataSize,
					inputDataSize);
		return abResultData;
	}

	public byte[] getCached(int appId) {
		// Returns null when nothing was cached for appId.
		return cache.get(appId + "");
	}

	@Override
	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;

	}

	@Override
	public Long getTimeStamp() {
		return this.timeStamp;
	}

	@Override
	public int getResponseSize() {
		return responseSize;
	}
}
