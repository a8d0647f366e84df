/*
 * Encodes a request DataMap with its codec plus a FrameProtocol frame and writes it to the socket
 * token that EmSocketManager picks for the request's nature. It opens a session on that token for
 * the reply, which SocketResponseJob later reads through getSession and getToken. The constructor
 * fixes the push type: PushProtocol codecs take it from the parameters or from the push switch,
 * and all other codecs are plain REQUEST. Two static maps keyed by protocol id link push requests:
 * pushStartIds holds the newest push start id so older push requests cancel themselves, and
 * lastSentMarks holds the start id and token id of the last push written, which a PUSH_CANCEL
 * request must match before it is sent.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.SocketContext;
import com.elveza.android.lib.net.socket.Converter;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketHitchReporter;
import com.elveza.android.sdk.net.socket.protocol.NatureResolver;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.SocketSession;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.HexUtil;
import com.elveza.android.util.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * socket 请求任务
 */
public class SocketRequestJob extends Job {

    private static final String TAG = "EmSocketRequestJob";

    /**
     * SocketResponseJob结果中的KEY 请求协议
     */
    public static final DataKey<Converter<DataMap, byte[]>> requestProtocol = DataKey.of("$requestProtocol");
    /**
     * SocketResponseJob结果中的KEY 请求参数
     */
    public static final DataKey<DataMap> requestParam = DataKey.of("$requestParam");

    /**
     * SocketResponseJob结果中的KEY 服务器信息
     */
    public static final DataKey<ServerInfo> serverInfo = DataKey.of("$serverInfo");

    /**
     * Start id and token id of a push request at the moment its bytes were written; a cancel for
     * that protocol goes out only if both still match.
     */
    static class LastSent {
        private final long startId;
        private final long token;

        private LastSent(long startId, long token) {
            this.startId = startId;
            this.token = token;
        }
    }

    /**
     * 自动执行的推送类请求的最新startId
     */
    private static final ConcurrentHashMap<Short, Long> pushStartIds = new ConcurrentHashMap<Short, Long>();
    /**
     * 推送类请求在最后发送到socket上的标记
     */
    private static final ConcurrentHashMap<Short, LastSent> lastSentMarks = new ConcurrentHashMap<Short, LastSent>();

    /**
     * key 要取消的推送类请求的startId
     */
    public static final DataKey<Long> pushCancelTargetKey = DataKey.of("pushRequestJobStartIdToCancel");

    /**
     * 任务标记
     */
    private final String jobTag;
    /**
     * 任务编码器
     */
    private final Converter<DataMap, byte[]> codec;
    /**
     * 打包编码器 用来打业务号包
     */
    private final Converter<DataMap, byte[]> packCodec;
    /**
     * 本次请求参数副本
     */
    private final DataMap paramCopy;
    /**
     * 本次请求参数
     */
    private final DataMap originalParam;
    /**
     * 本次请求性质
     */
    private final Nature nature;
    /**
     * 本次请求推送类型
     */
    private final PushType pushType;
    /**
     * 类型
     */
    private final String typeName;
    /**
     * 日志标记
     */
    private final String traceTag;
    /**
     * 请求参数代表文本
     */
    private String requestText;
    /**
     * 请求ID文本
     */
    private String requestId;
    /**
     * 尾巴
     */
    private String tail;
    /**
     * 当前请求的socket token
     */
    private SocketToken token;
    /**
     * 参数修改器
     */
    private ParamModifier paramModifier;
    /**
     * 业务号包 byte
     */
    private byte[] requestBytes;
    /**
     * token监听器
     */
    private TokenListener tokenListener;
    /**
     * 请求发送时间
     */
    private long sentTime;
    /**
     * 最后一次坏的token
     */
    private SocketToken lastBadToken;
    /**
     * 如果当前Job是有生命周期的
     */
    private List<LoopJob.Life> lives;
    /**
     * Set in onPrepare and appended to the "request sent" log line.
     */
    private String startIdTag;
    /**
     * Replaced on each successful send by the session opened on the chosen token.
     */
    private SocketSession session;

    /**
     * The nature, and from it the job tag, is resolved from the codec alone.
     */
    public SocketRequestJob(final Converter<DataMap, byte[]> codec, final DataMap param) {
        this(codec, param, NatureResolver.resolve(codec));
    }

    private SocketRequestJob(final Converter<DataMap, byte[]> codec, final DataMap param, final Nature nature) {
        this(codec, param, nature, NatureResolver.toTag(nature));
    }

    private SocketRequestJob(Converter<DataMap, byte[]> codec, DataMap param, Nature nature, String jobTag) {
        super("EmSocketRequestJob[" + jobTag + "]");
        this.nature = nature;
        this.jobTag = jobTag;
        this.codec = codec;
        // Encoding runs the codec on the map first, then FrameProtocol frames the bytes, with the
        // nature passed in the SocketContext.
        this.packCodec = codec.andThen(new FrameProtocol());
        // Control keys such as latency and push type are written only into the clone, so the
        // caller's map stays unchanged; that original map is what attachKeys puts into results.
        this.paramCopy = (DataMap) param.clone();
        this.originalParam = param;
        final String beforeName = "EmSocketRequestJob[" + nature.serverType() + "]";
        setChannel(beforeName);
        // Only PushProtocol codecs carry latency and push type. Every other codec is always a plain
        // REQUEST.
        if (codec instanceof PushProtocol) {
            PushType type;
            // A missing latency is filled with the default, so encoding always finds one for push
            // codecs.
            Integer latency = this.paramCopy.get(PushProtocol.KEY_LATENCY);
            if (latency == null) {
                //没有延迟目标的使用默认值
                this.paramCopy.put(PushProtocol.KEY_LATENCY, PushProtocol.Latency.defaultValue());
            }
            // An explicit push type in the parameters wins; otherwise the global push switch picks
            // REQUEST when pushes are disabled and PUSH_REQUEST when they are enabled.
            type = this.paramCopy.get(PushProtocol.KEY_PUSH_TYPE);
            if (type == null) {
                //没有类型的看推送开关
                if (EmSocketManager.SocketSwitches.isPushDisabled()) {
                    type = PushType.REQUEST;
                } else {
                    type = PushType.PUSH_REQUEST;
                }
            }
            // The resolved type is written back, so paramCopy always holds a push type for
            // PushProtocol codecs.
            this.paramCopy.put(PushProtocol.KEY_PUSH_TYPE, type);
            this.pushType = type;
            typeName = this.pushType.toString();
        } else {
            this.pushType = PushType.REQUEST;
            typeName = PushType.REQUEST.toString();
        }
        // Has the form "#<id>[<jobTag>]<type name>" and prefixes this job's log lines.
        traceTag = "#" + getId() + "[" + jobTag + "]" + typeName;
    }


    @Override
    protected final void onPrepare() {
        if (pushType == PushType.PUSH_REQUEST) {
            //推送包 记录其startId，其他包不记录。
            //对同一协议的请求 只有startId大的才会有效
            pushStartIds.put(nature.protocolId(), getStartId());
        }
        startIdTag = "[startId:" + getStartId() + "]";
    }

    @Override
    protected Job.State execute() {
        try {
            EmSocketManager em = EmSocketManager.getInstance();
            if (pushType == PushType.PUSH_REQUEST) {
                //推送包 检查startId和模块生命周期
                SocketToken tokenForServerType = em.getTokenForServerType(nature.serverType());
                Long lastPushed = pushStartIds.get(nature.protocolId());
                long myStartId = getStartId();
                // Example: push requests for one protocol prepared with start ids 7 and then 9
                // leave 9 in the map; job 7 sees 9 > 7 and cancels, while job 9 proceeds.
                if (lastPushed != null && lastPushed > myStartId) {
                    //此推送包已过期
                    String warn = "this push-request is out of date! " +
                            "[lastStart:" + lastPushed + ", my:" + myStartId + "]";
                    Logger2.info(TAG, warn + traceTag + "[" + (tokenForServerType != null ? tokenForServerType.getServerInfo() : null) + "]");
                    return Job.State.cancelled(warn);
                }
                if (isPushLifeOver()) {
                    //此推送所在的模块已结束 不再执行
                    String warn = "push job life is over! [in request] TagTrace:" + getDataHolder().getPath();
                    Logger2.info(TAG, warn + traceTag + "[" + (tokenForServerType != null ? tokenForServerType.getServerInfo() : null) + "]");
                    return Job.State.cancelled(warn);
                }
            }
            // A cancel is sent only if the last push for this protocol went out on the currently
            // valid token for this server type.
            if (pushType == PushType.PUSH_CANCEL) {
                //取消推送
                SocketToken tokenForServerType = em.getTokenForServerType(nature.serverType());
                boolean isTokenValid = tokenForServerType != null && tokenForServerType.isValid();
                LastSent lastSent = lastSentMarks.get(nature.protocolId());
                long startIdPushed = -1L;
                long lastToken = -1;
                if (lastSent != null) {
                    startIdPushed = lastSent.startId;
                    lastToken = lastSent.token;
                }
                // A cancel without a target uses -1.
                long targetStartId = paramCopy.getOrDefault(pushCancelTargetKey, -1L);
                // Example: the last push was sent with start id 9 on token 3. A cancel targeting 9
                // goes out only while the valid token still has id 3, and a target of 7 or a
                // reconnect to token 4 cancels it. A null or invalid token ends the condition at
                // its first part, before getTokenId is called.
                if (!isTokenValid || startIdPushed != targetStartId || lastToken != tokenForServerType.getTokenId()) {
                    //cancel包和pushed包必须发送在同一个tokenServer上面
                    String warn = "this cancel-request is out of date! " +
                            "isTokenValid=" + isTokenValid +
                            " [lastSent:" + startIdPushed + ", target:" + targetStartId + "]" +
                            "[lastSentToken:" + lastToken + "," + (tokenForServerType == null ? null : tokenForServerType.getTokenId()) + "]";
                    Logger2.info(TAG, traceTag + " " + warn + "[" + (tokenForServerType == null ? null : tokenForServerType.getServerInfo()) + "]");
                    return Job.State.cancelled(warn);
                }
            }
            // The token is chosen by nature here, while the push checks above look it up by server
            // type only.
            token = em.getTokenForNature(nature);
            final boolean valid_entrance = token.isValid();
            final boolean usable_entrance = token.canBeUsedBy(nature);
            // Both the token's validity and its fitness for this nature must hold before anything
            // is written; otherwise the job returns undone.
            if (valid_entrance && usable_entrance) {
                final OutputStream out = token.getSocket().getOutputStream();
                //构造包
                final SocketContext protocolKey = new SocketContext();
                //NATURE KEY
                protocolKey.put(FrameProtocol.NATURE, nature);
                ParamModifier modifier = paramModifier;
                byte[] bytes = requestBytes;
                // Bytes are encoded once and reused on later passes, but a set modifier forces
                // re-encoding on every pass.
                if (bytes == null || modifier != null) {
                    if (modifier != null) {
                        // The modifier works on a copy; the cancel target, push type and latency
                        // keys are removed from it before merging, so the values fixed in the
                        // constructor are kept.
                        DataMap p = copyParam();
                        modifier.modify(p);
                        //删除控制key
                        p.remove(pushCancelTargetKey);
                        p.remove(PushProtocol.KEY_PUSH_TYPE);
                        p.remove(PushProtocol.KEY_LATENCY);
                        paramCopy.putAll(p);
                        Logger2.debug(TAG, "request param modified! " + paramCopy);
                    }
                    // The STATUS value is read from the context after encoding and used as
                    // requestId in logs; the cached bytes and the hex text are refreshed at the
                    // same time.
                    bytes = packCodec.encode(protocolKey, paramCopy);
                    requestBytes = bytes;
                    requestText = HexUtil.toHexString(bytes);
                    tail = "";
                    requestId = "" + protocolKey.get(FrameProtocol.STATUS);
                }

                if (tokenListener != null) {
                    // The listener sees the chosen token before the session is opened and the
                    // bytes are written.
                    tokenListener.accept(token);
                }
                // The session is opened before the bytes go out: a reply that the unpack job reads
                // at once must find it, or the token takes it for an orphan and is dropped.
                session = token.openSession(this);
                //发送包
                out.write(bytes);
                // Records which push start id went out on which token, for later PUSH_CANCEL
                // checks.
                if (pushType == PushType.PUSH_REQUEST) {
                    //推送包 记录发送到socket上的标记
                    LastSent lastSent = new LastSent(getStartId(), token.getTokenId());
                    lastSentMarks.put(nature.protocolId(), lastSent);
                }
                Logger2.info(TAG, "request sent! [" + nature.serverType() +
                        "][" + nature.protocolId() + "]" +
                        typeName + requestId +
                        token.describe() + getDataHolder().getPath() + "[" + token.getServerInfo() + "]" + startIdTag + " [len:" + bytes.length + "]" + requestText + tail);
                // Set after the write and the log line; isTimeout and the response job's time cost
                // both measure from this value.
                sentTime = System.currentTimeMillis();
                return Job.State.successful();
            }
            String warn = "token not usable, undone! " +
                    "isValid=" + valid_entrance +
                    ", canBeUsedByMe=" + usable_entrance;
            // The warning is logged only when the unusable token differs from the last one, so
            // repeated undone passes on the same token log once.
            if (lastBadToken != token) {
                lastBadToken = token;
                Logger2.info(TAG, warn + ", " + traceTag + "[" + token.getServerInfo() + "]");
            }
            return Job.State.undone(warn);
        } catch (Exception e) {
            Logger2.error(TAG, traceTag + "request error! " + e.getMessage(), e);
            // IO and parse errors invalidate the token that was in use, if one had been obtained.
            if (e instanceof IOException || e instanceof ParseException) {
                if (token != null) {
                    //出错的token标记为无效
                    token.invalidate();
                    Logger2.warn(TAG, "[" + nature.serverType() + "](" + traceTag + ") invalidate current " +
                            "socket token! token server = " + token);
                }
                // This check sits inside the IO/parse branch, so it is reached only when the
                // connection exception is one of those types. A failed connection while the
                // network is up is reported and the server added as a bad server; with no network
                // only a debug line is written.
                if (e instanceof EmSocketManager.EmSocketConnectionException) {
                    //建立连接时发生错误
                    final ServerInfo badServer = ((EmSocketManager.EmSocketConnectionException) e).badServerHint;
                    if (NetworkUtil.isConnected()) {
                        //网络正常但无法建立连接 拉黑此服务器
                        SocketHitchReporter.report("EmSocketConnectionException[network is fine](" + badServer + ")");
                        Logger2.debug(TAG, traceTag + "bad server will be added! " + badServer);
                        SocketHitchReporter.addBadServer(ServerInfo.HitchType.NETWORK_HITCH, badServer);
                    } else {
                        Logger2.debug(TAG, traceTag + "EmSocketConnectionException[network not connected]" + badServer);
                    }
                }
            }
            return Job.State.failed("request error " + e).setError(e);
        }
    }

    public Converter<DataMap, byte[]> getCodec() {
        return codec;
    }

    /**
     * Returns a clone, so the caller may change it without touching paramCopy.
     */
    public DataMap copyParam() {
        return (DataMap) paramCopy.clone();
    }

    public DataMap getOriginalParam() {
        return originalParam;
    }

    public Nature getNature() {
        return nature;
    }

    public PushType getPushType() {
        return pushType;
    }

    /**
     * 此请求是否超时。一般用于判断连接有效性
     *
     * @return 是否超时
     */
    public boolean isTimeout() {
        // True once more than 15000 ms have passed since sentTime; before any send sentTime is 0,
        // so the difference is the whole clock value.
        return System.currentTimeMillis() - sentTime > 15000L;
    }

    /**
     * 获得发送的时间
     *
     * @return 发送该请求时的毫秒数
     */
    public long getSentTime() {
        return sentTime;
    }

    public String getTraceTag() {
        return traceTag;
    }

    /**
     * The data holder's path, used in log lines to show where the request came from.
     */
    public String getTraceDescription() {
        return getDataHolder().getPath();
    }

    public SocketToken getToken() {
        return token;
    }

    public SocketSession getSession() {
        return session;
    }

    /**
     * Once set, every execute re-encodes the request from a modified copy of the parameters.
     */
    public void setParamModifier(final ParamModifier paramModifier) {
        this.paramModifier = paramModifier;
    }

    public void setTokenListener(final TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setLives(List<LoopJob.Life> lives) {
        this.lives = lives;
    }

    /**
     * 推送结束
     */
    boolean isPushLifeOver() {
        if (lives == null || lives.size() == 0 || pushType != PushType.PUSH_REQUEST) {
            return false;
        }
        for (LoopJob.Life life : lives) {
            try {
                if (life.check(null) == LoopJob.Life.State.STATE_DEAD) {
                    Logger2.info(TAG, "push job life is over! life=" + life);
                    return true;
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return false;
    }

    /**
     * Receives a fresh copy of the parameters on each send attempt; its changes, apart from the
     * control keys, are merged back into paramCopy.
     */
    public interface ParamModifier {
        void modify(DataMap requestParam);
    }

    /**
     * Called with the chosen token on each pass where the token is valid and usable, before the
     * session opens.
     */
    public interface TokenListener {
        void accept(SocketToken socketToken);
    }
}
