package com.elveza.android.lib.h5.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The page's host (the fragment holding EmH5View): its title bar, activity, arguments and
 * permission requests. H5HostAdapter is the default implementation.
 */
public interface H5AttachView {

    /** Sets the title bar's title and its second line. */
    void setTitleBar(String title, String params);

    /** The activity the page runs in; null when the host has none yet. */
    Activity getRootActivity();

    /** The arguments the page was opened with. */
    Bundle getFragmentArguments();

    /** True keeps the activity open when the page asks to close. */
    boolean isInterceptClose();

    void showTitleBarShareButton(boolean isVisible);

    void setTitleBarBtn(int position, String text, String img, int id, int resId, View.OnClickListener clickListener);

    void requestPermissions(@NonNull String[] permissions, int requestCode);
}
