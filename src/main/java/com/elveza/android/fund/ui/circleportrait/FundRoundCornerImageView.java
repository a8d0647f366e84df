/*
 * Image view that draws its bitmap masked to a circle or to a rounded rectangle, chosen by a
 * styled attribute. The bitmap comes from that attribute or from setNewDrawable; an unscaled copy
 * is kept so each resize starts from the original. onMeasure sets the view size and rescales the
 * bitmap to fill the whole view. onDraw then builds a masked bitmap for each pass and does not
 * call the ImageView drawing, so only this bitmap is shown.
 */
package com.elveza.android.fund.ui.circleportrait;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundRoundCornerImageView extends ImageView {

    /**
     * 圆形
     */
    private static final int TYPE_CIRCLE = 0;

    /**
     * 圆角
     */
    private static final int TYPE_ROUND_CORNER = 1;

    /**
     * 形状
     */
    private int shapeType;

    /**
     * 圆角的尺寸
     */
    private int cornerRadius;

    /**
     * 源图片
     */
    private Bitmap sourceBitmap;

    /**
     * 未缩放的源图片
     */
    private Bitmap originalBitmap;

    /**
     * view 宽度
     */
    private int viewWidth;

    /**
     * view 高度
     */
    private int viewHeight;

    public FundRoundCornerImageView(Context context) {
        this(context, null);
    }

    public FundRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only attributes present in the XML are visited, so without them shapeType stays 0
        // (circle) and cornerRadius stays 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FundRoundCornerImageView, defStyle, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (R.styleable.FundRoundCornerImageView_roundcornersrc == attr) {
                // 图片资源
                sourceBitmap = BitmapFactory
                        .decodeResource(getResources(), a.getResourceId(attr, 0));
                // Keeps the unscaled image; later resizes read from it, so repeated measure passes
                // do not shrink the image step by step.
                originalBitmap = sourceBitmap;
            } else if (R.styleable.FundRoundCornerImageView_roundcornertype == attr) {
                // 形状：圆形、圆角
                shapeType = a.getInt(attr, 0);
            } else if (R.styleable.FundRoundCornerImageView_roundcornerborderRadius == attr) {
                // 圆角尺寸
                cornerRadius = a.getDimensionPixelSize(attr, (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources()
                                .getDisplayMetrics()));
            }
        }
        // The TypedArray is pooled and must be recycled once its values are read.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ------------------------------------- 获取宽度 -------------------------------------
        // 测量模式
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        // 尺寸
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        if (modeW == MeasureSpec.EXACTLY) {
            viewWidth = sizeW;
        } else {
            // Not fixed in size: the view wants the bitmap plus padding. For example, a 100 px
            // bitmap with 8 px padding on each side wants 116; with AT_MOST 90 the width becomes
            // 90.
            int expect = getPaddingLeft() + getPaddingRight() + (sourceBitmap != null ? sourceBitmap.getWidth() : 0);
            if (modeW == MeasureSpec.AT_MOST) {
                viewWidth = Math.min(expect, sizeW);
            } else {
                viewWidth = expect;
            }
        }

        // ------------------------------------- 获取高度 -------------------------------------
        // 测量模式
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        // 尺寸
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        if (modeH == MeasureSpec.EXACTLY) {
            viewHeight = sizeH;
        } else {
            int expect = getPaddingTop() + getPaddingBottom() + (sourceBitmap != null ? sourceBitmap.getHeight() : 0);
            if (modeH == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(expect, sizeH);
            } else {
                viewHeight = expect;
            }
        }

        // 设置view度量
        setMeasuredDimension(viewWidth, viewHeight);

        // ------------------------------- 初始化被绘制的图片 -------------------------------
        if (sourceBitmap != null && viewWidth > 0 && viewHeight > 0) {
            // Replaces the source with a copy scaled from the kept original on each measure
            // pass. Padding is not subtracted, so the image fills the
            // whole view.
            sourceBitmap = resizeImage(originalBitmap, viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Any shapeType other than 0 or 1 draws nothing.
            switch (shapeType) {
                case TYPE_CIRCLE: {
                    // 圆形
                    int min = Math.min(viewWidth, viewHeight);
                    sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, min, min, false);
                    // Drawn at the top-left, so in a wide view the circle sits at the left edge.
                    canvas.drawBitmap(createCircleBitmap(sourceBitmap, min), 0, 0, null);
                    break;
                }

                case TYPE_ROUND_CORNER: {
                    // 圆角
                    canvas.drawBitmap(createRoundCornerBitmap(sourceBitmap), 0, 0, null);
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    public void setNewDrawable(Drawable drawable) {
        // The drawable must be a BitmapDrawable; any other type throws ClassCastException here.
        sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
        originalBitmap = sourceBitmap;
        if (viewWidth <= 0 || viewHeight <= 0) {
            // Before the first measure the size is 0, so a 30dp square is used to scale the
            // bitmap.
            viewWidth = DisplayFormatUtil.dpToPx(getContext(), 30f);
            viewHeight = DisplayFormatUtil.dpToPx(getContext(), 30f);
        }
        if (sourceBitmap != null && viewWidth > 0 && viewHeight > 0) {
            sourceBitmap = resizeImage(sourceBitmap, viewWidth, viewHeight);
        }
        // Only invalidates; no new layout is requested, so the measured size stays as it was.
        invalidate();
    }

    /**
     * 将Bitmap转换为圆形
     *
     * @param source 需要转换的图片
     * @param min    高=宽
     * @return 转换后的圆形
     */
    private Bitmap createCircleBitmap(Bitmap source, int min) {
        // 画笔
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 输出Bitmap
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

        // 画布
        final Canvas canvas = new Canvas(target);

        // 圆心坐标和半径
        float radius = min / 2;
        // 先画圆
        canvas.drawCircle(radius, radius, radius, paint);
        // 源图放在上面
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);

        return target;
    }

    /**
     * 将Bitmap转换为圆角矩形
     *
     * @param bitmap 需要转换的源Bitmap
     * @return 转换后的圆角矩形Bitmap
     */
    private Bitmap createRoundCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }

        // 画笔
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 输出Bitmap
        Bitmap target = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        // 画布
        Canvas canvas = new Canvas(target);

        // 圆角
        int rx = cornerRadius;
        int ry = cornerRadius;
        // 先画圆角矩形
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rx, ry, paint);

        // 然后将源图放上去
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return target;
    }

    /**
     * 调整图片大小
     *
     * @param oldBitmap 需要调整的源Bitmap
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     * @return 调整大小后的Bitmap
     */
    public static Bitmap resizeImage(Bitmap oldBitmap, int newWidth, int newHeight) {
        // If scaling fails, for example on a zero-sized bitmap, the input bitmap is returned
        // unchanged.
        Bitmap bitmap = oldBitmap;
        try {
            float scaleWidth;
            float scaleHeight;

            int width = oldBitmap.getWidth();
            int height = oldBitmap.getHeight();

            Matrix matrix = new Matrix();
            //宽度的缩放比
            scaleWidth = (float) newWidth / width;
            //高度的缩放比
            scaleHeight = (float) newHeight / height;
            // The two scales differ, so the aspect ratio is not kept; 200×100 to 50×50 scales by
            // 0.25 and 0.5.
            matrix.postScale(scaleWidth, scaleHeight);
            //生成新的宽高的bitmap
            bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {

        }

        return bitmap;
    }
}
