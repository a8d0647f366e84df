/*
 * Gives hosts a do-nothing default for each title-bar, permission and argument hook, and inherits
 * the logging web-event defaults from H5WebEventListener. The delegate-side methods further down
 * forward one-to-one to the hooks above them. A subclass therefore overrides only the first group,
 * such as setTitleBar or isInterceptClose, and the forwarding methods pick up its behaviour.
 */
package com.elveza.android.h5.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.view.H5AttachView;

/**
 * 宿主回调的默认实现，如设置标题栏信息
 *
 */
public abstract class H5HostAdapter extends H5WebEventListener implements H5AttachView, H5Delegate {

    /**
     * 点击标题栏按钮回调
     */
    public View.OnClickListener getClickListener(String name) {
        // No listener for any name by default; a subclass returns one per title-bar button name.
        return null;
    }

    @Override
    public boolean isInterceptClose() {
        // False lets WebViewPresenter.closeView go on to finish the activity.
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
        // Null by default; WebViewPresenter hands this null on unchanged whenever a host is
        // present.
        return null;
    }

    @Override
    public void requestPermissions(@NonNull String[] permissions, int requestCode) {}

    /** The page's plugins (H5Delegate) reach the host through the members above. */
    @Override
    public boolean isEnabled() {
        // Overriding isInterceptClose therefore changes both close interception and this flag.
        return isInterceptClose();
    }

    @Override
    public void setTitle(String title, String source) {
        setTitleBar(title, source);
    }

    @Override
    public void setVisible(boolean visible) {
        showTitleBarShareButton(visible);
    }

    @Override
    public void setRightButton(int position, String text, String img, int id, int resId, View.OnClickListener clickListener) {
        setTitleBarBtn(position, text, img, id, resId, clickListener);
    }

    @Override
    public Bundle getExtras() {
        return getFragmentArguments();
    }

}
