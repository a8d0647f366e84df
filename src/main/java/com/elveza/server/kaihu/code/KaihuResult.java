package com.elveza.server.kaihu.code;

import com.elveza.connect.RequestOptions;

public class KaihuResult extends RequestOptions
{
    /**
     * Returns this typed as RequestOptions. A chained call must therefore cast back to KaihuResult
     * to reach isSuccess.
     */
    public RequestOptions setCode(int status)
    {
        this.status = status;
        return this;
    }

    // A code of 0 means the request succeeded
    public boolean isSuccess()
    {
        return status == 0;
    }
    
    /** The id of the RequestHandle this result answers. */
    public int requestId;
    /** The fixed task id of the request kind. */
    public int type;
    /** Set only when the server answered with status 0. */
    public boolean success;
    /** The server's own status code. */
    public int code;
    /** The server's otherInfo, also kept in extra. */
    public Object ext;

    public KaihuResult setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public KaihuResult setTaskId(int taskId) {
        this.type = taskId;
        return this;
    }

    public KaihuResult markSucceeded() {
        this.success = true;
        return this;
    }

    public KaihuResult setStatus(int status) {
        this.code = status;
        this.resultCode = status;
        return this;
    }

    @Override
    public KaihuResult setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public KaihuResult setData(Object data) {
        super.setData(data);
        return this;
    }

    public KaihuResult setOtherInfo(Object otherInfo) {
        this.ext = otherInfo;
        setExtra(otherInfo);
        return this;
    }
}
