package com.elveza.home.net.event;

/**
 * The answer to one config request, posted on EventBus: which request it was (requestType), whether
 * it succeeded, the text it brought back (result) and the retrofit call (call), whose request
 * names the address that answered.
 */
public class ConfigResponseEvent {

    public final int requestType;
    public final boolean success;
    public final Object result;
    public final Object call;

    public ConfigResponseEvent(int requestType, boolean success, Object result, Object call) {
        this.requestType = requestType;
        this.success = success;
        this.result = result;
        this.call = call;
    }
}
