/*
 * Links the shared WebSocketManager to one SocketCallback. The constructor registers the instance
 * as a socket listener. Incoming messages are cast according to their id and routed to the
 * matching callback method. Send methods build request objects and pass them to
 * WebSocketManager.sendRequest. After unRegister clears the callback and removes the instance from
 * the listener list, every send returns false and every event is ignored.
 */
package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.req.AnswerRequest;
import com.elribex.kaihu.model.req.BusinessStepCompleteRequest;
import com.elribex.kaihu.model.req.DequeueRequest;
import com.elribex.kaihu.model.req.EnqueueRequest;
import com.elribex.kaihu.model.req.EnterRoomRequest;
import com.elribex.kaihu.model.req.LoginRequest;
import com.elribex.kaihu.model.req.SignUploadOKRequest;
import com.elribex.kaihu.model.req.TakePhotoCompleteRequest;
import com.elribex.kaihu.model.req.TextRequest;
import com.elribex.kaihu.model.req.VideoUploadOKRequest;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

public class MessageManager implements MessageSender, MessageListener {
    /**
     * Null after unRegister; every method checks it first.
     */
    private SocketCallback listener;

    public MessageManager(SocketCallback listener) {
        this.listener = listener;
        // Registering here lets events arrive as soon as the instance exists.
        WebSocketManager.addListener(this);
    }

    public String getSessionId() {
        // Holds the id from the latest connect message, or null before one arrives.
        return WebSocketManager.sessionId;
    }

    @Override
    public void onConnect() {
        if (listener == null) return;
        listener.onConnect();
    }

    @Override
    public void onDisconnect() {
        if (listener == null) return;
        listener.onDisconnect();
    }

    /**
     * 消息请求类型
     *  LOGIN = 10,
     *  ENQUEUE = 50,
     *  Q_UPDATE = 70,
     *  ANSWER = 90,
     *  CMD = 100,
     *
     * @param id 消息id
     * @param msg 业务消息
     */
    @Override
    public void onMessage(int id, BaseRespMsg msg) {
        // WebSocketManager posts these events through UiThreadRunner, so the callback runs there.
        if (listener == null) return;

        // Each id is cast to the class MessageParser decodes for it; ids with no case here are
        // dropped.
        switch (id) {
            case 10:
                listener.onReceiveLogin((LoginRespMsg) msg);
                break;
            case 50:
                listener.onReceiveEnqueue((EnqueueRespMsg) msg);
                break;
            case 70:
                listener.onReceiveQUpdate((QUpdateRespMsg) msg);
                break;
            case 90:
                listener.onReceiveAnswer((AnswerRespMsg) msg);
                break;
            case 100:
                listener.onReceiveCMD((CMDRespMsg) msg);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean sendAnswerMsg(String question, String answer) {
        if (listener == null) return false;
        // Every send method has this shape: false once unregistered, otherwise the result of
        // WebSocketManager.sendRequest, which is false unless the socket is connected.
        return WebSocketManager.sendRequest(new AnswerRequest(question, answer));
    }

    /**
     * 通知服务器业务步骤完成
     */
    public boolean sendBusinessStepCompleteMsg(String businessName, String step, String msg, String extra) {
        if (listener == null) return false;
        return WebSocketManager.sendRequest(new BusinessStepCompleteRequest(businessName, step, msg, extra));
    }

    @Override
    public boolean sendDequeueMsg(String skipReason) {
        if (listener == null) return false;
        return WebSocketManager.sendRequest(new DequeueRequest(skipReason));
    }

    /**
     * 客户入队通知
     */
    @Override
    public boolean sendEnqueueMsg(String sessionId, String isVideo, int requestSeatNo, boolean isUrgent, long startTime, long endTime) {
        if (listener == null) return false;
        // Arguments go to EnqueueRequest in the same positions; MessageSender gives these
        // positions other names.
        return WebSocketManager.sendRequest(new EnqueueRequest(sessionId, isVideo, requestSeatNo, isUrgent, startTime, endTime));
    }

    @Override
    public boolean sendEnterRoomMsg(long roomId, int seatNo, int cameraType) {
        if (listener == null) return false;
        // The last two EnterRoomRequest arguments are fixed to true.
        return WebSocketManager.sendRequest(new EnterRoomRequest(roomId, seatNo, cameraType, true, true));
    }

    @Override
    public boolean sendLoginMsg(String token, String password) {
        if (listener == null) return false;
        return WebSocketManager.sendRequest(new LoginRequest(token, password));
    }

    /**
     * 客户授权图片上传成功
     */
    @Override
    public boolean sendSignUploadOKMsg(String isFace, int total, int curIndex) {
        if (listener == null) return false;
        return WebSocketManager.sendRequest(new SignUploadOKRequest(isFace, total, curIndex));
    }

    /**
     * 拍照步骤完成
     */
    public boolean sendTakePhotoCompleteMsg(String sessionId, int id, int count, int time) {
        if (listener == null) return false;
        return WebSocketManager.sendRequest(new TakePhotoCompleteRequest(sessionId, id, count, time));
    }

    /**
     * 文字聊天消息
     */
    public boolean sendTextMsg(String content, String id, long time) {
        if (listener == null) return false;
        // TextRequest takes id and time before content, so the arguments are reordered.
        return WebSocketManager.sendRequest(new TextRequest(id, time, content));
    }

    /**
     * 视频上传成功消息
     */
    @Override
    public boolean sendVideoUploadOKMsg(String id, int time, int result) {
        if (listener == null) return false;
        // Fixed true values fill the last two constructor arguments.
        return WebSocketManager.sendRequest(new VideoUploadOKRequest(id, time, result, true, true));
    }

    public void unRegister() {
        // Clears the callback, then leaves the shared list so no further events are dispatched to
        // this instance.
        listener = null;
        WebSocketManager.removeListener(this);
    }
}
