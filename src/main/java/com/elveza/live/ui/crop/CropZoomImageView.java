package com.elveza.live.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture to crop, shown whole and centred in the view. clip(side) gives the square of that
 * side at the view's centre, as the crop frame shows it.
 */
public class CropZoomImageView extends ImageView {

    public CropZoomImageView(Context context) {
        this(context, null);
    }

    public CropZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the picture in the file; nothing for a file that is no picture. */
    public void setPicFilePath(String path) {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture != null) {
            setImageBitmap(picture);
        }
    }

    /** The centred square of the given side as drawn; null while the view has no size. */
    public Bitmap clip(int side) {
        if (getWidth() <= 0 || getHeight() <= 0 || side <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        int size = Math.min(side, Math.min(getWidth(), getHeight()));
        return Bitmap.createBitmap(whole, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
    }
}
