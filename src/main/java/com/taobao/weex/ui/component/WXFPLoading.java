/*
 * A Weex component hosting a FundLoadingView. Its "lottie" property names an animation file, which
 * is normalized to end in "json" and handed to the instance's Lottie adapter. The adapter loads it
 * into the host view's animation view.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.weex.annotation.Component;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.refresh.loading.FundLoadingView;
import com.taobao.weex.utils.WXUtils;

@Component(lazyload = false)
public class WXFPLoading extends WXComponent<FundLoadingView> {
    public WXFPLoading(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected FundLoadingView initComponentHostView(@NonNull Context context) {
        return new FundLoadingView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Keys other than "lottie" fall through to the base component's property handling.
        switch (key) {
            case "lottie":
                setLottieSrc(WXUtils.getString(param, null));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }
    @WXComponentProp(name = "lottie")
    public void setLottieSrc(String fileName) {
        // A null or empty name leaves the current animation untouched.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The check has no dot. So "loading" becomes "loading.json", while "foojson" stays
        // unchanged.
        if (!fileName.endsWith("json")) {
            fileName = fileName.concat(".json");
        }
        getInstance().getLottieAdapter().loadAnimation(fileName, getHostView().getLottieAnimView());
    }
}
