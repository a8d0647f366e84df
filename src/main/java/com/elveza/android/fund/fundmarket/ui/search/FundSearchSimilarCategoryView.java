/*
 * Shows funds similar to the searched fund, requested by its type and code, plus a compare link.
 * The compare listener builds a list that starts with the searched fund in searchParam, followed
 * by the similar funds currently held by items. It then starts FundPorfolioCompareSelectActivity
 * with that list. SimilarFundItem renders each result, and its add button goes through
 * AddOrDelDialogHelper and updates the icon from what the handler leaves in the bundle. Tapping a
 * row opens fund details and records the fund in search history.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.ranking.compare.FundPorfolioCompareSelectActivity;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSimilarBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchSimilarCategoryView extends FundSearchCategoryView<Fund, FundSearchSimilarBean> {

    public FundSearchSimilarCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This category always shows the compare text, and it is set up once here.
        getFundCompareText().setVisibility(VISIBLE);
        OnClickListener compareListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the searched fund comes first, then each item whose data is a
                // FundSearchSimilarBean, in item order. For example, the searched fund plus three
                // results gives four entries.
                ArrayList<FundPorfolioBean> fundPorfolioBeen = new ArrayList<>();
                FundPorfolioBean bean = new FundPorfolioBean();
                bean.setSHORTNAME(searchParam.getmFundName());
                bean.setFCODE(searchParam.getmFundCode());
                fundPorfolioBeen.add(bean);
                // searchParam and items are read at click time, not when the listener is made, so
                // the list reflects the latest search.
                for (BaseSearchItem item : items) {
                    Object data = item.getData();
                    if (data instanceof FundSearchSimilarBean) {
                        FundSearchSimilarBean similarBean = (FundSearchSimilarBean) data;

                        FundPorfolioBean porfolioBean = new FundPorfolioBean();
                        porfolioBean.setSHORTNAME(similarBean.getSHORTNAME());
                        porfolioBean.setFCODE(similarBean.getFCODE());
                        fundPorfolioBeen.add(porfolioBean);
                    }
                }
                CommonUtils.goBackIfPossible(FundSearchSimilarCategoryView.this);
                Intent intent = new Intent(getContext(), FundPorfolioCompareSelectActivity.class);
                intent.putExtra("fundtype", "");
                // The ArrayList is passed through the Serializable overload of putExtra.
                intent.putExtra("fund_list", fundPorfolioBeen);
                intent.putExtra("select_first", true);
                getContext().startActivity(intent);
            }
        };
        getFundCompareText().setOnClickListener(compareListener);
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchSimilarBean>, String>> getCall() {
        Hashtable<String, String> params = new Hashtable<>();
        // Asks for the first page with a page size of three.
        params.put("FundType", searchParam.getmFundType(getContext()));
        params.put("Code", searchParam.getmFundCode());
        params.put("pageIndex", "1");
        params.put("pageSize", "3");
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchSimilarFunds(UrlConfig.getFundMSearchUrl() + "FundMSearch40_SimilarFunds", params);
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchSimilarBean>, String>> getCallback() {
        return new FundCallBack<BaseSearchBean<List<FundSearchSimilarBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchSimilarBean>, String> result) {
                // Unlike the history category, a null or empty data list is still passed to
                // setData. Only a null result is skipped.
                if (result != null) {
                    List<FundSearchSimilarBean> fundSearchSimilarBeans = result.getDatas();
                    setData(fundSearchSimilarBeans);
                }
            }
        };
    }

    /**
     * Row for one similar fund. It always holds a FundSearchSimilarBean, so updateViews shows the
     * return figure without a type check.
     */
    public static class SimilarFundItem extends BaseSearchItem<FundSearchSimilarBean> {
        private boolean added = false;
        private TextView nameView;
        private TextView codeView;
        private TextView sylView;
        private TextView sylTypeView;
        private TextView fundTypeView;
        private ImageView addButton;
        public SimilarFundItem(FundSearchSimilarBean data) {
            bindData(data, null);
        }

        @Override
        public void updateViews() {
            nameView.setText(data.getSHORTNAME());
            codeView.setText(data.getFCODE());
            DisplayFormatUtil.setPercentText(sylView, data.getSYL());
            sylTypeView.setText(data.getSYLName());
            fundTypeView.setText(data.getFTYPE());
            updateAddIcon();
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            // The view is inflated once and reused, and each call refreshes its contents from
            // data.
            if(itemView == null) {
                inflateView(parent);
            }
            updateViews();
            return itemView;
        }

        @Override
        public void onSelectionChanged(HashSet<String> selfCodes) {
            // Membership is checked by FCODE, and a null set means not added.
            added = selfCodes!=null && selfCodes.contains(data.getFCODE());
            updateAddIcon();
        }

        void updateAddIcon() {
            // Selection can arrive before inflation. The icon then follows on the next
            // updateViews.
            if(addButton == null) {
                return;
            }
            addButton.setImageResource(added ? R.drawable.self_fund_added : R.drawable.self_fund_add);
        }

        public View inflateView(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_similar_fund, parent, false);
            nameView = itemView.findViewById(R.id.textview_name);
            codeView = itemView.findViewById(R.id.textview_code);
            sylView = itemView.findViewById(R.id.textview_syl);
            sylTypeView = itemView.findViewById(R.id.textview_syl_type);
            addButton = itemView.findViewById(R.id.imageview_add);
            fundTypeView = itemView.findViewById(R.id.textview_fund_type);
            fundTypeView.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("HandlerLeak")
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The Fund carries the current added flag, so the helper receives the row's
                    // present state.
                    Fund fund = new Fund(data.getSHORTNAME(), data.getFCODE());
                    fund.setmIsAdd(added);
                    bundle.putSerializable("stock", fund);
                    bundle.putBoolean("isDialogShow", false);
                    new AddOrDelDialogHelper(v.getContext(), bundle, new AddFundHandler(v.getContext(), bundle){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // After the base handling, the Fund under "stock" in the shared bundle
                            // is re-read and its flag copied into added, so the icon follows the
                            // state stored there. A missing Fund leaves the icon unchanged.
                            Fund fund = (Fund) bundle.getSerializable("stock");
                            if (fund != null) {
                                added = fund.getmIsAdd();
                                updateAddIcon();
                            }
                        }
                    });
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v.getContext());
                }
            });
            DisplayFormatUtil.applyDinTypeface(parent.getContext(), sylView);
            DisplayFormatUtil.applyTextColorBackground(parent.getContext(), fundTypeView);
            return itemView;
        }

        @Override
        public void onItemClick(Context context) {
            // Besides opening details, the tap builds a Fund with its type string and adds it
            // through FundSearchHistoryUtil's addHistory.
            FundNavigator.FundDetailNavigator.startFundDetailByCode(context, data.getFCODE());
            Fund fund = new Fund(data.getSHORTNAME(), data.getFCODE());
            fund.setFundTypeString(data.getFTYPE());
            FundSearchHistoryUtil.getInstance().addHistory(fund);
        }

        @Override
        public void setDividerVisibility(int visibility) {
            // Divider changes made before inflation are dropped.
            if(itemView == null) return;
            itemView.findViewById(R.id.divider_h).setVisibility(visibility);
        }
    }
}
