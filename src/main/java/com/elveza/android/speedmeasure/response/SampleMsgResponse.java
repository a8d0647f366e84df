/*
 * Holds the integer result of a sample message reply, shown only through toString.
 */
package com.elveza.android.speedmeasure.response;

public class SampleMsgResponse {

    private int result;

    @Override
    public String toString() {
        return "SampleMsgResponce{" +
                "result=" + result +
                '}';
    }
}
