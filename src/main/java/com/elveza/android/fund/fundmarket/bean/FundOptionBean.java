/*
 * One selectable element of a category list, with a key, a display label, an extra string and a
 * checked flag, all read and written directly by plain accessors.
 */
package com.elveza.android.fund.fundmarket.bean;

/**
 * 分类列表（智选）每项元素对象模型
 *
 */
public class FundOptionBean
{
    private String key;
    private String label;
    private String extra;
    /**
     * A Java boolean field defaults to false, so every option starts unchecked until
     * setChecked(true).
     */
    private boolean checked;
    
    public String getKey()
    {
        return key;
    }
    public void setKey( String key )
    {
        this.key = key;
    }
    public String getLabel()
    {
        return label;
    }
    public void setLabel( String label )
    {
        this.label = label;
    }
    public boolean isChecked()
    {
        return checked;
    }
    public void setChecked( boolean checked )
    {
        this.checked = checked;
    }
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
    
}
