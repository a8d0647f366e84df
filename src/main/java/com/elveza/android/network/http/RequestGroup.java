package com.elveza.android.network.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests sent as one: HttpClient2 posts the parts one after another and parses every answer
 * into one response, which the listener gets once. The parts keep their own encoding; the group
 * carries its message id for the logs.
 */
public class RequestGroup extends BaseRequest {

    private final List<Request2> parts;

    /** A null part (a request left out) is skipped. */
    public RequestGroup(BaseRequest[] parts, int messageId, boolean needEncode, boolean compressed) {
        this(nonNull(parts));
        setMsgId(messageId);
    }

    private static List<Request2> nonNull(BaseRequest[] parts) {
        List<Request2> list = new ArrayList<Request2>();
        for (BaseRequest part : parts) {
            if (part != null) {
                list.add(part);
            }
        }
        return list;
    }

    /** One request as a group, for the logs' message id. */
    public RequestGroup(BaseRequest part, int messageId) {
        this(new BaseRequest[] { part }, messageId, true, false);
    }

    public RequestGroup(BaseRequest[] parts, int messageId, boolean needEncode) {
        this(parts, messageId, needEncode, false);
    }

    /** pushFlag: the quote servers' push flag of the group. */
    public RequestGroup(BaseRequest[] parts, int messageId, boolean needEncode, boolean compressed, byte pushFlag) {
        this(parts, messageId, needEncode, compressed);
        setPushFlag(pushFlag);
    }

    RequestGroup(List<Request2> parts) {
        this.parts = parts;
    }

    @Override
    public List<Request2> getSubRequests() {
        return parts;
    }

    @Override
    public String getUrl() {
        return parts.isEmpty() ? null : parts.get(0).getUrl();
    }

    @Override
    public byte getType() {
        return 0;
    }
}
