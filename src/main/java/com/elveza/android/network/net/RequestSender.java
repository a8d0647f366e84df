/*
 * Worker loop for one ServerConnection that sends requests over its socket one at a time and reads
 * each reply synchronously. Each pass first applies any pending server group, then takes one
 * queued request, flattens nested sub-requests into leaf requests, and writes and parses them in
 * order on the same streams. Replies and errors go to the callback stored on the top-level
 * request, and a failure hands control to the connection's server-switching logic. When the queue
 * is empty the thread sleeps 10 ms and polls again; the loop has no exit.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.http.EncodedRequest;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NewServerRequest;
import com.elveza.android.network.http.OldServerRequest;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RequestSender extends MessageLooper {

    private ServerConnection connection;

    public RequestSender(ServerConnection connection, int priority) {
        // ServerConnection passes its server type as this priority.
        super(priority);
        this.connection = connection;
    }

    @Override
    public void run() {
        // 开启socket
        try {
            logger.info("initialize starting socket!!!");
            connection.connect();
            logger.info("initialize starting socket successfully");
        } catch (Exception e) {
            logger.info("initialize starting socket failed");
        }

        // Reused on every pass, so it is cleared before each flattening.
        List<Request2> flattenList = new LinkedList<>();
        while (true) {
            HttpListener callback = null;
            // Runs before taking a request, so a queued server-group change takes effect before
            // the next write.
            connection.applyPendingServers();
            flattenList.clear();
            if (connection.getMessageCount() > 0) {
                Request2 req = connection.takeRequest();
                // A null take despite a positive count just restarts the pass.
                if (req == null) {
                    continue;
                }
                // 记录正在处理的请求
                connection.setHandledRequest(req, 0);
                logger.info("get and remove the first message from list,afterwards the message list size is " + connection.getMessageCount());
                flattenRequests(flattenList, req);
                // The callback comes from the top-level request; sendRequest stores the same
                // callback on each routed element.
                callback = req.getHeader();
                int size = flattenList.size();
                for (int i = 0; i < size; i++) {
                    try {
                        req = flattenList.get(i);
                        byte[] data = req.getData();
                        logger.info("write bytes," + data);
                        // A start time already set, as on a request re-queued after a failure, is
                        // kept, so the recorded elapsed time covers the retries.
                        if (req.getStartTime() == 0) {
                            req.setStartTime(System.currentTimeMillis());
                        }
                        logger.info("socket write start," + describeRequest(req));
                        try {
                            connection.outputStream.write(data);
                        } catch (IOException e) {
                            throw e;
                        }
                        logger.info("socket write end," + describeRequest(req) + " length:" + data.length);

                        ResponseHandler res = new PacketResponse();
                        // code starts at 1 and only OldServerRequest changes it to 2; parse
                        // receives this value separately from the code set on the response, so an
                        // EncodedRequest response carries code 3 while parse receives 1.
                        int code = 1;
                        if (req instanceof NewServerRequest) {
                            ((PacketResponse) res).setCode(1);
                        } else if (req instanceof OldServerRequest) {
                            ((PacketResponse) res).setCode(2);
                            code = 2;
                        } else if (req instanceof EncodedRequest) {
                            ((PacketResponse) res).setCode(3);
                        }

                        logger.info("socket read start, " + describeRequest(req));
                        ((PacketResponse) res).parse(connection.inputStream, req, false, logger, code);
                        logger.info("socket read end," + describeRequest(req) + " lenght:" + res.getResponseSize());
                        // Elapsed milliseconds since the first write attempt of this leaf, not
                        // since this write.
                        res.setTimeStamp(System.currentTimeMillis() - req.getStartTime());

                        if (hasListener(callback)) {
                            // acceptResponse on the parent filters out replies the listener no
                            // longer expects.
                            if (callback.acceptResponse(req.getParent())) {
                                callback.completed(res);
                            } else {
                                logger.info("this response is out of date");
                            }
                        } else {
                            logger.info("callback is null or it does not belong to the reponse, ignore this reponse");
                        }
                        // 如果那个请求被处理了，则清空它的请求
                        connection.clearHandledRequest(0);
                    } catch (Exception e) {
                        // 收取超时或者出错
                        logger.info("no response from server, try to restart now..." + e.getClass().getName(), e);
                        // One specific exception message gets an extra log line with how long the
                        // socket had been up.
                        if (" DATA".equals(e.getMessage())) {
                            logger.info("get -1 when reads from server,  this connection lasts " + connection.getElapsedSeconds() + "s from when it connected server successfully to now");
                        }
                        connection.clearHandledRequest(0);
                        ServerConnection serverConnection = connection;
                        // switchToTargetIndex starts the search at the current server's position;
                        // if it switched, the failed leaf is re-queued with the higher-priority
                        // flag, otherwise the callback gets a disconnection error.
                        if (serverConnection.switchToTargetIndex()) {
                            if (hasListener(callback)) {
                                logger.info("callback is not changed, put the message back to the list");
                                // Only the failed leaf is re-queued; the remaining leaves of this
                                // request continue in this pass on whatever server is now
                                // connected.
                                serverConnection.addRequest(req, true);
                            } else {
                                logger.info("abandon the message because the callback is changed!!");
                            }
                        } else {
                            if (hasListener(callback)) {
                                if (callback.acceptResponse(req.getParent())) {
                                    try {
                                        callback.exception(new Exception("似乎与网络断开连接..."), null);
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    logger.info("this execption response is out of date");
                                }
                            } else {
                                logger.info("execption callback is null or it does not belong to the reponse, ignore this reponse");
                            }
                        }
                    } finally {
                        // After the last leaf the callback is dropped, so nothing from this
                        // request carries into the next pass.
                        if (i == size - 1) {
                            callback = null;
                        }
                        req = null;
                    }
                }
            } else {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Depth-first: a request with a null sub-request list is a leaf, and an empty list adds
     * nothing. For A with children B and C, where C has children D and E, the result is B, D, E.
     */
    protected void flattenRequests(List<Request2> flattenList, Request2 req) {
        List<Request2> reqList = req.getSubRequests();
        if (reqList == null) {
            flattenList.add(req);
        } else {
            int size = reqList.size();
            for (int i = 0; i < size; i++) {
                Request2 subReq = reqList.get(i);
                flattenRequests(flattenList, subReq);
            }
        }
    }

    /**
     * Requests are identified by hash codes, so the same object logs the same id on its write and
     * read lines.
     */
    protected String describeRequest(Request2 req) {
        StringBuffer sb = new StringBuffer();
        sb.append(connection.getAddress() + ",");
        sb.append("reqID===>>" + req.hashCode() + ",");
        if (req.getParent() != null) {
            sb.append("parentReqId====>>" + req.getParent().hashCode() + ".");
        } else {
            sb.append("req parent is null.");
        }
        return sb.toString();
    }
}
