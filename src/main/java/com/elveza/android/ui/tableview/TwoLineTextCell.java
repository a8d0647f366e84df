/*
 * Draws a primary and a secondary line of text in one cell, each with its own style that falls
 * back to the cell style when null. Each line is squeezed or cut to the cell width with the same
 * rules as TextCell, then the gravity chooses the anchors. The TOP, BOTTOM and CENTER modes split
 * the rect at its middle. LEFT and RIGHT place the two lines around a point 60% down the cell.
 * Left padding lives in its own field, 12 by default, which both the override getter and setter
 * use.
 */
package com.elveza.android.ui.tableview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.util.display.DensityUtil;

/**
 * 两行显示的文本单元格
 */
public class TwoLineTextCell extends Cell {
	
	/** 第一行文字 */
	private String primaryText;
	/** 第二行文字 */
	private String secondaryText;
	/** 第一行文字样式 */
	private CellStyle primaryStyle;
	/** 第二行文字样式 */
	private CellStyle secondaryStyle;
	/** 左对齐时的缩进距离 */
	private int paddingLeft2 = 12;

	/**
	 * Paints are reused across draws; draw resets their text scale before measuring.
	 */
	Paint primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public TwoLineTextCell() {
		super();
	}

	/**
	 * 构造函数
	 * @param primaryText 第一行文字
	 * @param secondaryText 第二行文字
	 * @param primaryStyle 第一行样式
	 * @param secondaryStyle 第二行样式
	 * @param gravity 单元格位置
	 */
	public TwoLineTextCell(String primaryText, String secondaryText, CellStyle primaryStyle,
						   CellStyle secondaryStyle, Gravity gravity) {
		super();
		setPrimaryText(primaryText);
		setSecondaryText(secondaryText);
		setPrimaryStyle(primaryStyle);
		setSecondaryStyle(secondaryStyle);
		setGravity(gravity);
		
		// This form lets either line shrink to half its width.
		setShrinkFactor(2f);
	}
	
	/**
	 * 构造函数
	 * @param primaryText 第一行文字
	 * @param secondaryText 第二行文字
	 * @param primaryStyle 第一行样式
	 * @param secondaryStyle 第二行样式
	 * @param gravity 单元格位置
	 * @param shrinkFactor 压缩值，文本最多缩小到原宽度的1/shrinkFactor
	 */
	public TwoLineTextCell(String primaryText, String secondaryText, CellStyle primaryStyle,
			CellStyle secondaryStyle, Gravity gravity, float shrinkFactor) {
		super();
		setPrimaryText(primaryText);
		setSecondaryText(secondaryText);
		setPrimaryStyle(primaryStyle);
		setSecondaryStyle(secondaryStyle);
		setGravity(gravity);
		setShrinkFactor(shrinkFactor);
	}

	/**
	 * Redirects padding to paddingLeft2, which is the only padding draw reads.
	 */
	@Override
	public void setPaddingLeft(int paddingLeft){
		this.paddingLeft2 = paddingLeft;
	}
	
	@Override
	public int getPaddingLeft() {
		return paddingLeft2;
	}

	/**
	 * 设置主文本
	 */
	private void setPrimaryText(String text) {
		this.primaryText = TextUtils.isEmpty(text) ? NumberFormatUtil.DASH : text;
	}
	/**
	 * 获取主文本
	 */
	String getPrimaryText() {
		return primaryText;
	}
	
	
	String getSecondaryText() {
		return secondaryText;
	}

	/**
	 * 设置副文本
	 */
	private void setSecondaryText(String text) {
		this.secondaryText = TextUtils.isEmpty(text) ? NumberFormatUtil.DASH : text;
	}

	/**
	 * Falls back to the cell style, which is CellStyle.DEFAULT unless setStyle was called.
	 */
	CellStyle getPrimaryStyle() {
		return primaryStyle == null ? super.getStyle() : primaryStyle;
	}
	
	private void setPrimaryStyle(CellStyle primaryStyle) {
		this.primaryStyle = primaryStyle;
	}
	
	CellStyle getSecondaryStyle() {
		return secondaryStyle == null ? super.getStyle() : secondaryStyle;
	}

	private void setSecondaryStyle(CellStyle secondaryStyle) {
		this.secondaryStyle = secondaryStyle;
	}

	@Override
	public void draw(Canvas canvas, Rect rect) {
		//第一行文字样式
		CellStyle primaryCellStyle = getPrimaryStyle();
		int primaryTextSize = primaryCellStyle.getTextSize();
		int primaryTextColor = primaryCellStyle.getTextColor();
		// Background and highlight come from the primary style alone; the secondary style gives
		// only size and colour.
		int backgroupColor = primaryCellStyle.getBackgroundColor();
		if(highlighted) {
			if(primaryCellStyle instanceof DataStyle) {
				backgroupColor = ((DataStyle)primaryCellStyle).getDataBackgroundColor();
			}
		}

		primaryPaint.setTextSize(DensityUtil.spToPx(primaryTextSize));
		primaryPaint.setColor(primaryTextColor);
		float primaryTop = primaryPaint.getFontMetrics().ascent; // 为baseline到ascent的距离
		float primaryBottom = primaryPaint.getFontMetrics().descent;// 为baseline到descent的距离

		//第二行文字样式
		CellStyle secondaryCellStyle = getSecondaryStyle();
		int secondaryTextSize = secondaryCellStyle.getTextSize();
		int secondaryTextColor = secondaryCellStyle.getTextColor();

		secondaryPaint.setTextSize(DensityUtil.spToPx(secondaryTextSize));
		secondaryPaint.setColor(secondaryTextColor);
		float secondaryTop = secondaryPaint.getFontMetrics().ascent; // 为baseline到ascent的距离
		float secondaryBottom = secondaryPaint.getFontMetrics().descent;// 为baseline到descent的距离

		if (pressed) {
			canvas.drawColor(this.backgroundColor);
		}else if (backgroupColor != 0) {
			canvas.drawColor(backgroupColor);
		}
		
		//第一行
		int availableWidth = rect.width() - 12;
		String contentString = getPrimaryText();// 文本内容
		primaryPaint.setTextScaleX(1);
		float primaryTextlengthF = primaryPaint.measureText(contentString);
		float primaryRatio = availableWidth / primaryTextlengthF;// 可用宽度与文本内容宽度的比值
		float minFactor = 1f / shrinkFactor;
		if (primaryRatio > minFactor && primaryRatio <= 1) {
			// 如果文本内容的宽度放不下单元格，则将文本内容缩小到放得下
			primaryPaint.setTextScaleX(primaryRatio * 0.98f); // 缩小到0.98倍，留出少量空白
		} else if (primaryRatio <= minFactor) {
			// 如果文本内容超出了规定的范围，则截取前面合适长度的字符串
			float[] widths = new float[1];
			// Same cut as TextCell: the characters that fit at minimum scale, less shrinkFactor,
			// followed by two dots.
			int maxMeasured = Math.max(0, (int) (primaryPaint.breakText(contentString, true, availableWidth * shrinkFactor, widths) - shrinkFactor));
			contentString = contentString.substring(0, maxMeasured) + "..";
			primaryPaint.setTextScaleX(minFactor); // 按最小比例缩放
		}

		int primaryStartX = rect.left;
		int primaryStartY = (int) (rect.top - primaryTop);
		int primaryEndX;
		// Uses the width before fitting, so squeezed primary text ends short of rect.right, and
		// overflowing text anchors at rect.left.
		if (primaryTextlengthF > availableWidth) {
			primaryEndX = rect.left;
		} else {
			primaryEndX = (int) (rect.right - primaryTextlengthF);
		}
		// The descent sits on the vertical midline, so the primary line fills the upper half and
		// the secondary line the lower half.
		int primaryEndY = (int) ((rect.top + rect.bottom) / 2 - primaryBottom);

		//第二行
		String secondaryContentString = getSecondaryText();// 文本内容
		secondaryPaint.setTextScaleX(1);
		float secondaryTextlengthF = secondaryPaint.measureText(secondaryContentString);
		float secondaryRatio = availableWidth / secondaryTextlengthF;// 可用宽度与文本内容宽度的比值
		minFactor = 1f / shrinkFactor;
		if (secondaryRatio > minFactor && secondaryRatio <= 1) {
			// 如果文本内容的宽度放不下单元格，则将文本内容缩小到放得下
			secondaryPaint.setTextScaleX(secondaryRatio * 0.98f); // 缩小到0.98倍，留出少量空白
		} else if (secondaryRatio <= minFactor) {
			// 如果文本内容超出了规定的范围，则截取前面合适长度的字符串
			float[] widths = new float[1];
			int maxMeasured = Math.max(0, (int) (secondaryPaint.breakText(secondaryContentString, true, availableWidth * shrinkFactor, widths) - shrinkFactor));
			secondaryContentString = secondaryContentString.substring(0, maxMeasured) + "..";
			secondaryPaint.setTextScaleX(minFactor); // 按最小比例缩放
		}

		int secondaryStartX = rect.left;
		int secondaryStartY = (int) ((rect.top + rect.bottom) / 2 - secondaryTop);
		// Measures the final, possibly cut string with the paint's current scale, whereas the
		// primary line uses its width from before fitting.
		int secondaryEndX = (int) (rect.right - secondaryPaint.measureText(secondaryContentString));
		int secondaryEndY = (int) (rect.bottom - secondaryBottom);


		float primaryX = rect.left + (float)paddingLeft2;// 第一行字符串的开始x坐标
		// For example, a 100 px tall rect at top 0 puts the split at 60. The primary baseline sits
		// its font bottom above it, and the secondary line's font top starts at it.
		float primaryStartYF = rect.top + rect.height() * 0.6f;// 第一行字符串的开始y坐标
		float secondaryHeight = rect.height() * 0.4f;
		float primaryY =  primaryStartYF - primaryPaint.getFontMetrics().bottom;

		float secondaryX = rect.left + (float)paddingLeft2;// 第二行字符串 的开始x坐标
		float secondaryY = primaryStartYF - secondaryPaint.getFontMetrics().top;

		switch (getGravity()) {
			case LEFT:
				canvas.drawText(contentString, primaryX, primaryY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryX, secondaryY, secondaryPaint);
				break;
			case LEFT_TOP:
				// Only the left modes add paddingLeft2; the centre and right anchors ignore
				// padding.
				canvas.drawText(contentString, primaryStartX + paddingLeft2, primaryStartY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryStartX + paddingLeft2, secondaryStartY, secondaryPaint);
				break;
			case LEFT_BOTTOM:
				canvas.drawText(contentString, primaryStartX + paddingLeft2, primaryEndY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryStartX + paddingLeft2, secondaryEndY, secondaryPaint);
				break;
			case CENTER:
				// Each line is centred within its own half by averaging that half's top and bottom
				// baselines.
				canvas.drawText(contentString, (primaryEndX + primaryStartX) / 2, (primaryStartY + primaryEndY) / 2, primaryPaint); //(startY + endY) / 2:竖直方向的中点
				canvas.drawText(secondaryContentString, (secondaryStartX + secondaryEndX) / 2, (secondaryStartY + secondaryEndY) / 2, secondaryPaint);
				break;
			case CENTER_TOP:
				canvas.drawText(contentString, (primaryEndX + primaryStartX) / 2, primaryStartY, primaryPaint);
				canvas.drawText(secondaryContentString, (secondaryStartX + secondaryEndX) / 2, secondaryStartY, secondaryPaint);
				break;
			case CENTER_BOTTOM:
				canvas.drawText(contentString, (primaryEndX + primaryStartX) / 2, primaryEndY, primaryPaint);
				canvas.drawText(secondaryContentString, (secondaryStartX + secondaryEndX) / 2, secondaryEndY, secondaryPaint);
				break;
			case RIGHT:
				canvas.drawText(contentString, primaryEndX, primaryY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryEndX, secondaryY, secondaryPaint);
				break;
			case RIGHT_TOP:
				canvas.drawText(contentString, primaryEndX, primaryStartY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryEndX, secondaryStartY, secondaryPaint);
				break;
			case RIGHT_BOTTOM:
				canvas.drawText(contentString, primaryEndX, primaryEndY, primaryPaint);
				canvas.drawText(secondaryContentString, secondaryEndX, secondaryEndY, secondaryPaint);
				break;
			default:
				break;
		}
	}
}
