/*
 * Tip banner inflated from a layout with a text line, a right button and a close icon. The type
 * field picks the style: 1 puts the red info icon before the message and can hide the button,
 * while 2 shows plain text with the close icon and hides the button. Closing hides the whole view
 * and notifies the TipsManagerInterface, and clickJump opens an activity by class name after
 * notifyGoBack.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.FundNavigator;

public class FundTopTipsButtonView extends LinearLayout {

    /**
     * Read by setTipInfor; set it before calling it. Values other than 1 and 2 leave the text
     * unchanged.
     */
    public int type = 1;
    private TextView tipTextView;
    public TextView rightButton;
    public ImageView close;
    private TipsManagerInterface tipsManager;
    private Context context;

    public interface TipsManagerInterface {
        void onClose();
    }

    public FundTopTipsButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public FundTopTipsButtonView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * The final setTipInfor("") applies style 1, because the field initializer has already run:
     * empty text with the icon, and the right button left visible.
     */
    public void initView(Context context) {
        View v = View.inflate(context, R.layout.f_view_top_tips_button, this);
        tipTextView = (TextView) v.findViewById(R.id.tip_infor);
        rightButton = (TextView) v.findViewById(R.id.tv_common_cash);
        close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (tipsManager != null) {
                    tipsManager.onClose();
                }
            }
        });
        setTipInfor("");
    }

    public void setRightButton(String message) {
        rightButton.setText(message);
    }

    public String getRightButtonText() {
        return rightButton.getText().toString();
    }

    public void setTipsManangerInterface(TipsManagerInterface tipsManager) {
        this.tipsManager = tipsManager;
    }

    public void setTipInfor(String message, boolean showRightButton) {
        if (type == 1) {
            // Two leading spaces reserve the range 0..2 that the icon span covers.
            SpannableString ss = new SpannableString("  " + message);
            ss.setSpan(new AlignedImageSpan(context, R.drawable.ic_info_red, 2), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipTextView.setText(ss);
            // The button is only hidden here; a later call with true does not show it again.
            if (!showRightButton)
                rightButton.setVisibility(View.GONE);
        } else if (type == 2) {
            setTipInforWithClose(message);
        }
    }

    public void setTipInforWithClose(String message) {
        SpannableString ss = new SpannableString(message);
        tipTextView.setText(ss);
        close.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
    }

    public void setTipInfor(String message) {
        setTipInfor(message, true);
    }

    /**
     * jumpMsg is the class name of the activity to start, resolved within the context's package.
     */
    public void clickJump(Context context, String jumpMsg) {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent();
        intent.setClassName(context, jumpMsg);
        context.startActivity(intent);
    }


}
