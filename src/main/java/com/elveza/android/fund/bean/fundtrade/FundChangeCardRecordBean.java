/*
 * Holds one bank-card change application record built from a JSON object, with every value except
 * the deletion flag kept as a string. The constructor reads each string field under its
 * capitalized key. When DisplayFormatUtil.isEmptyValue rejects that result, it falls back to the
 * lower-camel-case key, so either spelling in the payload fills the same field. The confirmation
 * result alone is first assembled from several remark keys before that fallback. Setters overwrite
 * parsed values, and getBankCardNoLast4Digitals works on whatever card number string the caller
 * passes in.
 */
package com.elveza.android.fund.bean.fundtrade;

import android.text.TextUtils;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基金相关信息实体类，数据容器，无业务逻辑
 * 
 * name : FundChangeCardRecordBean.java
 * 
 */
public class FundChangeCardRecordBean implements Serializable {
	// AppSheetSerialNo:申请单编号,
	private String appSheetSerialNo;
	// AppTime:申请时间
	private String appTime;
	// ConfirmTime:确认时间
	private String confirmTime;
	// BusinType:基金业务类型
	private String businType;
	// CfmResult:确认结果描述信息
	private String cfmResult;
	// ChangeState:卡券状态
	private String changeState;
	// ClientIP:客户端IP
	private String clientIP;
	// CreateTime:创建时间
	private String createTime;
	// CustomerNo:客户号
	private String customerNo;
	// IsDel:是否删除（标记删除）
	private boolean isDel;
	// OriginalAccountNo:原账号
	private String originalAccountNo;
	// OriginalBankCardNo:原银行卡卡号
	private String originalBankCardNo;
	// OriginalBankCode:原银行卡代码
	private String originalBankCode;
	// Reference:备注
	private String reference;
	// ServerIP:业务发生服务器IP
	private String serverIP;
	// TargetAccountNo:目标账号
	private String targetAccountNo;
	// TargetBankCardNo:目标银行卡卡号
	private String targetBankCardNo;
	// TargetBankCode:目标银行卡代码
	private String targetBankCode;
	// TransactionDate:基金交易日期
	private String transactionDate;
	// UpdateTime:更新时间
	private String updateTime;
	// FundCode:基金代码
	//TA代码
	private String fundCode;
	// Volume:分额（某些业务会用，其它情况为poslet填写的具体数值）
	private String volume;
	
	
	
	
	/**
	 * jsonObject must not be null, but no key is required. optString yields an empty string for a
	 * missing key, so a field absent under both spellings ends up as that empty string.
	 */
	public FundChangeCardRecordBean(JSONObject jsonObject) {
		// Example: a payload with only "appSheetSerialNo" gives an empty first read, the check
		// rejects it, and the second read supplies the value. If both keys are present, the
		// capitalized one wins.
		appSheetSerialNo = jsonObject.optString("AppSheetSerialNo");
		if(DisplayFormatUtil.isEmptyValue(appSheetSerialNo)){
			appSheetSerialNo = jsonObject.optString("appSheetSerialNo");
		}
		
		// Dates and times, here and below, are kept as the raw JSON strings; nothing parses them
		// or checks their format.
		appTime = jsonObject.optString("AppTime");
		if(DisplayFormatUtil.isEmptyValue(appTime)){
			appTime = jsonObject.optString("appTime");
		}
		
		confirmTime = jsonObject.optString("ConfirmTime");
		if(DisplayFormatUtil.isEmptyValue(confirmTime)){
			confirmTime = jsonObject.optString("confirmTime");
		}
		
		businType = jsonObject.optString("BusinType");
		if(DisplayFormatUtil.isEmptyValue(businType)){
			businType = jsonObject.optString("businType");
		}
		
		
		// Only a CfmResult that TextUtils.isEmpty treats as empty triggers the remark assembly
		// below; a non-empty one is kept as it is.
		cfmResult = jsonObject.optString("CfmResult");
		if(TextUtils.isEmpty(cfmResult)){
			// CardIdRemark is always read here. Which second remark joins it depends on
			// VideoVerifyFlag.
			final String idRemark=jsonObject.optString("CardIdRemark");
			final String reMark;
			// optInt gives 0 when VideoVerifyFlag is missing or cannot be read as a number. So
			// only a value of 1 selects VideoRemark, and every other value uses BankRecordRemark.
			if(jsonObject.optInt("VideoVerifyFlag", 0)==1)
				reMark = jsonObject.optString("VideoRemark");
			else{
				reMark =jsonObject.optString("BankRecordRemark");
			}
			// Example: CardIdRemark "A" with remark "B" gives "A\nB". An empty CardIdRemark gives
			// "B" alone, an empty remark with "A" gives "A", and both empty give an empty string.
			if(!TextUtils.isEmpty(idRemark)&&!TextUtils.isEmpty(reMark))
			cfmResult = idRemark + "\n" + reMark;
			else if(TextUtils.isEmpty(idRemark))
			cfmResult = reMark;
			else 
				cfmResult = idRemark; 
		}
		// Runs after the assembly, so the lower-case cfmResult key is consulted only when
		// CfmResult and the remark keys produced nothing that DisplayFormatUtil.isEmptyValue
		// accepts.
		if(DisplayFormatUtil.isEmptyValue(cfmResult)){
			cfmResult = jsonObject.optString("cfmResult");
		}
		
		// Kept as the raw string, so any comparison against state values must use the exact text
		// found in the JSON.
		changeState = jsonObject.optString("ChangeState");
		if(DisplayFormatUtil.isEmptyValue(changeState)){
			changeState = jsonObject.optString("changeState");
		}
		
		clientIP = jsonObject.optString("ClientIP");
		if(DisplayFormatUtil.isEmptyValue(clientIP)){
			clientIP = jsonObject.optString("clientIP");
		}
		
		createTime = jsonObject.optString("CreateTime");
		if(DisplayFormatUtil.isEmptyValue(createTime)){
			createTime = jsonObject.optString("createTime");
		}
		
		customerNo = jsonObject.optString("CustomerNo");
		if(DisplayFormatUtil.isEmptyValue(customerNo)){
			customerNo = jsonObject.optString("customerNo");
		}
		
		// Only the capitalized key is read, with no lower-camel-case fallback. optBoolean gives
		// false when IsDel is missing.
		isDel = jsonObject.optBoolean("IsDel");
		
		originalAccountNo = jsonObject.optString("OriginalAccountNo");
		if(DisplayFormatUtil.isEmptyValue(originalAccountNo)){
			originalAccountNo = jsonObject.optString("originalAccountNo");
		}
		
		originalBankCardNo = jsonObject.optString("OriginalBankCardNo");
		if(DisplayFormatUtil.isEmptyValue(originalBankCardNo)){
			originalBankCardNo = jsonObject.optString("originalBankCardNo");
		}
		
		originalBankCode = jsonObject.optString("OriginalBankCode");
		if(DisplayFormatUtil.isEmptyValue(originalBankCode)){
			originalBankCode = jsonObject.optString("originalBankCode");
		}
		
		reference = jsonObject.optString("Reference");
		if(DisplayFormatUtil.isEmptyValue(reference)){
			reference = jsonObject.optString("reference");
		}
		
		serverIP = jsonObject.optString("ServerIP");
		if(DisplayFormatUtil.isEmptyValue(serverIP)){
			serverIP = jsonObject.optString("serverIP");
		}
		
		targetAccountNo = jsonObject.optString("TargetAccountNo");
		if(DisplayFormatUtil.isEmptyValue(targetAccountNo)){
			targetAccountNo = jsonObject.optString("targetAccountNo");
		}
		
		targetBankCardNo = jsonObject.optString("TargetBankCardNo");
		if(DisplayFormatUtil.isEmptyValue(targetBankCardNo)){
			targetBankCardNo = jsonObject.optString("targetBankCardNo");
		}
		
		targetBankCode = jsonObject.optString("TargetBankCode");
		if(DisplayFormatUtil.isEmptyValue(targetBankCode)){
			targetBankCode = jsonObject.optString("targetBankCode");
		}
		
		transactionDate = jsonObject.optString("TransactionDate");
		if(DisplayFormatUtil.isEmptyValue(transactionDate)){
			transactionDate = jsonObject.optString("transactionDate");
		}
		
		updateTime = jsonObject.optString("UpdateTime");
		if(DisplayFormatUtil.isEmptyValue(updateTime)){
			updateTime = jsonObject.optString("updateTime");
		}
		
		fundCode = jsonObject.optString("FundCode");
		if(DisplayFormatUtil.isEmptyValue(fundCode)){
			fundCode = jsonObject.optString("fundCode");
		}
		
		// Kept as text without numeric parsing, so callers must handle formatting and an empty
		// value themselves.
		volume = jsonObject.optString("Volume");
		if(DisplayFormatUtil.isEmptyValue(volume)){
			volume = jsonObject.optString("volume");
		}
		
	}
	
	
	
	
	
	/**
	 * 设置申请单编号,
	 * @param appSheetSerialNo 申请单编号,
	 */
	public void setAppSheetSerialNo(String appSheetSerialNo) {
		// Setters store the value as given, with no fallback between key spellings and no empty
		// check.
		this.appSheetSerialNo = appSheetSerialNo;
	}
	
	/**
	 * 获取申请单编号,
	 * @return 申请单编号,
	 */
	public String getAppSheetSerialNo() {
		return appSheetSerialNo;
	}
	/**
	 * 设置申请时间
	 * @param appTime 申请时间
	 */
	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}
	
	/**
	 * 获取申请时间
	 * @return 申请时间
	 */
	public String getAppTime() {
		return appTime;
	}
	/**
	 * 设置确认时间
	 * @param confirmTime 确认时间
	 */
	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}
	
	/**
	 * 获取确认时间
	 * @return 确认时间
	 */
	public String getConfirmTime() {
		return confirmTime;
	}
	/**
	 * 设置基金业务类型
	 * @param businType 基金业务类型
	 */
	public void setBusinType(String businType) {
		this.businType = businType;
	}
	
	/**
	 * 获取基金业务类型
	 * @return 基金业务类型
	 */
	public String getBusinType() {
		return businType;
	}
	/**
	 * 设置确认结果描述信息
	 * @param cfmResult 确认结果描述信息
	 */
	public void setCfmResult(String cfmResult) {
		// Replaces the value the constructor built, including any remarks joined by a newline.
		this.cfmResult = cfmResult;
	}
	
	/**
	 * 获取确认结果描述信息
	 * @return 确认结果描述信息
	 */
	public String getCfmResult() {
		// May contain a newline when the JSON held both a card-id remark and a video or bank
		// remark.
		return cfmResult;
	}
	/**
	 * 设置卡券状态
	 * @param changeState 卡券状态
	 */
	public void setChangeState(String changeState) {
		this.changeState = changeState;
	}
	
	/**
	 * 获取卡券状态
	 * @return 卡券状态
	 */
	public String getChangeState() {
		return changeState;
	}
	/**
	 * 设置客户端IP
	 * @param clientIP 客户端IP
	 */
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	
	/**
	 * 获取客户端IP
	 * @return 客户端IP
	 */
	public String getClientIP() {
		return clientIP;
	}
	/**
	 * 设置创建时间
	 * @param createTime 创建时间
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * 获取创建时间
	 * @return 创建时间
	 */
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * 设置客户号
	 * @param customerNo 客户号
	 */
	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}
	
	/**
	 * 获取客户号
	 * @return 客户号
	 */
	public String getCustomerNo() {
		return customerNo;
	}
	/**
	 * 设置是否删除（标记删除）
	 * @param isDel 是否删除（标记删除）
	 */
	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
	}
	
	/**
	 * 获取是否删除（标记删除）
	 * @return 是否删除（标记删除）
	 */
	public boolean getIsDel() {
		// False when the JSON had no IsDel key, so a missing flag reads as not deleted.
		return isDel;
	}
	/**
	 * 设置原账号
	 * @param originalAccountNo 原账号
	 */
	public void setOriginalAccountNo(String originalAccountNo) {
		this.originalAccountNo = originalAccountNo;
	}
	
	/**
	 * 获取原账号
	 * @return 原账号
	 */
	public String getOriginalAccountNo() {
		return originalAccountNo;
	}
	/**
	 * 设置原银行卡卡号
	 * @param originalBankCardNo 原银行卡卡号
	 */
	public void setOriginalBankCardNo(String originalBankCardNo) {
		this.originalBankCardNo = originalBankCardNo;
	}
	
	/**
	 * 获取原银行卡卡号
	 * @return 原银行卡卡号
	 */
	public String getOriginalBankCardNo() {
		return originalBankCardNo;
	}
	/**
	 * 设置原银行卡代码
	 * @param originalBankCode 原银行卡代码
	 */
	public void setOriginalBankCode(String originalBankCode) {
		this.originalBankCode = originalBankCode;
	}
	
	/**
	 * 获取原银行卡代码
	 * @return 原银行卡代码
	 */
	public String getOriginalBankCode() {
		return originalBankCode;
	}
	/**
	 * 设置备注
	 * @param reference 备注
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	/**
	 * 获取备注
	 * @return 备注
	 */
	public String getReference() {
		return reference;
	}
	/**
	 * 设置业务发生服务器IP
	 * @param serverIP 业务发生服务器IP
	 */
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}
	
	/**
	 * 获取业务发生服务器IP
	 * @return 业务发生服务器IP
	 */
	public String getServerIP() {
		return serverIP;
	}
	/**
	 * 设置目标账号
	 * @param targetAccountNo 目标账号
	 */
	public void setTargetAccountNo(String targetAccountNo) {
		this.targetAccountNo = targetAccountNo;
	}
	
	/**
	 * 获取目标账号
	 * @return 目标账号
	 */
	public String getTargetAccountNo() {
		return targetAccountNo;
	}
	/**
	 * 设置目标银行卡卡号
	 * @param targetBankCardNo 目标银行卡卡号
	 */
	public void setTargetBankCardNo(String targetBankCardNo) {
		this.targetBankCardNo = targetBankCardNo;
	}
	
	/**
	 * 获取目标银行卡卡号
	 * @return 目标银行卡卡号
	 */
	public String getTargetBankCardNo() {
		return targetBankCardNo;
	}
	/**
	 * 设置目标银行卡代码
	 * @param targetBankCode 目标银行卡代码
	 */
	public void setTargetBankCode(String targetBankCode) {
		this.targetBankCode = targetBankCode;
	}
	
	/**
	 * 获取目标银行卡代码
	 * @return 目标银行卡代码
	 */
	public String getTargetBankCode() {
		return targetBankCode;
	}
	/**
	 * 设置基金交易日期
	 * @param transactionDate 基金交易日期
	 */
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}
	
	/**
	 * 获取基金交易日期
	 * @return 基金交易日期
	 */
	public String getTransactionDate() {
		return transactionDate;
	}
	/**
	 * 设置更新时间
	 * @param updateTime 更新时间
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * 获取更新时间
	 * @return 更新时间
	 */
	public String getUpdateTime() {
		return updateTime;
	}
	/**
	 * 设置基金代码
	 * @param fundCode 基金代码
	 */
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	
	/**
	 * 获取基金代码
	 * @return 基金代码
	 */
	public String getFundCode() {
		return fundCode;
	}
	/**
	 * 设置分额之类的 业务需要的参数都设置这里
	 * @param volume 分额（某些业务会用，其它情况为poslet填写的具体数值）
	 */
	public void setVolume(String volume) {
		this.volume = volume;
	}
	
	/**
	 * 获取分额（某些业务会用，其它情况为poslet填写的具体数值）
	 * @return 分额（某些业务会用，其它情况为poslet填写的具体数值）
	 */
	public String getVolume() {
		return volume;
	}


	/**
	 * 将银行卡号的最后4位取出来
	 */
	public String getBankCardNoLast4Digitals(String cardNo){
		// Works on the cardNo argument, not on any field of this record; a null argument throws
		// NullPointerException at length(). Example: "123456789" yields "6789".
		if(cardNo.length() > 4){
			return cardNo.substring(cardNo.length() - 4, cardNo.length());
		}else{
			// Strings of four characters or fewer, including an empty one, come back unchanged, so
			// the result is not always four characters long.
			return cardNo;
		}
	}
	

	@Override
	public String toString() {
		// Prints only the application number and the original and target account, card and bank
		// code fields. Times, states, remarks and the other fields are left out.
		return "FundChangeCardRecordBean [appSheetSerialNo="
				+ appSheetSerialNo + ", originalAccountNo="
				+ originalAccountNo + ", originalBankCardNo="
				+ originalBankCardNo + ", originalBankCode="
				+ originalBankCode + ", targetAccountNo=" + targetAccountNo
				+ ", targetBankCardNo=" + targetBankCardNo
				+ ", targetBankCode=" + targetBankCode + "]";
	}

}
