/*
 * Keeps a bounded queue of pending requests that worker threads share, and filters duplicates as
 * requests come in. addRequest first compares the new request with those the workers are handling,
 * then scans the queue under its lock to drop, merge or replace requests for the same listener
 * before it adds. Workers pull from the head with takeRequest and mark their current request per
 * thread index. The base start and listener methods use looper, which a subclass has to assign.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.ServerNode;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.Request2;
import com.elveza.android.util.helper.LogFactory;

/**
 * 数据通讯请求调度器
 */
public abstract class RequestDispatcher {

    private final String tag = "EmNet";


    // 查询请求列表
    protected EmMessageList messageList;

    // 计时
    protected long startTime;

    // 调试器
    protected LogFactory.Logger2 logger;


    // 主机名称
    private String name = "";

    private Thread thread;

    protected MessageLooper looper;


    /**
     * 构造函数
     *
     * @param mainNode  所连接的服务器
     * @param maxSize   消息队列的最大大小
     * @throws Exception
     */
    public RequestDispatcher(int mainNode, int maxSize) throws Exception {
        name = ServerNode.describeService(mainNode);
        // RequestPool passes its thread count as maxSize.
        messageList = new EmMessageList(maxSize);
        logger = LogFactory.getLogger(buildTag());
    }


    /**
     * 取得运行时间(秒)
     *
     * @return 运行时间(秒)
     */
    public long getElapsedSeconds() {
        // Integer division truncates: 1999 ms elapsed gives 1.
        return (System.currentTimeMillis() - startTime) / 1000;
    }


    public void start() {
        // Each call starts a new thread over the same looper.
        thread = new Thread(looper);
        thread.start();
    }


    // 创建调试标签
    protected String buildTag() {
        return tag + ":" + name;
    }


    /**
     * 增加发送请求
     *
     * @param request 请求对象实例
     * @param isHeader 是否添加在头部
     * @return 发送请求成功为true,否则为false
     */
    public boolean addRequest(Request2 request, boolean isHeader) {
        if (request == null) {
            logger.debug("who has sent an empty request??");
            return false;
        }

        // Slots for the requests that workers are processing; a null slot means that worker is
        // idle. This read happens before the queue lock is taken.
        Request2[] currentHandledRequests = messageList.getCurrentHandledRequests();

        if (currentHandledRequests != null) {
            for (int i = 0; i < currentHandledRequests.length; ++i) {
                Request2 rq = currentHandledRequests[i];

                if (rq == null) {
                    logger.debug("there is no sending request!!");
                    continue;
                }

                // An in-flight request that is equal and has the same listener instance makes the
                // new one a duplicate, so nothing is queued.
                if (rq.equals(request) && rq.getHeader() == request.getHeader()) {
                    logger.debug("this request #" + i +" is same as the one of the requests which has not come back!! ignore it. "+i+":"+request.getUrl());

                    return false;
                } else {
                    logger.debug("this request is not the same as the one of the requests which has not come back!! compare it from the message list. "+i+":self:"+request.getUrl()+" target:"+rq.getUrl());
                }
            }
        }

        synchronized (messageList) {
            for (int i = 0; i < messageList.size(); ++i) {
                Request2 req = messageList.get(i);

                // Only queued requests whose non-null listener is identical to the new one's are
                // merge candidates; a new request with a null listener never matches here.
                if (req.getHeader() != null && req.getHeader() == request.getHeader()) {
                    // 命中同一个HttpListener

                    if (req.equals(request)) {
                        // 发送的请求没有产生变化
                        logger.debug("find same message in the list, so ignore this request");
                        return false;
                    } else {
                        // 命中同一个HttpListener，但是其内容已经发生变化

                        if (req.getName() == null) {
                            // A null name only logs; the scan goes on, and the request may still
                            // be added.
                            logger.error("request types must not be null", new NullPointerException());
                        } else if (req.getName().equals(request.getName())) {
                            // 请求的类型是相同的

                            if (isHeader) {
                                // 新请求需要插入头部，但列表中已有同类请求，因此忽略新请求，
                                // 并用新请求的时间更新列表中的旧请求
                                req.setStartTime(request.getStartTime());
                                logger.debug("this is a \"resent\" message, but there is a similar message in the list, so ignore it.");
                            } else {
                                // 类型相同的旧请求被新请求替换
                                messageList.set(i, request);
                                logger.debug("find similar message, so replace the old one.");
                            }

                            // Example: the queue holds A for listener L, named "quote". A
                            // different B for L with the same name either replaces A in place
                            // (tail add) or only passes its start time to A (head add). In both
                            // cases false is returned, so RequestPool starts no extra thread.
                            return false;
                        }
                    }
                } else {
                    logger.debug("it's not the same listener");
                    if (req.getHeader() != null && request.getHeader() != null) {
                        logger.debug(req.getHeader().getClass().getSimpleName()+" "+request.getHeader().getClass().getSimpleName());
                    }
                }
            }

            // 该发送项不存在，则添加
            if (isHeader) {
                // Head insertion makes this the next request that takeRequest returns.
                messageList.add(0, request);
            } else {
                messageList.add(request);
            }
        }

        logger.debug("add new message to list, the message list size is " + messageList.size());

        // True only when the request was actually inserted.
        return true;
    }


    /**
     * 取出一项消息
     *
     * @return 队首的请求，列表为空时为null
	    */
    public Request2 takeRequest() {
        Request2 request = null;
        synchronized (messageList) {
            // The size check and the removal share the lock, so two workers cannot both take the
            // last item; an empty queue yields null.
            if (messageList.size() > 0) {
                request = messageList.remove(0);
            }
        }
        return request;
    }


    /**
     * 移除所有消息
     */
    public void clearMessages() {
        synchronized (messageList) {
            messageList.clear();
        }
        logger.debug("clear all messages!!!");
    }


    /**
     * 根据请求头清空
     *
     * @param header
     *            请求头
      */
    public void removeMessagesFor(HttpListener header) {
        synchronized (messageList) {
            // getMessageCount reads the size on every pass, so the bound shrinks as items are
            // removed.
            for (int i = 0; i < getMessageCount(); ++i) {
                Request2 request = messageList.get(i);
                HttpListener rh = request.getHeader();

                if (rh != null && rh == header) {
                    logger.debug("clear message " + request + ", with httplistener " + request.getHeader().getClass().getSimpleName());
                    messageList.remove(i);
                    // Step back to examine the item shifted into slot i.
                    --i;
                }
            }
        }
    }


    /**
     * 获取消息数量
     *
     * @return 消息数量
	     */
    public int getMessageCount() {
        // Read without the queue lock; RequestWorker uses it only as a loop condition and still
        // checks takeRequest for null.
        return messageList.size();
    }


    /**
     * 添加监听
     *
     * @param listener 回调接口
     */
    public void addListener(HttpListener listener) {
        // Throws NullPointerException unless a subclass has set looper.
        looper.addListener(listener);
    }


    /**
     * 移除监听
     *
     * @param listener 回调接口
     */
    public void removeListener(HttpListener listener) {
        looper.removeListener(listener);
    }



    /**
     * 清除所有限定请求
     */
    public void clearHandledRequests() {
        messageList.removeAllCurrentHandledRequests();
    }


    /**
     * 清除限定请求
     *
     * @param index 处理线程索引
     */
    public void clearHandledRequest(int index) {
        // A worker calls this in its finally block, so the duplicate check in addRequest stops
        // matching the finished request.
        messageList.removeCurrentHandledRequest(index);
    }


    /**
     * 设置限定请求
     *
     * @param request 正在处理的请求
     * @param index 处理线程索引
     */
    public void setHandledRequest(Request2 request, int index) {
        // index is the worker's slot; each RequestWorker passes its own pool index.
        messageList.setCurrentHandledRequest(request, index);
    }

}
