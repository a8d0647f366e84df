/*
 * Shows the user's recurring investment plans as one list, split into running plans (State "0")
 * and paused plans (State "1"), and lets a swipe menu pause or resume a single plan. onResume
 * loads the plan list (request 2210), and onCreate loads the current and next working day once
 * (request 15001); httpCompleted sends each response to its handler by request id. PlanListAdapter
 * lays out headers, plan rows and a divider row, and writes the sectionTags that the scroll
 * listener reads to pin a floating group title. A swipe action stores pendingIndex and then goes
 * either to a password page or, through the fingerprint callbacks, to PausePlanTask or
 * RestorePlanTask. The requesting and needRefresh flags carry state between these callbacks.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.fundbiz.PausePlanTask;
import com.elveza.android.fund.fundthrow.fundbiz.RestorePlanTask;
import com.elveza.android.fund.ui.ShadeView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.swipe.SwipeStateListener;
import com.elveza.android.fund.ui.swipemenulistview.BaseSwipeMenuAdapter;
import com.elveza.android.fund.ui.swipemenulistview.SwipeMenu;
import com.elveza.android.fund.ui.swipemenulistview.SwipeMenuCreator;
import com.elveza.android.fund.ui.swipemenulistview.SwipeMenuItem;
import com.elveza.android.fund.ui.swipemenulistview.SwipeMenuListView;
import com.elveza.android.fund.ui.swipemenulistview.SwipeMenuView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的定投主页
 */
public class FundThrowHomeActivity extends HttpListenerActivity implements View.OnClickListener, GuideListener,
        RightButtonListener, SwipeStateListener, PurchaseHelper.LoadingCallback,
        GoBackListener, FingerprintTradeController.VerifyResultCallback {
    /**
     * Preference key for the first-run guide; only whether it is present is checked, and the
     * stored value is the app version name.
     */
    private static final String GUIDE_KEY = "NEWBIE_GUIDE_THROW";

    private static final int REQUEST_PASSWORD = 32904;                  // 请求密码

    /**
     * Both lists are created on the first successful load and then cleared and refilled in place,
     * and the adapter reads them directly; until then they are null and every count treats them as
     * empty.
     */
    private List<InvestmentPlanDetail> workingPlans;
    private List<InvestmentPlanDetail> pausedPlans;
    private PlanListAdapter adapter;
    private SwipeMenuListView planList;
    private Button addButton;
    private View buttonLayout, guideView;
    private FundSwipeRefreshLayout refreshLayout;
    private FundRefreshView refreshView;
    private TextView totalAmountView, floatingTitle;
    /**
     * Set when a pause or restore request starts and cleared in onLoadingChanged, so a second
     * authentication callback cannot send the same request twice.
     */
    private boolean requesting;
    /**
     * Holds an adapter position, not a ListView position, so it must be used with the adapter's
     * getPlan and isPaused.
     */
    private int pendingIndex; // 待处理的计划索引
    /**
     * When false, the next onResume skips the reload and sets this back to true, so one false
     * value suppresses exactly one refresh.
     */
    private boolean needRefresh = true;
    /**
     * Both task objects are built during field initialisation with this activity, before onCreate
     * runs.
     */
    private PausePlanTask suspendBiz = new PausePlanTask(this);
    private RestorePlanTask recoverBiz = new RestorePlanTask(this);
    /**
     * Filled only by parseWorkDays; both stay null if that request fails, and the pause/resume
     * dialog then leaves the dates out.
     */
    private String currWorkDay;
    private String nextWorkDay;
    private FingerprintTradeController passwordChecker;

    //header的section位置信息
    private ArrayList<SectionTag> sectionTags = new ArrayList<>();

    /**
     * Marks one group header: position is its index in the ListView, which includes the list
     * header view, and the last entry in sectionTags is a sentinel with position
     * Integer.MAX_VALUE.
     */
    class SectionTag {
        int position;
        String title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_throw);
        initView();
        passwordChecker = new FingerprintTradeController(this,fundDialogUtil);
        // Working days are fetched once per creation, while the plan list is reloaded on each
        // onResume.
        requestWorkDays();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FundLogger.debug("FundThrowHomeActivity", "onResume ： needRefresh ="+needRefresh);
        // If the user is logged in, the list is reloaded; otherwise the flag is only reset.
        if (needRefresh && AppStatusHelper.checkLoginAndRedirect(this))
            refreshPlans();
        else needRefresh = true;
    }

    @Override
    protected void initView() {
        GTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 77, "我的定投计划", "定投说明");

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This bottom add-button bar is what the scroll listener fades in and out.
        buttonLayout = findViewById(R.id.layout_button2);
        // 刷新部件初始化
        refreshLayout = findViewById(R.id.f_throw_refresh_layout);
        refreshLayout.requestChildChecked(true);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshPlans();
            }
        });
        refreshView = findViewById(R.id.f_throw_refresh_view);
        // The full-screen refresh view is shown in place of the list while it is visible, and its
        // retry reloads the same request as pull-to-refresh.
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPlans();
            }
        });

        // 初始化列表视图及相关listener设置
        planList = findViewById(R.id.f_throw_content_list);
        // Every row gets one menu item; updateMenuButton later gets it as item 0 and sets its
        // text, colour and icon for the row's state.
        planList.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem menuItem = new SwipeMenuItem(FundThrowHomeActivity.this);
                menuItem.setView(LayoutInflater.from(FundThrowHomeActivity.this).inflate(R.layout.f_item_throw_card_menu, planList, false));
                menuItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dip_55));
                menu.addMenuItem(menuItem);
            }
        });
        planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are ignored so that the detail page opens only once.
                if (CommonUtils.isRapidClick())
                    return;
                // ListView positions count the amount header first, so they are shifted to adapter
                // positions; with one header view, list position 3 becomes adapter position 2.
                if (position >= planList.getHeaderViewsCount()) {
                    final int index = position - planList.getHeaderViewsCount();
                    if (adapter.getItemViewType(index) == PlanListAdapter.TYPE_ITEM) {
                        // getPlan returns null for positions that hold no plan, such as the
                        // trailing footer view, which reports TYPE_ITEM when both groups exist.
                        if (adapter.getPlan(index) == null)
                            return;
                        EventLogger.logClick(FundThrowHomeActivity.this,
                                adapter.isPaused(index) ? "jjdt.bottom.stoped" : "jjdt.middle.plan");
                        Intent intent = new Intent(FundThrowHomeActivity.this,
                                FundThrowDetailProductActivity.class);
                        intent.putExtra("plan", adapter.getPlan(index));
                        // The back-stack record must be pushed before the next activity starts so
                        // that going back can return here.
                        setGoBack();
                        startActivity(intent);
                    }
                }
            }
        });
        planList.setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, final int index) {
                        if (CommonUtils.isRapidClick())
                            return true;

                        EventLogger.logClick(FundThrowHomeActivity.this, "jjdt.middle.pause");

                        if (adapter!=null){
                            // The menu callback's position is used directly as an adapter
                            // position.
                            InvestmentPlanDetail item = adapter.getPlan(position);
                            // The warning is shown only for a running plan whose StateDescType
                            // contains "1"; any other plan goes straight to handlePlanAction.
                            if(item!=null&&item.State.equals("0")&&item.StateDescType!=null&&item.StateDescType.contains("1")){
                                // Each date is added in brackets with its first five characters
                                // removed, and only when it is longer than five characters; a null
                                // or short date leaves its bracket out.
                                String dialogMessage = "当前计划正在执行中"+(currWorkDay!=null&&currWorkDay.length()>5?("("+currWorkDay.substring(5)+")"):"")+"，现在变更计划将于下一工作日生效"+(nextWorkDay!=null&&nextWorkDay.length()>5?("("+nextWorkDay.substring(5)+")"):"");
                                fundDialogUtil.showMessageDialog("温馨提醒", (CharSequence) dialogMessage, "取消", "继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        fundDialogUtil.dismissCurrentDialog();
                                        planList.closeMenu();
                                        // Clearing the flag makes the next onResume skip one
                                        // reload after cancelling.
                                        needRefresh =false;
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continuing goes through the same path as a plan that
                                        // needs no warning.
                                        handlePlanAction(position);
                                        fundDialogUtil.dismissCurrentDialog();
                                    }
                                }).show();
                                // Returns true after the dialog is shown and false after handling
                                // the plan directly; what the list does with the value is up to
                                // SwipeMenuListView.
                                return true;
                            }
                            handlePlanAction(position);
                            fundDialogUtil.dismissCurrentDialog();
                        }
                        return false;
                    }
                }
        );
        floatingTitle = findViewById(R.id.textview_floating);
        planList.setCloseInterpolator(new BounceInterpolator());
        planList.setDividerHeight(0);
        // Scrolling fades the bottom button bar and moves the floating section title; see
        // scrollListener.
        planList.setOnScrollListener(scrollListener);
        // 列表头部
        View header = getLayoutInflater().inflate(R.layout.f_view_fund_throw_plan_head, planList, false);
        totalAmountView = header.findViewById(R.id.f_throw_total_amount);
        header.findViewById(R.id.f_throw_amount_warn).setOnClickListener(this);
        // The amount header is ListView position 0, so every adapter position is shifted by
        // getHeaderViewsCount().
        planList.addHeaderView(header);
        // The spacer footer makes the ListView one row longer than the adapter, and onItemClick's
        // null check absorbs taps on it.
        View footer = new View(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getResources()
                .getDimensionPixelSize(R.dimen.dip_15)));
        planList.addFooterView(footer);
        // 底部按钮初始化
        addButton = findViewById(R.id.f_throw_add);
        addButton.setOnClickListener(this);

    }

    /*刷新定投计划列表*/
    public void refreshPlans() {
        // Results come back in httpCompleted under flag 2210, which must match the requestId set
        // here.
        TextRequest request = new TextRequest(FundApiUrls.investmentPlanUrl);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("RequestType", "1");
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        request.requestId = 2210;
        sendRequest(request);
        // The spinner shown follows which view is visible: the full-screen refresh view or the
        // pull-to-refresh layout.
        if (refreshView.getVisibility() == View.VISIBLE)
            refreshView.startProgress();
        else refreshLayout.setRefreshing(true);
    }

    /*获取当前工作日以及下个工作日*/
    private void requestWorkDays() {
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        // Sent under id 15001; its failure is silently ignored in exception().
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.nextWorkDayUrl, null));
        request.requestId = 15001;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("uid", customerNo);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    private void parseWorkDays(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        Message msg = new Message();
        // Success is compared as the string "true", and a missing Success or Data key throws,
        // which httpCompleted catches and logs.
        String success = jsonObject.getString("Success");
        if (success.equals("true")) {
            JSONObject data = jsonObject.getJSONObject("Data");
            currWorkDay = data.getString("CurrWorkDay");
            nextWorkDay = data.getString("NextWorkDay");
        }
    }

    // 判断列表视图是否存在滑动事件
    @Override
    public boolean isSwiping() {
        return planList.isSwiping();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password page can return needRefresh; this runs before onResume, so a false value
        // skips the next reload, while a missing extra also counts as false.
        if (requestCode == REQUEST_PASSWORD && data != null)
            needRefresh = data.getBooleanExtra("needRefresh", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Two view ids share this listener: the add button opens the add-plan page and the amount
        // info icon opens an explanation dialog.
        if (id == R.id.f_throw_add) {
            if (CommonUtils.isRapidClick())
                return;

            EventLogger.logClick(this, "jjdt.bottom.add");

            setGoBack();
            startActivity(new Intent(this, FundThrowAdActivity.class));
        } else if (id == R.id.f_throw_amount_warn) {
            EventLogger.logClick(this, "jjdt.top.tip");
            Dialog dialog = fundDialogUtil.showSingleButtonDialog("温馨提示", "每期定投总金额是指，当前所有进行中的定投，下期预计扣款总额。", "知道了",
                    null);
            // The explanation dialog has no button callback and closes on a tap outside it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void showLoadError(String errorText) {
        // While the full-screen refresh view is showing, the error goes on it, with the server
        // text if there is one; otherwise a short network message is shown.
        if (refreshView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(errorText))
                refreshView.dismissProgressByError();
            else refreshView.dismissProgressByError(errorText);
        } else fundDialogUtil.showMessage("网络不给力，请稍后重试");
        // The pull-to-refresh spinner is stopped on every error path.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // The working-day request fails silently; the dialog then shows no dates.
        if (handler != null && FundApiUrls.nextWorkDayUrl.equals(handler.getUrl()))
            return;
        // Any other failure, including a parse failure passed in with a null handler, shows the
        // generic load error on the UI thread.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showLoadError(null);
                    }
                }
        );
    }

    @Override
    public void httpCompleted(ResponseHandler handler) {
        if (handler instanceof NetworkResponse) {
            final NetworkResponse response = (NetworkResponse) handler;

            // response.flags holds the requestId set when the request was built: 2210 for the plan
            // list and 15001 for working days.
            switch (response.flags) {
                case 2210: {
                    try {
                        JSONObject json = new JSONObject(response.content);
                        // optBoolean gives false when Success is missing, which leads to the error
                        // branch.
                        boolean success = json.optBoolean("Success");
                        if (success) {
                            JSONObject object = json.getJSONObject("Data");
                            // optDouble gives NaN if TotalAmount is missing.
                            final double totalAmount = object.optDouble("TotalAmount");
                            JSONArray array = object.getJSONArray("PlanList");
                            /*重置进行中、已暂停的计划列表*/
                            if (workingPlans == null)
                                workingPlans = new ArrayList<>();
                            else workingPlans.clear();
                            if (pausedPlans == null)
                                pausedPlans = new ArrayList<>();
                            else pausedPlans.clear();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    InvestmentPlanDetail plan = new InvestmentPlanDetail(array.getJSONObject(i));
                                    // Plans with a State other than "0" or "1" are dropped and
                                    // appear in neither group.
                                    if (plan.State.equals("0")) {
                                        workingPlans.add(plan);
                                    } else if (plan.State.equals("1")) {
                                        pausedPlans.add(plan);
                                    }
                                }
                            }
                            // List and view updates are posted to the UI thread because this
                            // callback can run on a network thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                    refreshView.dismissProgress();
                                    // Formats with thousands separators and two decimals, so
                                    // 12345.6 is shown as 12,345.60.
                                    DecimalFormat format = new DecimalFormat("#,##0.00");
                                    totalAmountView.setText(format.format(totalAmount));
                                    // On the first load the adapter is created, section tags are
                                    // built, and the empty view is attached; later loads call
                                    // notifyDataSetChanged, which also rebuilds the tags.
                                    if (adapter == null) {
                                        adapter = new PlanListAdapter(FundThrowHomeActivity.this);
                                        planList.setAdapter(adapter);
                                        adapter.rebuildSectionTags();
                                        View emptyView = findViewById(R.id.f_throw_empty);
                                        planList.setEmptyView(emptyView);
                                    } else
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // FirstError is passed to showLoadError, which falls back to the
                            // default message when it is empty.
                            final String errorMsg = json.optString("FirstError");
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoadError(errorMsg);
                                        }
                                    }
                            );
                        }
                    } catch (Exception e) {
                        // A parse error goes through exception() with a null handler, which shows
                        // the generic load error.
                        exception(e, null);
                    }
                    break;
                }
                case 15001: {
                    try {
                        // A working-day parse failure is only logged; currWorkDay and nextWorkDay
                        // keep their earlier values.
                        parseWorkDays(response.content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setGoBack() {
        // Records this class name so that ActivityBackStack can return to this page.
        Bundle b = new Bundle();
        b.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onBackPressed() {
        // The back-stack step and the click log run before the default back handling finishes the
        // activity.
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "jjdt.nav.return");
        super.onBackPressed();
    }

    @Override
    public void onRightButtonClick() {
        // Rapid repeat taps are ignored; otherwise the help page opens in a titled web page.
        if (CommonUtils.isRapidClick())
            return;

        EventLogger.logClick(this, "jjdt.nav.dtsm");

        String url = "http://js1.fundapp.example/tg.aspx?ID=4972";
        FundNavigator.AdPageNavigator.openTitledPage(this, "帮助中心", url);
    }

    /***********************************************************************************************
     * 一些公共方法/内部类
     **********************************************************************************************/
    @Override
    public void toNeedFake() {
        // 空实现
    }

    @Override
    public boolean shouldShowGuide() {
        // The guide shows while the preference key is absent; the stub is inflated on the first
        // such call only, because an inflated ViewStub is no longer found by findViewById.
        String version = getPreference().getString(GUIDE_KEY, null);
        if (version == null) {
            ViewStub stub = findViewById(R.id.fund_throw_guide_stub);
            if (stub != null) {
                guideView = stub.inflate();
                guideView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        // Writing the key when the guide is tapped makes later calls return false,
                        // so the guide is shown until it is dismissed once.
                        getPreference().edit().putString(GUIDE_KEY, CommonUtils.getAppVersionName(FundThrowHomeActivity.this)).apply();
                    }
                });
            }
            // Returns true whenever the key is missing, even when the stub was already inflated by
            // an earlier call.
            return true;
        } else
            return false;
    }

    @Override
    public void onGuideShow(final View anchor) {
        // Runs on each getView of the first plan row while shouldShowGuide returns true, and waits
        // for the anchor's layout so its position is known.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Each listener removes itself, so it runs for only one layout pass.
                        anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        AlphaAnimation anim = new AlphaAnimation(0, 1);
                        anim.setDuration(500);
                        guideView.setVisibility(View.VISIBLE);
                        ShadeView shader = guideView.findViewById(R.id.fund_throw_guide_background);
                        shader.setAnimation(anim);
                        shader.setVisibility(View.VISIBLE);
                        // Cuts a hole in the shade around the anchor row, with the top shifted up
                        // by the title bar height.
                        shader.hollow(anchor, 0, 0, -getResources().getDimensionPixelSize(R.dimen.titlebar_height), 0);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // The guide text container is placed just below the hole and fades in with
                        // the shade over 500 ms.
                        params.topMargin = (int) shader.getHollowRect().bottom;
                        View container = guideView.findViewById(R.id.fund_throw_guide_container);
                        container.setAnimation(anim);
                        container.setVisibility(View.VISIBLE);
                        container.setLayoutParams(params);
                    }
                });
    }

    @Override
    public void onGuideHide(View anchor) {
        // 空实现
    }

    /*列表上下滑动逻辑*/
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // These flags block restarting a fade that is already running; lastFirstVisible and
        // lastTop hold the previous scroll position for comparing direction.
        private boolean fadeOutRunning = false, fadeInRunning = false;
        private int lastFirstVisible = 0;
        private int lastTop = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //不用重写
        }

        AlphaAnimation fadeOutAnim, fadeInAnim;

        // The fade-out listener hides the bar as soon as the fade starts, and the running flag is
        // cleared when it ends.
        private synchronized void fadeOut() {
            if (fadeOutAnim == null) {
                fadeOutAnim = new AlphaAnimation(1, 0);
                fadeOutAnim.setDuration(300);
                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        fadeOutRunning = true;
                        buttonLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fadeOutRunning = false;
                    }
                });
                buttonLayout.startAnimation(fadeOutAnim);
            }

            // A new fade-out starts only if the bar is not already GONE and no fade-out is
            // running.
            if (buttonLayout.getVisibility() != View.GONE && !fadeOutRunning) {
                buttonLayout.clearAnimation();
                buttonLayout.startAnimation(fadeOutAnim);
            }
        }

        // The fade-in listener makes the bar visible as soon as the fade starts.
        private synchronized void fadeIn() {
            if (fadeInAnim == null) {
                fadeInAnim = new AlphaAnimation(0, 1);
                fadeInAnim.setDuration(300);
                fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        fadeInRunning = true;
                        buttonLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fadeInRunning = false;
                    }
                });
            }
            // A new fade-in starts only if the bar is not already VISIBLE and no fade-in is
            // running.
            if (buttonLayout.getVisibility() != View.VISIBLE && !fadeInRunning) {
                buttonLayout.clearAnimation();
                buttonLayout.startAnimation(fadeInAnim);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Within the same first row, a larger top offset means the content moved down, so the
            // bar fades in; a smaller offset fades it out.
            View topChild = planList.getChildAt(0);
            if (topChild != null) {
                int top = topChild.getTop();
                if (firstVisibleItem == lastFirstVisible && top != lastTop) {
                    if (top > lastTop)
                        fadeIn();
                    else fadeOut();
                }
                lastTop = top;
            }
            // When the first visible row changes, a higher index means scrolling down, which hides
            // the bar; a lower index shows it.
            if (firstVisibleItem != lastFirstVisible) {
                if (firstVisibleItem > lastFirstVisible)
                    fadeOut();
                else fadeIn();
                lastFirstVisible = firstVisibleItem;
            }

            // Finds the section whose range [position, next position) holds the first visible row;
            // the sentinel's Integer.MAX_VALUE leaves the last real section open-ended. With one
            // header view, two running plans and one paused plan, the tags are 1, 5 and the
            // sentinel, so row 0 finds no section and row 3 falls in section 1.
            SectionTag current = null, next = null;
            for (int i = 0; i < sectionTags.size() - 1; i++) {
                current = sectionTags.get(i);
                if ((firstVisibleItem >= current.position && firstVisibleItem < sectionTags.get(i + 1).position)) {
                    next = sectionTags.get(i + 1);
                    break;
                }
                // 未落在任何分组内时不显示悬浮标题
                current = null;
            }
            if (current != null) {
                // The stored ListView position is turned back into an adapter position, so the
                // title is built again from the current counts.
                floatingTitle.setText(adapter.buildSectionTitle(current.position - planList.getHeaderViewsCount()));
                floatingTitle.setVisibility(View.VISIBLE);
            } else floatingTitle.setVisibility(View.GONE);

            float moveValue = 0;
            // On the row just before the next section header (row 4 in the example above), the
            // title moves by that row's Y, which is zero or less, so the next header pushes it up.
            if (next != null && firstVisibleItem == next.position - 1 && planList.getChildAt(0) != null) {
                moveValue = planList.getChildAt(0).getY();
            }
            // Moves the title through layout() with its current size, so it stays at the top
            // unless it is being pushed.
            floatingTitle.layout(0, (int) moveValue, floatingTitle.getWidth(), (int) (moveValue + floatingTitle.getHeight()));
        }
    };


    /**
     * Adapter positions when both groups exist: 0 is the running header, 1..w are running plans,
     * w+1 is the divider row, w+2 is the paused header, and the paused plans follow. With only one
     * group there is a header at 0 and then its plans.
     */
    private class PlanListAdapter extends BaseSwipeMenuAdapter {
        protected static final int TYPE_HEADER = 0;
        protected static final int TYPE_ITEM = 1;
        protected static final int TYPE_FOOTER = 2;
        private Context context;

        public PlanListAdapter(Context context) {
            super();
            this.context = context;
        }

        /*重建sectionTags,每个header的name与position*/
        void rebuildSectionTags() {
            sectionTags.clear();
            // Records a tag for each header row and adds the list's header-view count, so tags
            // hold ListView positions; the last adapter position is never checked.
            for (int i = 0; i < getCount() - 1; i++) {
                if (getItemViewType(i) == TYPE_HEADER) {
                    SectionTag sectionTag = new SectionTag();
                    sectionTag.title = buildSectionTitle(i);
                    sectionTag.position = planList.getHeaderViewsCount() + i;
                    sectionTags.add(sectionTag);
                    FundLogger.info("FundThrowTag", "position:" + i);
                }
            }
            // The sentinel closes the last real section's range in onScroll and is never shown.
            SectionTag last = new SectionTag();
            last.position = Integer.MAX_VALUE;
            last.title = "";
            sectionTags.add(last);
        }

        @Override
        public void notifyDataSetChanged() {
            // The tags are rebuilt after every data change so that the floating title follows the
            // new counts.
            super.notifyDataSetChanged();
            rebuildSectionTags();
        }

        @Override
        public int getCount() {
            // Counts each non-empty group as its plans plus one header, and adds one divider row
            // when both are non-empty; two running and three paused plans give 3 + 4 + 1 = 8.
            int workingCount = workingPlans == null ? 0 : workingPlans.size();
            int pausedCount = pausedPlans == null ? 0 : pausedPlans.size();
            /*计划条目数加上各分组的header*/
            int headerCount = workingCount == 0 ? 0 : workingCount + 1;
            headerCount += pausedCount == 0 ? 0 : pausedCount + 1;
            /*dividerHeader*/
            headerCount += workingCount == 0 || pausedCount == 0 ? 0 : 1;
            return headerCount;
        }

        public int getWorkingCount() {
            return workingPlans == null ? 0 : workingPlans.size();
        }

        public int getPausedCount() {
            return pausedPlans == null ? 0 : pausedPlans.size();
        }

        /**
         * Turns an adapter position into a plan and returns null for header and divider positions
         * or anything out of range, through the caught exception.
         */
        public InvestmentPlanDetail getPlan(int index) {
            try {
                int workingCount = getWorkingCount();
                /*去除头尾部view计算index*/
                int workingIndex = index - 1;
                // With running plans, the paused index is index - w - 3, skipping the running
                // header, the running plans, the divider and the paused header; with w = 2,
                // position 5 gives paused plan 0. With no running plans it is index - 1.
                int pausedIndex = (workingCount == 0 ? workingIndex : index - workingCount - 2) - (workingCount != 0 ? 1 : 0);
                return index <= workingCount ? workingPlans.get(workingIndex) : pausedPlans.get(pausedIndex);
            } catch (Exception ex) {// 此异常正常处理
                return null;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With only one group, only position 0 is a header; otherwise w+1 is the divider
            // (TYPE_FOOTER) and 0 and w+2 are headers.
            int workingCount = getWorkingCount();
            int pausedCount = getPausedCount();
            if (pausedCount == 0 || workingCount == 0) {
                return position == 0 ? TYPE_HEADER : TYPE_ITEM;
            }
            if (position == workingCount + 1)
                return TYPE_FOOTER;
            return position == 0 || position == workingCount + 2 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the three TYPE_ values that getItemViewType returns.
            return 3;
        }

        @Override
        public boolean isSwipeable(int position) {
            // Only plan rows can be swiped, so headers and the divider show no menu.
            return getItemViewType(position) == TYPE_ITEM;
        }

        @Override
        public void updateMenuButton(SwipeMenuView menu, int position) {
            // Shows "恢复" (resume) with the restart icon for a paused plan, or "暂停" (pause) with
            // the pause icon for a running one.
            TextView button = menu.getItem(0).getView().findViewById(R.id.f_throw_card_menu_btn); // 菜单按钮
            boolean isPaused = isPaused(position); // 是否暂停状态
            Resources res = context.getResources();
            button.setText(isPaused ? "恢复" : "暂停");
            button.setTextColor(res.getColor(isPaused ? R.color.blue_007aff : R.color.yellow_ff9600));
            Drawable icon = res.getDrawable(isPaused ? R.drawable.ic_restart : R.drawable.ic_pause);
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            button.setCompoundDrawables(null, icon, null, null);
        }

        /*判断plan是否isPause状态*/
        private boolean isPaused(int index) {
            // With both groups present, a position is paused when it is after w+2; with paused
            // plans only, any position after the header; with running plans only, never.
            int workingCount = getWorkingCount();
            int pausedCount = getPausedCount();
            boolean isExist = pausedCount != 0 && workingCount != 0;
            boolean condition = pausedCount > 0 && index > 0;
            if (isExist)
                condition = index > workingCount + 2;
            return condition;
        }

        private String buildSectionTitle(int position) {
            // With both groups present, position 0 gets the running title and any other position
            // the paused title; otherwise the title names whichever group is non-empty and shows
            // its count.
            int workingCount = getWorkingCount();
            int pausedCount = getPausedCount();
            if (pausedCount != 0 && workingCount != 0)//正在进行中与暂停状态并存
                return (position == 0 ? "正在进行中的计划（" + workingCount : "已暂停的计划（" + pausedCount) + "个）";
            return (workingCount == 0 ? "已暂停的计划（" + pausedCount : "正在进行中的计划（" + workingCount) + "个）";
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Header and divider rows are inflated new each time; only plan rows reuse convertView
            // through PlanViewHolder.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_HEADER) {
                view = LayoutInflater.from(context).inflate(R.layout.f_item_fund_throw_tag, parent, false);
                TextView title = view.findViewById(R.id.tag);
                title.setText(buildSectionTitle(position));
                // Group headers hide the divider from the shared tag layout.
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            } else if (viewType == TYPE_FOOTER) {
                view = LayoutInflater.from(context).inflate(R.layout.f_item_fund_throw_tag, parent, false);
                View title = view.findViewById(R.id.tag);
                // The divider row uses the same layout with the title hidden.
                title.setVisibility(View.GONE);
            } else {
                PlanViewHolder holder;
                // A new row's holder stores itself as the view's tag in its constructor, so
                // recycled rows get it back through getTag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fund_throw, parent, false);
                    holder = new PlanViewHolder(convertView);
                } else holder = (PlanViewHolder) convertView.getTag();
                InvestmentPlanDetail plan = getPlan(position);
                holder.nameView.setText(plan.FundName);
                holder.codeView.setText(plan.FundCode);
                holder.detailView.setText(plan.PeriodTypeName + plan.PeriodName + " 定投 " +
                        DisplayFormatUtil.formatNumberWithCommas(plan.AmountOrVol) + "元");

                boolean isPaused = isPaused(position);
                holder.indicatorView.setBackgroundResource(isPaused ? R.drawable.f_card_strip_left_grey :
                        R.drawable.f_card_strip_left_orange);

                // Paused plans show TriggerIndexTip; running plans show StateDesc.
                if (isPaused) {
                    holder.stateView.setText(plan.TriggerIndexTip);
                } else {
                    // The red bracketed ReTriggerTips is added only when StateDescType is "1",
                    // NextTradeDate is "--" and ReTriggerTips is "补扣" together; any other mix
                    // shows plain StateDesc.
                    if(!plan.StateDescType.equals("1")||!plan.NextTradeDate.equals("--")||!plan.ReTriggerTips.equals("补扣")) {
                        holder.stateView.setText(plan.StateDesc);
                    } else{
                        holder.stateView.setText(Html.fromHtml(plan.StateDesc+"<font color=red>（"+plan.ReTriggerTips+"）</font>"));
                    }
                }
                int phoneWidth10 = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dip_10);
                int listBottom40 = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dip_40);
                int cardMargin = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dip_5);
                // The last adapter row gets the larger bottom padding and every other plan row
                // gets the small card gap.
                convertView.setPadding(phoneWidth10, 0, phoneWidth10, position != adapter.getCount() - 1 ? cardMargin : listBottom40);

                // Only the first plan row (position 1) is used as the guide anchor.
                if (context instanceof GuideListener && position - 1 == 0) {
                    GuideListener listener = (GuideListener) context;
                    if (listener.shouldShowGuide()) {
                        listener.onGuideShow(convertView);
                    }
                }
                view = convertView;
            }
            return view;
        }

        @Override
        public Object getItem(int position) {
            return getPlan(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves, so they change when the lists change.
            return position;
        }
    }

    /*基金列表项视图缓存*/
    private static class PlanViewHolder {
        /**
         * Row views are looked up once per inflated row.
         */
        private TextView nameView, codeView, detailView, stateView;
        private View indicatorView;

        public PlanViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.f_throw_fund_name);
            this.codeView = (TextView) view.findViewById(R.id.f_throw_fund_code);
            this.detailView = (TextView) view.findViewById(R.id.f_throw_detail);
            this.stateView = (TextView) view.findViewById(R.id.f_throw_state);
            this.indicatorView = view.findViewById(R.id.f_throw_card_indicate);
            // The holder stores itself on the view so that getView can reuse it.
            view.setTag(this);
        }
    }

    /*暂停/恢复请求结束回调*/
    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Resets the guard and closes the progress dialog whatever isLoading is.
        requesting = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        // Falls back to the password page for the plan saved in pendingIndex.
        openPasswordPage(pendingIndex);
    }


    @Override
    public void onAuthenticated() {
        // Ignores a second authentication while a pause or restore request is running.
        if (requesting)
            return;

        requesting = true;
        showProgressDialog("请稍候", true);
        // Uses the same isPaused test as the menu button: paused plans are restored and running
        // ones are paused, with the no-password URLs.
        if (adapter.isPaused(pendingIndex))
            recoverBiz.restore(adapter.getPlan(pendingIndex), null, FundApiUrls.restoreRationPlanNpUrl); // 恢复定投计划
        else suspendBiz.pause(adapter.getPlan(pendingIndex), null, FundApiUrls.pauseRationPlanNpUrl); // 暂停定投计划

    }

    /**
     * 左滑菜单按钮的处理：未走指纹验证时直接进入密码页
     * @param position
     */
    private void handlePlanAction(int position) {
        // pendingIndex must be stored first, because onAuthenticated and onCleared act on it
        // rather than on a parameter.
        pendingIndex = position;
        // If the fingerprint check returns false, the password page opens now; otherwise nothing
        // more happens here.
        if(!passwordChecker.checkFingerprintLock()){
            openPasswordPage(position);
        }
    }
    private void openPasswordPage(int position) {
        setGoBack();
        // Opens the resume password page for a paused plan or the pause password page for a
        // running one, with the plan passed as the "plan" extra.
        Class<?> cls = adapter.isPaused(position) ?
                FundThrowRecoverPwdActivity.class : FundThrowSuspendPwdActivity.class;    // 下一步弹出的页面
        Intent intent = new Intent(this, cls);
        intent.putExtra("plan", adapter.getPlan(position));
        // The result comes back in onActivityResult under REQUEST_PASSWORD, where it can turn off
        // the next reload.
        startActivityForResult(intent, REQUEST_PASSWORD);
    }


}
