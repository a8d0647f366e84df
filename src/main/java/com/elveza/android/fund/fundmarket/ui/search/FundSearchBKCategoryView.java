/*
 * A search-result section for sectors. getCall and getCallback fill in hooks of
 * FundSearchCategoryView, which supplies searchParam (the matched sector tags) and searchTag.
 * getCall joins the tags' sector IDs with commas and requests their details. The callback reorders
 * the reply to the tags' order, copies each tag's name onto its detail and passes the list to
 * setData. BkItemViewHolder inflates and fills one sector row. The "more" action opens
 * FundSearchMoreCategoryActivity for sectors with the current keyword.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchMoreCategoryActivity;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailBKBean;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchBKCategoryView extends FundSearchCategoryView<List<FundSearchBKBean>, FundSearchDetailBKBean> implements View.OnClickListener {
    public FundSearchBKCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls goBackIfPossible on this view before the activity starts, then passes the keyword
        // and the BK search type as extras.
        this.setOnMoreClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.goBackIfPossible(FundSearchBKCategoryView.this);
                getContext().startActivity(new Intent(getContext(), FundSearchMoreCategoryActivity.class)
                        .putExtra("keyword", searchTag).putExtra("searchType", FundSearchMoreCategoryActivity.SearchType.BK));
            }
        });
    }


    @Override


    public Call<BaseSearchBean<List<FundSearchDetailBKBean>, String>> getCall() {
        // IDs keep searchParam's order. Hypothetical tags with IDs X and Y produce the Codes value
        // "X,Y".
        List<String> BkIds = new ArrayList<>();
        for (int i = 0; i < searchParam.size(); i++) {
            BkIds.add(searchParam.get(i).getBKID());
        }
        Hashtable params = new Hashtable();
        params.put("Codes", CommonUtils.joinWithComma(BkIds));
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        Call<BaseSearchBean<List<FundSearchDetailBKBean>, String>> call = FundRetrofit.getService(FundMarketApi.class).fetchSectorDetails(UrlConfig.getFundMSearchUrl() + "FundMSearch40All_BKMore", params);
        return call;
    }


    // Orders the detail list like the tag list and takes over the tag's sector name
    public List<FundSearchDetailBKBean> sortDetailList(List<FundSearchBKBean> tagList, List<FundSearchDetailBKBean> searchDetailList) {
        // Without tags the reply is returned in server order, and no names are copied onto it.
        if (tagList == null || tagList.size() == 0) {
            return searchDetailList;
        }
        // Example: tags [B1, B2] and reply [B2, B1, B3] give [B1, B2], each carrying its tag's
        // name. B3 matches no tag, so it is dropped and stays behind in the reply list.
        ArrayList<FundSearchDetailBKBean> sortedList = new ArrayList<>();
        for (FundSearchBKBean searchBKBean : tagList) {
            for (FundSearchDetailBKBean searchDetailBKBean : searchDetailList) {
                if (searchBKBean != null && searchBKBean.getBKID() != null && searchDetailBKBean != null &&
                        searchBKBean.getBKID().equals(searchDetailBKBean.getBKID())
                        ) {
                    searchDetailBKBean.setBKName(searchBKBean.getBkName());
                    sortedList.add(searchDetailBKBean);
                    // Each matched detail is removed so that a duplicate tag ID can match only a
                    // further detail with that ID. The break right after the removal ends the
                    // for-each before its iterator can fail on the changed list.
                    searchDetailList.remove(searchDetailBKBean);
                    break;
                }
            }
        }
        return sortedList;
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchDetailBKBean>, String>> getCallback() {
        return new FundCallBack<BaseSearchBean<List<FundSearchDetailBKBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchDetailBKBean>, String> data) {
                // A reply without data skips setData, so the section keeps whatever it showed
                // before.
                if (data != null && data.getDatas() != null) {
                    List<FundSearchDetailBKBean> detailList = sortDetailList(searchParam, data.getDatas());
                    setData(detailList);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One sector row. createView builds its views once, and updateViews refills them from data and
     * searchText.
     */
    public static class BkItemViewHolder extends BaseSearchItem<FundSearchDetailBKBean> {
        private TextView nameView;
        private TextView[] rateViews;
        private TextView[] typeViews;

        private TextView codeView;
        private TextView infoView;
        private TextView fundsView;

        public BkItemViewHolder() {
        }

        /**
         * Binds at construction, so the row has content as soon as createView is called.
         */
        public BkItemViewHolder(FundSearchDetailBKBean item, String searchText) {
            super();
            this.bindData(item, searchText);
        }

        @Override
        public void updateViews() {
            // Until createView has run there are no views to fill.
            if (itemView == null) return;
            if (data != null) {
                // When highlighting returns null, the plain sector name is shown instead.
                CharSequence title = DisplayFormatUtil.highlightDefault(data.getBKName(), searchText);
                nameView.setText(title == null ? data.getBKName() : title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sector's ID and name go into the query string of the plate detail
                        // page URL on UrlConfig.unitUrl.
                        String url = UrlConfig.unitUrl + "indexBagV3/#/plateDetail?BKId=" + data.getBKID() + "&BKName=" + data.getBKName();
                        FundNavigator.AdPageNavigator.openCommonUrl(itemView.getContext(), url);
                    }
                });
                Context context = itemView.getContext();

                // The three rate cells hold, in order, the average change, W and M, with labels
                // set to match below.
                DisplayFormatUtil.setChangeTextColor(context, rateViews[0], data.getAverageNewCHG(), 2);
                DisplayFormatUtil.setChangeTextColor(context, rateViews[1], data.getW(), 2);
                DisplayFormatUtil.setChangeTextColor(context, rateViews[2], data.getM(), 2);
                fundsView.setText(data.getFundsNum() + "只跟踪基金");
                typeViews[0].setText("日涨幅");
                typeViews[1].setText("近1周");
                typeViews[2].setText("近1月");
            }
        }


        @Override
        public View createView(Context context, ViewGroup parent) {
            // Only the first call inflates and looks up views. Later calls reuse itemView and just
            // refresh it.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.f_item_search_bk, parent, false);
                nameView = (TextView) itemView.findViewById(R.id.name);
                codeView = (TextView) itemView.findViewById(R.id.code);
                infoView = (TextView) itemView.findViewById(R.id.info);
                fundsView = (TextView) itemView.findViewById(R.id.funds);
                rateViews = new TextView[3];
                rateViews[0] = (TextView) itemView.findViewById(R.id.rate0);
                rateViews[1] = (TextView) itemView.findViewById(R.id.rate1);
                rateViews[2] = (TextView) itemView.findViewById(R.id.rate2);
                typeViews = new TextView[3];
                typeViews[0] = (TextView) itemView.findViewById(R.id.type0);
                typeViews[1] = (TextView) itemView.findViewById(R.id.type1);
                typeViews[2] = (TextView) itemView.findViewById(R.id.type2);
                // The Din typeface is applied once, to the three rate cells only.
                for (TextView rateView : rateViews) {
                    DisplayFormatUtil.applyDinTypeface(context, rateView);
                }
            }
            // Refreshes on every call, so a reused view shows the currently bound data.
            updateViews();
            return itemView;
        }
    }
}
