package com.elveza.android.message.layerednotic.popws;

/**
 * A notice popup of a PopupQueue: loadWebUrl loads its content and shows it; the queue shows the
 * next one when it is dismissed.
 */
public abstract class BaseNoticePopW {

    public abstract void loadWebUrl();

    public abstract void dismiss();

    public abstract boolean isShowing();
}
