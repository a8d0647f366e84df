/*
 * Socket events from WebSocketManager: connect, disconnect, and a parsed message with its numeric
 * id.
 */
package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.BaseRespMsg;

interface MessageListener {

    void onConnect();

    void onDisconnect();

    void onMessage(int id, BaseRespMsg msg);
}
