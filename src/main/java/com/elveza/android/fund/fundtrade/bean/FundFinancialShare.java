/*
 * Extends FundShare with the fields of a financial share that runs to an expiry. These are a
 * registration date, the expiry date both as a timestamp string and as formatted text, an expired
 * flag, a draw account date, and an end type given both as an int and as a string. It can also
 * hold a list of FundShare entries, which per its comment is filled only when looked up from share
 * details. All values are stored and returned without conversion or checks.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundFinancialShare extends FundShare implements Serializable {

    /**
     * 理财份额份额登记日期
     */
    private String shareRegisterDate;
    
    /**
     * 到期日期（时间戳）
     */
    private String expirationDate;
    /**
     * 到期日期（格式化）
     */
    private String expirationDateFormat;
    /**
     * 1：到期 0：未到期
     */
    private int IsExpired;
    /**
     * 当由份额详情向份额数组里查询时才不为空
     */
    private List<FundShare> shares;
    
    /**
     * Kept as a string like the other dates here and not derived from any of them.
     */
    private String drawAccountDate;
    
    /**
     * 终止类型0：未终止，1：合同提前终止，2：合同终止，3：定期提前终止，4：合同自然到期/期满
     */
    private int expirationType;
    
    /**
     * 终止类型0：未终止，1：合同提前终止，2：合同终止，3：定期提前终止，4：合同自然到期/期满
     */
    private String expirationState;
    
	public String getShareRegisterDate() {
		return shareRegisterDate;
	}
	
	public List<FundShare> getShares() {
    	return shares;
    }

	public void setShares(List<FundShare> shares) {
    	this.shares = shares;
    }

	public void setShareRegisterDate(String shareRegisterDate) {
		this.shareRegisterDate = shareRegisterDate;
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	public String getExpirationDateFormat() {
		return expirationDateFormat;
	}
	public void setExpirationDateFormat(String expirationDateFormat) {
		this.expirationDateFormat = expirationDateFormat;
	}

	/**
	 * Returns the raw int, 1 when expired and 0 when not per the field comment; any other value
	 * passes through unchanged.
	 */
	public int getIsExpired() {
		return IsExpired;
	}

	public void setIsExpired(int isExpired) {
		IsExpired = isExpired;
	}

	public String getDrawAccountDate() {
		return drawAccountDate;
	}

	public void setDrawAccountDate(String drawAccountDate) {
		this.drawAccountDate = drawAccountDate;
	}

	public int getExpirationType() {
		return expirationType;
	}

	public void setExpirationType(int expirationType) {
		this.expirationType = expirationType;
	}

	public String getExpirationState() {
		return expirationState;
	}

	public void setExpirationState(String expirationState) {
		this.expirationState = expirationState;
	}
}
