/*
 * Wraps one open socket to a server, together with the queue of sessions waiting on it and
 * per-socket data. openSession queues a new session in STARTED state. dispatch then routes each
 * received pack to one queued session, moves that session's state, and removes the sessions it has
 * closed. A preferred guard limits which natures may use the socket, and invalidate marks the
 * socket unusable and closes it. openSession and dispatch both lock the sessions queue, so a pack
 * is never routed to a session whose state is not yet set.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.DataRecord;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.helper.Logger2;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class SocketToken {

    private static final String LOG_TAG = "SocketToken";

    private final Socket socket;
    private final ServerInfo serverInfo;
    private final long id;

    private static final AtomicLong idSequence = new AtomicLong();

    /** socket的创建时间 */
    private final long createdAt;

    /**
     * 数据，在整个Socket有效期内有效
     */
    private DataRecord store;

    /**
     * Set false only by invalidate and never set back; isValid also checks the socket itself.
     */
    private boolean valid;
    private Nature preferredGuard;
    /**
     * 排队请求
     */
    private ConcurrentLinkedQueue<SocketSession> sessions;

    public SocketToken(ServerInfo serverInfo, Socket socket) {
        this.serverInfo = serverInfo;
        this.store = new DataRecord();
        this.socket = socket;
        this.valid = true;
        this.sessions = new ConcurrentLinkedQueue<SocketSession>();
        // incrementAndGet makes the first token id 1, whereas session ids start at 0.
        this.id = idSequence.incrementAndGet();
        this.createdAt = System.currentTimeMillis();
        Logger2.info(LOG_TAG, "new socketToken created! [" + serverInfo + "]");
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public Socket getSocket() {
        return socket;
    }

    public DataRecord getStore() {
        return store;
    }

    public SocketSession openSession(SocketRequestJob connection) {
        SocketSession session = new SocketSession(connection);
        synchronized (sessions) {
            session.setState(SocketSession.State.STARTED);
            sessions.offer(session);
        }
        // The size is read after the lock is released, so it is only a snapshot. Above 20
        // sessions, every queued session is written into one warning.
        int size = sessions.size();
        if (size > 20) {
            StringBuilder sb = new StringBuilder();
            Iterator<SocketSession> iter = sessions.iterator();
            while (iter.hasNext()) {
                sb.append("[" + iter.next().toString() + "]");
            }
            String warning = "[WARNING] session count is up to " + size + "!" + sb;
            Logger2.warn(LOG_TAG, warning);
        }
        return session;
    }

    /**
     * Only the state changes here; dispatch's second pass is what removes CLOSED sessions from the
     * queue.
     */
    public void markClosed(SocketSession session) {
        session.setState(SocketSession.State.CLOSED);
    }

    /**
     * CANCELLED sessions are not removed by dispatch, which removes only CLOSED ones.
     */
    public void markCancelled(SocketSession session) {
        session.setState(SocketSession.State.CANCELLED);
    }

    /**
     * 返回true:
     * <ul>
     * <li>1.当前preferred与传入的性质相同</li>
     * <li>2.当前preferred为空</li>
     * </ul>
     */
    public boolean canBeUsedBy(Nature nature) {
        // Reading the field once into a local means a concurrent clear cannot turn it null between
        // the check and its use.
        Nature preferredGuard = this.preferredGuard;
        if (preferredGuard == null) {
            return true;
        }

        // Both the server type and the protocol id must match the guard.
        return (nature.serverType() == preferredGuard.serverType()) && (nature.protocolId() == preferredGuard.protocolId());
    }

    public void setPreferredGuard(Nature preferredGuard) {
        this.preferredGuard = preferredGuard;
    }

    private com.elveza.android.sdk.net.socket.SocketManager.LoginHandler loginHandler;

    public void setLoginHandler(com.elveza.android.sdk.net.socket.SocketManager.LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    public com.elveza.android.sdk.net.socket.SocketManager.LoginHandler getLoginHandler() {
        return loginHandler;
    }

    /** A server-list change drops the connection; the next request opens a new one. */
    public void reset() {
        invalidate();
    }

    /**
     * After clearing, canBeUsedBy accepts every nature.
     */
    public void clearPreferredGuard() {
        this.preferredGuard = null;
    }

    public long getTokenId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String describe() {
        // Example: 1500 ms since creation gives 1.5 seconds.
        long uptimeLong = (System.currentTimeMillis() - this.createdAt);

        // ms -> seconds
        double uptimeDouble = 1.0 * uptimeLong / 1000;

        return "(socket time:" + uptimeDouble + ")";
    }

    public synchronized void invalidate() {
        try{
            // valid is cleared before close, so isValid returns false even when close throws.
            this.valid = false;
            this.socket.close();
        }catch(IOException e){
            Logger2.error(LOG_TAG, "error in socket.close()!", e);
        }
    }

    /**
     * 可用socket
     * <ul>
     * <li>1.未被close()作废</li>
     * <li>2.socket的状态为isConnected且not isClosed</li>
     * </ul>
     */
    public synchronized boolean isValid() {
        // All three conditions must hold, so a socket that never connected or was closed elsewhere
        // reports false even while valid is true.
        return valid && !socket.isClosed() && socket.isConnected();
    }

    @Override
    public String toString() {
        return "so-token(" + this.hashCode() + "): Qcount=" + sessions.size() + ", server=" + serverInfo + ", " + "valid=" + valid + ", closed=" + socket.isClosed() + ", " + "preferedGuard=" + preferredGuard;
    }

    /**
     * 将包分派给匹配的会话
     *
     * @param pendingPack 收到的包
     * @return 包是否被接收，未配对的推送包返回false
     * @throws SocketTokenException 未配对的非推送包
     */
    public boolean dispatch(PendingPack pendingPack) throws Exception{
        // The first pass picks at most one session, in queue order, to receive the pack. The
        // second pass retires superseded push sessions and removes every CLOSED one. Both passes
        // run under the sessions lock.
        short command = pendingPack.command;
        boolean matched = false;
        boolean isPush = pendingPack.nature.isPush();

        SocketSession temp = null;
        synchronized (sessions) {
            for (Iterator<SocketSession> i = sessions.iterator(); i.hasNext(); ) {
                SocketSession session = i.next();
                PushType pushType = session.getConnection().getPushType();
                short sessionCommand = session.getConnection().getNature().protocolId();
                // Command 5065 is checked before the push flag. It goes to the first session whose
                // own command is 5065, whatever that session's state, and moves that session to
                // PUSH_RECEIVING.
                if (command == 5065) {
                    if (sessionCommand != 5065) {
                        continue; //session coursoar loop
                    } else {
                        session.addPendingPack(pendingPack);
                        session.setState(SocketSession.State.PUSH_RECEIVING);
                        matched = true;
                        break;
                    }
                } else if (isPush) {
                    // Other pushes need a session already in PUSH_RECEIVING for the same command.
                    if (session.getState() != SocketSession.State.PUSH_RECEIVING || sessionCommand != command) {
                        continue; //session coursoar loop
                    } else {
                        session.addPendingPack(pendingPack);
                        matched = true;
                        break;
                    }
                } else {
                    // A reply goes only to a session with the same command and an empty pack
                    // queue.
                    if (sessionCommand != command) {
                        continue; //session coursoar loop
                    } else {
                        if (session.hasPendingPack()) {
//							这里的判断本身是存在问题的。因为假设pendingPack1已经进入队列，则此session可能对应pendingPack2、pendingPack3。举例，先到来实时推送，后来到来普通包#1
                            continue; //session coursoar loop
                        } else {
                            // REQUEST and PUSH_CANCEL replies close the session. A PUSH_REQUEST
                            // reply is accepted only while the session is STARTED, and it opens
                            // push receiving. temp remembers the cancel or push session for the
                            // second pass, and any other push type skips the session.
                            if (pushType == PushType.REQUEST) {
                                session.addPendingPack(pendingPack);
                                session.setState(SocketSession.State.CLOSED);
                                matched = true;
                                break;
                            } else if (pushType == PushType.PUSH_CANCEL) {
                                session.addPendingPack(pendingPack);
                                session.setState(SocketSession.State.CLOSED);
                                temp = session;
                                matched = true;
                                break;
                            } else if (pushType == PushType.PUSH_REQUEST && session.getState() == SocketSession.State.STARTED) {
                                session.addPendingPack(pendingPack);
                                session.setState(SocketSession.State.PUSH_RECEIVING);
                                matched = true;
                                temp = session;
                                break;
                            } else {
                                continue; //session coursoar loop
                            }
                        }
                    }
                }
            }

            for (Iterator<SocketSession> i = sessions.iterator(); i.hasNext(); ) {
                SocketSession session = i.next();
                PushType pushType = session.getConnection().getPushType();
                short sessionCommand = session.getConnection().getNature().protocolId();
                long sessionId = session.getConnection().getStartId();

                // Example: sessions with start ids 3 and 7 both receive command X. When a
                // PUSH_REQUEST reply matches id 7, the session with id 3 is set CLOSED and removed
                // below. temp itself is never closed here, because its start id is not greater
                // than its own.
                if (temp != null && session.getState() == SocketSession.State.PUSH_RECEIVING) {
                    short tempSessionCommand = temp.getConnection().getNature().protocolId();
                    long tempSessionId = temp.getConnection().getStartId();

                    if (sessionCommand == tempSessionCommand && tempSessionId > sessionId) {
                        session.setState(SocketSession.State.CLOSED);
                    }
                }

                if (session.getState() == SocketSession.State.CLOSED) {
                    // Removal from the token's queue leaves the pack in the session's own queue
                    // for its request to poll.
                    i.remove();
                }
            }

        }

        if(matched){
            return true;
        }else{
            // An unmatched 5065 pack is passed to SocketPermissionUtil.handleOrphanPush with the
            // inverse of the server's paid flag, and it still counts as accepted.
            if (command == 5065) {
                Logger2.warn(LOG_TAG, "[P5065] orphan received! serverInfo=" + this.serverInfo);
                SocketPermissionUtil.handleOrphanPush(pendingPack,!this.serverInfo.isPaid());
                return true; // 接住吧
            } else if(!isPush){ // 未配对的非推送包
                SocketTokenException e=new SocketTokenException();
                Logger2.error(LOG_TAG, "orphan normal response found! invalidate socket token!" + this + ", pendingPack:" + pendingPack,e);
                throw e;
            }else{ // 未配对的推送包，丢弃
                return false;
            }
        }
    }

}
