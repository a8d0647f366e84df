package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

/**
 * What MessageManager hands on, on the UI thread: connection changes and each reply by its kind.
 */
public interface SocketCallback {
    void onConnect();

    void onDisconnect();

    void onReceiveLogin(LoginRespMsg msg);

    void onReceiveEnqueue(EnqueueRespMsg msg);

    void onReceiveQUpdate(QUpdateRespMsg msg);

    void onReceiveAnswer(AnswerRespMsg msg);

    void onReceiveCMD(CMDRespMsg msg);
}
