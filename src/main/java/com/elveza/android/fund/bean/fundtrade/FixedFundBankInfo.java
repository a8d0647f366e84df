package com.elveza.android.fund.bean.fundtrade;

/**
 * A payment card of the fixed-term (定期宝) sale: where a sale pays out to, a bank card or 活期宝, as the
 * trade server lists the cards (AccountNo, BankBranchCode, BankCode, BankCardNo, DqbAvaVol, BankState).
 */
public class FixedFundBankInfo {
    private String bankName;
    private String bankCode;
    private String bankCardNo;
    private String accountNo;
    private String bankBranchCode;
    private String dqbAvaVol;
    private String bankState;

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

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankBranchCode() {
        return bankBranchCode;
    }

    public void setBankBranchCode(String bankBranchCode) {
        this.bankBranchCode = bankBranchCode;
    }

    public String getDqbAvaVol() {
        return dqbAvaVol;
    }

    public void setDqbAvaVol(String dqbAvaVol) {
        this.dqbAvaVol = dqbAvaVol;
    }

    public String getBankState() {
        return bankState;
    }

    public void setBankState(String bankState) {
        this.bankState = bankState;
    }

    /** The bank's name and the card's last four digits, as the sale lists and hands on the card. */
    public String getBankNameAndCode() {
        String no = bankCardNo == null ? "" : bankCardNo;
        return bankName + " | " + (no.length() > 4 ? no.substring(no.length() - 4) : no);
    }

    @Override
    public String toString() {
        return getBankNameAndCode();
    }
}
