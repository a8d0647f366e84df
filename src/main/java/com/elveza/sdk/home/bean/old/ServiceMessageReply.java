package com.elveza.sdk.home.bean.old;

import java.util.List;

/**
 * One page of the service messages: the messages, the token that asks for the next page and the
 * total count. A reply is good when its code is 0.
 */
public class ServiceMessageReply {

    private int code = -1;
    private String message;
    private Data data;

    public boolean isOk() {
        return code == 0;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Item> msgList;
        private String nextToken;
        private int totalNumber;

        public List<Item> getMsgList() {
            return msgList;
        }

        public String getNextToken() {
            return nextToken;
        }

        public int getTotalNumber() {
            return totalNumber;
        }
    }

    public static class Item {
        private String thirdMsgID;
        private String tag;
        private String title;
        private String Abstract;
        private String pushDateTime;
        private String clickAction;
        /** The page the message opens. */
        private String link;

        public String getThirdMsgID() {
            return thirdMsgID;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstract() {
            return Abstract;
        }

        public String getPushDateTime() {
            return pushDateTime;
        }

        public String getClickAction() {
            return clickAction;
        }

        public String getLink() {
            return link;
        }
    }
}
