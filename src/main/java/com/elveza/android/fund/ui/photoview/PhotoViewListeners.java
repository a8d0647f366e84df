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

    /**
     * The touch stages of a photo view; onDragExit comes when an unzoomed photo is dragged down
     * past a quarter of its height and canDragToExit allows it.
     */
    public interface OnPhotoViewAttacherTouchListener {
        void onTouchDown();

        void onTouchMove();

        void onTouchUp();

        void onDragExit();

        void onTouchCancel();

        boolean canDragToExit();
    }

}
