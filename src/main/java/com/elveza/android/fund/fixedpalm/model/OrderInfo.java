/*
 * Holds one fund order's details as plain mutable fields. These cover fund and bank identity,
 * dates, the amount, status flags, page and message texts for a result or confirm screen, and
 * share data of a holding. Each value is stored exactly as given, with no validation, parsing or
 * conversion, so amounts and dates stay in whatever string form the caller supplies. Unset strings
 * read as null, booleans as false and the two int fields as 0. There is no synchronization, so one
 * instance shared across threads needs outside locking.
 */
package com.elveza.android.fund.fixedpalm.model;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every field
 * at its default value.
 */
public class OrderInfo {
    private String fundCode;// 基金代码
    private String applyDate;// 申请日期
    private String workDay;// 工作日
    private String fundName;// 基金名称
    /**
     * The amount is kept as text, so a caller doing arithmetic must parse it first, and a
     * malformed value is only noticed then.
     */
    private String amount;// 金额
    private String bankName;// 银行名称
    /**
     * Kept apart from bankAccountNo and bankCardNo further down; setting one never changes the
     * others.
     */
    private String bankAccount;// 银行账号
    private String confirmDate;// 确认日期

    private String description;// 说明

    /**
     * Any int is accepted and no meaning is attached to values here; it reads 0 until set.
     */
    private int status;// 状态

    /**
     * These three flags default to false, so an order counts as not cancellable, not held and not
     * needing confirmation until a setter says otherwise.
     */
    private boolean canCancel;// 是否可以撤销
    private boolean hasHold;// 是否持有
    private boolean needConfirm;// 是否需要确认

    /**
     * customerNo and userId are independent fields; setting one does not fill the other.
     */
    private String customerNo;
    private String userId;
    private String sheetNo;// 订单号

    /**
     * Display texts for a screen built from this order. None has a default, so a screen reading
     * them before they are set gets null.
     */
    private String pageTitle; //标题


    private String buttonText; //按钮文字
    private String failMsg; //失败信息
    private String successMsg; //成功信息
    private String tradeTip; // 交易提示
    private String remark; // 备注
    /**
     * Defaults to false, so an order reads as not visible until setVisible(true) is called.
     */
    private boolean visible; //是否可见


    /**
     * Boolean getters here use the is prefix, following the JavaBean naming rule for boolean
     * properties.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTradeTip() {
        return tradeTip;
    }

    public void setTradeTip(String tradeTip) {
        this.tradeTip = tradeTip;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getFundCode() {
        return fundCode;
    }

    /**
     * Stores the reference as given, with no trimming or format check; null is accepted.
     */
    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Kept verbatim; for example, setAmount("1000.00") makes getAmount return "1000.00", not
     * "1000".
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Description and remark are separate fields; setRemark leaves description unchanged, and the
     * reverse holds too.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public int getStatus() {
        return status;
    }

    /**
     * No range check is made, so negative or unexpected codes are stored as they are.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSheetNo() {
        return sheetNo;
    }

    public void setSheetNo(String sheetNo) {
        this.sheetNo = sheetNo;
    }

    /**
     * The getter name is the is prefix followed by the field name, which is why it reads
     * isCanCancel.
     */
    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isHasHold() {
        return hasHold;
    }

    public void setHasHold(boolean hasHold) {
        this.hasHold = hasHold;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }



    // Share fields of a fixed-term holding, as the sell and appointment pages fill and read them.
    private String totalShare;
    private String shareRegisterDate;
    private String shareId;
    /**
     * An int rather than a boolean, returned raw by getIsExpired; it is 0 until set.
     */
    private int isExpired;
    private String financialShareId;
    private String financialBankName;
    private String financialBankCode;
    private String financialBankCardNo;
    private String financialAvailableShare;
    private String expirationDateFormat;
    private String expirationDate;
    /**
     * The three enable flags default to false until set.
     */
    private boolean enableSh;
    private boolean enableSg;
    private boolean enableRg;
    private String drawAccountDate;
    private String bankCode;
    private String bankCardNo;
    private String bankAccountNo;
    /**
     * A string like totalShare; comparing the two requires the caller to parse both.
     */
    private String availableShare;
    /**
     * Defaults to false until setAllowRedeem is called.
     */
    private boolean allowRedeem;

    public String getTotalShare() {
        return totalShare;
    }

    public void setTotalShare(String totalShare) {
        this.totalShare = totalShare;
    }

    public void setShareRegisterDate(String shareRegisterDate) {
        this.shareRegisterDate = shareRegisterDate;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public void setFinancialShareId(String financialShareId) {
        this.financialShareId = financialShareId;
    }

    public void setFinancialBankName(String financialBankName) {
        this.financialBankName = financialBankName;
    }

    public void setFinancialBankCode(String financialBankCode) {
        this.financialBankCode = financialBankCode;
    }

    public void setFinancialBankCardNo(String financialBankCardNo) {
        this.financialBankCardNo = financialBankCardNo;
    }

    /**
     * Kept apart from availableShare; setting either one never updates the other.
     */
    public String getFinancialAvailableShare() {
        return financialAvailableShare;
    }

    public void setFinancialAvailableShare(String financialAvailableShare) {
        this.financialAvailableShare = financialAvailableShare;
    }

    public void setExpirationDateFormat(String expirationDateFormat) {
        this.expirationDateFormat = expirationDateFormat;
    }

    /**
     * Stored independently of expirationDateFormat; neither is derived from the other.
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setEnableSh(boolean enableSh) {
        this.enableSh = enableSh;
    }

    public void setEnableSg(boolean enableSg) {
        this.enableSg = enableSg;
    }

    public void setEnableRg(boolean enableRg) {
        this.enableRg = enableRg;
    }

    public void setDrawAccountDate(String drawAccountDate) {
        this.drawAccountDate = drawAccountDate;
    }

    /**
     * bankCode, bankCardNo and bankAccountNo are plain independent fields with no link to the
     * financial bank fields above.
     */
    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    /**
     * Returned exactly as set, or null if never set.
     */
    public String getAvailableShare() {
        return availableShare;
    }

    public void setAvailableShare(String availableShare) {
        this.availableShare = availableShare;
    }

    public void setAllowRedeem(boolean allowRedeem) {
        this.allowRedeem = allowRedeem;
    }
}
