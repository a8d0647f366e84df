/*
 * Lists the user's fund holdings that can be converted and sends a chosen holding into either an
 * ordinary conversion or a super conversion. A pull-to-refresh handler asks FundTransferDelegate
 * for the transferable list. Its callbacks sort the result, keep only entries that allow at least
 * one kind of conversion, and rebind the ListView through PositionAdapter. A row button records
 * transferType and selectedTransferable, then startTransfer picks a share account and a bank
 * share, either directly or through SellCardDialog and BankCardSelectDialog, whose choices come
 * back through TransferDialogCallback to doTransfer, which reads both fields. Separately,
 * httpCompleted fills the header tip view with tips whose links open inside the app.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.bean.FundTransferableItemBankinfo;
import com.elveza.android.fund.fundtrade.bean.FundTransferableRetrofitBean;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundMappingInfos;
import com.elveza.android.fund.fundtrade.ui.BankCardSelectDialog;
import com.elveza.android.fund.fundtrade.ui.SellCardDialog;
import com.elveza.android.fund.fundtrade.util.FundDetailDialogCallback;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundTopTipView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.RefreshHandler;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 基金转换：选择持仓中可转换的基金
 */
public class FundTransferFromActivity extends HttpListenerActivity
        implements FundTransferDelegate.FundTransferableListener, GoBackListener {

    /**
     * Set by the conversion button; doTransfer sends this type to goToTransferTo with a
     * sub-account and a bank built from the chosen FundShare.
     */
    private static final int TYPE_TRANS_OUT = 0;// 基金转换
    /**
     * Set by the super conversion button; doTransfer treats any value other than TYPE_TRANS_OUT
     * this way and starts the share-list lookup branch.
     */
    private static final int TYPE_TRANS_OTHER = 1;// 超级转换

    private GTitleBar titleBar;
    /**
     * Replaced with a new instance on each startTransfer call, so each conversion attempt hands
     * its dialogs a fresh callback.
     */
    TransferDialogCallback transferCallback;
    private FundTransferDelegate tradeHelper;
    private ListView transferListView;
    /**
     * Rows the adapter shows. It is cleared and refilled only inside showTransferList's UI-thread
     * runnable, and holds just the entries that allow at least one conversion type.
     */
    private List<FundTransferable> transferables;
    private PositionAdapter positionAdapter;
    private TextView selectHintView;
    private FundTopTipView topTipView;

    private PtrClassicFrameLayout refreshLayout;
    private View emptyView;
    /**
     * True only when a refresh was started by tapping the title bar progress. The next non-empty
     * list then scrolls to the top and resets this flag; an error or an empty result leaves it
     * set.
     */
    private boolean refreshFromTop = false;

    /**
     * Written by a row button before startTransfer and read later by doTransfer, after any account
     * or share dialogs have returned.
     */
    private int transferType;
    /**
     * Holding whose button was tapped last. doTransfer's super branch reads its share list and
     * goToTransferTo receives it, so a button tap must set it before any dialog callback reaches
     * doTransfer.
     */
    private FundTransferable selectedTransferable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is created before initView because the refresh handler set up there calls
        // it. This activity is passed as both context and listener, so results return to
        // onFundTransferableLoaded or onFundTransferableFailed.
        tradeHelper = new FundTransferDelegate(this, this);
        setContentView(R.layout.f_activity_fund_transfer_from);
        initView();

        // The reply to this tip request is handled in httpCompleted.
        topTipView.sendTopTipRequest(FundTransferFromActivity.this, "基金转换入口");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, but only when the user is logged in. autoRefresh runs
        // the PtrHandler from initView, which starts progress and sends the request.
        if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)) {
            refreshLayout.autoRefresh();
        }

    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_transfer_list);
        // Tapping the title bar's progress area forces a reload and asks for a scroll back to the
        // top once the data arrives.
        titleBar.setProgressBarInTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromTop = true;
                refreshLayout.autoRefresh();
            }
        });
        TitleBarHelper.setup(this, titleBar, 10, "基金转换");
        // Lets the title view take the width of its text after TitleBarHelper has set it up.
        titleBar.getTitleNameView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        transferListView = (ListView) findViewById(R.id.fund_transfer_list);

        // The tip view and the select hint go into one vertical header added to the list, so they
        // scroll with the rows. The header is added before setAdapter.
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        topTipView = new FundTopTipView(this);
        headerLayout.addView(topTipView);

        selectHintView = new TextView(this);
        headerLayout.addView(selectHintView);
        selectHintView.setTextAppearance(this, R.style.SecondTitleText);
        selectHintView.setText("请选择持仓中可转换的基金");
        // Stays hidden until showTransferList finds at least one convertible row.
        selectHintView.setVisibility(View.GONE);
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.dip_15);
        selectHintView.setPadding(padding,
                res.getDimensionPixelSize(R.dimen.dip_10),
                padding, 0);

        transferListView.addHeaderView(headerLayout);
        // Created before the adapter because getCount reads its size.
        transferables = new ArrayList<FundTransferable>();
        positionAdapter = new PositionAdapter();
        transferListView.setAdapter(positionAdapter);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.fund_transfer_list_container);
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // Progress ends in closeProgress, which both delegate callbacks call and which
                // also ends the pull-to-refresh animation.
                startProgress();
                tradeHelper.requestTransferableFundList(FundTransferFromActivity.this);
            }
        });
        // Shown in place of the list when filtering leaves no rows or when loading fails.
        emptyView = findViewById(R.id.txt_tip);

    }

    // 请求数据完毕，有请求结果数据的回调
    @Override
    public void onFundTransferableLoaded(FundTransferableRetrofitBean data) {
        closeProgress();

        // A missing list leaves the rows and views as they were; only closeProgress runs.
        // Sorting uses FundTransferable's natural ordering.
        if (data != null && data.getTransferableFunds() != null) {
            // Sorts the bean's own list in place before it is filtered and shown.
            Collections.sort(data.getTransferableFunds());
            showTransferList(data.getTransferableFunds());
        }
    }

    // 请求数据完毕，有请求数据错误的回调
    @Override
    public void onFundTransferableFailed(String errorMessage) {
        closeProgress();
        // On failure the list is hidden, the empty view is shown and a message dialog appears.
        showErrorMessage(errorMessage);
    }

    @Override
    public void httpCompleted(ResponseHandler data) throws Exception {
        // Progress is closed for every HTTP reply, including the ones ignored below.
        closeProgress();
        // Only a NetworkResponse carries the requestCode and content read below.
        if (data == null || !(data instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse responseData = (NetworkResponse) data;
        // 顶部提示请求的返回
        if (responseData.requestCode == 30013) {

            FundLogger.debug("FundTopTips", responseData.content);
            // Only Success has a default. A missing Data, Tips, Message or TipType, or content
            // that is not JSON, makes org.json throw a JSONException out of this method.
            JSONObject responseObj = new JSONObject(responseData.content);
            boolean success = responseObj.optBoolean("Success", false);
            if (success) {
                JSONObject dataObj = responseObj.getJSONObject("Data");
                JSONArray tipArray = dataObj.getJSONArray("Tips");
                final List<String> tips = new ArrayList<>();
                for (int i = 0; i < tipArray.length(); i++) {
                    JSONObject itemObj = tipArray.getJSONObject(i);
                    String message = itemObj.getString("Message");
                    String tipType = itemObj.getString("TipType");
                    // Tips whose type is "Punitive" are dropped. For example, three tips where one
                    // is Punitive produce two rows.
                    if (!tipType.equals("Punitive")) {
                        tips.add(message);
                    }

                }
                // When no tip survives the filter, the tip view is left untouched. Otherwise the
                // view work is posted to the UI thread.
                if (tips.size() > 0) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tips == null || tips.size() <= 0) {
                                return;
                            }
                            // Earlier tip rows are removed, so a repeated response replaces the
                            // tips instead of stacking them.
                            topTipView.removeAllViews();
                            int padding = getResources().getDimensionPixelSize(R.dimen.dip_3);

                            for (int i = 0; i < tips.size(); i++) {
                                LinearLayout itemLayout = new LinearLayout(FundTransferFromActivity.this);
                                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                                itemLayout.setGravity(Gravity.TOP);
                                int paddingItem = getResources().getDimensionPixelSize(R.dimen.dip_15);
                                itemLayout.setPadding(paddingItem, padding, paddingItem, padding);


                                TextView message = new TextView(FundTransferFromActivity.this);
                                message.setTextColor(0xFFFF4400);
                                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                                // The message is parsed as HTML, so each anchor becomes a URLSpan
                                // in the resulting text.
                                message.setText(Html.fromHtml(tips.get(i)));
                                message.setHighlightColor(getResources().getColor(R.color.transparent));
                                // LinkMovementMethod is what passes touches to the clickable
                                // spans. Without it, neither the links nor AdLinkSpan would react.
                                message.setMovementMethod(LinkMovementMethod.getInstance());
                                message.setLinkTextColor(0xFF008AFF);

                                // 将链接替换为在应用内打开的点击样式
                                CharSequence text = message.getText();
                                // Copies the text into a builder and swaps each URLSpan for an
                                // AdLinkSpan over the same range. Offsets are read from the
                                // original spannable, and the builder starts with identical text,
                                // so the ranges line up. A tapped link then opens the in-app page
                                // instead of the default URL handling.
                                if (text instanceof Spannable) {
                                    int end = text.length();
                                    Spannable sp = (Spannable) message.getText();
                                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                                    for (URLSpan url : urls) {
                                        style.removeSpan(url);
                                        style.setSpan(new AdLinkSpan(url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    message.setText(style);
                                }

                                ImageView imageView = new ImageView(FundTransferFromActivity.this);
                                imageView.setImageResource(R.drawable.ic_info_red);
                                imageView.setPadding(0, padding, padding, 0);

                                itemLayout.addView(imageView);
                                itemLayout.addView(message);

                                topTipView.addView(itemLayout);
                                // The tip view becomes visible once at least one tip row is added.
                                topTipView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Span that opens FundAdActivity with its URL under the "commonurl" extra, after recording a
     * back-stack entry.
     */
    private class AdLinkSpan extends ClickableSpan {
        private String url;

        AdLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Context context = FundTransferFromActivity.this;

            // This activity implements GoBackListener, so setGoBack always runs here and pushes
            // this class onto ActivityBackStack before the new page starts.
            if (context instanceof GoBackListener) {
                ((GoBackListener) context).setGoBack();
            }
            Intent intent = new Intent();
            String activityName = "com.elveza.android.fund.fundmore.activity.FundAdActivity";
            // The target is named by a class-name string and resolved at run time. If no activity
            // with that name is declared in the app, startActivity throws
            // ActivityNotFoundException.
            intent.setClassName(context, activityName);
            intent.putExtra("commonurl", url);

            FundLogger.debug("FundTopTipView", url);
            context.startActivity(intent);
        }
    }

    protected void showErrorMessage(final String errorMessage) {
        FundTransferFromActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                transferListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A null or empty error message falls back to a default load-failure text.
                fundDialogUtil.showMessageDialog((errorMessage == null || errorMessage.length() <= 0) ? ("数据加载失败，请稍后重试") : errorMessage);
            }
        });
    }

    @Override
    public boolean closeProgress() {
        // refreshComplete is posted to the UI thread because closeProgress is called from delegate
        // and HTTP callbacks. The pull header is closed together with the base class progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        });

        return super.closeProgress();
    }

    private void showTransferList(final List<FundTransferable> items) {
        if (items == null && items.size() > 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The rows are rebuilt from scratch. For example, five items where two allow
                // neither conversion give three rows and two warning log lines.
                transferables.clear();
                for (int i = 0; i < items.size(); i++) {
                    FundTransferable transferable = items.get(i);
                    if (transferable.isEnableTransOut() || transferable.isEnableTransOtherFund()) {
                        transferables.add(transferable);
                    } else {
                        FundLogger.warn("FundTransferFromActivity", " 既不能基金转换，也不能超级转换的 基金名称 = " + transferable.getFundName());
                    }
                }
                refreshLayout.refreshComplete();
                positionAdapter.notifyDataSetChanged();
                // An empty result hides the list and shows the empty view; the select hint keeps
                // whatever visibility it had.
                if (transferables.size() <= 0) {
                    transferListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    transferListView.setVisibility(View.VISIBLE);
                    selectHintView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (refreshFromTop) {
                        // Position 0 is the header, so this scrolls back to the tips.
                        transferListView.setSelection(0);
                        refreshFromTop = false;
                    }
                }
            }
        });
    }

    /**
     * Holds the row's views. The constructor stores the holder as the row view's tag, so getView
     * can read it back when the row is recycled.
     */
    private static class PositionViewHolder {
        LinearLayout rootLayout;
        private TextView nameView;
        private View container;
        private TextView balanceView;
        private TextView validBalanceView;
        private TextView priceView;
        private Button transOutButton;
        private Button transOtherButton;

        public PositionViewHolder(View view) {
            rootLayout = (LinearLayout) view.findViewById(R.id.llayout);
            nameView = (TextView) view.findViewById(R.id.fund_transfer_pos_name);
            container = view.findViewById(R.id.fund_transfer_pos_container);
            balanceView = (TextView) view.findViewById(R.id.fund_transfer_pos_balance);
            validBalanceView = (TextView) view.findViewById(R.id.fund_transfer_pos_valid_balance);
            priceView = (TextView) view.findViewById(R.id.fund_transfer_pos_price);
            transOutButton = (Button) view.findViewById(R.id.fund_transfer_pos_btn);
            transOtherButton = (Button) view.findViewById(R.id.superTrans_bt);
            view.setTag(this);
        }
    }

    /**
     * Reads the activity's transferables directly. Row ids are simply positions, and header views
     * are counted by the ListView, not here.
     */
    private class PositionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getTransferable(position);
        }

        @Override
        public int getCount() {
            return transferables.size();
        }

        public FundTransferable getTransferable(int pos) {
            return transferables.get(pos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PositionViewHolder holder;
            // A new row is inflated only when none is recycled. A recycled row already carries its
            // holder as a tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(FundTransferFromActivity.this)
                        .inflate(R.layout.f_item_transfer_position, parent, false);
                holder = new PositionViewHolder(convertView);
            } else {
                holder = (PositionViewHolder) convertView.getTag();
            }

            final FundTransferable transferable = transferables.get(position);
            holder.nameView.setText(DisplayFormatUtil.isEmptyValue(transferable.getFundName()) ? "" : transferable.getFundName());

            // Listeners are set again on every bind because recycled rows would otherwise keep the
            // previous holding. A tap logs an event and opens the fund detail page using only the
            // code and name.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundTransferFromActivity.this, "trade.zh.detail");
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(transferable.getFundCode());
                    fundInfo.setName(transferable.getFundName());
                    FundNavigator.FundDetailNavigator.startFundDetail(FundTransferFromActivity.this, fundInfo);
                }
            });

            // Each amount goes through formatStringSuffixless with 2 and then
            // formatNumberWithCommas before its unit is appended: 份 for share counts, 元 for market
            // value.
            holder.balanceView.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatStringSuffixless(transferable.getHoldingShare(), 2)) + " 份");
            holder.validBalanceView.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatStringSuffixless(transferable.getAvailableShare(), 2)) + " 份");
            holder.priceView.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatStringSuffixless(transferable.getRefMarketVal(), 2)) + " 元");
            //可转换
            if (transferable.isEnableTransOut()) {
                holder.transOutButton.setVisibility(View.VISIBLE);
                holder.transOutButton.setEnabled(true);
                // The listener captures this row's holding, so the tap converts the fund shown in
                // the row even after rows have been recycled.
                holder.transOutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transferType = TYPE_TRANS_OUT;
                        selectedTransferable = transferable;
                        startTransfer(transferable);
                    }
                });
            } else {
                // Recycled rows may have shown the button for another holding, so it is hidden
                // explicitly when this holding does not allow conversion.
                holder.transOutButton.setEnabled(false);
                holder.transOutButton.setVisibility(View.GONE);
            }

            if (transferable.isEnableTransOtherFund()) {
                holder.transOtherButton.setVisibility(View.VISIBLE);
                holder.transOtherButton.setEnabled(true);
                holder.transOtherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transferType = TYPE_TRANS_OTHER;
                        selectedTransferable = transferable;
                        startTransfer(transferable);
                    }
                });
            } else {
                // Hidden when this holding does not allow super conversion.
                holder.transOtherButton.setVisibility(View.GONE);
            }


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Override
    public void setGoBack() {
        // Records this class under the key "back2" on ActivityBackStack. AdLinkSpan calls this
        // before opening the ad page.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void startTransfer(FundTransferable transferable) {
        // Builds a detail bean from the holding. Its shares come from the first share account's
        // bank list, and all share accounts are copied in.
        FundMyDetailBean detail = new FundMyDetailBean();

        if (transferable.getShareAccounts() != null && transferable.getShareAccounts().size() > 0) {
            FundShareAccountInfo shareAccountInfo = transferable.getShareAccounts().get(0);
            detail.setShares(shareAccountInfo.getBanks());
        }
        detail.setShareAccounts(transferable.getShareAccounts());
        detail.setFundName(transferable.getFundName());
        detail.setFundCode(transferable.getFundCode());

        transferCallback = new TransferDialogCallback();

        // More than one account opens SellCardDialog. Exactly one account with no sub-account
        // number goes straight to chooseShare, while one with a sub-account number opens
        // SellCardDialog. No accounts show a toast, and a single null account does nothing.
        if (detail.getShareAccounts() != null && detail.getShareAccounts().size() > 1) {
            new SellCardDialog(FundTransferFromActivity.this, detail, transferCallback).showDialog();
        } else if (detail.getShareAccounts() != null && detail.getShareAccounts().size() == 1) {
            FundShareAccountInfo account = detail.getShareAccounts().get(0);
            if (account != null && DisplayFormatUtil.isEmptyValue(account.getSubAccountNo())) {
                chooseShare(detail, account.getBanks(), null, transferCallback);
            } else if (account != null) {
                new SellCardDialog(FundTransferFromActivity.this, detail, transferCallback).showDialog();
            }
        } else {
            ToastUtil.showToast(this, "没有可用份额");
        }
    }

    /**
     * 选择份额
     */
    private void chooseShare(FundMyDetailBean detail, List<FundShare> bankshares, FundShareAccountInfo parent, TransferDialogCallback callback) {

        // Two or more bank shares open BankCardSelectDialog. A single share also opens it when
        // isZhFund is true. Otherwise a single share with a non-empty id goes straight to
        // doTransfer at position 0. A null or empty list does nothing.
        if (bankshares != null && bankshares.size() > 1) {
            // 多份额，跳出选择
            new BankCardSelectDialog(this, detail, null, parent, callback).show();
        } else if (bankshares != null && detail.isZhFund() && bankshares.size() == 1) {
            // isZhFund 时只有一个份额也跳出选择
            new BankCardSelectDialog(this, detail, null, null, callback).show();
        } else if (bankshares != null && bankshares.size() == 1) {
            // 一个份额，直接操作
            FundShare share = bankshares.get(0);
            if (share != null && share.getShareId() != null && !share.getShareId().equals("")) {
                doTransfer(parent, 0, share);
            } else {
                ToastUtil.showToast(this, "没有可用份额");
            }
        }
    }

    /**
     * Receives both dialog choices: onDetailAction for a share account picked by position, and
     * onDetailActionWithShare for a bank share within an account.
     */
    class TransferDialogCallback implements FundDetailDialogCallback {
        // 选择账户后回调
        @Override
        public void onDetailAction(FundMyDetailBean detail, final int position, Dialog dialog) {
            // position indexes the detail's share accounts in the order the dialog showed them.
            final FundShareAccountInfo account = detail.getShareAccounts().get(position);
            // An account that has a sub-account number but a state other than 1 is ignored, and
            // the dialog stays open.
            if (account != null && !DisplayFormatUtil.isEmptyValue(account.getSubAccountNo()) && account.getState() != 1) {
                return;
            }
            // An account of type "1" cannot be converted directly. The dialog offers to manage its
            // plan, and the flow does not continue to doTransfer.
            if (account != null && !TextUtils.isEmpty(account.getType()) && account.getType().equals("1")) {
                // type 为 1 时是智慧定投账户

                Dialog showDialog = fundDialogUtil.createDialog(null,
                        "智慧定投账户会根据策略自动止盈，提前卖出或转换份额需要先终止该定投计划。"
                        ,
                        "管理定投", getResources().getColor(R.color.f_c6)
                        , "知道了", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                //跳到定投计划
                                showProgressDialog("请稍候");
                                // The query is sent with the sub-account number and the customer
                                // number, and fillParamsWithToken adds the token fields.
                                Hashtable<String, String> pairs = new Hashtable<String, String>();
                                pairs.put("SubAccountNo", account.getSubAccountNo());
                                pairs.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundTransferFromActivity.this));

                                TradeParamUtil.fillParamsWithToken(FundTransferFromActivity.this, pairs);

                                // On success the first mapping's plan id is appended as id to the
                                // plan detail URL, and that URL is opened as a common page.
                                io.reactivex.Observable call = FundRetrofit.getService(FundTradeService.class).queryFundMapping(FundApiUrls.mappingRationPlanListUrl, pairs);

                                addRxRequest(call, new FundRxCallBack<BaseTradeBean<FundMappingInfos>>() {
                                    @Override
                                    public void onSuccess(BaseTradeBean<FundMappingInfos> model) {
                                        closeProgressDialog();
                                        // When no mapping comes back, only the progress dialog
                                        // closes.
                                        if (model != null && model.getData() != null
                                                &&model.getData().getMappingInfos()!=null
                                                && model.getData().getMappingInfos().size() > 0) {
                                            String url=
                                                    UrlConfig.getWisdomPlanDetailUrl() + "?id=" + model.getData().getMappingInfos().get(0).getPlanId();
                                            FundNavigator.AdPageNavigator.openCommonUrl(FundTransferFromActivity.this, url);
                                        }
                                    }

                                    @Override
                                    public void onError(Response response, Throwable throwable) {
                                        super.onError(response, throwable);
                                        closeProgressDialog();

                                    }
                                });
                                // The prompt closes at once; the mapping request keeps running
                                // through addRxRequest.
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Shown as not cancelable, so the user has to pick one of the two buttons.
                fundDialogUtil.showDialogNotCancelable(showDialog);
            } else if (account != null && account.getBanks() != null && account.getBanks().size() > 1) {
                if (DisplayFormatUtil.isEmptyValue(account.getSubAccountNo())) {
                    // The account is passed as the parent, so the selected bank share returns to
                    // onDetailActionWithShare with this account. setParentDialog links the account
                    // dialog to the new one.
                    BankCardSelectDialog bankCardSelectDialog = new BankCardSelectDialog(FundTransferFromActivity.this, detail, null, account, this);
                    bankCardSelectDialog.setParentDialog(dialog);
                    bankCardSelectDialog.show();
                } else {
                    BankCardSelectDialog bankCardSelectDialog = new BankCardSelectDialog(FundTransferFromActivity.this, detail, null, account, this);
                    bankCardSelectDialog.setParentDialog(dialog);
                    bankCardSelectDialog.show();
                }
            } else if (account != null && account.getBanks() != null && account.getBanks().size() == 1) {
                // With one bank share there is nothing to choose, so it goes to doTransfer at
                // position 0 when its share id is non-empty.
                FundShare share = account.getBanks().get(0);
                if (share != null && share.getShareId() != null && !share.getShareId().equals("")) {
                    doTransfer(account, 0, share);
                } else {
                    ToastUtil.showToast(FundTransferFromActivity.this, "没有可用份额");
                }
            }
            // The account dialog is closed after every branch except the early return for an
            // inactive sub-account.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // 选择份额后回调
        @Override
        public void onDetailActionWithShare(FundMyDetailBean detail, int position, FundShareAccountInfo account, Dialog dialog) {
            FundShare share = null;
            if (account != null) {
                // position indexes the account's bank list. A frozen share shows a hint and
                // returns, leaving the dialogs open.
                share = account.getBanks().get(position);
                if (share.isFrozen()) {
                    fundDialogUtil.showMessageDialog(getResources()
                            .getString(R.string.bankcard_frozen_hint));
                    return;
                }
            }

            // A share id of "0" stops with a toast. If account is null, share stays null and
            // doTransfer receives a null share.
            if (share != null && share.getShareId() != null && share.getShareId().equals("0")) {
                Toast.makeText(FundTransferFromActivity.this, "没有基金份额", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            doTransfer(account, position, share);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void doTransfer(FundShareAccountInfo parent, int position, FundShare share) {
        BankInfo bankInfo = null;
        FundSubAccountInfo subAccountInfo = null;
        // Sub-account details are sent on only when the parent has a sub-account number; otherwise
        // null is passed to both transfer paths.
        if (parent != null && !DisplayFormatUtil.isEmptyValue(parent.getSubAccountNo())) {
            subAccountInfo = new FundSubAccountInfo();
            subAccountInfo.setSubAccountNo(parent.getSubAccountNo());
            subAccountInfo.setSubAccountName(parent.getSubAccountName());
            subAccountInfo.setOpenFlag(parent.getOpenFlag());
            subAccountInfo.setState(parent.getState());

        }
        if (transferType == TYPE_TRANS_OUT) {
            // A null share leaves bankInfo null, and goToTransferTo still runs.
            if (share != null) {
                bankInfo = new BankInfo();
                bankInfo.setBankCardNo(share.getBankAccountNo());
                // The display name joins the bank name and the card number, for example "name |
                // card".
                bankInfo.setBankName(share.getBankName() + " | " + share.getBankCardNo());
                bankInfo.setBankCode(share.getBankCode());
                bankInfo.setAccountNo(share.getBankAccountNo());
                bankInfo.setBankAvaVol(share.getAvailableShare());
            }

            tradeHelper.goToTransferTo(selectedTransferable, subAccountInfo, bankInfo);
        } else {

            // Super transfer looks up the bank share in selectedTransferable's share list by the
            // share id of the FundShare passed in, or by position when no share matches. A position
            // at or past the list size does nothing. The direct single-share paths always pass
            // position 0.
            int index = position;
            if (share != null && share.getShareId() != null && selectedTransferable.getShareList() != null) {
                for (int i = 0; i < selectedTransferable.getShareList().size(); i++) {
                    if (share.getShareId().equals(selectedTransferable.getShareList().get(i).getShareId())) {
                        index = i;
                        break;
                    }
                }
            }
            if (selectedTransferable.getShareList() == null || selectedTransferable.getShareList().size() <= index) {
                return;
            }
            // The bank passed on is built from selectedTransferable's share-list entry, not from
            // the FundShare given to this method. Its share id and holding come from that entry.
            FundTransferableItemBankinfo bankinfo = selectedTransferable.getShareList().get(index);
            BankInfo shareBank = new BankInfo();
            shareBank.setBankCode(bankinfo.getBankCode());
            shareBank.setBankName(bankinfo.getBankName() + " | " + bankinfo.getBankCardNo());
            shareBank.setBankCardNo(bankinfo.getBankAccountNo());
            shareBank.setBankAvaVol(bankinfo.getAvailableShare());
            shareBank.setBankShare(bankinfo.getHoldingShare());
            shareBank.setBankShareId(bankinfo.getShareId());

            // The false flag and the sub-account info are passed through to the delegate
            // unchanged.
            tradeHelper.startAlmightTransfer(this, selectedTransferable, shareBank, false, subAccountInfo);

        }
    }

    /**
     * Does nothing here.
     */
    @Override
    public void toNeedFake() {

    }


}
