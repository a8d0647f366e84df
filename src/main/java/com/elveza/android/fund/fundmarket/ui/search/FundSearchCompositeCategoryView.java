/*
 * Shows composite search results. The search condition is a list of beans whose PORTFOLIOSID
 * values are sent in one request, and the reply is shown in the condition's order. getCall builds
 * the request from searchParam. getCallback makes a callback bound to the searchParam current at
 * that moment, so the parent's requestData must call both while the same condition is set.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchCompositeCategoryView extends FundSearchCategoryView<List<FundSearchCompositeBean> ,FundSearchCompositeBean> {


    public FundSearchCompositeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchCompositeBean>, String>> getCall() {
        // A missing or empty condition gives null, which the parent's requestData treats as
        // nothing to request.
        if(searchParam == null || searchParam.size() == 0){
            return null;
        }
        ArrayList<String> codes = new ArrayList<>();
        for(FundSearchCompositeBean bean : searchParam){
            codes.add(bean.getPORTFOLIOSID());
        }
        Hashtable<String, String> params = new Hashtable<>();
        // Each condition bean contributes its PORTFOLIOSID to the Codes value. The table then
        // passes through TradeUrlUtil.buildUrlWithCommonParams before the service call is built
        // from it.
        params.put("Codes", CommonUtils.joinWithComma(codes));
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchSearchComposite(UrlConfig.getFundMSearchUrl()+"FundSearch40_SubAccountMore", params);
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchCompositeBean>, String>> getCallback() {
        // Captured by reference. The check below compares identity, so even an equal list set
        // later by setSearchInfo makes this reply stale.
        final List<FundSearchCompositeBean> requestParam = searchParam;
        return new FundCallBack<BaseSearchBean<List<FundSearchCompositeBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchCompositeBean>, String> bean) {
                if (searchParam == null || requestParam != searchParam) {
                    return;
                }
                // A missing or empty reply leaves the view as it was, because setData is not
                // called.
                if (bean != null && bean.getDatas() != null && bean.getDatas().size() != 0) {
                    ArrayList<FundSearchCompositeBean> dataWithSearchOrder = new ArrayList<>();
                    // The response is reordered to follow searchParam. For example, search [B, A]
                    // with response [A, B] gives [B, A]. A response made for an earlier
                    // searchParam is ignored.
                    for(FundSearchCompositeBean searchByKeyword : searchParam){
                        String code = searchByKeyword.getPORTFOLIOSID();
                        // Condition entries without a code cannot be matched and are skipped.
                        // Codes absent from the reply are dropped, and when the reply repeats a
                        // code only its first entry is used.
                        if(code == null){
                            continue;
                        }
                        for (FundSearchCompositeBean searchByCode : bean.getDatas()) {
                            if (code.equals(searchByCode.getPORTFOLIOSID())) {
                                dataWithSearchOrder.add(searchByCode);
                                break;
                            }
                        }
                    }
                    FundSearchCompositeCategoryView.this.setData(dataWithSearchOrder);
                }
            }
        };
    }
}
