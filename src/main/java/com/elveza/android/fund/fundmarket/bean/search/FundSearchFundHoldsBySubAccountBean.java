/*
 * Holds one fund's holdings split across sub-accounts: fundCode identifies the fund, and dataList
 * carries one HoldsBySubAccountBean per sub-account. Both classes are plain getter and setter
 * pairs with no logic. Both implement Serializable, so Java serialization of this object succeeds
 * only if the list and every element in it are serializable too.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 基金分账户持仓
 */

public class FundSearchFundHoldsBySubAccountBean implements Serializable {
    private String fundCode;
    /**
     * Null until setDataList is called. The getter hands back this same list reference, so a
     * caller that changes the returned list changes this bean's contents.
     */
    private List<HoldsBySubAccountBean> dataList;

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public List<HoldsBySubAccountBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<HoldsBySubAccountBean> dataList) {
        this.dataList = dataList;
    }


    // dataList model
    public static class HoldsBySubAccountBean implements Serializable {
        /**
         * 子账户号
         */
        private String SubAccountNo;

        /**
         * 子账户名称
         */
        private String SubName;

        /**
         * 属性
         */
        private String Property;

        /**
         * 属性描述
         */
        private String PropertyCn;

        /**
         * 占比
         */
        private double Percent;

        /**
         * 本月收益
         */
        private double MonthProfit;

        /**
         * 收益名称
         */
        private String ProfitName;

        /**
         * 收益
         */
        private double ProfitValue;


        public String getSubAccountNo() {
            return SubAccountNo;
        }

        public void setSubAccountNo(String SubAccountNo) {
            this.SubAccountNo = SubAccountNo;
        }

        public String getSubName() {
            return SubName;
        }

        public void setSubName(String SubName) {
            this.SubName = SubName;
        }

        public String getProperty() {
            return Property;
        }

        public void setProperty(String Property) {
            this.Property = Property;
        }

        public String getPropertyCn() {
            return PropertyCn;
        }

        public void setPropertyCn(String PropertyCn) {
            this.PropertyCn = PropertyCn;
        }

        /**
         * Percent is a primitive double, so an unset value reads as 0.0 and cannot be told apart
         * from a genuine zero share. The same holds for MonthProfit and ProfitValue.
         */
        public double getPercent() {
            return Percent;
        }

        public void setPercent(double Percent) {
            this.Percent = Percent;
        }

        public double getMonthProfit() {
            return MonthProfit;
        }

        public void setMonthProfit(double MonthProfit) {
            this.MonthProfit = MonthProfit;
        }

        public String getProfitName() {
            return ProfitName;
        }

        public void setProfitName(String ProfitName) {
            this.ProfitName = ProfitName;
        }

        /**
         * ProfitValue is paired with ProfitName as its label, while MonthProfit has no name field
         * of its own.
         */
        public double getProfitValue() {
            return ProfitValue;
        }

        public void setProfitValue(double ProfitValue) {
            this.ProfitValue = ProfitValue;
        }
    }
}
