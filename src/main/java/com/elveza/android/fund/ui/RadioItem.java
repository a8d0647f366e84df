/*
 * Single-choice row with a radio button, icon, bank name, card-number hint and optional tips.
 * Every constructed instance joins a static list, and a click on any row checks it and unchecks
 * all other rows in that list. The rows therefore act as one group across the whole process, not
 * per parent. Rows stay in the list, and keep being unchecked, until destroy or destroyAll removes
 * them. The BankInfo constructor fills the row in one of two display modes.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.util.BankList;

import java.util.ArrayList;

public class RadioItem extends LinearLayout implements View.OnClickListener{
    private RadioButton radioButton;
    private ImageView iconView;
    private RelativeLayout contentLayout;
    private TextView bankNameView,codeView,tipsView;
    private LinearLayout tipsLayout;
    private BankInfo bankInfo;
    /**
     * Static, so the list outlives any one screen; entries leave it only through destroy or
     * destroyAll.
     */
    private static ArrayList<RadioItem> instances = new ArrayList<RadioItem>();

    /**
     * XML attributes are ignored; both attribute constructors delegate to the plain one.
     */
    public RadioItem(Context context, AttributeSet attrs) {
        this(context);
    }
    public RadioItem(Context context, AttributeSet attrs, int defStyle) {
        this(context);
    }
    public RadioItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.radio_button_item, this);
        radioButton = (RadioButton) findViewById(R.id.radiobutton);
        iconView = (ImageView) findViewById(R.id.imageview);
        codeView = (TextView) findViewById(R.id.textview_code);
        bankNameView = (TextView) findViewById(R.id.textview_bank);
        tipsView = (TextView) findViewById(R.id.textview_tips);
        contentLayout = (RelativeLayout) findViewById(R.id.linearlayout);
        tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
        setOnClickListener(this);
        instances.add(this);
    }

    public RadioItem(Context context, CharSequence text, int imagId) {
        this(context);
        setBankName(text);
        setImageResource(imagId);
    }

    public RadioItem(Context context, BankInfo bankInfo,boolean isDanxuan) {
        this(context);
        this.bankInfo=bankInfo;
        String bankCardNo=bankInfo.getBankCardNo();

        if(!isDanxuan){
            iconView.setVisibility(VISIBLE);
            setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
            setBankName(bankInfo.getShortBankName());
            // Shows the last four characters of the card number, e.g. a number ending 6789 shows
            // 6789; the number needs at least four characters or substring throws.
            codeView.setText("尾号 ("+bankCardNo.substring(bankCardNo.length()-4, bankCardNo.length())+")");
            // Tips appear only when the bank enables them and the text is non-empty; otherwise the
            // tips row is hidden.
            if(bankInfo.enableTips()&&bankInfo.getTips().length()>0){
                tipsLayout.setVisibility(VISIBLE);
                tipsView.setText(bankInfo.getTips());
            }
            else{
                tipsLayout.setVisibility(GONE);
                
            }
        }
        else{
            iconView.setVisibility(GONE);
            // Single-selection mode puts the name, the last four digits and the available balance
            // on one HTML line, with the balance in red, and lets the content area shrink to its
            // text height.
            setBankName(Html.fromHtml(
                    bankInfo.getShortBankName() + " | "
                            + bankCardNo.substring(bankCardNo.length() - 4,
                            bankCardNo.length()) +
                            "［可用余额:<font color='#ff0000'>"
                            + bankInfo.getBankAvaVol() + "</font>元］"));
            contentLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(params);
        }
    }

    public BankInfo getBankInfo(){
        return bankInfo;
    }

    public void setBankName(CharSequence text){
        bankNameView.setText(text);
    }

    public void setImageResource(int id){
        iconView.setImageResource(id);
    }

    public void setChecked(boolean checked){
        radioButton.setChecked(checked);
    }

    public boolean isChecked(){
        return radioButton.isChecked();
    }

    public void destroy(){
        instances.remove(this);
    }

    public static void destroyAll(){
        instances.clear();
    }

    @Override
    public void onClick(View v) {
        setChecked(true);
        // View does not override equals, so this is an identity check and only this exact row
        // stays checked.
        for(RadioItem radioItem:instances)
            if(!radioItem.equals(this))
                radioItem.setChecked(false);
    }
    
    
}
