/*
 * Polls for the response packets of one sent SocketRequestJob and turns them into result data.
 * Each run checks the token, the push life and the request timeout, then makes sure a
 * SocketUnPackJob is running for the server type. It then takes at most one pending pack from the
 * request's session. Error natures end the job as failed with command and status only; other packs
 * are decoded with the request's codec, and push responses or protocol id 5065 are handed to
 * PushResponseDispatcher. The job stays undone while the session is open and while packs remain
 * after it closes; setResultData stamps each non-null result with the original param, codec and
 * server info.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.data.DataRecord;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.SocketSession;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.helper.Logger2;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 处理某个{@link SocketRequestJob}对应的响应数据包，
 * 与{@link SocketUnPackJob}配合使用。
 */
public class SocketResponseJob extends Job {
    public static final String RESPONSE_TAG = "EmSocketResponseJob";

    /**
     * Shared by all response jobs, so every "response received" log line gets a process-wide
     * increasing id.
     */
    private static final AtomicLong logIdCounter = new AtomicLong();
    /**
     * Holds one unpack job per server type; it is read and written only inside the synchronized
     * ensureUnpackJob.
     */
    private static Hashtable<Nature.ServerType, SocketUnPackJob> unpackJobs = new Hashtable<>();

    private final SocketRequestJob requestJob;

    public SocketResponseJob(SocketRequestJob requestJob) {
        super(RESPONSE_TAG);
        // Rejected here because execute and setResultData dereference requestJob on every path.
        if (requestJob == null) {
            throw new IllegalArgumentException("requestJob is null");
        }
        setChannel(RESPONSE_TAG + "[" + requestJob.getNature().serverType() + "]");
        this.requestJob = requestJob;
    }

    @Override
    protected State execute() {
        try {
            SocketToken serverConnection = requestJob.getToken();
            // An invalid token fails the job at once, before any pack is read.
            if (!serverConnection.isValid()) {
                String invalid = "token invalid, fail this response job! " + requestJob.getTraceDescription()
                        + ", " + serverConnection;
                Logger2.info(RESPONSE_TAG, invalid);
                return State.failed(invalid);
            }

            if (requestJob.getPushType() == PushType.PUSH_REQUEST) {
                if (requestJob.isPushLifeOver()) {
                    Logger2.info(RESPONSE_TAG, "push job life is over! [in response] request job -->"
                            + requestJob.getTraceDescription() + ", " + serverConnection
                    );
                    return State.cancelled("push job life is over! [in response] request job -->");
                }
            }

            SocketSession session = requestJob.getSession();
            // Timeout counts only while the session is still STARTED. The thrown exception goes to
            // the catch block, which stores an empty result and fails the job.
            if (requestJob.isTimeout() && session.getState() == SocketSession.State.STARTED) {
                serverConnection.invalidate();
                Logger2.error(RESPONSE_TAG, "[" + requestJob.getNature().serverType()
                                + "]request timeout! invalidate current socket token! " + serverConnection
                );
                throw new Exception("request timeout! " + requestJob.getTraceDescription()
                        + "invalidate current connection: " + serverConnection);
            }

            Nature.ServerType serverType = requestJob.getNature().serverType();
            // Done before reading packs, since the unpack job reads frames from the socket and
            // hands them to the token's dispatch.
            ensureUnpackJob(serverType);

            if (session.hasPendingPack()) {
                // Elapsed seconds since the request's send time, e.g. sent at 1000 ms and polled
                // at 3500 ms gives 2.5.
                float timeCost = (System.currentTimeMillis() - requestJob.getSentTime()) / 1000f;
                PendingPack responsePack = session.pollPendingPack();

                // For an error nature no body is decoded; the result holds only command and status
                // plus the keys added by setResultData.
                if (responsePack.nature.isError()) {
                    DataRecord errorData = new DataRecord();
                    errorData.put(FrameProtocol.NATURE_ID, responsePack.command);
                    errorData.put(FrameProtocol.STATUS, responsePack.nature);
                    setResultData(errorData);
                    String s = "server return error! check if request is bad. ["
                            + serverType + "]"
                            + "[" + responsePack.command + "]" + responsePack.nature

                            + "timeCost(" + timeCost + ")"
                            + "(#" + getId() + ")[len:" + responsePack.payload.length + "]"
                            + getDataHolder().getSessionName()+ requestJob.getTraceTag() + "["
                            + serverConnection + "] request->" + requestJob.getTraceDescription();
                    Logger2.info(RESPONSE_TAG, s);

                    return State.failed(s);
                } else {
                    DataRecord body;
                    // Only a non-empty body is decoded; otherwise an empty record is used, so the
                    // command, status and body keys are still set.
                    if (responsePack.body != null && responsePack.body.length > 0) {
                        body = (DataRecord) requestJob.getCodec()
                                .decode(responsePack.packet, responsePack.body);
                    } else {
                        body = new DataRecord();
                    }
                    body.put(FrameProtocol.NATURE_ID, responsePack.command);
                    body.put(FrameProtocol.STATUS, responsePack.nature);
                    body.put(FrameProtocol.BODY, responsePack.body);
                    setResultData(body);

                    String s = "[logId:" + logIdCounter.incrementAndGet() + "]"
                            + "response received! ["
                            + serverType + "]"
                            + "[" + responsePack.command + "]" + responsePack.nature

                            + "timeCost(" + timeCost + ")"
                            + "(#" + getId()
                            + ")[len:" + responsePack.payload.length+"]"
                            + getDataHolder().getSessionName()+ requestJob.getTraceTag() + "["
                            + serverConnection + "] request->" + requestJob.getTraceDescription();
                    Logger2.info(RESPONSE_TAG, s);
                    // Besides push requests, responses for protocol id 5065 are also dispatched,
                    // whatever their push type.
                    if (requestJob.getPushType() == PushType.PUSH_REQUEST
                            || requestJob.getNature().protocolId() == 5065
                    ) {
                        PushResponseDispatcher.dispatch(this);
                    }
                }
            }

            if (session.getState() == SocketSession.State.CLOSED) {
                // For a push request, a closed session ends the job as cancelled with an empty
                // result, even if packs remain.
                if (requestJob.getPushType() == PushType.PUSH_REQUEST) {
                    //for push job, finished state means request canceled.
                    setResultData(new DataRecord());
                    return State.cancelled();
                }
                // Packs left after close keep the job undone, and each later run drains one more
                // pack until none remain.
                if (session.hasPendingPack()) {
                    Logger2.info(RESPONSE_TAG, "session over and receiving last responseData!");
                    return State.undone("response last receiving...");
                } else {
                    return State.successful();
                }
            } else {
                // An open session keeps the job polling, whether or not a pack was handled on this
                // run.
                return State.undone("response receiving...");
            }
        } catch (Exception e) {
            Logger2.exception(RESPONSE_TAG, "#" + getId() + " response error!" + e.getMessage()
                            + ", " + getDataHolder().getSessionName()+ requestJob.getTraceTag()
                            + "[" + requestJob.getToken() + "]"
                            + " request->" + requestJob.getTraceDescription(),
                    e
            );
            // An empty result is still set so the stamped request keys are present on failure.
            setResultData(new DataRecord());
            return State.failed("response error " + e);
        }
    }

    public String getTag() {
        return getDataHolder().getSessionName();
    }

    @Override
    public void setResultData(DataRecord resultData) {
        if (resultData != null) {
            resultData.put(SocketRequestJob.requestParam, requestJob.getOriginalParam());
            resultData.put(SocketRequestJob.requestProtocol, requestJob.getCodec());
            resultData.put(SocketRequestJob.serverInfo, requestJob.getToken().getServerInfo());
        }
        super.setResultData(resultData);
    }

    /**
     * An existing job that has not started is marked cancel-pending and replaced by a new started
     * one; a started job is kept. The method is static and synchronized, so concurrent response
     * jobs cannot create two jobs for one server type.
     */
    private static synchronized void ensureUnpackJob(Nature.ServerType serverType) {
        SocketUnPackJob unpackJob = unpackJobs.get(serverType);
        if (unpackJob != null && !unpackJob.isStarted()) {
            unpackJob.markCancelPending();
            unpackJob = null;
        }
        if (unpackJob == null) {
            SocketUnPackJob job = new SocketUnPackJob(serverType);
            unpackJobs.put(serverType, job);
            job.start();
        }
    }
}
