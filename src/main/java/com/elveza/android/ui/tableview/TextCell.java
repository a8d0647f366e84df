/*
 * Draws one line of text from its style inside the cell rect, painting the background first and
 * fitting the text to the width. Overflowing text is squeezed horizontally down to 1/shrinkFactor
 * of its width. Past that limit it is cut and ended with two dots. Gravity then picks one of nine
 * anchor points. Empty or null text is stored as NumberFormatUtil.DASH.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * 文本单元格
 */
public class TextCell extends Cell {
	
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/* 文本内容 */
	private String text;

	public TextCell() {
		super();
	}
	
	/**
	 * This constructor and the padding one set shrink factor 2. The three-argument gravity
	 * constructor keeps the base value of 1.
	 */
	public TextCell(String text, CellStyle style) {
		super();
		setText(text);
		setStyle(style);
		setShrinkFactor(2f);
	}
	
	public TextCell(String text, CellStyle style, int paddingLeft) {
		this(text, style);
		setPaddingLeft(paddingLeft);
	}

	/**
	 * 构造函数
	 */
	public TextCell(String text, CellStyle style, Gravity gravity) {
		super();
		setText(text);
		setStyle(style);
		setGravity(gravity);
	}
	
	/**
	 * 构造函数
	 * @param shrinkFactor 压缩值，文本最多缩小到原宽度的1/shrinkFactor
	 */
	public TextCell(String text, CellStyle style, Gravity gravity, float shrinkFactor) {
		super();
		setText(text);
		setStyle(style);
		setGravity(gravity);
		setShrinkFactor(shrinkFactor);
	}


	@Override
	public void draw(Canvas canvas, Rect rect) {
		// 绘制单元格文本
		CellStyle cellStyle = getStyle();
		int textSize = cellStyle.getTextSize();
		int textColor = cellStyle.getTextColor();
		int backgroupColor = cellStyle.getBackgroundColor();
		// Highlight swaps in the data background only for a DataStyle; a pressed cell still uses
		// the press colour below.
		if(highlighted) {
			if(cellStyle instanceof DataStyle) {
				backgroupColor = ((DataStyle)cellStyle).getDataBackgroundColor();
			}
		}
		
		textPaint.setTextSize(DensityUtil.spToPx(textSize));
		textPaint.setColor(textColor);
		float top = textPaint.getFontMetrics().ascent; // 为baseline到ascent的距离
		float bottom = textPaint.getFontMetrics().descent;// 为baseline到descent的距离
		if (pressed) {
			canvas.drawColor(this.backgroundColor);
		}else if (backgroupColor != 0) {
			canvas.drawColor(backgroupColor);
		}
		
		// Scale is reset because the paint is reused, and a previous squeeze would distort the
		// measurement.
		textPaint.setTextScaleX(1);
		String contentString = getText();// 文本内容
		float textlengthF = textPaint.measureText(contentString);
		int availableWidth = rect.right - (rect.left + getPaddingLeft());// 可用宽度
		// For example, 90 px available with 100 px of text and shrinkFactor 2 gives ratio 0.9,
		// which is in (0.5, 1], so the scale becomes 0.882. With 200 px of text the ratio is 0.45
		// and the text is cut.
		float ratio = availableWidth / textlengthF;// 可用宽度与文本内容宽度的比值
		float minFactor = 1f / shrinkFactor;
		if(ratio > minFactor && ratio <= 1) {
			// 如果文本内容的宽度放不下单元格，则将文本内容缩小到放得下
			textPaint.setTextScaleX(ratio * 0.98f); // 缩小到0.98倍，留出少量空白
		}else if(ratio <= minFactor) {
			// 如果文本内容超出了规定的范围，则截取前面合适长度的字符串
			float[] widths = new float[1];
			// breakText counts the characters that fit at minimum scale. Subtracting shrinkFactor
			// drops a few more to leave room for the dots, floored at zero; for example 12 fitting
			// characters become 10.
			int maxMeasured = Math.max(0, (int) (textPaint.breakText(contentString, true, availableWidth * shrinkFactor, widths) - shrinkFactor));
			contentString = contentString.substring(0, maxMeasured) + "..";
			textPaint.setTextScaleX(minFactor); // 按最小比例缩放
		}
		
		int startX = rect.left + getPaddingLeft();
		int startY = (int) (rect.top - top);
		int endX;
		// Right and centre anchors use the unscaled width, so squeezed text ends short of
		// rect.right, and overflowing text starts at startX. The vertical bounds put the ascent at
		// the top or the descent at the bottom, and the centre modes average the two.
		if(textlengthF > availableWidth) {
			endX = startX;
		}else {
			endX = (int) (rect.right - textlengthF);
		}
		int endY = (int) (rect.bottom - bottom);

		switch (getGravity()) {
		case LEFT:
			canvas.drawText(contentString, startX, (startY + endY) / 2, textPaint);
			break;
		case LEFT_TOP:
			canvas.drawText(contentString, startX, startY, textPaint);
			break;
		case LEFT_BOTTOM:
			canvas.drawText(contentString, startX, endY, textPaint);
			break;
		case CENTER:
			canvas.drawText(contentString, (endX + startX) / 2, (startY + endY) / 2, textPaint);
			break;
		case CENTER_TOP:
			canvas.drawText(contentString, (endX + startX) / 2, startY, textPaint);
			break;
		case CENTER_BOTTOM:
			canvas.drawText(contentString, (endX + startX) / 2, endY, textPaint);
			break;
		case RIGHT:
			canvas.drawText(contentString, endX, (startY + endY) / 2, textPaint);
			break;
		case RIGHT_TOP:
			canvas.drawText(contentString, endX, startY, textPaint);
			break;
		case RIGHT_BOTTOM:
			canvas.drawText(contentString, endX, endY, textPaint);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取内容文本
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = TextUtils.isEmpty(text) ? NumberFormatUtil.DASH : text;
	}
	
}
