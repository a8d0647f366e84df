/*
 * Decodes one text frame from the socket. It reads the integer Id at the top of a JSON object,
 * picks the response class for that id, and decodes the DATA member into it with the shared Gson,
 * which WebSocketManager also uses to encode requests. An id with no class returns a pair with a
 * null message.
 */
package com.elribex.kaihu.net.socket;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.ConnectRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

public class MessageParser {
    public static Gson GSON = new Gson();

    public static Pair<Integer, BaseRespMsg> parse(String text) {
        // Text that is not a JSON object, or has no numeric Id, throws; nothing is caught here, so
        // the exception reaches WebSocketManager's onMessage.
        JsonObject rootObj = new JsonParser().parse(text).getAsJsonObject();

        int id = rootObj.get("Id").getAsInt();

        Class<? extends BaseRespMsg> cls = null;
        BaseRespMsg value = null;

        // e.g. {"Id":50,"DATA":{...}} yields the pair (50, EnqueueRespMsg).
        switch (id) {
            case 0: {
                cls = ConnectRespMsg.class;
                break;
            }

            case 10: {
                cls = LoginRespMsg.class;
                break;
            }
            case 50: {
                cls = EnqueueRespMsg.class;
                break;
            }

            case 70: {
                cls = QUpdateRespMsg.class;
                break;
            }
            case 90: {
                cls = AnswerRespMsg.class;
                break;
            }
            case 100: {
                cls = CMDRespMsg.class;
                break;
            }

            default:
                break;
        }

        // 未知类型不解析 DATA
        if (cls != null) {
            value = GSON.fromJson(rootObj.get("DATA"), cls);
        }
        return new Pair<>(id, value);
    }
}
