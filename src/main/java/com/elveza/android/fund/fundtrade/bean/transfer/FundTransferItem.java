package com.elveza.android.fund.fundtrade.bean.transfer;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

public class FundTransferItem {
    /**
     * 代码
     */
    public String code;

    /**
     * 名称
     */
    public String name;

    /**
     * 金额
     */
    public String amount;

    public boolean enabled;


    /**
     * 是否已选中
     */
    public boolean selected;

    /**
     * 单位
     */
    public String unit;

    /**
     * 描述
     */
    public String desc;

    /**
     * 备注
     */
    public String remark = "";

    /**
     * 帮助链接
     */
    public String linkUrl;


    public String type;

    /**
     * more_link
     */
    public FundHomeMoreLinkItem linkItem;


    /**
     * 金额是否为0
     * 0：true ；非0：false；无法解析时返回 true
     */
    public boolean isAmountZero() {
        try {
            Double doubleAmount = Double.valueOf(amount);
            if (doubleAmount != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A card with no amount (the signed-out product cards) shows only its tip line.
     */
    public boolean showTipOnly() {
        return amount == null;
    }
}
