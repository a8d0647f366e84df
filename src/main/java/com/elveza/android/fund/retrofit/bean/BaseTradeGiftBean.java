/*
 * Generic two-level response envelope. The outer class holds a success flag, error details and a
 * Result of type T. The nested SecondTradeGiftBean can serve as that T, holding a list of items of
 * its own type parameter with a total count and extra strings. A caller can then declare
 * BaseTradeGiftBean<SecondTradeGiftBean<X>> and unwrap Result and then responseObjects.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 基金详情说明书模块要用到的基类
 */

public class BaseTradeGiftBean<T> implements Serializable {
    private boolean Succeed;

    private T Result;

    /**
     * ErrorCode is stored as text and getErrorCode returns it as Object, so numeric comparisons
     * need a cast and a parse first.
     */
    private String ErrorCode;

    private String PreValue;

    private String ErrorMessage;

    private String CodeMessage;

    /**
     * ErrorMsgLst can hold several error messages alongside the single ErrorMessage, and the two
     * are filled independently.
     */
    private List<String> ErrorMsgLst;

    public T getResult() {
        return Result;
    }

    public void setResult(T result) {
        Result = result;
    }

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean succeed) {
        Succeed = succeed;
    }

    public Object getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getPreValue() {
        return PreValue;
    }

    public void setPreValue(String PreValue) {
        this.PreValue = PreValue;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public Object getCodeMessage() {
        return CodeMessage;
    }

    public void setCodeMessage(String CodeMessage) {
        this.CodeMessage = CodeMessage;
    }

    public List<String> getErrorMsgLst() {
        return ErrorMsgLst;
    }

    public void setErrorMsgLst(List<String> ErrorMsgLst) {
        this.ErrorMsgLst = ErrorMsgLst;
    }

    /**
     * Being static nested, it can be created and deserialized without an outer instance, and its T
     * is independent of the outer class's T.
     */
    public static class SecondTradeGiftBean<T> implements Serializable{
        private String ExtraValue;
        private String GuidForMobile;
        private String Message;
        private int TotalCount;

        /**
         * Holds the items themselves. TotalCount is stored separately and is not derived from this
         * list's size.
         */
        private List<T> responseObjects;

        public Object getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getExtraValue() {
            return ExtraValue;
        }

        public void setExtraValue(String ExtraValue) {
            this.ExtraValue = ExtraValue;
        }

        public String getGuidForMobile() {
            return GuidForMobile;
        }

        public void setGuidForMobile(String GuidForMobile) {
            this.GuidForMobile = GuidForMobile;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<T> getResponseObjects() {
            return responseObjects;
        }

        public void setResponseObjects(List<T> responseObjects) {
            this.responseObjects = responseObjects;
        }
    }
}
