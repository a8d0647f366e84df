package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * A layered notice of the trade pages (from the notice service, or made on the spot): its id,
 * Title, Content (text or HTML; for IPO notices a JSON of the IPO), button text, how it is shown
 * (ShowType, 3 for IPO notices) and whether the user may close it (CanClose, 0 = may not).
 */
public class NoticEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long EID;
    private String Title;
    private String Content;
    private String BtnText;
    private int ShowType;
    private int CanClose;

    public long getEID() {
        return EID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getBtnText() {
        return BtnText;
    }

    public void setBtnText(String btnText) {
        BtnText = btnText;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public int getCanClose() {
        return CanClose;
    }
}
