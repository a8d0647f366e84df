/*
 * Models a bank list response in three levels. An outer holder carries a list of bank entries and
 * one information string. Each bank entry carries flags and a list of pay channel entries, and
 * each pay channel entry carries its own flags and an integer Sponsor. The classes only store and
 * return values: no method checks, copies or derives anything, so every field stays null, false or
 * 0 until set. All three implement Serializable, so Java serialization of the tree succeeds only
 * if every nested list and every DownMessage value is serializable too.
 */
package com.elveza.android.fund.funduser.activity.Bean;

import java.io.Serializable;
import java.util.List;

public class FundBankListForMobileBean implements Serializable {

    /**
     * The getter and setter share this exact list reference, so a caller that adds to or removes
     * from the returned list changes this bean as well. Null is stored and returned as is.
     */
    private List<FundBankListBean> BankList;
    private String                 BankListInformation;

    public List<FundBankListBean> getBankList() {
        return BankList;
    }

    public void setBankList(List<FundBankListBean> BankList) {
        this.BankList = BankList;
    }

    public String getBankListInformation() {
        return BankListInformation;
    }

    public void setBankListInformation(String BankListInformation) {
        this.BankListInformation = BankListInformation;
    }

    /**
     * Declared static, so entries can be created and serialized without an outer instance. No
     * serialVersionUID is declared, so the default one follows the class shape and changes when
     * its fields change.
     */
    public static class FundBankListBean implements Serializable {

        private String               BankFullName;
        private String               BankName;
        private String               BankCode;
        private String               Description;
        private boolean              IsAvailable;
        private String               Platform;
        /**
         * Typed as Object, so whatever value is stored comes back unconverted, and callers must
         * check its type before casting.
         */
        private Object               DownMessage;
        private boolean              NeedBranch;
        /**
         * PayChannels and PayChannelInfos are separate lists with no code linking them, so nothing
         * here keeps their sizes or order in step.
         */
        private List<String>         PayChannels;
        private List<PayChannelInfosBean> PayChannelInfos;

        public String getBankFullName() {
            return BankFullName;
        }

        public void setBankFullName(String BankFullName) {
            this.BankFullName = BankFullName;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getBankCode() {
            return BankCode;
        }

        public void setBankCode(String BankCode) {
            this.BankCode = BankCode;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        /**
         * The is-prefixed getter on an Is-prefixed field gives the name isIsAvailable, and a
         * JavaBeans-style reader reports the property as isAvailable.
         */
        public boolean isIsAvailable() {
            return IsAvailable;
        }

        public void setIsAvailable(boolean IsAvailable) {
            this.IsAvailable = IsAvailable;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
        }

        public Object getDownMessage() {
            return DownMessage;
        }

        public void setDownMessage(Object DownMessage) {
            this.DownMessage = DownMessage;
        }

        public boolean isNeedBranch() {
            return NeedBranch;
        }

        public void setNeedBranch(boolean NeedBranch) {
            this.NeedBranch = NeedBranch;
        }

        public List<String> getPayChannels() {
            return PayChannels;
        }

        public void setPayChannels(List<String> PayChannels) {
            this.PayChannels = PayChannels;
        }

        public List<PayChannelInfosBean> getPayChannelInfos() {
            return PayChannelInfos;
        }

        public void setPayChannelInfos(List<PayChannelInfosBean> PayChannelInfos) {
            this.PayChannelInfos = PayChannelInfos;
        }

    }

    public static class PayChannelInfosBean implements Serializable {

        private String PayChannel;
        private String PayChannelName;
        private String Description;
        private String Platform;
        private boolean NeedMobilePhone;
        private boolean IsAvailable;
        /**
         * As in the bank entry, this Object comes back exactly as stored, and it must be
         * serializable or null when the bean is serialized.
         */
        private Object  DownMessage;
        /**
         * A plain int, so an unset Sponsor reads as 0 and cannot be told apart from an explicit 0.
         */
        private int    Sponsor;

        public String getPayChannel() {
            return PayChannel;
        }

        public void setPayChannel(String PayChannel) {
            this.PayChannel = PayChannel;
        }

        public String getPayChannelName() {
            return PayChannelName;
        }

        public void setPayChannelName(String PayChannelName) {
            this.PayChannelName = PayChannelName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
        }

        public boolean isNeedMobilePhone() {
            return NeedMobilePhone;
        }

        public void setNeedMobilePhone(boolean NeedMobilePhone) {
            this.NeedMobilePhone = NeedMobilePhone;
        }

        public boolean isIsAvailable() {
            return IsAvailable;
        }

        public void setIsAvailable(boolean IsAvailable) {
            this.IsAvailable = IsAvailable;
        }

        public Object getDownMessage() {
            return DownMessage;
        }

        public void setDownMessage(Object DownMessage) {
            this.DownMessage = DownMessage;
        }

        public int getSponsor() {
            return Sponsor;
        }

        public void setSponsor(int Sponsor) {
            this.Sponsor = Sponsor;
        }

    }
}
