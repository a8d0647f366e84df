/*
 * Shows one advertising banner on the search page and lets the user dismiss it. On creation it
 * requests the banner config. From a successful reply it takes the first item of the first module
 * and shows its image, unless the URL is empty or equals the last closed URL stored in default
 * SharedPreferences. Tapping the image opens the item's link through LinkRouter. Tapping close
 * stores the current item's URL and hides the view. The nested AutoHeightImageView sizes its
 * height to the image's aspect ratio.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchADBannerBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;

import retrofit2.Call;

public class FundSearchADBannerView extends LinearLayout implements View.OnClickListener {
    ImageView bannerView;
    View closeView;
    /**
     * Stays null until a successful reply. onClick checks it before use.
     */
    FundSearchADBannerBean.ModulesBean.ItemsBean bannerItem;

    public FundSearchADBannerView(Context context) {
        super(context);
        initViews();
    }

    public FundSearchADBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundSearchADBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {
        inflate(getContext(), R.layout.f_item_search_ad_banner, this);
        bannerView = (ImageView) findViewById(R.id.image);
        closeView = findViewById(R.id.close);
        bannerView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        loadBanner();
    }

    void loadBanner() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("ProductType", "SearchBanners");
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        params.put(BurstInterceptor.paramKeyName, "true");
        TradeParamUtil.fillAppParams(getContext(), params);
        String apiPath = ServerAddressManager.getInstance(getContext()).getProductExplainBaseUrl();
        Call<FundBaseConfigBean<FundSearchADBannerBean>> call = FundRetrofit.getService(FundMarketApi.class).fetchSearchBanners(apiPath, params);
        if (getContext() instanceof FundRequestManager)
            ((FundRequestManager) getContext()).addRequest(call, bannerCallback);
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it is set by the
     * time initViews calls loadBanner.
     */
    FundCallBack<FundBaseConfigBean<FundSearchADBannerBean>> bannerCallback = new FundCallBack<FundBaseConfigBean<FundSearchADBannerBean>>() {

        @Override
        public void onSuccess(FundBaseConfigBean<FundSearchADBannerBean> data) {
            // If any level of the reply is missing or empty, the visibility stays as it was.
            if (data != null && data.getDatas() != null && data.getDatas().getModules() != null && data.getDatas().getModules().size() > 0
                    && data.getDatas().getModules().get(0).getItems() != null && data.getDatas().getModules().get(0).getItems().size() > 0) {
                bannerItem = data.getDatas().getModules().get(0).getItems().get(0);
                // A null or empty URL, or the URL the user closed, hides the whole view.
                if (bannerItem.getUrl() != null && shouldShowBanner(bannerItem.getUrl())) {
                    CommonUtils.loadNewsImageDefault(bannerView, bannerItem.getUrl());
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            }
        }
    };

    // A banner stays hidden once the user has closed it
    boolean shouldShowBanner(String url) {
        // Only one closed URL is remembered. If the user closes banner A and later closes banner
        // B, B's URL overwrites A's, so A shows again if it is served.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String closedUrl = sp.getString("fund_hot_search_block_ad_banner", null);
        if (url.equals(closedUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == bannerView) {
            if (bannerItem != null) {
                LinkRouter.open(getContext(), bannerItem.getLink());
            }
        } else if (v == closeView) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (bannerItem != null) {
                // With no item loaded, nothing is stored and the view is only hidden. A banner
                // that arrives on a later creation can then still appear.
                sp.edit().putString("fund_hot_search_block_ad_banner", bannerItem.getUrl()).apply();
            }
            setVisibility(View.GONE);
        }
    }

    public static class AutoHeightImageView extends AppCompatImageView {
        public AutoHeightImageView(Context context) {
            super(context);
        }

        public AutoHeightImageView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public AutoHeightImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        // Height follows the measured width and the drawable's aspect ratio
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without a drawable, normal ImageView measuring applies.
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: a width of 1080 with a 750x300 drawable gives ceil(1080 * 300 / 750) =
                // 432. The height spec is not used.
                setMeasuredDimension(width, (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
