/*
 * Draws a horizontal step selector: a line at two thirds of the view height, one tick and label
 * per entry, and a thumb bitmap snapped to the selected index. initData must supply the labels
 * before the view is measured, because onMeasure and onDraw divide by labels.size() - 1 and so
 * need at least two labels. Each label index also picks an entry of the four-element textSizes
 * array. updateProgress maps a touch to an index using the stepWidth set in onMeasure and redraws,
 * and the listener set through setResponseOnTouch receives that index on move and up events.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

public class FundFontBar extends View {
	private final String tag = "FundFontBar";
	private int viewWidth;
	private int viewHeight;
	/**
	 * Label texts drawn above the ticks; null until initData runs.
	 */
	private ArrayList<String> labels;
	private int textSize;
	private int lineWidth;

	private int downX = 0;
	private int downY = 0;
	private int upX = 0;
	private int upY = 0;
	private int moveX = 0;
	@SuppressWarnings("unused")
	private int moveY = 0;
	private int stepWidth = 0;// 每个步长的宽度
	private int halfStep = 100;// 每个点击范围的宽度

	/**
	 * Selected index, reset to 0 in the constructor; setProgress stores any value unchanged.
	 */
	private int progress = 2;
	private int radius = 16;
	private int textOffset = 0;

	private int[] lineColors = new int[] { 0xff666666, 0xff666666 };

	private Paint linePaint;
	private Paint textPaint;
	private Paint thumbPaint;

	private Bitmap thumbBitmap;

	private int[] textSizes;
	private int padding = DisplayFormatUtil.dpToPx(getContext(), 10);

	private OnProgressChangeListener progressListener;

	public FundFontBar(Context context) {
		this(context, null);
	}

	public FundFontBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		progress = 0;

		textSizes = new int[4];

		textSizes[0] = DisplayFormatUtil.dpToPx(context, 16);
		textSizes[1] = DisplayFormatUtil.dpToPx(context, 18);
		textSizes[2] = DisplayFormatUtil.dpToPx(context, 20);
		textSizes[3] = DisplayFormatUtil.dpToPx(context, 22);

		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_radio_facouce);
		// Half the thumb image height, used to inset the line and to centre the thumb vertically
		// on it.
		radius = thumbBitmap.getHeight() / 2;

		// Labels sit this far above the line, which is the thumb radius plus 10dp, so the text
		// clears the thumb.
		textOffset = radius + DisplayFormatUtil.dpToPx(context, 10);

		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

		linePaint = new Paint(Paint.DITHER_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);

		textPaint = new Paint(Paint.DITHER_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);

		thumbPaint = new Paint(Paint.DITHER_FLAG);
		thumbPaint.setAntiAlias(true);
	}

	public FundFontBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initData(ArrayList<String> labels) {
		if (null != labels) {
			this.labels = labels;
		} else {
			// Default labels when none are given; these three entries give indexes 0 to 2.
			String[] labelstr = new String[] { "低", "中", "高" };
			this.labels = new ArrayList<String>();
			for (int i = 0; i < labelstr.length; i++) {
				this.labels.add(labelstr[i]);
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Width is taken from the spec size whatever its mode, and the height is always 62dp.
		viewWidth = widthSize;

		viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources()
				.getDisplayMetrics());

		setMeasuredDimension(viewWidth, viewHeight);

		// viewWidth is shrunk after setMeasuredDimension, so drawing and touch code use the
		// reduced width while the measured size stays full. Example: 1080 wide, radius 20, thumb
		// 40 wide and three labels give viewWidth 1070 and stepWidth (1070 - 20) / 2 = 525.
		viewWidth = viewWidth - radius / 2;
		stepWidth = (viewWidth - thumbBitmap.getWidth() / 2) / (labels.size() - 1);
		halfStep = stepWidth / 2;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(DisplayFormatUtil.dpToPx(getContext(), 1));
		linePaint.setColor(lineColors[1]);
		canvas.drawLine(radius + padding, viewHeight * 2 / 3, viewWidth - radius - padding, viewHeight * 2 / 3,
				linePaint);

		// Tick spacing is inset by radius and padding and is computed apart from the stepWidth
		// used for touches. Example: viewWidth 1000, radius 20, padding 30 and three labels give
		// space (1000 - 40 - 60) / 2 = 450, with ticks at x 50, 500 and 950.
		int space = (viewWidth - radius * 2 - padding * 2) / (labels.size() - 1);

		for (int i = 0; i < labels.size(); i++) {
			canvas.drawLine(padding + radius + i * space, viewHeight * 2 / 3 - 15, padding + radius + i * space, viewHeight * 2 / 3 + 15,
					linePaint);
			textPaint.setTextSize(textSizes[i]);
			canvas.drawText(labels.get(i), padding + radius + i * space, viewHeight * 2 / 3 - textOffset,
					textPaint);
		}
		// Subtracting half the bitmap width centres the thumb on the selected tick, and a top of
		// line minus radius centres it vertically.
		int cicleX = padding + radius + progress * space - thumbBitmap.getWidth() / 2;

		canvas.drawBitmap(thumbBitmap, cicleX, viewHeight * 2 / 3 - radius, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Down and move show the default thumb image and up restores the focused one; only move
		// and up notify the listener. Returning true keeps move and up events coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_radio_default);
			downX = (int) event.getX();
			downY = (int) event.getY();
			updateProgress(downX, downY);
			break;
		case MotionEvent.ACTION_MOVE:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_radio_default);
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			updateProgress(moveX, moveY);
			progressListener.onProgressChanged(progress);
			break;
		case MotionEvent.ACTION_UP:
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selected_radio_facouce);
			upX = (int) event.getX();
			upY = (int) event.getY();
			updateProgress(upX, upY);
			progressListener.onProgressChanged(progress);
			break;
		default:
			break;
		}
		return true;
	}

	private void updateProgress(int x, int y) {
		// Touches past the right edge select the last index.
		if (x > viewWidth - radius / 2) {
			progress = labels.size() - 1;
		} else {
			// Adding a third of a step rounds up once x passes two thirds of a step. Example: with
			// stepWidth 300, x 190 gives 290 / 300 = 0 and x 220 gives 320 / 300 = 1; negative x
			// clamps to 0.
			progress = Math.max(0, (x + stepWidth / 3) / stepWidth);
		}
		invalidate();
	}

	public void setResponseOnTouch(OnProgressChangeListener listener) {
		progressListener = listener;
	}

	public static interface OnProgressChangeListener {
		public void onProgressChanged(int progress);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
