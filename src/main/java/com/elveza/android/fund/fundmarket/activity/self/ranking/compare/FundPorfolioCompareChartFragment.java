/*
 * Draws a cumulative-yield line chart for the funds passed in the host activity's intent, with one
 * legend toggle per fund plus a trailing index entry. initData starts the first request for the
 * default range, and requestCallback feeds the parsed result into the chart. Range tabs change the
 * RANGE key sent to the server. They reuse a list from dataCache when it holds a non-empty one,
 * and they tell the list fragment built by setupListFragment which sort column to use. The
 * lineVisible flags track the legend toggles, and both the chart and the touch readout consult
 * them.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundForfolioCompareBean;
import com.elveza.android.fund.ui.FundPorfolioCompareResult;
import com.elveza.android.fund.ui.FundRundConnerTab;
import com.elveza.android.fund.ui.lineCart.FundCompareLineChart;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class FundPorfolioCompareChartFragment extends FundBaseFragment {


    /**
     * Funds being compared, replaced by the intent extra. Its size decides how many legend slots
     * are used and which bean fields fill them. It must hold at most three funds, because the
     * labelling loop writes size+1 entries into the four legend texts.
     */
    private ArrayList<FundPorfolioRankBean> rankBeans = new ArrayList<>();
    private View rootView;
    private List<TextView> tabTexts = new ArrayList<>();
    private RelativeLayout toggleLayout1;
    private RelativeLayout toggleLayout2;
    private RelativeLayout toggleLayout3;
    private RelativeLayout toggleLayout4;
    private FundRundConnerTab topTab;

    private RelativeLayout valueLayout1;
    private RelativeLayout valueLayout2;
    private RelativeLayout valueLayout3;
    private RelativeLayout valueLayout4;

    /**
     * rangeTitles and rangeKeys are parallel: tab i shows rangeTitles[i] and sends rangeKeys[i] as
     * RANGE. The default currentRange matches tab 0, which the first request uses.
     */
    private String[] rangeTitles = { "月", "季", "半年", "1年" };
    private String[] rangeKeys = { "y", "3y", "6y", "n" };
    private String currentRange = "y";

    /**
     * Keyed by range key. A non-empty list here lets a tab switch skip the network request.
     */
    private Map<String,List<FundForfolioCompareBean>> dataCache = new HashMap<>();

    private List<FundForfolioCompareBean> compareDatas;

    private View legendMask1;
    private View legendMask2;
    private View legendMask3;
    private View legendMask4;

    private TextView toggleText1;
    private TextView toggleText2;
    private TextView toggleText3;
    private TextView toggleText4;

    private FundRefreshView loadingBoard;
    private LinearLayout errorLayout;
    private FundCompareLineChart lineChart;

    /**
     * Mirror the four legend toggles, with true meaning the line is drawn. They start true and are
     * passed to setFundDatas on every chart update.
     */
    private boolean lineVisible1 = true;
    private boolean lineVisible2 = true;
    private boolean lineVisible3 = true;
    private boolean lineVisible4 = true;

    private TextView dataText1;
    private TextView dataText2;
    private TextView dataText3;
    private TextView dataText4;
    private LinearLayout topWordLayout;
    private FundPorfolioCompareListFragment fundPorfolioCompareListFragment;
    private FragmentManager fragmentManager;

    private String fundType;

    private ArrayList<String>  holdingFunds = new ArrayList<>();

    private ViewGroup mParentGroup;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused, so reading the intent, binding views and the first
        // request happen only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio_compare_chart, null);
            readIntentData();
            bindViews();
            initData();
        }
        // A view may have only one parent, so a reused rootView is detached first; otherwise the
        // container would throw when it adds it.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }



    /**
     * Any exception, such as a null activity, is swallowed and the fields keep their earlier
     * values. A missing extra sets the field to null, and a null rankBeans then fails in bindViews
     * at rankBeans.size().
     */
    protected void readIntentData() {
        try {
            holdingFunds = getActivity().getIntent().getStringArrayListExtra("holdingFunds");
            rankBeans = (ArrayList<FundPorfolioRankBean>) getActivity().getIntent().getSerializableExtra("compareFunds");
            fundType = getActivity().getIntent().getStringExtra("fundtype");
        } catch (Exception e) {
        }

    }

    /**
     * Must be called before setupListFragment for the list fragment to receive this group.
     */
    public void setParentGroup(ViewGroup parentScroll){
        this.mParentGroup = parentScroll;
    }

    private void bindViews(){
        toggleLayout1 = (RelativeLayout)rootView.findViewById(R.id.l1);
        toggleLayout2 = (RelativeLayout)rootView.findViewById(R.id.l2);
        toggleLayout3 = (RelativeLayout)rootView.findViewById(R.id.l3);
        toggleLayout4 = (RelativeLayout)rootView.findViewById(R.id.l4);

        // The toggle state is read from the label colour: f_c7 means the line is shown. Hiding
        // calls setChangeLine with true, greys the label and dims the legend mask to 0.3; showing
        // reverses all three.
        toggleLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleText1.getCurrentTextColor() == getResources().getColor(R.color.f_c7)){
                    lineVisible1 = false;
                    lineChart.setChangeLine(1,true);
                    toggleText1.setTextColor(getResources().getColor(R.color.f_c9));
                    legendMask1.setAlpha(0.3f);
                }else {
                    lineVisible1 = true;
                    lineChart.setChangeLine(1,false);
                    toggleText1.setTextColor(getResources().getColor(R.color.f_c7));
                    legendMask1.setAlpha(1f);
                }
            }
        });

        // The same scheme applies to the second series. The chart's line numbers 1 to 4 match the
        // toggle numbers.
        toggleLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleText2.getCurrentTextColor() == getResources().getColor(R.color.f_c7)){
                    lineVisible2 = false;
                    lineChart.setChangeLine(2,true);
                    toggleText2.setTextColor(getResources().getColor(R.color.f_c9));
                    legendMask2.setAlpha(0.3f);
                }else {
                    lineVisible2 = true;
                    lineChart.setChangeLine(2,false);
                    toggleText2.setTextColor(getResources().getColor(R.color.f_c7));
                    legendMask2.setAlpha(1f);
                }
            }
        });


        toggleLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleText3.getCurrentTextColor() == getResources().getColor(R.color.f_c7)){
                    lineVisible3 = false;
                    lineChart.setChangeLine(3,true);
                    toggleText3.setTextColor(getResources().getColor(R.color.f_c9));
                    legendMask3.setAlpha(0.3f);
                }else {
                    lineVisible3 = true;
                    lineChart.setChangeLine(3,false);
                    toggleText3.setTextColor(getResources().getColor(R.color.f_c7));
                    legendMask3.setAlpha(1f);
                }
            }
        });



        toggleLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleText4.getCurrentTextColor() == getResources().getColor(R.color.f_c7)){
                    lineVisible4 = false;
                    lineChart.setChangeLine(4,true);
                    toggleText4.setTextColor(getResources().getColor(R.color.f_c9));
                    legendMask4.setAlpha(0.3f);
                }else {
                    lineVisible4 = true;
                    lineChart.setChangeLine(4,false);
                    toggleText4.setTextColor(getResources().getColor(R.color.f_c7));
                    legendMask4.setAlpha(1f);
                }
            }
        });

        valueLayout1 = (RelativeLayout)rootView.findViewById(R.id.r1);
        valueLayout2 = (RelativeLayout)rootView.findViewById(R.id.r2);
        valueLayout3 = (RelativeLayout)rootView.findViewById(R.id.r3);
        valueLayout4 = (RelativeLayout)rootView.findViewById(R.id.r4);

        legendMask1 = rootView.findViewById(R.id.s1);
        legendMask2 = rootView.findViewById(R.id.s2);
        legendMask3 = rootView.findViewById(R.id.s3);
        legendMask4 = rootView.findViewById(R.id.s4);


        toggleText1 = (TextView)rootView.findViewById(R.id.f1);
        toggleText2 = (TextView)rootView.findViewById(R.id.f2);
        toggleText3 = (TextView)rootView.findViewById(R.id.f3);
        toggleText4 = (TextView)rootView.findViewById(R.id.f4);

        dataText1 = (TextView)rootView.findViewById(R.id.data1);
        dataText2 = (TextView) rootView.findViewById(R.id.data2);
        dataText3 = (TextView) rootView.findViewById(R.id.data3);
        dataText4 = (TextView) rootView.findViewById(R.id.data4);

        tabTexts.add(toggleText1);
        tabTexts.add(toggleText2);
        tabTexts.add(toggleText3);
        tabTexts.add(toggleText4);

        // Runs size+1 times so the last used slot gets the index label. With two funds, texts 1
        // and 2 get the short names, text 3 gets the index label, and text 4 keeps its layout
        // text.
        for (int i = 0; i < rankBeans.size()+1; i++) {
            if (i == rankBeans.size()){
                tabTexts.get(i).setText("上证指数");
            }else {
                tabTexts.get(i).setText(rankBeans.get(i).getSHORTNAME());
            }
        }

        // This colour is applied below to the legend mask of the index slot.
        int stRange = getContext().getResources().getColor(R.color.blue_008aff);
        loadingBoard = (FundRefreshView)rootView.findViewById(R.id.f_loading_board);
        lineChart = (FundCompareLineChart)rootView.findViewById(R.id.chart_view);
        topWordLayout = (LinearLayout)rootView.findViewById(R.id.topWord);
        lineChart.onTouchLisener(new FundCompareLineChart.OnLineTouchListener() {
            @Override
            public void onPointSelected(int position, FundForfolioCompareBean bean) {
                // Position 0 clears the readout and hides all value rows. Any other position shows
                // the rows whose line is visible and fills them from the touched bean.
                if (position == 0){
                    topWordLayout.setBackgroundResource(R.color.transparent);
                    dataText1.setText("");
                    dataText2.setText("");
                    dataText3.setText("");
                    dataText4.setText("");
                    valueLayout1.setVisibility(View.INVISIBLE);
                    valueLayout2.setVisibility(View.INVISIBLE);
                    valueLayout3.setVisibility(View.INVISIBLE);
                    valueLayout4.setVisibility(View.INVISIBLE);
                }else {
                    topWordLayout.setBackgroundResource(R.drawable.f_red_stroke_round_corner);
                    valueLayout1.setVisibility(lineVisible1 ? View.VISIBLE : View.INVISIBLE);
                    valueLayout2.setVisibility(lineVisible2 ? View.VISIBLE : View.INVISIBLE);
                    valueLayout3.setVisibility(lineVisible3 ? View.VISIBLE : View.INVISIBLE);
                    valueLayout4.setVisibility(lineVisible4 ? View.VISIBLE : View.INVISIBLE);

                    String allValue1 = "";
                    String allValue2 = "";
                    String allValue3 = "";
                    String allValue4 ="";

                    // The funds fill the first slots and the index value SE always goes to slot
                    // size+1. With two funds: slot 1 gets SYLA, slot 2 SYLB, slot 3 SE, and slot 4
                    // stays empty. Any other size leaves every value empty, so setColoredValue
                    // shows "--".
                    switch (rankBeans.size()){
                        case 1:
                            allValue1 = bean.getSYLA();
                            allValue2 = bean.getSE();
                            break;

                        case 2:
                            allValue1 = bean.getSYLA();
                            allValue2 = bean.getSYLB();
                            allValue3 = bean.getSE();
                            break;

                        case 3:
                            allValue1 = bean.getSYLA();
                            allValue2 = bean.getSYLB();
                            allValue3 = bean.getSYLC();
                            allValue4 = bean.getSE();
                            break;
                    }

                    // Only visible lines are refreshed. A hidden line's text keeps its old value,
                    // but its row was set INVISIBLE above.
                    if (lineVisible1){
                        setColoredValue(dataText1,allValue1,2);
                    }
                    if (lineVisible2){
                        setColoredValue(dataText2,allValue2,2);
                    }

                    if (lineVisible3){
                        setColoredValue(dataText3,allValue3,2);
                    }

                    if (lineVisible4){
                        setColoredValue(dataText4,allValue4,2);
                    }

                }
            }
        });

        topTab = (FundRundConnerTab)rootView.findViewById(R.id.top_tab);
        errorLayout = (LinearLayout)rootView.findViewById(R.id.f_error_layout_page);
        topTab.setViewTitle(rangeTitles);
        topTab.setOnTabClick(new FundRundConnerTab.TabClickListener() {
            @Override
            public void onTabSelected(int index) {
                    // The chart is made visible and the error page hidden before data is reused or
                    // re-requested, clearing any earlier failure state.
                    currentRange = rangeKeys[index];
                    lineChart.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // If the cache lacks a non-empty list, a request is sent, and the callback
                    // later sets compareDatas and the chart.
                    if (dataCache != null && dataCache.get(currentRange) != null && dataCache.get(currentRange).size() > 0) {

                        compareDatas = dataCache.get(currentRange);
                        lineChart.setFundDatas(compareDatas, rankBeans, lineVisible1, lineVisible2, lineVisible3, lineVisible4);
                    }else {
                        requestAccumulativeYield();
                    }

                // Map the range tab to the matching sort column of the list
                int selectSortIndex = 0;
                // Tab 0 maps to column 5, 1 to 6, 2 to 7 and 3 to 9. Any other index leaves 0.
                if (index == 0){
                    selectSortIndex =5;
                }else if (index == 1){
                    selectSortIndex =6;
                }else if (index ==2){
                    selectSortIndex =7;
                }else if (index ==3){
                    selectSortIndex =9;
                }
                // fundPorfolioCompareListFragment is created only in setupListFragment, so a tab
                // event before that call throws NullPointerException.
                fundPorfolioCompareListFragment.selectSortItem(selectSortIndex);

                trackRange(index);

            }

            @Override
            public void onTabReselected(int index) {
                int selectSortIndex = 0;
                if (index == 0){
                    selectSortIndex =5;
                }else if (index == 1){
                    selectSortIndex =6;
                }else if (index ==2){
                    selectSortIndex =7;
                }else if (index ==3){
                    selectSortIndex =9;
                }
                // On reselect, the list is re-sorted only when the target column differs from the
                // value getCurrentIndex returns.
                if (selectSortIndex != fundPorfolioCompareListFragment.getCurrentIndex()) {
                    fundPorfolioCompareListFragment.selectSortItem(selectSortIndex);
                }

                trackRange(index);
            }
        });

        // Adjusts the layout to the fund count. One fund uses two slots, removes slots 3 and 4,
        // adds a 40dp top margin to the chart and pulls the tab up with a -30dp margin. Two funds
        // hide slot 4 but keep its space. Three funds use all four slots unchanged.
        switch (rankBeans.size()){

            case 1:
                toggleLayout3.setVisibility(View.GONE);
                toggleLayout4.setVisibility(View.GONE);
                legendMask2.setBackgroundColor(stRange);
                ViewGroup.LayoutParams oldParams = lineChart.getLayoutParams();
                ViewGroup.MarginLayoutParams lineLayoutParams;
                // setMargins exists only on MarginLayoutParams, so other params are wrapped. The
                // copy constructor carries over just the width and height.
                if (oldParams instanceof ViewGroup.MarginLayoutParams) {
                    lineLayoutParams = (ViewGroup.MarginLayoutParams) oldParams;
                }else {
                    lineLayoutParams=  new ViewGroup.MarginLayoutParams(oldParams);
                }
                lineLayoutParams.setMargins(0,DisplayFormatUtil.dpToPx(getContext(),40),0,0);
                lineChart.setLayoutParams(lineLayoutParams);

                // The cast requires topTab's parent to be a LinearLayout; otherwise it throws
                // ClassCastException.
                LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams)topTab.getLayoutParams();
                tabParams.setMargins(DisplayFormatUtil.dpToPx(getContext(),15),DisplayFormatUtil.dpToPx(getContext(),-30),DisplayFormatUtil.dpToPx(getContext(),15),DisplayFormatUtil.dpToPx(getContext(),10));
                topTab.setLayoutParams(tabParams);


                break;
            case 2:
                toggleLayout4.setVisibility(View.INVISIBLE);
                legendMask3.setBackgroundColor(stRange);


                break;
        }

    }

    /**
     * Logs one click event per range tab; an index outside 0 to 3 logs nothing.
     */
    private void trackRange(int index) {
        if(index == 0){
            EventLogger.logClick(getContext(), "rank.compare.month");
        }else if(index == 1){
            EventLogger.logClick(getContext(), "rank.compare.quarter");
        }else if(index ==2){
            EventLogger.logClick(getContext(), "rank.compare.halfyear");
        }else if(index ==3){
            EventLogger.logClick(getContext(), "rank.compare.1year");
        }
    }


    /**
     * Builds the list fragment's arguments, where fundCodes is comma-joined with a trailing comma:
     * codes A and B give "A,B,". commitAllowingStateLoss does not throw if the host state is
     * already saved, but the addition may then be lost.
     */
    public void setupListFragment(){
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fundPorfolioCompareListFragment = new FundPorfolioCompareListFragment();
        String fundCodes = "";
        for (int i = 0; i < rankBeans.size(); i++) {
            fundCodes += rankBeans.get(i).getFCODE() + ",";
        }

        Bundle bundle = new Bundle();
        bundle.putString("fundtype",fundType);
        bundle.putString("fundCodes", fundCodes);
        bundle.putStringArrayList("holdingFunds",holdingFunds);
        fundPorfolioCompareListFragment.setArguments(bundle);
        if (mParentGroup != null){
            fundPorfolioCompareListFragment.setParentGroup(mParentGroup);
        }
        transaction.add(R.id.list_content,fundPorfolioCompareListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shared by every chart request: beforeRequest shows the loading board, and onError hides the
     * chart, shows the error page and a toast.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
            loadingBoard.startProgress();
        }

        @Override
        public void onError(Response call, Throwable t) {
            loadingBoard.dismissProgress();
            lineChart.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "图表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(Object responseBody) {
            // A null body only ends the progress in error style. Chart and error visibility are
            // reset only for a non-null body.
            if (responseBody != null) {
                lineChart.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                FundPorfolioCompareResult result = JsonUtil.fromJson(responseBody.toString(), FundPorfolioCompareResult.class);
                // errCode 0 with data replaces the chart lines and scrolls to the newest point.
                // errCode 0 with an empty list dismisses the progress and leaves the chart as it
                // was.
                if (result != null && result.getErrCode() == 0) {
                    loadingBoard.dismissProgress();
                    if (result.getDatas() != null && result.getDatas().size() > 0) {
                        compareDatas = result.getDatas();
                       lineChart.setFundDatas(compareDatas, rankBeans, lineVisible1,lineVisible2,lineVisible3,lineVisible4);
                        lineChart.smothScrollToEnd();
                    }

                } else {
                    loadingBoard.dismissProgressByError();
                }

            }else {
                loadingBoard.dismissProgressByError();
            }

        }
    };

    /**
     * Sends RANGE from currentRange and FCODE as the comma list with a trailing comma. The common
     * request parameters are added, and the form is posted to the endpoint appended to the base
     * URL.
     */
    private void requestAccumulativeYield() {
        Hashtable<String, String> _infoParam = new Hashtable<>();
        _infoParam.put("RANGE", currentRange);
        String fundCodes = "";
        for (int i = 0; i < rankBeans.size(); i++) {
            fundCodes += rankBeans.get(i).getFCODE() + ",";
        }
        _infoParam.put("FCODE",fundCodes);

        String FUNDServerUrl = UrlConfig.getFundMNewApiUrl();
        String fundUrl =   FUNDServerUrl + "FundMNFAccumulativeSyi";

        addRequest(FundRetrofit.getDefaultService().postForm(fundUrl, TradeUrlUtil.fillCommonParams(getActivity(), _infoParam)), requestCallback);

    }



    /**
     * The first load uses the default range "y", matching tab 0.
     */
    private void initData() {

        requestAccumulativeYield();
    }

    /**
     * Pushes a back-stack record naming the host activity's class under key "back2".
     */
    @Override
    public void setGoBack() {
        Bundle b = new Bundle();
        b.putString("back2",getActivity().getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    /**
     * null, blank, "-", "--" and unparseable values show "--" in black. Otherwise the colour comes
     * from the unrounded sign: f_c14 above zero, f_c15 below, black at zero. accuracy 4 formats
     * with four decimals; any other value uses formatDoubleString.
     */
    public void setColoredValue(TextView view, String value, int accuracy) {
        try {
            if (value == null || value.trim().equals("") || value.equals("-") || value.equals("--")) {
                view.setText("--");
                view.setTextColor(getActivity().getResources().getColor(android.R.color.black));
            } else {
                String tmpVal = "";
                double cp = 0;
                try {
                    cp = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    view.setText("--");
                    view.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                    return;
                }
                if (cp > 0) {
                    view.setTextColor(getActivity().getResources().getColor(R.color.f_c14));
                } else if (cp < 0) {
                    view.setTextColor(getActivity().getResources().getColor(R.color.f_c15));
                } else {
                    view.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                }

                if (accuracy == 4) {
                    tmpVal = DisplayFormatUtil.formatFourDecimalsString(value);
                    if (tmpVal.equals("-0.0000")) {
                        tmpVal = "0.0000";
                    }
                } else {
                    tmpVal = DisplayFormatUtil.formatDoubleString(value);
                    // A formatted "-0.00" becomes "0.00", while the colour stays the one picked
                    // from the raw value. For "-0.001", that colour is f_c15.
                    if (tmpVal.equals("-0.00")) {
                        tmpVal = "0.00";
                    }
                }
                // Any exception in this method is swallowed, so the view may keep the colour
                // already set but not the new text.
                view.setText(DisplayFormatUtil.appendPercent(tmpVal));
            }

        } catch (Exception e) {

        }
    }
}
