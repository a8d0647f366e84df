/*
 * Shows a search section of funds whose holdings include a given stock. The constructor makes the
 * "more" action open a web page for the stock. getCall builds a request for page 1, four entries,
 * keyed by searchParam's code, and getCallback hands the returned list to setData. setSearchInfo
 * titles the section with the stock name highlighted. SimilarFundViewHolder draws one fund row,
 * and its add icon tracks whether the fund's code is in the selected set.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockHoldsBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.stockquery.StockItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchStockHoldsCategoryView extends FundSearchCategoryView<StockItem, FundSearchStockHoldsBean> {
    public FundSearchStockHoldsCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnMoreClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built from searchParam's code and name at click time, so searchParam
                // must be set by then.
                FundNavigator.AdPageNavigator.openCommonUrl(getContext(), UrlConfig.unitUrl + "StockSearch/index.html?#/stockDetail?stockCode=" + searchParam.getCode()+"&stockName="+searchParam.getName());
            }
        });
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchStockHoldsBean>, String>> getCall() {
        Hashtable<String,String> params = new Hashtable<>();
        params.put("Code",searchParam.getCode());
        // Requests page 1 with a page size of 4.
        params.put("pageIndex", "1");
        params.put("pageSize", "4");
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchStockHolds(UrlConfig.getFundMSearchUrl()+"FundMSearch40All_StockHolds", params);
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchStockHoldsBean>, String>> getCallback() {
        return new FundCallBack<BaseSearchBean<List<FundSearchStockHoldsBean>, String>>() {

            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchStockHoldsBean>, String> response) {
                // A null response is ignored and leaves the section's current data as it is.
                if (null != response) {
                    setData(response.getDatas());
                }
            }
        };
    }

    @Override
    public void setSearchInfo(StockItem stockItem, String s, HashSet<String> selectedCodes) {
        // The base call runs first; the title then reads as funds holding the stock, with the
        // stock name highlighted inside it.
        super.setSearchInfo(stockItem, s,selectedCodes);
        ((TextView) getTitleView()).setText(DisplayFormatUtil.highlightDefault("持仓含"+stockItem.getName()+"的基金",stockItem.getName()));
    }

    // 持仓含XX的基金
    public static class SimilarFundViewHolder extends BaseSearchItem<FundSearchStockHoldsBean> {
        private TextView nameView;
        private TextView codeView;
        private TextView sylView;
        private TextView sylTypeView;
        private ImageView addView;
        /**
         * Whether this fund is among the selected codes. onSelectionChanged and the add dialog's
         * result both set it, and it is read when the icon is drawn and when the dialog opens.
         */
        private boolean isAdded = false;
        private TextView fundTypeView;
        private TextView holdRatioView;

        /**
         * Binds the bean with no keyword; the views are made later by createView.
         */
        public SimilarFundViewHolder(FundSearchStockHoldsBean bean) {
            bindData(bean, null);
        }

        @Override
        public void updateViews() {
            // Writes into views found by inflateItem, so it relies on createView having inflated
            // the row first.
            nameView.setText(data.getSHORTNAME());
            codeView.setText(data.getFCODE());
            DisplayFormatUtil.setPercentText(sylView, data.getSYL());
            sylTypeView.setText(data.getSYLTYPE());
            fundTypeView.setText(data.getFTYPE());
            // The ratio is shown as received with a percent sign appended, e.g. 5.2 shows as
            // "持有比例: 5.2%".
            holdRatioView.setText("持有比例: "+data.getZJZBL()+"%");
            refreshAddIcon();
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            // Inflates only on the first call; later calls reuse the same view and just refresh
            // its contents.
            if (itemView == null) {
                inflateItem(parent);
            }
            updateViews();
            return itemView;
        }

        @Override
        public void onSelectionChanged(HashSet<String> selectedCodeList) {
            // A null set counts as not added.
            isAdded = (selectedCodeList !=null && selectedCodeList.contains(data.getFCODE()));
            refreshAddIcon();
        }

        void refreshAddIcon() {
            // Does nothing before inflation, because the selection can change before createView
            // runs.
            if(addView==null) return;
            addView.setImageResource(isAdded ? R.drawable.self_fund_added : R.drawable.self_fund_add);
        }

        public View inflateItem(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_similar_fund, parent, false);
            nameView = (TextView) itemView.findViewById(R.id.textview_name);
            codeView = (TextView) itemView.findViewById(R.id.textview_code);
            sylView = (TextView) itemView.findViewById(R.id.textview_syl);
            sylTypeView = (TextView) itemView.findViewById(R.id.textview_syl_type);
            addView = (ImageView) itemView.findViewById(R.id.imageview_add);
            fundTypeView = (TextView) itemView.findViewById(R.id.textview_fund_type);
            holdRatioView = (TextView) itemView.findViewById(R.id.textview_hold_ratios);
            holdRatioView.setVisibility(VISIBLE);
            fundTypeView.setVisibility(VISIBLE);
            addView.setOnClickListener(new OnClickListener() {
                @SuppressLint("HandlerLeak")
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Fund fund = new Fund(data.getSHORTNAME(), data.getFCODE());
                    fund.setmIsAdd(isAdded);// 设置当前基金是否已添加到自选
                    bundle.putSerializable("stock", fund);
                    bundle.putBoolean("isDialogShow", false); // 设置为不弹出对话框
                    // The helper gets a bundle holding the fund and its current added state. When
                    // the handler gets a message, the fund read back from that same bundle gives
                    // the new state, so the icon follows the outcome of the add or remove.
                    new AddOrDelDialogHelper(v.getContext(), bundle,
                            new AddFundHandler(v.getContext(), bundle) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Fund fund = (Fund) bundle.getSerializable("stock");
                                    if (fund != null) {
                                        // 通过bundle取到对象，更改是否添加到自选的显示状态
                                        isAdded = fund.getmIsAdd();
                                        refreshAddIcon();
                                    }
                                }
                            });
                }
            });
            itemView.setOnClickListener(new OnClickListener() {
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
            // Besides opening the fund detail, records the fund with its type in the search
            // history.
            FundNavigator.FundDetailNavigator.startFundDetailByCode(context,data.getFCODE());
            Fund fund = new Fund(data.getSHORTNAME(), data.getFCODE());
            fund.setFundTypeString(data.getFTYPE());
            FundSearchHistoryUtil.getInstance().addHistory(fund);
        }


        @Override
        public void setDividerVisibility(int visibility) {
            // Does nothing before the row is inflated.
            if(itemView==null) return;
            itemView.findViewById(R.id.divider_h).setVisibility(visibility);
        }
    }

}
