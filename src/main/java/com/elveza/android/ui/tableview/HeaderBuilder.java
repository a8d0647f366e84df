/*
 * Collects header titles plus per-column and default settings, then build turns each title into a
 * HeaderCell and appends it to one Row. Per-column values live in maps keyed by column index, each
 * created on its first use. Setters ignore any index outside the title array. In build a
 * per-column value beats the default, and a default is applied only when it was set, or when it
 * switches a flag off. Each build call appends a full set of cells to the same Row object.
 */
package com.elveza.android.ui.tableview;

import java.util.HashMap;
import java.util.Map;

/**
 * 标题行构建器
 */
public class HeaderBuilder {

	/**
	 * Fixes the column count; every column index check compares against its length.
	 */
	private String[] titles;
	private Map<Integer, HeaderCell.SortType> sortTypes;
	private Map<Integer, CellStyle> styles;
	private CellStyle defaultStyle;
	private Map<Integer, Boolean> enabledByColumn;
	private boolean defaultEnabled = true;
	private Map<Integer, Boolean> sortableByColumn;
	private boolean defaultSortable = true;
	private Map<Integer, CellStyle> contentStyles;
	private CellStyle defaultContentStyle;
	private Map<Integer, Integer> widths;
	private int defaultWidth;
	private Map<Integer, Cell.Gravity> gravities;
	private Cell.Gravity defaultGravity;
	/* 标题左侧空白 */
	private int leftPadding;
	private Row row = new Row();
	private Map<Integer, Cell.ClickListener> clickListeners;
	private Cell.ClickListener clickListener;
	private Map<Integer, Cell.LongClickListener> longClickListeners;
	private Cell.LongClickListener longClickListener;
	
	private HeaderBuilder(String[] titles) {
		this.titles = titles;
	}
	
	public static HeaderBuilder of(String... titles) {
		HeaderBuilder builder = new HeaderBuilder(titles);
		return builder;
	}
	
	/**
	 * Keeps a sort type for at most one column, because each call clears earlier entries. For
	 * example, setting column 2 after column 0 leaves only column 2 with a sort type.
	 */
	public HeaderBuilder setSortType(int column, HeaderCell.SortType sortType) {
		if (column >= 0 && column < titles.length) {
			if (sortTypes == null) {
				sortTypes = new HashMap<Integer, HeaderCell.SortType>();
				sortTypes.put(column, sortType);
			}else{
				sortTypes.clear();
				sortTypes.put(column, sortType);
			}
		}
		return this;
	}
	
	public HeaderBuilder setDefaultStyle(CellStyle style) {
		defaultStyle = style;
		return this;
	}

	public HeaderBuilder setSortable(int column, boolean sortable) {
		if (column >= 0 && column < titles.length) {
			if (sortableByColumn == null) {
				sortableByColumn = new HashMap<Integer, Boolean>();
			}
			sortableByColumn.put(column, sortable);
		}
		return this;
	}
	
	public HeaderBuilder setDefaultEnabled(boolean enabled) {
		this.defaultEnabled = enabled;
		return this;
	}
	
	public HeaderBuilder setEnabled(int column, boolean enabled) {
		if (column >= 0 && column < titles.length) {
			if (enabledByColumn == null) {
				enabledByColumn = new HashMap<Integer, Boolean>();
			}
			enabledByColumn.put(column, enabled);
		}
		return this;
	}
	
	public HeaderBuilder setDefaultContentStyle(CellStyle style) {
		this.defaultContentStyle = style;
		return this;
	}
	
	public HeaderBuilder setContentStyle(int column, CellStyle style) {
		if (column >= 0 && column < titles.length) {
			if (contentStyles == null) {
				contentStyles = new HashMap<Integer, CellStyle>();
			}
			contentStyles.put(column, style);
		}
		return this;
	}

	public HeaderBuilder setDefaultWidth(int width) {
		this.defaultWidth = width;
		return this;
	}
	
	/**
	 * Non-positive widths are ignored here. Stored widths also need a positive default width
	 * before build applies them.
	 */
	public HeaderBuilder setWidth(int column, int width) {
		if (column >= 0 && column < titles.length && width > 0) {
			if (widths == null) {
				widths = new HashMap<Integer, Integer>();
			}
			widths.put(column, width);
		}
		return this;
	}
	
	public HeaderBuilder setDefaultGravity(Cell.Gravity gravity) {
		this.defaultGravity = gravity;
		return this;
	}
	
	public HeaderBuilder setGravity(int column, Cell.Gravity gravity) {
		if (column >= 0 && column < titles.length) {
			if (gravities == null) {
				gravities = new HashMap<Integer, Cell.Gravity>();
			}
			gravities.put(column, gravity);
		}
		return this;
	}
	
	/**
	 * 设置标题左侧空白
	 */
	public HeaderBuilder setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
		return this;
	}
	
	public HeaderBuilder setClickListener(Cell.ClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}
	
	public HeaderBuilder setClickListener(int column, Cell.ClickListener clickListener) {
		if (column >= 0 && column < titles.length) {
			if (clickListeners == null) {
				clickListeners = new HashMap<Integer, Cell.ClickListener>();
			}
			clickListeners.put(column, clickListener);
		}
		return this;
	}
	
	public Row build() {
		for (int i = 0; i < titles.length; i++) {
			HeaderCell cell = new HeaderCell();
			cell.setText(titles[i]);
			// Columns without an entry keep HeaderCell's own sort type.
			if (sortTypes != null && sortTypes.get(i) != null) {
				cell.setSortType(sortTypes.get(Integer.valueOf(i)));
			}
			if (styles != null && styles.get(i) != null) {
				cell.setStyle(styles.get(Integer.valueOf(i)));
			}else if (defaultStyle != null) {
				cell.setStyle(defaultStyle);				
			}
			// The defaults only ever switch enabled and sortable off; a true default leaves the
			// cell's own value unchanged.
			if (enabledByColumn != null && enabledByColumn.get(i) != null) {
				cell.setEnabled(enabledByColumn.get(Integer.valueOf(i)));
			}else if (!defaultEnabled){
				cell.setEnabled(false);
			}
			if (sortableByColumn != null && sortableByColumn.get(i) != null) {
				cell.setSortable(sortableByColumn.get(Integer.valueOf(i)));
			}else if (!defaultSortable){
				cell.setSortable(false);
			}
			// Content styles go through setStyle2, kept apart from the header's own style set
			// above.
			if (contentStyles != null && contentStyles.get(i) != null) {
				cell.setStyle2(contentStyles.get(Integer.valueOf(i)));
			}else if (defaultContentStyle != null){
				cell.setStyle2(defaultContentStyle);
			}
			// A column width counts only when defaultWidth is positive. For example, setWidth(1,
			// 80) with no default width leaves column 1 at the cell's own width.
			if (widths != null && widths.get(i) != null && defaultWidth > 0) {
				cell.setWidth(widths.get(Integer.valueOf(i)));
			}else if (defaultWidth > 0) {
				cell.setWidth(defaultWidth);
			}
			if (gravities != null && gravities.get(i) != null) {
				cell.setGravity(gravities.get(Integer.valueOf(i)));
			}else if (defaultGravity != null) {
				cell.setGravity(defaultGravity);
			}
			// Left padding applies only to the three left gravities. It runs after gravity is
			// resolved, so a default left gravity also gets the padding.
			if (cell.getGravity() == Cell.Gravity.LEFT || cell.getGravity() == Cell.Gravity.LEFT_TOP
					|| cell.getGravity() == Cell.Gravity.LEFT_BOTTOM) {
				cell.setPaddingLeft(leftPadding);
			}
			
			// Per-column listeners override the shared one. Cell.setClickListener discards the
			// listener when the cell was disabled above, so enabled has to be resolved before this
			// step.
			if (clickListeners != null && clickListeners.get(i) != null) {
				cell.setClickListener(clickListeners.get(i));
			}else if (clickListener != null) {
				cell.setClickListener(clickListener);
			}
			
			if (longClickListeners != null && longClickListeners.get(i) != null) {
				cell.setLongClickListener(longClickListeners.get(i));
			}else if (longClickListener != null) {
				cell.setLongClickListener(longClickListener);
			}
			
			row.addCell(cell);
		}
		return row;
	}

}
