/*
 * Extends a cell style with a second background colour that text cells paint instead of the normal
 * one while highlighted. The package constructor copies size and colours from an existing style,
 * so DEFAULT_DATA is CellStyle.DEFAULT plus that colour.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

/**
 * 数据样式，增加了高亮时的数据背景色
 */
public class DataStyle extends CellStyle {

	public static final DataStyle DEFAULT_DATA = new DataStyle(DEFAULT, ColorUtil.getColor(R.color.tableview_data_background_color));
	private final int dataBackgroundColor;
	
	DataStyle(CellStyle style, int dataBackgroundColor) {
		this(style.textSize, style.textColor, style.backgroundColor, dataBackgroundColor);
	}

	private DataStyle(int textSize, int textColor, int backgroundColor, int dataBackgroundColor) {
		super(textSize, textColor, backgroundColor);
		this.dataBackgroundColor = dataBackgroundColor;
	}
	
	int getDataBackgroundColor() {
		return dataBackgroundColor;
	}

}
