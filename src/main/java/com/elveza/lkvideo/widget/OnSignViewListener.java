package com.elveza.lkvideo.widget;

/** What the sign area tells its page: the signature wiped, or saved to a file. */
public interface OnSignViewListener {
    void onSignReset();

    void onSignSaved(String savePath);
}
