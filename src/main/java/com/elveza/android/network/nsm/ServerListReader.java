/*
 * Downloads and decodes the remote server list and FileSum text files, and parses the FileSum into
 * a FileSum object. Each download goes through getRemoteBytes, then readRemoteBytes, which
 * reverses the bytes unit by unit and inflates the result into UTF-8 text. parseFileSum also acts
 * on some keys as it reads them: it updates the static push switch in NsmManager, the priority
 * server list config, and the gray switch. Clearing the gray switch can restart the NsmManager
 * cycle. Any failure along the way comes back as null, or as a FileSum with only the fields that
 * parsed.
 */
package com.elveza.android.network.nsm;

import com.elveza.android.network.io.ConnectionUtil;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.android.util.HashUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.FileSumLogConfig;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerListReader {

	private static final String KEY_MD5_SERVER_LIST_INI = "serverlist6.ini";

	public static final String KEY_MD5_SERVER_LIST_INI_GRAY = "serverlist6_gray.ini";
	public static final String KEY_MD5_SERVER_LIST_INI_TEST = "serverlist6_test.ini";

	public static final String KEY_MD5_MARKETS_DEFINE = "markets_define.xml";
	public static final String KEY_MD5_MARKETS_INFO_V2 = "market_info_v2.xml";
	public static final String KEY_MD5_AHSWITCHLIST = "AHSwitchList.xml";
	public static final String KEY_MD5_PHONE_QUOTE_REMARK = "PhoneQuoteRemark.xml";
	public static final String KEY_MD5_REFRESH_DELAY = "refresh_delay";
	public static final String KEY_LAST_VERSIONCODE = "KEY_LAST_VERSIONCODE";
	public static final String KEY_ABHLIST = "ABHList";
	public static final String KEY_APP_UPDATE_INFO = "KEY_APP_UPDATE_INFO";

	public static final String KEY_PUSH_ANDROID = "disable_push_rt_android";

	private static final String KEY_REQUEST_NEW_SERVER_LIST = "request_new_serverlist";
	private static final String KEY_REQUEST_NEW_SERVER_LIST_DELAY = "request_new_serverlist_delay";

	public static final String KEY_REMOTE_SERVER_VERSION = "KEY_REMOTE_SERVER_VERSION";
	public static final String KEY_MD5_GRAYTIME_DELAY = "server_ver";

	public static String PHONE_QUOTE_REMARK_FILENAME = "PhoneQuoteRemark.dat";

	public static final String TAG = "ServerListReader";

	private static volatile boolean pushModeByHeartbeat;

	/** The push mode that the last 5061 heartbeat reported. */
	public static boolean getPushModeByHeartbeat() {
		return pushModeByHeartbeat;
	}

	public static void setPushModeByHeartbeat(boolean pushMode) {
		pushModeByHeartbeat = pushMode;
	}

	/** Whether real-time push is off: the server list's disable_push_rt_android switch is set. */
	public static boolean isDisablePushMode() {
		return !NsmManager.isServerPushEnabled();
	}

	/**
	 * 读取serverlist文件
	 */
	public String getRemoteServerFile() {
		return readRemoteBytes(getRemoteServerFileBytes());
	}

	private byte[] getRemoteServerFileBytes() {
		return getRemoteBytes(ServerListConfig.getRealServerListURL());
	}

	/**
	 * 读取filesum文件
	 */
	public FileSum getRemoteFileSum() {
		// A failed download gives null content; parseFileSum then still returns a FileSum with
		// nothing set and logs it.
		String content = getRemoteFileSumString();
		return parseFileSum(content);
	}

	public String getRemoteFileSumString() {
		return readRemoteBytes(getRemoteFileSumBytes());
	}

	private byte[] getRemoteFileSumBytes() {
		return getRemoteBytes(ServerListConfig.getRealFileSumURL());
	}

	/**
	 * 获取PhoneQuoteRemark文件
	 */
	public String getRemotePhoneQuoteRemarkFile() {
		return readRemoteBytes(getRemoteBytes(ServerListConfig.phoneQuoteRemarkURL.get()));
	}

	/**
	 * Returns the raw response body only for HTTP 200. A null url, another status or any exception
	 * gives null, so callers never see partial data.
	 */
	private byte[] getRemoteBytes(String url) {
		if (url == null)
			return null;
		HttpGet req = new HttpGet(url);
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read each time out after 5000 ms, which bounds how long one NsmManager cycle
		// can block its single thread.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);

		HttpResponse res;
		HttpClient hc = null;
		try {
			Logger2.info(TAG, "(getRemoteBytes):" + url);
			hc = new DefaultHttpClient(httpParameters);
			// A WAP proxy, when ConnectionUtil reports one, is set as the client's default route.
			HttpHost hh = ConnectionUtil.getWapProxy();
			if (hh != null) {
				hc.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, hh);
			}
			res = hc.execute(req);
			if (res.getStatusLine().getStatusCode() != 200)
				return null;

			byte[] data = EntityUtils.toByteArray(res.getEntity());
			return data;
		} catch (Exception e) {
			Logger2.error(TAG, "(getRemoteBytes) error:" + url, e);
		} finally {
			// Each call builds its own client, so its connection manager is shut down here on
			// every path, including the early null return.
			if (hc != null)
				hc.getConnectionManager().shutdown();
		}
		return null;
	}

	private String readRemoteBytes(byte[] data) {
		if (data == null || data.length == 0)
			return null;

		try {
			// The stored format is the compressed bytes with each unit reversed. Undoing the
			// reversal must come before inflating, or the Inflater rejects the data.
			byte[] unzip = reverse(data, data.length);
			unzip = decompress(unzip);
			String content = new String(unzip, "utf-8");
			// This md5 is only logged; the md5 that NsmManager compares comes from the FileSum,
			// not from this content.
			String md5 = HashUtil.md5(content);
			DebugLog.log(TAG, "readRemoteBytes: md5_1:" + md5);
			return content;
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

	private final int UNIT_LEN_MOD = 20;

	// the buffer is split into units whose length depends on the buffer length;
	// the bytes of each unit are reversed
	private byte[] reverse(byte[] buffer, int bufferLen) {
		byte[] ret = new byte[bufferLen];
		// Unit length is 20 plus bufferLen % 20, so it ranges from 20 to 39. Example: bufferLen 45
		// gives 45 % 20 = 5, a unit length of 25, and nunits (45 + 24) / 25 = 2.
		int nbyte_mod = UNIT_LEN_MOD + bufferLen % UNIT_LEN_MOD;
		int nstart_pos = 0;
		int nend_pos = nbyte_mod - 1; // buffer start reverse's index
		int a_unit_size = nbyte_mod;
		int nunits = (bufferLen + a_unit_size - 1) / a_unit_size;
		int noffset = 0;
		for (int i = 0; i < nunits; i++) { // deal with every unit
			a_unit_size = nbyte_mod;
			nstart_pos = i * a_unit_size; // nstart_pos is a start unit position
			// Only the last unit can be shorter. In the 45-byte example, unit 1 starts at 25 and
			// is cut to 20 bytes, so bytes 25..44 are reversed in place while bytes 0..24 form the
			// first unit.
			if (a_unit_size > bufferLen - nstart_pos)
				a_unit_size = bufferLen - nstart_pos;
			nend_pos = nstart_pos + a_unit_size - 1;
			noffset = nend_pos - nstart_pos;
			for (int j = 0; j <= noffset; j++) {
				ret[nstart_pos + j] = buffer[nend_pos - j];
			}
		}
		return ret;
	}

	private byte[] decompress(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
		Inflater decompresser = new Inflater();
		decompresser.setInput(data, 0, data.length);
		byte[] result = null;
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				// inflate returning 0 while the stream is unfinished means it needs more input or
				// a dictionary. No more input will come, so this is treated as corrupt data.
				int count = decompresser.inflate(buf);
				// truncated data would otherwise loop forever
				if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete data");
				}
				os.write(buf, 0, count);
			}
			result = os.toByteArray();

		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// end() frees the Inflater's native memory; it runs on both the success and failure paths
		// because the catch does not rethrow.
		decompresser.end();
		return result;
	}

	private FileSum parseFileSum(String content) {
		FileSum fs = new FileSum();
		try {
			// Lines are split on CRLF only; a file with bare LF line endings arrives as one line,
			// and that line is split at its first '=' only.
			String lines[] = content.split("\\r\\n");
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				// The per-line try lets one bad line, such as a non-numeric server_ver, be skipped
				// without losing the keys already parsed.
				try {
				if (line.matches(".*=.*")) {
					int pos = line.indexOf('=');
					String key = line.substring(0, pos).trim();
					String value = line.substring(pos + 1).trim();

					// All three server list keys write the same field, so if several appear, the
					// one on the latest line wins.
					if (key.equals(KEY_MD5_SERVER_LIST_INI)
							|| key.equals(KEY_MD5_SERVER_LIST_INI_GRAY)
							|| key.equals(KEY_MD5_SERVER_LIST_INI_TEST)) {
						fs.setMd5ServerListIni(value);
					} else if (key.equals(KEY_MD5_MARKETS_DEFINE)) {
						fs.setMd5MarketsDefineXml(value);
					} else if (key.equals(KEY_MD5_MARKETS_INFO_V2)) {
						fs.setMd5MarketInfoV2Xml(value);
					} else if (key.equals(KEY_MD5_AHSWITCHLIST)) {
						fs.setMd5AHSwitchListXml(value);
					} else if (key.equals(KEY_MD5_PHONE_QUOTE_REMARK)) {
						fs.setMd5PhoneQuoteRemark(value);
					} else if (key.equals(KEY_MD5_REFRESH_DELAY)) {
						fs.setRefreshInterval(value);
					} else if (key.equals(KEY_PUSH_ANDROID)) {
						fs.setDisablePushRtAndroid(value);
						Logger2.warn(TAG, "parseFileSum KEY_PUSH_ANDROID=" + value);
						// Only the exact value "0" enables push. If the key is absent, the static
						// switch keeps whatever value it had before.
						NsmManager.setServerPushEnabled("0".equals(value));
					} else if (key.equals(KEY_REQUEST_NEW_SERVER_LIST)) {
						fs.setRequestNewServerList(value);
						PriorityServerListConfig.enableNewServerList.update(
								fs.getRequestNewServerList() == 1 ? true
										: false);
					} else if (key.equals(KEY_REQUEST_NEW_SERVER_LIST_DELAY)) {
						fs.setRequestNewServerListDelay(value);
						PriorityServerListConfig.requestNewServerListDelay
								.update(fs.getRequestNewServerListDelay());
					} else if (key.equals(KEY_MD5_GRAYTIME_DELAY) && ServerListConfig.isGraySwitcher.get()) {
						GlobalPrefs.putLong(KEY_REMOTE_SERVER_VERSION, Long.parseLong(value));
						// If the stored gray timestamp is older than the server version, gray mode
						// is turned off and the normal server list is fetched again.
						if(ServerListConfig.grayServerVersionTimeStamp.get() < Long.parseLong(value)) {
							//如果grayServerVersionTimeStamp小于filesum上面读取到的时间，说明应该取消灰度切换
							ServerListConfig.isGraySwitcher.update(false);
							// This call runs on the NsmManager thread during check(). It clears
							// the stored md5, so check() fetches the now non-gray list in this
							// same cycle. If the manager is started and not paused, it also
							// schedules a new run, and the running cycle then finds a different
							// pending future and does not schedule its own next run.
							NsmManager.getInstance().refreshServerList();
						}
					}
                }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String md5bak = "[" + new Date() + "]" + fs.toString();
		// The parsed result is stamped with the current time and written to the FileSum log config
		// even when nothing parsed.
		FileSumLogConfig.log.update(md5bak);
		Logger2.info(TAG, "parseFileSum (FileSum)=" + md5bak);
		return fs;
	}

}
