/*
 * Reuses the HkTradeEntryProcessor flow, but wraps and login-flags links on the usatrade host.
 */
package com.elveza.android.trade.entrylist;

public class UsTradeEntryProcessor extends HkTradeEntryProcessor {
    @Override
    protected String getTradeHost() {
        return "usatrade";
    }
}
