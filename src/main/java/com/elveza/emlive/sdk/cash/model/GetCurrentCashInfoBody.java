/*
 * Adds the uid whose balance is asked for to the shared cash-request fields.
 */
package com.elveza.emlive.sdk.cash.model;

/** GetMyCurrentCashOutInfo's request: whose balance. */
public class GetCurrentCashInfoBody extends BaseCashBody {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
