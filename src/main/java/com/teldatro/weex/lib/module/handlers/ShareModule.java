/*
 * Validates share parameters sent from JS and hands them to the share adapter registered in
 * FundRegisterCenter, relaying the adapter's outcomes back to the JS callback. registerShare2
 * parses the JSON into the bean kept in shareBean, checkShareBean fills default providers and
 * rejects beans missing what their type needs, and only then is the adapter called. showShare2 and
 * showDefaultSetting2 forward the instance's context to the same adapter and do nothing while no
 * adapter is registered.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.share.RegisterShareBean;
import com.teldatro.weex.lib.extend.share.IFundShareAdapter;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class ShareModule {
    private static ShareModule instance = new ShareModule();
    /**
     * Last parsed bean; each registerShare2 call with non-empty data overwrites it, with null when
     * parsing yields null.
     */
    private RegisterShareBean shareBean;

    public static ShareModule getInstance() {
        return instance;
    }

    public void registerShare2(com.taobao.weex.WXSDKInstance instance, String data, JSCallback callback) {
        Context context = instance.getContext();
        // A null context, empty data or missing adapter ends the call without invoking the
        // callback; only validation failures answer JS.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        shareBean = JsonUtil.fromJson(data, RegisterShareBean.class);
        if (!checkShareBean(shareBean, callback)) {
            return;
        }
        // Checked after validation, so an invalid bean still gets its callback even when no
        // adapter is registered.
        if(FundRegisterCenter.getShareAdapter() == null){
            return;
        }
        // All four listener outcomes answer the same JS callback.
        FundRegisterCenter.getShareAdapter().registerShare(context, shareBean, new IFundShareAdapter.ShareListener() {

            @Override
            public void onShareSuccess() {
                JsCallbackUtil.invokeFailure(callback);
            }

            @Override
            public void onShareFail(String extensionInfo) {
               // The "" + concatenation turns a null extensionInfo into the string "null" rather
               // than passing null.
               JsCallbackUtil.invokeSuccess("" + extensionInfo, callback);
            }

            @Override
            public void onShareCancel(String extensionInfo) {
                JsCallbackUtil.invokeSuccess("" + extensionInfo, callback);
            }

            @Override
            public void onExpansionClicked(HashMap data) {
                JsCallbackUtil.invokeFailure(data, callback);
            }
        });
    }

    /**
     * Returns whether the adapter may be called. Checks read the parameter, while the provider
     * default is written through the field, which holds the same object when called from
     * registerShare2.
     */
    private boolean checkShareBean(RegisterShareBean shareBean, JSCallback callback) {
        if (shareBean == null) {
            JsCallbackUtil.invokeSuccess("", callback);
            return false;
        }
        String[] provider = shareBean.getProvider();
        // A null or zero-length provider array is replaced by the default list; a non-empty array
        // is kept as given.
        if (provider == null) {
            this.shareBean.setProvider(new String[]{"Wechat", "WechatFriends", "SinaWeibo", "", "QZone"});
        } else {
            int length = provider.length;
            if (length == 0) {
                this.shareBean.setProvider(new String[]{"Wechat", "WechatFriends", "SinaWeibo", "", "QZone"});
            }
        }
        int shareType = shareBean.getType();
        String title = shareBean.getTitle();
        String text = shareBean.getSummary();
        String pageUrl = shareBean.getHref();
        String iconUrl = shareBean.getImageUrl();
        String mediaUrl = shareBean.getMediaUrl();
        RegisterShareBean.MiniProgram miniProgram = shareBean.getMiniProgram();
        // Only null counts as missing; an empty string passes. Example: type 0 with href set and
        // imageUrl null answers "" to the callback and returns false.
        switch (shareType) {
            case 1:
                if (text == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            case 2:
                if (iconUrl == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            case 3:
                if (mediaUrl == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            // Type 4 has the same requirement as type 3.
            case 4:
                if (mediaUrl == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            case 0:
                if (pageUrl == null || iconUrl == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            case 5:
                if (iconUrl == null || miniProgram == null) {
                    JsCallbackUtil.invokeSuccess("", callback);
                    return false;
                }
                break;
            // Type -1 skips every field check.
            case -1:
                return true;
            // Any other type is rejected without invoking the callback.
            default:
                return false;
        }
        return true;
    }

    public void showShare2(com.taobao.weex.WXSDKInstance instance) {
        if(FundRegisterCenter.getShareAdapter() ==null){
            return;
        }
        FundRegisterCenter.getShareAdapter().showShare(instance.getContext());
    }

    public void showDefaultSetting2(com.taobao.weex.WXSDKInstance instance) {
        if(FundRegisterCenter.getShareAdapter() ==null){
            return;
        }
        FundRegisterCenter.getShareAdapter().showDefaultSetting(instance.getContext());

    }

}
