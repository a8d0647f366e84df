package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's avatar on a board (the larger avatar of home and result pages), with the verified
 * badge; the small address is loaded the same way.
 */
public class AvatarLevelViewBoard extends AvatarLevelViewFresco {

    public AvatarLevelViewBoard(Context context) {
        this(context, null);
    }

    public AvatarLevelViewBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same picture, asked at the small size the address names. */
    public void setSmallAvatarUrl(String url) {
        setAvatarUrl(url);
    }
}
