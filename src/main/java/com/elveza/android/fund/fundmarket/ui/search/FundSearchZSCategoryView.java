/*
 * Shows index search results together with their valuation figures. getCall sends every index code
 * from searchParam in one request. The callback puts the returned details into searchParam's order
 * and passes them to setData. It then gives each ZSIndexViewHolder in items the index bean
 * matching the detail at the same position, and refreshes it. ZSIndexViewHolder draws one row:
 * name, code, return and valuation tag come from the index bean, and PE, PB and dividend figures
 * come from the detail data.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchMoreCategoryActivity;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailZSBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchZSBean;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchZSCategoryView extends FundSearchCategoryView<List<FundSearchZSBean>,FundSearchDetailZSBean> implements View.OnClickListener{
    public FundSearchZSCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnMoreClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs goBackIfPossible, then opens the more-results activity with searchTag as
                // keyword and the index search type.
                CommonUtils.goBackIfPossible(FundSearchZSCategoryView.this);
                getContext().startActivity(new Intent(getContext(), FundSearchMoreCategoryActivity.class).putExtra("keyword", searchTag).putExtra("searchType", FundSearchMoreCategoryActivity.SearchType.ZS));
            }
        });
    }

    @Override
    public Call<BaseSearchBean<List<FundSearchDetailZSBean>, String>> getCall() {
        List<String> indexCodes = new ArrayList<>();
        // Codes are gathered in searchParam's order and joined into a single Codes parameter, so
        // one request covers every index.
        for(int i=0,size=searchParam.size();i<size;i++){
            indexCodes.add(searchParam.get(i).getIndexCode());
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Codes", CommonUtils.joinWithComma(indexCodes));
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        return FundRetrofit.getService(FundMarketApi.class).fetchIndexDetails(UrlConfig.getFundMSearchUrl() + "FundMSearch40All_ZSMore", params);
    }

    @Override
    public FundCallBack<BaseSearchBean<List<FundSearchDetailZSBean>, String>> getCallback() {
        return new FundCallBack<BaseSearchBean<List<FundSearchDetailZSBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundSearchDetailZSBean>, String> response) {
                // A missing response or data list leaves the section unchanged.
                if (null == response || null == response.getDatas()) return;
                List<FundSearchDetailZSBean> details = sortResult(response.getDatas());
                setData(details);
                // Each holder is looked up by position but paired with the index bean whose code
                // matches the detail at that position.
                for(int i=0,size=items.size();i<size;i++){
                    BaseSearchItem bsi = items.get(i);
                    if(bsi instanceof ZSIndexViewHolder){
                        // Stops once positions run past the details; e.g. five items and three
                        // details leave items 3 and 4 untouched.
                        if(i>=details.size()) break;
                        ((ZSIndexViewHolder)bsi).setIndexBean(findIndexBean(details.get(i).getINDEXCODE()));
                        bsi.updateViews();
                    }
                }
            }
        };
    }

    /**
     * Linear search by code; returns null when no index matches, and the holder then skips the
     * index fields.
     */
    private FundSearchZSBean findIndexBean(String indexCode){
        for(FundSearchZSBean bean : searchParam){
            if(indexCode.equals(bean.getIndexCode())) return bean;
        }
        return null;
    }

    /**
     * Orders src to follow searchParam. For each index in turn, the first detail with the same
     * code moves to the output. Details matching no index are dropped, and matched entries are
     * removed from src. Example: searchParam B, A with src A, B, C gives B, A. Empty or null input
     * on either side gives an empty list.
     */
    public List<FundSearchDetailZSBean> sortResult(List<FundSearchDetailZSBean> src){
        List<FundSearchDetailZSBean> fundSearchDetailZSBeans = new ArrayList<>();
        if(searchParam==null||searchParam.size()==0||src==null||src.size()==0)
            return fundSearchDetailZSBeans;
        for(FundSearchZSBean bean : searchParam){
            for(FundSearchDetailZSBean item:src){
                if(item!=null && item.getINDEXCODE()!=null &&item.getINDEXCODE().equals(bean.getIndexCode())){
                    fundSearchDetailZSBeans.add(item);
                    // Removing the match lets a later index with the same code take the next
                    // matching detail; the break right after keeps the loop off the changed list.
                    src.remove(item);
                    break;
                }
            }
        }
        return fundSearchDetailZSBeans;
    }


    @Override
    public void onClick(View v) {

    }

    public static class ZSIndexViewHolder extends BaseSearchItem<FundSearchDetailZSBean> implements View.OnClickListener{
        private TextView nameView;
        private TextView rateView;
        private TextView codeView;
        private TextView tagView;
        private TextView timeView;
        private TextView detail0View;
        private TextView detail1View;
        private TextView detail2View;
        private TextView infoView;

        /**
         * Index-level fields for this row, set by the section callback. When null, only the detail
         * figures are drawn.
         */
        private FundSearchZSBean indexBean;

        public void setIndexBean(FundSearchZSBean indexBean) {
            this.indexBean = indexBean;
        }

        public ZSIndexViewHolder(){
            super();
        }

        public ZSIndexViewHolder(FundSearchDetailZSBean bean, String keyword){
            bindData(bean, keyword);
        }

        /**
         * Maps a valuation status from "-2" to "2" to a label ranging from markedly undervalued to
         * markedly overvalued. Empty, null or any other value gives an empty string, which hides
         * the tag.
         */
        static String evaluationText(String valuaStatus) {
            if (TextUtils.isEmpty(valuaStatus))
                return "";
            switch (valuaStatus) {
                case "-2":
                    return "显著低估";
                case "-1":
                    return "较为低估";
                case "0":
                    return "适中";
                case "1":
                    return "较为高估";
                case "2":
                    return "显著高估";
                default:
                    return "";
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void updateViews() {

            if(indexBean!=null){
                FundLogger.debug("keyword="+searchText+",name="+indexBean.getIndexName()+",code="+indexBean.getIndexCode());
                // Falls back to the plain name when highlighting returns null.
                SpannableString highlightName = DisplayFormatUtil.highlightDefault(indexBean.getIndexName(), searchText);
                if(highlightName!=null) {
                    nameView.setText(highlightName);
                }else {
                    nameView.setText(indexBean.getIndexName());
                }
                codeView.setText(indexBean.getIndexCode());
                DisplayFormatUtil.setChangeTextColor(rateView.getContext(),rateView,indexBean.getSYL(),2);
                timeView.setText(indexBean.getSYL_Type());

                String evaluationText = evaluationText(indexBean.getINDEXVALUA());
                // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not
                // shift.
                tagView.setVisibility(TextUtils.isEmpty(evaluationText) ? INVISIBLE : VISIBLE);
                tagView.setText(evaluationText);
            }

            // Without detail data, the index fields are still drawn but the PE, PB and dividend
            // lines are left as they were.
            if(data ==null) return;

            // A percent sign follows the percentile only when a value is present; e.g. a
            // percentile of "--" shows "(百分位--)" with no sign.
            detail0View.setText("PE:"+formatValue(data.getPETTM()) // 市盈率TTM
                    +"(百分位"+formatValue(data.getPEP100())
                    +(TextUtils.isEmpty(data.getPEP100())||data.getPEP100().equals("--") ? "":"%")
                    +")");
            detail1View.setText("市净率:"+formatValue(data.getPB()));
            detail2View.setText("股息率:"+formatValue(data.getGXL())
                    +(TextUtils.isEmpty(data.getGXL())||data.getGXL().equals("--") ? "":"%"));

            infoView.setText(data.getFundInfo().getSHORTNAME());
            // Set on each refresh, replacing the listener from createView, so a click opens the
            // index detail page for the current data's code.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = UrlConfig.unitUrl + "indexBagV3/#/indexDetail?IndexCode="+data.getINDEXCODE();
                    FundNavigator.AdPageNavigator.openCommonUrl(itemView.getContext(), url);
                }
            });
        }

        /**
         * Empty, "--" and "-" all become "--"; anything else goes through formatDoubleString.
         */
        public String formatValue(String input){
            if (TextUtils.isEmpty(input) || input.equals("--") || input.equals("-"))
                return "--";
            else
                return DisplayFormatUtil.formatDoubleString(input);
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            // Inflates and finds the views only on the first call; later calls just refresh.
            if(itemView==null) {
                View view = LayoutInflater.from(context).inflate(R.layout.f_item_search_zs,parent,false);
                itemView = view;
                nameView = (TextView) view.findViewById(R.id.name);
                rateView = (TextView) view.findViewById(R.id.rate);
                codeView = (TextView) view.findViewById(R.id.code);
                tagView = (TextView) view.findViewById(R.id.tag);
                timeView = (TextView) view.findViewById(R.id.time);
                detail0View = (TextView) view.findViewById(R.id.detail0);
                detail1View = (TextView) view.findViewById(R.id.detail1);
                detail2View = (TextView) view.findViewById(R.id.detail2);

                infoView = ((TextView) view.findViewById(R.id.info));
                DisplayFormatUtil.applyTextColorBackground(context,tagView);
                DisplayFormatUtil.applyDinTypeface(context,rateView);
                view.setOnClickListener(this);
            }
            updateViews();
            return itemView;
        }


        @Override
        public void onClick(View v) {

        }
    }


}
