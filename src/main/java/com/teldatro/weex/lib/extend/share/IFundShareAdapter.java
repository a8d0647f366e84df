/*
 * Contract an integrating app implements for sharing: registerShare supplies the share content and
 * a ShareListener, showShare displays the app's own share component and showDefaultSetting the
 * app's default one. The listener reports success, failure with a message, cancellation, or a
 * click on an expansion item with its data map.
 */
package com.teldatro.weex.lib.extend.share;

import android.content.Context;

import com.teldatro.weex.lib.bean.share.RegisterShareBean;
import com.teldatro.weex.lib.extend.IFundBaseAdapter;

import java.util.HashMap;

public interface IFundShareAdapter extends IFundBaseAdapter {
    /**
     * 分享返回监听
     */
    interface ShareListener{
        void onShareSuccess();
        void onShareFail(String message);
        void onShareCancel(String message);

        void onExpansionClicked(HashMap data);
    }

    /**
     *注册分享（上下文传递）
     * @param registerShareBean 分享信息体
     * @param shareListener 分享返回结果监听
     */
     void registerShare(Context context, RegisterShareBean registerShareBean, ShareListener shareListener);

    /**
     *显示自己的分享组件
     */
     void showShare(Context context);
    /**
     *显示三方的默认分享组件
     */
     void showDefaultSetting(Context context);

}
