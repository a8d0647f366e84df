/*
 * Mirrors a LinearLayout by painting that layout's drawing-cache bitmap at this view's top-left
 * corner. setLayout stores the source and asks for a redraw, and onDraw reads the cache again on
 * every pass.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FloatView extends View {

	private Paint mPaint;
	private LinearLayout mLayout;
	private Bitmap mBitmap;
	
	public FloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mPaint = new Paint();
	}
	
	public void setLayout(LinearLayout layout){
		this.mLayout = layout;
		// postInvalidate queues the redraw, so setLayout may be called from a thread other than
		// the UI thread.
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mLayout!=null&&mPaint!=null){
			mBitmap = mLayout.getDrawingCache();
			if(mBitmap!=null)
				canvas.drawBitmap(mBitmap, 0, 0, mPaint);
		}
		super.onDraw(canvas);
	}	
}
