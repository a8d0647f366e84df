/*
 * Shows the user's fund search history as a category of rows and adds live figures from the
 * server. setSearchInfo stores the incoming list in historyFunds and binds it at once through
 * setData. It calls requestData only when the list is non-empty and differs from the previous one.
 * getCall turns historyFunds into a comma-joined code list for the request, and the callback's
 * onSuccess maps the returned FundSearchFundsBean records back into history order before calling
 * setData again. HistoryFundItem renders one row, and once it holds a server bean a later rebind
 * with a plain Fund does not replace it.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.util.dialog.AddOrDelDialogHelper;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FundSearchHistoryCategoryView extends FundSearchCategoryView<List<? extends Fund>, FundSearchFundsBean>{
    /**
     * Holds the funds from the last setSearchInfo call, in display order. Both getCall and the
     * callback read it, so setSearchInfo fills it before it calls requestData.
     */
    private ArrayList<Fund> historyFunds = new ArrayList<>();
    public FundSearchHistoryCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchFundsBean>, String>> getCall() {
        // Codes follow history order, so history funds A then B give a Codes parameter built from
        // ["A", "B"]. Each history entry contributes one entry, including one with a null code.
        ArrayList<String> codes = new ArrayList<>();
        for(Fund fund : historyFunds) {
            codes.add(fund.getmFundCode());
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Codes", CommonUtils.joinWithComma(codes));
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchSearchFunds(UrlConfig.getFundMSearchUrl() + "FundMSearch40_HisFunds", params);
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchFundsBean>, String>> getCallback() {
        return new FundCallBack<BaseSearchBean<List<FundSearchFundsBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchFundsBean>, String> result) {
                // A null result or an empty data list returns without calling setData, so the rows
                // bound from the plain history stay as they are.
                if(result != null && result.getDatas() != null && result.getDatas().size() > 0) {
                    ArrayList<FundSearchFundsBean> resultList = new ArrayList<>();
                    // History order wins over server order: for history [B, A] and returned beans
                    // [A, B], resultList becomes [bean B, bean A]. A history fund with a null code
                    // or with no returned match is left out. Among beans that share a code, only
                    // the first is taken.
                    for(Fund fund: historyFunds) {
                        for(FundSearchFundsBean data: result.getDatas()) {
                            if(fund.getmFundCode() != null && fund.getmFundCode().equals(data.getFCODE())){
                                resultList.add(data);
                                break;
                            }
                        }
                    }
                    setData(resultList);
                }
            }

            @Override
            public void onError(Response errorInfo, Throwable e) {
            }
        };
    }

    @Override
    protected void updateItems(List data, String searchParam) {
        // Null data leaves every existing item untouched.
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            Object dataObj = data.get(i);
            // A position that already has an item is rebound in place. A position past the current
            // item count gets a new HistoryFundItem, and the cast needs that element to be a Fund.
            // Items beyond data.size() are not removed here.
            if (items.size() > i) {
                items.get(i).bindData(dataObj,searchParam);
            } else {
                HistoryFundItem item = new HistoryFundItem((Fund) dataObj);
                items.add(item);
            }
        }
    }

    @Override
    public void setSearchInfo(List<? extends Fund> data, String searchInfo, HashSet<String> selfFundCodes){
        // Only request fresh data when the history list has changed
        boolean handleNetwork = true;
        // When the sizes match, the lists are compared element by element with Fund.equals. Old
        // [A, B] against new [A, B] skips the request, while [A, C] or a list of another length
        // asks for it. A null old entry counts as matching whatever replaces it.
        if(data != null && historyFunds.size() == data.size()) {
            handleNetwork = false;
            for(int i = 0; i < historyFunds.size(); i++) {
                Fund a = historyFunds.get(i), b = data.get(i);
                if(a != null && !a.equals(b)) {
                    handleNetwork = true;
                    break;
                }
            }
        }else if(data == null) {
            handleNetwork = false;
        }
        // historyFunds is cleared and refilled rather than reassigned, so it stays the same list
        // object that setData receives.
        historyFunds.clear();
        if(data != null) {
            historyFunds.addAll(data);
        }
        this.selfFundCodes = selfFundCodes;
        // The plain Fund list is bound first so rows appear before any network reply. A successful
        // reply then calls setData again with beans.
        setData(historyFunds, selfFundCodes, searchInfo);
        // An empty list never requests, since getCall would have no codes to send.
        if(data != null && data.size() > 0 && handleNetwork){
           requestData();
        }
    }

    /**
     * Row for one history fund. Its data is either a plain Fund from setSearchInfo or a
     * FundSearchFundsBean from the server reply, and updateViews shows return figures only for the
     * bean.
     */
    public static class HistoryFundItem extends BaseSearchItem<Fund> {
        private boolean added = false;
        private TextView codeView;
        private TextView nameView;
        private TextView sylTypeView;
        private TextView sylView;
        private TextView fundTypeView;
        private ImageView addButton;
        public HistoryFundItem(Fund fund) {
            bindData(fund, null);
        }
        @Override
        public void bindData(Fund data, String query) {
            // Once the row holds a FundSearchFundsBean, any plain Fund passed in is ignored,
            // whichever fund it names. A bean always replaces the current data.
            if(this.data instanceof FundSearchFundsBean && !(data instanceof FundSearchFundsBean)) {
                return;
            }
            super.bindData(data, query);
        }

        @Override
        public void updateViews() {
            if(data instanceof FundSearchFundsBean) {
                FundSearchFundsBean fund = (FundSearchFundsBean) data;
                // setFundData runs before the getm* getters below read from the same object.
                fund.setFundData();
                DisplayFormatUtil.setPercentText(sylView, fund.getSYL());
                sylTypeView.setText(fund.getSYLTYPE());
                sylView.setVisibility(View.VISIBLE);
                sylTypeView.setVisibility(View.VISIBLE);
            } else {
                sylView.setVisibility(View.GONE);
                sylTypeView.setVisibility(View.GONE);
            }
            nameView.setText(data.getmFundName());
            codeView.setText(data.getmFundCode());
            // The application context is used because the item holds no context of its own.
            fundTypeView.setText(data.getmFundType(AppContextHolder.getAppContext()));
            updateAddIcon();
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            // Views are inflated once per item and then reused. Every call refreshes their
            // contents.
            if(itemView == null){
                inflateView(parent);
            }
            updateViews();
            return itemView;
        }

        @Override
        public void onSelectionChanged(HashSet<String> selfCodes) {
            // Membership is checked by fund code, and a null set marks the row as not added.
            added = selfCodes!=null && selfCodes.contains(data.getmFundCode());
            updateAddIcon();
        }

        void updateAddIcon() {
            // Selection can change before createView has inflated the row. In that case the icon
            // is set on the next updateViews.
            if(addButton == null){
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
                public void onClick(View v) {
                    // Bean rows build the new Fund with the display code from getShowFCode, while
                    // plain rows use the stored fund code. The current added flag goes with it, so
                    // the helper receives the row's present state.
                    FundSearchFundsBean fund = null;
                    if(data instanceof FundSearchFundsBean) {
                        fund = (FundSearchFundsBean) data;
                    }
                    Bundle bundle = new Bundle();
                    Fund fs = new Fund(data.getmFundName(), fund != null ? fund.getShowFCode() : data.getmFundCode());
                    fs.setmIsAdd(added);
                    bundle.putSerializable("stock", fs);
                    bundle.putBoolean("isDialogShow", false);

                    // Adding, as opposed to removing, a bean whose secondary code type is non-zero
                    // first shows a non-cancelable two-button dialog. It says the code belongs to
                    // a main fund and that continuing adds the main fund to the watchlist. Only
                    // its confirm button calls openFundDetail.
                    if (fund != null && !added &&
                            fund.getSecondFCodeType() != 0) {
                        DialogManager manager = new DialogManager(addButton.getContext());
                        manager.showDialogNotCancelable(manager.showTwoButtonDialog("您当前添加的基金是主基金-" + fund.getForeShortName() + "(" + fund.getShowFCode() + ")的" + FundSearchDetailFundView
                                        .getCodeType(fund.getSecondFCodeType()) + "代码。继续，将添加主基金至自选基金。", "继续添加", null, new
                                DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openFundDetail(addButton.getContext(), fs);
                                dialog.dismiss();
                            }
                        }, null));
                        // Returning here keeps the add from starting before the user confirms.
                        return;
                    }
                    openFundDetail(addButton.getContext(), fs);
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

        /**
         * This only constructs an AddOrDelDialogHelper from a fresh bundle and an
         * AddSelfFundHandler. The instance is not kept, so whatever follows is started by that
         * constructor.
         */
        private void openFundDetail(Context context, Fund fund) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", fund);
            bundle.putBoolean("isDialogShow", false);
            new AddOrDelDialogHelper(context, bundle, new FundSearchDetailFundView.AddSelfFundHandler(context,
                    bundle, null));
        }

        @Override
        public void onItemClick(Context context) {
            // A row tap opens the detail screen by the stored fund code, not by getShowFCode.
            FundNavigator.FundDetailNavigator.startFundDetailByCode(context, data.getmFundCode());
        }

        @Override
        public void setDividerVisibility(int visibility) {
            // Divider changes made before inflation are dropped.
            if(itemView == null) return;
            itemView.findViewById(R.id.divider_h).setVisibility(visibility);
        }
    }
}
