/*
 * Stores one cached entry as a Sugar ORM row: up to four lookup keys, the value as a JSON string,
 * the write timestamp, a lifetime and a build version. The setters are package-private, so only
 * code in this package fills a row, while hasExpired and parseTo let readers check freshness and
 * turn the JSON back into an object.
 */
package com.elveza.library.cache.db;

import com.elveza.android.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.io.Serializable;

/**
 * 本地缓存对象。
 */
@Table(name = "CacheObject")
public class CacheObject extends SugarRecord implements Serializable {

    @Column(name = "id")
    public Long id;  // 数据库生成的id

    /**
     * 索引一，标识唯一的缓存
     */
    @Column(name = "key1")
    private String key1;

    /**
     * 索引二，非必要索引
     */
    @Column(name = "key2")
    private String key2;

    /**
     * 索引三，非必要索引
     */
    @Column(name = "key3")
    private String key3;

    /**
     * 索引四，非必要索引
     */
    @Column(name = "key4")
    private String key4;

    @Column(name = "data")
    private String data;  // json格式数据

    @Column(name = "timestamp")
    private long timestamp; // 存入缓存时刻的时间

    /**
     * A duration in milliseconds, not an absolute time: the row expires once timestamp +
     * expiration_time <= now, so a row stored at 1,000 with 500 is expired from 1,500 on.
     */
    @Column(name = "expiration_time")
    private long expiration_time ;  // 该缓存的过期时间

    @Column(name = "version")
    private Integer version; // 代表本次 build number，详见{@link AppUtil#getBuildNumber()} 区分不同版本缓存数据


    public String getKey1() {
        return key1;
    }

    void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getKey4() {
        return key4;
    }

    void setKey4(String key4) {
        this.key4 = key4;
    }

    public String getData() {
        return data;
    }

    void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getExpirationTime() {
        return expiration_time;
    }

    void setExpirationTime(long expiration_time) {
        this.expiration_time = expiration_time;
    }

    public Integer getVersion() {
        return version;
    }

    void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * 判断是否过去（超过了过期时间）
     */
    public boolean hasExpired(){
        // timestamp+expiration_time <= 当前时间
        return timestamp+expiration_time <= System.currentTimeMillis();
    }

    /**
     * 判断缓存版本号，如果传入的版本号与数据库中存储的不同
     * 则为false，应该丢弃这些数据
     */
    public boolean isSameVersion(int version){
        // A null stored version never matches, so such rows count as a different version.
        return this.version != null && version == this.version;
    }

    public <T> T parseTo(Class<T> clazz, T defaultValue){
        return parseTo(TypeToken.get(clazz), defaultValue);
    }

    public <T> T parseTo(Class<T> clazz){
        return parseTo(TypeToken.get(clazz), null);
    }

    /**
     * A null result from JsonUtils.fromJson becomes defaultValue; the cast to T is unchecked.
     */
    public <T> T parseTo(TypeToken<T> typeToken, T defaultValue){
        Object data = JsonUtils.fromJson(this.data, typeToken);
        if(data == null){
            return defaultValue;
        }
        return (T)data;
    }

    public <T> T parseTo(TypeToken<T> typeToken){
        return parseTo(typeToken, null);
    }
}
