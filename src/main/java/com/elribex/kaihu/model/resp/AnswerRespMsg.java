/*
 * Socket reply that holds a room id and agent info (name and session id) besides the code and
 * message.
 */
package com.elribex.kaihu.model.resp;

public class AnswerRespMsg extends BaseRespMsg {
    public Data data;

    public static class Data {
        public long roomId;
        public AgentInfo agentInfo;
    }

    public static class AgentInfo {
        public String agentName;
        public String sessionId;
    }
}
