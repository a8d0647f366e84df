package com.elveza.emlive.sdk.vote;

/**
 * What the vote service posts on the event bus when a vote ends: type 1 a vote; code 1 an answer
 * came (data holds it), -1 none came.
 */
public class VoteEventBuilder {
    public int requestId;
    public int type;
    public boolean success;
    public boolean netOk;
    public int code;
    public String msg;
    public Object data;
    public Object ext;

    public VoteEventBuilder requestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public VoteEventBuilder type(int type) {
        this.type = type;
        return this;
    }

    public VoteEventBuilder success() {
        this.success = true;
        return this;
    }

    public VoteEventBuilder netOk(boolean netOk) {
        this.netOk = netOk;
        return this;
    }

    public VoteEventBuilder code(int code) {
        this.code = code;
        return this;
    }

    public VoteEventBuilder msg(String msg) {
        this.msg = msg;
        return this;
    }

    public VoteEventBuilder data(Object data) {
        this.data = data;
        return this;
    }

    public VoteEventBuilder ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
