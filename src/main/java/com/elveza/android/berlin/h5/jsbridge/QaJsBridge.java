package com.elveza.android.berlin.h5.jsbridge;

/**
 * The methods that question-and-answer pages call on the app through the injected bridge:
 * recording a voice answer and playing it back (QAWebPresenter answers them).
 */
public interface QaJsBridge {

    void startRecord();

    void stopRecord();

    void startPlay();

    void stopPlay();
}
