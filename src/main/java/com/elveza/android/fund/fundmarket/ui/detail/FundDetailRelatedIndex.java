/*
 * Shows the index a fund tracks as a tappable row, and opens that index's quote page when the row
 * is tapped. The host passes fund data through setDetail, which decides whether the row is visible
 * and fills in the index name. updateRelatedIndexValue fills the quote value and change
 * separately, so the two calls can come in either order. onClick uses the stored fundDetail and a
 * global text config to build the page address. It falls back to a fixed quote page when no config
 * entry applies or reading the config throws.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundDetailRelatedIndex extends LinearLayout implements View.OnClickListener, FundDetailContract {

    private TextView tagView;

    private TextView indexNameView;

    private TextView increaseView;

    private TextView valueView;

    /**
     * Last fund passed to setDetail. It stays null until then, and onClick returns early while it
     * is null.
     */
    private FundDetail fundDetail;

    /**
     * Constructor context, used to read the global config and to open pages.
     */
    private Context context;

    public FundDetailRelatedIndex(Context context) {
        this(context, null);
    }

    public FundDetailRelatedIndex(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflates the row layout into this view itself, so the findViewById calls below find its
        // children directly.
        inflate(context, R.layout.f_view_fund_detail_related_index, this);
        setBackgroundResource(R.drawable.bg_cell_bottom);
        // Hidden until setDetail confirms the fund has a linked index.
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
        setPadding(padding, padding, padding, padding);

        tagView = (TextView) findViewById(R.id.f_related_tag);
        indexNameView = (TextView) findViewById(R.id.f_related_index_name);
        increaseView = (TextView) findViewById(R.id.tv_detail_index_increase);
        valueView = (TextView) findViewById(R.id.tv_detail_index_value);

        // The whole row is the click target, not just the name.
        setOnClickListener(this);

        this.context = context;
    }


    @Override
    public void onClick(View v) {
        // Skips taps that come before data arrives, rapid repeat taps, and funds without an index
        // code or name, because both values go into the page address.
        if (fundDetail == null || null == context || CommonUtils.isFastDoubleClick()
                || null == fundDetail.getINDEXCODE() || null == fundDetail.getINDEXNAME())
            return;

        EventLogger.logContextEvent(getContext(), "pz.top.index", "5", fundDetail.getFundCode());

        // Each config entry is an object with Code and ContentText; the entry whose Code is
        // FundDetailZsbLink holds an address template.
        JSONArray advArray = FundGlobalConfigManager.getInstance().getBasicsTextConfig(context);
        try {
            if (advArray != null && advArray.length() > 0) {
                String urlStr = "";
                // The loop does not break, so every matching entry with non-empty text opens a
                // page, and urlStr ends up holding the last one.
                for (int i = 0; i < advArray.length(); i++) {
                    JSONObject advObj = advArray.getJSONObject(i);
                    if ("FundDetailZsbLink".equals(advObj.optString("Code"))
                            && !DisplayFormatUtil.isEmpty(advObj.optString("ContentText"))) {

                        urlStr = advObj.optString("ContentText");
                        // Placeholders are replaced literally. For example, a template containing
                        // #IndexCode# for a fund with index code 000300 gets 000300 in its place.
                        // Neither value is URL-encoded here.
                        if (urlStr.contains("#IndexCode#")) {
                            urlStr = urlStr.replace("#IndexCode#", fundDetail.getINDEXCODE());
                        }
                        if (urlStr.contains("#IndexName#")) {
                            urlStr = urlStr.replace("#IndexName#", fundDetail.getINDEXNAME());
                        }

                        FundNavigator.AdPageNavigator.openCommonUrl(context, urlStr);
                    }
                }
                // urlStr stays empty only when no entry matched, so the fixed page opens only if
                // the config had nothing usable.
                if (DisplayFormatUtil.isEmpty(urlStr)) {
                    FundNavigator.AdPageNavigator.openCommonUrl(context,
                            "https://h5.fundapp.example/IndexBagV2/index.html#/quotation?indexType=ZS&HQCode=&SYL=RZDF&indexCode="
                                    + fundDetail.getINDEXCODE() + "&indexName=" + fundDetail.getINDEXNAME());
                }
            } else {
                // With no config at all, the fixed quote page opens with the index code and name
                // as query parameters.
                FundNavigator.AdPageNavigator.openCommonUrl(context,
                        "https://h5.fundapp.example/IndexBagV2/index.html#/quotation?indexType=ZS&HQCode=&SYL=RZDF&indexCode="
                                + fundDetail.getINDEXCODE() + "&indexName=" + fundDetail.getINDEXNAME());
            }

        } catch (Exception e) {
            // Any exception while reading the config entries still sends the user to the fixed
            // quote page.
            e.printStackTrace();
            FundNavigator.AdPageNavigator.openCommonUrl(context,
                    "https://h5.fundapp.example/IndexBagV2/index.html#/quotation?indexType=ZS&HQCode=&SYL=RZDF&indexCode="
                            + fundDetail.getINDEXCODE() + "&indexName=" + fundDetail.getINDEXNAME());
        }

    }

    @Override
    public void setDetail(FundDetail fundDetail) {
        // A null detail leaves the previous data and visibility unchanged.
        if (fundDetail == null)
            return;

        this.fundDetail = fundDetail;

        // Shown only when the fund has an index code and LINKZSB is exactly "1". Otherwise the row
        // is hidden, even if it was shown for an earlier fund.
        if (!DisplayFormatUtil.isEmpty(fundDetail.getINDEXCODE()) && "1".equals(fundDetail.getLINKZSB())) {
            setVisibility(VISIBLE);
            indexNameView.setText(fundDetail.getINDEXNAME());

        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Fills the two quote cells without depending on setDetail. Values that
     * DisplayFormatUtil.isEmpty treats as empty show "--".
     */
    public void updateRelatedIndexValue(String value, String increase) {
        if (DisplayFormatUtil.isEmpty(value)) {
            valueView.setText("--");
        } else {
            valueView.setText(value);
        }

        if (DisplayFormatUtil.isEmpty(increase)) {
            increaseView.setText("--");
        } else {
            increaseView.setText(increase);
        }
    }

    /**
     * The contract's lifecycle hooks have no work here, because all content arrives through
     * setDetail and updateRelatedIndexValue.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
