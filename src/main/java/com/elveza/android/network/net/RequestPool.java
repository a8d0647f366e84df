package com.elveza.android.network.net;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据通讯请求异步处理池
 */
public class RequestPool extends RequestDispatcher {

    // 处理线程数
    private int threadCount;

    // 子线程池
    private Thread[] threads;

    private RequestWorker[] workers;

    private static final long CANCEL_PERIOD_MS = 30 * 1000;

    private static final long CHECK_INTERVAL_MS = 5 * 1000;



    /**
     * 构造函数
     *
     * @param mainNode      连接的服务器
     * @param threadCount   运行的线程数量
     * @throws Exception
     */
    public RequestPool(int mainNode, int threadCount) throws Exception {
        // The thread count also serves as the message list's maxSize.
        super(mainNode, threadCount);

        this.threadCount = threadCount;

        threads = new Thread[threadCount];

        workers = new RequestWorker[threadCount];
        for (int i = 0; i < threadCount; ++i) {
            workers[i] =  new RequestWorker(this, mainNode, i);
        }

        // Every 5 s, requests queued more than 30000 ms ago (EmMessageList.add sets their start
        // time) are dropped, and their listener gets a "timeout in list" exception. It runs on the
        // Timer thread under the messageList lock, so listener callbacks run while that lock is held.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (messageList) {
                    long currentTime = System.currentTimeMillis();
                    for (int i = 0; i < messageList.size(); ++i) {
                        Request2 request = messageList.get(i);

                        if ((currentTime - request.getStartTime()) > CANCEL_PERIOD_MS) {
                            HttpListener listener = request.getHeader();
                            if (listener != null) {
                                HttpHandler httpHandler = new HttpHandler(null);
                                httpHandler.setUrl(request.getUrl());
                                listener.exception(new Exception("timeout in list"), httpHandler);
                            }

                            messageList.remove(i);
                            logger.debug("timeout in list, the period is 30000, request is " + request.getUrl());
                            // Step back so the entry shifted into this slot is still checked.
                            --i;
                        } else {
                            logger.debug("no timeout in list, the period is 30000, request is " + request.getUrl());
                        }
                    }
                }
            }
        };

        timer = new Timer();

        // First check after 5 s, then every 5 s, until cancelTimer is called.
        timer.scheduleAtFixedRate(timerTask, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
    }

    /**
     * 添加回调监听
     *
     * @param listener 回调监听
     */
    @Override
    public void addListener(HttpListener listener) {
        // Registered on every worker, since any worker may take a listener's request and each
        // checks only its own list before calling back.
        for (int i = 0; i < threadCount; ++i) {
            workers[i].addListener(listener);
        }
    }

    /**
     * 移除回调监听
     *
     * @param listener 回调监听
     */
    @Override
    public void removeListener(HttpListener listener) {
        for (int i = 0; i < threadCount; ++i) {
            workers[i].removeListener(listener);
        }
    }


    /**
     * 增加发送请求
     *
     * @param request  请求对象实例
     * @param isHeader 添加在头部
     * @return 发送请求成功为true,否则为false
     */
    @Override
    public synchronized boolean addRequest(Request2 request, boolean isHeader) {
        // The method is synchronized so two concurrent adds cannot both start a thread in the same
        // free slot.
        if(!super.addRequest(request, isHeader))
            return false;

        // Starts at most one thread per accepted request, in the first idle slot. If all are
        // alive, the running workers pick the request up from the queue.
        for (int i = 0; i < threadCount; i++) {
            if (threads[i] == null || !threads[i].isAlive()) {
                threads[i] = new Thread(workers[i]);
                threads[i].start();
                break;
            }
        }

        return true;
    }


    private TimerTask timerTask;

    private Timer timer;

    public void cancelTimer() {
        timer.cancel();
    }

}
