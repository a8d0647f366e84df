/*
 * An EditText that pops up a small label naming the magnitude of the number typed into it. A
 * TextWatcher built in initTip parses the text after every change, then either shows the popup
 * below the field with a matching label or dismisses it. Placement depends on rightGravity through
 * getXoff and tipYOffset; setRightGravity recomputes the offset, and refreshPopup moves a popup
 * that is already showing.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 输入数值时弹出数量级提示的 EditText
 */
public class FundNumberEditText extends EditText {

    private PopupWindow tipPopup;
    private int tipWidth,tipHeight;
    private int tipYOffset;
    /**
     * Chooses the popup placement: near the field's right edge when true, shifted left of the
     * field's start when false.
     */
    private boolean rightGravity =false;

    public FundNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTip(context);
    }

    public FundNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTip(context);
    }

    public FundNumberEditText(Context context) {
        super(context);

        initTip(context);
    }

    private void initTip(final Context context){
        tipWidth =getResources().getDimensionPixelSize(R.dimen.dip_34);
        tipHeight =getResources().getDimensionPixelSize(R.dimen.dip_23);
        // rightGravity is still false while the constructor runs, so this always picks dip_5 here;
        // setRightGravity recomputes the offset later.
        tipYOffset=-getResources().getDimensionPixelSize(rightGravity?R.dimen.dip_3:R.dimen.dip_5);

        final TextView tip=new TextView(context);
        // Placeholder text; afterTextChanged sets the real label before the popup is ever shown.
        tip.setText("百万");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        tip.setBackgroundResource(R.drawable.number_tip_bg);
        tip.setGravity(Gravity.CENTER);
        tipPopup =new PopupWindow(tip, tipWidth, tipHeight);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                boolean bShow=false;
                try{
                    // Values from 10,000 up to, but not including, 1,000,000,000 get a label; for
                    // example, 250000 falls in the below-1,000,000 branch. Smaller or negative
                    // values, larger values, and text that fails to parse, such as an empty field,
                    // leave bShow false and dismiss the popup.
                    double val = Double.parseDouble(s.toString());
                    if(val <10000){

                    }else if(val<100000){
                        tip.setText("万");
                        bShow = true;
                    }else if(val<1000000){
                        tip.setText("十万");
                        bShow = true;
                    }else if(val<10000000){
                        tip.setText("百万");
                        bShow = true;
                    }else if(val<100000000){
                        tip.setText("千万");
                        bShow = true;
                    }else if(val<1000000000){
                        tip.setText("亿");
                        bShow = true;
                    }
                }catch (Exception e){}

                if(bShow) {
                    tipPopup.showAsDropDown(FundNumberEditText.this, getXoff(),tipYOffset);
                }else{
                    tipPopup.dismiss();
                }
            }
        });
    }

    private int getXoff(){
        int xoff;

        if(rightGravity){
            // Field width minus 51 dp puts the popup's left edge 51 dp in from the field's right
            // edge.
            xoff=getWidth()- DisplayFormatUtil.dpToPx(FundNumberEditText.this.getContext(), 51f);
        }else{
            xoff=-getResources().getDimensionPixelSize(R.dimen.dip_8);
        }

        return xoff;
    }

    public void refreshPopup(){
        // Only a showing popup is moved; a hidden one uses the current offsets the next time it is
        // shown.
        if(tipPopup.isShowing()) {
            tipPopup.update(FundNumberEditText.this, getXoff(), tipYOffset, tipWidth, tipHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed before detaching, so the popup does not stay on screen after its anchor leaves
        // the window.
        tipPopup.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    public void setRightGravity(boolean rightGravity){
        this.rightGravity=rightGravity;
        tipYOffset=-getResources().getDimensionPixelSize(this.rightGravity?R.dimen.dip_3:R.dimen.dip_5);
    }
}
