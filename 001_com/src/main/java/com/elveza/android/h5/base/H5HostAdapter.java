package com.elveza.android.h5.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.lib.h5.view.H5AttachView;

/**
 * 宿主回调的默认实现，如设置标题栏信息
 *
 */
public abstract class H5HostAdapter extends H5WebEventListener implements H5AttachView {

    /**
     * 点击标题栏按钮回调
     */
    public View.OnClickListener getOnClickListener(String name) {
        return null;
    }

    @Override
    public boolean isInterceptClose() {
        return false;
    }
    @Override
    public void setTitleBar(String url, String title) {}

    @Override
    public void showTitleBarShareButton(boolean isVisible) {}

    @Override
    public void setTitleBarBtn(int position, String text, String img, int id, int resId, View.OnClickListener clickListener) {}

    @Override
    public Bundle getFragmentArguments() {
        return null;
    }

    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {}

}
