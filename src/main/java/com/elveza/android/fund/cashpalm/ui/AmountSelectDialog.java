/*
 * Offers the next quick-withdrawal limit as a list of whole-ten-thousand amounts, counting down
 * from the given amount, followed by a final manual-allocation entry. buildOptions fills
 * amountLabels and amountValues together. getAmountValue, initViews and isLastIndex then read
 * those lists using the index that the parent list dialog reports.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.ui.dialog.ListChooseDialog;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <br>
 * 快取额度选择窗口 <br>
 */
public class AmountSelectDialog extends ListChooseDialog{

    /**
     * Holds one more entry than amountValues, because the trailing manual entry gets no value.
     */
    private List<String> amountLabels=new ArrayList<>();//label

    private List<Integer> amountValues=new ArrayList<>();//value


    public AmountSelectDialog(Context context) {
        super(context);
    }

    public AmountSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 建立选项
     */
    public void buildOptions(int amountInt){
        // Both lists are cleared so that a repeated call rebuilds the options instead of appending
        // to them. For 35000, the first entry is 3万 with value 30000; the loop then starts at
        // 25000, adds 20000 and 10000, and stops when i reaches 5000. Below 10000, only the "不足1万"
        // entry with value 0 is made.
        amountLabels.clear();
        amountValues.clear();
        int temp=amountInt/10000;
        if(temp==0){
            amountLabels.add("不足1万");
        }else{
            amountLabels.add(DisplayFormatUtil.formatIntegerOrTwo(temp)+"万（默认最大）");
        }
        amountValues.add(temp*10000);
        for(int i=amountInt-10000;i>=10000;i-=10000){
            amountValues.add(i/10000*10000);
            amountLabels.add(DisplayFormatUtil.formatIntegerOrTwo(i/10000)+"万");
        }

        amountLabels.add("手动分配");
        this.setItems(amountLabels);
        this.setDialogTitle("下次快取额度");
        this.setSelectedIndex(0);
    }

    /**
     * @param index 根据所选index，获取本次快取金额
     */
    public String getAmountValue(int index){
        // The manual entry's index lies past the end of amountValues and yields "". The value 0
        // made for an amount under 10000 also yields "".
        if(index<amountValues.size()){
            if(amountValues.get(index)<10000){
                return "";
            }else{
                return String.valueOf(amountValues.get(index));
            }

        }
        return "";
    }

    /**
     * @return 本次快取额度
     */
    public String initViews(){
        // A negative selectedIndex falls back to the first label.
        if(amountLabels.size()>0){
            if(selectedIndex>0){
                return amountLabels.get(selectedIndex);
            }else{
                return amountLabels.get(0);
            }
        }
        return "";
    }

    /**
     * @param index 是否为最后一项
     */
    public boolean isLastIndex(int index){
        // The last label is always the manual-allocation entry appended by buildOptions.
        return index==amountLabels.size()-1;
    }

    @Override
    protected void onSelected() {
        EventLogger.logClick(context,"hqb.zncz.kqed.choose");
    }

    @Override
    protected void onConfirm() {
        EventLogger.logClick(context,"hqb.zncz.kqed.confirm");
    }
}
