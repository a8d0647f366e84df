/*
 * Builds a white banner in code: a vertical text column with a 16 sp dark title over a 13 sp grey
 * subtitle fills the view, and a 20 sp close mark sits at its top right. show binds a bean and
 * makes the banner visible. A tap anywhere on the banner outside the close mark opens the bean's
 * link through LinkRouter, and a tap on the close mark calls dismiss. dismiss hides the banner and
 * records the bean's code and the current time in shared preferences. The bean field is the only
 * state these paths share, so a tap does nothing useful until show has run.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.ui.bean.FundHomeOperateBean;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.json.JSONObject;

/**
 * The operation banner at the bottom of the fund home (HomeOperateManager places it): the item's
 * title and subtitle open its link; the close mark hides the banner and saves the item's code and
 * the time under "f_key_home_opterate_module_dismis", which HomeOperateManager reads before it shows
 * the banner again.
 */
public class FundHomeOperateView extends RelativeLayout {
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView closeView;
    private FundHomeOperateBean bean;

    public FundHomeOperateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        texts.addView(titleView);
        texts.addView(subTitleView);
        // The text column is added first and fills the whole banner. The close mark is added after
        // it, so it draws on top and its own listener takes taps on it.
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        addView(closeView, closeParams);
        // The bean is read when the tap happens, so the link followed is the one from the latest
        // show. With no bean, or a bean with no link, the tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getLink() != null) {
                    LinkRouter.open(getContext(), bean.getLink());
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Expects a non-null bean, since its getters are called directly. Each call replaces the bean
     * that the click listeners and dismiss use.
     */
    public void show(FundHomeOperateBean bean) {
        this.bean = bean;
        titleView.setText(bean.getTitle());
        subTitleView.setText(bean.getSubTitle());
        setVisibility(VISIBLE);
    }

    /**
     * The banner is hidden even when no bean was ever shown. Only the save step needs a bean.
     */
    private void dismiss() {
        setVisibility(GONE);
        if (bean == null) {
            return;
        }
        // Stores a JSON object with "dismisCode" and "dismisTime". The time is saved as a string
        // of epoch milliseconds, not as a number.
        try {
            JSONObject json = new JSONObject();
            json.put("dismisCode", bean.getCode());
            json.put("dismisTime", String.valueOf(System.currentTimeMillis()));
            // apply writes in the background. Each dismissal overwrites the earlier record under
            // the same key.
            SharedPrefsHelper.getPreferences(getContext()).edit()
                    .putString("f_key_home_opterate_module_dismis", json.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
