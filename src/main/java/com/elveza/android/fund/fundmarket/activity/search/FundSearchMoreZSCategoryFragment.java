/*
 * Category list for the "指数" type: it gives the base category fragment its search request, a
 * detail request for the index codes of one result page, and a view holder with binding logic.
 * When binding, the first detail with the same index code fills the holder, and the search bean
 * itself is always set on the holder. Parameters go into a Hashtable, pass through the shared
 * common-parameter helper, and the endpoint name is appended to the search base URL.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailZSBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchZSCategoryView;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchMoreZSCategoryFragment extends FundBaseSearchMoreCategoryFragment{

    @Override
    public void bindItems(BaseSearchItem itemView, Object data, ArrayList list) {
        // The raw list holds the details from requestDetails; the casts assume the base class
        // passes these types.
        bindZsItem((FundSearchZSCategoryView.ZSIndexViewHolder) itemView, (FundSearchZSBean) data, list);
    }

    @Override
    public BaseSearchItem createItem() {
        return createZsItem();
    }

    public FundSearchZSCategoryView.ZSIndexViewHolder createZsItem(){
        // Debug log under the base class's tag.
        FundLogger.debug("FundBaseSearchMoreCategoryFragment", "getItem()");
        return new FundSearchZSCategoryView.ZSIndexViewHolder();
    }

    public void bindZsItem(final FundSearchZSCategoryView.ZSIndexViewHolder itemView, FundSearchZSBean data, ArrayList<FundSearchDetailZSBean> detailBeans) {
        FundLogger.debug("FundBaseSearchMoreCategoryFragment", "setView()");

        // Stops at the first detail with a matching index code; when none match, the holder is not
        // given any detail.
        for (FundSearchDetailZSBean item : detailBeans){
            if (item.getINDEXCODE() !=null && item.getINDEXCODE().equals(data.getIndexCode())){
                itemView.bindData(item, keyword);
                break;
            }
        }
        // Set in every case, matched or not, before the holder redraws.
        itemView.setIndexBean(data);
        itemView.updateViews();
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchZSBean>, String>> requestSearch(String keyword, int pageIndex) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("KEY", keyword);
        params.put("pageIndex", pageIndex + "");
        // Page size is fixed at 20 whatever page is requested.
        params.put("pageSize", "20");
        // passportid is the current user's uid, so a user object must exist.
        params.put("passportid", FundUserManager.getInstance().getUser().getUid());

        // The common-parameter helper works on the same table before it is sent.
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchIndexSearch(UrlConfig.getFundMSearchUrl() + "FundMSearch40ZS", params);
    }

    @Override
    public Call requestDetails(List items) {
        ArrayList<String> codes = new ArrayList<String>();
        // One index code per search result, in order, joined with commas into Codes.
        for (FundSearchZSBean info : (List<FundSearchZSBean>) items) {
            codes.add(info.getIndexCode());
        }

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Codes", CommonUtils.joinWithComma(codes));

        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchIndexDetails(UrlConfig.getFundMSearchUrl() + "FundMSearch40All_ZSMore", params);
    }

    @Override
    public String getTypeText() {
        // Label for this category, returned to the base fragment.
        return "指数";
    }

}
