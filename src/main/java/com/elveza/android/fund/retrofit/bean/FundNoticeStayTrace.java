/*
 * Wraps one trace identifier string as a Serializable bean with a getter, a setter and a toString
 * that prints it in quotes, with null printed as null.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

public class FundNoticeStayTrace implements Serializable {
    /// <summary>
    ///     埋点ID
    /// </summary>
    private String TraceID;

    public String getTraceID() {
        return TraceID;
    }

    public void setTraceID(String traceID) {
        TraceID = traceID;
    }

    @Override
    public String toString() {
        return "FundNoticeStayTrace{" +
                "TraceID='" + TraceID + '\'' +
                '}';
    }
}
