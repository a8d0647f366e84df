/*
 * Draws a column of index labels centered vertically and reports which label a finger is over.
 * Measuring derives the label height, the touch rectangle and the first baseline; touches map y to
 * an index through getIndexAt, which also records touchY for drawing. While a selection is active,
 * labels near the finger grow, fade and slide inward by a factor that falls off with distance,
 * giving the wave. The listener is called on each index change, or only on release when
 * lazyRespond is set, and an optional TextView shows the current label.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.LogUtil;

import java.util.Arrays;

/**
 *
 * An index bar.
 *
 * <p>Select an item by clicking or swiping on the bar</p>
 *
 */
public class WaveSideBar extends View {
	private static final String[] INDEX_LETTERS = new String[]{"A", "B", "C", "D", "E", "F",
		"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
		"S", "T", "U", "V", "W", "X", "Y", "Z"};

	private Paint paint;
	private Paint.FontMetrics fontMetrics;

	/**
	 * itemHeight is one label slot, contentHeight all slots together and maxLabelWidth the widest
	 * measured label; onMeasure sets all three.
	 */
	private float itemHeight;
	private float contentHeight;
	private float maxLabelWidth;

	private OnIndexItemSelectedListener listener;
	private float baselineY;
	/**
	 * -1 means no active selection, which turns the wave off in getItemScale.
	 */
	private int selectedIndex = -1;
	private float touchY = -1;
	private RectF touchArea = new RectF();
	private boolean touching = false;
	private TextView hintTextView;
	private DisplayMetrics displayMetrics;

	private boolean lazyRespond = false;

	private int textColor;

	private float maxOffset;
	private int position;
	private float textSize;

	private String[] indexItems;

	/**
	 * Defaults: right side, green text, an 80dp wave offset and 16sp labels.
	 */
	public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		displayMetrics = context.getResources().getDisplayMetrics();

		lazyRespond = false;
		textColor = Color.GREEN;
		maxOffset = toPx(80);
		position = 0;
		textSize = toSp(16);

		indexItems = INDEX_LETTERS;

		initPaint();
	}

	public WaveSideBar(Context context) {
		this(context, null);
	}

	public WaveSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaint() {
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		fontMetrics = paint.getFontMetrics();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		itemHeight = fontMetrics.bottom - fontMetrics.top;
		contentHeight = indexItems.length * itemHeight;

		for(String indexItem : indexItems){
			// maxLabelWidth is only raised here and never reset, so it keeps the widest label
			// measured so far.
			maxLabelWidth = Math.max(maxLabelWidth, paint.measureText(indexItem));
		}

		// On the right, the touch rectangle spans from the widest label plus right padding out to
		// the edge; on the left, from 0 to left padding plus that width; vertically it covers the
		// centered content either way.
		float startX = position == 1 ? 0 : (width - maxLabelWidth - getPaddingRight());
		float endX = position == 1 ? getPaddingLeft() + startX + maxLabelWidth : width;
		float startY = height / 2 - contentHeight / 2;
		float endY = startY + contentHeight;
		touchArea.set(startX, startY, endX, endY);

		// Centers the text box in the first slot: with top -20, bottom 6, ascent -18 and descent
		// 5, itemHeight is 26 and the baseline sits 1.5 + 18 = 19.5 below the content top.
		baselineY = height / 2 - contentHeight / 2 + (itemHeight / 2 - (fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.ascent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0, length = indexItems.length; i < length; i++) {
			float y = baselineY + itemHeight * i;
			float factor = getItemScale(i);

			// The selected label stays opaque while its neighbours fade as they grow; text size
			// reaches twice the base at factor 1, and x moves away from the edge by factor times
			// maxOffset.
			int alpha = (i == selectedIndex)
				? 255 : (int) (255 * (1 - factor));
			paint.setAlpha(alpha);
			paint.setTextSize(textSize + (textSize * factor));
			float touchSideX;
			if (position == 1) {
				touchSideX = getPaddingLeft() + maxLabelWidth / 2 + factor * maxOffset;
			} else {
				touchSideX = getWidth() - getPaddingRight() - maxLabelWidth / 2 - factor * maxOffset;
			}

			canvas.drawText(indexItems[i], touchSideX, y, paint);
		}
	}


	/**
	 * 右侧栏被选中item的比例因子，用来调整字体的大小和padding值
	 * @param index index of the item
	 * @return the scale factor of the item
	 */
	private float getItemScale(int index) {
		if (this.selectedIndex == -1) {
			return 0f;
		} else {
			float centerY = itemHeight * index + itemHeight / 2f;
			float distance = Math.abs(touchY - centerY);
			float percent = distance / itemHeight;
			// Quadratic falloff over four slots: at the slot center the scale is 1, one slot away
			// 0.9375, two away 0.75, and four or more away 0.
			float scale = 1 - percent * percent / 16;

			scale = scale > 0 ? scale : 0;
            LogUtil.Logger.log("sidebar", "scale:" + indexItems[index] + ": " + scale);
			return scale;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		if (indexItems.length == 0) {
			result = super.onTouchEvent(event);
		} else {
			float y = event.getY();
			float x = event.getX();
			int selectedIndex = getIndexAt(y);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for a down outside the rectangle means the rest of that gesture
				// is not delivered here.
				if (touchArea.contains(x, y)) {
					touching = true;

					// selectedIndex changes only here and in MOVE, which both need a listener and
					// lazyRespond off, so in lazy mode or without a listener no wave is drawn.
					if (!lazyRespond && listener != null && this.selectedIndex != selectedIndex) {
						String letter = indexItems[selectedIndex];
						listener.onIndexItemSelected(letter);
						this.selectedIndex = selectedIndex;
						if (hintTextView != null) {
							hintTextView.setText(letter);
							hintTextView.setVisibility(VISIBLE);
						}
					}

					invalidate();
				} else {
					result = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touching && !lazyRespond && listener != null && this.selectedIndex != selectedIndex) {
					String letter = indexItems[selectedIndex];
					listener.onIndexItemSelected(letter);
					this.selectedIndex = selectedIndex;
					if (hintTextView != null) {
						hintTextView.setText(letter);
						hintTextView.setVisibility(VISIBLE);
					}
				}
				// Redraws on every move because getIndexAt has just updated touchY, which the wave
				// follows.
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Since selectedIndex stays -1 throughout a lazy gesture, this reports the label
				// under the release point.
				if (lazyRespond && listener != null && this.selectedIndex != selectedIndex) {
					listener.onIndexItemSelected(indexItems[selectedIndex]);
				}
				if (hintTextView != null) {
					hintTextView.setVisibility(INVISIBLE);
				}
				this.selectedIndex = -1;
				touching = false;

				invalidate();

				break;

			default:
				result = super.onTouchEvent(event);
				break;
			}
		}

		return result;
	}

	/**
	 * Clamps to 0..length-1, so touches above or below the labels pick the first or last one; with
	 * itemHeight 26, a touchY of 60 gives index 2.
	 */
	private int getIndexAt(float y) {
		// touch position relative to the top of the centered content
		touchY = y - (getHeight() / 2 - contentHeight / 2);

		int index;
		if (touchY <= 0) {
			index = 0;
		} else {
			index = (int) (touchY / itemHeight);
			index = index >= indexItems.length ? indexItems.length - 1 : index;
		}
		return index;
	}

	private float toPx(int dps) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, displayMetrics);
	}

	private float toSp(int sps) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, displayMetrics);
	}

	public void setIndexItems(String ... indexItems) {
		this.indexItems = Arrays.copyOf(indexItems, indexItems.length);
		requestLayout();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		paint.setColor(textColor);
		invalidate();
	}

	/**
	 * textSize is applied as pixels as given, unlike the constructor's sp conversion; font metrics
	 * are refreshed because onMeasure derives itemHeight from them.
	 */
	public void setItemsAndStyle(String[] indexItems, int textSize, int textColor) {
		this.indexItems = Arrays.copyOf(indexItems, indexItems.length);
		this.textColor = textColor;
		paint.setColor(textColor);
		this.textSize = textSize;
		paint.setTextSize(this.textSize);
		fontMetrics = paint.getFontMetrics();
		requestLayout();//will calls measure
	}

	public void setPosition(int position) {
		// 1: left, 0: right
		if (position != 1 && position != 0)
			throw new IllegalArgumentException("the position must be POSITION_RIGHT or POSITION_LEFT");
		this.position = position;
		requestLayout();
	}

	/**
	 * The offset affects only drawing, so a redraw is enough; the value is in pixels.
	 */
	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
		invalidate();
	}

	public void setLazyRespond(boolean lazyRespond) {
		this.lazyRespond = lazyRespond;
	}

	public void setDisplayHintTV(TextView textView) {
		hintTextView = textView;
	}

	public void setOnSelectIndexItemListener(OnIndexItemSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnIndexItemSelectedListener {
		void onIndexItemSelected(String letter);
	}

}
