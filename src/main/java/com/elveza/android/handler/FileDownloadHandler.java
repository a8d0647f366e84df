/*
 * Hands a downloaded file to a Handler as message code 7. The Handler is held only through a soft
 * reference, so it can be reclaimed.
 */
package com.elveza.android.handler;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.ad.FileAcceptor;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 文件下载
 */
public class FileDownloadHandler implements FileAcceptor {

    private SoftReference<Handler> handlerRef;

    public FileDownloadHandler(Handler handler) {
        handlerRef = new SoftReference<>(handler);
    }

    @Override
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }

        // Only a null file is rejected. Any other file counts as accepted and returns true, even
        // when the Handler has been cleared and no message is sent.
        Handler handler = handlerRef.get();
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 7;
            message.obj = file;
            handler.sendMessage(message);
        }
        return true;
    }
}
