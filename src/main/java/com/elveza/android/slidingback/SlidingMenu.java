package com.elveza.android.slidingback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout of two layers: the menu behind and the content above it. Opening the menu slides the
 * content to the side until only the behind offset of it stays in view; a swipe on the content
 * does the same while sliding is enabled. The content casts a shadow onto the menu at its edge,
 * and the menu is dimmed by the fade degree while it is covered.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu lies at the left, at the right, or a second menu at the right. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Touch modes of the content: from its edge only, anywhere, or not at all. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private OnOpenedListener openedListener;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean touchEnabled = true;
	/** 0 while the content covers the menu; +1 open to the left menu, -1 to the right one. */
	private int openSide;
	private float downX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View v, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(v, params);
	}

	public void setMenu(View v, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(v, params);
	}

	public View getMenu() {
		return behind;
	}

	public View getContent() {
		return above;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return openSide != 0;
	}

	/** Opens the left menu (the right one in RIGHT mode). */
	public void showMenu() {
		open(mode == RIGHT ? -1 : 1);
	}

	/** Opens the right menu; only a LEFT_RIGHT menu has one. */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT)
			open(-1);
	}

	public void showContent() {
		openSide = 0;
		slideTo(0);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	private void open(int side) {
		if (!slidingEnabled)
			return;
		openSide = side;
		slideTo(side * openWidth());
		if (openedListener != null)
			openedListener.onOpened();
	}

	private int openWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(float x) {
		above.setTranslationX(x);
		int width = openWidth();
		float covered = width == 0 ? (x == 0 ? 1f : 0f) : 1f - Math.abs(x) / width;
		behind.setAlpha(1f - fadeDegree * covered);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || !touchEnabled || touchModeAbove == TOUCHMODE_NONE)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (fromEdge() && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				dragging = true;
			break;
		default:
			break;
		}
		return dragging;
	}

	/** Whether the touch that went down may slide: in the margin mode only from the content's edges. */
	private boolean fromEdge() {
		return touchModeAbove == TOUCHMODE_FULLSCREEN || isMenuShowing()
				|| downX <= getWidth() / 10f || downX >= getWidth() * 9f / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || !touchEnabled || touchModeAbove == TOUCHMODE_NONE)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A touch the content left alone comes here without a move to intercept.
			downX = ev.getX();
			return fromEdge();
		}
		float start = openSide * openWidth();
		float x = start + ev.getX() - downX;
		if (mode == LEFT)
			x = Math.max(0, x);
		else if (mode == RIGHT)
			x = Math.min(0, x);
		x = Math.max(-openWidth(), Math.min(openWidth(), x));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			slideTo(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (Math.abs(x) > openWidth() / 2f)
				open(x > 0 ? 1 : -1);
			else
				showContent();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow == null || shadowWidth <= 0)
			return;
		int left = (int) above.getTranslationX();
		if (left < 0)
			left += above.getWidth() + shadowWidth;
		shadow.setBounds(left - shadowWidth, 0, left, getHeight());
		shadow.draw(canvas);
	}
}
