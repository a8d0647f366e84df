/*
 * Draws a grid across the screen's long side: two bands of mHeight2 on top, a strip of mHeight3, a
 * lower band of mHeight2, then a second mHeight3 strip. paintFrame boxes the upper pair and the
 * lower band separately with five columns each, getY2 and getChicangY map values into the lower
 * band, and paintScaleNumberChenjiaoliang labels it. onLayout rereads the display size into the
 * shared ScreenSize sides, resets the width to the long side and repaints.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;

public class MinFiveViewFullScreen extends AbsMinFiveView
{
	// 日志
	protected Logger4 log4j = LoggerFactory.getLogger("MinFiveViewFullScreen");

	public MinFiveViewFullScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWidth = ScreenSize.maxSide;
		width = ScreenSize.maxSide;
		height = mHeight;
		mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
		// Example: height 700 and mHeight3 50 give mHeight2 200: upper box 0–400, gap 400–450,
		// lower box 450–650, bottom strip 650–700.
		mHeight2 = (height-mHeight3*2) / 3.0f;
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
		mCanvas.drawRect(marginLeft,0, width - marginRight -1, mHeight2*2,mPaint);//左上
		mCanvas.drawRect(marginLeft,mHeight2*2+mHeight3, width - marginRight -1, height- mHeight3,mPaint);//左下

		// With the example sizes the solid rules are at 200, 400 and 650 and the dotted ones at
		// 100, 300 and 550.
		float[] liner_height2s = new float[]
				{mHeight2, mHeight2 * 2, mHeight2 * 3 + mHeight3};
		//画横线
		int nY = liner_height2s.length;
		for(int i = 0 ;i< nY;i++)
		{
			mCanvas.drawLine(0+marginLeft, liner_height2s[i], width - marginRight, liner_height2s[i], mPaint);
		}
		//画虚线
		float[] liner_height2s_dot = new float[]
				{mHeight2/2,mHeight2+mHeight2/2,mHeight2*2+mHeight2/2+mHeight3};
		int nDots = liner_height2s_dot.length;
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
		//画上面分隔线
		for(int i = 0 ;i < nTimeLine;i++)
		{
			// Dividers are drawn in two runs so they stop at the gap strip instead of crossing it.
			mCanvas.drawLine(lineni_lefts[i], 0, lineni_lefts[i], mHeight2*2, mPaint);// 画中间的分时走势之间分割线
		}
		//画下面分隔线
		for(int i = 0 ;i < nTimeLine;i++)
		{
			mCanvas.drawLine(lineni_lefts[i], mHeight2*2+mHeight3, lineni_lefts[i], height-mHeight3, mPaint);// 画中间的分时走势之间分割线
		}

		mPaint.setStyle(Paint.Style.FILL);
	}


	@Override
	protected float getY2(long y, long max) {
		// Maps 0 to the lower box's bottom (height - mHeight3) and max to its top; in the example
		// above, half of max lands at 550.
		float yScreen = height - mHeight2 * (y*1.0f/max)-mHeight3;
		float yReult = yScreen;
		float temp = height-mHeight3-yScreen;
		// A value less than one pixel above the bottom is lifted to exactly one pixel, keeping
		// tiny nonzero values visible.
		if(temp>0f && temp<1f)
		{

			yReult = height - mHeight3 - 1.0f;
		}
		return yReult;
	}

	@Override
	protected float getChicangY(long y, long max) {
		float yReult = height - mHeight2 * (1f*y/max)-mHeight3;
		return yReult;
	}



	@Override
	protected void paintScaleNumberChenjiaoliang() {
		if(viewData.max2<=0 || viewData.data==null || viewData.data.length==0)return;

		// Anti-aliasing is on only for these labels and is switched off again so it doesn't carry
		// into later drawing with the shared paint.
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(text_gray);
		mCanvas.drawText(PriceFormatter.formatVolume(viewData.max2),marginLeft-1, mHeight2*2 + (int) mPaint.getTextSize() + mHeight3, mPaint);

		paintTextCenterOfTheLine(PriceFormatter.formatVolume(viewData.max2/2), (int)marginLeft-1,(int)(mHeight2*2+ (mHeight2/2)+mHeight3));

		mPaint.setAntiAlias(false);
	}

	@Override
	protected boolean needPaintCenterTime() {
		return true;
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The cast requires an Activity context. The smaller display side goes to minSide and the
		// larger to maxSide, so 1080x2340 gives 1080 and 2340 in either orientation; these statics
		// are also written by MinGroupView.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		log4j.info("dm height2===>>>>>"+dm.widthPixels+",MyAPP.HEIGHT===.>>"+ScreenSize.maxSide);
		if(dm.widthPixels<dm.heightPixels)
		{
			ScreenSize.minSide = dm.widthPixels;
			ScreenSize.maxSide = dm.heightPixels;
		}
		else
		{
			ScreenSize.minSide = dm.heightPixels;
			ScreenSize.maxSide = dm.widthPixels;
		}
		mWidth = ScreenSize.maxSide;
		width = ScreenSize.maxSide;
		// Repaints on every layout pass so the grid follows the refreshed width.
		paint();
	}
}
