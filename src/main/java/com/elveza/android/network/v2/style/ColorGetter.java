/*
 * Maps the abstract color IDs used by the stock field styles to real colors through a single
 * shared implementation loaded once by reflection; callers go through the static getColor.
 */
package com.elveza.android.network.v2.style;

/**
 * 颜色设置分割
 */
public abstract class ColorGetter {

	private static ColorGetter implementer;

	static {

		try {

			// If loading or instantiating the class fails, the exception is only printed and
			// implementer stays null.
			implementer = (ColorGetter) Class.forName("com.elveza.android.network.v2.style.TableColorGetter").newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 默认颜色 */
	public static final int TABLE_VIEW_TEXT_COLOR_DEFAULT = 1;
	/** 上涨颜色 */
	public static final int TABLE_VIEW_TEXT_COLOR_RISE = 2;
	/** 下跌颜色 */
	public static final int TABLE_VIEW_TEXT_COLOR_FALL = 3;
	/** 高亮背景颜色 */
	public static final int TABLE_VIEW_BACKGROUND_COLOR_HIGHLIGHT = 4;

	/**
	 * 获取股票的颜色
	 *
	 * @param ColorId 颜色ID值，详情见上面的TABLE常量
	 * @return int 对应的颜色值
	 */
	public abstract int get(int ColorId);


	public static int getColor(int ColorId){

		// Returns whatever the loaded implementation maps ColorId to.
		return implementer.get(ColorId);
	}
}
