/*
 * Describes one group of a category list: id, name, description, icon URL, the FundOptionBean
 * items it contains, and sort key, sort order and filter key strings. The accessors store and
 * return fields as given with no validation. setItems keeps the passed list reference rather than
 * a copy, so later changes to that list show through getItems.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.util.List;

/**
 * 分类列表每组对象模型
 *
 */
public class FundIndexGroupBean
{
    private String groupId;
    private String groupName;
    private String groupDesc;
    private String iconUrl;
    /**
     * Null until setItems is called, so code reading getItems on a fresh group must handle null as
     * well as an empty list.
     */
    private List<FundOptionBean> items;
    private String sortKey;
    private String sortOrder;
    private String filterKey;
    /**
     * Starts at 0 and is never derived from items; it changes only through setCount, so it can
     * differ from items.size(). For example, a group with three items still reports 0 until a
     * count is set.
     */
    private int count = 0;
    
    public String getGroupId()
    {
        return groupId;
    }
    public void setGroupId( String groupId )
    {
        this.groupId = groupId;
    }
    public String getGroupName()
    {
        return groupName;
    }
    public void setGroupName( String groupName )
    {
        this.groupName = groupName;
    }
    public List<FundOptionBean> getItems()
    {
        return items;
    }
    public void setItems( List<FundOptionBean> items )
    {
        this.items = items;
    }
    public String getSortKey()
    {
        return sortKey;
    }
    public void setSortKey( String sortKey )
    {
        this.sortKey = sortKey;
    }
    public String getSortOrder()
    {
        return sortOrder;
    }
    public void setSortOrder( String sortOrder )
    {
        this.sortOrder = sortOrder;
    }
    public String getFilterKey()
    {
        return filterKey;
    }
    public void setFilterKey( String filterKey )
    {
        this.filterKey = filterKey;
    }
    public String getGroupDesc()
    {
        return groupDesc;
    }
    public void setGroupDesc( String groupDesc )
    {
        this.groupDesc = groupDesc;
    }
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
    
}
