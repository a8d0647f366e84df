/*
 * Builds one framed socket request for a protocol's nature, writes it to the connection for that
 * nature, and decides first whether a push or cancel request is still current. The constructor
 * works on a clone of the caller's parameters. For a PushProtocol it fills in a push request id
 * and push type, and it chains the protocol with FrameProtocol for encoding. onPrepare stores each
 * PUSH_REQUEST's start id per nature id in a static map, and execute cancels a push request whose
 * start id is lower than the stored one. After a push request is written, its start id and token
 * id go into a second static map, and a later PUSH_CANCEL for that nature goes ahead only if both
 * values match. While the token is invalid or not usable by this nature, execute returns undone
 * instead of failing; the encoded bytes are cached for later runs unless a ParamModifier is set.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.HexUtil;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.ServerHitchRecorder;
import com.elveza.android.sdk.net.socket.protocol.NatureRegistry;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.SocketSession;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当一个请求要发送时，会创建一个{@link SocketRequestJob}，这个任务接管发送请求的逻辑。
 */
public class SocketRequestJob extends Job {
    /**
     * Used as the log tag and as the prefix of both the job name and the channel name.
     */
    public static final String REQUEST_TAG = "EmSocketRequestJob";

    /** Socket 请求协议 key. */
    public static final DataKey<Converter<DataRecord, byte[]>> PROTOCOL_KEY = DataKey.of("$requestProtocol");
    /** Socket 请求参数。 */
    public static final DataKey<DataRecord> PARAM_KEY = DataKey.of("$requestParam");
    /** Socket 请求目标通道, 值类型为 {@link ServerInfo}. */
    public static final DataKey<ServerInfo> SERVER_INFO_KEY = DataKey.of("$serverInfo");
    /** 记录每种 nature 最后一次 push 请求的 startId. */
    private static final ConcurrentHashMap<Short, Long> lastStartIds = new ConcurrentHashMap<Short, Long>();
    /** 记录每种 nature 最后一次已发送的 push 请求的 startId 与 token，用于校验取消请求. */
    private static final ConcurrentHashMap<Short, SentRecord> lastCancelSent = new ConcurrentHashMap<Short, SentRecord>();
    /** 取消 push 时指定要取消的 startId. */
    public static final DataKey<Long> PUSH_CANCEL_START_ID_KEY = DataKey.of("pushRequestJobStartIdToCancel");

    private final String natureName;
    private final Nature nature;
    private final String typeName;
    private final String description;
    private final Converter<DataRecord, byte[]> requestProtocol;
    private final Converter<DataRecord, byte[]> responseProtocol;
    private final DataRecord requestParam;
    private final DataRecord originalParam;
    private final PushType pushType;

    /**
     * Set by obtainToken in execute and stays null until then, which is why the catch block checks
     * it before invalidating.
     */
    private SocketToken serverConnection;
    private SocketSession session;

    /**
     * Stays 0 until a send succeeds, so isTimedOut reports true for a job that has never sent.
     */
    private long lastSendTime;
    /**
     * Cached encoded frame; later runs write it again without re-encoding, unless a ParamModifier
     * forces a fresh encode.
     */
    private byte[] requestBytes;
    private String paramDump;
    private String extraLog;
    private String requestCode;
    private String startIdTag;

    private List<LoopJob.Life> lifeList;

    private ParamModifier paramModifier;

    /**
     * Compared by reference only, so the "not usable" message is logged once per distinct token
     * and not on every undone run.
     */
    private com.elveza.android.sdk.net.socket.server.SocketToken lastUnusableToken;

    /**
     * Resolves the nature from the protocol through the registry, then the nature's registered
     * name, before reaching the full constructor.
     */
    public SocketRequestJob(Converter<DataRecord, byte[]> protocol, DataRecord param) {
        this(protocol, param, NatureRegistry.getNature(protocol));
    }

    private SocketRequestJob(Converter<DataRecord, byte[]> protocol, DataRecord param, Nature nature) {
        this(protocol, param, nature, NatureRegistry.getName(nature));
    }

    private SocketRequestJob(Converter<DataRecord, byte[]> protocol, DataRecord param, Nature nature,
            String channelName) {
        super(REQUEST_TAG + "[" + channelName + "]");
        this.nature = nature;
        this.natureName = channelName;
        this.requestProtocol = protocol;
        // Despite its name, execute uses this chain to encode the request: the param goes through
        // the protocol first, then through FrameProtocol.
        this.responseProtocol = protocol.andThen(new FrameProtocol());
        // Later changes (push id, push type, modifier merges) go to the clone only, while the
        // caller's record stays reachable through getOriginalParam.
        this.requestParam = (DataRecord) param.clone();
        this.originalParam = param;
        setChannel(REQUEST_TAG + "[" + nature.getServerType() + "]");

        if (protocol instanceof PushProtocol) {
            Integer requestId = requestParam.get(PushProtocol.pushRequestId);
            // An id supplied by the caller is kept; a new one is taken from the generator only
            // when the key is absent.
            if (requestId == null) {
                requestParam.put(PushProtocol.pushRequestId, Integer.valueOf(PushProtocol.RequestIdGenerator.next()));
            }
            PushType type = requestParam.get(PushProtocol.pushType);
            if (type == null) {
                type = EmSocketManager.Config.isPushDisabled() ? PushType.REQUEST : PushType.PUSH_REQUEST;
            }
            requestParam.put(PushProtocol.pushType, type);

            this.pushType = type;
            this.typeName = this.pushType.toString();
        } else {
            this.pushType = PushType.REQUEST;
            this.typeName = this.pushType.toString();
        }
        // Built as "#", the job id, the channel name in brackets, then the type text; it is used
        // as a prefix in most log lines.
        this.description = "#" + getId() + "[" + channelName + "]" + typeName;
    }

    @Override
    protected final void onPrepare() {
        // Only PUSH_REQUEST jobs record a start id. If jobs with start ids 10 and then 12 are
        // prepared for one nature id, the map holds 12, and when the job with 10 executes it is
        // cancelled because 12 > 10.
        if (pushType == PushType.PUSH_REQUEST) {
            lastStartIds.put(nature.getId(), getStartId());
        }
        startIdTag = "[startId:" + getStartId() + "]";
    }

    @Override
    protected State execute() {
        try {
            EmSocketManager emSocket = EmSocketManager.getInstance();

            if (pushType == PushType.PUSH_REQUEST) {
                SocketToken tokenNow = emSocket.getToken(nature.getServerType());
                Long lastStart = SocketRequestJob.lastStartIds.get(nature.getId());
                long myStart = getStartId();
                // The test is strictly greater, so a job whose start id equals the stored one
                // counts as the latest and goes on.
                if (lastStart != null && lastStart > myStart) {
                    String error = "this push-request is out of date!"
                            + " [lastStart:" + lastStart + ", my:" + myStart + "]";
                    Logger2.info(REQUEST_TAG, error
                                    + this.description
                                    + "[" + (tokenNow != null ? tokenNow.getServerInfo() : null) + "]"
                    );
                    return State.cancelled(error);
                }
                // A push request is also cancelled once any of its attached lives reports dead.
                if (isPushLifeOver()) {
                    String error = "push job life is over! [in request] TagTrace:" + getDataHolder().getTagTrace();
                    Logger2.info(REQUEST_TAG, error
                                    + this.description
                                    + "[" + (tokenNow != null ? tokenNow.getServerInfo() : null) + "]"
                    );
                    return State.cancelled(error);
                }
            }

            if (pushType == PushType.PUSH_CANCEL) {
                SocketToken tokenNow = emSocket.getToken(nature.getServerType());
                boolean isTokenValid = tokenNow != null && tokenNow.isValid();

                // With no recorded send, both the start id and the token id default to -1, and a
                // missing cancel target also defaults to -1.
                SentRecord lastCancel = lastCancelSent.get(nature.getId());
                long lastSent = lastCancel != null ? lastCancel.startId : -1;
                long lastSentToken = lastCancel != null ? lastCancel.tokenId : -1;
                long myStart = requestParam.getOrDefault(PUSH_CANCEL_START_ID_KEY, -1L);
                // When tokenNow is null, isTokenValid is false and the || stops before
                // tokenNow.getTokenId() is called. Example: a push sent with start id 12 on token
                // 3 can be cancelled with target 12 while token 3 is current; after the token
                // becomes 4 the cancel is dropped.
                if (!isTokenValid || lastSent != myStart
                        || lastSentToken != tokenNow.getTokenId() /* 如果 token 已经换了则认为是过期的 */) {

                    String error = "this cancel-request is out of date! isTokenValid=" + isTokenValid
                            + " [lastSent:" + lastSent + ", target:" + myStart + "]"
                            + "[lastSentToken:" + lastSentToken + "," + (tokenNow == null ? null : tokenNow.getTokenId()) + "]";
                    Logger2.info(REQUEST_TAG, this.description + " " + error
                                    + "[" + (tokenNow != null ? tokenNow.getServerInfo() : null) + "]"
                    );
                    return State.cancelled(error);
                }
            }

            serverConnection = emSocket.obtainToken(nature);
            boolean isTokenValid = serverConnection.isValid();
            boolean canBeUsedByCurrentJob = serverConnection.canBeUsedBy(nature);
            // Both conditions must hold; otherwise the job returns undone and nothing is written.
            if (!(isTokenValid && canBeUsedByCurrentJob)) {
                //undone - request pending..
                String undone = "token not usable, undone! isValid=" + isTokenValid
                        + ", canBeUsedByMe=" + canBeUsedByCurrentJob;
                if (lastUnusableToken != serverConnection) {
                    lastUnusableToken = serverConnection;
                    Logger2.info(REQUEST_TAG, undone + ", " + description + "["
                                    + serverConnection.getServerInfo() + "]"
                    );
                }
                return State.undone(undone);
            }

            //create request bytes
            Socket server = serverConnection.getSocket();
            OutputStream requestStream = server.getOutputStream();
            SocketContext sender = new SocketContext();
            sender.put(FrameProtocol.NATURE, nature);
            ParamModifier paramModifier = this.paramModifier;
            // Encoding happens on the first send and, whenever a modifier is set, again on every
            // send, so the modifier is applied on each run.
            if (requestBytes == null || paramModifier != null) {
                DataRecord param = requestParam;
                if (paramModifier != null) {
                    DataRecord modifyParam = copyParam();
                    paramModifier.modifyParam(modifyParam);
                    modifyParam.remove(PUSH_CANCEL_START_ID_KEY);
                    modifyParam.remove(PushProtocol.pushType);
                    modifyParam.remove(PushProtocol.pushRequestId);
                    requestParam.putAll(modifyParam);
                    param = requestParam;
                    Logger2.warn(REQUEST_TAG, "request param modified! " + this.requestParam);
                }
                requestBytes = responseProtocol.encode(sender, param);
                paramDump = HexUtil.toHexString(requestBytes);
                extraLog = "";
                // STATUS is read back from the context after encoding; if nothing set it, string
                // concatenation makes the code "null".
                requestCode = "" + sender.get(FrameProtocol.STATUS);
            }
            // The bytes are written before a session is opened, so an IOException here leaves
            // session unchanged.
            requestStream.write(requestBytes);

            session = serverConnection.openSession(this);

            // A send record is stored only after the write has succeeded, so a cancel can only
            // target a push that actually went out on that token.
            if (this.pushType == PushType.PUSH_REQUEST) {
                SentRecord sentRecord = new SentRecord(getStartId(), serverConnection.getTokenId());
                lastCancelSent.put(nature.getId(), sentRecord);
            }
            Logger2.info(REQUEST_TAG, "request sent! [" + nature.getServerType()
                            + "][" + nature.getId() + "]" + typeName + requestCode
                            + serverConnection.getLogInfo()+ getDataHolder().getTagTrace()
                            + "[" + serverConnection.getServerInfo() + "]" + startIdTag
                            + " [len:" + requestBytes.length + "]"
                            + paramDump + extraLog
            );
            // Set only on success; a failed or undone run leaves the earlier timestamp unchanged.
            lastSendTime = System.currentTimeMillis();
            return State.successful();
        } catch (Exception e) {
            Logger2.exception(REQUEST_TAG, description + "request error! " + e.getMessage(), e);
            // Only IO and parse errors invalidate the token; other exceptions just fail the job.
            if (e instanceof IOException || e instanceof ParseException) {
                if (serverConnection != null) {
                    serverConnection.invalidate();
                    Logger2.error(REQUEST_TAG, "[" + nature.getServerType() + "](" + description
                                    + ") invalidate current socket token! token server = " + serverConnection
                    );
                }
                // This check sits inside the IOException/ParseException branch, so it takes effect
                // only when the exception is also one of those types.
                if (e instanceof EmSocketManager.EmSocketConnectionException) {
                    ServerInfo badServerHint = ((EmSocketManager.EmSocketConnectionException) e).badServerHint;
                    // The hinted server is recorded as bad only while the network is connected, so
                    // a local outage does not mark servers bad; otherwise the hint is only logged.
                    if (NetworkUtil.isConnected()) {
                        //网络正常时，记录进不良服务器队列里去。
                        ServerHitchRecorder
                                .report("EmSocketConnectionException[network is fine](" + badServerHint + ")");
                        Logger2.warn(REQUEST_TAG, description
                                        + "bad server will be added! " + badServerHint
                        );
                        ServerHitchRecorder.addBadServer(ServerInfo.HitchType.NETWORK_HITCH, badServerHint);
                    } else {
                        Logger2.warn(REQUEST_TAG, description
                                        + "EmSocketConnectionException[network not connected]"
                                        + badServerHint
                        );
                    }
                }
            }
            // The exception is attached to the failed state as well as described in its message.
            return State.failed("request error " + e).setError(e);
        }
    }

    public Converter<DataRecord, byte[]> getRequestProtocol() {
        return requestProtocol;
    }

    public Converter<DataRecord, byte[]> getResponseProtocol() {
        return responseProtocol;
    }

    /**
     * 复制出一份请求参数供修改。
     */
    public DataRecord copyParam() {
        // The clone reflects the current requestParam, including push keys and any merges made by
        // a modifier.
        return (DataRecord) this.requestParam.clone();
    }

    public DataRecord getOriginalParam() {
        return originalParam;
    }

    public Nature getNature() {
        return nature;
    }

    public String getTypeName() {
        return typeName;
    }

    public PushType getPushType() {
        return pushType;
    }

    /**
     * True once more than 15000 ms have passed since the last successful send, e.g. sent at 1000
     * and checked at 16001.
     */
    public boolean isTimedOut() {
        return System.currentTimeMillis() - lastSendTime > 15000L;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    /**
     * Returns the nature name, the same name used in the job name.
     */
    public String getTag() {
        return natureName;
    }

    public String getDescription() {
        return description;
    }

    public String getTraceTag() {
        return getDataHolder().getTagTrace();
    }

    public SocketToken getServerConnection() {
        return serverConnection;
    }

    public SocketSession getSession() {
        return session;
    }

    public void setParamModifier(ParamModifier paramModifier) {
        this.paramModifier = paramModifier;
    }

    public void setLifeList(List<LoopJob.Life> lifeList) {
        this.lifeList = lifeList;
    }

    /**
     * Returns false when no lives are set. For PUSH_REQUEST it returns true at the first life
     * whose state is STATE_DEAD; a life that throws is skipped, so it neither ends nor keeps the
     * job alive.
     */
    boolean isPushLifeOver() {
        if (lifeList == null || lifeList.size() == 0) {
            return false;
        }
        if (pushType == this.pushType && pushType == PushType.PUSH_REQUEST) {
            for (LoopJob.Life life : lifeList) {
                try {
                    if (life.getState(null) == LoopJob.Life.State.STATE_DEAD) {
                        Logger2.info(REQUEST_TAG, "push job life is over! life=" + life);
                        return true;
                    }
                }catch (Exception e){
                    // ignored
                }

            }
        }
        return false;
    }

    /**
     * Callback that edits a copy of the request parameters before each encode; see execute for
     * which keys survive the merge.
     */
    public interface ParamModifier {
        public void modifyParam(DataRecord param);
    }

    /**
     * Start id and token id of the last push request written for a nature, checked by PUSH_CANCEL
     * in execute.
     */
    static class SentRecord {
        private final long startId;
        private final long tokenId;

        private SentRecord(long startId, long tokenId) {
            this.startId = startId;
            this.tokenId = tokenId;
        }
    }
}
