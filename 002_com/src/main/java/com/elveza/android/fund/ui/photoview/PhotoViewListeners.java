package com.elveza.android.fund.ui.photoview;

import android.view.View;

/**
 * Listeners of a {@link FundPhotoView}.
 */
public class PhotoViewListeners {

    /** A tap on the photo view, at (x, y) in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
