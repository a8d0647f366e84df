/*
 * Holds redemption option state as string texts and int flags, with plain accessors plus a second
 * set of setters named after redemption destinations. The named setters write into the same
 * generic fields, so setStateOfBackToBankCard and setEnabled change one value, and whichever runs
 * last wins. The int flags are read back as booleans. Most of them treat any non-zero value as
 * true, while status and level also have checks for the value 2.
 */
package com.elveza.android.fund.bean.fundtrade;

public class TradeOptionState {
	/**
	 * These are the values for status. hasStatus is true for anything but STATUS_NONE, so
	 * STATUS_ACTIVE and STATUS_PENDING both count. Only STATUS_PENDING passes isStatusPending.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_PENDING = 2;

	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	String	tipTitle;
	String	tipContent;
	String	bankName;	// 银行
	String	bankCode;	// 银行Id
	String	amount;
	String	fee;		// 手续费金额
	String	cycle;
	String	date;
	String	remark;
	String	buttonText;
	String	hint;
	String	url;
	/**
	 * enabled starts at 1, so isEnabled is true until something sets it to 0. The other flags
	 * start at 0 and read as false.
	 */
	int		enabled	= 1;	// 默认为有效
	int		optionA	= 0;
	int		status	= 0;	// 状态，2 表示等待中
	int		level	= 0;	// 2 表示最高级
	int		countFlag	= 0;

	/**
	 * These two start as empty strings rather than null, unlike the other strings, so their
	 * getters return "" before anything is set.
	 */
	String	fundCode	= "";	// 设置基金信息
	String	fundName	= "";

	public boolean hasStatus() {
		return status != STATUS_NONE;
	}

	public boolean isStatusPending() {
		return status == STATUS_PENDING;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isOptionA() {
		return optionA != 0;
	}

	public void setOptionA(int optionA) {
		this.optionA = optionA;
	}

	public boolean hasLevel() {
		return level != 0;
	}

	/**
	 * Checks for exactly 2, while hasLevel accepts any non-zero value. For example, level 1 makes
	 * hasLevel true and isLevelMax false.
	 */
	public boolean isLevelMax() {
		return level == 2;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public TradeOptionState() {

	}

	public String getTipTitle() {
		return tipTitle;
	}

	public void setTipTitle(String tipTitle) {
		this.tipTitle = tipTitle;
	}

	public String getTipContent() {
		return tipContent;
	}

	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public boolean isEnabled() {
		return enabled != 0;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gives a boolean view of countFlag for callers that only need set or unset; getCountFlag
	 * returns the raw value.
	 */
	public boolean isCountFlag() {
		return countFlag != 0;
	}

	public int getCountFlag() {
		return countFlag;
	}

	public void setCountFlag(int countFlag) {
		this.countFlag = countFlag;
	}

	/*
	 * The redemption destinations, as the redemption helper reads them: back to the bank card
	 * (enabled, tipTitle), normally to the cash bag (optionA, tipContent, fundName), quickly to the
	 * cash bag (countFlag, bankName, fundCode, buttonText, amount), into another fund (level,
	 * bankCode, hint, remark, fee) and fund transfer (status, url, cycle); date is the cash bag
	 * marketing tip.
	 */

	public void setStateOfBackToBankCard(int stateOfBackToBankCard) {
		// Passing 0 makes isEnabled false. Passing 2 leaves it true, since only zero counts as
		// disabled.
		this.enabled = stateOfBackToBankCard;
	}

	public void setStateOfNormallyBackToCashBag(int stateOfNormallyBackToCashBag) {
		this.optionA = stateOfNormallyBackToCashBag;
	}

	public void setStateOfQuicklyBackToCashBag(int stateOfQuicklyBackToCashBag) {
		this.countFlag = stateOfQuicklyBackToCashBag;
	}

	/**
	 * Writes level, so a value of 2 makes isLevelMax true for this destination.
	 */
	public void setStateOfTransIntoOtherFund(int stateOfTransIntoOtherFund) {
		this.level = stateOfTransIntoOtherFund;
	}

	/**
	 * Writes status, so 2 makes isStatusPending true, and any non-zero value makes hasStatus true.
	 */
	public void setStateOfFundTransfor(int stateOfFundTransfor) {
		this.status = stateOfFundTransfor;
	}

	public void setBackToBankMarkText(String backToBankMarkText) {
		this.tipTitle = backToBankMarkText;
	}

	public void setNormallyBackToCashBagMarkText(String normallyBackToCashBagMarkText) {
		this.tipContent = normallyBackToCashBagMarkText;
	}

	public void setQuicklyBackToCashBagMarkText(String quicklyBackToCashBagMarkText) {
		this.bankName = quicklyBackToCashBagMarkText;
	}

	/**
	 * This setter overwrites fundName, and setPopupQuicklyBackToCashBagMarkText overwrites
	 * fundCode. These texts therefore replace any fund info set through setFundName or
	 * setFundCode, and they are read back through those getters.
	 */
	public void setPopupNormallyBackToCashBagMarkText(String popupNormallyBackToCashBagMarkText) {
		this.fundName = popupNormallyBackToCashBagMarkText;
	}

	public void setPopupQuicklyBackToCashBagMarkText(String popupQuicklyBackToCashBagMarkText) {
		this.fundCode = popupQuicklyBackToCashBagMarkText;
	}

	public void setQuicklyBackToCashBagSorryMarkText(String quicklyBackToCashBagSorryMarkText) {
		this.buttonText = quicklyBackToCashBagSorryMarkText;
	}

	/**
	 * Stored in date, so getDate returns this marketing text.
	 */
	public void setPlanRedeemToCashBagMarketingTips(String planRedeemToCashBagMarketingTips) {
		this.date = planRedeemToCashBagMarketingTips;
	}

	public void setFundTransforMarkTextOne(String fundTransforMarkTextOne) {
		this.url = fundTransforMarkTextOne;
	}

	public void setFundTransforMarkTextTwo(String fundTransforMarkTextTwo) {
		this.cycle = fundTransforMarkTextTwo;
	}

	public void setTransIntoOtherFundMarkText(String transIntoOtherFundMarkText) {
		this.bankCode = transIntoOtherFundMarkText;
	}

	public void setTransIntoOtherFundSorryMarkText(String transIntoOtherFundSorryMarkText) {
		this.hint = transIntoOtherFundSorryMarkText;
	}

	public void setTransIntoOtherFundConfirmMarkText(String transIntoOtherFundConfirmMarkText) {
		this.remark = transIntoOtherFundConfirmMarkText;
	}

	public void setTransIntoOtherFundLateMarkText(String transIntoOtherFundLateMarkText) {
		this.fee = transIntoOtherFundLateMarkText;
	}

	/**
	 * Writes amount, so getAmount returns this text and any earlier setAmount value is lost.
	 */
	public void setLateMarkText(String lateMarkText) {
		this.amount = lateMarkText;
	}
}
