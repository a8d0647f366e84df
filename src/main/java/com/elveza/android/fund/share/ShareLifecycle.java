package com.elveza.android.fund.share;

/**
 * How a share that ShareManager started ended, told to the screen that started it.
 */
public interface ShareLifecycle {

    /** The share went through. */
    void onShareSuccess();

    /** The user cancelled the share. */
    void onFinish();

    /** The share failed. */
    void reset();
}
