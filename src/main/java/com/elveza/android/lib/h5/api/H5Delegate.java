package com.elveza.android.lib.h5.api;

import android.os.Bundle;
import android.view.View;

/**
 * The host's parameters handed to each plugin of a page (BasePlugin.setParams): the title bar,
 * permissions and the page's extras. DefaultH5Callbacks is the no-op base.
 */
public interface H5Delegate {

    View.OnClickListener getClickListener(String text);

    boolean isEnabled();

    void setTitle(String title, String source);

    void setVisible(boolean visible);

    void setRightButton(int description, String rightText, String url, int iconId, int objectId, View.OnClickListener listener);

    void requestPermissions(String[] permissions, int requestCode);

    Bundle getExtras();
}
