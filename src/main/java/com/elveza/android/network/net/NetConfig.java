/*
 * Holds process-wide network settings as public static fields that callers read and overwrite
 * directly, with no locking, plus fixed server tables and two helpers. xorWithKey masks byte
 * arrays with a repeating four-byte key. isSsoUrl decides whether a URL goes to one of the listed
 * SSO domains; RequestWorker uses it to choose a short request timeout.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.ServerNode;

import java.util.HashMap;
import java.util.Map;

/**
 * EmNet 配置文件
 */
public class NetConfig {
    /**
     * Unassigned, so false until set.
     */
    public static boolean enableTrade;

    /**
     * enablePush, enableHttp and enableLog start true.
     */
    public static boolean enablePush = true;

    public static boolean enableHttp = true;

    public static boolean enableLog = true;

    /**
     * Also false by default, unlike the three switches above.
     */
    public static boolean enableFallback;


    public static String proxy = "";

    /** Shown in the request log of HttpClient2. */
    public static String userAgent = "";

    /** 默认主地址 */
    public static String primaryHost = "203.0.113.1:1862";

    /** 备用地址 */
    public static String secondaryHost = "203.0.113.3:80";

    /** 备用地址 */
    public static String backupHost = "203.0.113.4:2860";

    /** 备 fallback */
    public static String fallbackHost = "203.0.113.6:1861";

    /** 交易接口地址 */
    public static String tradeApiUrl = "https://node2.example/";

    /**
     * A fixed constant, separate from the mutable defaultPort below, which starts at a different
     * value.
     */
    public static final int DEFAULT_PORT = 9999;

    /** 消息推送域名 */
    public static String msgHost = "push.example";

    /** 消息推送IP */
    public static String intranetHost = "172.16.40.249";

    /** 消息推送端口号 */
    public static int defaultPort = 1862;

    /** 平台标识 */
    public static String platform = "Android";


    /** LVS配置表 */
    public static final String lvsConfig = "[wt_f]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.7:80:3\r\n" +
            "lvs4=203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862,203.0.113.9:1862\r\n" +
            "lvs6=203.0.113.10:80\r\n" +
            "[wt_p]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.7:80:3\r\n" +
            "lvs4=203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862,203.0.113.9:1862\r\n" +
            "lvs6=203.0.113.10:80\r\n" +
            "[dx_f]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.3:80:5\r\n" +
            "lvs4=203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861,203.0.113.14:1861,203.0.113.15:1861,203.0.113.16:1861,203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862,203.0.113.9:1862\r\n" +
            "lvs6=203.0.113.17:80\r\n" +
            "[dx_p]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.3:80:5\r\n" +
            "lvs4=203.0.113.11:1861,203.0.113.12:1861,203.0.113.13:1861,203.0.113.14:1861,203.0.113.15:1861,203.0.113.16:1861,203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862,203.0.113.9:1862\r\n" +
            "lvs6=203.0.113.17:80\r\n" +
            "[yd_f]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.18:80:2\r\n" +
            "lvs4=203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862\r\n" +
            "lvs6=203.0.113.19:80\r\n" +
            "[yd_p]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.18:80:2\r\n" +
            "lvs4=203.0.113.6:1861\r\n" +
            "lvs5=203.0.113.8:1862\r\n" +
            "lvs6=203.0.113.19:80\r\n" +
            "[tt_f]\r\n" +
            "lvs6=203.0.113.20:80\r\n" +
            "[tt_p]\r\n" +
            "lvs6=203.0.113.20:80\r\n" +
            "[jyw_f]\r\n" +
            "lvs6=203.0.113.21:80\r\n" +
            "[jyw_p]\r\n" +
            "lvs6=203.0.113.21:80\r\n"+
            "[test]\r\n" +
            "lvs1=203.0.113.1:1862,203.0.113.2:1862\r\n" +
            "lvs2=203.0.113.4:2860,203.0.113.5:2860\r\n" +
            "lvs3=203.0.113.22:1862\r\n" +
            "lvs4=203.0.113.23:1861,203.0.113.24:1861,203.0.113.25:1861,203.0.113.26:1861\r\n" +
            "lvs5=203.0.113.27:5222\r\n" +
            "lvs6=203.0.113.19:80";

    /**
     * Uses the same bracketed-section layout as lvsConfig, but its lines end in a bare LF and its
     * keys are named jjlvs.
     */
    public static final String jjlvsConfig = "[wt_f]\n" +
            "jjlvs1=node1.example:80\n" +
            "[dx_f]\n" +
            "jjlvs1=node2.example:80\n" +
            "[yd_f]\n" +
            "jjlvs1=node3.example:80\n";

    /**
     * Plain host:port strings, a form that the one-argument ServerAddress constructor can split.
     */
    public static final String[] backupServers = new String[]{"203.0.113.28:2860",
            "203.0.113.29:2860","203.0.113.30:1861"};

    // 以4字节的key循环异或数据
    public static byte[] xorWithKey(byte[] data, int key) {
        // Key bytes are taken little-endian: key 0x11223344 gives keys {0x44, 0x33, 0x22, 0x11}.
        byte[] keys = new byte[4];
        keys[3] = (byte) ((key >>> 24) & 0xFF);
        keys[2] = (byte) ((key >>> 16) & 0xFF);
        keys[1] = (byte) ((key >>> 8)  & 0xFF);
        keys[0] = (byte)  (key         & 0xFF);
        byte[] ret = new byte[data.length];
        for (int i = 0; i < ret.length; ++i) {
            // Byte i is XORed with keys[i % 4], so with that key {0x00, 0x00, 0x00, 0x00, 0xFF}
            // becomes {0x44, 0x33, 0x22, 0x11, 0xBB}; applying the same key again restores the
            // input, and an empty array yields an empty array.
            ret[i] = (byte) (data[i] ^ keys[i % 4]);
        }
        // A new array is returned, and the input is left unchanged.
        return ret;
    }

    public static final String ssoDomains[] = {"login.example"};

    // 是否是Sso域名
    public static boolean isSsoUrl(String url) {
        // Null never counts as an SSO URL.
        if (url == null) return false;
        for (int i = 0; i < ssoDomains.length; ++i) {
            // Substring test anywhere in the URL, so a path or query that contains a listed domain
            // also matches.
            if (url.contains(ssoDomains[i])) return true;
        }
        return false;
    }

    /**
     * Public and mutable; the static block below seeds it once at class initialisation, and a
     * lookup with a new ServerNode finds an entry only through ServerNode's own equals and
     * hashCode.
     */
    public static Map<ServerNode, String> serverTagMap = new HashMap<ServerNode, String>();

    static {
        serverTagMap.put(new ServerNode("203.0.113.7", 80, 3), "3");
        serverTagMap.put(new ServerNode("203.0.113.3", 80, 3), "5");
        serverTagMap.put(new ServerNode("203.0.113.18", 80, 3), "2");
    }

    /** 单个HTTP服务器 */
    public static final ServerNode[] singleServers = new ServerNode[] {
            new ServerNode("203.0.113.17", 80, 6)
    };

    /**
     * Four nodes that share port 80 and a third constructor argument of 6, like singleServers.
     */
    public static final ServerNode[] defaultServers = new ServerNode[] {
            new ServerNode("203.0.113.10", 80, 6),
            new ServerNode("203.0.113.19", 80, 6),
            new ServerNode("203.0.113.20", 80, 6),
            new ServerNode("203.0.113.21", 80, 6)
    };
}
