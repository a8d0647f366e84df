package com.elveza.android.message.messagecenetr.contents.api;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elveza.android.util.AppContext;
import com.elveza.service.trade.bean.Message;

import java.util.List;

/**
 * Message-center operations. Subclasses decide which user and token each request uses.
 */
public abstract class MessageApi {

    /**
     * 获取商品版本
     * 
     * @return 商品类型
     */
    protected String getProductVersion() {
        int productVersion;
        try {
            // A missing meta-data key, or no meta-data at all, gives 0.
            Bundle metaData = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(AppContext.getContext().getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            productVersion = metaData != null ? metaData.getInt(
                    "com.elveza.android.berlin.productVersion", 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            // Used only when this package's own lookup fails.
            productVersion = 102;
        }
        // For example, a meta-data value of 7 returns "7".
        return String.valueOf(productVersion);
    }

    /**
     * 获取消息中心列表
     */
    public abstract List<Message> getCenterMessages();

    /**
     * 获取消息列表
     * 
     * @param zjzh 资金账号，为空时使用当前用户
     * @param ucid 消息项目编号
     * @param cno 消息ID
     * @param ctype 消息类型
     * @param count 消息数目
     */
    public abstract List<Message> getDetailMessages(String zjzh, String ucid, String cno,
            int ctype, int count);

    /**
     * 更新消息开关
     * 
     * @param item 消息类型
     * @param status 消息状态
     */
    public abstract void updateMessageSwitch(int item, int status, String ucid);

    /**
     * 清空消息数目
     */
    public abstract void clearMessages(String ucid);

    /**
     * 获取消息设置
     */
    public abstract void fetchAllConfig();

    /**
     * 查询消息总数目
     * 
     * @param ucid
     * @param ctype
     */
    public abstract void queryMessageCount(String ucid, int ctype);

    /**
     * 查询消息状态
     * 
     * @param ucid
     * @param ctype
     */
    public abstract void queryMessageState(String ucid, int ctype);

    /**
     * 设备注册
     */
    public abstract void registerDevice();
}
