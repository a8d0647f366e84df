package com.elveza.android.trade.binary;

import java.util.Hashtable;
import java.util.List;

/**
 * Http 请求类
 *
 */
public interface HttpRequest {
	/**
	 * Type value for binary requests. BaseRequest.getType returns 0, so a subclass reports this
	 * value only by overriding getType. Start, end and elapsed times are set separately, and no
	 * setter derives one from the others.
	 */
	byte TYPE_BINARY = (byte) 2;
	
    /**
     * 设置 Listener 监听对象
     * @param listener Http 请求监听对象
     */
    void setListener(HttpListener listener);
    
    /**
     * 设置本次请求相应的数据
     * @param data 相应数据
     */
    void setData(Object data);
    
    /**
     * 设置请求开始时间
     * @param time 请求开始时间
     */
    void setStartTime(long time);

    /**
     * 设置进入发送队列的时间
     * @param time 入队时间
     */
    void setQueuedTime(long time);
    
    /**
     * 设置请求结束时间
     * @param endTime 请求结束时间
     * @see HttpRequest#setStartTime(long) 相同的作用
     */
    void setEndTime(long endTime);
    
    /**
     * 设置请求延续时间
     * @param elapsedTime 延续时间
     */
    void setElapsedTime(long elapsedTime);
    
    /**
     * 获取请求体
     * @return byte[] 请求体，字节数组
     */
    byte[] getBody();
    
    /**
     * 获取请求 URL
     * @return String 请求的 Url
     */
    String getUrl();
    
    /**
     * 获取请求状态
     * @return int 请求状态
     */
    int getStatus();
    
    /**
     * 获取请求描述
     * @return String 请求描述
     */
    String getDescription();
    
    /**
     * 获取请求 Code 标识
     * @return int Code 标识
     */
    int getRequestCode();
    
    /**
     * 获取 Http Headers
     * @return Headers 请求参数
     */
    Hashtable<?, ?> getHeaders();
    
    /**
     * 获取 List 列表对象，每个 List 元素都是一个 HttpRequest 对象 
     * @return List 子请求
     */
    List<HttpRequest> getChildren();
    
    /**
     * 获取请求类型 Type 标识
     * @return byte Type 标识
     */
    byte getType();
    
    /**
     * 获取请求对象本身
     * @return HttpRequest 请求对象本身
     */
    HttpRequest getSelf();
    
    /**
     * 获取本次请求的 Listener 监听器对象
     * @return Listener 监听器对象
     */
    HttpListener getListener();
    
    /**
     * 获取请求开始时间
     * @return long 请求开始时间
     */
    long getStartTime();
    
    /**
     * 获取请求结束时间
     * @return long 请求结束时间
     */
    long getEndTime();
    
    /**
     * 获取请求延续时间
     * @return long 延续时间
     */
    long getElapsedTime();
    
    /**
     * 获取请求优先级
     * @return int 优先级
     */
    int getPriority();
    
    /**
     * 获取本次请求相应的数据
     * @return Object 请求数据
     */
    Object getData();
}
