/*
 * Splits a batch of request packets into up to three groups, sends each group as one combined
 * request, and merges the three replies into one PacketResponse. sendRequests resets the pending
 * map and stores an empty placeholder for each group that has no request, so that group counts as
 * already received. It also records whether replies must be delivered together. Callers then hand
 * each reply to addResponse, which returns a merged result only once all three slots are filled,
 * or to addResponseNow, which returns a partial merge on every reply unless the send asked for
 * joint delivery.
 */
package com.elveza.android.network.http;

import app.config.AppConfig2;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.util.helper.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送多组请求,合并回包数据.
 * 使用须知:
 * 如果是用于每页第一次展示数据时,最好用addResponse，这样所有的数据到达才更新ui.<br>
 * 如果用于其他地方,最好用addResponseNow,这样返回的任何数据都会更新ui,不用等待其他请求回来,这样看起来速度快.<br>
 */
public class CommResponseMerger {

    public CommResponseMerger() {
    }

    private LogFactory.Logger2 logger = LogFactory.getLogger("CommResps");


    /**
     * Keyed by the suffix from typeSuffix plus the TO_DEAL_TOGETHER marker. A reply whose code is
     * not 1, 2 or 3 lands under the empty-string key and never counts toward completion.
     */
    private Map<String, PacketResponse> pendingResponses = new HashMap<String, PacketResponse>();
    private PacketWriter[] packets;

    public PacketWriter[] getPackets() {
        return packets;
    }

    public void setPackets(PacketWriter[] packets) {
        this.packets = packets;
    }

    public boolean isAllReceived() {
        // Completion means all three group slots hold a non-null value, whether a real reply or a
        // placeholder from sendRequests.
        PacketResponse windows = pendingResponses.get(typeSuffix(2));
        PacketResponse history = pendingResponses.get(typeSuffix(3));
        PacketResponse linux = pendingResponses.get(typeSuffix(1));
        boolean allReceived = (windows != null && history != null && linux != null);
        return allReceived;
    }

    /**
     * 添加返回数据
     *
     * @return null代表还没集齐三组数据 非null代表已经集齐三组数据.由外部来更新页面.
     */
    public synchronized PacketResponse addResponse(ResponseHandler handler) {
        if (handler instanceof PacketResponse) {
            PacketResponse response = (PacketResponse) handler;
            // A second reply with the same code replaces the first, so duplicates cannot complete
            // the set early.
            pendingResponses.put(typeSuffix(response.getCode()), response);
            if (isAllReceived()) {
                PacketResponse windows = pendingResponses.get(typeSuffix(2));
                PacketResponse linux = pendingResponses.get(typeSuffix(1));
                PacketResponse history = pendingResponses.get(typeSuffix(3));
                PacketResponse merge = new PacketResponse();
                merge.merge(windows, linux, history);
                // Clearing also drops the TO_DEAL_TOGETHER marker, so a new round starts only with
                // another sendRequests call.
                pendingResponses.clear();
                return merge;
            }
        }
        return null;
    }

    /**
     * 添加返回数据并立即更新UI
     *
     * @return 合并后的数据,handler不是PacketResponse时为null
     */
    public synchronized PacketResponse addResponseNow(ResponseHandler handler) {
        if (handler instanceof PacketResponse) {
            // When the last send asked for joint delivery, the marker holds a non-null response
            // and this call falls back to waiting for all replies. The nested call takes the same
            // lock, which is fine because Java monitors are re-entrant.
            if (pendingResponses.get(TO_DEAL_TOGETHER) != null)
                return addResponse(handler);
            PacketResponse resp = (PacketResponse) handler;
            pendingResponses.put(typeSuffix(resp.getCode()), resp);
            // Groups not yet received are passed to merge as null, so each call yields whatever
            // has arrived so far.
            PacketResponse windows = pendingResponses.get(typeSuffix(2));
            PacketResponse linux = pendingResponses.get(typeSuffix(1));
            PacketResponse history = pendingResponses.get(typeSuffix(3));
            PacketResponse merge = new PacketResponse();
            merge.merge(windows, linux, history);
            if (isAllReceived()) {
                pendingResponses.clear();
            }
            return merge;
        }
        return null;
    }

    /**
     * 对整个包进行解析后分别发协议
     *
     * @param packets  请求包
     * @param listener 请求链接
     */
    public HashMap<String, Request2> sendGrouped(PacketWriter[] packets, HttpListener listener, boolean simulByHttp) {
        List<PacketWriter> windows_packetList = new ArrayList<PacketWriter>();
        List<PacketWriter> linux_packetList = new ArrayList<PacketWriter>();
        List<PacketWriter> history_packetList = new ArrayList<PacketWriter>();
        HashMap<String, Request2> requests = new HashMap<String, Request2>();
        if (packets != null) {
            setPackets(packets);
        }
        // A null packets array leaves the stored packets unchanged and groups nothing, and null
        // entries are skipped.
        for (PacketWriter packet : packets != null ? packets : new PacketWriter[0]) {
            if (packet == null) {
                continue;
            }
            byte page = packet.getType();
            int messageId = packet.getMessageId();
            // The packet's own type decides first. Only types other than 1, 2 or 3 fall back to
            // the message-id sets in AppConfig2, and anything unmatched goes to the windows group.
            if (page == 1) {
                linux_packetList.add(packet);
            } else if (page == 2) {
                windows_packetList.add(packet);
            } else if (page == 3) {
                history_packetList.add(packet);
            } else if (AppConfig2.primaryCodes.contains(messageId)) {
                linux_packetList.add(packet);
            } else if (AppConfig2.actionCodes6k.contains(messageId)) {
                history_packetList.add(packet);
            } else {
                windows_packetList.add(packet);
            }
        }
        int linux_packetsize = linux_packetList.size();
        CompositeRequest linux_Request = null;
        CompositeRequest windows_Request = null;
        CompositeRequest history_Request = null;
        if (linux_packetsize > 0) {
            linux_Request = new CompositeRequest(linux_packetList.toArray(new PacketWriter[0]), 0, true, true);
            // Keys in the returned map are the strings used here for each group, not the suffixes
            // used for pending replies.
            requests.put("2", linux_Request);
        }
        if (windows_packetList.size() > 0) {
            windows_Request = new CompositeRequest(
                    windows_packetList.toArray(new PacketWriter[0]), 0, true, true);
            requests.put("1", windows_Request);
        }
        if (history_packetList.size() > 0) {
            history_Request = new CompositeRequest(history_packetList.toArray(new PacketWriter[0]), 0, true, true);
            requests.put("3", history_Request);
        }
        sendRequests(windows_Request, linux_Request, history_Request, listener, simulByHttp);
        return requests;
    }

    public HashMap<String, Request2> sendGrouped(PacketWriter[] packets, HttpListener listener) {
        return sendGrouped(packets, listener, true);
    }

    public synchronized void sendRequests(Request2 windowsReq, Request2 linuxReq, Request2 historyReq, HttpListener listener, boolean simulByHttp) {
        // Clearing before any send stops replies from an earlier round from completing the new
        // one.
        pendingResponses.clear();
        // A group with no request gets an empty placeholder reply so isAllReceived can still
        // become true; if only a windows request is sent, just that one real reply is awaited.
        if (windowsReq == null) {
            PacketResponse resp = new PacketResponse();
            pendingResponses.put(typeSuffix(2), resp);
        } else {
            // listener must be non-null whenever any request is non-null, because its class name
            // is read for the log before sending.
            logger.info(listener.getClass().getSimpleName() + " send windows request in commresps module ===>>>" + windowsReq.getUrl() + ",hash code:" + windowsReq.hashCode());
            EmNetManager.getInstance().sendRequest(windowsReq, false, listener);
        }
        if (linuxReq == null) {
            PacketResponse resp = new PacketResponse();
            pendingResponses.put(typeSuffix(1), resp);
        } else {
            logger.info(listener.getClass().getSimpleName() + " send linux request in commresps module ===>>>" + linuxReq.getUrl() + ",hash code:" + linuxReq.hashCode());
            EmNetManager.getInstance().sendRequest(linuxReq, false, listener);
        }
        if (historyReq == null) {
            PacketResponse resp = new PacketResponse();
            pendingResponses.put(typeSuffix(3), resp);
        } else {
            logger.info(listener.getClass().getSimpleName() + " send history request in commresps module ===>>>" + historyReq.getUrl() + ",hash code:" + historyReq.hashCode());
            EmNetManager.getInstance().sendRequest(historyReq, false, listener);
        }
        // A non-null marker makes addResponseNow wait for all replies. Storing null makes get
        // return null, so addResponseNow merges on every reply.
        if (simulByHttp)
            pendingResponses.put(TO_DEAL_TOGETHER, new PacketResponse());
        else
            pendingResponses.put(TO_DEAL_TOGETHER, null);
    }

    public synchronized void sendRequests(Request2 windowsReq, Request2 linuxReq, Request2 historyReq, HttpListener listener) {
        sendRequests(windowsReq, linuxReq, historyReq, listener, true);
    }

    private static final String TO_DEAL_TOGETHER = "dealTogether";

    /**
     * Codes 2, 1 and 3 map to the windows, linux and history slots; any other code gives the empty
     * string.
     */
    private String typeSuffix(int type) {
        if (type == 2) {
            return "_windows";
        } else if (type == 1) {
            return "_linux";
        } else if (type == 3) {
            return "_history";
        }
        return "";
    }
}
