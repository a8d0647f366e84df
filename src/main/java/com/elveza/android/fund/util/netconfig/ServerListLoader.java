/*
 * Downloads the server list and a file-checksum listing from one base URL, undoes their encoding,
 * and parses them into a ServerGroup of ServerNode entries and a FileSumBean. Each fetch runs the
 * same path: an HTTP GET returns the raw bytes, decodeServerData reverses fixed-size byte blocks
 * and then zlib-inflates the result into UTF-8 text, and a line-based parser reads that text. Any
 * failure along the way (network, status, decoding, parsing) is logged and turns into null rather
 * than an exception. Two separate GET endpoints return the ABH map and its checksum as plain text,
 * with no block decoding.
 */
package com.elveza.android.fund.util.netconfig;

import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.bean.FileSumBean;
import com.elveza.android.network.http.HttpUtil;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.network.net.ServerGroup;
import com.elveza.android.network.server.ServerNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListLoader {

    public static final String BASE_URL = "http://swdlcdn.fundapp.example/sj/android/";
    public static final String SERVER_LIST_NAME = "serverlist6";
    /**
     * Name of the encoded server list under BASE_URL; SERVER_LIST_INI below is the key under which
     * the checksum listing reports it.
     */
    public static final String SERVER_LIST_FILE = SERVER_LIST_NAME + ".dat";
    /**
     * Checksum listing fetched by fetchConfig; its keys are matched in parseConfig against the
     * file-name constants that follow.
     */
    public static final String FILE_SUM_FILE = "FileSum.dat";
    public static final String SERVER_LIST_INI = SERVER_LIST_NAME + ".ini";
    public static final String MARKETS_DEFINE_FILE = "markets_define.xml";
    public static final String MARKET_INFO_FILE = "market_info_v2.xml";
    public static final String AH_SWITCH_FILE = "AHSwitchList.xml";
    public static final String REFRESH_DELAY_KEY = "refresh_delay";

    public static final String ABH_LIST_MD5_KEY = "ABHListMD5";
    public static final String ABH_LIST_KEY = "ABHList";

    public static final String ABH_MD5_URL = "http://datainterface3.fundapp.example/DataCenter_V3/api/ABHMap/GetABHMapMd5?tkn=YOUR_API_TOKEN&cfg=mabm";
    public static final String ABH_URL = "http://datainterface3.fundapp.example/DataCenter_V3/api/ABHMap/GetABHMap?tkn=YOUR_API_TOKEN&cfg=mabh";

    /**
     * Base block length for reverseBlocks; the real block length grows by the data length modulo
     * this value.
     */
    private final int unitSize = 20;

    public ServerListLoader() {

    }

    public ServerGroup parseServerList(String text) {
        return parseServerList(text, false);
    }

    /**
     * Full pipeline in one call: download, decode, then parse with latencies kept as given; yields
     * null if any stage fails.
     */
    public ServerGroup fetchServerList() {
        String text = fetchServerListText();
        return parseServerList(text);
    }

    public String fetchServerListText() {
        byte[] bytes = downloadServerList();
        return decodeServerData(bytes);
    }

    private byte[] downloadServerList() {
        String url = BASE_URL + SERVER_LIST_FILE;
        return downloadBytes(url);
    }

    public FileSumBean fetchConfig() {
        String text = fetchFileSumText();
        return parseConfig(text);
    }

    public String fetchFileSumText() {
        byte[] bytes = downloadFileSum();
        return decodeServerData(bytes);
    }

    private byte[] downloadFileSum() {
        String url = BASE_URL + FILE_SUM_FILE;
        return downloadBytes(url);
    }

    /**
     * Each call builds its own client with 5-second connect and read timeouts and uses HttpUtil's
     * proxy when it reports one. Only status 200 returns the body; any other status or an
     * exception yields null. The connection manager is shut down in finally, so no client or
     * connection outlives the call.
     */
    private byte[] downloadBytes(String url) {
        if (url == null) {
            return null;
        }
        HttpGet httpGet = new HttpGet(url);
        BasicHttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpClient httpClient = null;

        try {
            httpClient = new DefaultHttpClient(httpParams);
            HttpHost proxy = HttpUtil.getProxyHost();
            if (proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpResponse response = httpClient.execute(httpGet);
            if ((response.getStatusLine().getStatusCode() == 200)) {
                HttpEntity rencodeMsg = response.getEntity();
                return EntityUtils.toByteArray(rencodeMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Null or empty input yields null before any decoding. A failure in either stage is caught
     * here and also yields null, because a null result from inflate makes the String constructor
     * throw.
     */
    private String decodeServerData(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        try {
            int length = data.length;
            data = reverseBlocks(data, length);
            data = inflate(data);
            String text = new String(data, "utf-8");
            String md5 = MD5.toMD5(text);
            Log.d("EmNet:Measurement", "md5_1:" + md5);
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses the byte order inside each block. The block length is unitSize plus length %
     * unitSize, so the final block is never longer than the others. Example with 45 bytes: block
     * length 20+5=25, giving 2 blocks, bytes 0–24 reversed and then bytes 25–44 (20 of them)
     * reversed. With 40 bytes the block length stays 20 and there are 2 full blocks. With 10 bytes
     * the length is 30 and there is 1 block of 10. Applying it twice restores the input.
     */
    private byte[] reverseBlocks(byte[] data, int length) {
        int DAT = length;
        int DST = length;

        byte[] bytes = new byte[DST];
        int UintSize = unitSize;
        UintSize += DAT % UintSize;
        int Uint = (DAT + UintSize - 1) / UintSize;

        for (int i = 0; i < Uint; i++) {
            int start = i * UintSize;
            int usize = Math.min(UintSize, DST - i * UintSize);
            for (int j = 0; j < usize; j++) {
                bytes[j + start] = data[start + usize - j - 1];
            }
        }
        return bytes;
    }

    /**
     * Inflater is built with default settings, so it expects zlib-wrapped deflate data. Output is
     * gathered 1 KB at a time until the stream reports finished.
     */
    private byte[] inflate(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        byte[] unzipBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, data.length);
        byte[] buf = new byte[1024];
        try {
            while (!decompresser.finished()) {
                int decompressedDataLength = decompresser.inflate(buf);
                // If a pass produces no output while the inflater wants more input or a
                // dictionary, the data is truncated and would otherwise loop forever; this turns
                // it into a DataFormatException, which makes the method return null.
                if (decompressedDataLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                baos.write(buf, 0, decompressedDataLength);
            }
            unzipBytes = baos.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the inflater's native memory on both the success and the failure path.
        decompresser.end();
        return unzipBytes;
    }

    /**
     * Reads an INI-like text. A [section] line sets the carrier and network type given to every
     * node parsed after it. A key=value line holds comma-separated host:latency[:weight] entries,
     * and each entry becomes one node. A non-numeric latency or weight throws, and the outer catch
     * then discards the whole group and returns null. When zeroLaytency is set, nodes with a
     * nonzero server type get a random 200–299 latency instead of the listed one.
     */
    public ServerGroup parseServerList(String text, boolean zeroLaytency) {
        if (text == null) {
            return null;
        }
        try {
            ServerGroup group = new ServerGroup();
            String groupName = "";
            int networkType, carrier;
            networkType = carrier = 0;
            // Converts CRLF line endings to LF so the split below leaves no trailing carriage
            // return that would stop the section regex from matching.
            text = text.replaceAll("\\\r\\\n", "\\\n"); // windows换行符
            String[] lines = text.split("\\n");
            for (String line : lines) {
                // [test]
                if (line.matches("\\[(.+)\\]")) { // 组名
                    groupName = line.replaceFirst("\\[(.+)\\]", "$1");
                    // The [test] section always maps to carrier 9 and network type 0.
                    if (groupName.equals("test")) {
                        carrier = 9;
                        networkType = 0;
                        continue;
                    } else if (groupName.matches(".+_.+")) {
                        String carrier_str = "";
                        String network_str = "";
                        int index = groupName.indexOf('_');
                        carrier_str = groupName.substring(0, index);
                        network_str = groupName.substring(index + 1);
                        if (carrier_str.equals("wt")) {
                            carrier = 2;
                        } else if (carrier_str.equals("dx")) {
                            carrier = 3;
                        } else if (carrier_str.equals("yd")) {
                            carrier = 1;
                        } else if (carrier_str.equals("tt")) {
                            carrier = 4;

                        } else if (carrier_str.equals("jyw")) {
                            carrier = 5;
                        } else {
                            carrier = 0;
                        }
                        if (network_str.equals("f")) {
                            networkType = 2;
                        } else if (network_str.equals("p")) {
                            networkType = 1;
                        } else {
                            networkType = 0;
                        }
                    } else {
                        // 没有区分到网络类型
                        // 则保持原有的
                    }
                    // A section name without an underscore leaves the previous carrier and network
                    // type in force.
                    continue;
                } else if (line.matches(".*=.*") && networkType != 1) {

                    String name = "";
                    String value = "";
                    int type = 0;
                    int index = line.indexOf('=');
                    name = line.substring(0, index);
                    value = line.substring(index + 1);

                    // Any key not listed here keeps type 0.
                    if (name.equals("lvs1")) {
                        type = 2;
                    } else if (name.equals("lvs2")) {
                        type = 1;
                    } else if (name.equals("lvs3")) {
                        type = 3;
                    } else if (name.equals("lvs4")) {
                        type = 4;
                    } else if (name.equals("lvs5")) {
                        type = 5;
                    } else if (name.equals("lvs6")) {
                        type = 6;
                    } else if (name.equals("jjlvs1")) {
                        type = 11;
                    }

                    // Example: "lvs1=h1:30:5,h2:40" gives node h1 with latency 30, weight 5 and
                    // type 2, then node h2 with latency 40, weight 0 and type 2.
                    String t_s[] = value.split(",");
                    for (int i = 0; i < t_s.length; i++) {
                        String s = t_s[i];
                        String s2[] = s.split(":");
                        // An entry without a colon stops the rest of this line, not just that
                        // entry.
                        if (s2.length < 2) {
                            break;
                        }

                        int weight = 0;
                        String host = s2[0];
                        int latency = Integer.valueOf(s2[1]);
                        ServerNode node = new ServerNode(host, latency, type);
                        if (s2.length >= 3) {
                            weight = Integer.valueOf(s2[2]);
                            // The raw weight text is also recorded in the shared
                            // NetConfig.serverTagMap, keyed by the node.
                            NetConfig.serverTagMap.put(node, s2[2]);
                        }

                        node.setCarrier(carrier);
                        node.setNetworkType(networkType);
                        node.setWeight(weight);
                        if (zeroLaytency && node.getServerType() != 0) {
                            node.setLatency(randomDelay());
                        }

                        group.addServer(node);

                    }
                }
            }
            Log.d("EmNet:Measurement", group.toString());
            return group;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are split on CRLF only, and each key and value is trimmed. A line whose key matches a
     * known file name stores that value as the file's MD5. The refresh_delay key sets the refresh
     * interval, and all other lines are ignored. A null text throws inside the try, so the caller
     * gets an empty bean rather than null.
     */
    private FileSumBean parseConfig(String text) {
        FileSumBean config = new FileSumBean();
        try {
            String[] lines = text.split("\\r\\n");
            for (String line : lines) {
                if (line.matches(".*=.*")) {
                    int index = line.indexOf('=');
                    String s1 = line.substring(0, index).trim();
                    String s2 = line.substring(index + 1).trim();
                    if (s1.equals(SERVER_LIST_INI)) {
                        config.setMd5ServerListIni(s2);
                        continue;
                    } else if (s1.equals(MARKETS_DEFINE_FILE)) {
                        config.setMd5MarketsDefineXml(s2);
                        continue;
                    } else if (s1.equals(MARKET_INFO_FILE)) {
                        config.setMd5MarketInfoV2Xml(s2);
                        continue;
                    } else if (s1.equals(AH_SWITCH_FILE)) {
                        config.setMd5AHSwitchListXml(s2);
                        continue;
                    } else if (s1.equals(REFRESH_DELAY_KEY)) {
                        config.setRefreshInterval(s2);
                    } else {
                        continue;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("EmNet:Measurement", config.toString());
        return config;
    }

    /**
     * nextInt(100) gives 0–99, so the result always lies between 200 and 299 inclusive.
     */
    private long randomDelay() {
        // 200-299
        return new Random().nextInt(100) + 200;
    }

    /**
     * Same request setup, proxy and cleanup as downloadBytes, but the 200 response body is decoded
     * as UTF-8 text. Any other status or an exception yields null.
     */
    private String downloadText(String url) {
        if (url == null) {
            return null;
        }
        HttpGet httpGet = new HttpGet(url);
        BasicHttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpClient httpClient = null;

        try {
            httpClient = new DefaultHttpClient(httpParams);
            HttpHost proxy = HttpUtil.getProxyHost();
            if (proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpResponse response = httpClient.execute(httpGet);
            if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                HttpEntity rencodeMsg = response.getEntity();
                return EntityUtils.toString(rencodeMsg, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * abh列表Md5
     */
    public String fetchAbhMd5() {
        // Blank or failed downloads return null before any JSON parsing.
        String abhMd5Text = downloadText(ABH_MD5_URL);
        if (TextUtils.isEmpty(abhMd5Text)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(abhMd5Text);
            // The checksum is read from the "Data" field. A missing or empty field, or a body that
            // is not JSON, yields null.
            String md5 = object.optString("Data");
            if (!TextUtils.isEmpty(md5)) {
                return md5;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * abh列表
     */
    public String fetchAbhMap() {
        // Returns the raw response text unparsed, or null under the same conditions as
        // downloadText.
        return downloadText(ABH_URL);
    }

}
