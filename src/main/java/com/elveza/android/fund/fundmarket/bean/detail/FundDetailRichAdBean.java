package com.elveza.android.fund.fundmarket.bean.detail;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 丰富的文字等形式广告位
 * 
 */
public class FundDetailRichAdBean implements Serializable
{

    private String TipType;//计算规则
    /**
     * Only stored here; no code in this class compares ids or enforces that they are distinct.
     */
    private String Id;//须有一个唯一的ID用于数据判断
    private String Tip;//广告位内容
    private String TipColor;//广告位内容的颜色
    private String TipIcon;//广告位内容icon图
    private String Title;//弹框标题
    private String HotTitle;//红点按钮标题
    /**
     * Held as text in hours; comparing it with a millisecond timestamp needs parsing and
     * multiplying by 3600000, so "2" becomes 7200000 ms.
     */
    private String IntervalHour;//用于判断本地缓存的时常
    private FundHomeMoreLinkItem Link;//点击后链接跳转
    /**
     * A JavaScript timestamp counts milliseconds since the epoch, so once parsed to a long it can
     * be compared directly with System.currentTimeMillis().
     */
    private String closeTime;//广告展现-关闭时间,Javascript时间戳
    private String HotColor;//红点按钮标题color
    
    public String getId()
    {
        return Id;
    }
    public void setId( String id )
    {
        Id = id;
    }
   
    public String getTip()
    {
        return Tip;
    }
    public void setTip( String tip )
    {
        Tip = tip;
    }
 
    public String getTipColor()
    {
        return TipColor;
    }
    public void setTipColor( String tipColor )
    {
        TipColor = tipColor;
    }
    public String getTitle()
    {
        return Title;
    }
    public void setTitle( String title )
    {
        Title = title;
    }
    public String getHotTitle()
    {
        return HotTitle;
    }
    public void setHotTitle( String hotTitle )
    {
        HotTitle = hotTitle;
    }
    public String getIntervalHour()
    {
        return IntervalHour;
    }
    public void setIntervalHour( String intervalHour )
    {
        IntervalHour = intervalHour;
    }
    public FundHomeMoreLinkItem getLink()
    {
        return Link;
    }
    public void setLink( FundHomeMoreLinkItem link )
    {
        Link = link;
    }
	public String getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}
	public String getTipType() {
		return TipType;
	}
	public void setTipType(String tipType) {
		TipType = tipType;
	}
	public String getTipIcon() {
		return TipIcon;
	}
	public void setTipIcon(String tipIcon) {
		TipIcon = tipIcon;
	}
	public String getHotColor() {
		return HotColor;
	}
	public void setHotColor(String hotColor) {
		HotColor = hotColor;
	}
    
}
