package com.elveza.android.ui.tableview;

/**
 * 行构建器,方便灵活构建行
 */
public class RowBuilder {

	/**
	 * Each builder holds its own Row, so getRow() returns the row that this builder built.
	 */
	private Row row;
	
	private RowBuilder(Row mRow) {
		/* 使用默认生成行 */
		if (mRow == null) {
			row = new Row();			
		}else{
			// A row passed in for reuse is emptied first, so cells are never appended to old
			// content.
			mRow.clear();
			row = mRow;
		}
	}
	
	public static RowBuilder of(Row row) {
		RowBuilder builder = new RowBuilder(row);
		return builder;
	}
	
	public RowBuilder addCell(Cell cell) {
		row.addCell(cell);
		return this;
	}
	
	public RowBuilder setColumn(int columnIndex){
		row.compareColumn = columnIndex;
		return this;
	}
	
	public Row getRow() {
		return row;
	}
	
}
