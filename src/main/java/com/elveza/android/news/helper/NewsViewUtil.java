/*
 * Small view helpers for news screens: null-or-empty list checks, a one-line banner toast kept
 * inside a RelativeLayout, and a market type test. The banner TextView is created on first use and
 * found by id afterwards, and its animation is stored in the view's tag so later calls reuse it.
 */
package com.elveza.android.news.helper;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsViewUtil {

    public static boolean isEmptyList(ArrayList list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    public static void showToast(RelativeLayout parent, String toast) {
        if (parent == null || parent.getContext() == null) {
            return;
        }
        TextView tvToast = (TextView)(parent.findViewById(R.id.news_base_toast));
        Animation animation;
        // The first call on a parent builds and adds the banner; later calls find it by its id.
        if (tvToast == null) {
            animation = AnimationUtils.loadAnimation(parent.getContext(),
                com.elveza.android.news.R.anim.news_translate_in_and_out);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(parent.getContext(), 30.0F));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // A -31dp top margin with a 30dp height puts the banner fully above the parent's top
            // edge in its resting layout.
            lp.topMargin = -DensityUtil.dpToPx(parent.getContext(), 31.0F);
            tvToast = new TextView(parent.getContext());
            tvToast.setId(R.id.news_base_toast);
            tvToast.setLayoutParams(lp);
            tvToast.setGravity(Gravity.CENTER);
            tvToast.setBackgroundColor(Color.parseColor("#c3d8e8"));
            tvToast.setTextColor(Color.parseColor("#3468a2"));
            // The tag holds the loaded animation; the else branch casts it back, so this view's
            // tag must stay an Animation.
            tvToast.setTag(animation);
            parent.addView(tvToast);
        } else {
            animation = (Animation)tvToast.getTag();
        }
        tvToast.setText(toast);
        // Clearing first lets a new toast restart the animation when an earlier one is still
        // running.
        tvToast.clearAnimation();
        tvToast.startAnimation(animation);
    }

    public static boolean isSpecialMarketType(String marketType) {
        // True only for market types "3" and "4"; null gives false.
        return "3".equals(marketType) || "4".equals(marketType);
    }
}
