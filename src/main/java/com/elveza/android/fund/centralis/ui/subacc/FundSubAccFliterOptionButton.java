/*
 * Text button acting as a checkable filter option. A click toggles its checked state and swaps its
 * text color and rounded background between two resources. It also logs a click when its option
 * holder has a tag and notifies the listener if one is set. setChecked with isUser false changes
 * only the appearance, which initView uses to start unchecked.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

@SuppressLint("AppCompatCustomView")
public class FundSubAccFliterOptionButton extends TextView implements View.OnClickListener,
        FundSubAccRankFilterLayout.CheckableOption {

    /**
     * onClick flips this and passes the result to setChecked, which assigns it again.
     */
    protected boolean checked = false;
    private OptionCheckListener listener;
    private FundSubAccRankFilterLayout.FilterOption optionHolder;

    public FundSubAccFliterOptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FundSubAccFliterOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundSubAccFliterOptionButton(Context context) {
        // Passes null attributes, the same as the two-argument constructor with no XML.
        super(context,null);
        initView(context);
    }

    protected void initView(Context context) {
        setChecked(false,false);
        setGravity(Gravity.CENTER);
    }

    /**
     * Appearance is refreshed on every call, even when the state does not change. The listener
     * fires only when isUser is true, and it fires even if the value equals the old one.
     */
    @Override
    public void setChecked(boolean checked,boolean isUser) {
        this.checked = checked;
        setTextColor( DisplayFormatUtil.getColorRes(checked?R.color.f_c1:R.color.f_c6));

        setBackgroundResource(checked? R.drawable.bg_button_red_round_corner:R.drawable.bg_button_grey_cccccc_round_corner);


        if (listener != null && isUser)
            listener.onCheckChanged(this, this.checked);

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public FundSubAccRankFilterLayout.FilterOption getOptionHolder() {
        return optionHolder;
    }

    /**
     * Returns the text as a String, narrowing TextView's CharSequence return type.
     */
    @Override
    public String getText(){
        return super.getText().toString();
    }

    /**
     * Logs before toggling, so the log is written whichever way the state goes. For example, a
     * click on an unchecked button sets checked to true, applies color f_c1, and sends true to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (getOptionHolder() != null && getOptionHolder().getTag() != null)
            EventLogger.logClick(getContext(), getOptionHolder().getTag());

        checked = !checked;
        setChecked(checked,true);


    }

    /**
     * Receives the button and its new state after a user click.
     */
    public static interface OptionCheckListener {
        void onCheckChanged(FundSubAccFliterOptionButton option, boolean checked);
    }
}
