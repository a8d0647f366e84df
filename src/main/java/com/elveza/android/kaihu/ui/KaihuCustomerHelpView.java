/*
 * Centered text offering the account-opening customer phone number saved in KaihuSpStore, and
 * dialing it through KaihuUtils when tapped. The number is read once, in the constructor, so a
 * number saved later only appears on a view created afterwards.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.util.KaihuSpStore;
import com.elveza.android.kaihu.util.KaihuUtils;

/**
 * 开户页面底部的客服帮助：显示开户客服电话（开户首页保存的号码），点击拨打。
 */
public class KaihuCustomerHelpView extends TextView {

    public KaihuCustomerHelpView(final Context context) {
        super(context);
        final String phone = KaihuSpStore.getHomePhoneNum(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        // With no saved number the view is hidden and gets no click listener.
        if (TextUtils.isEmpty(phone)) {
            setVisibility(GONE);
            return;
        }
        // The string resource is a format that takes the phone number as its argument.
        setText(context.getString(R.string.kaihu_customer_help, phone));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KaihuUtils.dialPhone(context, phone);
            }
        });
    }
}
