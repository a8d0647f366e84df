/*
 * Draws a red rounded pill, optionally holding white text, at the top-right of a wrapped target,
 * to stay visible until it is dismissed once. applyUri reads the text, corner radius, a preference
 * key, the vertical-centre flag and "top,right" offsets. The key decides through PrefUtil whether
 * the pill is still to be shown, and updateState shows or hides it by that flag. A click with
 * clear-on-click on stores false under the key, so later setups with that key stay hidden.
 */
package com.elveza.android.message.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefUtil;

/**
 *
 * 用于单次引导展示的提醒
 * 
 */
public class NewFeatureBadge extends MessageView {
	private Paint borderPaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint textPaint = new Paint();
	private int strokeWidth = DensityUtil2.dpToPx(1.5f);
	private int cornerRadius = DensityUtil2.dpToPx(7f); // 矩形框圆角半径
	private int textSize = DensityUtil2.dpToPx(9f);
	private String text = "";
	private String prefKey;
	private boolean shown;
	private boolean vCenter = false;// 是否需要垂直居中显示
	private int hintTopMargin;
	private int hintRightMargin;

	public NewFeatureBadge(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The alpha byte is zero, which keeps the wrapper background transparent.
		setBackgroundColor(0x000000FF);

		// 外围描边
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(0xFFF43531);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);  // 描边
		// 内部红填充
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0xFFF43531);
		// 内部白字：
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(0xFFFFFFFF);
	}

	@Override
	public void drawContent(Canvas canvas) {
		Rect rect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());

		float textWidth = 0;
		if (!TextUtils.isEmpty(text))
			textWidth = textPaint.measureText(text);

		// The pill is two radii tall and two radii plus the text width wide, so empty text leaves
		// a circle.
		float rectWidth = cornerRadius * 2 + textWidth;
		float rectHeight = cornerRadius * 2;
		// 垂直居中
		if (vCenter)
			hintTopMargin = (int) ((getMeasuredHeight() - rectHeight - borderPaint.getStrokeWidth()) / 2);

		// The pill is right-aligned and inset by the stroke width on the right and top, so the
		// border is not clipped at the edge.
		float left = rect.right - rectWidth - hintRightMargin;
		float right = rect.right - borderPaint.getStrokeWidth() - hintRightMargin;
		float top = rect.top + borderPaint.getStrokeWidth() + hintTopMargin;
		float bottom = rect.top + rectHeight + hintTopMargin;

		RectF rectF = new RectF(left, top, right, bottom);
		// 边框
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
		// 填色区域
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);

		if (!TextUtils.isEmpty(text)) {
			// The baseline sits half the leftover height above the bottom, treating the text size
			// as the glyph height.
			float textBaseLine = bottom - (rectHeight - textPaint.getTextSize()) / 2;
			float textLeft = left + (rectWidth - textWidth) / 2;
			// 文案
			canvas.drawText(text, (int) textLeft, (int) textBaseLine, textPaint);
		}
	}

	@Override
	public void applyUri(Uri uri, View targetView) {
		super.applyUri(uri, targetView);
		String textColor = uri.getQueryParameter("text");
		text = TextUtils.isEmpty(textColor) ? "" : textColor;
		String radius = uri.getQueryParameter("radiusPx");
		try {
			if (!TextUtils.isEmpty(radius)) {
				// The value is parsed as an integer and passed through dpToPx; a non-integer value
				// leaves the previous radius.
				cornerRadius = DensityUtil2.dpToPx((float) Integer.parseInt(radius));
			}
		} catch (Exception e) {
		}

		String key = uri.getQueryParameter("key");
		if (!TextUtils.isEmpty(key)) {
			// Prefixing the simple class name keeps these keys apart from other preference
			// entries; a key never saved defaults to shown.
			prefKey = getClass().getSimpleName() + "_" + key;
			shown = PrefUtil.getBoolean(prefKey, true);
		} else {
			// Without a key, the badge is never shown.
			shown = false; // 主动关闭
		}

		String vCenter = uri.getQueryParameter("isVcenter");
		if (!TextUtils.isEmpty(vCenter)) {
			try {
				this.vCenter = Boolean.parseBoolean(vCenter);
			} catch (Exception e) {
			}
		} else
			this.vCenter = false;

		String offset = uri.getFragment();
		String[] parts = TextUtils.isEmpty(offset) ? null : offset.split(",");
		float topPart = 0;
		float rightPart = 0;
		// A single value or a bad number keeps zero offsets, but a valid first value survives a
		// bad second one.
		if (parts != null && parts.length == 2) {
			try {
				topPart = Float.parseFloat(parts[0]);
				rightPart = Float.parseFloat(parts[1]);
			} catch (Exception e) {
			}
		}
		// With vertical centring on, drawContent replaces this top margin.
		setHintTopMargin(DensityUtil2.dpToPx(topPart));
		setHintRightMargin(DensityUtil2.dpToPx(rightPart));

	}

	@Override
	public void updateState() {
		if (shown)
			show();
		else
			hide();
	}

	/**
	 * 点击后取消
	 * 
	 * @param x
	 * @param y
	 */
	@Override
	protected void onClick(float x, float y) {
		if (getClearOnclick()) {
			shown = false;
			// Later applyUri calls with the same key read false here, which keeps the badge
			// hidden.
			PrefUtil.putBoolean(prefKey, false);
			hide();
		}
	}

	/**
	 * 距离上方的距离
	 * 
	 * @param top
	 */
	public void setHintTopMargin(int top) {
		hintTopMargin = top;
		postInvalidate();
	}

	/**
	 * 距离右方的距离
	 * 
	 * @param right
	 */
	public void setHintRightMargin(int right) {
		hintRightMargin = right;
		postInvalidate();
	}
}
