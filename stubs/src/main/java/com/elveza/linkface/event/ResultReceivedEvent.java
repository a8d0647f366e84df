// Stand-in for the card-scan SDK's result event (linkface), posted on EventBus by its scan screens.
package com.elveza.linkface.event;

import android.graphics.Bitmap;

import com.elveza.linkface.util.LFConstants;

public class ResultReceivedEvent {
    private final boolean success;
    private final LFConstants.RECOG_TYPE recogType;
    private final LFConstants.RECOG_MODE recogMode;

    public ResultReceivedEvent(boolean success, LFConstants.RECOG_TYPE recogType, LFConstants.RECOG_MODE recogMode) {
        this.success = success;
        this.recogType = recogType;
        this.recogMode = recogMode;
    }

    public boolean isSuccess() { return success; }
    public LFConstants.RECOG_TYPE getRecogType() { return recogType; }
    public LFConstants.RECOG_MODE getRecogMode() { return recogMode; }
    /** The card the engine read: none here. */
    public Object getResult() { return null; }
    public String getFallbackResult() { return null; }
    public Bitmap getFrontImage() { return null; }
    public Bitmap getBackImage() { return null; }
}
