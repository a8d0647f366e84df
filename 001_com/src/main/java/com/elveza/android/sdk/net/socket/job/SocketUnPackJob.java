/*
 * Reads one packet per execute from the socket of the current token for one server type, and hands
 * it to that token through dispatch so that the waiting request's session receives it. The token
 * is looked up again from EmSocketManager on each pass, so after a reconnect the next pass reads
 * the new socket. The read blocks until a full packet is parsed. An IO or parse failure
 * invalidates the token, yet the job still returns pending with the error attached; only a missing
 * or invalid token fails the job.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.heartbeat.P5061Heartbeat;
import com.elveza.android.sdk.net.socket.heartbeat.P5204Heartbeat;
import com.elveza.android.sdk.net.socket.heartbeat.P5517Heartbeat;
import com.elveza.android.sdk.net.socket.protocol.frame.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerPacket;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.LogUtil.Logger2;

import java.io.IOException;
import java.net.Socket;

/**
 * socket 解包任务 用来接收和解包操作
 */
public class SocketUnPackJob extends Job {

    private static final String TAG = "EmSocketUnPackJob";

    private final Nature.ServerType serverType;

    /**
     * The name, e.g. EmSocketUnPackJob[WINDOWS], is used both as the job name and as its tag.
     */
    public SocketUnPackJob(Nature.ServerType serverType) {
        this(serverType, "EmSocketUnPackJob" + "[" + serverType + "]");

    }

    private SocketUnPackJob(Nature.ServerType serverType, String jobName) {
        super(jobName);
        this.serverType = serverType;
        addTag(jobName);
    }

    @Override
    protected Job.State execute() {
        SocketToken token = null;
        Job.State aState;
        try {
            token = EmSocketManager.getInstance().getTokenForServerType(serverType);
            // Without a usable token there is no socket to read, so the job fails instead of
            // blocking.
            if (token == null || !token.isValid()) {
                String warn = "[" + serverType + "]token is not valid: " + token;
                Logger2.info(TAG, warn);
                return State.failed(warn);
            }
            //阻塞IO
            final Socket socket = token.getSocket();
            // Blocks this job's thread on the socket's input stream until readPacket returns a
            // whole packet or throws.
            final ServerPacket packet = ProtocolKeys.readPacket(socket.getInputStream());
            // The hash code ties together the log lines written for this one packet.
            final String packTag = "[PendingPack@" + packet.hashCode() + "]";
            Logger2.info(TAG, "package received! " +
                    "[" + serverType + "]" +
                    "[" + packet.protocolId + "]" +
                    packet.header +
                    token.describe() +
                    packTag + token + packet);
            // False from dispatch means no session claimed the packet, so it is only logged as an
            // orphan and dropped.
            if (!token.dispatch(packet)) {
                Logger2.info(TAG,
                        "[" + serverType + "]" + token + " package received " +
                                "but is an orphan! " + packTag + " " +
                                packet.protocolId + "]" + packet.header + "[len:" + packet.data.length + "]");
            }
            //按服务器类型启动心跳
            if (serverType == Nature.ServerType.LINUX) {
                // Runs after every received packet, dispatched or not: LINUX starts
                // P5061Heartbeat, WINDOWS P5517Heartbeat, LINUX_SUPER_L2 P5204Heartbeat, and other
                // types start none.
                P5061Heartbeat.start();
            } else if (serverType == Nature.ServerType.WINDOWS) {
                P5517Heartbeat.start();
            } else if (serverType == Nature.ServerType.LINUX_SUPER_L2) {
                P5204Heartbeat.start();
            }
            return State.pending();
        } catch (Exception e) {
            Logger2.error(TAG, "[" + serverType + "]unpack error! " + token, e);
            // Only IO and parse errors invalidate the token, since either one leaves the stream
            // unusable; other exceptions leave the token as it is. In every case the job stays
            // pending with the error attached.
            if (e instanceof IOException || e instanceof ParseException) {
                if (null != token) {
                    token.invalidate();
                    Logger2.warn(TAG, "[" + serverType + "]invalidate current socket token! " + token);
                }
            }
            aState = Job.State.pending("[" + serverType + "]unpack error " + e).withError(e);
        }
        return aState;
    }
}
