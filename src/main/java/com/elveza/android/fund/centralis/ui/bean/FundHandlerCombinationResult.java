/*
 * Wraps a common HTTP result with a data payload of two int codes, IsAttention and HandleResult,
 * which are passed through unchanged.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHttpResultCommonBean;

import java.io.Serializable;

public class FundHandlerCombinationResult extends FundHttpResultCommonBean {

    private FundHandleResult data;

    public FundHandleResult getData() {
        return data;
    }

    public void setData(final FundHandleResult data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to an enclosing result and
     * can only be built through one.
     */
    public class FundHandleResult implements Serializable {

        private int IsAttention;
        private int HandleResult;

        public int getIsAttention() {
            return IsAttention;
        }

        public void setIsAttention(final int IsAttention) {
            this.IsAttention = IsAttention;
        }

        public int getHandleResult() {
            return HandleResult;
        }

        public void setHandleResult(final int HandleResult) {
            this.HandleResult = HandleResult;
        }
    }
}
