/*
 * Calendar-day section built on FundHomeBaseItemView. Its title and hint come from one day entry,
 * and its content rows come from a product list. setData(boolean) shows three placeholder rows
 * while loading. setData(item, bean) replaces them with one bound row per product, or with a
 * single message row when the day has none. refreshData rebinds the existing rows in place, and
 * the title methods read calendarItem, which only the two-argument setData assigns.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundFixedListBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalendarBean;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalenderExpansionBean;
import com.elveza.android.fund.centralis.util.FundListItemBinder;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FundFixedProductView extends FundHomeBaseItemView {

    private Context context;
    private FundFixedProductCalendarBean calendarBean;
    private FundFixedProductCalenderExpansionBean.DatasBean calendarItem;
    /**
     * One binder serves every row; the constructor gives it its track id.
     */
    private FundListItemBinder itemBuilder = new FundListItemBinder();
    /**
     * itemViews and items stay index-aligned: row i is bound from items.get(i), and refreshData
     * depends on that.
     */
    ArrayList<View> itemViews = new ArrayList<>();
    List<FundFixedListBean> items = new ArrayList<>();

    public FundFixedProductView(Context context) {
        super(context);
        this.context = context;
        itemBuilder.setTrackId("gs.gn.cprl.cpdetail");
    }

    /**
     * true builds three placeholder rows with literal texts and a sample tag; false hands an empty
     * list to setContentViews.
     */
    public void setData(boolean onLoding) {
        ArrayList<View> contentViewList = new ArrayList<>();
        if (onLoding) {

            for (int i = 0; i < 3; i++) {
                // Inflated with a null parent, so layout_ attributes on the XML root are not
                // applied.
                View v = LayoutInflater.from(context).inflate(R.layout.f_fixed_list_item, null);
                TextView tv = (TextView) v.findViewById(R.id.f_right_top);
                TextView tvRc = (TextView) v.findViewById(R.id.f_right_center);
                TextView tv1 = (TextView) v.findViewById(R.id.f_left_top);
                TextView tv2 = (TextView) v.findViewById(R.id.f_left_bottom);
                ImageView iv = (ImageView) v.findViewById(R.id.f_item_right_img);
                LinearLayout ll = (LinearLayout) v.findViewById(R.id.bottom_layout);
                View redPoint = v.findViewById(R.id.f_hot);

                tv.setText("f_right_top");
                tvRc.setText("f_right_center");
                tv1.setText("f_left_top");
                tv2.setText("f_left_bottom");
                iv.setVisibility(VISIBLE);
                ll.addView(createTagView("abcde", 0));
                redPoint.setVisibility(VISIBLE);
                contentViewList.add(v);
            }
        }
        this.setContentViews(contentViewList);

    }

    /**
     * Only position 0 gets no left margin, and every later tag is spaced 5dp from the one before.
     * For positions 0, 1 and 2: blue with no margin, orange with 5dp, blue with 5dp. Padding is
     * 4dp left and right and 2dp top and bottom.
     */
    private TextView createTagView(String str, int position) {
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // even positions are blue, odd ones orange
        if (position % 2 == 0) {
            tv.setTextColor(Color.parseColor("#52A2FF"));
        } else {
            tv.setTextColor(Color.parseColor("#FF7748"));
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dpMargin = DisplayFormatUtil.dpToPx(context, 5);
        layoutParams.gravity = Gravity.CENTER;
        if (position != 0) {
            layoutParams.setMargins(dpMargin, 0, 0, 0);
        }

        int tp = DisplayFormatUtil.dpToPx(context, 2);
        int lr = DisplayFormatUtil.dpToPx(context, 4);

        tv.setLayoutParams(layoutParams);
        tv.setPadding(lr, tp, lr, tp);
        tv.setGravity(Gravity.CENTER);
        DisplayFormatUtil.applyTextColorBackground(context, tv);
        return tv;

    }

    @Override
    protected String getTitleName() {
        // Needs the two-argument setData first. A trading day shows its date mark; any other day
        // shows the fixed holiday label.
        if (calendarItem.isISTRADE()) {
            return calendarItem.getDATEMARK();
        } else {
            return "节假日";
        }

    }

    @Override
    protected String getTitleHint() {
        return calendarItem.getDateMonthDay();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected boolean isFootMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    public void setData(FundFixedProductCalenderExpansionBean.DatasBean calendarItem,
                        FundFixedProductCalendarBean calendarBean) {
        // A fresh list each call, so views from an earlier call are dropped rather than reused.
        itemViews = new ArrayList<>();
        this.calendarBean = calendarBean;
        this.calendarItem = calendarItem;
        if (calendarBean != null && calendarBean.getDATAS() != null && calendarBean.getDATAS().size() > 0) {
            items = calendarBean.getDATAS();
            for (int i = 0; i < items.size(); i++) {
                // Each product row is bound with no existing view and given full width and a fixed
                // height of 105dp.
                itemViews.add(itemBuilder.bindView(context, null, null, items.get(i), true));
                itemViews.get(i).setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil
                                .dpToPx(context, 105)));
            }

        } else {
            // items is emptied so refreshData runs no iterations instead of treating the message
            // view as a product row.
            items = new ArrayList<>();
            // The empty-day message row is 70dp tall and centered.
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayFormatUtil.dpToPx(context, 70));
            TextView text = new TextView(context);
            text.setLayoutParams(lparam);
            text.setGravity(Gravity.CENTER);
            text.setText("当天暂无产品开售");
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.setTextColor(getResources().getColor(R.color.f_c8));
            itemViews.add(text);
        }

        this.setContentViews(itemViews);

    }

    /**
     * Passes the stored view instead of null, so rows are rebound in place; with no products the
     * loop runs zero times.
     */
    public void refreshData() {
        for (int i = 0; i < items.size(); i++) {
            itemBuilder.bindView(context, itemViews.get(i), null, items.get(i), true);
        }
    }
}
