/*
 * Holds one page of a stock ranking as a table: ordered columns unique by id, each with a sortable
 * flag, rows of CommonStockInfo that point at the grid's own column list, paging counters and the
 * requested sort. A sort request only takes effect on a column added as sortable. replaceData
 * swaps in a newer page and links each new row to the same-code row of the page it replaces.
 */
package com.elveza.android.network.v2;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonStockDataGrid
{
	/**
	 * 排行榜范围
	 */
	private int listRange;
	
	/**
	 * 已返回记录数
	 */
	private int returnedCount;
	
	/**
	 * 排行榜总共记录数
	 */
	private int totalCount;
	
	/**
	 * Column order here defines the indexes used by getField and getFieldIndex.
	 */
	private List<CommonStockField<?>> fields = new ArrayList<CommonStockField<?>>(15);
	
	/**
	 * Keyed by the field objects passed to addField; isFieldSortable looks up the object it is
	 * given, while setSortFieldAndSortType matches by id.
	 */
	private Map<CommonStockField<?>,Boolean> fieldSortables = new HashMap<CommonStockField<?>,Boolean>(15);
	
	private List<CommonStockInfo> rows = new ArrayList<CommonStockInfo>();
	
	/**
	 * Either null, meaning no sort is requested, or the grid's own field instance.
	 */
	private CommonStockField<?> sortField;
	
	/**
	 * 期望的排序类型
	 * 
	 * 0：倒序，1：正序
	 */
	private int sortType = 1;
	
	
	public CommonStockDataGrid()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * listRange Getter
	 * @return 排行榜范围
	 */
	public int getListRange()
	{
		return listRange;
	}

	public void setListRange(int listRange)
	{
		this.listRange = listRange;
	}
	
	public CommonStockDataGrid addField(CommonStockField<?> field)
	{
		addField(field, true);
		return this;
	}

	public CommonStockDataGrid addField(CommonStockField<?> field, boolean sortable)
	{
		// A field whose id is already present is ignored, so the first registration keeps its
		// place and sortable flag; adding id 5 as sortable and then again as not sortable leaves
		// it sortable.
		if( getFieldIndex(field) == -1 )
		{
			fields.add(field);
			fieldSortables.put(field, sortable);
		}
		return this;
	}
	
	public void addStock(CommonStockInfo stock)
	{
		// The row shares the grid's live field list, so columns added later also show up in rows
		// added earlier.
		stock.fields = fields;
		rows.add(stock);
	}
	
	public void addStock(List<CommonStockInfo> stockList)
	{
		for( CommonStockInfo stockInfo : stockList )
		{
			addStock(stockInfo);
		}
	}
	
	/**
	 * totalCount Getter
	 * @return 排行榜总共记录数
	 */
	public int getTotalCount()
	{
		return totalCount;
	}
	
	/**
	 * totalCount Setter
	 * @param totalCount 排行榜总共记录数
	 */
	public void setTotalCount(int totalCount)
	{
		this.totalCount = totalCount;
	}
	
	public int getRowCount()
	{
		return rows.size();
	}
	
	public int getFieldCount()
	{
		return fields.size();
	}
	
	public ArrayList<Integer> getFieldIdList()
	{
		ArrayList<Integer> idList = new ArrayList<Integer>(15);
		for( CommonStockField<?> field : fields )
		{
			idList.add(field.getId());
		}
		return idList;
	}
	
	public int getFieldIndex(CommonStockField<?> field)
	{
		if( field == null || fields == null ) return -1;
		
		for( int i=0; i<fields.size(); i++ )
		{
			if( field.getId() == fields.get(i).getId() )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param index field index, from 0
	 * @return field
	 */
	public CommonStockField<?> getField(int index)
	{
		return fields.get(index);
	}
	
	/**
	 * Returns null for an out-of-range row instead of throwing.
	 */
	public <T> T getData(CommonStockField<T> field, int rowIndex)
	{
		CommonStockInfo row = getRow(rowIndex);
		if( row == null )
			return null;
		
		return row.getFieldValue(field);
	}
	
	public CommonStockInfo getRow(int rowIndex)
	{
		CommonStockInfo row = null;
		if( rowIndex >= 0 && rowIndex <= rows.size()-1 )
		{
			row = rows.get(rowIndex);
		}
		return row;
	}
	
	/**
	 * The live list is returned, so changes made by callers alter the grid.
	 */
	public List<CommonStockInfo> getAllRows()
	{
		return rows;
	}
	
	
	
	public CommonStockField<?> getSortField()
	{
		return sortField;
	}


	public int getSortType()
	{
		return sortType;
	}
	
	public void clearSortField()
	{
		sortField = null;
	}


	/**
	 * 设置期望的排序字段与并置排序类型(如果该字段不可排序，则不做改变；传入null则清除排序字段)
	 * @param sortField 期望的排序字段
	 * @param sortType 期望的排序类型: 0：倒序，1：正序
	 */
	public void setSortFieldAndSortType(CommonStockField<?> sortField, int sortType)
	{
		if( sortField != null )
		{
			for( CommonStockField<?> field : fields )
			{
				Boolean isSortable = fieldSortables.get(field);
				if( sortField.getId() == field.getId() && isSortable != null && isSortable )
				{
					this.sortField = field;
					// Any type other than 0 or 1 falls back to 1, so passing 2 stores 1.
					if( sortType != 0 && sortType != 1 )
					{
						sortType = 1;
					}
					this.sortType = sortType;
					return;
				}
			}
			// An id that is unknown or not sortable leaves both sortField and sortType unchanged.
			return;
		}
		// Only a null argument reaches here, clearing the sort and resetting the type to 1.
		this.sortField = null;
		this.sortType = 1;
	}
	
	public boolean isFieldSortable(CommonStockField<?> field)
	{
		if( field == null )
			return false;
		else
		{
			Boolean isSortable = fieldSortables.get(field);
			return (isSortable != null && isSortable);
		}
	}
	
	public void updateData(CommonStockDataGrid data) {}

	
	/**
	 * 获取请求的起始位置
	 * @return 起始位置
	 */
	public int getRequestPosition()
	{
		return requestPosition;
	}
	
	/**
	 * 设置请求的起始位置
	 * @param 起始位置
	 */
	public void setRequestPosition(int requestPosition)
	{
		this.requestPosition = requestPosition;
	}
	
	private int requestPosition;

	
	/**
	 * 获取请求的个数
	 * @return 请求的个数
	 */
	public int getRequestCount()
	{
		return requestCount;
	}
	
	/**
	 * 设置请求的个数
	 * @param 请求的个数
	 */
	public void setRequestCount(int requestCount)
	{
		this.requestCount = requestCount;
	}


	private int requestCount;
	
	
	/**
	 * 已返回记录数
	 * @return 已返回记录数
	 */
	public int getReturnedCount()
	{
		return returnedCount;
	}
	public void setReturnedCount(int returnedCount)
	{
		this.returnedCount = returnedCount;
	}


	/**
	 * 已返回的第一个元素的位置
	 * @return 已返回的第一个元素的位置
	 */
	public int getFirstStockPosition()
	{
		return firstStockPosition;
	}
	/**
	 * 已返回的第一个元素的位置
	 * @param 已返回的第一个元素的位置
	 */
	public void setFirstStockPosition(int firstStockPosition)
	{
		this.firstStockPosition = firstStockPosition;
	}

	
	private int firstStockPosition;
	
	/**
	 * Takes listRange, returnedCount, totalCount and the rows list by reference from otherGrid;
	 * columns, sort settings, request values and firstStockPosition keep their current values, and
	 * a null argument changes nothing.
	 */
	public void replaceData(CommonStockDataGrid otherGrid)
	{
		if( otherGrid != null )
		{
			this.listRange = otherGrid.listRange;
			this.returnedCount = otherGrid.returnedCount;
			this.totalCount = otherGrid.totalCount;
			
			// The old rows must be held before the swap so each new row can be matched against
			// them.
			List<CommonStockInfo> previousRows = this.rows;
			this.rows = otherGrid.rows;

			// 比较前一个grid的对应股，设置到previousStockInfo属性
			if( this.rows != null && previousRows != null )
			{
				for( CommonStockInfo row : this.rows )
				{
					// A row whose code is not found is given null, replacing any earlier link.
					CommonStockInfo previousStockInfo = pickStockInfoFromList(row, previousRows);
					row.setPreviousStockInfo(previousStockInfo);
				}
			}
		}
	}

	
	/**
	 * Linear search returning the first row whose F_1_CODE equals the given row's; the result is
	 * null when either argument or the code is null, or when no row matches.
	 */
	private CommonStockInfo pickStockInfoFromList(CommonStockInfo stockInfo, List<CommonStockInfo> stocks)
	{
		CommonStockInfo previousStockInfo = null;
		if( stockInfo != null && stocks != null )
		{
			String code = stockInfo.getFieldValue(CommonStockField.F_1_CODE);
			if( code != null )
			{
				for( CommonStockInfo s : stocks )
				{
					if( code.equals(s.getFieldValue(CommonStockField.F_1_CODE)) )
					{
						previousStockInfo = s;
						break;
					}
				}
			}
		}
		return previousStockInfo;
	}

	class FieldWrapper
	{
		CommonStockField<?> field;
		boolean sortable;
		
		private FieldWrapper()
		{
			if (Boolean.FALSE)
			{
				System.out.println(Hack.class);
			}
		}
	}
	
}
