package com.elveza.android.network.v2.style;

import android.graphics.Color;

/**
 * The colours of the quote table, by the ids of {@link ColorGetter}: rise red, fall green,
 * unchanged grey, and a pale highlight behind a changed cell.
 */
public class TableColorGetter extends ColorGetter {

	@Override
	public int get(int ColorId) {
		switch (ColorId) {
			case TABLE_VIEW_TEXT_COLOR_RISE:
				return Color.parseColor("#e4393c");
			case TABLE_VIEW_TEXT_COLOR_FALL:
				return Color.parseColor("#1aa260");
			case TABLE_VIEW_BACKGROUND_COLOR_HIGHLIGHT:
				return Color.parseColor("#33ffd200");
			default:
				return Color.parseColor("#888888");
		}
	}
}
