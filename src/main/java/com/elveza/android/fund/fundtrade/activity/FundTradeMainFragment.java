/*
 * Drives the asset page of the trade tab. refreshIfTabSelected runs only while the stored root tab
 * id is 4. refreshAccountData then either signals the host handler when there is no customer
 * number or calls fetchData, which sends one of two asset requests. handleResponse parses the JSON
 * reply by request id and posts display work to runnables on the UI thread. It reports errors
 * through uiHandler messages 1500 (tip) and 1501 (stop the pull-refresh spinner), which obtainMsg
 * consumes. A persisted hide-profile flag masks the amounts, and clicks log events and open the
 * matching screens.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.pointsystem.FundPointHtmlActivity;
import com.elveza.android.fund.fundtrade.ui.BalanceCardView;
import com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.SelfLoadManager;
import com.elveza.android.fund.util.FundDialogUtil;
import com.elveza.android.fund.util.HandlerManager;
import android.os.Handler;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.FriendlyTipsManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class FundTradeMainFragment extends FundHttpListenerFragment implements View.OnClickListener {
    /**
     * These values equal the 1502 and 1503 cases in obtainMsg, where 1502 turns the spinner on and
     * schedules 1503 to turn it off.
     */
    private final int msgStartRefresh = 1502;
    private final int msgStopRefresh = 1503;
    /**
     * Receives 6671 when no customer number exists; refreshAccountData takes it from the parent
     * TradeHostFragment if setHostHandler has not supplied it.
     */
    Handler hostHandler;
    /**
     * Query string of the latest account-info request, written only by requestAccountInfo and
     * included in the log sent when a reply's FirstError mentions Uid; it stays empty until that
     * request has been made.
     */
    private String lastRequestParams = "";
    View rootView;

    private FundSwipeRefreshLayout refreshLayout;
    View guideImage;
    /**
     * Cached display texts that applyHideProfile puts back into the views when amounts are
     * unmasked.
     */
    String totalValueText;
    String gdlcBalanceText;
    String zcsBalanceText;
    String loaningText;
    TextView gdlcBalance;
    TextView zcsBalance;
    TextView gdlcNoneHint;
    TextView zcsNoneHint;
    LinearLayout hintLayout;
    TextView hintText;
    TextView walletPoint;
    TextView walletBankcard;
    TextView walletCard;
    LinearLayout loaningLayout;
    TextView totalValueView;
    TextView loaningView;
    LinearLayout fundContainer;
    private ImageView hideEyeIcon;
    /**
     * Four balance cards created in initViews with types 2, 3, 4 and 1 and added to fundContainer
     * in that order.
     */
    BalanceCardView cardTypeTwo;
    BalanceCardView cardTypeThree;
    BalanceCardView cardTypeFour;
    BalanceCardView cardTypeOne;
    /**
     * When true, amounts are shown as ****; read from the hide_profile preference on first
     * inflation and flipped by the eye icon.
     */
    boolean hideProfile;
    /**
     * Chooses the request fetchData sends: true selects the total-asset query (26580), false the
     * full account query (26520). refreshIfTabSelected sets it to true when AccountManager reports
     * no current key.
     */
    boolean useAssetQuery = false;
    /**
     * While true, the next refreshIfTabSelected skips switching the cards between placeholder and
     * balance mode and then clears the flag; it starts true and is set again after opening account
     * settings or when a result carries donotRefresh.
     */
    boolean needsReload = true;
    /**
     * Makes the first refresh that is not already pull-triggered place the spinner 80dp down;
     * later ones use 40dp.
     */
    private boolean firstRefresh = true;
    /**
     * BankCount from the last successful account reply, passed as the card extra to the account
     * settings screen; a missing key gives 0.
     */
    int bankCount;

    public FundTradeMainFragment() {
    }

    /** The base's message handler and the app's preferences (which hold the selected root tab). */
    HandlerManager.MessageHandler uiHandler;
    SharedPreferences tabBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // subscriber comes from the base class; keeping it here lets handleResponse and exception
        // post 1500 and 1501 messages that obtainMsg handles.
        uiHandler = subscriber;
        // These preferences are read for root_tab_id so that refreshes and tips act only while tab
        // 4 is selected.
        tabBundle = getSharedPrefs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the animation, initViews and the
        // hide_profile read happen only once per fragment instance.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.f_fragment_trade_main, container, false);
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.s_show_gradually);
            rootView.startAnimation(loadAnimation);
            initViews();
            hideProfile = SharedPrefsHelper.getPreferences(getActivity()).getBoolean(
                    "hide_profile", false);
        }
        // A View can have only one parent; detaching the cached root from its old container lets
        // it be attached again without the framework rejecting it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initState() {
        // A new DialogManager is created on every resume, tied to the activity the fragment is
        // attached to at that moment.
        loadingHelper = new DialogManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        initState();
        // Runs after initState; getActivity must be non-null here, which holds while resumed.
        saveBackTarget();
    }

    public void refreshIfTabSelected() {
        // Does nothing unless the stored root tab id is 4; a missing preference reads as 0 and so
        // skips the refresh.
        if (tabBundle != null && tabBundle.getInt("root_tab_id", 0) == 4) {
            refreshAccountData();
            // useAssetQuery is updated only after refreshAccountData has already called fetchData,
            // so the choice made here takes effect on the next fetch. Example: on the first call
            // needsReload is true and the cards keep their mode; later, with no current key, all
            // four show placeholders.
            if (!needsReload) {
                useAssetQuery = !AccountManager.getInstance().hasCurrentKey(getActivity());
                if (useAssetQuery) {
                    cardTypeTwo.showPlaceholder();
                    cardTypeThree.showPlaceholder();
                    cardTypeFour.showPlaceholder();
                    cardTypeOne.showPlaceholder();
                } else {
                    cardTypeTwo.showBalance();
                    cardTypeThree.showBalance();
                    cardTypeFour.showBalance();
                    cardTypeOne.showBalance();
                }
            }
            // Cleared after the check, so only the call right after a reload request skips the
            // card update.
            needsReload = false;
            //显示用户名
            showUserNames();
        }
    }

    /**
     * Reads both names from the current user each time and needs rootView, so it can run only
     * after inflation.
     */
    private void showUserNames() {
        ((TextView) this.rootView.findViewById(R.id.textView_name)).setText(AccountManager.getInstance().getUser().getUserName(getActivity()));
        ((TextView) this.rootView.findViewById(R.id.textView_account_name)).setText(AccountManager.getInstance().getUser().getmLoginName(getActivity()));
    }

    public void resetBalances() {
        // Does nothing while amounts are hidden, leaving the masked texts in place.
        if (!hideProfile) {
            walletPoint.setText("--");
            walletCard.setText("--");
            walletBankcard.setText("--");
            loaningLayout.setVisibility(View.GONE);
            // Clears the visible amounts only; the cached texts used by applyHideProfile keep
            // their old values.
            totalValueView.setText("0.00");
            cardTypeTwo.setBalance(0);
            cardTypeThree.setBalance(0);
            cardTypeFour.setBalance(0);
            cardTypeOne.setBalance(0);
            // Each product row swaps its balance view for its none-hint view.
            gdlcNoneHint.setVisibility(View.VISIBLE);
            gdlcBalance.setVisibility(View.GONE);
            zcsNoneHint.setVisibility(View.VISIBLE);
            zcsBalance.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        //下拉刷新初始化
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(R.color.f_c10);
        refreshLayout.setOnRefreshListener(new TimerClickListener(this));
        guideImage = rootView.findViewById(R.id.imageview_guide);
        rootView.findViewById(R.id.view_guide_background).setOnClickListener(new CloseDialogListener(this));

        hintLayout = (LinearLayout) rootView.findViewById(R.id.rlHintTradeMain);
        hintText = (TextView) rootView.findViewById(R.id.tvTradeMainHint);
        rootView.findViewById(R.id.ivTradeMainClose).setOnClickListener(new ReturnDialogListener(this));
        // Most clickable rows route to onClick, which dispatches on view id; the guide background,
        // the hint close button and the safety text use their own listener objects instead.
        rootView.findViewById(R.id.layout_user).setOnClickListener(this);
        walletPoint = (TextView) rootView.findViewById(R.id.wallet_point);
        walletCard = (TextView) rootView.findViewById(R.id.wallet_card);
        walletBankcard = (TextView) rootView.findViewById(R.id.wallet_bankcard);
        rootView.findViewById(R.id.wallet_point_container).setOnClickListener(this);
        rootView.findViewById(R.id.wallet_card_container).setOnClickListener(this);
        rootView.findViewById(R.id.wallet_bankcard_container)
                .setOnClickListener(this);
        totalValueView = (TextView) rootView.findViewById(R.id.textView_totalValue);
        hideEyeIcon = (ImageView) rootView.findViewById(R.id.hide_eye);
        hideEyeIcon.setOnClickListener(this);
        loaningView = (TextView) rootView.findViewById(R.id.textView_loaning);
        loaningLayout = (LinearLayout) rootView.findViewById(R.id.layout_loaning);
        loaningLayout.setOnClickListener(this);
        // Construction and add order fix the initial display order of the cards;
        // sortCardsByBalance may reorder them later.
        cardTypeTwo = new BalanceCardView(getActivity(), 2);
        cardTypeThree = new BalanceCardView(getActivity(), 3);
        cardTypeFour = new BalanceCardView(getActivity(), 4);
        cardTypeOne = new BalanceCardView(getActivity(), 1);
        fundContainer = (LinearLayout) rootView
                .findViewById(R.id.layout_container);
        fundContainer.addView(cardTypeTwo);
        fundContainer.addView(cardTypeThree);
        fundContainer.addView(cardTypeFour);
        fundContainer.addView(cardTypeOne);
        rootView.findViewById(R.id.f_trade_item_gdlc_container).setOnClickListener(this);
        gdlcBalance = (TextView) rootView.findViewById(R.id.f_trade_item_gdlc_banlance);
        gdlcNoneHint = (TextView) rootView.findViewById(R.id.f_trade_item_gdlc_none_hint);
        rootView.findViewById(R.id.f_trade_item_zcs_container).setOnClickListener(this);
        zcsBalance = (TextView) rootView.findViewById(R.id.f_trade_item_zcs_banlance);
        zcsNoneHint = (TextView) rootView.findViewById(R.id.f_trade_item_zcs_none_hint);
        //联系我们,意见反馈
        rootView.findViewById(R.id.f_trade_connect_us).setOnClickListener(this);
        rootView.findViewById(R.id.f_trade_feedback).setOnClickListener(this);
        //资金安全
        rootView.findViewById(R.id.tvShowSafe).setOnClickListener(new WaitDialogListener(this));

        // Runs last, after rootView and every view it uses are bound.
        showUserNames();
    }

    /**
     * Updates icon, flag and every amount view together; since the flag is written here, callers
     * pass the new value rather than toggling it themselves.
     */
    void applyHideProfile(boolean hide) {
        hideEyeIcon.setImageResource(hide ? R.drawable.ic_close_eye
                : R.drawable.ic_open_eye);
        hideProfile = hide;
        totalValueView.setText(hide ? "****" : totalValueText);
        loaningView.setText(hide ? "****" : loaningText);
        gdlcBalance.setText(hide ? "****" : gdlcBalanceText);
        zcsBalance.setText(hide ? "****" : zcsBalanceText);
        // The loaning hint is hidden along with the amounts.
        rootView.findViewById(R.id.loaning_hint).setVisibility(
                hide ? View.GONE : View.VISIBLE);
        // The cast assumes each child of fundContainer is a BalanceCardView, as the four added in
        // initViews are.
        int childCount = fundContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((BalanceCardView) fundContainer.getChildAt(i))
                    .setHideProfile(hide);
        }
    }

    /**
     * Stable partition: cards with a positive balance come first, the rest follow, each group in
     * its current order. Example: Two(0), Three(5), Four(0), One(2) becomes Three, One, Two, Four.
     * Zero and negative balances both count as empty.
     */
    final void sortCardsByBalance() {
        int childCount = fundContainer.getChildCount();
        List<BalanceCardView> withMoney = new ArrayList<>();
        List<BalanceCardView> withoutMoney = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            BalanceCardView child = (BalanceCardView) fundContainer.getChildAt(i);
            if (child.getBalance() <= 0) {
                withoutMoney.add(child);
            } else {
                withMoney.add(child);
            }
        }
        // The same card objects are removed and re-added rather than recreated.
        fundContainer.removeAllViews();
        for (BalanceCardView child : withMoney) {
            fundContainer.addView(child);
        }
        for (BalanceCardView child : withoutMoney) {
            fundContainer.addView(child);
        }
    }

    private void fetchData() {
        // useAssetQuery is read at send time; reply handling is keyed by the returned request id,
        // not by this flag.
        if (useAssetQuery) {
            requestAssetInfo();
        } else {
            requestAccountInfo();
        }
    }

    private void requestAssetInfo() {
        RequestFailure req = new RequestFailure(UrlParser.URL_GetTotalAssert);
        Hashtable<String, String> hashtable = new Hashtable<>();
        // Uid is the only parameter; refreshAccountData checks that the customer number is
        // non-empty before either request is sent.
        hashtable.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        req.params = TradeUrlUtil.toQueryStringForContext(getActivity(), hashtable);
        // This id comes back as requestId and selects the 26580 case in handleResponse.
        req.requestType = 26580;
        sendRequest(req);
    }

    private void requestAccountInfo() {
        RequestFailure req = new RequestFailure(UrlParser.URL_GetMyAssetMain);
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        req.params = TradeUrlUtil.toQueryStringForContext(getActivity(), hashtable);
        // Saved so a later Uid error can be logged with the query that was sent; requestAssetInfo
        // does not update it.
        lastRequestParams = req.params;
        req.requestType = 26520;
        sendRequest(req);
    }

    @Override
    public void handleResponse(ResponseHandler response) {
        // A null response is ignored and leaves the spinner running; a response that is not a
        // NetworkResponse goes to onDataError with empty text.
        if (response != null) {
            try {
                if (response instanceof NetworkResponse) {
                    NetworkResponse result = (NetworkResponse) response;
                    Logger.debug("资产首页" + result.content);
                    // Every view change below is posted through runOnUiThread or uiHandler rather
                    // than done directly.
                    switch (result.requestId) {
                        case 26520:
                            JSONObject root = new JSONObject(result.content);
                            // A wrong token shows the login dialog and breaks out before 1501 is
                            // sent, so this path does not stop the spinner itself.
                            if (Boolean.valueOf(root.optBoolean("HasWrongToken"))) {
                                getActivity().runOnUiThread(new LoginDialogConfirmListener(this));
                                break;
                            } else if (root.optBoolean("Success")) {
                                JSONObject json = root.getJSONObject("Data");
                                final String point = json.optString("Points");
                                // getDouble throws for a missing or non-numeric key, which lands
                                // in the catch block and shows the fixed network tip; the
                                // optString fields fall back to empty text instead.
                                final double totalValue = json.getDouble("TotalValue");
                                final double hqbValue = json.getDouble("HqbValue");
                                final double hqbDailyBenifit = json.getDouble("HqbDailyBenifit");
                                final String hqbDailyBenifitDate = json.optString("HqbDailyBenifitDate");
                                final double dqbValue = json.getDouble("DqbValue");
                                final double fixedBagfdProfit = json.getDouble("FixedBagfdProfit");
                                final double fundValue = json.getDouble("FundValue");
                                final double totalFdProfit = json.getDouble("TotalFdProfit");
                                final double gdlcShares = json.getDouble("GDLCShares");
                                // The value is discarded, but the call still requires the key: a
                                // reply without a numeric TotalFinancialFdProfit ends in the catch
                                // block.
                                json.getDouble("TotalFinancialFdProfit");
                                final double zcsAsset = json.getDouble("ZcsAsset");

                                final double zsbValue = json.getDouble("ZsbValue");
                                final double zsbBenifit = json.getDouble("ZsbBenifit");
                                final double advancedAmount = json.getDouble("AdvancedAmount");

                                final String hqbTips = json.optString("HqbTips");
                                final String ptjjTips = json.optString("PtjjTips");
                                final String dqbTips = json.optString("DqbTips");
                                final String zsbTips = json.optString("ZsbTips");
                                final String gdlcTips = json.optString("GdlcTips");
                                final String zcsTips = json.optString("ZcsTips");

                                // Stored on the fragment because onClick later passes it to the
                                // account settings screen.
                                bankCount = json.optInt("BankCount");
                                Logger.debug("BankCount  = " + bankCount);
                                final String cardCoupons = json.optString("CardCoupons");
                                // All parsed values go to one runnable so the views update
                                // together on the UI thread.
                                getActivity().runOnUiThread(new AccountInfoRunnable(this, point, cardCoupons, advancedAmount, totalValue, hqbValue, hqbDailyBenifitDate, hqbDailyBenifit, hqbTips, dqbValue, fixedBagfdProfit, dqbTips, zsbValue, zsbBenifit, zsbTips, fundValue, totalFdProfit, ptjjTips, gdlcShares, gdlcTips, zcsAsset, zcsTips));
                            } else {
                                // Both branches show the FirstError text as a tip; when it
                                // mentions Uid the request parameters are also logged. A missing
                                // FirstError throws and goes to the catch block.
                                if (!root.getString("FirstError").contains(
                                        "Uid")) {
                                    Message message = Message.obtain();
                                    message.what = 1500;
                                    message.obj = root.getString("FirstError");
                                    uiHandler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 1500;
                                    message.obj = root.getString("FirstError");
                                    uiHandler.sendMessage(message);
                                    SelfLoadManager.getInstance(getActivity())
                                            .sendLogMessage("参数Uid为空：" + lastRequestParams);
                                }
                            }
                            // Reached after success or an error reply and stops the spinner; the
                            // wrong-token path skips it through its break.
                            uiHandler.sendEmptyMessage(1501);
                            break;
                        case 26580:
                            JSONObject jsonObject = new JSONObject(result.content);
                            // Only TotalValue is read from this reply.
                            if (jsonObject.optBoolean("Success")) {
                                JSONObject data = jsonObject
                                        .getJSONObject("Data");
                                final double totalValue = data
                                        .getDouble("TotalValue");
                                getActivity().runOnUiThread(
                                        new AssetValueRunnable(this, totalValue));
                            } else {
                                // Unlike the 26520 case, a Uid error here is only logged and no
                                // tip is shown; the logged parameters belong to the last
                                // account-info request, since requestAssetInfo never sets
                                // lastRequestParams.
                                if (jsonObject.getString("FirstError")
                                        .contains("Uid")) {
                                    SelfLoadManager.getInstance(getActivity())
                                            .sendLogMessage("参数Uid为空：" + lastRequestParams);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 1500;
                                    message.obj = jsonObject
                                            .getString("FirstError");
                                    uiHandler.sendMessage(message);
                                }
                            }
                            uiHandler.sendEmptyMessage(1501);
                            break;
                        // The trade notice is shown only when the parsed text is non-empty and
                        // FriendlyTipsManager allows it. This case never stops the refresh indicator.
                        case 32212:
                            String tips = com.elveza.android.fund.util.fundmanager.FriendlyTipsManager.parseTipsResponse(getActivity(), result);
                            if (!StringUtil.isEmpty(tips)
                                    && FriendlyTipsManager.showTips()) {
                                getActivity().runOnUiThread(
                                        new TradeNoticeRunnable(this, tips));
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Empty text makes onDataError substitute its default message.
                    onDataError("");
                }

            } catch (Exception e) {
                // Any exception while parsing, such as a missing key, stops the spinner and shows
                // a fixed network tip.
                uiHandler.sendEmptyMessage(1501);
                Message message = Message.obtain();
                message.what = 1500;
                message.obj = "网络异常，请稍候重试(E)";
                uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void exception(Exception exception, HttpHandler error) {
        // Reacts only while tab 4 is selected: 1500 without obj makes obtainMsg show the fallback
        // toast, and 1501 stops the spinner. tabBundle is set in onCreate, which must have run.
        if (tabBundle.getInt("root_tab_id", 0) == 4) {
            uiHandler.sendEmptyMessage(1500);
            uiHandler.sendEmptyMessage(1501);
        }
    }

    protected void onDataError(String errorTips) {//错误返回,信息为空,提示"数据为空"
        // Stops the spinner first; a null or empty message is then replaced with the default text
        // before loadingHelper shows the error dialog.
        uiHandler.sendEmptyMessage(1501);
        if (errorTips == null || errorTips.equals("")) {
            errorTips = "数据为空";
        }
        loadingHelper.showErrorDialog(errorTips);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id matching no branch does nothing.
        int i = view.getId();
        if (i == R.id.layout_user) {
            // The back record is pushed before leaving so the target screen can return here;
            // needsReload makes the next tab refresh skip the card-mode update.
            saveBackTarget();
            EventLogger.onEvent(getActivity(), "trade.top.manage");
            startActivity(new Intent(getActivity(), FundTradeAccountSettingActivity.class).putExtra("card", bankCount));
            needsReload = true;
        } else if (i == R.id.layout_wallet) {
            saveBackTarget();
            Intent intent = new Intent(getActivity(), FundPointHtmlActivity.class);
            intent.putExtra("jf_gopage", "index");
            startActivity(intent);
        } else if (i == R.id.wallet_point_container) {
            // The null checks guard only event logging; saveBackTarget and the Intent still call
            // getActivity.
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.qb.cfb");
            }
            saveBackTarget();
            startActivity(new Intent(getActivity(), FundPointHtmlActivity.class));
        } else if (i == R.id.wallet_card_container) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.qb.kq");
            }
            Intent intent = new Intent(getActivity(), FundPointHtmlActivity.class);
            intent.putExtra("jf_gopage", "coupons");
            startActivity(intent);
        } else if (i == R.id.wallet_bankcard_container) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.qb.yhk");
            }
            // This row logs two events per click.
            EventLogger.onEvent(getActivity(), "trade.zhanghu.yhkgl");
            // The target activity is named by a class string, so renaming that class is not caught
            // at compile time.
            startActivity(new Intent().setClassName(getActivity(),
                    "com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardManagementActivity"));
        } else if (i == R.id.layout_loaning) {
            // The dialog appears only while amounts are visible, because it inserts the current
            // loaning text into the HTML as the highlighted amount.
            if (!hideProfile) {
                String hintText = "为了提升投资体验，提供更快速高效的资金流转，我司在卖基金快速回活期宝、超级互转等交易业务中采用了由我司先行垫付的方式。当前我们为您免费垫付的资金为 <font color=#ff4400>"
                        + loaningView.getText() + "</font> 元";
                loadingHelper.createDialog(null,
                        Html.fromHtml(hintText), "我知道了", "了解更多",
                        null, new LoaningMoreListener(this)).show();
            }
        } else if (i == R.id.hide_eye) {
            // The preference is committed before applyHideProfile changes the field; both read the
            // old hideProfile and store its negation, so swapping the two calls would save the
            // wrong value.
            SharedPrefsHelper.getPreferences(getActivity()).edit()
                    .putBoolean("hide_profile", !hideProfile).commit();
            applyHideProfile(!hideProfile);
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.zc.eye");
            }
        } else if (i == R.id.f_trade_connect_us) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "jjsy.button.lxwm");
            }
            showCustomerService();
        } else if (i == R.id.f_trade_feedback) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "jjsy.button.yjfk");
            }
            saveBackTarget();
            Intent intent = new Intent();
            intent.setClassName(getActivity(),
                    "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
            intent.putExtra("feedstyle", "1");
            startActivity(intent);
        } else if (i == R.id.f_trade_item_gdlc_container) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.zc.gaoduan");
            }
            saveBackTarget();
            // vt carries the current time in milliseconds, so each open produces a distinct URL.
            // Here the uid is passed Base64-encoded, while the zcs link below passes it
            // unencoded.
            String gaoduanStr = "https://wealth.fundtrade.example/index.html#vt=" + System.currentTimeMillis() + "&&goPage=assetView&&source=native&&fromWhere=native&&uid=" + EncodeUtil.Encoder.encode(AccountManager.getInstance().getUser().getCustomerNo(getActivity()).getBytes());
            Intent intent = new Intent();
            intent.setClassName(getActivity(),
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("commonurl", gaoduanStr);
            startActivity(intent);
            Logger.debug(intent.getStringExtra("commonurl"));
        } else if (i == R.id.f_trade_item_zcs_container) {
            if (getActivity() != null) {
                EventLogger.onEvent(getActivity(), "trade.zc.zcs");
            }
            saveBackTarget();
            // Besides uid, this link carries the app version name and fixed platform flags.
            String zcsStr = "https://assets.fundtrade.example/asset.html?" + "vt=" + System.currentTimeMillis() + "&uid=" + AccountManager.getInstance().getUser().getCustomerNo(getActivity()) + "&fromWhere=native&v=" + Functions.getVersionName(getActivity()) + "&platid=2&appType=ttjj&isapp=1&showNavbar=0&fromPlat=1";
            Intent intent = new Intent();
            intent.setClassName(getActivity(),
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("commonurl", zcsStr);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult");
        if (data != null) {
            // Only a result with donotRefresh set to true changes state; other results and null
            // data leave needsReload as it was.
            boolean donotRefresh = data.getBooleanExtra("donotRefresh", false);
            if (donotRefresh) {
                Logger.debug("DonotRefresh");
                needsReload = true;
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case 1500:
                // Tips are suppressed unless tab 4 is still the selected root tab, so a reply
                // arriving after switching tabs shows nothing.
                if (tabBundle.getInt("root_tab_id", 0) == 4) {
                    if (msg.obj != null) {
                        loadingHelper.showTip(msg.obj.toString());
                    } else {
                        // A duration of 0 equals Toast.LENGTH_SHORT.
                        Toast.makeText(getActivity(),
                                "网络不给力，请稍后重试", 0).show();
                    }
                }
                break;
            case 1501:
                // Checking isRefreshing means a repeated or late 1501 has no effect.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 1502:
                // Unlike the other cases this does not check refreshLayout for null; the 1503
                // message queued 800 ms later turns the spinner off again.
                refreshLayout.setRefreshing(true);
                uiHandler.sendEmptyMessageDelayed(1503, 800);
                break;
            case 1503:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    public void saveBackTarget() {
        // Records the host activity's class name under back2 on ActivityBackStack; the fragment
        // must be attached when this runs.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setHostHandler(Handler hostHandler) {
        this.hostHandler = hostHandler;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void showCustomerService() {
        FundDialogUtil builder = new FundDialogUtil(getActivity());
        String content = "客服热线\n";
        String workTime = FundGlobalConfigManager.getInstance().getCustServiceTimeRange(getActivity());
        // An empty configured range falls back to the built-in hours; calling equals requires the
        // configured value to be non-null.
        if (workTime.equals("")) {
            workTime = "(工作日:7:30-21:30 双休日 9:00-21:30)";
        }
        content += workTime;
        // Both listeners receive the builder so they can act on the dialog it created.
        builder.show(builder.createHotlineDialog(content, "400-000-0001",
                "400-000-0002", new TipDialogListener(this,
                        builder), new FindPasswordListener(this, builder)));

    }

    public void refreshAccountData() {
        // Without a customer number no request is sent: the spinner is stopped and the host
        // handler receives 6671.
        if (TextUtils.isEmpty(AccountManager.getInstance().getUser().getCustomerNo(getActivity()))) {
            uiHandler.sendEmptyMessage(1501);
            if (hostHandler == null) {
                // Fetched lazily, which requires the parent fragment to be a TradeHostFragment
                // whenever setHostHandler was not called first.
                hostHandler = ((TradeHostFragment) getParentFragment()).getHandler();
            }
            hostHandler.sendEmptyMessage(6671);
        } else {
            EventLogger.onEvent(getActivity(), "trade.nav.refresh");
            // Both branches fetch; when a pull-to-refresh is already showing, the scroll reset,
            // offset change and setRefreshing call are skipped.
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                fetchData();
            } else {
                fetchData();

                //每次进来自动滚动到顶部
                ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
                // Scrolls only when the view is not already at the top.
                if (scrollView.getScrollY() != 0) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }

                // The first refresh of this kind places the spinner 80dp below the top; later ones
                // use 40dp.
                if (firstRefresh) {
                    refreshLayout.setProgressViewOffset(false, 0, DisplayFormatUtil.dip2px(
                            getActivity(), 80f));
                    firstRefresh = false;
                } else {
                    refreshLayout.setProgressViewOffset(false, 0, DisplayFormatUtil.dip2px(
                            getActivity(), 40f));
                }
                // The spinner shown here is stopped by a later 1501 message from handleResponse or
                // exception.
                refreshLayout.setRefreshing(true);
            }
        }
    }
}
