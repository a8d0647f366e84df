/*
 * Keeps the set of market-data socket servers and hands out one connected SocketToken per server
 * type: Linux, Windows, history and super L2. At construction it loads the packaged defaults,
 * builds the manual, new and old server-list sources, and makes the highest-priority one current.
 * Later updates go through updateServerListSource2 and syncServerListSource2, which pick the
 * source again and reset the tokens. getTokenForNature reuses a valid token or picks a server at
 * random, avoiding reported bad servers and favouring ones tagged for the user's ISP, then
 * connects. Each new connection triggers protocol jobs that record server IPs or submit the device
 * ID, plus a hitch report.
 */
package com.elveza.android.sdk.net.socket;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elveza.android.data.DataMap;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.data.IniData;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.sdk.net.socket.protocol.p5526.WindowsServerIpRequest;
import com.elveza.android.sdk.net.socket.protocol.p6999.DeviceInfoRequest;
import com.elveza.android.sdk.net.socket.protocol.p5043.LinuxServerIpRequest;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.config.LocalPermissionTestModeConfig;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.PriorityServerListConfig;
import com.elveza.config.ServerListConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instance state is guarded by the manager's own monitor, except the token fields written during
 * selection, which tokenLock serialises; the static members serve callers that hold no instance.
 */
public class EmSocketManager {

    private static final String TAG = "EmSocketManager";

    /**
     * These ServerFilter instances double as keys of serversByFilter, so callers reuse these
     * static ones to hit the cached filtered lists. Each picks entries by lvs name, and the fee
     * and free Linux filters further split the lvs2 entries by requireEnabled or requireDisabled.
     */
    public static final ServerFilter windowsServerFilter = ServerFilter.builder().addNames("lvs1").build();//Windows
    public static final ServerFilter lvs2ServerFilter = ServerFilter.builder().addNames("lvs2").build();//Linux
    public static final ServerFilter linuxFeeServerFilter = ServerFilter.builder().addNames("lvs2").requireEnabled().build();//Linux（收费）
    public static final ServerFilter linuxFreeServerFilter = ServerFilter.builder().addNames("lvs2").requireDisabled().build();//Linux（免费）
    public static final ServerFilter historyServerFilter = ServerFilter.builder().addNames("lvs4").build();//历史记录
    public static final ServerFilter lvs3ServerFilter = ServerFilter.builder().addNames("lvs3").build();
    public static final ServerFilter lvs5ServerFilter = ServerFilter.builder().addNames("lvs5").build();
    public static final ServerFilter lvs6ServerFilter = ServerFilter.builder().addNames("lvs6").build();
    public static final ServerFilter linuxSuperL2ServerFilter = ServerFilter.builder().addNames("lvs9").build();//超级L2行情

    /**
     * Shared by every random pick in selectRandomServer.
     */
    private static Random random = new Random();

    /**
     * 安装包中默认配置的服务器
     */
    private List<ServerInfo> linuxFeeDefaults;//link: lvs2
    /**
     * The five default groups come only from the packaged configuration, and each is non-empty
     * because loadDefaultServers throws otherwise; they are the last fallback when the current
     * list holds no matching server.
     */
    private List<ServerInfo> linuxFreeDefaults;//link: lvs2
    private List<ServerInfo> windowsServers;//link: lvs1
    private List<ServerInfo> historyServers;//link: lvs4
    private List<ServerInfo> linuxSuperL2Servers; //超级L2行情, link: lvs9

    /**
     * Registered sources keyed by type; putting a source of the same type replaces the old one,
     * and syncServerListSource2 reads from here to decide which becomes current.
     */
    private Hashtable<ServerListSource.SourceType, ServerListSource> sourcesByType = new Hashtable<ServerListSource.SourceType, ServerListSource>();
    /**
     * Cache of filter results over currentServers; changeCurrentServerListSource2 clears it so the
     * next getServersForFilter call filters the new list.
     */
    private Map<ServerFilter, List<ServerInfo>> serversByFilter = new ConcurrentHashMap<>();

    /**
     * Compared by identity in syncServerListSource2, so a new source object of the same type still
     * counts as a change.
     */
    private ServerListSource currentSource;
    /**
     * current servers of the selected server list source
     */
    private List<ServerInfo> currentServers;

    /**
     * Set by onNetworkProviderChanged and cleared by refreshCurrentServers; getTokenForServerType
     * checks it, so the token reset happens lazily on the next lookup rather than when the network
     * event arrives.
     */
    private boolean refreshPending = false;//标记服务器列表是否需要被刷新

    /**
     * One token per server type, null until the first selection for that type; the select methods
     * write them inside tokenLock.
     */
    private SocketToken linuxToken;
    private SocketToken windowsToken;
    private SocketToken historyToken;
    private SocketToken linuxSuperL2Token;//超级L2行情
    private final Object tokenLock = new Object();

    private static EmSocketManager instance;

    /**
     * Each log keeps only the six latest IP records, filled by the P5043 and P5526 callbacks after
     * a Linux or Windows connection.
     */
    public static IpLogQueue linuxIpLog = new IpLogQueue();
    public static IpLogQueue windowsIpLog = new IpLogQueue();

    public static synchronized EmSocketManager getInstance() {
        // Built on first use rather than when the class loads: without a readable packaged server
        // list the constructor throws, and a class whose initializer threw could never be used
        // again; this way the next call tries anew.
        if (instance == null) {
            instance = new EmSocketManager();
        }
        return instance;
    }

    /**
     * Defaults must load first: loadDefaultServers throws before any source is built when the
     * packaged list is unusable, and initServerListSources ends by making a source current, which
     * resets the tokens.
     */
    private EmSocketManager() {
        loadDefaultServers();
        initServerListSources();
    }

    /**
     * Builds the five fallback groups from getOriginalDefaultConfig; an empty parse, or any group
     * its filter leaves empty, throws a RuntimeException that reaches the caller of getInstance.
     */
    private void loadDefaultServers() {
        ServerListParser parser = ServerListParser.fromIniData(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
        List<ServerInfo> serverInfoList = parser.getServers();

        if (serverInfoList == null || serverInfoList.size() == 0) {
            throw new RuntimeException("default server config in package is incorrect!");
        }

        linuxFeeDefaults = filterServers("linux fee", linuxFeeServerFilter, serverInfoList);
        linuxFreeDefaults = filterServers("linux free", linuxFreeServerFilter, serverInfoList);
        windowsServers = filterServers("windows", windowsServerFilter, serverInfoList);
        historyServers = filterServers("history", historyServerFilter, serverInfoList);
        linuxSuperL2Servers = filterServers("linux superL2", linuxSuperL2ServerFilter, serverInfoList);

    }

    /**
     * 从列表中去掉所有属于某个source的servers
     *
     * @param servers     列表
     * @param serverByLVS 从此服务器上去掉
     */
    private void removeServersBySource(List<ServerInfo> servers, String serverByLVS) {
        // Null or empty input is a no-op; matching uses the exact lvs string, so entries with a
        // null lvs always stay.
        if (serverByLVS == null || servers == null || servers.size() == 0) {
            return;
        }

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException for the standard list types.
        Iterator<ServerInfo> iterator = servers.iterator();
        while (iterator.hasNext()) {
            ServerInfo curServerInfo = iterator.next();
            if (curServerInfo != null && curServerInfo.lvs != null &&
                    curServerInfo.lvs.equals(serverByLVS)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds up to three sources and picks one by priority: a manual list restored from persisted
     * config, then a parsed NEW_LIST if new lists are enabled, then OLD_LIST, wrapped as a
     * NEW_LIST tagged "*" when new lists are enabled. Every non-empty source is registered in
     * sourcesByType even when it is not picked, so a later syncServerListSource2 can switch to it.
     */
    private void initServerListSources() {
        ServerListSource chosen = null;
        ServerListParser ingredientsParser =
                ServerListParser.fromIniData(ServerListConfig.serverListIniData.get());
        // init MANUAL_LIST
        ManualServerListConfig.ManualServerInfo[] linuxManualServerInfos =
                ManualServerListConfig.manualLinuxServerList.get();

        ManualServerListConfig.ManualServerInfo[] windowsManualServerInfos =
                ManualServerListConfig.manualWindowsServerList.get();

        ManualServerListConfig.ManualServerInfo[] historyManualServerInfos =
                ManualServerListConfig.manualHistoryServerList.get();

        ManualServerListConfig.ManualServerInfo[] linuxSuperL2ManualServerInfos =
                ManualServerListConfig.manualLinuxSuperL2ServerList.get();

        boolean persistLinuxManualList = ManualServerListConfig.manualLinuxServerList.isCurrentConfigPersisted();
        boolean persistWindowsManualList = ManualServerListConfig.manualWindowsServerList.isCurrentConfigPersisted();
        boolean persistHistoryManualList = ManualServerListConfig.manualHistoryServerList.isCurrentConfigPersisted();
        boolean persistLinuxSuperL2ManualList = ManualServerListConfig.manualLinuxSuperL2ServerList.isCurrentConfigPersisted();

        // The manual list starts from the stored config and swaps in manual entries one lvs group
        // at a time. Example: a config with five lvs2 and three lvs1 entries plus a persisted
        // Linux manual list of two yields the three lvs1 entries followed by the two manual lvs2
        // ones.
        List<ServerInfo> ingredients = ingredientsParser.getServers();
        boolean hasManualList = false;
        List<ServerInfo> linuxServers = null;
        // A group counts only when its manual config is persisted and holds at least one entry;
        // otherwise the config's own entries for that lvs stay.
        if (persistLinuxManualList && linuxManualServerInfos != null && linuxManualServerInfos.length > 0) {
            linuxServers = buildManualServers("lvs2", linuxManualServerInfos);
            removeServersBySource(ingredients, "lvs2");
            ingredients.addAll(linuxServers);
            hasManualList = true;
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST[Linux] restored! size:" + linuxServers.size());
        }
        List<ServerInfo> windowsServers = null;
        if (persistWindowsManualList && windowsManualServerInfos != null && windowsManualServerInfos.length > 0) {
            windowsServers = buildManualServers("lvs1", windowsManualServerInfos);
            removeServersBySource(ingredients, "lvs1");
            ingredients.addAll(windowsServers);
            hasManualList = true;
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST[Windows] restored! size:" + windowsServers.size());
        }
        List<ServerInfo> historyServers = null;
        if (persistHistoryManualList && historyManualServerInfos != null && historyManualServerInfos.length > 0) {
            historyServers = buildManualServers("lvs4", historyManualServerInfos);
            removeServersBySource(ingredients, "lvs4");
            ingredients.addAll(historyServers);
            hasManualList = true;
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST[History] restored! size:" + historyServers.size());
        }

        List<ServerInfo> linuxSuperL2ServerList = null;
        if (persistLinuxSuperL2ManualList && linuxSuperL2ManualServerInfos != null && linuxSuperL2ManualServerInfos.length > 0) {
            linuxSuperL2ServerList = buildManualServers("lvs9", linuxSuperL2ManualServerInfos);
            removeServersBySource(ingredients, "lvs9");
            ingredients.addAll(linuxSuperL2ServerList);
            hasManualList = true;
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST[Linux SuperL2] restored! size:" + linuxSuperL2ServerList.size());
        }

        String persistFlags = persistLinuxManualList + "|" + persistWindowsManualList + "|" +
                persistHistoryManualList + "|" + persistLinuxSuperL2ManualList;

        Logger2.info(TAG,
                "initServerListSource(), MANUAL_LIST![hasManualList=" + hasManualList + "]" +
                        "[isPersist:LWH:" + persistFlags + "] size=[" +
                        (linuxServers == null ? null : linuxServers.size()) + "|" +
                        (windowsServers == null ? null : windowsServers.size()) +
                        "|" + (historyServers == null ? null : historyServers.size()) +
                        "|" + (linuxSuperL2ServerList == null ? null : linuxSuperL2ServerList.size()) +
                        "]");

        // MANUAL_LIST is registered only when at least one group was restored, and then it wins
        // over every other source here.
        if (hasManualList) {
            chosen =
                    new ServerListSource(ServerListSource.SourceType.MANUAL_LIST, ingredients);
            sourcesByType.put(ServerListSource.SourceType.MANUAL_LIST, chosen);
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST init & selected! size:" + ingredients.size());
        } else {
            Logger2.info(TAG, "initServerListSource(), MANUAL_LIST skipped!");
        }

        // init NEW_LIST
        boolean enableNewList = SocketHitchReporter.isNewListEnabled();

        PriorityServerListConfig.NewServerListResponse newServerListResponse =
                PriorityServerListConfig.newServerListResponse.get();

        // The persisted new-list response is parsed the same way as the packaged INI data; an
        // empty parse registers nothing.
        if (newServerListResponse != null && newServerListResponse.serverListString != null) {
            IniData serverListIniData = IniData.fromString(newServerListResponse.serverListString);
            List<ServerInfo> newList = ServerListParser.fromIniData(serverListIniData).getServers();
            if (newList.size() > 0) {
                ServerListSource newListSource = new ServerListSource(ServerListSource.SourceType.NEW_LIST, newList);
                sourcesByType.put(ServerListSource.SourceType.NEW_LIST, newListSource);
                Logger2.info(TAG, "initServerListSource(), NEW_LIST init OK! size:" + newListSource.servers.size());
                // A parsed NEW_LIST is chosen only when new lists are enabled and no manual list
                // was chosen.
                if (enableNewList && chosen == null) {
                    Logger2.info(TAG, "initServerListSource(), NEW_LIST selected!");
                    chosen = newListSource;
                } else {
                    Logger2.info(TAG, "initServerListSource(), NEW_LIST not selected![enableNewList=" + enableNewList +
                            "]" + (chosen == null ? "" : chosen.type + " already selected!"));
                }
            } else {
                Logger2.info(TAG, "initServerListSource(), NEW_LIST size=0 init skipped!");
            }
        } else {
            Logger2.info(TAG, "initServerListSource(), NEW_LIST init skipped!(empty)[enableNewList=" +
                    enableNewList + "|" + newServerListResponse + "]");
        }

        // init OLD_LIST
        List<ServerInfo> oldList = ingredientsParser.getServers();
        // OLD_LIST comes from the same parser that supplied the manual list's base entries.
        if (oldList.size() > 0) {
            ServerListSource oldListSource = new ServerListSource(ServerListSource.SourceType.OLD_LIST, oldList);
            sourcesByType.put(ServerListSource.SourceType.OLD_LIST, oldListSource);
            Logger2.info(TAG, "initServerListSource(), OLD_LIST init OK! size:" + oldListSource.servers.size());
            // chosen is null here only when neither a manual list nor an enabled parsed NEW_LIST
            // was picked.
            if (chosen == null) {
                if (enableNewList) {
                    // This replaces the NEW_LIST entry only when no parsed NEW_LIST was
                    // registered, since an enabled one would already be chosen. The "*" tag marks
                    // it as built from old-list data, and because its type is NEW_LIST it skips
                    // the overseas and unknown filtering in changeCurrentServerListSource2.
                    chosen = new ServerListSource(ServerListSource.SourceType.NEW_LIST, oldList, "*");
                    sourcesByType.put(ServerListSource.SourceType.NEW_LIST, chosen);
                    Logger2.info(TAG, "initServerListSource(), NEW_LIST* init & selected! size:" + chosen.servers.size());
                } else {
                    Logger2.info(TAG, "initServerListSource(), OLD_LIST selected!");
                    chosen = oldListSource;
                }
            } else {
                Logger2.warn(TAG, "initServerListSource(), OLD_LIST not selected! " + chosen.type + " already selected!");
            }
        } else {
            Logger2.warn(TAG, "initServerListSource(), OLD_LIST size=0 init failed!");
        }

        // Making the source current also clears the filter cache and resets all tokens.
        changeCurrentServerListSource2(chosen);

    }

    /**
     * Every manual entry gets the typeName "[dx_p]" when isFee is set and "[dx_f]" otherwise, plus
     * the given lvs, so these entries match DIAN_XIN in Subscriber's table for the ISP preference
     * in selectRandomServer.
     */
    private List<ServerInfo> buildManualServers(String server, ManualServerListConfig.ManualServerInfo[] manualServerInfoList) {
        List<ServerInfo> ret = new ArrayList<ServerInfo>();
        for (ManualServerListConfig.ManualServerInfo info : manualServerInfoList) {
            ret.add(new ServerInfo(info.host, info.port, info.isFee ? "[dx_p]" : "[dx_f]", server));
        }
        return ret;
    }

    /**
     * The tag only labels the exception message; a null or empty filter result throws.
     */
    private List<ServerInfo> filterServers(String tag, ServerFilter filter, List<ServerInfo> sourceList) {
        List<ServerInfo> linuxFeeServerInfoList = filter.filter(sourceList);
        if (linuxFeeServerInfoList == null || linuxFeeServerInfoList.size() == 0) {
            throw new RuntimeException(tag + " server config in package is incorrect!");
        }
        return linuxFeeServerInfoList;
    }

    /**
     * Replaces any registered source of the same type, then reruns the priority choice, so
     * updating a lower-priority source changes nothing while a higher one stays eligible.
     */
    public synchronized void updateServerListSource2(ServerListSource serverListSource) {
        Logger2.info(TAG, "updateServerListSource()-> sourceType:" + serverListSource.type + ", size:" +
                serverListSource.servers.size());
        sourcesByType.put(serverListSource.type, serverListSource);
        syncServerListSource2();
    }


    /**
     * Priority is a non-empty MANUAL_LIST, then a non-empty NEW_LIST while new lists are enabled,
     * then OLD_LIST. Each branch returns early when the winner is already current by identity, so
     * tokens are reset only on a real change.
     */
    public synchronized void syncServerListSource2() {

        ServerListSource manualList = sourcesByType.get(ServerListSource.SourceType.MANUAL_LIST);
        if (manualList == null || manualList.servers == null || manualList.servers.size() <= 0) {
            Logger2.info(TAG, "syncServerListSource(), MANUAL_LIST skipped!(empty): " + manualList);

            // now let's see NEW_LIST
            boolean enableNewList = SocketHitchReporter.isNewListEnabled();
            ServerListSource newList = sourcesByType.get(ServerListSource.SourceType.NEW_LIST);
            if (newList != null && newList.servers != null && newList.servers.size() > 0) {
                if (enableNewList) {
                    if (currentSource != null && currentSource == newList) {
                        Logger2.info(TAG, "syncServerListSource(), not changed! same NEW_LIST!");
                        return;
                    }
                    Logger2.info(TAG, "syncServerListSource(), NEW_LIST updated ");
                    changeCurrentServerListSource2(newList);
                    return;
                } else {
                    Logger2.info(TAG, "syncServerListSource(), NEW_LIST skipped!(disabled):" + newList);
                }
            } else {
                Logger2.info(TAG, "syncServerListSource(), NEW_LIST skipped!(empty): " + newList);
            }

            // now let's go for the OLD_LIST

            ServerListSource oldList = sourcesByType.get(ServerListSource.SourceType.OLD_LIST);
            // Without a registered non-empty OLD_LIST, a replacement is built from the stored
            // config, falling back to the packaged one; it is not put into sourcesByType.
            if (oldList == null || oldList.servers == null || oldList.servers.size() == 0) {
                Logger2.info(TAG, "syncServerListSource(), OLD_LIST is empty! using backup-default OLD_LIST! " + oldList);

                // we have no OLD_LIST, let's fix it first!
                ServerListParser oldListParser =
                        ServerListParser.fromIniData(ServerListConfig.serverListIniData.get());

                List<ServerInfo> serverInfos = oldListParser.getServers();
                if (serverInfos == null || serverInfos.size() == 0) {
                    // give up, using the source from package
                    oldListParser =
                            ServerListParser.fromIniData(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
                    serverInfos = oldListParser.getServers();
                    Logger2.warn(TAG, "syncServerListSource(), backup-default OLD_LIST is empty! using list in package! size: " +
                            serverInfos.size());
                }
                // With new lists enabled the replacement is typed NEW_LIST with tag "*", matching
                // initServerListSources, so it keeps overseas and unknown entries.
                if (enableNewList) {
                    oldList = new ServerListSource(ServerListSource.SourceType.NEW_LIST, serverInfos, "*");
                } else {
                    oldList = new ServerListSource(ServerListSource.SourceType.OLD_LIST, serverInfos);
                }
            }
            // When the replacement was just built, it is a new object and so never identical to
            // currentSource.
            if (currentSource != null && currentSource == oldList) {
                Logger2.info(TAG, "syncServerListSource(), not changed! same OLD_LIST!");
                return;
            }

            // no Manual-List, no New-List... so the OLD-List is chosen
            Logger2.info(TAG, "syncServerListSource(), from OLD_LIST,  " + oldList.type + oldList.tag + " updated!");
            changeCurrentServerListSource2(oldList);
        } else {
            // manual list matters now!
            if (currentSource != null && currentSource == manualList) {
                Logger2.info(TAG, "syncServerListSource(), not changed! same MANUAL_LIST!");
                return;
            }
            Logger2.info(TAG, "syncServerListSource(), MANUAL_LIST updated " + describeSourceChange(currentSource, manualList));
            changeCurrentServerListSource2(manualList);
        }

    }


    /**
     * Builds a log label such as "(OLD_LIST[12] -> MANUAL_LIST[3])". The from side also carries
     * its tag, so a starred source shows as "NEW_LIST*[12]", and a null side shows NONE.
     */
    private String describeSourceChange(ServerListSource from, ServerListSource to) {
        String fromS = "NONE";
        String toS = "NONE";
        if (from != null) {
            fromS = from.type + from.tag;
            if (from.servers != null) {
                fromS += "[" + from.servers.size() + "]";
            }
        }

        if (to != null) {
            toS = to.type + "";
            if (to.servers != null) {
                toS += "[" + to.servers.size() + "]";
            }
        }
        return "(" + fromS + " -> " + toS + ")";
    }

    /**
     * change current server list source
     *
     * @param source new Server List Source
     */
    private synchronized void changeCurrentServerListSource2(ServerListSource source) {
        Logger2.info(TAG, "changeCurrentServerListSource():" + describeSourceChange(currentSource, source));
        currentSource = source;
        List<ServerInfo> sourceServerList = source.servers;
        serversByFilter.clear();
        // Only OLD_LIST drops entries whose typeName marks an overseas or unknown network;
        // NEW_LIST and MANUAL_LIST keep them.
        if (source.type == ServerListSource.SourceType.OLD_LIST) {
            //老列表需要筛选掉海外和未知网络的服务器
            List<ServerInfo> serverInfos = new LinkedList<ServerInfo>();
            for (ServerInfo si : sourceServerList) {
                boolean isHaiWaiEntry = "[hw_f]".equals(si.typeName) || "[hw_p]".equals(si.typeName);
                boolean isUnknownEntry = "[wz_f]".equals(si.typeName) || "[wz_p]".equals(si.typeName);
                if (!isHaiWaiEntry && !isUnknownEntry) {
                    serverInfos.add(si);
                }
            }
            currentServers = new ArrayList<ServerInfo>(serverInfos);
        } else {
            currentServers = new ArrayList<ServerInfo>(sourceServerList);
        }
        refreshCurrentServers();

    }

    /**
     * 网络可能变化时标记需要刷新，下次获取token时重置现有token
     */
    public synchronized void onNetworkProviderChanged(String reason) {
        // Only sets the flag; existing sockets stay in use until the next getTokenForServerType
        // call resets them.
        refreshPending = true;

        Logger2.warn(TAG, "networkProviderMaybeChanged->true, reason=" + reason);
    }

    /**
     * currentServers的修改只能在本类内进行，返回副本
     */
    public synchronized List<ServerInfo> getCurrentServers() {
        return new ArrayList<ServerInfo>(currentServers);
    }

    /**
     * Not synchronized, so a caller may see the source from just before a concurrent change.
     */
    public ServerListSource getCurrentServerListSource() {
        return currentSource;
    }

    /*以下是Socket分配功能实现部分*/

    public synchronized void refreshCurrentServers() {
        // All four token types are reset and the pending flag is cleared, so a later lookup does
        // not reset them again.
        resetTokens(Nature.ServerType.LINUX, Nature.ServerType.WINDOWS, Nature.ServerType.HISTORY, Nature.ServerType.LINUX_SUPER_L2);
        refreshPending = false;
    }

    /**
     * reset一个或一组socket token，谨慎使用
     */
    public synchronized void resetTokens(Nature.ServerType... serverTypes) {
        // Null or empty varargs do nothing; a type whose token is still null is skipped.
        if (serverTypes == null || serverTypes.length == 0) {
            return;
        }
        SocketToken token = null;
        for (Nature.ServerType serverType : serverTypes) {
            switch (serverType) {
                case WINDOWS:
                    token = windowsToken;
                    break;
                case LINUX:
                    token = linuxToken;
                    break;
                case HISTORY:
                    token = historyToken;
                    break;
                case LINUX_SUPER_L2:
                    token = linuxSuperL2Token;
                    break;
                default:
                    break;
            }
            if (token != null) {
                token.reset();
            }
        }
    }

    /**
     * 获取ServerType对应的当前SocketToken，需要刷新时先重置所有token
     */
    public synchronized SocketToken getTokenForServerType(Nature.ServerType serverType) {
        // Returns the existing token without creating or connecting one, so it can be null before
        // the first getTokenForNature call for that type; a pending refresh resets all tokens
        // first.
        if (serverType == null) {
            return null;
        }
        SocketToken ret = null;

        //需要重新选定或重新分配Token
        if (refreshPending) {
            refreshCurrentServers();
        }

        switch (serverType) {
            case WINDOWS:
                ret = windowsToken;
                break;
            case LINUX:
                ret = linuxToken;
                break;
            case HISTORY:
                ret = historyToken;
                break;
            case LINUX_SUPER_L2://超级L2行情
                ret = linuxSuperL2Token;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Unlike getTokenForServerType, this may open a connection. A null nature or an unlisted
     * server type throws IllegalArgumentException, and connection failures pass out as
     * EmSocketConnectionException.
     */
    public SocketToken getTokenForNature(Nature nature) throws Exception {
        if (nature == null) {
            throw new IllegalArgumentException("invalid protocol nature !(null)");
        }

        SocketToken ret;
        // One thread at a time picks and connects; a lock of its own, so the connect does not
        // block the manager's other methods.
        synchronized (tokenLock) {
            switch (nature.serverType()) {
                case WINDOWS:
                    ret = selectWindowsToken();
                    break;
                case LINUX:
                    // 需要根据收费权限来选择服务器
                    ret = selectLinuxToken();
                    break;
                case HISTORY:
                    ret = selectHistoryToken();
                    break;
                case LINUX_SUPER_L2:
                    ret = selectLinuxSuperL2Token();
                    break;
                default:
                    throw new IllegalArgumentException("invalid protocol serverType!");
            }
        }

        return ret;
    }


    /**
     * In local test mode a configured host is used as an lvs2 fee server tagged "[yd_p]". A new
     * connection is made whenever the current token is invalid or points elsewhere, and that path
     * sets no login handler and does not attach to SocketManager.
     */
    private SocketToken selectLinuxToken() throws Exception {
        SocketToken ret;
        if(LocalPermissionTestModeConfig.isLocalTestModeOn.get()){
            LocalPermissionTestModeConfig.Server hackServer = LocalPermissionTestModeConfig.hackLinuxFeeServer.get();
            ServerInfo chosenServerInfo = new ServerInfo(hackServer.host, hackServer.port, "[yd_p]", "lvs2");
            Logger2.warn(TAG, "isLocalTestModeOn=true, test server will be selected: " + chosenServerInfo);

            if (linuxToken == null || !linuxToken.isValid() || !linuxToken.getServerInfo().equals(chosenServerInfo)) {
                // a new token is requested if the chosen server is not the server we are already connected to
                ret = new SocketToken(chosenServerInfo, createSocket(chosenServerInfo));
                linuxToken = ret;
            } else {
                ret = linuxToken;
            }
        } else {
            // Outside test mode a valid token is always reused, whatever the fee requirement is
            // now.
            if (linuxToken != null && linuxToken.isValid()) {
                ret = linuxToken;
            } else {
                // Both lists come from the current source through the cache; only the one matching
                // SocketManager.needFeeServer is used. When it is empty, the packaged default
                // group of the same kind is picked instead. No previous server is passed, so only
                // reported bad servers are avoided.
                List<ServerInfo> feeServers = getServersForFilter(linuxFeeServerFilter);
                List<ServerInfo> freeServers = getServersForFilter(linuxFreeServerFilter);
                ServerInfo chosenServerInfo = null;
                boolean needFeeServer = SocketManager.needFeeServer();
                if (needFeeServer) {
                    chosenServerInfo = feeServers.isEmpty() ? null : pickServer(null, feeServers);
                    Logger2.info(TAG, "[EmPermissionManager]selectSocketTokenForLinux():[needFeeServer]=true, random serverChosen=" + chosenServerInfo);
                } else {
                    chosenServerInfo = freeServers.isEmpty() ? null : pickServer(null, freeServers);
                    Logger2.info(TAG, "[EmPermissionManager]selectSocketTokenForLinux():[needFeeServer]=false, random serverChosen=" + chosenServerInfo);
                }
                if (chosenServerInfo == null) {
                    if (needFeeServer) {
                        chosenServerInfo = pickServer(null, linuxFeeDefaults);
                        Logger2.warn(TAG, "[EmPermissionManager]selectSocketTokenForLinux(): [needFeeServer]=true, now using random default server =" + chosenServerInfo);
                    } else {
                        chosenServerInfo = pickServer(null, linuxFreeDefaults);
                        Logger2.warn(TAG, "[EmPermissionManager]selectSocketTokenForLinux(): [needFeeServer]=false, now using random default server =" + chosenServerInfo);

                    }
                }
                // If the connect throws, the exception leaves before linuxToken is assigned, so
                // the field keeps the old token.
                ret = new SocketToken(chosenServerInfo, createSocket(chosenServerInfo));
                // Only fee servers get the Linux login handler, but every new Linux token is
                // attached to SocketManager.
                if (chosenServerInfo.isFee()) {
                    ret.setLoginHandler(SocketManager.linuxLoginHandler);
                }
                SocketManager.attachLinuxToken(ret);
                Logger2.info(TAG, "[EmPermissionManager]selectSocketTokenForLinux(): finally the new socketToken=" + ret);
                linuxToken = ret;
            }
        }
        return ret;
    }

    private SocketToken selectWindowsToken() throws Exception {
        SocketToken ret = windowsToken;

        // The previous token, valid or not, is handed over so that an invalid one's server can be
        // avoided on the next pick; a failed connect leaves windowsToken unchanged.
        windowsToken = reuseOrCreateToken(ret, windowsServers, getServersForFilter(windowsServerFilter));
        return windowsToken;
    }


    private SocketToken selectHistoryToken() throws Exception {
        // Same reuse rule as Windows; a new history connection also triggers the P6999 device-ID
        // submission from onSocketCreated.
        historyToken = reuseOrCreateToken(historyToken, historyServers, getServersForFilter(historyServerFilter));
        return historyToken;
    }

    private SocketToken selectLinuxSuperL2Token() throws Exception {
        SocketToken ret = reuseOrCreateToken(linuxSuperL2Token, linuxSuperL2Servers, getServersForFilter(linuxSuperL2ServerFilter));

        //新的socket需要交给SocketManager做登录管理
        if (ret != linuxSuperL2Token) {
            ret.setLoginHandler(SocketManager.superL2LoginHandler);
            SocketManager.attachSuperL2Token(ret);
        }
        linuxSuperL2Token = ret;

        return ret;
    }

    /**
     * A null or invalid old token leads to a new connection, and its server, if any, is passed as
     * the one to avoid. Example: an invalid token on host A port 80, with eligible servers host
     * A:80 and host B:80, picks host B unless that one is reported bad.
     */
    private static SocketToken reuseOrCreateToken(SocketToken oldToken,
                                                  List<ServerInfo> defaultServers,
                                                  List<ServerInfo> eligibleServers) throws Exception {
        SocketToken ret;
        if (oldToken == null || !oldToken.isValid()) {
            // a new token is requested
            ServerInfo oldChosen = oldToken == null ? null : oldToken.getServerInfo();
            List<ServerInfo> prev = null;
            if (oldChosen != null) {
                prev = new ArrayList<ServerInfo>();
                prev.add(oldChosen);
            }

            ServerInfo chosenServerInfo = null;
            // eligibleServers is the filtered current list; when it is empty, the packaged
            // defaults are used, which loadDefaultServers keeps non-empty.
            if (eligibleServers.size() == 0) {
                // 没有就使用默认服务器
                chosenServerInfo = pickServer(prev, defaultServers);
            } else {
                // 至少有一个服务器是合适的
                chosenServerInfo = pickServer(prev, eligibleServers);
            }

            ret = new SocketToken(chosenServerInfo, createSocket(chosenServerInfo));
        } else {
            // reuse the token
            ret = oldToken;
        }

        return ret;
    }

    /**
     * The hint only supplies the lvs name used as the log tag, taken from the avoided server or
     * else the first eligible one, and "NONE" when neither exists.
     */
    private static ServerInfo pickServer(List<ServerInfo> prev, List<ServerInfo> eligibleServers) {
        ServerInfo hint = null;
        if (prev != null && prev.size() > 0) {
            hint = prev.get(0);
        }
        if (hint == null && eligibleServers != null && eligibleServers.size() > 0) {
            hint = eligibleServers.get(0);
        }

        return selectRandomServer(hint == null ? "NONE" : hint.lvs, prev, eligibleServers);
    }

    /**
     * 随机选择一个服务器，能够做到尽量避免选中相同的服务器。
     *
     * @param tag             来源标记
     * @param serversToAvoid  需要排除的服务器列表
     * @param sameTypeServers 筛选好的服务器，如果没有剩余的服务器，就用这个列表兜底
     */
    public static ServerInfo selectRandomServer(String tag, List<ServerInfo> serversToAvoid, List<ServerInfo> sameTypeServers) {

        // Servers that SocketHitchReporter reports as bad join the avoid list; a new list is made
        // when none was given, otherwise the caller's own list grows.
        List<ServerInfo> badServers = SocketHitchReporter.getBadServers();
        if (badServers != null && badServers.size() > 0) {
            // bad servers are those might not be able to connect at all
            if (serversToAvoid == null) {
                serversToAvoid = new LinkedList<ServerInfo>();
            }
            Logger2.info(TAG, "[" + tag + "]randomServerInfo(): bad servers found! size:" + badServers.size() +
                    "[" + serversToAvoid.size() + "+" + badServers.size() + "]");
            serversToAvoid.addAll(badServers);
        }

        List<ServerInfo> targetServers;
        // Avoidance compares host and port only, so the same address under another typeName or lvs
        // is still skipped; null entries and entries with a null host are dropped.
        if (serversToAvoid != null && serversToAvoid.size() > 0) {
            // compare by address and port.
            targetServers = new LinkedList<ServerInfo>();
            for (ServerInfo s : sameTypeServers) {
                if (s == null || s.host == null) {
                    continue;
                }
                boolean avoidThis = false;
                for (ServerInfo badServer : serversToAvoid) {
                    if (s.host.equals(badServer.host) && (s.port == badServer.port)) {
                        avoidThis = true;
                        break;
                    }
                }

                if (!avoidThis) {
                    targetServers.add(s);
                }
            }
        } else {
            // no need to avoid anything
            targetServers = sameTypeServers;
        }

        // The Wi-Fi state and phone subscriber are only logged; the choice below rests on the ISP
        // type from the stored new-list response.
        boolean wifiConnected = isWifiConnected();
        Subscriber currentSubscriber = Subscriber.getCurrentSubscriber();
        Logger2.info(TAG, "[" + tag + "]randomServerInfo():" +
                "isWifi:" + wifiConnected + ", get currentSubscriber=" + currentSubscriber + ", " +
                "[serverListSize]target:" + targetServers.size() + ", sameType:" + sameTypeServers.size() + ", " +
                "excluded:" + (serversToAvoid == null ? null : serversToAvoid.size()));
        ServerInfo ret;
        // With exactly one candidate, it is returned without any ISP check.
        if (targetServers.size() == 1) {
            // only one server is available now, return it any way
            ret = targetServers.get(0);
            Logger2.info(TAG, "[" + tag + "]randomServerInfo():only one target server selected! [" + ret + "]" +
                    "isWifi=" + wifiConnected + ", currentSubscriber=" + currentSubscriber);
        } else {
            // If avoidance removed every candidate, the full same-type list is used again, so a
            // bad or previous server can still be picked rather than none. sameTypeServers must be
            // non-empty, since nextInt(0) below throws IllegalArgumentException; the callers in
            // this class always pass a non-empty list.
            if (targetServers.size() == 0) {
                // no other servers available, fall back to sameTypeServers
                targetServers = sameTypeServers;
                Logger2.info(TAG, "[" + tag + "]randomServerInfo():target server list left nothing! " +
                        "Now using sameTypeServers: size: " + targetServers.size() +
                        ", isWifi=" + wifiConnected + ", currentSubscriber=" + currentSubscriber);
            }
            List<ServerInfo> eligibleServers = targetServers.size() == 0 ? sameTypeServers : targetServers;
            //can we find the ISP type of user's network?
            Subscriber subscriber = Subscriber.UNKNOWN;
            PriorityServerListConfig.NewServerListResponse newServerListResponse =
                    PriorityServerListConfig.newServerListResponse.get();

            // A missing response or an unparsed ispType leaves subscriber UNKNOWN; UNKOWN and
            // JIAO_YU_WANG also map to UNKNOWN.
            ISPType ispType = null;
            if (newServerListResponse != null) {
                ispType = EnumParser.fromValue(ISPType.class, newServerListResponse.ispType);
                if (ispType != null) {
                    switch (ispType) {
                        case DIAN_XIN:
                            subscriber = Subscriber.DIAN_XIN;
                            break;
                        case LIAN_TONG:
                            subscriber = Subscriber.LIAN_TONG;
                            break;
                        case YI_DONG:
                            subscriber = Subscriber.YI_DONG;
                            break;
                        case TIE_TONG:
                            subscriber = Subscriber.TIE_TONG;
                            break;
                        case HAI_WAI:
                            subscriber = Subscriber.HAI_WAI;
                            break;
                        case UNKOWN:
                        case JIAO_YU_WANG:
                            //其余情况暂时不支持
                            subscriber = Subscriber.UNKNOWN;
                            break;
                        default:
                            break;
                    }
                }

            }

            Logger2.info(TAG, "[" + tag + "]randomServerInfo():" +
                    "last ISP:" + ispType + " | " +
                    "subscriber2502=" + subscriber + " | phoneSubscriber=" + currentSubscriber);

            // Preferred servers are those whose typeName resolves to the same Subscriber; for
            // example, ispType DIAN_XIN keeps the "[dx_p]" and "[dx_f]" entries. One preferred
            // server is chosen uniformly, and with none, any candidate is chosen uniformly.
            List<ServerInfo> preferred = new LinkedList<ServerInfo>();
            for (ServerInfo serverInfo : eligibleServers) {
                if (serverInfo == null) {
                    continue;
                }
                Subscriber networkSubscriber = Subscriber.getNetworkSubscriber(serverInfo.typeName);
                if (networkSubscriber == subscriber) {
                    preferred.add(serverInfo);
                }
            }

            if (preferred.size() > 0) {
                ret = preferred.get(random.nextInt(preferred.size()));
                Logger2.info(TAG, "[" + tag + "]randomServerInfo():preferred server selected! [" + ret + "]" +
                        "isWifi=" + wifiConnected + ", currentSubscriber=" + subscriber);
            } else {
                ret = eligibleServers.get(random.nextInt(eligibleServers.size()));
                Logger2.info(TAG, "[" + tag + "]randomServerInfo():nonPreferred server selected! [" + ret + "]" +
                        "isWifi=" + wifiConnected + ", currentSubscriber=" + subscriber);
            }
        }
        return ret;
    }


    /**
     * Opens a blocking TCP connection with keep-alive on, a 15000 ms read timeout and a 10000 ms
     * connect timeout. Only a failing connect is wrapped in EmSocketConnectionException naming the
     * server; errors from the option setters pass out as plain IOException. onSocketCreated runs
     * after connecting and before the caller wraps the socket in a token.
     */
    private static Socket createSocket(ServerInfo serverInfo) throws IOException {
        String connectIP = serverInfo.host;
        short connectPort = serverInfo.port;
        Socket ret;

        ret = new Socket();
        ret.setKeepAlive(true);//保持长连接
        ret.setSoTimeout(15000);
        try {
            ret.connect(new InetSocketAddress(connectIP, connectPort), 10000);
        } catch (Exception e) {
            throw new EmSocketConnectionException(serverInfo, e);
        }

        Logger2.info(TAG, "new socket created! [" + connectIP + ":" + connectPort + "]");

        onSocketCreated(serverInfo);
        return ret;
    }


    /**
     * Carries the server whose connect failed, so a catcher can report it; the original exception
     * is kept as the cause.
     */
    public static class EmSocketConnectionException extends IOException {

        public final ServerInfo badServerHint;

        public EmSocketConnectionException(ServerInfo serverInfo, Throwable cause) {
            super(cause);
            badServerHint = serverInfo;
        }
    }

    /**
     * called when new socket is ready to serve
     */
    private static void onSocketCreated(final ServerInfo serverInfo) {

        // Dispatches by lvs. History connections only submit the device ID. Windows logs the
        // server IP through P5526, and Linux logs through P5043 and, for fee servers, notifies
        // SocketManager. Every type except history then sends a hitch report on a new thread, off
        // the calling thread that holds tokenLock.
        if ("lvs4".equals(serverInfo.lvs)) {
            submitDeviceInfoForHistory();
        } else {
            if ("lvs1".equals(serverInfo.lvs)) {
                logWindowsServerIp(serverInfo);
            } else if ("lvs2".equals(serverInfo.lvs)) {
                logLinuxServerIp(serverInfo);
                //收费服务器需通知SocketManager
                if (serverInfo.isFee()) {
                    SocketManager.onFeeServerConnected(serverInfo);
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocketHitchReporter.report("new socket created! [" + serverInfo + "]");
                }
            }).start();
        }

    }


    /**
     * Sends the device ID as a P6999 job; the IP string in the reply is only logged.
     */
    private static void submitDeviceInfoForHistory() {
        DataMap requestData = new DataMap();
        String deviceId = DeviceIdentifier.getDeviceId(AppContext.getContext());
        requestData.put(DeviceInfoRequest.DEVICE_ID, deviceId);
        Logger2.info(TAG, "submitDeviceInfoForHistory deviceId=" + deviceId);
        SocketJobBuilder.create(new DeviceInfoRequest(), "submitDeviceInfoForHistory-P6999")
                .setRequestParam(requestData)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResponse();
                        if (result != null) {
                            Logger2.info(TAG, "submitDeviceInfoForHistory returned! ipString=" + (String) result.get(DeviceInfoRequest.IP_STRING));
                        }
                    }
                })
                .build().start();
    }

    /**
     * The P5526 request carries no parameters; the server IP in the reply is paired with the
     * ServerInfo of the new connection and kept in windowsIpLog.
     */
    private static void logWindowsServerIp(final ServerInfo serverInfo) {
        DataMap requestData = new DataMap();
        Logger2.info(TAG, "logServerIPForWindows() P5526");
        SocketJobBuilder.create(new WindowsServerIpRequest(), "logServerIPForWindows-P5526")
                .setRequestParam(requestData)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResponse();
                        if (result != null) {
                            String serverIP = result.get(WindowsServerIpRequest.SERVER_IP);

                            windowsIpLog.append2(serverIP + " --> " + serverInfo);
                            Logger2.info(TAG, "logServerIPForWindows-P5526 returned! $serverIP=" + serverIP);
                            Logger2.info(TAG, "logServerIPForWindows-P5526! queue --->\n" + windowsIpLog.dump() + "------");
                        }
                    }
                })
                .build().start();
    }

    private static void logLinuxServerIp(final ServerInfo serverInfo) {
        DataMap requestData = new DataMap();

        Logger2.info(TAG, "logServerIPForLinux() P5043");
        SocketJobBuilder.create(new LinuxServerIpRequest(), "logServerIPForLinux-P5043")
                .setRequestParam(requestData)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getResponse();
                        if (result != null) {
                            // Both IPs arrive as raw bytes and are turned into dotted text by
                            // ipBytesToString.
                            byte[] clientIP = result.get(LinuxServerIpRequest.CLIENT_IP);
                            byte[] serverIP = result.get(LinuxServerIpRequest.SERVER_IP);
                            String record = "clientIP=" + ipBytesToString(clientIP) + ", " +
                                    "serverIP=" + ipBytesToString(serverIP) + " --> " + serverInfo;

                            linuxIpLog.append2(record);

                            Logger2.info(TAG, "logServerIPForLinux-P5043 returned!" + record);
                            Logger2.info(TAG, "logServerIPForLinux-P5043! queue --->\n" + linuxIpLog.dump() + "------");
                        }
                    }
                })
                .build().start();
    }

    public static String ipBytesToString(byte[] ipBytes) {
        if (ipBytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(16);
        for (byte b : ipBytes) {
            sb.append(0xFF & b).append(".");
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        } else {
            sb.append("[ipBytes.length=0]");
        }
        return sb.toString();
    }

    /**
     * Filters currentServers once per filter and caches an unmodifiable view until the source
     * changes; the method is synchronized so the cache and currentServers are read together.
     */
    public synchronized List<ServerInfo> getServersForFilter(ServerFilter serverFilter) {
        List<ServerInfo> ret = serversByFilter.get(serverFilter);
        if (ret == null) {
            ret = serverFilter.filter(currentServers);
            serversByFilter.put(serverFilter, Collections.unmodifiableList(ret));
        }
        return ret;
    }


    /**
     * WIFI是否已开启
     *
     * @return 是true，否false
     */
    public static boolean isWifiConnected() {

        // True only when Wi-Fi is enabled and its state reads WIFI_STATE_ENABLED; any exception,
        // such as a missing context, gives false.
        boolean connected = false;
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled() && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                return true;
            }
        } catch (Exception ignore) {
            // ignore
        }
        return connected;
    }

    /**
     * Push counts as disabled when any of four conditions holds: the user switch is off, the
     * stored preference under localDisableKey is true, the server switch is off, or NsmManager
     * reports server push off.
     */
    public static class SocketSwitches {
        /**
         * Both flags live only in memory and start as false, so push is not disabled by them until
         * a setter runs.
         */
        private static boolean userDisabled = false;
        private static boolean serverDisabled = false;
        public static String localDisableKey = "local_disable_push_android";

        public static void setServerEnabled(boolean enabled) {
            SocketSwitches.serverDisabled = !enabled;
        }

        public static boolean isServerEnabled() {
            return !serverDisabled && NsmManager.isServerPushEnabled();
        }

        public static void setUserEnabled(boolean enabled) {
            SocketSwitches.userDisabled = !enabled;
        }

        public static boolean isPushDisabled() {
            boolean disabledLocally =
                    PrefUtil.getBoolean(localDisableKey, false);
            return userDisabled || disabledLocally || !isServerEnabled();
        }
    }

    public static class IpLogQueue {

        /**
         * A ring buffer of six slots: writeIndex points at the slot the next append overwrites, so
         * from the seventh append on, the oldest entry is replaced.
         */
        private static final int LOG_CAPACITY = 6;

        private int writeIndex = 0;
        private String[] elements = new String[LOG_CAPACITY];
        private StringBuilder sb = new StringBuilder(512);
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        /**
         * Null or empty text is ignored, and each entry gets a millisecond timestamp prefix; the
         * shared SimpleDateFormat is used only inside this synchronized method.
         */
        synchronized void append2(String bytes) {
            if (bytes == null || bytes.length() == 0) {
                return;
            }
            elements[writeIndex] = "[" + format.format(new Date()) + "] " + bytes;
            writeIndex = (writeIndex + 1) % LOG_CAPACITY;
        }

        // newest first
        public synchronized String dump() {
            sb.setLength(0);
            // Walks backwards from the slot before writeIndex. Example: after seven appends
            // writeIndex is 1, so offset is 0 and the order is slots 0, 5, 4, 3, 2, 1, newest to
            // oldest; empty slots are skipped, and the StringBuilder is reused under the lock.
            int offset = (writeIndex + LOG_CAPACITY - 1) % LOG_CAPACITY;
            int index;
            for (int i = 0; i < LOG_CAPACITY; i++) {
                index = (offset + LOG_CAPACITY - i) % LOG_CAPACITY;
                if (elements[index] != null) {
                    sb.append(elements[index]).append("\n");
                }
            }
            return sb.toString();
        }
    }


    /**
     * Holds a source type, its server list and a display tag: "*" for a NEW_LIST built from
     * old-list data, "" otherwise. The list is held as given, and sources are compared by identity
     * in syncServerListSource2.
     */
    public static class ServerListSource {
        public final SourceType type;
        public final List<ServerInfo> servers;
        public final String tag;

        public enum SourceType {
            OLD_LIST,
            NEW_LIST,
            MANUAL_LIST,
            UNKNOWN_LIST
        }

        public ServerListSource(SourceType type, List<ServerInfo> servers) {
            this(type, servers, "");
        }

        public ServerListSource(SourceType type, List<ServerInfo> servers, final String tag) {
            this.type = type;
            this.servers = servers;
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "[ServerListSource: " + type + "|" + tag + "| size:" +
                    (servers != null ? servers.size() : null) + "]";
        }
    }

    /**
     * 运营商
     */
    private enum Subscriber {
        /**
         * Each constant pairs a display name with the subscriber-ID prefixes matched by
         * getCurrentSubscriber and the server typeName tags matched by getNetworkSubscriber.
         */
        UNKNOWN("未知", new String[]{}, new String[]{"[wz_p]", "[wz_f]"}),
        HAI_WAI("海外", new String[]{}, new String[]{"[hw_p]", "[hw_f]"}),
        YI_DONG("中国移动", new String[]{"46000", "46002", "46004", "46007"}, new String[]{"[yd_p]", "[yd_f]"}),
        LIAN_TONG("中国联通", new String[]{"46001", "46006", "46009"}, new String[]{"[wt_p]", "[wt_f]"}),
        DIAN_XIN("中国电信", new String[]{"46003", "46005", "46011"}, new String[]{"[dx_p]", "[dx_f]"}),
        TIE_TONG("中国铁通", new String[]{"46020"}, new String[]{}),
        TIE_TONfG("中国铁通", new String[]{"46020"}, new String[]{}),
        ;

        final String name;
        final String[] idPrefixes;
        final String[] sectionsOfNetwork;

        Subscriber(String name, String[] idPrefixes, String[] sectionsOfNetwork) {
            this.name = name;
            this.idPrefixes = idPrefixes;
            this.sectionsOfNetwork = sectionsOfNetwork;
        }

        /**
         * telephonyManager is fetched lazily on first use; cache is one map used by both lookups,
         * keyed by the looked-up string and never cleared.
         */
        static TelephonyManager telephonyManager;
        static Hashtable<String, Subscriber> cache = new Hashtable<String, Subscriber>();

        /**
         * The result for a subscriber ID is cached, UNKNOWN included; if getSubscriberId throws,
         * for example when phone-state permission is missing, the ID stays "" and UNKNOWN is
         * cached under it.
         */
        static Subscriber getCurrentSubscriber() {
            String id = "";
            Subscriber ret = null;
            try {
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                }
                id = telephonyManager.getSubscriberId();
                if (id == null) {
                    id = "";
                }
                ret = cache.get(id);
                if (ret != null) {
                    return ret;
                }
                for (Subscriber subscriber : Subscriber.values()) {
                    for (String prefix : subscriber.idPrefixes) {
                        if (id.startsWith(prefix)) {
                            ret = subscriber;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // catch android.permission.READ_PHONE_STATE
            }
            if (ret == null) {
                ret = UNKNOWN;
            }
            // 缓存结果
            cache.put(id, ret);
            return ret;
        }

        /**
         * Maps a server typeName to a constant that lists a tag starting with that name; a null
         * name is treated as "", and the result, UNKNOWN included, is cached.
         */
        static Subscriber getNetworkSubscriber(String networkSubscriber) {
            Subscriber ret = null;
            if (networkSubscriber == null) {
                networkSubscriber = "";
            }
            try {
                ret = cache.get(networkSubscriber);
                if (ret != null) {
                    return ret;
                }
                for (Subscriber subscriber : Subscriber.values()) {
                    for (String network : subscriber.sectionsOfNetwork) {
                        if (network.startsWith(networkSubscriber)) {
                            ret = subscriber;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
            }
            if (ret == null) {
                ret = UNKNOWN;
            }
            cache.put(networkSubscriber, ret);
            return ret;
        }

    }

}
