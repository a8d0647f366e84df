/*
 * Fixed text size in sp, text colour and background colour for a cell. DEFAULT is size 16 with
 * opaque white text and a zero background, which the text cells treat as no fill at all.
 */
package com.elveza.android.ui.tableview;

/**
 * 文本单元格样式
 */
public class CellStyle {
	public static final CellStyle DEFAULT = new CellStyle(16, 0xffffffff, 0);
	final int textSize;
	protected final int textColor;
	final int backgroundColor;
	
	/**
	 * 构造函数
	 * @param textSize 文本大小
	 * @param textColor 文本颜色
	 */
	public CellStyle(int textSize, int textColor, int backgroundColor) {
		this.textSize = textSize;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
	}

	int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
	
	int getBackgroundColor() {
		return backgroundColor;
	}
}
