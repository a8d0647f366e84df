/*
 * Shows a money fund's end-of-period table of remaining-maturity buckets inside the holdings
 * module. The constructor inflates a fixed layout into this view, and initViews finds the title,
 * the content area and the two total fields. setData is the only data entry point. It clears the
 * content area, tells the registered load listener that data arrived, adds a header and five
 * bucket rows, then fills the two totals. setDetail only stores the fund detail, which onClick
 * reads for the fund code it logs.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetailHoldDBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundMMDistributeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundDetailMoneyHoldInfo extends LinearLayout implements View.OnClickListener, FundDetailContract {

    private View rootView;
    private TextView titleView;
    private TextView detailView;

    private TextView assetPctView;
    private TextView depositPctView;
    private LinearLayout contentLayout;

    private Context context;

    private FundDetail detail;
    private FundDetailHoldDBean holdDBean;
    /**
     * Set by the parent holdings module; it is called with true on each non-null setData, and the
     * parent uses that to switch its empty view.
     */
    private FundDetailHoldModuleView.LoadDataChangeListener loadListener;

    public void setLoadDataChangeListener(FundDetailHoldModuleView.LoadDataChangeListener loadListener) {
        this.loadListener = loadListener;
    }

    public FundDetailMoneyHoldInfo(Context context) {
        this(context, null);
    }

    public FundDetailMoneyHoldInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the lookups in initViews search this view.
        rootView = inflate(context, R.layout.f_view_fund_detail_money_info, this);
        initViews();
        setVisibility(VISIBLE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.f_item_money_cell_title);
        detailView = (TextView) rootView.findViewById(R.id.f_item_money_cell_detail);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.f_money_content);

        titleView.setText("期末投资组合平均剩余期限分布");
        detailView.setVisibility(GONE);

        assetPctView = (TextView) rootView.findViewById(R.id.f_total_bili);
        depositPctView = (TextView) rootView.findViewById(R.id.f_total_fuzhai);

        // setCompoundDrawables uses bounds already set on the drawable, so the bounds are set to
        // its minimum size first; with empty bounds the indicator would draw nothing.
        Drawable detailDrawable = getResources().getDrawable(R.drawable.f_stock_indicator_color);
        detailDrawable.setBounds(0, 0, detailDrawable.getMinimumWidth(), detailDrawable.getMinimumHeight());
        titleView.setCompoundDrawables(detailDrawable, null, null, null);
        titleView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Called by the parent after a successful money-management response; each call rebuilds the
     * whole table.
     */
    public void setData(FundMMDistributeBean distributeBean) {
        // A null bean returns before the listener call, so the parent's empty view is left
        // unchanged.
        if (distributeBean == null || contentLayout == null) {
            return;
        }
        // Clearing first stops repeated calls from stacking a second header and a second set of
        // rows.
        contentLayout.removeAllViews();

        if (loadListener != null) {
            loadListener.onLoadDataChanged(true);
        }

        // The header is attached before the rows so that it stays at the top.
        addHeader(contentLayout);

        // Each row passes a bucket label and the same sub-label, then bili with its hint and
        // fuzhai with its hint. The bucket labels run from 30天以内 up to 180天(含)-397天, and every
        // value goes through the -- fallback in addItem.
        addItem(contentLayout, "30天以内", "其中: 剩余存续期超过397的浮动利率债", distributeBean.getAPCTNC30(), distributeBean.getR397FIBA30(), distributeBean.getBPCTNV33(), distributeBean.getR397FIBD30());
        addItem(contentLayout, "30天(含)-60天", "其中: 剩余存续期超过397的浮动利率债", distributeBean.getT60APCTNV30(), distributeBean.getT60R397FIBA30(), distributeBean.getT60DPCTNV30(), distributeBean.getT60R397FIBD30());
        addItem(contentLayout, "60天(含)-90天", "其中: 剩余存续期超过397的浮动利率债", distributeBean.getT90APCTNV60(), distributeBean.getT90R397FIBA60(), distributeBean.getT90DPCTNV60(), distributeBean.getT90R397FIBD60());
        addItem(contentLayout, "90天(含)-180天", "其中: 剩余存续期超过397的浮动利率债", distributeBean.getT180APCTNV90(), distributeBean.getT180R397FIBA90(), distributeBean.getT180DPCTNV90(), distributeBean.getT180R397FIBD90());
        addItem(contentLayout, "180天(含)-397天", "其中: 剩余存续期超过397的浮动利率债", distributeBean.getT397APCTNV180(), distributeBean.getT1397R397FIBA180(), distributeBean.getT397DPCTNV180(), distributeBean.getT1397R397FIBD180());
        // Each total shows -- when DisplayFormatUtil.isEmptyValue reports it empty, and otherwise
        // the value with % appended; for example, 85.3 becomes 85.3%.
        assetPctView.setText(DisplayFormatUtil.isEmptyValue(distributeBean.getASSETPCTNV()) ? "--" : distributeBean.getASSETPCTNV() + "%");
        depositPctView.setText(DisplayFormatUtil.isEmptyValue(distributeBean.getDEPOSITPCTNV()) ? "--" : distributeBean.getDEPOSITPCTNV() + "%");
    }

    private void addHeader(LinearLayout contentLayout) {
        if (contentLayout == null) {
            return;
        }

        // Passing contentLayout as root attaches the header at once, keeping the header layout's
        // own params.
        LayoutInflater.from(context).inflate(R.layout.f_item_detail_money_header, contentLayout);

    }

    private void addItem(LinearLayout contentLayout, String name, String nameHint, String bili, String biliHint, String fuzhai, String fuzhaiHint) {
        if (contentLayout == null) {
            return;
        }

        // Inflated with a null root, so the XML root's layout params are not applied; the row gets
        // explicit full-width, 90dp-high params below.
        View itemView = LayoutInflater.from(context).inflate(R.layout.f_item_detail_money_item, null);
        TextView nameTxt = (TextView) itemView.findViewById(R.id.money_day_name);
        TextView biliTxt = (TextView) itemView.findViewById(R.id.money_day_bili);
        TextView fuzhaiTxt = (TextView) itemView.findViewById(R.id.money_day_fuzhai);

        TextView nameHintTxt = (TextView) itemView.findViewById(R.id.money_day_name_tag);
        TextView biliHintTxt = (TextView) itemView.findViewById(R.id.money_day_bili_tag);
        TextView fuzhaiHintTxt = (TextView) itemView.findViewById(R.id.money_day_fuzhai_tag);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 90));
        itemView.setLayoutParams(params);
        contentLayout.addView(itemView);

        nameTxt.setText(DisplayFormatUtil.isEmptyValue(name) ? "--" : name);
        nameHintTxt.setText(DisplayFormatUtil.isEmptyValue(nameHint) ? "--" : nameHint);
        // Only the bili and fuzhai values get % appended; names and hints are shown as they are,
        // and any empty field becomes --.
        biliTxt.setText(DisplayFormatUtil.isEmptyValue(bili) ? "--" : bili + "%");
        biliHintTxt.setText(DisplayFormatUtil.isEmptyValue(biliHint) ? "--" : biliHint);
        fuzhaiTxt.setText(DisplayFormatUtil.isEmptyValue(fuzhai) ? "--" : fuzhai + "%");
        fuzhaiHintTxt.setText(DisplayFormatUtil.isEmptyValue(fuzhaiHint) ? "--" : fuzhaiHint);
    }

    @Override
    public void onClick(View v) {
        // Nothing is logged without a detail, and rapid repeated clicks are dropped.
        if (detail == null || context == null || CommonUtils.isRapidClick()) {
            return;
        }

        // Records a named analytics event with the fixed value 5 and the fund code.
        EventLogger.logNamedEvent(getContext(), "pz.top.index", "5", detail.getFundCode());
    }

    @Override
    public void onResume() {
        System.out.println("****FundDetailScaleinfo onResume");
    }

    @Override
    public void onPause() {
        System.out.println("****FundDetailScaleinfo onPause");
    }

    @Override
    public void onRefresh() {
        System.out.println("****FundDetailScaleinfo onRefresh");
    }

    @Override
    public void reset() {
        System.out.println("****FundDetailScaleinfo reset");
    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void setDetail(FundDetail detail) {
        // A null detail is ignored, keeping the previous one.
        if (detail == null) {
            return;
        }
        this.detail = detail;
    }
}
