/*
 * Polls the reply side of one SocketRequestJob. Each execute checks that the request's token is
 * still valid, that a push request's lives are not over and that a sent request has not timed out.
 * It then takes at most one complete packet from the request's session, decodes it with the
 * request's codec and attaches the resulting DataMap as this job's result. Before reading, it
 * makes sure a SocketUnPackJob is running for the request's server type; that shared job reads
 * packets off the socket and dispatches them into sessions, which this job drains. The job stays
 * pending while the session is open, and ends when the session is closed and empty, or on error,
 * timeout or cancellation.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.frame.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.ServerPacket;
import com.elveza.android.sdk.net.socket.server.SocketSession;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * socket 应答任务
 */
public class SocketResponseJob extends Job {

    private static final String TAG = "EmSocketResponseJob";

    /**
     * 该任务的日志ID
     */
    private static final AtomicLong logIdCounter = new AtomicLong();

    /**
     * One SocketUnPackJob per server type, shared by every response job of that type; it is only
     * read and replaced inside the synchronized ensureUnpackJob.
     */
    private static Hashtable<Nature.ServerType, SocketUnPackJob> unpackJobs = new Hashtable<Nature.ServerType, SocketUnPackJob>();

    /**
     * 请求任务
     */
    private final SocketRequestJob requestJob;

    /**
     * The request must be non-null because every step of execute reads its token, session and
     * nature; the extra tag carries the server type, e.g. EmSocketResponseJob[LINUX].
     */
    public SocketResponseJob(final SocketRequestJob requestJob) {
        super("EmSocketResponseJob");
        if (requestJob == null) {
            throw new IllegalArgumentException("requestJob is null");
        }
        final String beforeName = "EmSocketResponseJob[" + requestJob.getNature().getServerType() + "]";
        addTag(beforeName);
        this.requestJob = requestJob;
    }

    @Override
    protected Job.State execute() {
        Job.State done;
        try {
            final SocketToken serverToken = requestJob.getToken();
            // A token invalidated elsewhere, by the unpack job on an IO or parse error or by the
            // timeout below, means the connection is gone, so the job fails instead of waiting on
            // a dead session.
            if (!serverToken.isValid()) {
                //连接已经断开 不再接收
                String warn = "token invalid, fail this response job! " + requestJob.getTraceTag() + ", " + serverToken;
                Logger2.info(TAG, warn);
                return Job.State.failed(warn);
            }

            // Reports cancelled rather than failed once any life of the push request is dead, so
            // no reply is delivered for a finished push.
            if (requestJob.getPushType() == PushType.PUSH_REQUEST && requestJob.isPushLifeOver()) {
                //推送包所在的模块已结束 不再接收应答
                String warn = "push job life is over! [in response] request job -->" +
                        requestJob.getTraceTag() + ", " + serverToken;
                Logger2.info(TAG, warn);
                return Job.State.cancelled("push job life is over! [in response] request job -->");
            }

            //处理接收
            final SocketSession session = requestJob.getSession();
            // A timeout counts only while the session is still STARTED, that is more than 15000 ms
            // after sentTime. Invalidating the token makes other response jobs holding it fail
            // their own token check. The thrown exception lands in the catch below, which attaches
            // an empty map and fails this job.
            if (requestJob.isTimeout() && session.getState() == SocketSession.State.STARTED) {
                serverToken.invalidate();
                Logger2.warn(TAG,
                        "[" + requestJob.getNature().getServerType() + "]request timeout! invalidate current " +
                                "socket token! " + serverToken);
                //超时了
                throw new Exception("" +
                        "request timeout! " + requestJob.getTraceTag() +
                        "invalidate current connection: " + serverToken);

            }

            final Nature.ServerType type = requestJob.getNature().getServerType();
            // Runs on every pass so that a stopped unpack job for this server type is replaced
            // before the session is checked; without a running unpack job no packet reaches the
            // session.
            SocketResponseJob.ensureUnpackJob(type);
            if (session.hasPacket()) {
                //收到完整的应答包
                float timeCost = (System.currentTimeMillis() - requestJob.getSentTime()) / 1000f;
                ServerPacket packet = session.nextPacket();
                // An error header is not decoded; only the protocol id and the header are
                // attached, and the job fails with them.
                if (packet.header.isError()) {
                    final DataMap dataMap = new DataMap();
                    dataMap.put(ProtocolKeys.KEY_PROTOCOL_ID, packet.protocolId);
                    dataMap.put(ProtocolKeys.KEY_HEAD, packet.header);
                    this.attachKeys(dataMap);
                    String warn = "server return error! check if request is bad. " +
                            "[" + type + "]" +
                            "[" + packet.protocolId + "]" +
                            packet.header +
                            "timeCost(" + timeCost + ")" +
                            "(#" + getJobId() + ")" +
                            "[len:" + packet.data.length + "]" +
                            getTagTrace().brief() + requestJob.getTraceDescription() + "[" + serverToken + "] request->" + requestJob.getTraceTag();
                    Logger2.info(TAG, warn);
                    return Job.State.failed(warn);
                }
                final DataMap dataMap;
                // A missing or empty body is not handed to the codec, so the result map then holds
                // only the protocol keys added below and the request keys from attachKeys.
                if (packet.body == null || packet.body.length <= 0) {
                    dataMap = new DataMap();
                } else {
                    dataMap = requestJob.getCodec().decode(packet.keys, packet.body);
                }
                dataMap.put(ProtocolKeys.KEY_PROTOCOL_ID, packet.protocolId);
                dataMap.put(ProtocolKeys.KEY_HEAD, packet.header);
                dataMap.put(ProtocolKeys.KEY_BODY, packet.body);
                this.attachKeys(dataMap);
                // The counter is static, so log ids rise across all response jobs in the process.
                final String logId = "[logId:" + logIdCounter.incrementAndGet() + "]";
                Logger2.info(TAG, logId +
                        "response received! " +
                        "[" + type + "]" +
                        "[" + packet.protocolId + "]" +
                        packet.header +
                        "timeCost(" + timeCost + ")" +
                        "(#" + getJobId() + ")" +
                        "[len:" + packet.data.length + "]" +
                        getTagTrace().brief() + requestJob.getTraceDescription() + "[" + serverToken + "] request->" + requestJob.getTraceTag());
                // An idle signal is posted after every push reply and after any reply to protocol
                // 5065.
                if (requestJob.getPushType() == PushType.PUSH_REQUEST || requestJob.getNature().getProtocolId() == 5065) {
                    //推送返回数据或5065返回 发送空闲信号
                    IdleSignal.post(this);
                }
            }
            // A push request is cancelled with an empty result as soon as its session closes, even
            // if packets are still queued. Other requests stay pending while packets remain, so a
            // later pass can read them; only a closed and drained session ends the job as done.
            if (session.getState() == SocketSession.State.CLOSED) {
                if (requestJob.getPushType() == PushType.PUSH_REQUEST) {
                    this.attachKeys(new DataMap());
                    return Job.State.cancelled();
                }
                if (session.hasPacket()) {
                    Logger2.info(TAG, "session over and receiving last responseData!");
                    done = Job.State.pending("response last receiving...");
                } else {
                    //请求任务结束了 返回任务自己也要结束
                    done = Job.State.done();
                }
            } else {
                done = Job.State.pending("response receiving...");
            }
        } catch (Exception e) {
            // Every failure, including the timeout thrown above, still attaches an empty map, so
            // the request keys reach the result before the job is failed.
            Logger2.error(TAG, "#" + getJobId() + " response error!" +
                    e.getMessage() +
                    ", " + getTagTrace().brief() + this.requestJob.getTraceDescription() +
                    "[" + this.requestJob.getToken() + "]" +
                    " request->" + this.requestJob.getTraceTag(), e);
            this.attachKeys(new DataMap());
            done = Job.State.failed("response error " + e);
        }
        return done;
    }

    @Override
    public void attachKeys(final DataMap msg) {
        if (msg != null) {
            msg.put(SocketRequestJob.requestParam, this.requestJob.getOriginalParam());
            msg.put(SocketRequestJob.requestProtocol, this.requestJob.getCodec());
            msg.put(SocketRequestJob.serverInfo, this.requestJob.getToken().getServerInfo());
        }
        super.attachKeys(msg);
    }

    /**
     * 保证解码器被启动
     */
    private static synchronized void ensureUnpackJob(Nature.ServerType serverType) {
        SocketUnPackJob unpackJob = SocketResponseJob.unpackJobs.get(serverType);
        if (unpackJob != null && !unpackJob.isRunning()) {
            //残留的解码器不再运行 弃掉并重建
            unpackJob.cancel();
            unpackJob = null;
        }
        if (unpackJob == null) {
            unpackJob = new SocketUnPackJob(serverType);
            SocketResponseJob.unpackJobs.put(serverType, unpackJob);
            unpackJob.start();
        }
    }
}
