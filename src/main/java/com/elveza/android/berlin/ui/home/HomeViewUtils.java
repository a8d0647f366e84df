/*
 * Static helpers for home modules. They build a module's header and set up a RecyclerView from a
 * ModuleLayoutProvider. They also format text: percent values with two font sizes, change values
 * coloured by sign, and large counts shortened with "万".
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.module.ModuleLayoutProvider;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.UrlLauncher;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.HomeModuleData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeViewUtils {
    public static void addModuleHeader(@NonNull ViewGroup container, @Nullable final HomeModuleData module) {
        if (module == null) {
            return;
        }
        final Context context = container.getContext();
        // Inflated with no parent, so the header's children can be moved into the container below.
        final ViewGroup header = (ViewGroup) View.inflate(context, R.layout.view_home_module_header, null);
        ImageView moreArrow = (ImageView) header.findViewById(R.id.category_more_top_arrow);
        TextView title = (TextView) header.findViewById(R.id.category_name);
        final TextView more = (TextView) header.findViewById(R.id.category_more_top);
        final TextView brief = (TextView) header.findViewById(R.id.category_brief);

        title.setText(module.getName());
        // The "more" text and its arrow are shown or hidden together, and the subtitle is hidden
        // when empty.
        if (TextUtils.isEmpty(module.getMoretxt())) {
            ViewUtil.setVisibilityAll(View.GONE, more, moreArrow);
        } else {
            ViewUtil.setVisibilityAll(View.VISIBLE, more, moreArrow);
            more.setText(module.getMoretxt());
        }
        if (TextUtils.isEmpty(module.getSubtitle())) {
            ViewUtil.setVisibilityAll(View.GONE, brief);
        } else {
            ViewUtil.setVisibilityAll(View.VISIBLE, brief);
            brief.setText(module.getSubtitle());
        }

        // The title area gets a click listener only when a more URL exists; a tap opens it and
        // logs the label when there is one.
        if (!TextUtils.isEmpty(module.getMoreurl())) {
            header.findViewById(R.id.home_module_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlLauncher.handleUrl(context, module.getMoreurl());
                    if (!TextUtils.isEmpty(module.getLabel())) {
                        EMLogEvent.w(v, module.getLabel());
                    }
                }
            });
        }
        // 把前置header 到容器的最前面
        while (header.getChildCount() > 0) {
            View view = header.getChildAt(header.getChildCount() - 1);
            header.removeView(view);
            container.addView(view, 0);
        }
    }

    public static void setupRecyclerView(@NonNull RecyclerView recyclerView, @NonNull ModuleLayoutProvider delegate) {
        // Stops this RecyclerView from taking part in nested scrolling with its parents.
        recyclerView.setNestedScrollingEnabled(false);
        if (delegate.adapter() != null) {
            recyclerView.setAdapter(delegate.adapter());
        }

        if (delegate.layoutManager() != null) {
            recyclerView.setLayoutManager(delegate.layoutManager());
        }
        // Only non-null parts are applied. addItemDecoration adds rather than replaces, so setting
        // up the same view twice stacks two decorations.
        if (delegate.itemDecoration() != null) {
            recyclerView.addItemDecoration(delegate.itemDecoration());
        }

    }

    /**
     * Appends "%" only when none is present anywhere: "12.5" becomes "12.5%", and "12%" stays as
     * it is. null is returned as is.
     */
    public static String appendPercent(String src) {
        if (src != null && !src.contains("%")) {
            src = src + "%";
        }
        return src;
    }

    public static void setPercentText(TextView textView, String src, int digitalSize, int unitSize) {
        if (!TextUtils.isEmpty(src)) {
            src = appendPercent(src);
            SpannableString spannableString = new SpannableString(src);
            // The split is at the first "%". For "3.2%", end is 3, so characters 0 to 3 get the
            // digit size and 3 to 4 the unit size. Both sizes are dimension resource ids.
            int end = src.indexOf("%");
            spannableString.setSpan(
                    new AbsoluteSizeSpan(AppContext.getContext().getResources().getDimensionPixelSize(digitalSize)),
                    0,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableString.setSpan(
                    new AbsoluteSizeSpan(AppContext.getContext().getResources().getDimensionPixelSize(unitSize)),
                    end,
                    src.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            textView.setText(spannableString);
        } else {
            textView.setText("");
        }
    }

    /**
     * 设置给定数值颜色
     */
    public static void setChangeColor(TextView mTextView, String numericStringText) {
        if (TextUtils.isEmpty(numericStringText)) {
            return;
        }
        try {
            // Matches an optional leading minus, digits, and an optional point with more digits.
            // "-1.25%" gives -1.25 and color_18b03f, and "0.00" gives color_333. "+2" doesn't
            // match because a plus sign isn't allowed, so it also gets color_333.
            Pattern p = Pattern.compile("(^[-]?\\d+\\.?\\d*)");
            Matcher m = p.matcher(numericStringText);
            final Resources resources = mTextView.getContext().getResources();
            if (m.find()) {
                String strChange = m.group();
                float change = Float.parseFloat(strChange);
                if (change > 0) {
                    mTextView.setTextColor(resources.getColor(R.color.color_fc3438));
                } else if (change == 0) {
                    mTextView.setTextColor(resources.getColor(R.color.color_333));
                } else {
                    mTextView.setTextColor(resources.getColor(R.color.color_18b03f));
                }
            } else {
                mTextView.setTextColor(resources.getColor(R.color.color_333));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatCount(int num) {
        // From 10000 up, the number is divided by 10000 and rounded half-up to one decimal: 12345
        // gives "1.2万" and 15000 gives "1.5万". Smaller numbers, negatives included, are returned
        // as plain digits.
        if (num >= 10000) {
            return new BigDecimal(num / 10000f).setScale(
                    1,
                    RoundingMode.HALF_UP
            ).toString() + "万";
        } else {
            return num + "";
        }
    }
}
