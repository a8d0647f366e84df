package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;

public class MessageIconView extends TextView {

    private Context context;

    public MessageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Starts as a 15dp square until a count is set.
        setBackgroundResource(R.drawable.message_icon);
        setWidth(DensityUtil.dpToPx(context, 15));
        setHeight(DensityUtil.dpToPx(context, 15));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(context.getResources().getColor(R.color.trade_white));
        setGravity(Gravity.CENTER);
    }

    /**
     * A count of 0 or less hides the badge, and above 99 it shows "99+". Width follows text
     * length: 1 char gives 14×14dp, 2 chars 19×14dp, and "99+" 22×14dp.
     */
    public void setMessageCount(int count) {
        String showMessageCount = count + "";
        if(count <= 0) {
            setVisibility(GONE);
        } else {
            if(count > 99) {
                showMessageCount = "99+";
            }
            setVisibility(VISIBLE);
            setText(showMessageCount);
            if(showMessageCount.length() == 1) {
                setWidth(DensityUtil.dpToPx(context, 14));
                setHeight(DensityUtil.dpToPx(context, 14));
            } else if(showMessageCount.length() == 2) {
                setWidth(DensityUtil.dpToPx(context, 19));
                setHeight(DensityUtil.dpToPx(context, 14));
            } else {
                setWidth(DensityUtil.dpToPx(context, 22));
                setHeight(DensityUtil.dpToPx(context, 14));
            }
        }

    }
}
