/*
 * Drives the fund-trading home screen: it builds a title bar, a cycling pager of seven trade menu
 * entries, a dismissible hint banner, a guide overlay and four AssetSectionView blocks, then fills
 * them from network replies. Each resume that CheckCurrentTask allows sends one of two asset
 * requests, unless skipRefresh was set by opening account settings or by a result carrying
 * donotRefresh. Replies come back through httpCompleted, are routed by requestId, and touch views
 * only inside runOnUiThread. The back key and the left title button both leave through exitPage
 * and ActivityBackStack.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundMenuItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.MenuPagerAdapter;
import com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity;
import com.elveza.android.fund.ui.FundCirclePageIndicator;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.DialogUtils;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.FriendlyTipsManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.fund.util.user.UserManager;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTradeMainActivity extends HttpListenerActivity implements View.OnClickListener,
        BaseNavigationCallback, RightSecondButtonListener, GoBackListener {

    /**
     * Only firstSection receives values in httpCompleted; all four sections get their display mode
     * switched together in onResume.
     */
    AssetSectionView firstSection;
    AssetSectionView secondSection;
    AssetSectionView thirdSection;
    AssetSectionView fourthSection;
    private ArrayList menuItems;
    private CyclingViewPager menuPager;
    private MenuPagerAdapter menuAdapter;
    TextView unconfirmedAmountView;
    LinearLayout unconfirmedLayout;
    private GTitleBar titleBar;
    private ImageView closeButton;
    LinearLayout hintLayout;
    TextView hintText;
    Button guideButton;
    View guideImage;
    private TextView nameView;
    /**
     * BankCount from the last successful summary reply; it stays 0 until one arrives and is passed
     * to the account settings screen as the card extra.
     */
    private int bankCount;
    private final String guideKey = "showTrademainGuide";
    public final String className = FundTradeMainActivity.class.getName();

    /**
     * Holds the encoded params of the latest summary request so the Uid error toast can show what
     * was sent; the total-value request does not update it.
     */
    private String requestBody = "";
    /**
     * True when AccountManager reports no current key; it selects the total-only request and the
     * total-only section display.
     */
    private boolean useUidRequest = false;
    /**
     * One-shot flag: when set, the next allowed onResume skips refreshing and then clears it.
     */
    boolean skipRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_trade_main);
        initViews();
        // The tips reply is handled in the 32212 branch of httpCompleted, which passes it back to
        // the same manager.
        FriendlyTipsManager.sendGetFriendlyTipsRequest(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When CheckCurrentTask refuses, nothing is refreshed and skipRefresh stays set for a
        // later resume.
        if (CheckCurrentTask.onResume(this)) {
            Log.d("CCT", "canonresume");
            if (!skipRefresh) {
                refreshData();
                // refreshData above has already chosen its request from the previous value of this
                // flag (false on the first resume), so the new value steers the section display
                // now and the request choice on the next refresh.
                useUidRequest = !AccountManager.getInstance().hasCurrentKey(this);
                if (useUidRequest) {
                    firstSection.showTotalOnly();
                    secondSection.showTotalOnly();
                    thirdSection.showTotalOnly();
                    fourthSection.showTotalOnly();
                } else {
                    firstSection.showFullInfo();
                    secondSection.showFullInfo();
                    thirdSection.showFullInfo();
                    fourthSection.showFullInfo();
                }
            }
            // Cleared on every allowed resume, so one skip covers exactly one return to this
            // screen.
            skipRefresh = false;

        } else {
            Log.d("CCT", "cannotresume");
        }
    }

    @Override
    protected GTitleBar getTitleBar() {
        // Hands the layout's title bar to the base class.
        return titleBar;
    }

    public void initViews() {
        final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
        titleBar = (GTitleBar) findViewById(R.id.title_tradeMain);
        guideButton = (Button) findViewById(R.id.view_guide_background);
        guideImage = findViewById(R.id.imageview_guide);

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installs a touch listener that returns false, which leaves each touch to the
                // scroll view's own handling once the guide is dismissed.
                scrollview.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                guideButton.setVisibility(View.GONE);
                guideImage.setVisibility(View.GONE);
            }
        });

        nameView = (TextView) findViewById(R.id.textView_name);

        nameView.setText("您好，" + UserManager.getInstance().getUser().getNickName());

        unconfirmedAmountView = (TextView) findViewById(R.id.textView_unConfirmedAmount);
        unconfirmedLayout = (LinearLayout) findViewById(R.id.layout_unconfirmed);
        unconfirmedLayout.setOnClickListener(this);

        TitleBarHelper.setup(this, titleBar, 88, "基金交易");

        findViewById(R.id.button_accountCenter).setOnClickListener(this);
        findViewById(R.id.tvShowSafe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSafetyTips(FundTradeMainActivity.this);
            }
        });

        final View layout_root = findViewById(R.id.layout_root);

        hintLayout = (LinearLayout) findViewById(R.id.rlHintTradeMain);
        hintText = (TextView) findViewById(R.id.tvTradeMainHint);
        closeButton = (ImageView) findViewById(R.id.ivTradeMainClose);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.setVisibility(View.GONE);
                // Grows the root by 85dp converted to pixels and rounded: at density 2.0 that is
                // 170 + 0.5, truncated to 170, added to the current laid-out height.
                int py = layout_root.getHeight();
                ViewGroup.LayoutParams lp = layout_root.getLayoutParams();
                lp.height = py + (int) (getResources().getDisplayMetrics().density * 85 + 0.5f);
                layout_root.setLayoutParams(lp);
            }
        });

        initMenu();

        // Empty anonymous subclasses; they are added to layout_container in this order, so
        // firstSection sits at the top.
        firstSection = new AssetSectionView(this) {
        };
        secondSection = new AssetSectionView(this) {
        };
        thirdSection = new AssetSectionView(this) {
        };
        fourthSection = new AssetSectionView(this) {
        };

        LinearLayout container = (LinearLayout) findViewById(R.id.layout_container);
        container.addView(firstSection);
        container.addView(secondSection);
        container.addView(thirdSection);
        container.addView(fourthSection);
    }

    private void initMenu() {
        // Seven entries in a fixed order; the adapter receives this same list, so the pager shows
        // them in this order.
        menuItems = new ArrayList();
        menuItems.add(new FundMenuItem("买基金", Integer.valueOf(R.drawable.icon_home_buy)));
        menuItems.add(new FundMenuItem("卖基金", Integer.valueOf(R.drawable.icon_home_sale)));
        menuItems.add(new FundMenuItem("定投", Integer.valueOf(R.drawable.icon_fundthrow)));
        menuItems.add(new FundMenuItem("撤单", Integer.valueOf(R.drawable.icon_home_cancel)));
        menuItems.add(new FundMenuItem("查询", Integer.valueOf(R.drawable.icon_home_check)));
        menuItems.add(new FundMenuItem("转换", Integer.valueOf(R.drawable.transform)));
        menuItems.add(new FundMenuItem("分红", Integer.valueOf(R.drawable.dividend)));

        menuPager = (CyclingViewPager) findViewById(R.id.menu_bar);
        menuAdapter = new MenuPagerAdapter(this, menuItems);
        menuPager.setAdapter(menuAdapter);

        FundCirclePageIndicator indicator = (FundCirclePageIndicator) findViewById(R.id.menu_indicator);
        indicator.setViewPager(menuPager, false);
    }

    private void refreshData() {
        // Both requests send the user's Uid through PostPamams, and each starts the progress
        // indicator that its branch in httpCompleted closes.
        if (useUidRequest) {
            requestTotalValue();
        } else {
            requestSummary();
        }
    }

    private void requestTotalValue() {
        showProgress();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetTotalAssert);
        Hashtable table = new Hashtable();
        table.put("Uid", UserManager.getInstance().getUser().getUid(this));
        request.params = PostPamams.getParamsNew(this, table);
        // requestType is matched against data.requestId in httpCompleted to route the reply to the
        // right branch.
        request.requestType = 26580;
        sendRequest(request);
    }

    private void requestSummary() {
        showProgress();
        RequestFailure request = new RequestFailure(UrlParser.URL_GetMyAssetMain);
        Hashtable table = new Hashtable();
        table.put("Uid", UserManager.getInstance().getUser().getUid(this));
        request.params = PostPamams.getParamsNew(this, table);
        requestBody = request.params;
        request.requestType = 26520;
        sendRequest(request);
    }

    private void showProgress() {
        startProgress();
    }

    private void exitPage() {
        // The back stack is cut to one entry only for a logged-in user. Otherwise goBack walks the
        // stack as it is.
        if (LoginActivity.bHasLogined) {
            ActivityBackStack.resizeStack(1);
        }
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this class under back2 onto ActivityBackStack before another
        // screen is opened from onClick.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.onEvent(this, "trade.nav.return");
        exitPage();
    }

    @Override
    public void httpCompleted(ResponseHandler task) throws Exception {
        // FundList gets first look at every reply; when it returns true the reply counts as
        // handled and nothing below runs.
        if (FundList.onGetResponse(this, task)) {
            return;
        }
        if (task == null) {
            return;
        }

        // Anything that is not a NetworkResponse is treated as a connection failure and gets the
        // error dialog in the else branch.
        if (task instanceof NetworkResponse) {
            final NetworkResponse data = (NetworkResponse) task;
            Logger.debug(data.content);
            switch (data.requestId) {

                case 26520: {

                    // new JSONObject throws JSONException on malformed content, which leaves
                    // through the throws clause before closeProgress is reached.
                    final JSONObject json = new JSONObject(data.content);
                    if (json.optBoolean("Success")) {
                        // Each getDouble or getInt throws when its key is absent or not numeric,
                        // so the reply must carry every field listed here for any view to update.
                        JSONObject treasureObj = json.getJSONObject("Data");
                        final double totalValue = treasureObj.getDouble("TotalValue");
                        final double hqbTotalValue = treasureObj.getDouble("HqbValue");
                        final double hqbYesterdayIncome = treasureObj.getDouble("HqbBenifit");
                        final double dqbTotalValue = treasureObj.getDouble("DqbValue");
                        final double dqbTotalIncome = treasureObj.getDouble("FixedBagfdProfit");
                        final double normalTotalValue = treasureObj.getDouble("FundValue");
                        final double normalTotalIncome = treasureObj.getDouble("TotalFdProfit");
                        final double qslcTotalValue = treasureObj.getDouble("QslcValue");
                        final double qslcTotalIncome = treasureObj.getDouble("TotalFinancialFdProfit");
                        final double zsbTotalValue = treasureObj.getDouble("ZsbValue");
                        final double zsbYesterdayIncome = treasureObj.getDouble("ZsbBenifit");
                        final double unconfirmedAmount = treasureObj.getDouble("FundUnConfirmedAmount");

                        // httpCompleted may run off the main thread, so view updates are posted
                        // with runOnUiThread; the parsed values sit in final locals so the
                        // runnables can read them.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAmountText(unconfirmedAmountView,
                                        unconfirmedAmount);
                            }
                        });

                        bankCount = treasureObj.getInt("BankCount");
                        Logger.debug("BankCount  = " + bankCount);

                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                firstSection.setData(totalValue,
                                       hqbTotalValue, hqbYesterdayIncome,
                                       dqbTotalValue, dqbTotalIncome,
                                       zsbTotalValue, zsbYesterdayIncome,
                                       normalTotalValue, normalTotalIncome,
                                       qslcTotalValue, qslcTotalIncome);
                            }
                        });

                    } else {

                        // A FirstError that mentions Uid shows a toast with the stored
                        // requestBody; any other FirstError shows a message dialog. getString
                        // throws if FirstError is absent.
                        if (!json.getString("FirstError").contains("Uid")) {
                            DialogUtils.showMessage(this, json.getString("FirstError"));
                        } else {

                            Toaster.showToast(this, "参数Uid为空：" + requestBody);
                        }

                    }
                    // Reached after both a successful reply and a Success=false reply, so the
                    // progress indicator closes in either case.
                    closeProgress();
                }
                    return;

                case 26580: {
                    final JSONObject json = new JSONObject(data.content);

                    // Only TotalValue is read here; a failed reply shows nothing and just closes
                    // the progress indicator.
                    if (json.optBoolean("Success")) {
                        JSONObject dataObject = json.getJSONObject("Data");
                        final double totalValue = dataObject
                                .getDouble("TotalValue");
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                firstSection.setTotalValue(totalValue);
                            }
                        });
                    }
                    closeProgress();
                }
                    return;
                case 32212: {
                    // The manager parses the reply; the banner is shown only when Functions.isNull
                    // rejects the description and showTips allows it, and only closeButton hides
                    // it again.
                    final String description = FriendlyTipsManager.onGetFriendlyTipsResponse(this, data);
                    if (!Functions.isNull(description)
                            && FriendlyTipsManager.showTips()) {
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hintLayout
                                        .setVisibility(View.VISIBLE);
                                hintText.setText(description);
                            }
                        });
                    }
                }
                    return;
                // Other request ids return without touching views or the progress indicator.
                default:
                    return;
            }
        } else {

            showErrorDialog("");// 连接错误提示重试

        }
    }

    private void setAmountText(TextView textView, double amount) {
        // Zero keeps whatever colour the view already had, so an amount that drops to 0 keeps its
        // last red or green.
        if (amount > 0) {
            textView.setTextColor(getResources().getColor(
                    R.color.myassert_color_red));
        } else if (amount < 0) {
            textView.setTextColor(getResources().getColor(
                    R.color.green_dark));
        }

        textView.setText(formatAmount(amount));
    }

    /**
     * Fewer decimals as the amount grows: 1234.5 gives "1234.50", 12345678.9 gives "12345678.9",
     * 123456789 gives "123456789". Every negative amount is below the first bound, so -5 gives
     * "-5.00". The patterns have no grouping, and DecimalFormat rounds half-even with the default
     * locale's decimal separator.
     */
    public static String formatAmount(double amount) {
        DecimalFormat formater = null;
        if (amount < 10000000) {
            formater = new DecimalFormat("#0.00");
        } else if (10000000 <= amount && amount < 100000000) {
            formater = new DecimalFormat("#0.0");
        } else {
            formater = new DecimalFormat("#0");
        }
        return formater.format(amount);
    }

    @Override
    public void exception(Exception exception, HttpHandler request) {
        // A message starting with timeout only closes the progress indicator with no dialog; every
        // other exception, including one with a null message, goes to the base handler.
        if (exception.getMessage() != null && exception.getMessage().startsWith("timeout")) {
            closeProgress();
        } else {
            super.exception(exception, request);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click pushes a back record first, before the view id is checked.
        setGoBack();
        Intent intent = null;
        int id = v.getId();
        intent = new Intent();
        if (id == R.id.button_accountCenter) {
            EventLogger.onEvent(this, "trade.top.manage");
            startActivity(new Intent(this,
                    FundTradeAccountSettingActivity.class)
                    .putExtra("card", bankCount));
            // With skipRefresh set, returning from account settings does not refetch the assets.
            skipRefresh = true;
        } else if (id == R.id.layout_unconfirmed) {
            this.setGoBack();
            intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
            intent.putExtra("title", "帮助中心");
            // The timestamp in the random parameter makes each help URL differ from the one
            // before.
            intent.putExtra(
                    "url",
                    UrlParser.URL_HelpCenter + "q_847.html?version="
                            + Functions.getVersionName(this)
                            + "&os=android&random=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers results before onResume, so a result carrying donotRefresh suppresses
        // the refresh of the resume that follows.
        if (data != null
                && data.getBooleanExtra("donotRefresh", false)) {
            Logger.debug("DonotRefresh");
            skipRefresh = true;
        }
    }

    @Override
    public void onRightSecondButtonClick() {
        EventLogger.onEvent(this, "trade.nav.refresh");
        // Manual refresh from the title bar; it ignores skipRefresh and resends whichever request
        // useUidRequest currently selects.
        refreshData();
    }
}
