package com.elveza.service.trade.bean;

/**
 * A protocol text the user agrees to (the quick-login protocol): its id, name, version and the
 * Content shown on the protocol page.
 */
public class QuickLoginProtocolResult {
    public String Protocalid;
    public String Protocalname;
    public String Pversion;
    public String Content;
}
