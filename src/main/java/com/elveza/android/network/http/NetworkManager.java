package com.elveza.android.network.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a screen's packets together, as one request whose parts are posted one after another and
 * answered into one PacketResponse, on one HttpHandler per listener.
 */
public class NetworkManager {

    private static final Map<HttpListener, HttpHandler> handlers = new HashMap<HttpListener, HttpHandler>();

    private Request2 lastRequest;

    public HashMap<String, Request2> send(Request2[] requests, HttpListener listener) {
        return send(requests, listener, false);
    }

    /**
     * Sends the non-null requests as one. The map holds "1": what was sent (the listener's
     * acceptResponse sees it again), "2": the first request of the array. dropQueued drops the
     * listener's requests not yet sent.
     */
    public HashMap<String, Request2> send(Request2[] requests, HttpListener listener, boolean dropQueued) {
        List<Request2> parts = new ArrayList<Request2>();
        for (Request2 request : requests) {
            if (request != null) {
                parts.add(request);
            }
        }
        RequestGroup group = new RequestGroup(parts);
        handlerFor(listener).sendRequest(group, dropQueued);
        lastRequest = group;
        HashMap<String, Request2> sent = new HashMap<String, Request2>();
        sent.put("1", group);
        if (!parts.isEmpty()) {
            sent.put("2", parts.get(0));
        }
        return sent;
    }

    /** Sends one request (a single packet or a group) on the listener's handler. */
    public static void send(Request2 request, HttpListener listener) {
        handlerFor(listener).send(request);
    }

    /** The last request this manager sent, null before the first. */
    public Request2 getLastRequest() {
        return lastRequest;
    }

    /** Sends the given requests again; a null one, or one that is a part of another given, is skipped. */
    public void resend(Request2 first, Request2 second, Request2 third, HttpListener listener) {
        List<Request2> given = Arrays.asList(first, second, third);
        for (Request2 request : given) {
            if (request == null || isPartOfOther(request, given)) {
                continue;
            }
            handlerFor(listener).send(request);
            lastRequest = request;
        }
    }

    private static boolean isPartOfOther(Request2 request, List<Request2> given) {
        for (Request2 other : given) {
            if (other != null && other != request && other.getSubRequests() != null
                    && other.getSubRequests().contains(request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The packet answers in a completed response, null when it is of another kind or answers
     * another request than the one this manager sent last (a push group or another sender's
     * request on the same listener). A response not read by HttpClient2 (no request id), or one
     * before the first send, counts.
     */
    public PacketResponse getResponse(ResponseHandler response) {
        if (!(response instanceof PacketResponse)) {
            return null;
        }
        PacketResponse packets = (PacketResponse) response;
        String reqId = packets.getReqId();
        boolean mine = lastRequest == null || reqId == null || reqId.length() == 0
                || reqId.equals(Integer.toString(System.identityHashCode(lastRequest)));
        return mine ? packets : null;
    }

    private static HttpHandler handlerFor(HttpListener listener) {
        synchronized (handlers) {
            HttpHandler handler = handlers.get(listener);
            if (handler == null) {
                handler = new HttpHandler(listener);
                handlers.put(listener, handler);
            }
            return handler;
        }
    }

    /** Stops the listener's handler: queued requests are dropped and no answer reaches it any more. */
    public static void cancel(HttpListener listener) {
        HttpHandler handler;
        synchronized (handlers) {
            handler = handlers.remove(listener);
        }
        if (handler != null) {
            handler.stop();
        }
    }
}
