/*
 * Shows a Drawable cropped to cropFraction (fractions 0..1 of the image), scaled to fit the
 * measured space while keeping the crop's aspect ratio, and centred within the padding. onMeasure
 * turns the crop's pixel size into a content size and into the insets that the rest of the image
 * would need. layoutContent then places drawRect and builds drawMatrix from the crop's source
 * region onto drawRect. It also passes drawRect and the full-image boundsRect to any child
 * implementing BoundsListener. onDraw clips to drawRect and draws through the matrix, and each
 * crop change requests a new layout because the content size depends on the crop's shape.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ImageEditor extends ViewGroup {

    /**
     * Screen area that shows the cropped image, in this view's coordinates.
     */
    private final Rect drawRect = new Rect();

    /**
     * Where the whole image would lie at the same scale: drawRect pushed outward by insetRect.
     */
    private final Rect boundsRect = new Rect();

    /**
     * Pixels of the scaled image cut off on each side; computed in onMeasure and used in
     * layoutContent.
     */
    private final Rect insetRect = new Rect();

    /**
     * Scratch rects for setRectToRect, shared by layoutContent and createCroppedBitmap.
     */
    private final RectF srcRect = new RectF();

    private final RectF dstRect = new RectF();

    private final RectF cropFraction = new RectF();

    /**
     * Maps image pixels to the screen; it is only used when the image has a positive intrinsic
     * size.
     */
    private final Matrix drawMatrix = new Matrix();

    private Drawable imageDrawable;

    /**
     * Intrinsic image size, or -1 when there is no image; a drawable without an intrinsic size
     * also reports -1.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * False until the first onLayout. It forces the first bounds notification and decides whether
     * setImageDrawable may set bounds directly.
     */
    private boolean laidOut;

    /**
     * Content size chosen by onMeasure, excluding padding, and consumed by layoutContent.
     */
    private int contentWidth;

    private int contentHeight;

    public ImageEditor(Context context) {
        this(context, null);
    }

    public ImageEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        imageHeight = -1;
        imageWidth = -1;

        // A ViewGroup skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
        setClipToPadding(false);

        // Starts with the whole image as the crop.
        setCropRectOrReset(null);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
    }

    public void setImageDrawable(@Nullable Drawable drawable) {
        // Passing the same drawable again does nothing, not even a redraw.
        if (imageDrawable != drawable) {
            if (imageDrawable != null) {
                // Detaches the old drawable so its invalidations no longer reach this view.
                imageDrawable.setCallback(null);
                unscheduleDrawable(imageDrawable);
            }

            int oldImageWidth = imageWidth;
            int oldImageHeight = imageHeight;

            imageDrawable = drawable;
            if (drawable != null) {
                drawable.setCallback(this);
                DrawableCompat.setLayoutDirection(drawable, ViewCompat.getLayoutDirection(this));
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }

                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
            } else {
                imageWidth = imageHeight = -1;
            }

            // A new intrinsic size needs a new measure and layout. With the same size, the
            // existing layout and matrix still fit, so only the bounds are set, and only after a
            // layout has filled drawRect.
            if (oldImageWidth != imageWidth || oldImageHeight != imageHeight) {
                requestLayout();
            } else if (drawable != null && laidOut) {
                if (oldImageWidth > 0 && oldImageHeight > 0) {
                    drawable.setBounds(0, 0, oldImageWidth, oldImageHeight);
                } else {
                    drawable.setBounds(drawRect);
                }
            }

            invalidate();
        }
    }

    /**
     * A null rect returns false and changes nothing.
     */
    public boolean setCropRect(RectF rect) {
        return rect != null && setCropFraction(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Takes fractions relative to the current crop, the same frame as drawRect, and composes them
     * into absolute fractions. Example: a current crop of 0.2..0.6 with left 0.5 gives 0.2 + 0.4 ×
     * 0.5 = 0.4; passing 0..1 keeps the crop unchanged.
     */
    public boolean setCropFraction(float left, float top, float right, float bottom) {
        RectF cropFraction = this.cropFraction;
        float cropWidth = cropFraction.width();
        float cropHeight = cropFraction.height();
        return setCropBounds(
                cropFraction.left + cropWidth * left,
                cropFraction.top + cropHeight * top,
                cropFraction.right - cropWidth * (1 - right),
                cropFraction.bottom - cropHeight * (1 - bottom));
    }

    /**
     * Takes absolute fractions; a null rect resets the crop to the whole image.
     */
    public boolean setCropRectOrReset(RectF rect) {
        return rect != null ? setCropBounds(rect.left, rect.top, rect.right, rect.bottom) : setCropBounds(0f, 0f, 1f, 1f);
    }

    /**
     * Returns whether anything changed. A change remeasures the view, because the crop's aspect
     * ratio sets the view size.
     */
    public boolean setCropBounds(float left, float top, float right, float bottom) {
        RectF cropFraction = this.cropFraction;
        boolean changed = left != cropFraction.left
                || top != cropFraction.top
                || right != cropFraction.right
                || bottom != cropFraction.bottom;
        if (changed) {
            cropFraction.set(left, top, right, bottom);
            requestLayout();
            invalidate();
        }

        return changed;
    }

    public boolean isCropped() {
        RectF cropFraction = this.cropFraction;
        return cropFraction.left != 0f
                || cropFraction.top != 0f
                || cropFraction.right != 1f
                || cropFraction.bottom != 1f;
    }

    public void getCropRect(RectF outRect) {
        if (outRect != null) {
            outRect.set(cropFraction);
        }
    }

    /**
     * The output keeps the image's resolution inside the crop: a 4000x3000 image with a 0.5 by 0.5
     * crop gives 2000x1500. Without a usable image it falls back to drawRect's size, which is
     * empty before layout, and Bitmap.createBitmap rejects a zero size.
     */
    public Bitmap createCroppedBitmap() {
        Rect drawRect = this.drawRect;

        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;

        int newWidth;
        int newHeight;
        if (imageDrawable != null && imageWidth > 0 && imageHeight > 0) {
            RectF cropFraction = this.cropFraction;
            newWidth = Math.round(imageWidth * cropFraction.width());
            newHeight = Math.round(imageHeight * cropFraction.height());
        } else {
            newWidth = drawRect.width();
            newHeight = drawRect.height();
        }

        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        // Maps drawRect onto the whole bitmap so the crop fills it. View.draw runs the full draw
        // pass, so the background and children are drawn as well.
        Matrix matrix = new Matrix();
        srcRect.set(drawRect);
        dstRect.set(0, 0, newWidth, newHeight);
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);

        canvas.concat(matrix);

        draw(canvas);

        return newBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // UNSPECIFIED counts as no limit and is taken as size 0 below; EXACTLY and AT_MOST both
        // act as bounds.
        boolean widthSpecified = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightSpecified = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int specWidthSize = widthSpecified ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        int specHeightSize = heightSpecified ? MeasureSpec.getSize(heightMeasureSpec) : 0;

        specWidthSize = Math.max(specWidthSize - horizontalPadding, 0);
        specHeightSize = Math.max(specHeightSize - verticalPadding, 0);

        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;

        // Scales the crop's pixel size to fit whichever limits exist. Example: a 1000x500 crop in
        // a 400x400 space gives ratio min(0.4, 0.8) = 0.4 and content of 400x200.
        if (imageWidth > 0 && imageHeight > 0) {
            RectF cropFraction = this.cropFraction;
            float cropWidth = imageWidth * cropFraction.width();
            float cropHeight = imageHeight * cropFraction.height();
            float ratio;
            // An empty crop gives empty content.
            if (cropWidth <= 0 || cropHeight <= 0) {
                ratio = 0f;
                specWidthSize = specHeightSize = 0;
            } else if (widthSpecified && heightSpecified) {
                ratio = Math.min(specWidthSize / cropWidth, specHeightSize / cropHeight);
                specWidthSize = Math.round(cropWidth * ratio);
                specHeightSize = Math.round(cropHeight * ratio);
            } else if (widthSpecified) {
                ratio = specWidthSize / cropWidth;
                specHeightSize = Math.round(cropHeight * ratio);
            } else if (heightSpecified) {
                ratio = specHeightSize / cropHeight;
                specWidthSize = Math.round(cropWidth * ratio);
            } else {
                ratio = 1f;
                specWidthSize = Math.round(cropWidth);
                specHeightSize = Math.round(cropHeight);
            }

            // Insets are measured against the whole image scaled to the content size.
            float scaledImageWidth = imageWidth * ratio;
            float scaledImageHeight = ratio * imageHeight;

            Rect insetRect = this.insetRect;
            // Example: a crop left of 0.25 on a 1000-wide image at ratio 0.8 gives an inset of 200
            // pixels.
            insetRect.left = Math.round(cropFraction.left * scaledImageWidth);
            insetRect.top = Math.round(cropFraction.top * scaledImageHeight);
            insetRect.right = Math.round(scaledImageWidth * (1 - cropFraction.right));
            insetRect.bottom = Math.round(scaledImageHeight * (1 - cropFraction.bottom));
        } else {
            // Without an intrinsic size, the content is the spec size minus padding and no insets
            // apply.
            insetRect.setEmpty();
        }

        contentWidth = specWidthSize;
        contentHeight = specHeightSize;

        // Adds the padding back and respects the suggested minimum before resolving against the
        // spec.
        int resolveWidth = resolveSize(Math.max(specWidthSize + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec);
        int resolveHeight = resolveSize(Math.max(specHeightSize + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);

        // Children get exactly this view's size, so an overlay covers it fully.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        setMeasuredDimension(resolveWidth, resolveHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutContent(right - left, bottom - top);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children sit at 0,0 with the full size, so their coordinates match drawRect and
                // boundsRect.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }

        laidOut = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = imageDrawable;
        if (drawable != null) {
            int sc = canvas.save();
            // The matrix maps the whole drawable, so this clip hides the part outside the crop.
            canvas.clipRect(drawRect);
            // Without an intrinsic size, the drawable's bounds already equal drawRect, so no
            // matrix is applied.
            if (imageWidth > 0 && imageHeight > 0) {
                canvas.concat(drawMatrix);
            }

            drawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        if (imageDrawable != null) {
            DrawableCompat.setLayoutDirection(imageDrawable, layoutDirection);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable drawable = imageDrawable;
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        Drawable drawable = imageDrawable;
        if (drawable != null) {
            DrawableCompat.setHotspot(drawable, x, y);
        }
    }

    /**
     * Lets invalidations from imageDrawable redraw this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return imageDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (imageDrawable != null) {
            imageDrawable.jumpToCurrentState();
        }
    }

    /**
     * Places drawRect, derives boundsRect, and sets the drawable's bounds and matrix. Listeners
     * are notified only when a rect changed or on the first layout.
     */
    private void layoutContent(int width, int height) {
        boolean boundsChanged = !laidOut;

        int contentWidth = this.contentWidth;
        int contentHeight = this.contentHeight;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Centres the content in the padded area. Example: width 500, left padding 20, right
        // padding 0 and content 400 give (500 + 20 - 0 - 400) / 2 = 60.
        int left = Math.round((width + paddingLeft - paddingRight - contentWidth) * 0.5f);
        int top = Math.round((height + paddingTop - paddingBottom - contentHeight) * 0.5f);
        int right = left + contentWidth;
        int bottom = top + contentHeight;

        Rect drawRect = this.drawRect;
        if (drawRect.left != left
                || drawRect.top != top
                || drawRect.right != right
                || drawRect.bottom != bottom) {
            boundsChanged = true;

            drawRect.set(left, top, right, bottom);
        }

        Rect insetRect = this.insetRect;
        left -= insetRect.left;
        top -= insetRect.top;
        right += insetRect.right;
        bottom += insetRect.bottom;

        Rect boundsRect = this.boundsRect;
        if (boundsRect.left != left
                || boundsRect.top != top
                || boundsRect.right != right
                || boundsRect.bottom != bottom) {
            boundsChanged = true;

            boundsRect.set(left, top, right, bottom);
        }

        Drawable imageDrawable = this.imageDrawable;
        if (imageDrawable != null) {
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;

            if (imageWidth > 0 && imageHeight > 0) {
                // The bounds stay at the intrinsic size; scaling and offset come from drawMatrix.
                imageDrawable.setBounds(0, 0, imageWidth, imageHeight);

                RectF cropFraction = this.cropFraction;
                // The source is the crop region in image pixels. FILL maps it onto drawRect, whose
                // aspect ratio onMeasure matched up to rounding.
                srcRect.set(
                        cropFraction.left * imageWidth,
                        cropFraction.top * imageHeight,
                        cropFraction.right * imageWidth,
                        cropFraction.bottom * imageHeight);
                dstRect.set(drawRect);

                drawMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            } else {
                imageDrawable.setBounds(drawRect);
            }
        }

        if (boundsChanged) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);

                // The same Rect objects are passed on every call and change on later layouts, so a
                // listener keeps its own copy, as ImageClipper does.
                if (view instanceof BoundsListener) {
                    ((BoundsListener) view).onLayoutBoundsChanged(drawRect, boundsRect);
                }
            }
        }
    }

    /**
     * Implemented by children that need the on-screen image area, such as ImageClipper.
     */
    public interface BoundsListener {

        void onLayoutBoundsChanged(Rect drawRect, Rect boundsRect);

    }

}
