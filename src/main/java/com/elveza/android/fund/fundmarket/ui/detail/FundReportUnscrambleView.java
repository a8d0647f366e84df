/*
 * Renders a JSON list of report entries as tappable rows inside an inflated container. setData
 * parses the string into a FundReadBean and may first clear old rows, depending on two flags. It
 * then inflates one row per item that has a non-empty title, styles a tag by read type and wires
 * each row to open its link after recording a back-stack entry. The hasAddedItem and refresh flags
 * persist across calls and are set by callers, so they decide whether a call replaces or appends
 * rows. After rows are added, the dividers of all children are recomputed.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundReadBean;
import com.elveza.android.fund.bean.FundReadItemBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundReportUnscrambleView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Becomes true once any row is added. While it is false, setData clears the container first,
     * so a batch replaces old rows; later batches append until a caller resets it.
     */
    private boolean hasAddedItem = false;
    /**
     * One-shot flag. The next call that parses successfully clears the container and resets this
     * to false.
     */
    private boolean refresh = false;
    private FundAddViewLayout container;

    public FundReportUnscrambleView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.f_view_report_unscramble, this);
        container = (FundAddViewLayout) findViewById(R.id.reportContainer);
        // Full width, with height following the stacked rows.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String reports) {
        // Empty input or a missing container returns early and leaves existing rows and visibility
        // untouched.
        if (DisplayFormatUtil.isEmpty(reports) || container == null) {
            return;
        }
        FundReadBean read = JsonUtil.fromJson(reports, FundReadBean.class);
        if (read == null) {
            return;
        }
        // Clearing happens before the items array is checked, so a refresh with a null or empty
        // array leaves an empty container without reaching setVisibility.
        if (refresh) {
            container.removeAllViews();
            refresh = false;
        }
        if (!hasAddedItem) {
            container.removeAllViews();
        }

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        final FundReadItemBean[] readArray = read.getItems();

        if (readArray == null || readArray.length <= 0) {
            return;
        }

        // The index is captured as position for the click log tag, so the third item logs
        // "pz.jdnr.2".
        for (int i = 0; i < readArray.length; i++) {
            final int position = i;

            final FundReadItemBean readItem = readArray[i];
            // Skipped items add no row and do not set hasAddedItem.
            if (readItem == null || readItem.getReadTitle() == null || "".equals(readItem.getReadTitle())) {
                continue;
            }

            View v = inflater.inflate(R.layout.f_layout_report_unscramble, container, false);
            TextView readTag = (TextView) v.findViewById(R.id.tv_report_tag);
            TextView readTitle = (TextView) v.findViewById(R.id.tv_report_title);
            TextView readTime = (TextView) v.findViewById(R.id.tv_report_time);
            TextView readContent = (TextView) v.findViewById(R.id.tv_report_content);
            View reportSpace = v.findViewById(R.id.report_space);
            View divider = v.findViewById(R.id.report_divider);
            reportSpace.setVisibility(View.GONE);
            // This uses the array index, so a skipped last item would leave a visible divider on
            // the previous row; the pass after the loop recomputes dividers per child.
            divider.setVisibility(i == readArray.length - 1 ? View.GONE : View.VISIBLE);

            // Any other read type keeps the tag text and styling from the row layout.
            if (readItem.getReadType() == 0) { //0 市场, 1 必读, 2 月报, 4 研报
                readTag.setText("市场");
                readTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_market));
                readTag.setTextColor(getResources().getColor(R.color.f_F45454));
            } else if (readItem.getReadType() == 1) {
                readTag.setText("必读");
                readTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_read));
                readTag.setTextColor(getResources().getColor(R.color.f_FF700E));
            } else if (readItem.getReadType() == 2) {
                readTag.setText("月报");
                readTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_unscramble));
                readTag.setTextColor(getResources().getColor(R.color.f_5682F6));
            } else if (readItem.getReadType() == 4) {
                readTag.setText("研报");
                readTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_fund_report));
                readTag.setTextColor(getResources().getColor(R.color.f_7056F6));
            }
            // A 20-character title shows its first 15 characters plus "...". A title of exactly 15
            // characters is shown whole.
            if (readItem.getReadTitle().length() > 15) {
                readTitle.setText(DisplayFormatUtil.safeSubstring(readItem.getReadTitle(), 0, 15) + "...");
            } else {
                readTitle.setText(readItem.getReadTitle());
            }
            readTime.setText(readItem.getUpdateTimeStr());
            readContent.setText(readItem.getReadDecription());
            // The description shows only when the array has one item, its text is non-empty and
            // nothing was added yet, as on a fresh single-item batch.
            readContent.setVisibility((hasAddedItem || TextUtils.isEmpty(readItem.getReadDecription()) || readArray.length > 1) ? View.GONE : View.VISIBLE);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps within the guard window are ignored.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (readItem.getLink() != null) {
                        // The back record is pushed before navigating.
                        setGoBack();
                        LinkRouter.openWithLog(context, readItem.getLink(), "pz.jdnr." + position, "19", JsonUtil.toJson(readItem.getLink()));
                    }
                }
            });
            // With preventRequestLayout set to true, adding does not trigger a layout pass, which
            // is why requestLayout is called explicitly after the loop.
            container.addViewInLayout(v, -1, params, true);
            hasAddedItem = true;
        }
        // only the last child hides its divider
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) != null && container.getChildAt(i).findViewById(R.id.report_divider) != null) {
                container.getChildAt(i).findViewById(R.id.report_divider).setVisibility(i == container.getChildCount() - 1 ? View.GONE : View.VISIBLE);
            }
        }
        container.requestLayout();
        container.invalidate();
        // This is reached even when every item was skipped, so the view can become visible with no
        // new rows.
        this.setVisibility(View.VISIBLE);

    }

    /**
     * Flags are left as they are, so if hasAddedItem is still true the next setData appends to the
     * emptied container instead of clearing.
     */
    public void clear() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
    }

    public void setHasAddedItem(boolean hasAddedItem) {
        this.hasAddedItem = hasAddedItem;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Records, under the key "back2", the class name of the context given to the constructor.
     */
    public void setGoBack() {
        Bundle mBundle = new Bundle();
        mBundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(mBundle);
    }
}
