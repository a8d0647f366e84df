/*
 * Base for table cells: it holds the per-cell style, text gravity, left padding, shrink limit and
 * pressed state, and routes taps to an overridable hook and then to a registered listener. The
 * table calls dispatchClick or dispatchLongClick with the row and column. A disabled cell returns
 * false at once. A cell with no listener also returns false, but only after the hook has run. On
 * success the cell is marked pressed, and subclasses read that flag in draw to paint the press
 * colour.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

/**
 * 单元格
 */
public abstract class Cell {
	
	// 单元格文本在其矩形内的布局模式
	public static enum Gravity {
		LEFT,
		LEFT_TOP,
		LEFT_BOTTOM,
		
		CENTER,
		CENTER_TOP,
		CENTER_BOTTOM,
		
		RIGHT,
		RIGHT_TOP,
		RIGHT_BOTTOM
	}
	
	private LongClickListener longClickListener;
	boolean pressed;
	boolean clickable;
	boolean highlighted;
	/* 文本的样式 */
	private CellStyle style = CellStyle.DEFAULT;
	/* 单元格是否可用 */
	private boolean enabled = true;
	/* 文本的布局模式 */
	private Gravity gravity = Gravity.RIGHT;
	int paddingLeft;
	/**
	 * Limits how far subclasses squeeze text, down to 1/shrinkFactor of its width. At 1.0 no
	 * squeeze is possible, so any overflow is cut; at 2.0 text may shrink to half width.
	 */
	float shrinkFactor = 1.0f;
	
	/* 按下时的背景色 */
	int backgroundColor = ColorUtil.getColor(R.color.table_view_click_bg);
	
	/* 点击监听 */
	private ClickListener clickListener;
	
	public interface ClickListener {
		public void onClick(Cell cell, int row, int column);
	}

	interface LongClickListener {
		public void onLongClick(Cell cell, int row, int column);
	}

	/**
	 * 点击事件触发，方便单元格扩展相关操作
	 */
	protected void onClick() {
	}
	
	/**
	 * 长按事件触发
	 */
	private void onLongClick() {
	}
	
	/**
	 * Returns true only when the cell is enabled and has a listener. The pressed flag is set after
	 * the listener returns, so the listener still sees the cell unpressed.
	 */
	final boolean dispatchClick(int row, int column) {
		if (enabled) {
			onClick();
		}else{
			return false;
		}
		if (clickListener != null) {
			clickListener.onClick(this, row, column);
		}else{
			return false;
		}
		setPressed(true);
		return true;
	}
	
	final boolean dispatchLongClick(int row, int column) {
		if (enabled) {
			onLongClick();
		}else{
			return false;
		}
		if (longClickListener != null) {
			longClickListener.onLongClick(this, row, column);
		}else{
			return false;
		}
		setPressed(true);
		return true;
	}
	
	/**
	 * 在给定矩形中绘制
	 */
	public abstract void draw(Canvas canvas, Rect rect);
	
	void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
	
	public CellStyle getStyle() {
		return style;
	}

	public void setStyle(CellStyle style) {
		if (style != null) {
			this.style = style;
		}
	}
	
	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isEnabled() {
		return enabled;
	}

	Gravity getGravity() {
		return gravity;
	}

	void setGravity(Gravity gravity) {
		if (gravity != null) {
			this.gravity = gravity;
		}
	}

	void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	int getPaddingLeft() {
		return paddingLeft;
	}
	
	void setShrinkFactor(float shrinkFactor) {
		this.shrinkFactor = shrinkFactor;
	}
	
	/**
	 * Listeners are stored only while the cell is enabled, so disabling a cell before this call
	 * drops the listener. clickable becomes true even for a null listener.
	 */
	public void setClickListener(ClickListener clickListener) {
		if(enabled) {
			clickable = true;
			this.clickListener = clickListener;
		}
	}
	
	void setLongClickListener(LongClickListener longClickListener) {
		if(enabled) {
			this.longClickListener = longClickListener;
		}
	}
	
}
