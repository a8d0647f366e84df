/*
 * A Gallery that classifies each drag as vertical or horizontal once it passes a density-scaled
 * threshold. Only horizontal drags are intercepted, so vertical drags stay with the children. A
 * fling of any speed becomes a single D-pad key step left or right. initDot fills a RadioGroup
 * with one indicator image per item.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.elveza.android.fund.base.R;

public class MyGuideGallery extends Gallery {
	private static final int STATE_NONE = 0;
	/**
	 * 手势是垂直滑动的
	 */
	private static final int STATE_VERTICAL = 1;
	/**
	 * 手势是水平滑动的
	 */
	private static final int STATE_HORIZONTAL = 2;
	
	/**
	 * Used both as the dots' raw pixel padding and, scaled by density, as the drag threshold.
	 */
	private static final int DOT_PADDING = 20;
	

	private float downX;

	private float downY;
	
	private Context context;

	/**
	 * 判定为滑动的最小距离
	 */
	private int touchSlop = 0;
	
	private int gestureState = STATE_NONE;

	public MyGuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGuideGallery(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Scales by density and rounds to the nearest pixel: density 2.0 gives 20 * 2 + 0.5 =
		// 40.5, cast to 40.
		touchSlop = (int) (context.getResources().getDisplayMetrics().density * DOT_PADDING + 0.5f);
	}
	
	/**
	 * 初始化下面小圆点
	 * @param group
	 */
	public ImageView[] initDot(RadioGroup group,int size){
		// Each dot is tagged with its index from 0 to size-1; size 0 returns an empty array and
		// adds nothing.
		int count = size;
		ImageView[] imageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imageViews[i] = new ImageView(context);
			imageViews[i].setPadding(DOT_PADDING, 5, DOT_PADDING, 5);
			imageViews[i].setImageResource(R.drawable.guide_round);
			imageViews[i].setEnabled(true);
			imageViews[i].setTag(i);
			group.addView(imageViews[i], new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		group.requestLayout();
		return imageViews;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Down resets the classification; returning false below leaves the down event with the
		// child.
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			gestureState =  STATE_NONE ;
			
			//为了不影响点击,分发一个ACTION_DOWN给父类
			super.onTouchEvent(ev);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (gestureState == STATE_VERTICAL) {
				//如果已经判断是垂直滑动了,不拦截
				return false;
			}
			float x = ev.getX();
			float mX = x - downX;
	        float mY = ev.getY() - downY;
	        
	        // The vertical test runs first, so a move past the threshold on both axes counts as
	        // vertical: with touchSlop 40, dx 50 and dy 45 give vertical.
	        if (Math.abs(mY) > touchSlop) {
	        	//如果判断是垂直滑动
	        	gestureState = STATE_VERTICAL;
	        	return false;
	        }
	        if (Math.abs(mX) > touchSlop) {
	        	//如果是水平滑动
	        	gestureState = STATE_HORIZONTAL;
				// Intercepting hands the rest of the gesture to the gallery's own onTouchEvent.
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward fling (e2 x greater than e1 x) sends D-pad left, a leftward one sends right;
		// velocity is ignored.
		onKeyDown(isRightward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	private boolean isRightward(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	private OnSlidingListener slidingListener;

	public void setOnSlidingListener(OnSlidingListener l) {
		this.slidingListener = l;
	}

	public interface OnSlidingListener {
		void onSliding(float distanceX, float distanceY);
	}
}
