/*
 * Reply envelope for the bank card request. CashPalmApi.banks reads it directly instead of through
 * BaseTradeBean. Its status and error fields mirror FundCashBalanceResult, and Data is a
 * FundCashBankData.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;

public class FundCashBanksResult implements Serializable {
    private int ErrorCode;
    private boolean Success;
    private boolean HasWrongToken;
    private String Message;
    private String FirstError;
    private String DebugError;
    /**
     * Null until set, so check Success and null before use.
     */
    private FundCashBankData Data;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public boolean isHasWrongToken() {
        return HasWrongToken;
    }

    public void setHasWrongToken(boolean hasWrongToken) {
        HasWrongToken = hasWrongToken;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getFirstError() {
        return FirstError;
    }

    public void setFirstError(String firstError) {
        FirstError = firstError;
    }

    public String getDebugError() {
        return DebugError;
    }

    public void setDebugError(String debugError) {
        DebugError = debugError;
    }

    public FundCashBankData getData() {
        return Data;
    }

    public void setData(FundCashBankData data) {
        Data = data;
    }
}
