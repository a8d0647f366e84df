/*
 * Turns camera frames into bank-card results. The base constructor calls initLicense, which loads
 * two native libraries from the app files directory and then makes the license call. Each
 * recognizeFrame call passes the frame to the native scanner, scales any rectified image it
 * returns to a fixed size, and reports both through the callback. firstFrame is true only until
 * the first call with non-null data.
 */
package com.elveza.linkface.kernel.bankcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.elveza.linkface.kernel.util.ImageUtils;
import com.elveza.linkface.kernel.card.CardRecognizer;
import com.elveza.linkface.kernel.card.RecognizerInitFailException;
import com.linkface.ocr.bankcard.BankCard;
import com.linkface.ocr.bankcard.LFBankCardScan;

import java.io.File;

public class BankCardRecognizer extends CardRecognizer {
    private static final String TAG = "a";

    public BankCardRecognizer(Context context) throws RecognizerInitFailException {
        super(context);
    }
    private boolean firstFrame = true;

    /**
     * 识别图像
     *
     * @param data  图像的二进制数组 默认NV21格式
     * @param frameWidth  帧宽
     * @param frameHeight 帧高
     * @param clipViewRect 裁剪区域，相对于预览图像的位置
     * @param vertical true竖屏, false横屏
     */
    @Override
    protected void recognizeFrame(byte[] data, int frameWidth, int frameHeight, Rect clipViewRect,
                                  boolean vertical, boolean clipYuv, ResultCallback callback) {
        BankCard bankCard = null;
        Bitmap bitmap = null;
        if (data != null) {
            // A null result is passed on unchanged, together with a null bitmap.
            bankCard = LFBankCardScan.a(data, frameWidth, frameHeight, null, firstFrame, vertical, clipYuv);
            if (bankCard != null) {
                int[] cropSize = getCropSize(vertical);
                bitmap = ImageUtils.scaleBitmap(bankCard.getRectifiedImage(), cropSize[0], cropSize[1]);;
            }
            // Cleared after the first non-null frame even if no card came back. Null data leaves
            // it set.
            firstFrame = false;
        }
        // The callback still runs for null data, with both arguments null.
        if (callback != null) {
            callback.onResult(bankCard, bitmap);
        }
    }

    /*
    返回输出图片的宽高，竖屏与横屏互换
     */
    private int[] getCropSize(boolean vertical) {
        // Example: vertical gives 500 wide by 800 tall, and landscape gives 800 by 500.
        int[] cropSize = new int[2];
        if (vertical) {
            cropSize[0] = 500;
            cropSize[1] = 800;
        } else {
            cropSize[0] = 800;
            cropSize[1] = 500;
        }
        return cropSize;
    }

    /**
     * 初始化银行卡的License
     */
    @Override
    protected boolean initLicense(String licensePath) {
        // System.load needs absolute paths, hence the files directory prefix. It throws
        // UnsatisfiedLinkError if a file is missing, and that error is not a
        // RecognizerInitFailException.
        String sdk = context.getFilesDir().getAbsolutePath() + File.separator + SDK_LIB_NAME;
        String bank = context.getFilesDir().getAbsolutePath() + File.separator + BANK_CARD_LIB_NAME;
        System.load(sdk);
        System.load(bank);
        // The boolean returned here decides whether the base constructor throws.
        return LFBankCardScan.a(getContext(), licensePath);
    }

    @Override
    public byte[] clipFrame(byte[] data, Rect clipViewRect, int viewW, int viewH) {
        return LFBankCardScan.clipNv21Byte(data, clipViewRect, viewW, viewH);
    }

    @Override
    protected void release() {
        LFBankCardScan.a();
    }

}
