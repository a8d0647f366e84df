/*
 * Bank card scan screen built on BankCardActivity. When a card is recognised, it may compress an
 * image, passes the bitmap to ImageFileHelper.saveBitmap under a fixed path, and posts a
 * RecogEvent of type BC_SCAN on the default EventBus before finishing. A failure event is posted
 * when the screen closes without a result.
 */
package com.elveza.linkface.recog.ui.activitys;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elveza.linkface.kernel.bankcard.BankCardActivity;
import com.elveza.linkface.recog.a.RecogEvent;
import com.elveza.linkface.recog.util.ImageFileHelper;
import com.elveza.linkface.recog.util.LFConstants;
import com.elveza.linkface.recog.util.LFUtils;
import com.elveza.linkface.recog.view.LFBankScanView;
import com.linkface.ocr.bankcard.BankCard;
import com.linkface.ocr.card.Card;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LFBankCardScanActivity extends BankCardActivity {
    private BankCard bankCard;
    private String imagePath;
    private byte[] imageBytes;
    private boolean backPressed;

    @Override
    protected View createScanView() {
        return new LFBankScanView(this);
    }

    @Override
    public void onCardScanned(Card card, Bitmap original, Bitmap rectified) {
        stopScan();
        bankCard = (BankCard) card;
        if (null != getIntent() && getIntent().getBooleanExtra("com.linkface.card.rectifiedImage", false)) {
            imageBytes = compressImage(rectified, true);
        }
        if (null != getIntent() && getIntent().getBooleanExtra("com.linkface.card.image", false)) {
            imageBytes = compressImage(original, false);
        }
        postResultEvent(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure event is posted only when no image was saved, no card was scanned and back was
        // not pressed, so leaving with back posts no event.
        if (TextUtils.isEmpty(imagePath) && bankCard == null && !backPressed)
            postResultEvent(false);
    }

    /**
     * Every call also finishes the activity. For a failure, the card, image and path fields are
     * still null.
     */
    private void postResultEvent(boolean success) {
        RecogEvent recogEvent = new RecogEvent(bankCard, imageBytes, null, imagePath, LFConstants.RECOG_TYPE.BC_SCAN);
        recogEvent.setSuccess(success);
        EventBus.getDefault().post(recogEvent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * The rectified bitmap is compressed as it is, while the original is first passed to
     * scaleBitmap with 1280 and 800. JPEG quality 80 produces the returned bytes.
     */
    private byte[] compressImage(Bitmap mBitmap, boolean fromRectified) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap compressedFaceBitmap = fromRectified ? mBitmap : LFIDCardScanActivity.scaleBitmap(mBitmap, 1280, 800);
        //压缩图片
        compressedFaceBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] newBytes = baos.toByteArray();

        //保存原图到本地
        ImageFileHelper.saveBitmap(mBitmap, LFUtils.IMAGE_PATH_PREFIX);
        // imagePath is set whether or not the save worked.
        imagePath = LFUtils.IMAGE_PATH_PREFIX;

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only a scaled copy is recycled, and the input bitmap is left to the caller.
        if (compressedFaceBitmap != mBitmap && compressedFaceBitmap != null && !compressedFaceBitmap.isRecycled()) {
            compressedFaceBitmap.recycle(); //回收图片所占的内存
            Log.d("MyIDCardActivity", "调用回收");
        }

        return newBytes;
    }

}
