/*
 * Base class for card recognizers. The constructor stores the context and then runs the license
 * check through the subclass's initLicense. Because this happens inside the base constructor,
 * subclass fields are not yet initialized when initLicense runs. An implementation should
 * therefore rely only on the context and its parameter.
 */
package com.elveza.linkface.kernel.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.linkface.ocr.card.Card;

public abstract class CardRecognizer {
    private static final String TAG = "a";
    protected static final String LICENSE_FILE = "SenseID_OCR.lic";
    protected static final String SDK_LIB_NAME = "libsdk_card.so";
    protected static final String ID_CARD_LIB_NAME = "liblf_idcard.so";
    protected static final String BANK_CARD_LIB_NAME = "liblf_bankcard.so";
    protected Context context;
    /*
        构造方法，传入context
         */
    public CardRecognizer(Context context) throws RecognizerInitFailException {
        // Assigned before verifyLicense because initLicense implementations read the context.
        this.context = context;
        verifyLicense();
    }

    private void verifyLicense() throws RecognizerInitFailException {
        //配置授权文件
        boolean init = initLicense(LICENSE_FILE);
        // A false result aborts construction, so no recognizer object exists after a failed
        // license setup.
        if (!init) {
            throw new RecognizerInitFailException();
        }
    }

    /*
        抽象或默认提供的方法
     */

    public Context getContext() {
        return context;
    }

    protected abstract void release();

    protected abstract void recognizeFrame(byte[] data, int frameWidth, int frameHeight, Rect clipViewRect, boolean vertical, boolean clipYuv, ResultCallback callback);

    protected abstract boolean initLicense(String licensePath);

    public abstract byte[] clipFrame(byte[] data, Rect clipViewRect, int viewW, int viewH);

    /**
     * 回调接口
     */
    public interface ResultCallback {
        /**
         * Both arguments may be null when nothing was recognized or the frame data was null.
         */
        void onResult(Card card, Bitmap cardImg);
    }

}
