/*
 * Base class for runnable workers that keep a list of HttpListener callbacks, guarded by locking
 * on the list itself. The constructor derives a host name from the service id, and the debug tag
 * built from that name names the logger. Subclasses supply run and may extend the tag. Listeners
 * are compared by identity, not by equals.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.ServerNode;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.util.helper.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息循环抽象
 */
public abstract class MessageLooper implements Runnable {

    private final String tag = "EmNetMsgLooper";


    protected static final int SHORT_TIMEOUT = 10 * 1000;

    /**
     * 30 s in milliseconds; RequestWorker uses it when a request has no positive end time.
     */
    protected static final int LONG_TIMEOUT = 30 * 1000;


    // 调试器
    protected LogFactory.Logger2 logger;

    // 主机名称
    private String name;

    // 回调监听列表
    protected List<HttpListener> messages;


    public MessageLooper(int mainNode) {
        name = ServerNode.describeService(mainNode);
        messages = new ArrayList<HttpListener>();
        // buildTag is virtual, so a subclass override runs here before the subclass constructor
        // has set its own fields.
        logger = LogFactory.getLogger(buildTag());
    }

    // 创建调试标签
    protected String buildTag() {
        return tag + ":" + name;
    }


    /**
     * 添加回调监听
     *
     * @param listener 回调接口
     */
    public void addListener(HttpListener listener) {
        synchronized (messages) {
            for (int i = 0; i < messages.size(); ++i) {
                HttpListener hl = messages.get(i);
                // Identity match: adding the same instance twice leaves a single entry.
                if (listener == hl) {
                    return;
                }
            }
            messages.add(listener);
        }
    }


    /**
     * 删除回调监听
     *
     * @param listener 回调接口
     */
    public void removeListener(HttpListener listener) {
        synchronized (messages) {
            for (int i = 0; i < messages.size(); ++i) {
                HttpListener hl = messages.get(i);
                if (listener == hl) {
                    messages.remove(i);
                    // Step back so the element shifted into slot i is checked too.
                    --i;
                }
            }
        }
    }


    /**
     * 判断监听列表中是否存在指定监听
     *
     * @param listener 回调接口
     * @return 存在则为true
     */
    public boolean hasListener(HttpListener listener) {
        synchronized (messages) {
            for (HttpListener li : messages) {
                if (li == listener) {
                    return true;
                }
            }
            return false;
        }
    }


    @Override
    public abstract void run();

}
