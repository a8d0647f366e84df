/*
 * Header row for a result screen, holding left and right texts, a bank image, a bottom line and a
 * right icon. Callers fill each part through the getters. The right icon starts hidden, and
 * rightIconRes shows it with a given drawable.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class FundResultHeaderView extends LinearLayout {
    private TextView leftText;
    private TextView rightText;
    private ImageView bankImg;
    private View bottomLine;
    private ImageView rightIcon;

    public FundResultHeaderView(Context context) {
        this(context, null);
    }

    public FundResultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.f_item_result_header, this);
        leftText = findViewById(R.id.f_header_line_left);
        rightText = findViewById(R.id.f_header_line_right);
        bankImg = findViewById(R.id.f_header_line_bank);
        bottomLine = findViewById(R.id.f_header_bottom_line);
        rightIcon = findViewById(R.id.f_header_line_righticon);
        // GONE takes no space, so headers without an icon lay out as if it were absent.
        rightIcon.setVisibility(GONE);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getmBankImg() {
        return bankImg;
    }

    public View getmLine() {
        return bottomLine;
    }

    public ImageView getmRightIcon() {
        return rightIcon;
    }

    /**
     * Makes the icon visible and then sets its drawable; hiding it again goes through
     * getmRightIcon.
     */
    public void rightIconRes(int rightIconRes) {
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(rightIconRes);
    }
}
