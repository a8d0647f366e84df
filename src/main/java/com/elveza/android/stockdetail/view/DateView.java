/*
 * Floating label that shows the date of the selected K-line bar, reading its data from a
 * KLineFragment.SharedData passed in through setSharedData. locateDateView shows or hides the
 * label and moves it by changing the left and bottom margins of its RelativeLayout parameters, so
 * it centres on the selected bar. onDraw draws the date on a gray rounded badge. The view's size
 * comes from the width of a sample string chosen by cycle type, and onMeasure recomputes it each
 * time.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment;
import com.elveza.android.util.LogUtils.Logger2;

/**
 * 显示K线选中位置日期的标签
 */
public class DateView extends View {

    private float mTextWidth = 0;
    private float mTextHeight = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private KLineFragment.SharedData sharedData;
    /**
     * Bottom margin that centres the label vertically within a date row.
     */
    private int mGap = 0;
    private int marginLeft = 0;

    public void setSharedData(KLineFragment.SharedData sharedData) {
        this.sharedData = sharedData;
        setWidth();
    }

    /**
     * Cycle types 1 to 6 include a time, so the width is measured on "0201 09:30". Any other type,
     * or missing shared data, uses an eight-digit date sample. The paint's current text size
     * decides the result.
     */
    public void setWidth() {
        if (sharedData != null && sharedData.mCycleType > 0
                && sharedData.mCycleType < 7) {
            mTextWidth = paint.measureText("0201 09:30");
        } else {
            mTextWidth = paint.measureText("20100101");
        }
    }

    public DateView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void init(Context context) {
        setVisibility(View.INVISIBLE);
        Resources resources = getResources();
        // Overwritten two lines later by the date-row size, which is the size actually used for
        // measuring and drawing.
        paint.setTextSize(resources.getDimension(R.dimen.indication_textsize));
        marginLeft = 0;

        int textSize = (int) resources.getDimension(R.dimen.daterow_textsize);
        paint.setTextSize(textSize);
        // Half of the free vertical space in the row, so a 40px row with 24px text gives 8.
        mGap = ((int) resources.getDimension(R.dimen.daterow_height) - textSize) / 2;
        setWidth();
        mTextHeight = paint.getTextSize();
    }

    /**
     * Expects sharedData to be set already. The data row is mIndex plus offset; if that is out of
     * range the view hides itself instead of drawing.
     */
    private void paintDate(Canvas canvas) {
        int[][] array = sharedData.mData;
        int index = sharedData.mIndex;
        int offset = sharedData.offset;
        if (array != null && index + offset <= array.length - 1 && index + offset >= 0) {
            String strDate = String.valueOf(array[index + offset][0]);
            // A value whose decimal form is not eight digits is unpacked, and the first four
            // characters of the result are dropped.
            if (strDate.length() != 8) {
                strDate = ValueFormatter.unpackDate(array[index + offset][0])
                        .substring(4);
            }
            // For intraday cycles an eight-character string is split into date and time, so
            // 02010930 becomes 0201 09:30.
            if (strDate.length() == 8 && sharedData.mCycleType > 0
                    && sharedData.mCycleType < 7) {
                strDate = strDate.substring(0, 4) + " "
                        + strDate.substring(4, 6) + ":"
                        + strDate.substring(6, 8);
            }
            paint.setColor(Color.GRAY);
            // The badge is 10px wider than the text, with corners of half the text height; the
            // text starts 3px in.
            canvas.drawRoundRect(new RectF(0, 5, mTextWidth + 10, mTextHeight + 10), mTextHeight / 2, mTextHeight / 2, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(strDate, 3, mTextHeight + 3, paint);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Horizontal position uses mIndex alone, which is the bar's slot on screen, while the date
     * that is drawn uses mIndex plus offset.
     */
    public void locateDateView() {
        if (sharedData == null) {
            return;
        }
        int index = sharedData.mIndex;
        if (index > -1) {
            Logger2.debug(DateView.class.getSimpleName(),
                    "index > -1");
            setVisibility(View.VISIBLE);
            invalidate();

            int dataViewMargin;// dateview参照谁定位的margin
            float dateviewCenterMarginLeft; // dateview的左边界
            float dateviewCenterMarginRight; // dateview的右边界

            int indexBorder = sharedData.mIndex * sharedData.kLineWidth; // 竖线边界
            // Example: mIndex 10, kLineWidth 8 and scale 4 give a centre of 84. With a 60px label
            // the left edge is 53 and the right edge 115.
            int indexCenter = indexBorder + sharedData.scale; //竖线中心

            dateviewCenterMarginRight = indexCenter + mTextWidth / 2 + 1;

            if (indexCenter - mTextWidth / 2 - 1 < 0) {
                dateviewCenterMarginLeft = 0;
            } else {
                dateviewCenterMarginLeft = indexCenter - mTextWidth / 2 - 1;
            }

            dateviewCenterMarginRight += marginLeft;
            dateviewCenterMarginLeft += marginLeft;

            dataViewMargin = (int) dateviewCenterMarginLeft;
            // If the right edge would pass the screen, the label is pinned so its right edge sits
            // 3px inside mScreenWidth.
            if (dateviewCenterMarginRight > sharedData.mScreenWidth - 1) {
                dataViewMargin = (int) (sharedData.mScreenWidth - 1 - mTextWidth - 2);
            }

            // The parent must be a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams dateviewParams = (RelativeLayout.LayoutParams) getLayoutParams();
            dateviewParams.leftMargin = dataViewMargin;
            Logger2.debug(DateView.class.getSimpleName(),
                    "dateviewParams.leftMargin = " + dateviewParams.leftMargin);
            dateviewParams.bottomMargin = mGap;
            setLayoutParams(dateviewParams);
        } else {
            Logger2.debug(DateView.class.getSimpleName(),
                    "index == -1");
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setWidth();
        setMeasuredDimension((int) mTextWidth + 10, (int) mTextHeight + 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintDate(canvas);
    }

}
