/*
 * Shows a one-line summary of the user's recent fund footprints and opens the full footprints
 * screen when tapped. init inflates the layout, sizes the row and registers the view as its own
 * click listener. setData reads the empty-state text from JSON and then always calls refresh,
 * which pulls the list from the shared FootprintManager. setFootprint either joins up to five fund
 * names or falls back to the empty text, and clear wipes and saves the stored footprints before
 * showing that text.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部足迹:用户最近的历史浏览.
 */
public class FundHomeFootprintView extends RelativeLayout implements View.OnClickListener {
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;
    /**
     * Upper bound on names joined into the summary line; longer lists are cut, not scrolled.
     */
    private static final int MAX_COUNT = 5;
    private TextView contentView;
    private TextView tagView;
    private FootprintManager fundManager;
    /**
     * Set only by setData; until then, or when the first setData call gets malformed JSON, it
     * stays null.
     */
    private String emptyText;

    @IntDef({TOP, CENTER, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FootprintMarker {
    }

    public FundHomeFootprintView(Context context) {
        super(context);
        init(context);
    }

    public FundHomeFootprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.f_view_home_footprints, this);
        contentView = (TextView) findViewById(R.id.f_view_home_footprints);
        tagView = (TextView) findViewById(R.id.f_view_home_footprint_tag);
        // Must follow the findViewById calls, since setTipColor styles tagView.
        setTipColor();
        fundManager = FootprintManager.getInstance(context);
        setBackgroundResource(R.drawable.bg_cell_bottom);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
        setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip_44));
        setLayoutParams(params);
        setOnClickListener(this);
    }

    /**
     * 设置Tag的背景色
     */
    public void setTipColor() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dip_2));
        // Alpha 25 out of 255 gives a grey fill about 10% opaque behind the tag.
        gradientDrawable.setColor(Color.argb(25, 109, 109, 109));
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tagView.setBackground(gradientDrawable);
        } else {
            tagView.setBackgroundDrawable(gradientDrawable);
        }
    }

    public void refresh() {
        setFootprint(fundManager.getFootprints());
    }

    /**
     * Picks the background matching the row's place in a grouped list; a value outside the three
     * constants leaves the current background unchanged.
     */
    public void setPosition(@FootprintMarker int position) {
        switch (position) {
            case TOP:
                setBackgroundResource(R.drawable.bg_cell_top);
                break;
            case CENTER:
                setBackgroundResource(R.drawable.bg_cell);
                break;
            case BOTTOM:
                setBackgroundResource(R.drawable.bg_cell_bottom);
                break;
        }
    }

    public void clear() {
        // Clears and saves the stored list, then passes null, which shows the empty text.
        fundManager.clearFootprints().saveFootprints();
        setFootprint(null);
    }

    public void setData(String content) {
        try {
            JSONObject object = new JSONObject(content);
            // optString returns the default when Description is absent; a malformed string throws,
            // leaves emptyText as it was, and the finally block still refreshes the line.
            emptyText = object.optString("Description", "为您记录最近浏览过的基金");
        } catch (JSONException e) {
        } finally {
            refresh();
        }

    }

    /**
     * <p>设置底部足迹</p>
     */
    public void setFootprint(ArrayList<Fund> funds) {
        if (funds == null) {
            showEmptyText();
            return;
        }
        // Example: seven funds give count 5, so only the first five names are shown; an empty list
        // gives 0 and the empty text.
        int count = Math.min(MAX_COUNT, funds.size());
        if (count > 0) {
            showFootprints(funds, count);
        } else {
            showEmptyText();
        }
    }

    private void showFootprints(List<Fund> funds, int count) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int max = count;
        while (i < max) {
            sb.append(funds.get(i).getmFundName());
            // Two spaces go between names but not after the last, e.g. A, B, C become "A  B  C".
            if (i != max - 1) {
                sb.append("  ");
            }
            i++;
        }
        contentView.setText(sb.toString());
        contentView.setTextColor(getResources().getColor(R.color.f_c6));
    }

    private void showEmptyText() {
        contentView.setText(emptyText);
        contentView.setTextColor(getResources().getColor(R.color.grey_999999));
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        Context context = getContext();
        // Only contexts implementing GoBackListener are told before the footprints screen opens;
        // others are launched without that call.
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        Intent intent = new Intent(context, FundHomeFootprintsActivity.class);
        context.startActivity(intent);
        EventLogger.logClick(context, "jjsy.record.mine");
    }
}
