package com.elveza.emlive.util;

import com.elveza.emlive.view.animation.FrameAnimationDrawable;

/** The end of a special gift's load (SpecialGiftUtil.loadGift): its frames, size, length and place, or a failure. */
public interface GiftLoadCallback {
    void onLoadSucceed(FrameAnimationDrawable frameDrawable, int width, int height, long duration, String location);

    void onLoadFailed();
}
