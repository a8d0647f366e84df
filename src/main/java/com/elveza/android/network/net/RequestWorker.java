/*
 * Runs queued requests from a RequestPool on a pool thread until the queue is empty, and then the
 * thread ends; RequestPool.addRequest starts a new thread in a dead slot. For each request it
 * marks its slot as handled and runs the HTTP call on a separate thread bounded by a timeout. It
 * then saves image responses to cache and reports success or failure to the request's listener.
 * The report goes out only while that listener is still registered here and accepts the request's
 * parent.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.http.HttpClient2;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ImageRequest;
import com.elveza.android.network.http.ImageResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.helper.LogFactory;

/**
 * 数据通讯请求异步处理线程
 */
public class RequestWorker extends MessageLooper {


    // 所运行的队列
    private RequestPool pool;

    // Http通讯客户端
    private HttpClient2 httpClient;

    // 当前请求
    private Request2 currentRequest;

    // 响应对象
    private ResponseHandler response;

    /**
     * Slot number in the pool's worker and handled-request arrays, also appended to the log tag.
     */
    private int index;

    // 通讯子线程
    private Thread httpThread;

    // 通讯子线程是否发生异常
    private boolean timedOut = false;



    /**
     * 构造函数
     *
     * @param pool  所处请求池
     * @param node  服务器识别值
     * @param i     在请求池中的索引
     */
    public RequestWorker(RequestPool pool, int node, int i) {
        super(node);

        this.pool = pool;

        httpClient = new HttpClient2();

        index = i;

        // Rebuilt because the super constructor built the logger through buildTag before index was
        // assigned, which gave "#0".
        logger = LogFactory.getLogger(buildTag());
    }


    // 创建调试标签
    @Override
    protected String buildTag() {
        return super.buildTag() + " #" + index;
    }


    // 接口实现
    @Override
    public void run() {
        while (pool.getMessageCount() > 0) {
            currentRequest = pool.takeRequest();

            // Another worker may have emptied the queue after the size check.
            if (currentRequest == null) {
                logger.debug("the request has been removed");
                continue;
            }

            String url = currentRequest.getUrl();
            if (url == null) {
                logger.debug("url is null...");
                // Skipped before being marked as handled, so no slot needs clearing.
                continue;
            }

            // 标记当前请求正在处理
            pool.setHandledRequest(currentRequest, index);

            logger.debug("get and remove the first message from list," +
                    "afterwards the message list size is " + pool.getMessageCount());

            //请求的第一个监听
            HttpListener callback = currentRequest.getHeader();
            try {
                // 发送与接收网络数据
                logger.debug("send length:" + currentRequest.getLength());

                // Sets response or throws; timeouts and HTTP failures both land in the catch
                // below.
                executeRequest();    //同步发送并获取请求

                logger.debug("receive length:" + response.getResponseSize());

                // 如果是图片请求,则将数据保存至缓存
                if (currentRequest instanceof ImageRequest) {
                    logger.debug("find image request!!");
                    ImageRequest request = (ImageRequest) currentRequest;

                    // If the response is not an ImageResponse, this cast throws
                    // ClassCastException, which goes to the catch path.
                    ImageResponse imageResponse = (ImageResponse) response;

                    // 将数据保存至缓存
                    imageResponse.saveToCache(request);

                    // 将响应对象的url设置为缓存key
                    imageResponse.setUrl(request.getCacheKey());
                }

                // 监听已不存在，则不通知
                if (!hasListener(callback)) {
                    logger.debug("callback is null or it does not belong to the reponse, ignore this reponse");

                    // A continue inside try still runs the finally block, so the handled slot is
                    // cleared.
                    continue;
                }

                // A listener removed from the pool after the request was queued is no longer in
                // this worker's list and is skipped above; acceptResponse can still reject a
                // result as out of date.
                if (callback.acceptResponse(currentRequest.getParent())) {
                    callback.completed(response);    //回调通知
                } else {
                    logger.debug("this response is out of date");
                }
            } catch (Exception e) {
                logger.error(buildTag(), e);

                // 监听已不存在，则不通知
                if (!hasListener(callback)) {
                    continue;
                }

                if (callback.acceptResponse(currentRequest.getParent())) {

                    // Login requests outside the SSO domain's login path, and the portfolio list
                    // request, report a fixed message instead of the original exception, which is
                    // already logged.
                    if (currentRequest.getUrl().contains("/auth/login") && !currentRequest.getUrl().contains("login.example/auth/login")) {
                        logger.debug("special_login:" + currentRequest.getUrl());
                        e = new Exception("special_login");

                    } else if (currentRequest.getUrl().contains("portfolio.example/mobile_list.php")) {
                        logger.debug("special_free_stock:" + currentRequest.getUrl());
                        e = new Exception("special_free_stock");

                    }

                    // A bare handler carries the URL and the request, so the listener can tell
                    // which call failed.
                    HttpHandler httpHandler = new HttpHandler(null);
                    httpHandler.setUrl(currentRequest.getUrl());
                    httpHandler.setRequest(currentRequest);
                    callback.exception(e, httpHandler);
                }
            } finally {
                // Runs on success, on failure and on continue alike.
                currentRequest = null;

                //已经处理完成，删除处理标记
                pool.clearHandledRequest(index);
            }
        }
    }


    /**
     * 发送请求,异常会直接抛出
     *
     * @throws Exception 异常
     */
    private void executeRequest() throws Exception {
        // Reset on each call because the field is shared across requests.
        timedOut = false;
        // SSO URLs always get a 10000 ms limit, overriding any end time; other requests keep a
        // positive end time and get 30000 ms only when it is zero or negative.
        if (NetConfig.isSsoUrl(currentRequest.getUrl())) {
            logger.debug("sub-thread for request " + currentRequest.getUrl() + " is now beginning!!");
            // 监控SSO登录，短超时时间

            currentRequest.setEndTime(10000);
        } else {
            logger.debug("this request " + currentRequest.getUrl() + " is not in the list");
            // 不在监控之列，则长超时时间
            if (currentRequest.getEndTime() <= 0) {
                currentRequest.setEndTime(LONG_TIMEOUT);
            }
        }

        // 创建异步线程发送请求,以便判断是否超时，超时则不可等待，抛出异常
        final Request2 request = currentRequest;
        // One-slot arrays let the anonymous thread hand back its result and failure flag, both
        // local to this call.
        final ResponseHandler[] result = new ResponseHandler[1];
        final boolean[] failed = new boolean[1];
        httpThread = new Thread() {
            @Override
            public void run() {
                // The blocking call runs on its own thread so this worker can stop waiting after
                // the end time. Failures, OutOfMemoryError included, only set a flag of this
                // call, which is read after join.
                try {
                    long start = System.currentTimeMillis();
                    result[0] = httpClient.execute(request);    //发送与接收数据
                    logger.debug("time cost:" + (System.currentTimeMillis() - start));
                } catch (Exception e) {
                    logger.debug("http exception!!!");
                    failed[0] = true;
                } catch (OutOfMemoryError oom) {
                    // 内存溢出
                    logger.debug("OutOfMemoryError");
                    failed[0] = true;
                }

            }
        };

        httpThread.start();

        // 等待响应
        try {
            logger.debug("this http request's timeout is " + currentRequest.getEndTime() + "ms");
            // Waits at most getEndTime() milliseconds for the HTTP thread.
            httpThread.join(currentRequest.getEndTime());
        } catch (InterruptedException e) {
            logger.debug("join exception!!!");
            timedOut = true;
        }

        // The result and the failure flag are read only after the thread has finished, and a false
        // isAlive makes the thread's writes visible here.
        boolean alive = httpThread.isAlive();
        if (!alive) {
            // Example: the thread ended with an exception, so failed[0] is true and the code below
            // throws "request failed"; an interrupted join also takes that path.
            timedOut = timedOut || failed[0];
            response = result[0];
        }

        // 通讯出错
        if (timedOut) {
            logger.warn("there is no time out, but an exception occurs in an http request monitored in the special list!!");
            throw new Exception("request failed");
        }

        // 是否超时
        if (httpThread != null) {
            // 仍然在等待响应
            if (alive) {
                // The HTTP thread is left running; its eventual result goes only into the local
                // array and is discarded.
                logger.warn("http time out!!!url is " + currentRequest.getUrl());
                httpThread = null;
                throw new Exception("timeout=" + currentRequest.getUrl());
            } else {
                httpThread = null;
                logger.debug("there is no time out!! url is " + currentRequest.getUrl());
            }
        }
    }

}
