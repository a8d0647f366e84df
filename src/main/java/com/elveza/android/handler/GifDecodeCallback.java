/*
 * Checks whether a file is a GIF and, if it is, decodes it into a Movie and posts it as message
 * code 6 to a Handler held through a soft reference. accept returns true only when the header
 * passes the GIF check. It returns false for null, for files that are not GIFs, and for any error
 * while reading.
 */
package com.elveza.android.handler;

import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.ad.FileAcceptor;
import com.elveza.android.gif.GifSignature;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 解码GIF文件回调
 */
public class GifDecodeCallback implements FileAcceptor {

    private SoftReference<Handler> handlerRef;

    public GifDecodeCallback(Handler handler) {
        handlerRef = new SoftReference<>(handler);
    }

    @Override
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // Marking with the file length lets reset go back to the start after the header is
            // read, so decodeStream sees the whole file.
            bis.mark((int) file.length());
            byte[] header = new byte[6]; // GIF文件识别只要第一个GIF签名6位就可以了
            bis.read(header);
            if (GifSignature.isGif(header)) {
                bis.reset();
                Movie movie = Movie.decodeStream(bis);
                bis.close();

                // handler 获取失败时，不处理
                Handler handler = handlerRef.get();
                // A movie with no positive duration is sent as null, so the receiver gets null
                // both for a failed decode and for an empty animation.
                if (movie != null && movie.duration() <= 0) {
                    movie = null;
                }
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, 6, movie));
                }
                // Returns true here even when decoding gave null or the Handler was cleared.
                return true;
            } else {
                bis.close();
            }
        } catch (Throwable e) {
            // Any throwable, including an error from the decoder, closes the stream and ends in
            // false.
            e.printStackTrace();
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }
}
