/*
 * Category list for the "板块" type: it supplies the base category fragment with its search request,
 * a detail request for the codes of one result page, and a view holder with binding logic. Search
 * results carry BKIDs; the details fetched for them are matched back to each result by BKID when a
 * row is bound. Both requests put their parameters in a Hashtable, run the shared common-parameter
 * helper on it and pick the endpoint by appending a name to the search base URL.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.text.TextUtils;

import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailBKBean;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchBKCategoryView;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchMoreBKCategoryFragment extends FundBaseSearchMoreCategoryFragment{
    @Override
    public void bindItems(BaseSearchItem itemView, Object data, ArrayList list) {
        // The raw list holds the detail beans returned by requestDetails; this cast relies on the
        // base class passing matching types.
        bindBkItem((FundSearchBKCategoryView.BkItemViewHolder) itemView, (FundSearchBKBean) data, list);
    }

    @Override
    public BaseSearchItem createItem() {
        return createBkItem();
    }

    public FundSearchBKCategoryView.BkItemViewHolder createBkItem() {
        return new FundSearchBKCategoryView.BkItemViewHolder();
    }

    /**
     * Binds the row from every detail whose BKID equals the search bean's; there is no break, so
     * with several matches the last bind wins.
     */
    public void bindBkItem(final FundSearchBKCategoryView.BkItemViewHolder itemView, FundSearchBKBean data, ArrayList<FundSearchDetailBKBean> detailBeans) {

        for (FundSearchDetailBKBean item : detailBeans) {
            if (item != null && item.getBKID() != null && data != null && item.getBKID().equals(data.getBKID())) {
                // A detail with a blank name takes the name from the search bean before being
                // bound.
                if (TextUtils.isEmpty(item.getBKName())) {
                    item.setBKName(data.getBkName());
                }
                // keyword is a field of the base class, used by the holder for the current search
                // term.
                itemView.bindData(item, keyword);
                itemView.updateViews();
            }
        }
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchBKBean>, String>> requestSearch(String keyword, int pageIndex) {
        Hashtable<String, String> params = new Hashtable<String, String>();

        // Page size is fixed at 20 here, regardless of the page number asked for.
        params.put("KEY", keyword);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "20");
        // The user's uid is sent as passportid; this line needs FundUserManager to return a user.
        params.put("passportid", FundUserManager.getInstance().getUser().getUid());

        // The common-parameter helper runs on the same table before it is passed to the call.
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchSectorSearch(UrlConfig.getFundMSearchUrl() + "FundMSearch40BK", params);
    }

    @Override
    public Call requestDetails(List items) {
        ArrayList<String> codes = new ArrayList<String>();
        // Collects one BKID per search result, in list order, so two results give their two IDs
        // joined by a comma.
        for (int i = 0; i < items.size(); i++) {
            codes.add(((FundSearchBKBean) items.get(i)).getBKID());
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Codes", CommonUtils.joinWithComma(codes));

        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchSectorDetails(UrlConfig.getFundMSearchUrl() + "FundMSearch40All_BKMore", params);
    }

    @Override
    public String getTypeText() {
        // Label for this category, returned to the base fragment.
        return "板块";
    }

}
