/*
 * Holds one filter choice: a display name with type, value, code, unit and date strings, plus a
 * selection flag. Every accessor reads or writes its field directly with no checks, so null or
 * empty strings pass through unchanged and each field stays null until its setter runs.
 */
package com.elveza.android.fund.fundmarket.bean;

public class FundFilterItemBean
{
    private String name;
    private String type;
    private String value;
    
    private String code;
    
    private String unit;
    
    private String date;
    
    /**
     * Starts false, so a freshly built item reads as unselected until setSelected(true) is called;
     * setting it twice to the same value has no further effect.
     */
    private boolean selected = false;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected( boolean selected )
    {
        this.selected = selected;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue( String value )
    {
        this.value = value;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode( String code )
    {
        this.code = code;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit( String unit )
    {
        this.unit = unit;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate( String date )
    {
        this.date = date;
    }
}
