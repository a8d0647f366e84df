package com.elveza.android.logevent.bean;

import java.io.Serializable;

/**
 * An event of the event log about one update of local data (the code table): how many rows were
 * there before and after, whether it worked and how long it took.
 */
public class EmAppUpdateEventInfo implements Serializable {

    public enum UpdateMsgType {
        CODETABLE
    }

    private final String uid;
    private UpdateMsgType msgType;
    private long spendTime;
    private int before;
    private int after;
    private String resultIn;

    public EmAppUpdateEventInfo(String uid) {
        this.uid = uid;
    }

    public void setMsgType(UpdateMsgType msgType) {
        this.msgType = msgType;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public void setAfter(int after) {
        this.after = after;
    }

    public void setResultIn(String resultIn) {
        this.resultIn = resultIn;
    }

    @Override
    public String toString() {
        return "update[" + msgType + "] uid=" + uid + " before=" + before + " after=" + after
                + " result=" + resultIn + " spend=" + spendTime + "ms";
    }
}
