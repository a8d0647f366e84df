/*
 * Fills a half-oval wedge in a fixed color. Two float attributes, both defaulting to 1, scale the
 * oval's height and shift it upward. onMeasure places the oval and onDraw paints it.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.jiongbull.jlog.JLog;

public class SectorView extends View {

    private final String TAG = getClass().getName();
    private Paint mPaint;
    private RectF mRectF;
    private float mRatio;
    private float mRatioCut;

    public SectorView(Context context) {
        this(context, null);
    }

    public SectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectorView);
        if (typedArray != null) {
            mRatio = typedArray.getFloat(R.styleable.SectorView_svRatio, 1f);

            mRatioCut = typedArray.getFloat(R.styleable.SectorView_svRatioCut, 1f);

            typedArray.recycle();
        }

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.red_head));
        mPaint.setStyle(Paint.Style.FILL);

        mRectF = new RectF();
        JLog.i("@Jiao init");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The oval is 360dp wide and 360dp times mRatio tall. At density 2 with a ratio of 1, it
        // is 720 by 720px.
        mRectF.set(0, 0, DensityUtil.dp2px(360), DensityUtil.dp2px(360) * mRatio);
        // This centers the oval on the measured width and lifts it by 360dp times mRatioCut. With
        // width 400, 720px and a cut of 0.5, the oval spans x -160..560 and y -360..360.
        mRectF.offset(-(DensityUtil.dp2px(360)/2 - getMeasuredWidth()/2), -(DensityUtil.dp2px(360) * mRatioCut));
        JLog.i("@Jiao length: "+DensityUtil.dp2px(360));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i(TAG, "@Jiao onDraw");
        // The sweep runs clockwise from 3 o'clock through 6 o'clock. It fills the oval's lower
        // half as a wedge, and with the cut of 0.5 that is y 0..360.
        canvas.drawArc(mRectF, 0, 180, true, mPaint);
    }
}
