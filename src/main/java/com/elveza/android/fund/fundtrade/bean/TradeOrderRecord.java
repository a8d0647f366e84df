/*
 * Holds one trade order row for a list: fund, time, amount, shares, status text and several
 * display flags such as expandable, visible and level. Three accessor pairs are backed by fields
 * with other names: the tag accessors use extra, the order id accessors use tag, and the fund name
 * accessors use orderId.
 */
package com.elveza.android.fund.fundtrade.bean;

public class TradeOrderRecord {
    /**
     * 基金名字
     */
    private String orderId;
    private String tag;
    /**
     * 基金代码
     */
    private String fundCode;
   /**
     * 委托时间
     */
    private String orderTime;
    /**
     * 申购金额 交易份数
     */
    private String amount;
    /**
     * 状态
     */
    private String status;
    /**
     * 显示状态
     */
    private String statusText;
    /**
     * Kept in a field separate from amount, although amount's comment covers both purchase amount
     * and traded shares.
     */
    private String shares;
    /**
     * state is an int while status and statusText are strings, and none of the three is derived
     * from the others here.
     */
    private int state;
    private String unit;
    private String extra;
    private int position;
    private String detail;
    private String note;
    private String remarkText;
    /**
     * expandable, visible and level are stored as given and default to false, false and 0;
     * position also defaults to 0.
     */
    private boolean expandable;
    private boolean visible;
    private int level;

    /**
     * Reads and writes extra; the tag field itself is reached only through getOrderId and
     * setOrderId.
     */
    public String getTag() {
        return extra;
    }

    public void setTag(String extra) {
        this.extra = extra;
    }


    /**
     * Backed by the tag field, so a value stored with setOrderId is not visible through getTag.
     */
    public String getOrderId() {
        return tag;
    }

    public void setOrderId(String tag) {
        this.tag = tag;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getShares() {
        return shares;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Backed by orderId, the field whose comment names the fund; no method here sets orderId
     * except setFundName.
     */
    public String getFundName() {
        return orderId;
    }

    public void setFundName(String orderId) {
        this.orderId = orderId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
