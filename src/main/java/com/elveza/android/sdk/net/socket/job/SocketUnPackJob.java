/*
 * Reads incoming frames for one server type from the socket of that type's current token, one pack
 * per run. Each pack goes to the token's dispatch; a pack it does not accept is logged as an
 * orphan. A receive monitor is then notified for LINUX, WINDOWS or LINUX_SUPER_L2. The job returns
 * undone after a pack and after a read error, and fails only when the token is missing or invalid.
 * IO and parse errors also invalidate the token.
 */
package com.elveza.android.sdk.net.socket.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.monitor.LinuxReceiveMonitor;
import com.elveza.android.sdk.net.socket.monitor.SuperL2ReceiveMonitor;
import com.elveza.android.sdk.net.socket.monitor.WindowsReceiveMonitor;
import com.elveza.android.sdk.net.socket.protocol.frame.FrameProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.PendingPack;
import com.elveza.android.sdk.net.socket.server.SocketToken;
import com.elveza.android.util.helper.Logger2;

import java.io.IOException;
import java.net.Socket;

/**
 * 用于对接收到的数据包进行解析。
 */
public class SocketUnPackJob extends Job {

    public static final String UNPACK_TAG = "EmSocketUnPackJob";

    private final Nature.ServerType serverType;

    public SocketUnPackJob(Nature.ServerType serverType) {
        // The same bracketed server-type name serves as both the job name and the channel.
        this(serverType, UNPACK_TAG + "[" + serverType + "]");
    }

    private SocketUnPackJob(Nature.ServerType serverType, String channelName) {
        super(channelName);
        this.serverType = serverType;
        setChannel(channelName);
    }

    @Override
    protected State execute() {
        // Declared outside the try so the catch block can still invalidate the token after a read
        // fails.
        SocketToken nullableToken = null;
        try {
            SocketToken serverConnection = EmSocketManager.getInstance()
                    .getTokenForServerType(serverType);
            nullableToken = serverConnection;

            // A missing or invalid token is the only path that fails the job; every other path
            // returns undone.
            if (serverConnection == null || !serverConnection.isValid()) {
                String invalidTokenMsg = "[" + serverType + "]token is not valid: " + serverConnection;
                Logger2.info(UNPACK_TAG, invalidTokenMsg);
                return State.failed(invalidTokenMsg);
            }
            Socket server = serverConnection.getSocket();
            FrameProtocol protocol = FrameProtocol.INSTANCE;

            // Reads one whole pack from the socket's input stream with the shared FrameProtocol
            // instance.
            PendingPack pendingResponse = protocol.readPack(server.getInputStream());

            // The pack's hashCode is used as a tag to match the received log line with the orphan
            // log line.
            String packTag = "[PendingPack@" + pendingResponse.hashCode()+"]";
            Logger2.info(UNPACK_TAG, "package received! ["
                            + serverType + "][" + pendingResponse.command
                            + "]" + pendingResponse.nature + serverConnection.describe()+ packTag + serverConnection + pendingResponse
                    );
            // dispatch returning false means no session took the pack; it is logged, not stored,
            // and the monitor is still notified.
            boolean orphan = !serverConnection.dispatch(pendingResponse);
            if (orphan) {
                Logger2.info(UNPACK_TAG, "[" + serverType + "]" + serverConnection
                                + " package received but is an orphan! "
                                + packTag + " " + pendingResponse.command + "]" + pendingResponse.nature
                                + "[len:" + pendingResponse.payload.length + "]");
            }

            //通知对应服务器类型的接收监听
            if(serverType == Nature.ServerType.LINUX){
                LinuxReceiveMonitor.onPackReceived();
            }else if(serverType == Nature.ServerType.WINDOWS){
                WindowsReceiveMonitor.onPackReceived();
            }else if(serverType == Nature.ServerType.LINUX_SUPER_L2){
                SuperL2ReceiveMonitor.onPackReceived();
            }

            // Undone keeps the job running so the next run reads the next pack.
            return State.undone();
        } catch (Exception e) {
            Logger2.exception(UNPACK_TAG,
                    "[" + serverType + "]unpack error! " + nullableToken, e
            );
            // Only IO and parse errors invalidate the token, and only when one was obtained; other
            // exceptions are just logged.
            if ((e instanceof IOException || e instanceof ParseException) && nullableToken != null) {
                nullableToken.invalidate();
                Logger2.error(UNPACK_TAG,
                                "[" + serverType
                                        + "]invalidate current socket token! " + nullableToken
                );
            }
            // Even after an error the job stays undone, with the exception attached to the state.
            return State.undone("[" + serverType + "]unpack error " + e)
                    .setError(e);
        }
    }
}
