package com.elveza.library.cache.db;

import com.elveza.library.cache.db.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.orm.a.a_2;
import com.orm.a.d;

import java.io.Serializable;

@d(a = "CacheObject")
public class CacheObject extends com.orm.d implements Serializable {

    /**
     * 记录ID
     */
    @a_2(a = "id")
    public Long id;

    /**
     * 第一个键值
     */
    @a_2(a = "key1")
    private String key1;

    /**
     * 第二个键值
     */
    @a_2(a = "key2")
    private String key2;

    /**
     * 第三个键值
     */
    @a_2(a = "key3")
    private String key3;

    /**
     * 第四个键值
     */
    @a_2(a = "key4")
    private String key4;

    /**
     * Json格式的要缓存的内容。
     */
    @a_2(a = "data")
    private String data;

    /**
     * 记录生成时间戳，毫秒
     */
    @a_2(a = "timestamp")
    private long timestamp;

    /**
     * 过期时间，毫秒
     */
    @a_2(a = "expiration_time")
    private long expiration_time;

    /**
     * 数据版本号
     */
    @a_2(a = "version")
    private Integer version;

    /**
     * 获取第一个键值
     *
     * @return 第一个键值
     */
    public String getKey1() {
        return key1;
    }

    /**
     * 设置第一个键值
     *
     * @param key1 第一个键值
     */
    void setKey1(String key1) {
        this.key1 = key1;
    }

    /**
     * 获取第二个键值
     *
     * @return 第二个键值
     */
    public String getKey2() {
        return key2;
    }

    /**
     * 设置次个键值
     *
     * @param key2 第二个键值
     */
    void setKey2(String key2) {
        this.key2 = key2;
    }

    /**
     * 获取第三个键值
     *
     * @return 第三个键值
     */
    public String getKey3() {
        return key3;
    }

    /**
     * 设置第三个键值
     *
     * @param key3 第三个键值
     */
    void setKey3(String key3) {
        this.key3 = key3;
    }

    /**
     * 获取第四个键值
     *
     * @return 第四个键值
     */
    public String getKey4() {
        return key4;
    }

    /**
     * 设置第四个键值
     * <p>
     * 仅供框架内使用.
     *
     * @param key4 第四个键值
     */
    void setKey4(String key4) {
        this.key4 = key4;
    }

    /**
     * 获取缓存内容
     *
     * @return Json格式的缓存内容
     */
    public String getData() {
        return data;
    }

    /**
     * 设置缓存内容
     *
     * @param data Json格式的缓存内容
     */
    void setData(String data) {
        this.data = data;
    }

    /**
     * 获取时间戳
     *
     * @return 时间戳，毫秒
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳，毫秒
     */
    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取有效时长
     *
     * @return 有效时长，毫秒
     */
    public long getExpirationTime() {
        return expiration_time;
    }

    /**
     * 设置有效时长
     *
     * @param expiration_time 有效时长，毫秒
     */
    void setExpirationTime(long expiration_time) {
        this.expiration_time = expiration_time;
    }

    /**
     * 获取缓存版本
     *
     * @return 缓存版本
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * 设置缓存版本
     *
     * @param version 缓存版本
     */
    void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * 判断是否已过期
     *
     * @return 已过期则返回true，反之则返回false.
     */
    public boolean hasExpired() {
        return timestamp + expiration_time <= System.currentTimeMillis();
    }

    /**
     * 判断是否为相同版本的缓存.
     *
     * @param version 传入版本
     * @return 相同版本则返回true，反之则返回false.
     */
    public boolean isSameVersion(int version) {
        return this.version != null && version == this.version;
    }

    /**
     * 解析缓存内容
     *
     * @param <T>    解析类型
     * @param cls    目标类型
     * @param defVal 解析失败或不成功时的默认值
     * @return 目标对象
     */
    public <T> T parseTo(Class<T> cls, T defVal) {
        TypeToken<T> typeToken = TypeToken.get(cls);
        return parseTo(typeToken, defVal);
    }

    /**
     * 解析缓存内容
     *
     * @param <T> 解析类型
     * @param cls 目标类型
     * @return 目标对象
     */
    public <T> T parseTo(Class<T> cls) {
        TypeToken<T> typeToken = TypeToken.get(cls);
        return parseTo(typeToken, null);
    }

    /**
     * 解析缓存内容
     *
     * @param <T>       解析类型
     * @param type      目标类型
     * @param defaulVal 解析失败或不成功时的默认值
     * @return 目标对象
     */
    public <T> T parseTo(TypeToken<T> type, T defaulVal) {
        T t = JsonUtils.fromJson(data, type);
        return t != null ? t : defaulVal;
    }

    public <T> T parseTo(TypeToken<T> type) {
        return parseTo(type, null);
    }
}
