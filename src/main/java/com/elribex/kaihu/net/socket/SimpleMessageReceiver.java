/*
 * Gives every SocketCallback method an empty body, so a subclass overrides only the connection
 * events or reply kinds it needs and every other callback is dropped without effect.
 */
package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

/**
 * A SocketCallback that ignores everything; pages override what they handle.
 */
public class SimpleMessageReceiver implements SocketCallback {
    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    /**
     * A subclass that needs login replies must override this, because the message is neither
     * stored nor passed on here.
     */
    @Override
    public void onReceiveLogin(LoginRespMsg msg) {
    }

    @Override
    public void onReceiveEnqueue(EnqueueRespMsg msg) {
    }

    @Override
    public void onReceiveQUpdate(QUpdateRespMsg msg) {
    }

    @Override
    public void onReceiveAnswer(AnswerRespMsg msg) {
    }

    @Override
    public void onReceiveCMD(CMDRespMsg msg) {
    }
}
