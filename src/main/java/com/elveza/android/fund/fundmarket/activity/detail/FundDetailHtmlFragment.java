/*
 * Web page fragment for fund detail content. It loads either the host intent's "url" extra or a
 * page built from the fund files base URL, the "page" extra and the fund code. It also wires the
 * title bar's second right button to the bottom menu. The host passes the fund and the menu in
 * through setters, and with neither a url extra nor a fund nothing is loaded.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.ui.detail.FundDetailBottomMenu;
import com.elveza.android.fund.hybrid.h5.FundBaseHtmlFragment;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

/**
 * 基金详情的h5页面
 */
public class FundDetailHtmlFragment extends FundBaseHtmlFragment {
    private FundDetailBottomMenu bottomMenu;
    private FundDetail fundDetail;

    public void setFundDetail(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
    }

    @Override
    protected void startTitleBarProgress() {
        String url = getHostIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // An explicit url takes priority over the page, filter and index extras, which are
            // then ignored.
            webView.loadUrl(url);
        } else if (fundDetail != null) {
            String page = getHostIntent().getStringExtra("page");
            if (TextUtils.isEmpty(page)) {
                // Without a page name no URL can be built, so the title bar hook below is skipped
                // too.
                return;
            }
            // For example, page "buyinfo.html" with code "000001", filter 2 and no index gives
            // base + "buyinfo.html?id=000001&filter=2". Negative or absent filter and index values
            // are left out.
            String urlTemp = UrlConfig.getFundFilesUrl() + page + "?id=" + fundDetail.getFundCode();
            int filter = getHostIntent().getIntExtra("filter", -1);
            if (filter >= 0) urlTemp += "&filter=" + filter;//筛选
            int index = getHostIntent().getIntExtra("index", -1);
            if (index >= 0) urlTemp += "&index=" + index;
            webView.loadUrl(urlTemp);
        }
        onTitleBarAttached(titleBar);
    }

    @Override
    protected void initTitleBar() {
        titleBar = (GTitleBar) contentView.findViewById(R.id.titlebar_ad);
        pageType = 11;
        TitleBarHelper.setup(getActivity(), titleBar, pageType, title);
    }

    @Override
    public void onTitleBarAttached(GTitleBar titleBar) {
        if (titleBar != null) {
            titleBar.getRightSecondButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getActivity(), "pz.nav.more");
                    // The click is logged even when no menu was set; in that case nothing opens.
                    if (bottomMenu != null)
                        bottomMenu.showBottomDialog(false);
                }
            });
        }
    }

    public void setBottomMenu(FundDetailBottomMenu bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // No URL is intercepted here; every link stays with the normal web view handling.
        return false;
    }

    @Override
    protected String getPageUrl() {
        return "pzy";
    }

}
