/*
 * Base class for badge views that wrap a target view. fromUri picks a subclass by Uri path, and
 * applyUri reads the message types and clear-on-click settings, then swaps the target out of its
 * parent for this layout, which holds the target as a full-size child. draw paints the target and
 * then drawContent on top while visible, and show and hide toggle that flag. dispatchTouchEvent
 * turns a short press into onClick without stopping the event from reaching the target.
 */
package com.elveza.android.message.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.elveza.android.util.DensityUtil2;

/**
 * 用于消息展示的提醒基类
 * 
 */
public abstract class MessageView extends LinearLayout {
	private View targetView; // 目标view
	private String[] messageTypes; // 消息类型 
	protected String[] clearTypes;
	private boolean visible; // 当前是否可见
	private boolean clearOnClick;
	private float downX = -1;
	private float downY = -1;
	/**
	 * Compared squared against the squared distance between the down and up points, so a press
	 * that moves less than 40dp still counts as a click.
	 */
	private final float touchSlop = DensityUtil2.dpToPx(40f);

	public MessageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setDrawingCacheEnabled(true);
		// The alpha byte is zero, so the wrapper itself is transparent.
		setBackgroundColor(0x000000FF);
		setClickable(true);
	}

	public static MessageView fromUri(Uri data, View targetView) {
		// A target whose parent is already a MessageView has been wrapped before, so that wrapper
		// is returned instead of wrapping again; unknown paths return null.
		ViewParent holder = targetView.getParent();
		if (holder != null && holder instanceof MessageView)
			return (MessageView) holder;
		if (data.getPath().equals("/count"))
			return new CountBadge(targetView.getContext());
		if (data.getPath().equals("/bar"))
			return new MessageBar(targetView.getContext());
		if (data.getPath().equals("/newfeature"))
			return new NewFeatureBadge(targetView.getContext());
		return null;
	}

	/**
	 * 替换父布局中的View
	 */
	protected void setTargerView(View view) {
		targetView = view;
		// The target's index and layout params are given to this view, so it takes the target's
		// exact place while the target fills it; without params or a parent, only the reference is
		// stored.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (params != null && parent != null) {
			int index = parent.indexOfChild(view);
			setLayoutParams(params);
			parent.removeViewAt(index);
			addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			parent.addView(this, index, params);
		}
	}

	protected View getTargetView() {
		return targetView;
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw paints the children first, so the badge content is drawn over the target.
		super.draw(canvas);
		if (visible)
			drawContent(canvas);
	}

	/**
	 * 开启提醒视图
	 */
	public void show() {
		visible = true;
		postInvalidate();
	}

	/**
	 * 绘制自身
	 */
	public abstract void drawContent(Canvas canvas);

	/**
	 * 隐藏提醒视图
	 */
	public void hide() {
		visible = false;
		postInvalidate();
	}

	/**
	 * 消息监控（从MessageManager中得到uri指定的type的消息数目）
	 */
	public abstract void updateState();

	/**
	 * 获取消息类型
	 */
	public String[] getMessageTypes() {
		return messageTypes;
	}

	/**
	 * 指定消息类型
	 */
	public void setMessageTypes(String[] type) {
		this.messageTypes = type;
	}

	/**
	 * 根据uri指定的参数显示位置和type
	 */
	public void applyUri(Uri data, View targetView) {
		String type = data.getQueryParameter("type");
		// Types are separated by "|", e.g. "a|b" gives two types; with no type parameter, nothing
		// is configured and the target is not wrapped.
		String[] types = TextUtils.isEmpty(type) ? null : type.split("\\|");
		if (types != null) {  // 判断types是否为空
			setMessageTypes(types);
			String clearOnClick = data.getQueryParameter("clear_onclick");
			// Without clear_onclick, clearing on click is on by default only for a single type.
			if (clearOnClick == null) {
				if (types.length == 1)
					setClearOnclick(true);
				else
					setClearOnclick(false);
			} else {
				if ("true".equals(clearOnClick))
					setClearOnclick(true);
				else
					setClearOnclick(false);
			}
			if (this.clearOnClick) {
				String clearType = data.getQueryParameter("clear_type");
				// clearTypes is set only when clearing on click; without clear_type it equals the
				// watched types.
				clearTypes = TextUtils.isEmpty(clearType) ? types : clearType.split("\\|");
			}
			if (this.targetView == null)
				setTargerView(targetView);	
		}
	}

	public void setClearOnclick(boolean clearOnClick) {
		this.clearOnClick = clearOnClick;
	}

	public boolean getClearOnclick() {
		return clearOnClick;
	}

	/**
	 * 点击事件
	 * 
	 * @param x
	 * @param y
	 */
	protected void onClick(float x, float y) {
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 按下
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP: // 抬起
			Rect r = new Rect();
			// The click fires only when the up point lies in the visible part and is less than
			// touchSlop from the down point; e.g. with touchSlop 120 px, a move of 90 px on both
			// axes gives 16200 > 14400, so there is no click. onClick receives the down
			// coordinates.
			if (getLocalVisibleRect(r))
				if (r.contains((int) x, (int) y) && ((downX - x) * (downX - x) + (downY - y) * (downY - y) < touchSlop * touchSlop))
					onClick(downX, downY);
			break;
		}

		// The event always continues to the children, so the wrapped target still handles the
		// touch.
		return super.dispatchTouchEvent(event);
	}
}
