/*
 * Turns INI text into a list of servers and also exposes raw INI sections by name. Construction
 * parses at once: loadServers visits a fixed list of sections in order, treats each entry's key as
 * an lvs name and its value as a comma-separated list of host:port pairs, and adds one ServerInfo
 * per valid pair. Sections not in that list, such as [web_url], [config] and [test], are never
 * read as servers but stay reachable through getSection.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.IniData;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServerListParser{

    public static final String SECTION_WEB_URL = "[web_url]";
    public static final String URL_NEWSAPI_KUAIXUN = "url_newsapi_kuaixun";
    public static final String URL_NEWSAPI_KUAIXUN_CONTENT = "url_newsapi_kuaixun_content";
    public static final String URL_NEWSAPI_BACKUP = "url_newsapi_backup";
    public static final String URL_MSCSTORAGE_API = "url_mscstorage_api";
    public static final String URL_MINEAPI = "url_mineapi";
    public static final String URL_STOCK_ITEM_LIST = "url_stock_item_list";
    public static final String URL_CP_GMXX = "url_cp_gmxx";
    public static final String URL_MSCSTORAGE = "url_mscstorage";
    public static final String URL_GUBAAPI_RECOMMENDATION = "url_gubaapi_recommendation";
    public static final String URL_GUBAAPI_V3 = "url_gubaapi_v3";
    public static final String URL_MONIAPI = "url_moniapi";
    public static final String URL_AVATOR = "url_avator";
    public static final String URL_TRADE_ADDRESSING = "url_trade_addressing";
    public static final String URL_TRADE_ADDRESSING_ENABLE = "url_trade_addressing_enable";
    public static final String URL_GET_ABHMAP = "url_get_abhmap";
    public static final String URL_GET_DK = "url_get_dk";

    public static final String SECTION_DEFAULT = "[default]";
    public static final String SECTION_WT_F = "[wt_f]";
    public static final String SECTION_WT_P = "[wt_p]";
    public static final String SECTION_DX_F = "[dx_f]";
    public static final String SECTION_DX_P = "[dx_p]";
    public static final String SECTION_YD_F = "[yd_f]";
    public static final String SECTION_YD_P = "[yd_p]";
    public static final String SECTION_TT_F = "[tt_f]";
    public static final String SECTION_TT_P = "[tt_p]";
    public static final String SECTION_JYW_F = "[jyw_f]";
    public static final String SECTION_JYW_P = "[jyw_p]";
    public static final String SECTION_HW_F = "[hw_f]";
    public static final String SECTION_HW_P = "[hw_p]";
    public static final String SECTION_WZ_F = "[wz_f]";
    public static final String SECTION_WZ_P = "[wz_p]";
    public static final String SECTION_TEST = "[test]";
    public static final String LVS1 = "lvs1";
    public static final String LVS2 = "lvs2";
    public static final String LVS3 = "lvs3";
    public static final String LVS4 = "lvs4";
    public static final String LVS5 = "lvs5";
    public static final String LVS6 = "lvs6";
    public static final String LVS7 = "lvs7";
    public static final String LVS8 = "lvs8";
    public static final String LVS9 = "lvs9";

    public static final String SECTION_CONFIG = "[config]";
    public static final String BLACKLIST_CODETABLE = "blacklist_codetable";
    public static final String PORTFOLIO_PUSH_COUNT = "portfolio_push_count";
    public static final String GET_DK_HAD_REFRESH_DELAY = "get_dk_had_refresh_delay";
    public static final String GET_DK_NULL_REFRESH_DELAY = "get_dk_null_refresh_delay";

    private static final String LOG_TAG = "TAG";
    /**
     * Servers are added in the order of this array, so earlier sections come first in the result.
     */
    private final String[] SECTIONS = {SECTION_DEFAULT,SECTION_WT_F, SECTION_WT_P, SECTION_DX_F,
            SECTION_DX_P, SECTION_YD_F, SECTION_YD_P, SECTION_TT_F, SECTION_TT_P, SECTION_JYW_F,
            SECTION_JYW_P, SECTION_HW_F,SECTION_HW_P, SECTION_WZ_F,
            SECTION_WZ_P};
    private final List<ServerInfo> servers;
    private final IniData ini;

    private ServerListParser(IniData ini) {
        this.servers = new ArrayList<ServerInfo>();
        this.ini = ini;
        loadServers();
    }

    @Deprecated
    public List<ServerInfo> getServers() {
        // Returns a new LinkedList on each call, so changes made by the caller leave the parsed
        // list untouched.
        return new LinkedList<ServerInfo>(servers);
    }

    public Map<String, String> getSection(String section) {
        return ini.getSection(section);
    }

    @Override
    public String toString() {
        return ini.toString();
    }

    public static ServerListParser fromString(String body) {
        // fromString and fromIniData differ only in whether the INI text is parsed here first;
        // both build the server list immediately.
        IniData ini = IniData.fromString(body);
        return new ServerListParser(ini);
    }

    public static ServerListParser fromIniData(IniData ini) {
        return new ServerListParser(ini);
    }

    private void loadServers() {

        // Clearing first makes a repeat call rebuild the list instead of appending duplicates.
        servers.clear();

        for (String sectionName : SECTIONS) {
            Map<String, String> section = ini.getSection(sectionName);
            // A section missing from the INI data is skipped, not treated as an error.
            if (section != null) {
                for (Map.Entry<String, String> e : section.entrySet()) {
                    String lvsName = e.getKey();
                    String lineValue = e.getValue();
                    addServersFrom(sectionName, lvsName, lineValue);
                }
            }
        }
    }

    private void addServersFrom(String sectionName, String lvsName, String lineValue) {
        if (lineValue == null) {
            // A null value becomes an empty string, whose split gives one empty item without a
            // colon, so nothing is added.
            lineValue = "";
        }
        String[] ips = lineValue.split(",");
        String[] parts;
        for (String ip : ips) {
            parts = ip.split(":");
            // Items without a colon are skipped silently; anything after a second colon is
            // ignored, so "h:80:x" still gives port 80.
            if (parts.length >= 2) {
                try {
                    // The port is parsed as a short, so a value above 32767, such as 40000,
                    // throws. The catch logs that item and goes on with the rest of the line.
                    servers.add(new ServerInfo(parts[0], Short.parseShort(parts[1]), sectionName, lvsName));
                } catch (Throwable t) {
                    Logger2.error(LOG_TAG, "error in reading server-list:" + ip, t);
                }
            }
        }
    }
}
