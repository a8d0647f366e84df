/*
 * Draws a header cell's title plus a sort indicator chosen from its state: a neutral marker for 0,
 * an up arrow for 1 and a down arrow for any other value. init must run before drawing, since it
 * supplies the text, size, colours and alignment; an empty title draws nothing. Colours are
 * resource ids resolved on every draw. The view registers with a skin-aware activity so reSkin can
 * redraw it.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

/**
 *	可排序的item
 */
public class SortableItemView extends View implements SkinListener {

	// 标题
	private String text;
	// 左对齐时的左偏移
	private int leftOffset;
	// 右内边距
	private int rightPadding;
	// 默认颜色
	private int normalColor;
	// 选中颜色
	private int activeColor;
	// 对齐方式
	private int align;
	// 当前状态
	private int state = 0;

	/**
	 * init sets only the text size; drawContent sets the colour before each draw.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SortableItemView(Context context) {
		this(context, null);
	}

	public SortableItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SortableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * normalColor and activeColor are resource ids and align is a Gravity constant; this method
	 * does not request a redraw.
	 */
	public void init(String text, float textSize, int normalColor, int activeColor, int align) {
		this.text = text;
		this.normalColor = normalColor;
		this.activeColor = activeColor;
		this.align = align;
		this.textPaint.setTextSize(textSize);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/**
	 * Stores the offsets for drawContent only; the View's own padding is untouched and no redraw
	 * is requested.
	 */
	public void setPadding(int leftOffset, int rightPadding) {
		this.leftOffset = leftOffset;
		this.rightPadding = rightPadding;
	}

	/**
	 * 设置状态
	 */
	public void setSpecifyState(int state) {
		this.state = state;
		invalidate();
	}

	/**
	 * 切换状态
	 */
	public void toggleState() {
		// The cycle goes from 0 to 2, then alternates between 2 and 1; any other value stays the
		// same but still triggers a redraw.
		if (state == 0) {
			state = 2;
		} else if (state == 2) {
			state = 1;
		} else if (state == 1) {
			state = 2;
		}
		invalidate();
	}

	/**
	 * 重置状态
	 */
	public void resetState() {
		this.state = 0;
		invalidate();
	}

	/**
	 * 获得状态
	 *
	 * @return state：0表示默认，1表示正序，2表示逆序
	 */
	public int getCurState() {
		return state;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering lets the activity call reSkin on a skin change; detaching undoes it so the
		// activity drops its reference.
		if (getContext() instanceof BaseSkinActivity) {
			((BaseSkinActivity) getContext()).addCustomView(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (getContext() instanceof BaseSkinActivity) {
			((BaseSkinActivity) getContext()).removeCustomView(this);
		}
	}

	@Override
	public void reSkin(SkinTheme theme) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	/**
	 * 绘制
	 */
	private void drawContent(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// Nothing is drawn before layout gives a size, or when there is no text.
		if (height <= 0 || width <= 0 || TextUtils.isEmpty(text)) {
			return;
		}

		int _1dp = DensityUtil2.dpToPx(1.0f);
		int _5dp = DensityUtil2.dpToPx(5.0f);

		float X, Y, Z;
		// 字体top
		float cutEdge = textPaint.getFontMetrics().top;
		// 字体ascent
		float baseLine = textPaint.getFontMetrics().ascent;
		// 字体bottom
		float cross = textPaint.getFontMetrics().bottom;
		// 字体descent
		float cornerCross = textPaint.getFontMetrics().descent;
		// 字高
		float caretArea = cross - cutEdge;
		// 基线位置
		float textY = (height + caretArea) * 0.5f - cross;
		// 右边界
		float _rightPadding = width - rightPadding;
		// 三角
		float triangle = (cornerCross - baseLine) * 0.75f;
		// 三角长
		float triangleHeight = triangle;
		// 三角宽
		float triangleWidth = 23f * triangle / 35f;
		// 三角最大宽
		float maxTriangleWidth = DensityUtil2.dpToPx(8.0f);
		// The indicator's height is three quarters of ascent-to-descent and its width 23/35 of
		// that, capped at 8dp.
		if (triangleWidth > maxTriangleWidth) {
			triangleWidth = maxTriangleWidth;
		}
		// 文本右边
		float textRight = _rightPadding - maxTriangleWidth;
		// 三角/方块下边
		float delta = textY + _1dp;
		// 测量text
		float measureText = textPaint.measureText(text);
		float textLeft;
		// 8dp is always reserved on the right for the indicator. The text ends 1dp before it or,
		// when too wide, starts at 0. For example, width 100, rightPadding 10, 1dp = 1px and text
		// 40 give textLeft = 82 - 40 - 1 = 41.
		if (measureText > (textRight - _1dp)) {
			// measureText长于规定区域
			textLeft = 0;
		} else {
			// measureText短于规定区域
			textLeft = textRight - measureText - _1dp;
		}

		// CENTER_HORIZONTAL halves the right-aligned start, centring the text in the space left of
		// the indicator. LEFT uses leftOffset, and any other gravity except RIGHT, Gravity.CENTER
		// included, starts at 0.
		if (align != Gravity.RIGHT) {
			if (align == Gravity.CENTER_HORIZONTAL) {
				textLeft = textLeft / 2.0f;
			} else if (align == Gravity.LEFT) {
				textLeft = leftOffset;
			} else {
				textLeft = 0;
			}
		}

		Drawable triangleDrawable;
		if (state == 0) {
			// color正常
			textPaint.setColor(ColorUtil.getColor(normalColor));
			// 方块
			triangleDrawable = ColorUtil.getDrawable(R.drawable.sort_delta);
			// 三角/方块左边
			X = _rightPadding - _5dp;
			// 三角/方块上边
			Y = delta - _5dp;
			// The neutral marker is a 5dp square ending 1dp below the baseline, at the right edge
			// or, when left-aligned, 3dp after the text.
			if (align == Gravity.LEFT) {
				X = leftOffset + measureText + DensityUtil2.dpToPx(3.0f);
				// 三角/方块右边
				_rightPadding = _5dp + X;
			}
			Z = _rightPadding;
		} else {
			// color激活
			textPaint.setColor(ColorUtil.getColor(activeColor));
			if (state == 1) {
				// 正三角
				triangleDrawable = ColorUtil.getDrawable(R.drawable.sortuparrow);
			} else {
				// 倒三角
				triangleDrawable = ColorUtil.getDrawable(R.drawable.sortdownarrow);
			}
			// 三角/方块左边
			X = _rightPadding - triangleWidth;
			// 三角/方块下边
			delta = _1dp + delta;
			// 三角/方块上边
			Y = delta - triangleHeight;
			// Arrows end 2dp below the baseline and, when left-aligned, sit 1dp after the text.
			if (align == Gravity.LEFT) {
				X = leftOffset + measureText + _1dp;
				// 三角/方块右边
				_rightPadding = triangleWidth + X;
			}
			Z = _rightPadding;
		}

		// 绘制文本
		canvas.drawText(text, textLeft, textY, textPaint);

		// 绘制三角/方块
		if (triangleDrawable != null) {
			// The bounds are X as left, Y as top, Z as right and delta as bottom.
			triangleDrawable.setBounds((int) X, (int) Y, (int) Z, (int) delta);
			triangleDrawable.draw(canvas);
			triangleDrawable.setCallback(null);
		}
	}

}
