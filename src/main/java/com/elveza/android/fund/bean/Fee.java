/*
 * Holds one fee bracket read from JSON: lower and upper limits, rate, discount, discount amount
 * and two tip texts. The constructor reads the fields in declaration order and then logs the
 * result through toString.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.fund.util.log.FundLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Fee implements Serializable {
    /**
     * Lower bound of the bracket, read from the "LowerLimit" key.
     */
    private double LowerLimit;
    private double UpperLimit;  //上限
    private double Rate; //费率
    private double Discount;   //折扣
    private double DiscountCash; //折扣金额
    private String DiscountTips;
    private String DiscountCashTips;

    public double getLowerLimit() {
        return LowerLimit;
    }

    public void setLowerLimit(double lowerLimit) {
        LowerLimit = lowerLimit;
    }

    public double getUpperLimit() {
        return UpperLimit;
    }

    public void setUpperLimit(double upperLimit) {
        UpperLimit = upperLimit;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        Rate = rate;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getDiscountCash() {
        return DiscountCash;
    }

    public void setDiscountCash(double discountCash) {
        DiscountCash = discountCash;
    }

    public String getDiscountTips() {
        return DiscountTips;
    }

    public void setDiscountTips(String discountTips) {
        DiscountTips = discountTips;
    }

    public String getDiscountCashTips() {
        return DiscountCashTips;
    }

    public void setDiscountCashTips(String discountCashTips) {
        DiscountCashTips = discountCashTips;
    }

    /**
     * Every key is required, because getDouble and getString throw JSONException when a key is
     * missing or cannot be converted. The exception is caught and printed, so the Fee is still
     * built. Fields read before the failure keep their values, and the rest stay 0 or null.
     * Example: if "Rate" is missing, the limits are set and Rate through DiscountCashTips keep
     * their defaults.
     */
    public Fee(JSONObject jsonObject) {
        try {
            LowerLimit = jsonObject.getDouble("LowerLimit");
            UpperLimit = jsonObject.getDouble("UpperLimit");
            Rate = jsonObject.getDouble("Rate");
            Discount = jsonObject.getDouble("Discount");
            DiscountCash = jsonObject.getDouble("DiscountCash");
            DiscountTips = jsonObject.getString("DiscountTips");
            DiscountCashTips = jsonObject.getString("DiscountCashTips");
            FundLogger.debug(toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "Fee{" +
                "LowerLimit=" + LowerLimit +
                ", UpperLimit=" + UpperLimit +
                ", Rate=" + Rate +
                ", Discount=" + Discount +
                ", DiscountCash=" + DiscountCash +
                ", DiscountTips='" + DiscountTips + '\'' +
                ", DiscountCashTips='" + DiscountCashTips + '\'' +
                '}';
    }

}
