/*
 * Shows a customer service line in two colours and dials the number when tapped. The number comes
 * from the trade_service_tel string resource unless it is passed to the three-argument
 * constructor.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.PhoneUtil;

public class KefuTextView extends TextView {
    public KefuTextView(Context context) {
        super(context);
        String phone = context.getResources().getString(R.string.trade_service_tel);
        setupText(context, phone);
    }

    public KefuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String phone = context.getResources().getString(R.string.trade_service_tel);
        setupText(context, phone);
    }

    public KefuTextView(Context context, final String phone) {
        super(context);
        setupText(getContext(), phone);
    }

    private void setupText(final Context context, final String phone) {
        // The span boundary at 4 fits the four-character prefix: indices 0 to 3 are dark gray, and
        // everything from index 4 on, the space and the number, is blue.
        String tel = "客服热线 " + phone;
        SpannableStringBuilder style = new SpannableStringBuilder(tel);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.trade_dark_gray)), 0, 4,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.trade_blue)), 4, tel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(style);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dials the same number that is shown, captured when the text was set up.
                PhoneUtil.dial(context, phone);
            }
        });
    }

}
