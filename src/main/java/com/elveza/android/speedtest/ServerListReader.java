/*
 * Downloads a server list over HTTP and turns its sectioned text into an SGroup of EmServerInfo
 * entries. The no-argument getRemoteServerList chains three steps: getRemoteServerString opens the
 * response as a UTF-8 reader, read drains it into one string and closes it, and parse walks the
 * lines. Bracketed header lines set an operator code and f value. These carry forward to every
 * later key=value line until the next header. A failure at any step yields null rather than an
 * exception.
 */
package com.elveza.android.speedtest;

import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.SGroup;
import com.elveza.android.network.server.EmServerInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServerListReader {

    private String baseUrl;
    private String fileName;

    public ServerListReader(String baseUrl, String fileName) {
        this.baseUrl = baseUrl;
        this.fileName = fileName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public SGroup getRemoteServerList(String remoteServerFile) {
        return parse(remoteServerFile, false);
    }

    /**
     * Blocks on the network request. Returns null if the download or the parse fails.
     */
    public SGroup getRemoteServerList() {
        return getRemoteServerList(getRemoteServerFile());
    }


    /**
     * 获得远程的服务器字串
     */
    public String getRemoteServerFile() {
        return read(getRemoteServerString());
    }

    /**
     * 由网络获得字符流
     *
     * @return BufferedReader
     */
    private BufferedReader getRemoteServerString() {
        BufferedReader in = null;
        String url = baseUrl + fileName;
        HttpGet request = new HttpGet(url);
        HttpParams httpParams = new BasicHttpParams();
        // Both the connect timeout and the socket read timeout are 5000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
        HttpClient client = null;
        try {
            client = new DefaultHttpClient(httpParams);
            // When Connector reports a proxy host, it becomes the client's default route.
            HttpHost host = Connector.getProxy();
            if (host != null) {
                client.getParams().setParameter(
                        "http.route.default-proxy", host);
            }
            HttpResponse response = client.execute(request);
            // The final copy lets the returned reader shut down this client's connection manager
            // when it is closed. Whoever receives the reader must close it to release the
            // connection, and read does this.
            final HttpClient owner = client;
            in = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent(), "UTF-8")) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        owner.getConnectionManager().shutdown();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // No reader was handed out on this path, so the client is shut down here instead.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
            return null;
        }
        return in;
    }

    /**
     * 读取字符流
     *
     * @param in BufferedReader
     * @return String
     */
    private String read(BufferedReader in) {
        StringBuffer sb = null;
        String line = null;
        if (in != null) {
            sb = new StringBuffer();
            try {
                while ((line = in.readLine()) != null) {
                    // readLine strips line terminators, so each line is re-terminated with "\n"
                    // before parse splits on it again.
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error discards any text gathered so far. The finally block still closes
                // the reader and its client.
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
        return null;
    }

    public SGroup parse(String remoteServerFile, boolean setFakeLag) {
        if(remoteServerFile == null) {
            return null;
        }
        SGroup group = null;
        try {
            group = new SGroup();
            // Key lines that appear before any header keep these defaults, operator 0 and f 0.
            int operator = 0;
            int f = 0;
            String[] line_servers = remoteServerFile.split("\\n");
            for (int i = 0; i < line_servers.length; i++) {
                String str = line_servers[i];
                // A header must fill the whole line, e.g. "[dx_f]". Bracketed text that is neither
                // "test" nor of the form x_y leaves operator and f unchanged from the previous
                // section.
                if (str.matches("\\[(.+)\\]")) {
                    String temp = str.replaceFirst("\\[(.+)\\]", "$1");
                    if (temp.equals("test")) {
                        operator = 9; //测试
                        f = 0;
                    } else if (temp.matches(".+_.+")) {
                        // The split is at the first underscore, so "ab_c_d" gives lo "ab" and lf
                        // "c_d", and lf then falls through to f 0.
                        int sp = temp.indexOf('_');
                        String lo = temp.substring(0, sp);
                        String lf = temp.substring(sp + 1);
                        if (lo.equals("wt")) {
                            operator = 2; //网通
                        } else if (lo.equals("dx")) {
                            operator = 3; //电信
                        } else if (lo.equals("yd")) {
                            operator = 1; //移动
                        } else {
                            operator = 0; //其它
                        }
                        if (lf.equals("f")) {
                            f = 2;
                        } else if (lf.equals("p")) {
                            f = 1;
                        } else {
                            f = 0; //其他
                        }
                    }
                } else if (str.matches(".*=.*")) {
                    // servers of sections with f == 1 are skipped
                    if (f != 1) {
                        // Only the first '=' separates key from value, so the address list may
                        // itself contain '='.
                        int sp = str.indexOf('=');
                        String type = str.substring(0, sp);
                        String server_addrs = str.substring(sp + 1);
                        // Keys that are not listed below leave the server type at 0.
                        int st = 0;
                        if (type.equals("lvs1")) {
                            st = 2;
                        } else if (type.equals("lvs2")) {
                            st = 1;
                        } else if (type.equals("lvs3")) {
                            st = 3;
                        } else if (type.equals("lvs4")) {
                            st = 4;
                        } else if (type.equals("jjlvs1")) {
                            st = 11;
                        }
                        String[] addrs = server_addrs.split(",");

                        for (int ai = 0; ai < addrs.length; ai++) {
                            String s = addrs[ai];
                            // Each entry has the form address:port with an optional :weight. An
                            // entry without a colon, including the single empty entry from an
                            // empty value, fails at attr[1]. A non-numeric port fails in
                            // Integer.valueOf.
                            String[] attr = s.split(":");
                            String address = attr[0];
                            Logger.d(">>>>>>attr[1]>>", attr[1]);
                            int port = Integer.valueOf(attr[1]);
                            int w = 0;
                            if (attr.length >= 3) {
                                w = Integer.valueOf(attr[2]);
                                // The weight is also stored in the shared
                                // EmNetHelper.AddressWeight map as the raw string. Its key is
                                // built with type 3 whatever st is.
                                EmNetHelper.AddressWeight.put(new EmServerInfo(address, port,
                                        3), attr[2]);
                            } else {
                                w = 0;
                            }
                            EmServerInfo server = new EmServerInfo(address, port, st);
                            server.setOperator(operator);
                            server.setF(f);
                            server.setWeight(w);
                            // Lag is assigned only when requested and the operator is nonzero. The
                            // "test" section (operator 9) therefore gets one, but operator 0 does
                            // not.
                            if (setFakeLag && server.getOperator() != 0) {
                                server.setLag(randomFakeLag());
                            }
                            group.add(server);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // One bad entry anywhere discards the whole group, not just that line.
            return null;
        }
        return group;
    }

    private long randomFakeLag() {
        Random r = new Random();
        // nextInt(100) returns 0 to 99, so the result is in the range 200 to 299.
        return 200 + r.nextInt(100);
    }

}
