/*
 * Carries two sets of four amounts, one for the HS side and one for the HK side, each stored as a
 * whole-number string in units of 100,000,000, plus one availability flag per side. The main
 * constructor formats all eight amounts through formatMoney and maps the integer flags to
 * booleans. The no-argument constructor leaves every string null and both flags false. Setters
 * store strings as given, without formatting.
 */
package com.elveza.stock.stocktable.bean;

import cn.jiajixin.nuwa.Hack;

import java.text.DecimalFormat;

public class HGTAmountInfo {

    private String HSRemain;
    private String HSTodayAvailable;
    private String HSTotalRemain;
    private String HSTotal;

    private String HKRemain;
    private String HKTodayAvailable;
    private String HKTotalRemain;
    private String HKTotal;

    private String[][] data;

    private boolean isHSAvailable=false;
    private boolean isHKAvailable=false;

    public HGTAmountInfo(long HSRemain,long HSTodayAvailable,long HSTotalRemain,long HSTotal,
                         long HKRemain,long HKTodayAvailable,long HKTotalRemain,long HKTotal,int isHSAvailable,int isHKAvailable){
        this.HSRemain=formatMoney(HSRemain);
        this.HSTodayAvailable=formatMoney(HSTodayAvailable);
        this.HSTotalRemain=formatMoney(HSTotalRemain);
        this.HSTotal=formatMoney(HSTotal);

        this.HKRemain=formatMoney(HKRemain);
        this.HKTodayAvailable=formatMoney(HKTodayAvailable);
        this.HKTotalRemain=formatMoney(HKTotalRemain);
        this.HKTotal=formatMoney(HKTotal);

        // Only a flag value of 2 marks a side available; any other value leaves it false.
        if(isHSAvailable== 2){
            this.isHSAvailable=true;
        }
        if(isHKAvailable== 2){
            this.isHKAvailable=true;
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    //类型转换方法，将long型数字转换成string类型，单位为'亿'元
    private String formatMoney(long money){
        String temp = String.valueOf(money);
        if(money>=0)
        {
            if(temp.length()<9){
            }
        }
        // Divides by 100,000,000 and prints no decimals, rounding half to even as DecimalFormat
        // does by default: 1,250,000,000 gives 12.5 and prints "12", 1,350,000,000 gives 13.5 and
        // prints "14", and -250,000,000 prints "-2".
        DecimalFormat decimalFormat = new DecimalFormat("##");
        return  decimalFormat.format(money/100000000.0);
    }
    /**
     * All amounts stay null until their setters are called.
     */
    public HGTAmountInfo(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public String getHSRemain() {
        return HSRemain;
    }

    public void setHSRemain(String HSRemain) {
        this.HSRemain = HSRemain;
    }

    public String getHSTodayAvailable() {
        return HSTodayAvailable;
    }

    public void setHSTodayAvailable(String HSTodayAvailable) {
        this.HSTodayAvailable = HSTodayAvailable;
    }

    public String getHSTotalRemain() {
        return HSTotalRemain;
    }

    public void setHSTotalRemain(String HSTotalRemain) {
        this.HSTotalRemain = HSTotalRemain;
    }

    public String getHSTotal() {
        return HSTotal;
    }

    public void setHSTotal(String HSTotal) {
        this.HSTotal = HSTotal;
    }

    public boolean isHSAvailable() {
        return isHSAvailable;
    }

    public void setHSAvailable(boolean isHSAvailable) {
        this.isHSAvailable = isHSAvailable;
    }

    public String getHKRemain() {
        return HKRemain;
    }

    public void setHKRemain(String HKRemain) {
        this.HKRemain = HKRemain;
    }

    public String getHKTodayAvailable() {
        return HKTodayAvailable;
    }

    public void setHKTodayAvailable(String HKTodayAvailable) {
        this.HKTodayAvailable = HKTodayAvailable;
    }

    public String getHKTotalRemain() {
        return HKTotalRemain;
    }

    public void setHKTotalRemain(String HKTotalRemain) {
        this.HKTotalRemain = HKTotalRemain;
    }

    public String getHKTotal() {
        return HKTotal;
    }

    public void setHKTotal(String HKTotal) {
        this.HKTotal = HKTotal;
    }

    public boolean isHKAvailable() {
        return isHKAvailable;
    }

    public void setHKAvailable(boolean isHKAvailable) {
        this.isHKAvailable = isHKAvailable;
    }

    @Override
    public String toString() {
        // Shows per side the two daily amounts and the two cumulative amounts, each pair joined by
        // '/'.
        return "沪当日:"+HSRemain+"/"+HSTodayAvailable+",沪累积:"+HSTotalRemain+"/"+HSTotal+"，港当日:"+HKRemain+"/"+HKTodayAvailable+",港累积:"+HKTotalRemain+"/"+HKTotal;
    }
}
