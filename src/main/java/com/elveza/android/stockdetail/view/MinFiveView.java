/*
 * Draws a grid on the screen's short side: the height above a bottom strip of mHeight3 splits into
 * three bands of mHeight2, with four vertical dividers making five equal columns. paintFrame lays
 * out that frame, getY2 and getChicangY map a value against its maximum into the third band, and
 * paintScaleNumberChenjiaoliang labels that band with max2 and its half.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;

public class MinFiveView extends AbsMinFiveView
{

	public MinFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = ScreenSize.minSide;
		height = mHeight;
		mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
		// Example: height 600 and mHeight3 30 give mHeight2 190, so the solid rules fall at 190,
		// 380 and 570 and the dotted ones at 95, 285 and 475.
		mHeight2 = (height - mHeight3) / 3.0f;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	//绘画框架
	@Override
	protected void paintFrame()
	{
		mPaint = new Paint();

		mPaint.setColor(bg_color);
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawRect(0, 0, mWidth, height, mPaint);

		mPaint.setColor(frame_color);
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawRect(marginLeft,0, width - marginRight -1, height - mHeight3 - 1,mPaint);//画外框
		float[] liner_height2s = new float[]
		{mHeight2,mHeight2*2,mHeight2*3};
		int nY = liner_height2s.length;
		for(int i = 0 ;i< nY;i++)
		{
			mCanvas.drawLine(0+marginLeft, liner_height2s[i], width - marginRight, liner_height2s[i], mPaint);
		}
		float[] liner_height2s_dot = new float[]
		{mHeight2/2,mHeight2+mHeight2/2,mHeight2*2+mHeight2/2};
		int nDots = liner_height2s_dot.length;
		//画虚线
		for(int i = 0 ;i < nDots;i++)
		{
			for(int x = (int) (0+marginLeft); x < (int) (width - marginRight); x = x + 3) {
								mCanvas.drawPoint(x, liner_height2s_dot[i], mPaint);
			}
		}

		//画分隔线,5个区域
		float distanceQuyu = (width-marginLeft-marginRight)/5.0f;
		int[] lineni_lefts = new int[]{(int)(0+marginLeft+distanceQuyu),
									(int)(0+marginLeft+distanceQuyu*2),
									(int)(0+marginLeft+distanceQuyu*3),
									(int)(0+marginLeft+distanceQuyu*4),
									};
		int nTimeLine = lineni_lefts.length;
		for(int i = 0 ;i < nTimeLine;i++)
		{
			mCanvas.drawLine(lineni_lefts[i], 0, lineni_lefts[i], height-mHeight3, mPaint);// 画中间的分时走势之间分割线
		}

		mPaint.setStyle(Paint.Style.FILL);
	}


	@Override
	protected float getY2(long y, long max) {
		// Maps 0 to the band bottom (3*mHeight2) and max to its top (2*mHeight2); with mHeight2
		// 190 and y at half of max the result is 475. A zero max gives an infinite or NaN
		// coordinate.
		float yReult = mHeight2 * (3f-y*1.0f/max);
		float temp = mHeight2 * 3f-yReult;
		// A value less than one pixel above the bottom is lifted to exactly one pixel, so tiny
		// nonzero values stay apart from zero.
		if(temp>0f && temp<1f)
		{

			yReult = mHeight2*3f - 1.0f;
		}
		return yReult;
	}

	@Override
	protected float getChicangY(long y, long max) {
		// Same mapping as getY2 but without the one-pixel lift.
		float yReult = mHeight2 * (3f-y*1.0f/max);
		float temp = mHeight2 * 3f-yReult;
		return yReult;
	}

	@Override
	protected void paintScaleNumberChenjiaoliang() {
		// Nothing is drawn without a positive max2 or data; the max label sits just under the
		// third band's top rule and the half label on its dotted midline.
		if(viewData.max2<=0 || viewData.data==null || viewData.data.length==0)return;

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(text_gray);
		mCanvas.drawText(PriceFormatter.formatVolume(viewData.max2),marginLeft-1, mHeight2*2 + (int) mPaint.getTextSize(), mPaint);

		paintTextCenterOfTheLine(PriceFormatter.formatVolume(viewData.max2/2), (int)marginLeft-1,(int)(mHeight2*2+ (mHeight2/2)));
	}

	@Override
	protected boolean needPaintCenterTime() {
		return false;
	}
}
