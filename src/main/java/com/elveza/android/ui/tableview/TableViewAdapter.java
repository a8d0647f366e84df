/*
 * Base adapter that supplies rows to a TableView and tints a row when a watched column changes.
 * bindRow asks the subclass for the row and falls back to a default-styled row on null. When the
 * config names a key field, it compares the compare-column text with the last value cached for
 * that row's key and picks a down or up gradient. refresh redraws at once and again two seconds
 * later; on the second pass unchanged values clear the gradient. refresh then trims the cache.
 */
package com.elveza.android.ui.tableview;

import android.text.TextUtils;

import com.elveza.android.data.DataKey;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 表格适配器
 */
public abstract class TableViewAdapter extends BaseTableAdapter {

	private TableView tableView;
	private final int maxCacheSize = 100;
	private CellStyle defaultStyle = new CellStyle(16, ColorUtil.getColor(R.color.tableview_listitem_textcolor1), ColorUtil.getColor(R.color.unitarytableview_bg));
	/**
	 * Keyed by each row's key-field value. Weak keys let an entry drop once its key object is no
	 * longer referenced elsewhere.
	 */
	private WeakHashMap<Object, String> lastValues = new WeakHashMap<Object, String>();
	private final TableConfig config;
	
	protected TableViewAdapter() {
		config = new TableConfig();
	}
	
	public void setConfig(TableConfig config) {
		this.config.copyFrom(config);
	}
	
	public TableConfig getConfig() {
		return (TableConfig) config.clone();
	}
	
	@Override
	public abstract Row getTemplate();
	
	final void setTableView(TableView tableView) {
		this.tableView = tableView;
	}
	
	/* 绑定行数据 */
	final Row bindRow(int rowIndex, Row row) {
		// 取到该行的数据
		Row rowData = getRow(rowIndex, row);
		// 如果没有数据，用默认样式填充
		if (rowData == null) {
			rowData = fillDefaultRow(defaultStyle, row);
		}else {
			DataKey sorting = config.getKeyField();
			if(sorting != null) {
				Object key = config.getItem(rowIndex).get(sorting);
				String cacheValue = lastValues.get(key);
				try {
					// Text that is not a number, or a compareColumn outside the cell list, throws;
					// the catch then clears the background.
					Cell cell = rowData.getCells().get(rowData.compareColumn);
					if(cell instanceof TextCell) {
						String currentValue = ((TextCell)cell).getText();
						if(cacheValue != null) {
							if(!TextUtils.equals(currentValue, cacheValue)) {
								// 比较数值
								Double last = Double.parseDouble(cacheValue);
								Double current = Double.parseDouble(currentValue);
								// For example, cached 10.5 and current 10.2 picks the down
								// gradient. Equal numbers written differently, such as 10.50 and
								// 10.5, leave the background as it was.
								if(last > current) {
									rowData.background = ColorUtil.getDrawable(R.drawable.price_down_gradient_bg);
								}else if(last < current) {
									rowData.background = ColorUtil.getDrawable(R.drawable.price_up_gradient_bg);
								}
							}else {
								rowData.background = null;
							}
						}else {
							rowData.background = null;
						}
						// The cache is updated even when no colour was chosen, so the next bind
						// compares against this value.
						lastValues.put(key, currentValue);
					}
				}catch (Exception e) {
					rowData.background = null;
				}
			}
		}
		return rowData;// 返回该行
	}
	
	public void refresh(){
		if(tableView != null){
			tableView.notifyDataChanged();
			tableView.removeCallbacks(refreshTask);
			tableView.postDelayed(refreshTask, 2000);
			// 清理缓存，避免缓存只增不减
			trimCache();
		}
		
	}
	
	/**
	 * Trims only above 100 entries and more entries than rows, keeping keys still present in the
	 * current rows. For example, 150 cached entries with 80 rows leave at most 80.
	 */
	private void trimCache(){
		int cacheSize = lastValues.size();
		if(cacheSize > maxCacheSize){
			int rowCount = config.getKeyCount();
			if(cacheSize > rowCount){
				Set<Object> keys = lastValues.keySet();
				Map<Object,String> temp = new HashMap<Object, String>();
				for(int index = 0;index < rowCount;index++){
					Object key = config.getItem(index).get(config.getKeyField());
					if(keys.contains(key)){
						temp.put(key, lastValues.get(key));
					}
				}
				lastValues.clear();
				lastValues.putAll(temp);
				
			}
		}
	}
	
	/**
	 * 获取行高
	 */
	public int getRowHeight() {
		return config.getRowHeight();
	}
	
	/**
	 * 获取列宽
	 */
	public int getColumnWidth() {
		return config.getColumnWidth();
	}
	/**
	 * 获取表格总行数
	 */
	public int getKeyCount() {
		return config.getKeyCount();
	}
	
	/**
	 * 获取指定行数据
	 * @param pos
	 * @param row 单元格空白行，方便重用
	 */
	public abstract Row getRow(int pos, Row row);
	
	private Runnable refreshTask = new Runnable() {
		
		@Override
		public void run() {
			if (tableView != null) {
				tableView.notifyDataChanged();				
			}
		}
	};
	
}
