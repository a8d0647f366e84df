/*
 * Measures how fast hosts answer, either by timing a TCP connect (to port 80 or a given port) or
 * by running the system ping command and reading the average from its output. The async methods
 * submit tasks to the fixed thread pool made in the constructor. Each task tries up to retryCount
 * times, truncates a successful time to one decimal and reports through PingCallback. pingIpAsync
 * delivers its result through a Handler, while pingEntryAsync calls the callback straight from the
 * pool thread. Float.MAX_VALUE marks failure, and shutdown has to come last because it nulls the
 * executor that every async call uses.
 */
package com.elveza.android.fund.util.stockquery;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.log.FundLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 测试各个地址的连接速度
 *
 */
public class PingTester {
    /**
     * PingCallback 回调接口
     */
    public interface PingCallback {
        void onPingResult(Map<String, ?> entry);//回调函数，传参是一个Map实例
    }

    /**
     * Number of attempts per address. Zero or less means no attempt is made, and the reported
     * result stays Float.MAX_VALUE.
     */
    int retryCount;
    private ExecutorService executor;//executor 线程池
    /**
     * When true, pingEntryAsync resolves addresses containing "its" to an IP before connecting and
     * reports them under a combined key.
     */
    protected boolean resolveHosts = true; //处理地址

    /**
     * constructor 构造函数
     * 参数是线程池的线程个数，和ping的重试次数
     *
     * @param threadCount number of threads in the thread pool.
     * @param retries     number of tries to ping a host
     */
    public PingTester(int threadCount, int retries) {
        //创建一个线程池，期间复用线程数量，参数是要复用的线程数目
        executor = Executors.newFixedThreadPool(threadCount);
        retryCount = retries;
    }

    /**
     * Shuts down the thread pool. 关闭线程池
     */
    public void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones, so callbacks for those
        // entries may never arrive.
        executor.shutdownNow();
        executor = null;
    }

    //使用Socket类实现
    public float pingHost(String address) {
        // Returning from finally discards any throwable; a failed connect returns
        // Float.MAX_VALUE.
        Long startTime = System.currentTimeMillis();
        float result = Float.MAX_VALUE;
        try {
            try {
                // This Socket constructor connects at once with no explicit timeout, so the
                // measured time covers the name lookup plus the TCP handshake.
                Socket socket = new Socket(address, 80);
                // Example: a start at 1000 ms and a connection at 1042 ms gives 42.0.
                result = (float) (System.currentTimeMillis() - startTime);
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            return result;
        }
    }

    /**
     * The connect timeout is 5 seconds. On failure this returns Float.MAX_VALUE.
     */
    public float pingPort(String address, int port) {
        long startTime = System.currentTimeMillis();
        float result = 0;
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), 5000);
            // Linger on with a zero timeout makes close reset the connection right away instead of
            // doing a graceful shutdown.
            socket.setSoLinger(true, 0);
            result = (float) (System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            FundLogger.error("Server_ping", "error" + address + " " + port);
            e.printStackTrace();
            result = Float.MAX_VALUE; //error
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 利用系统命令ping
     *
     * @param address 传入的ip地址
     * @return ping 的时间
     */
    public float pingIcmp(String address) {
        float ping = 0;
        BufferedReader in = null;
        Runtime r = Runtime.getRuntime();
        // The buffer starts with a newline, and the parse below only looks for the statistics
        // marker in it.
        String stringForm = "\n";
        String pingcommand = "ping -w 1 " + address;//一个命令
        Process p = null;
        try {
            // execute the command on the environment interface
            p = r.exec(pingcommand);
            // gets the input stream to get the output of the executed command
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String inputLine;
            // Reads until the process closes its output, so this call blocks for as long as the
            // command runs.
            while ((inputLine = in.readLine()) != null) {
                stringForm += inputLine + "\n";
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            // print out security errors.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        //从ping的输出中取出平均时间
        if (stringForm.contains("min/avg/max/mdev"))
            ping = Float.parseFloat(stringForm.split("min/avg/max/mdev")[1].split("/")[1]);
        else
            ping = Float.MAX_VALUE;
        // The value comes from the summary line. For example, "rtt min/avg/max/mdev =
        // 0.1/0.5/0.9/0.2 ms" splits after the marker into " = 0.1", "0.5", and so on, so index 1
        // gives 0.5. Output without the marker gives Float.MAX_VALUE.
        return ping;
    }

    // ping the entry's ip, the result is put under "ping"
    @SuppressWarnings("unchecked")
    public void pingIpAsync(final Map<String, String> entry, final PingCallback callback) {
        //new 一个Handler,把结果发回去。
        final Handler mHandler = new Handler() {
            // A Handler made with no arguments is bound to the Looper of the thread that called
            // pingIpAsync. The map is therefore updated and the callback fired on that thread, not
            // on the pool thread, and that thread must have a Looper.
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                //发送消息后，后台线程执行了，它拿到了一个map，然后MAP中添加了一个键值;
                entry.put("ping", (String) msg.obj);
                // The callback receives the same map that was passed in, with "ping" now set to
                // the time as text, such as "42.0", or to the text of Float.MAX_VALUE on failure.
                callback.onPingResult(entry);
            }
        };
        // The Thread object serves only as a Runnable. The pool runs its run method on one of its
        // own threads.
        Thread t = new Thread() {
            @Override
            public void run() {
                float ping;
                String ip = entry.get("ip");
                // Drops any ":port" suffix (for example, "host:8080" becomes "host") because
                // pingHost always connects to port 80.
                if (ip.contains(":")) {
                    ip = ip.substring(0, ip.indexOf(":"));
                }
                int retry = retryCount;
                ping = Float.MAX_VALUE;
                while (retry > 0) {
                    ping = pingHost(ip);
                    if (ping != Float.MAX_VALUE) {
                        // Truncates to one decimal. For example, 42.37 becomes 423 after scaling
                        // and cast, then 42.3.
                        ping = (int) (ping * 10) / (float) 10.0;
                        break;
                    }
                    retry--;
                }
                Message m = mHandler.obtainMessage(0, Float.toString(ping));
                mHandler.sendMessage(m);
            }
        };
        //线程池执行上面的线程，获取mapping
        executor.execute(t);
    }

    // ping one ip at a time
    public void pingEntryAsync(final Map<String, Float> map, final PingCallback callback, final boolean pingOnce) {
        Thread t = new Thread() {
            @Override
            public void run() {
                float ping;
                // Only the first key of the map is used, so each map is expected to hold a single
                // address.
                String ip = (String) map.keySet().toArray()[0];
                int port = 80;
                // "host:8080" splits into "host" and port 8080. A non-numeric port throws
                // NumberFormatException out of run, and then no callback is made.
                if (ip.contains(":")) {
                    String[] array = ip.split(":");
                    ip = array[0];
                    port = Integer.parseInt(array[1]);
                } else {
                    port = 80;
                }
                int retry = retryCount;
                String keyip = null;
                if (!pingOnce) {
                    ping = Float.MAX_VALUE;
                    while (retry > 0) {
                        if (resolveHosts) {
                            // After the first pass, ip holds the resolved address, so later
                            // retries reuse it. If the lookup fails, the text "unknown host" goes
                            // to pingPort, and that attempt returns Float.MAX_VALUE.
                            if (ip.contains("its")) {
                                String newIp = ip;
                                try {
                                    newIp = InetAddress.getByName(ip).getHostAddress();
                                } catch (UnknownHostException e) {
                                    newIp = "unknown host";
                                    e.printStackTrace();
                                }
                                // The combined key joins the original name and the resolved
                                // address with no separator, and it replaces the original key in
                                // the map at the end.
                                keyip = ip + newIp;
                                ip = newIp;
                            }
                        }
                        ping = pingPort(ip, port);
                        if (ping != Float.MAX_VALUE) {
                            ping = (int) (ping * 10) / (float) 10.0;
                            break;
                        }
                        retry--;
                    }
                } else {
                    // pingOnce skips all network work and reports a fixed 50.0.
                    ping = (float) 50.0;
                }
                // When a host was resolved, the map is cleared and refilled under the combined
                // key; otherwise the original key gets the time. The callback then runs on the
                // pool thread.
                if (keyip == null) {
                    map.put((String) map.keySet().toArray()[0], ping);
                } else {
                    map.clear();
                    map.put(keyip, ping);
                }
                callback.onPingResult(map);
            }
        };
        executor.execute(t);
    }


    // ping a list of ip
    public void pingAddressList(List<Map<String, Float>> list, PingCallback callback) {
        pingAddressListOptional(list, callback, false);
    }

    // ping a list of ip
    public void pingAddressListOptional(List<Map<String, Float>> list, PingCallback callback, Boolean pingOnce) {
        // The no-ping shortcut applies only when pingOnce is true and the list holds exactly one
        // entry. A single entry with pingOnce false is still pinged.
        if (pingOnce && list.size() == 1) {
            FundLogger.verbose("getPingAll", "one address,not ping");
            pingEntryAsync(list.get(0), callback, true);
        } else {
            FundLogger.verbose("getPingAll", "more than one address,need ping");
            // Each entry gets its own task, so callbacks come back in completion order and may run
            // at the same time on different pool threads.
            for (int i = 0; i < list.size(); ++i)
                pingEntryAsync(list.get(i), callback, false);
        }
    }
}
