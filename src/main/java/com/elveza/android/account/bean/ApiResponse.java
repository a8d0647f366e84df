/*
 * Plain holder for a response's type, success flag, code and request id, with success starting as
 * true. Each setter returns this so calls can be chained, for example new
 * ApiResponse().setType(1).setCode(0).
 */
package com.elveza.android.account.bean;

public class ApiResponse {
    public int type;
    public boolean success = true;
    public int code;
    public int requestId;

    public int getType() {
        return type;
    }

    public ApiResponse setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public ApiResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    public ApiResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public int getRequestId() {
        return requestId;
    }

    public ApiResponse setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }
}
