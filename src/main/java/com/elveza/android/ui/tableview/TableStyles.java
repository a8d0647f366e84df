package com.elveza.android.ui.tableview;

import android.content.SharedPreferences;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.util.HqTableTextSize;

/**
 * Builds the shared set of cell styles for tables and picks the up, flat or down style from the
 * sign of a value. The constructor builds every style from the current table text sizes and skin
 * colours. It then registers a preference listener that rebuilds all of them when the table
 * text-size key changes. Getters return the current objects, so a caller that kept a style from
 * before a rebuild still holds the old size and colours.
 */
public class TableStyles {

	/**
	 * Styles are built before the listener is registered, so the getters return values from the
	 * start.
	 */
	public TableStyles() {
		reloadStyles();
		HqTableTextSize.registerListener(preferenceListener);
	}

	private CellStyle accentStyle;
	private DataStyle flatDataStyle;
	private CellStyle flatStyle;
	private CellStyle defaultStyle;
	private DataStyle downDataStyle;
	private CellStyle downStyle;
	private DataStyle upDataStyle;
	private CellStyle upStyle;
	private DataStyle upOptionStyle;
	private DataStyle flatOptionStyle;
	private DataStyle downOptionStyle;
	private CellStyle headerStyle;
	private CellStyle largeTitleStyle;
	private CellStyle largeValueStyle;
	private CellStyle largeSubtitleStyle;
	private CellStyle largeDataStyle;
	private CellStyle mediumStyle;
	private CellStyle smallStyle;

	private void reloadStyles() {
		// Sizes are converted to sp and truncated, for example 15.6 becomes 15, because cells
		// convert them back with spToPx when drawing. The normal size feeds the medium and accent
		// styles; the large size feeds the price and header styles.
		int mTextSize = (int) DensityUtil2.pxToSp(HqTableTextSize.getNormalTextSize());
		int mDataSize = (int) DensityUtil2.pxToSp(HqTableTextSize.getLargeTextSize());
		flatStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_12), ColorUtil.getColor(R.color.em_skin_color_4));
		headerStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_28), ColorUtil.getColor(R.color.em_skin_color_4));
		upStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_20), ColorUtil.getColor(R.color.em_skin_color_4));
		downStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_19), ColorUtil.getColor(R.color.em_skin_color_4));
		// defaultStyle is the same object as flatStyle, so getChangeStyle and getChangeTextStyle
		// return identical results.
		defaultStyle = flatStyle;
		// All three data styles share one highlight background, so they differ only in text
		// colour.
		upDataStyle = new DataStyle(upStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		flatDataStyle = new DataStyle(defaultStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		downDataStyle = new DataStyle(downStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		
		// The option variants reuse the price text colours on a different base background.
		CellStyle option_flatStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_12), ColorUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
		CellStyle option_upStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_20), ColorUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
		CellStyle option_downStyle = new CellStyle(mDataSize, ColorUtil.getColor(R.color.em_skin_color_19), ColorUtil.getColor(R.color.option_ttype_bg_color_intrinsical_gt_0));
		upOptionStyle = new DataStyle(option_upStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		flatOptionStyle = new DataStyle(option_flatStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		downOptionStyle = new DataStyle(option_downStyle, ColorUtil.getColor(R.color.tableview_data_background_color));
		
		// The large and small styles use fixed sizes of 14 and 11 sp and ignore the text-size
		// preference.
		largeTitleStyle = new CellStyle(14, ColorUtil.getColor(R.color.em_skin_color_16_1), ColorUtil.getColor(R.color.em_skin_color_2));
		largeSubtitleStyle = new CellStyle(14, ColorUtil.getColor(R.color.em_skin_color_3), ColorUtil.getColor(R.color.em_skin_color_2));
		largeValueStyle = new CellStyle(14, ColorUtil.getColor(R.color.em_skin_color_16_1), ColorUtil.getColor(R.color.em_skin_color_4));
		largeDataStyle = new CellStyle(14, ColorUtil.getColor(R.color.em_skin_color_3), ColorUtil.getColor(R.color.em_skin_color_4));
		
		mediumStyle = new CellStyle(mTextSize, ColorUtil.getColor(R.color.em_skin_color_12), ColorUtil.getColor(R.color.em_skin_color_4));
		smallStyle = new CellStyle(11, ColorUtil.getColor(R.color.em_skin_color_16_1), ColorUtil.getColor(R.color.em_skin_color_4));
		accentStyle = new CellStyle(mTextSize, ColorUtil.getColor(R.color.em_skin_color_28), ColorUtil.getColor(R.color.em_skin_color_4));
	}

	/**
	 * Null keys are skipped; only the table text-size key rebuilds every style.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if (key != null) {
				if (key.equals("hq_table_text_size")) {
					reloadStyles();
				}
			}
		}
	};

	// 根据数值的正负得到列表显示样式
	public CellStyle getChangeStyle(int value) {
		// Positive gives up, zero gives the default and negative gives down; for example -3
		// returns downStyle.
		return value > 0 ? upStyle : value == 0 ? defaultStyle : downStyle;
	}

	// 根据数值的正负得到列表显示文本样式
	public CellStyle getChangeTextStyle(int value) {
		return value > 0 ? upStyle : value == 0 ? flatStyle : downStyle;
	}

	// 根据数值的正负及选项标志得到带数据背景的样式
	public DataStyle getDataStyle(int value, int optionFlag) {
		// A positive optionFlag picks the option set, otherwise the plain data set. For example,
		// value 5 with flag 0 returns upDataStyle, and with flag 1 returns upOptionStyle.
		return optionFlag > 0 ? (value > 0 ? upOptionStyle : value == 0 ? flatOptionStyle : downOptionStyle) :
								(value > 0 ? upDataStyle : value == 0 ? flatDataStyle : downDataStyle);
	}

	// 正常展示
	public CellStyle getFlatStyle() {
		return flatStyle;
	}
	
	// 表头类
	public CellStyle getHeaderStyle() {
		return headerStyle;
	}
	
	// 着色区
	public CellStyle getAccentStyle() {
		return accentStyle;
	}

	public CellStyle getLargeTitleStyle() {
		return largeTitleStyle;
	}

	public CellStyle getLargeValueStyle() {
		return largeValueStyle;
	}

	public CellStyle getLargeSubtitleStyle() {
		return largeSubtitleStyle;
	}

	public CellStyle getLargeDataStyle() {
		return largeDataStyle;
	}

	public CellStyle getMediumStyle() {
		return mediumStyle;
	}

	public CellStyle getSmallStyle() {
		return smallStyle;
	}

	// 默认文本
	public CellStyle getDefaultStyle() {
		return defaultStyle;
	}

	// 名称列: 自选股的名称用着色样式
	public CellStyle getNameStyle() {
		// Returns the large title style object; getSelfStockNameStyle returns the accent style
		// instead.
		return largeTitleStyle;
	}

	public CellStyle getSelfStockNameStyle() {
		return accentStyle;
	}

	// 名称列下方的代码
	public CellStyle getCodeStyle() {
		return smallStyle;
	}

	// 与昨收之差的正负得到样式, 同 getChangeStyle
	public CellStyle getDiffStyle(int diff) {
		return getChangeStyle(diff);
	}

	// 表头排序时的样式
	public CellStyle getContentStyle() {
		return accentStyle;
	}
}
