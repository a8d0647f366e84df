// Stand-in for the card-scan SDK's ID-card result (linkface). The engine reads no card, so a
// result holds no card data: the ID-card info stays null and the channel is the scan channel.
package com.elveza.linkface.beans;

import android.graphics.Bitmap;

import com.elveza.linkface.util.LFConstants;
import com.sensetime.idcard.IDCard;

public class IdCardRecognitionResult extends RecognitionResult {
    private IDCard idCard;
    private String fallbackResult;
    private Bitmap frontImage;
    private Bitmap backImage;
    private LFConstants.RECOG_MODE recogMode;

    public void setIdCard(IDCard idCard) {
        this.idCard = idCard;
    }

    public void setFallbackResult(String fallbackResult) {
        this.fallbackResult = fallbackResult;
    }

    public void setFrontImage(Bitmap frontImage) {
        this.frontImage = frontImage;
    }

    public void setBackImage(Bitmap backImage) {
        this.backImage = backImage;
    }

    public void setRecogMode(LFConstants.RECOG_MODE recogMode) {
        this.recogMode = recogMode;
    }

    public LFConstants.RECOG_CHANNEL getChannel() {
        return LFConstants.RECOG_CHANNEL.SCAN_CHANNEL;
    }

    public LFIdCardInfo getIdCardInfo() {
        return null;
    }
}
