/*
 * Fetches and lists the parts of the balance that cannot be used yet. initView wires up the
 * refresh board, the title bar buttons and the list, then posts a form request with the customer
 * number and common params. balanceCallback parses the JSON reply into TripleStringHolder rows
 * and, on the UI thread, attaches UnusableBalanceAdapter and writes the formatted total. A refresh
 * tap sends the request again. The right title button records this screen on the back stack and
 * opens a help page; the left button goes back through ActivityBackStack.
 */
package com.elveza.android.fund.cashpalm.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.UnusableBalanceAdapter;
import com.elveza.android.fund.cashpalm.bean.TripleStringHolder;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundCashDetailUnusableActivity extends BaseActivity {

    //不可用数据
    private List<TripleStringHolder> unavailableList = new ArrayList<>();

    //加载版
    private FundRefreshView loadingBoard;

    //数据layout
    private RecyclerView recyclerView;

    /**
     * The view set up here starts the first request, so the board and the list exist before any
     * callback can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_detail_unusable);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks the login on every resume.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        loadingBoard = (FundRefreshView) findViewById(R.id.loading_board);

        // A refresh tap sends the same request again, and the board goes back to its progress
        // state.
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUnavailableList();
            }
        });

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titleBar);
        int butType = 77;
        String title = "暂不可用余额";
        String rightStr = "说明";
        TitleBarHelper.setup(this, titleBar, butType, title, rightStr);

        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back record is pushed before the help screen starts, so the help screen can
                // return here.
                goBack();

                Intent lIntent = new Intent();
                lIntent.setClassName(FundCashDetailUnusableActivity.this,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                lIntent.putExtra("html5type", 6);
                lIntent.putExtra("title", "帮助中心");
                // The help page URL is the help base URL plus a fixed page path.
                lIntent.putExtra("url", FundApiUrls.helpMobUrl
                        + "m/q_491.html");
                lIntent.putExtra("style", 17);
                startActivity(lIntent);
            }
        });

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundCashDetailUnusableActivity.this);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Sent last, after loadingBoard and recyclerView are assigned, because the callback uses
        // both.
        requestUnavailableList();
    }

    //拿数据
    private void requestUnavailableList() {
        // Shows progress until the callback dismisses it with data, an empty-state message or the
        // error state.
        loadingBoard.startProgress();

        Hashtable<String, String> params = new Hashtable<String, String>();
        String customerNo = AccountManager.getInstance().getUser()
                .getCustomerNo(this);
        params.put("UserId", customerNo);

        // The request is sent with the table that fillCommonParams returns, not with the original
        // params.
        Hashtable<String, String> newparams = TradeParamUtil
                .fillCommonParams(this, params, false);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(
                FundApiUrls.hqbUnAvaBalanceDetailUrl, newparams);
        addRequest(new FundCall(call, balanceCallback));

    }


    /**
     * Receives the raw JSON reply as a String.
     */
    private FundCallBack<String> balanceCallback = new FundCallBack<String>() {

        @Override
        public void onError(Response call, Throwable t) {
            // A failed request shows the board's error state.
            loadingBoard.dismissProgressByError();
        }

        // When Success is false, the board is dismissed with its error state.
        @Override
        public void onSuccess(String json) {
            try {
                FundLogger.logLong("AAAFF","hqbUnavCallBack:"+ json);
                JSONObject obj = new JSONObject(json);
                // optBoolean gives false when "Success" is missing or is not a boolean, so that
                // reply is handled as a failure.
                boolean success = obj.optBoolean("Success");
                if(success) {
                    // getJSONObject and getJSONArray throw when the key is missing, which leads to
                    // the catch block's parse-error message.
                    JSONObject dataObj = obj.getJSONObject("Data");
                    JSONArray balanceArr = dataObj.getJSONArray("HqbUnAvaBalanceDetailList");
                    int len;
                    // len is assigned inside the condition; an empty array shows the "no records"
                    // empty-state message instead of a list.
                    if (balanceArr!=null && (len=balanceArr.length())>0) {
                        loadingBoard.dismissProgress();
                        // Read before the loop and captured as final, so the runnable can show it
                        // later.
                        final String unavailableBalance = dataObj.getString("UnavailableBalance");
                        for(int i=0;i<len;i++) {
                            JSONObject temp = balanceArr.getJSONObject(i);
                            TripleStringHolder tsh = new TripleStringHolder();
                            // Slots hold Id first, UnAvailableVol second and Description third;
                            // for example {"Id":"a","UnAvailableVol":"1","Description":"d"} gives
                            // first "a", second "1" and third "d".
                            tsh.setFirst(temp.getString("Id"));
                            tsh.setThird(temp.getString("Description"));
                            tsh.setSecond(temp.getString("UnAvailableVol"));
                            unavailableList.add(tsh);
                        }

                        // The adapter and the total are set on the UI thread after the whole array
                        // has been copied into unavailableList.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UnusableBalanceAdapter adapter = new UnusableBalanceAdapter(FundCashDetailUnusableActivity.this, unavailableList);
                                recyclerView.setAdapter(adapter);
                                TextView sumTv = (TextView)findViewById(R.id.uavasum);
                                sumTv.setText(DisplayFormatUtil.formatNumberWithCommas(unavailableBalance));
                            }
                        });
                    }else {
                        loadingBoard.dismissProgressByEmpty("暂无记录", null);
                    }
                } else {
                    loadingBoard.dismissProgressByError();
                }
            } catch(Exception e) {
                loadingBoard.dismissProgressByEmpty("数据解析异常", null);
            }
        }
    };

    @Override
    public void toNeedFake() {

    }

    /**
     * Stores this class name under "back2" on ActivityBackStack before another screen is opened.
     */
    public void goBack() {
        Bundle bl = new Bundle();
        bl.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bl);
    }
}
