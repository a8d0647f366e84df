/*
 * Shows the second step of selling a fund. On resume it asks FundRedemptionHelper for the
 * redemption options of the fund in assetsData and, when the response parses, shows or hides four
 * destination sections (hqb, bank card, common transfer, other) along with their notices and
 * dividers. Without sub-account info it uses one flat layout. With it, the sections are split over
 * a two-page ViewPager with tabs, and a page whose sections are all hidden is removed. Tapping a
 * section logs an event and then opens the hqb mode dialog, starts confirmation through the helper
 * with a code, or launches a transfer screen. All binding reads the shared sellInfo, so the
 * options request must complete before any section or the dialog is used.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.TradeOptionState;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;
import com.elveza.android.fund.ui.FundViewPager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The activity is the click listener for every section, help link and dialog button. It is also
 * its own GoBackListener, so leaving for another screen records it on ActivityBackStack.
 */
public class FundRedemptionNextActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
    /**
     * Created in onCreate. It supplies the asset, the sub-account info that selects the layout and
     * the sell way for the title, and it performs the options request, its parsing and the final
     * confirmation.
     */
    private FundRedemptionHelper sellManager;
    /**
     * Holds the parsed options from the last successful response and is null until then. The bind
     * methods, setupModeDialog and the dialog clicks read it without a null check.
     */
    private TradeOptionState sellInfo;
    private TextView hqbInfoHint;
    private TextView bankInfoHint;
    private TextView transferInfoHint;
    private TextView otherInfoHint;
    private AssetsData assetsData;
    private Dialog modeDialog;
    private View modeDialogView;
    private TextView normalModeHint;
    private TextView speedModeHint;
    /**
     * Holds the pager pages in tab order, with the keep page at index 0 and the sell page at index
     * 1. httpCompleted may remove one of them, and the adapter's count and positions follow this
     * list.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private TextView hqbTitleMarket;
    private View hqbTitleHot;
    private TextView otherTitleMarket;
    private TextView otherTitleHot;
    private View hqbContainer;
    private View bankContainer;
    private View commonTransferContainer;
    private View otherContainer;
    private View sellPage;
    private View keepPage;
    private FundViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * In sub-account mode llOne and llThree are found on the sell page and llTwo and llFour on the
     * keep page. In the flat layout all four come from the activity.
     */
    private View llOne;
    private View llTwo;
    private View llThree;
    private View llFour;

    /**
     * Starts true so the first onResume loads the options. Help-link clicks set it false so that
     * returning from the help page skips one reload.
     */
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FundDatabase.closeDatabase(this);
        sellManager = new FundRedemptionHelper(this);
        // The asset is read once here. Its fund code drives every options request and both
        // transfer screens.
        assetsData = sellManager.getAssets();
        // A non-null sub-account info selects the tabbed layout. initView, httpCompleted and
        // onClick all branch on this same check.
        if (sellManager.getSubAccountInfo() == null) {
            setContentView(R.layout.f_activity_fund_redemption_next);
        } else {
            setContentView(R.layout.f_activity_fund_redemption_next_subaccount);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);

        // Example: after a tap on hqb_hint the flag is false, so the next resume shows no progress
        // and sends no request. It also resets the flag, so the resume after that reloads.
        if (needRefresh) {
            showProgressDialog("正在获取信息...", true);
            // The response arrives in httpCompleted, which closes this progress dialog. A failure
            // goes to exception, which closes it too.
            sellManager.requestRedemptionOptions(assetsData.getFundCode());
        } else {
            needRefresh = true;
        }
    }

    @Override
    protected void initView() {
        // The title reads 预约卖基金 when getSellWay() returns 1 and 卖基金 otherwise.
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_fund), 10, sellManager.getSellWay() == 1 ? "预约卖基金"
                : "卖基金");
        if (sellManager.getSubAccountInfo() != null) {
            viewPager = (FundViewPager) findViewById(R.id.viewPager);
            LayoutInflater mInflater = LayoutInflater.from(this);
            // Both pages are inflated with the pager as layout parent but are not attached to it.
            // The adapter attaches them when they are needed.
            keepPage = mInflater.inflate(R.layout.f_layout_combine_redemption_keep, viewPager, false);
            sellPage = mInflater.inflate(R.layout.f_layout_combine_redemption_sell, viewPager, false);
            pageViews.add(keepPage);
            pageViews.add(sellPage);
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return pageViews.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Pages are reused views held in pageViews. A view still attached to an
                    // earlier container is detached first, because ViewGroup.addView throws for a
                    // child that already has a parent.
                    View view = pageViews.get(position);
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(Object object) {
                    // pages removed from the list are reported as gone so the pager drops them
                    int index = pageViews.indexOf(object);
                    return index >= 0 ? index : POSITION_NONE;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles follow the keep-then-sell order of pageViews, and any other position
                    // gets an empty title.
                    if (position == 0) {
                        return "保留在子账户中";
                    } else if (position == 1) {
                        return "从子账户中卖出";
                    }
                    return "";
                }
            };
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            // Selecting and reselecting a tab both log the event for that position. Positions
            // other than 0 and 1 log nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    trackTab(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    trackTab(tab.getPosition());
                }

                private void trackTab(int position) {
                    switch (position) {
                        case 0:
                            EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.save");
                            break;
                        case 1:
                            EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.sell");
                            break;
                    }
                }
            });
            // setupWithViewPager builds the tabs from the adapter's titles and keeps tab selection
            // and page selection in step.
            tabLayout.setupWithViewPager(viewPager);
            // In sub-account mode the hqb and bank views live on the sell page, and the transfer
            // and other views live on the keep page. httpCompleted later uses this split to drop a
            // page whose sections are all hidden.
            hqbInfoHint = (TextView) sellPage.findViewById(R.id.hqb_info_hint);
            bankInfoHint = (TextView) sellPage.findViewById(R.id.bank_info_hint);
            hqbTitleHot = sellPage.findViewById(R.id.hqb_title_hot);
            hqbTitleMarket = (TextView) sellPage.findViewById(R.id.hqb_title_market);
            otherTitleHot = (TextView) keepPage.findViewById(R.id.other_title_hot);
            transferInfoHint = (TextView) keepPage.findViewById(R.id.transfer_info_hint);
            otherInfoHint = (TextView) keepPage.findViewById(R.id.other_info_hint);
            otherTitleMarket = (TextView) keepPage.findViewById(R.id.other_title_market);
            sellPage.findViewById(R.id.hqb_hint).setOnClickListener(this);
            keepPage.findViewById(R.id.transfer_hint).setOnClickListener(this);
            keepPage.findViewById(R.id.tv_transfer_difference).setOnClickListener(this);
            bankContainer = sellPage.findViewById(R.id.bank_container);
            hqbContainer = sellPage.findViewById(R.id.hqb_container);
            commonTransferContainer = keepPage.findViewById(R.id.common_transfer_container);
            otherContainer = keepPage.findViewById(R.id.other_container);
            llOne = sellPage.findViewById(R.id.ll_one);
            llTwo = keepPage.findViewById(R.id.ll_two);
            llThree = sellPage.findViewById(R.id.ll_three);
            llFour = keepPage.findViewById(R.id.ll_four);
        } else {
            // The flat layout holds every view directly in the activity, so the same fields are
            // filled through the activity's findViewById.
            hqbInfoHint = (TextView) findViewById(R.id.hqb_info_hint);
            bankInfoHint = (TextView) findViewById(R.id.bank_info_hint);
            transferInfoHint = (TextView) findViewById(R.id.transfer_info_hint);
            otherInfoHint = (TextView) findViewById(R.id.other_info_hint);
            hqbTitleHot = findViewById(R.id.hqb_title_hot);
            otherTitleHot = (TextView) findViewById(R.id.other_title_hot);
            hqbTitleMarket = (TextView) findViewById(R.id.hqb_title_market);
            otherTitleMarket = (TextView) findViewById(R.id.other_title_market);
            findViewById(R.id.hqb_hint).setOnClickListener(this);
            findViewById(R.id.transfer_hint).setOnClickListener(this);
            findViewById(R.id.tv_transfer_difference).setOnClickListener(this);
            bankContainer = findViewById(R.id.bank_container);
            hqbContainer = findViewById(R.id.hqb_container);
            commonTransferContainer = findViewById(R.id.common_transfer_container);
            otherContainer = findViewById(R.id.other_container);
            llOne = findViewById(R.id.ll_one);
            llTwo = findViewById(R.id.ll_two);
            llThree = findViewById(R.id.ll_three);
            llFour = findViewById(R.id.ll_four);
        }
    }

    /**
     * Parses the response into sellInfo, then on the UI thread binds the four sections and chooses
     * which notice rows to show. A null parse result leaves the screen unchanged, and a
     * JSONException is shown as a message dialog.
     */
    @Override
    public void httpCompleted(final ResponseHandler result) throws Exception {
        closeProgressDialog();
        if (result != null && result instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) result;
            try {
                sellInfo = sellManager.parseRedemptionOptions(response);
                if (sellInfo != null) {
                    // runOnUiThread runs the work at once when already on the UI thread and
                    // otherwise queues it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bind calls must come first, because each sets its container's
                            // visibility and every check below reads those values.
                            bindBankSection();
                            bindHqbSection();
                            bindOtherSection();
                            bindTransferSection();
                            if(sellManager.getSubAccountInfo()==null) {
                                findViewById(R.id.ll_found_notice).setVisibility(View.GONE);
                            }
                            // llOne to llThree are reset here before one of the three branches
                            // below chooses them. llFour is set in every branch instead.
                            llOne.setVisibility(View.GONE);
                            llTwo.setVisibility(View.GONE);
                            llThree.setVisibility(View.GONE);

                            // hqbContainer and otherContainer are only ever set to VISIBLE or GONE
                            // by the bind methods, so exactly one of these three branches runs.
                            if (otherContainer.getVisibility() == View.VISIBLE) {
                                if(sellManager.getSubAccountInfo()==null) {
                                    findViewById(R.id.ll_found_notice).setVisibility(View.VISIBLE);
                                }
                                llOne.setVisibility(View.VISIBLE);
                                llTwo.setVisibility(View.VISIBLE);
                                llThree.setVisibility(View.GONE);
                                llFour.setVisibility(View.VISIBLE);
                            } else if (hqbContainer.getVisibility() == View.VISIBLE && otherContainer.getVisibility() == View.GONE) {
                                if(sellManager.getSubAccountInfo()==null) {
                                    findViewById(R.id.ll_found_notice).setVisibility(View.GONE);
                                }
                                llOne.setVisibility(View.GONE);
                                llTwo.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llFour.setVisibility(View.GONE);
                            } else if (hqbContainer.getVisibility() == View.GONE && otherContainer.getVisibility() == View.GONE) {
                                if(sellManager.getSubAccountInfo()==null) {
                                    findViewById(R.id.ll_found_notice).setVisibility(View.VISIBLE);
                                }
                                llOne.setVisibility(View.GONE);
                                llTwo.setVisibility(View.GONE);
                                llThree.setVisibility(View.VISIBLE);
                                llFour.setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.redemption_title)).setText("QDII等特殊基金暂只支持卖出回银行卡");
                                bankInfoHint.setVisibility(View.GONE);
                                if(sellManager.getSubAccountInfo()==null) {
                                    if (commonTransferContainer.getVisibility() == View.GONE) {
                                        findViewById(R.id.bank_container_divider).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.bank_container_divider).setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // In sub-account mode, each page's tip layout is shown when that page
                            // has at least one visible section.
                            if (sellManager.getSubAccountInfo() != null) {
                                if (hqbContainer.getVisibility() == View.VISIBLE || bankContainer.getVisibility() == View.VISIBLE) {
                                    findViewById(R.id.sell_tip_layout).setVisibility(View.VISIBLE);
                                }

                                if (commonTransferContainer.getVisibility() == View.VISIBLE || otherContainer.getVisibility() == View.VISIBLE) {
                                    findViewById(R.id.keep_tip_layout).setVisibility(View.VISIBLE);
                                }

                                // An empty sell page is removed from pageViews.
                                // notifyDataSetChanged then calls getItemPosition, which returns
                                // POSITION_NONE for that page, so the pager keeps only the keep
                                // page, hides the tabs and gets setScanScroll(false). The else-if
                                // does the same for an empty keep page.
                                if (hqbContainer.getVisibility() == View.GONE && bankContainer.getVisibility() == View.GONE) {
                                    // This already runs on the UI thread, so the runnable executes
                                    // immediately and the page count checked below is already
                                    // updated.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabLayout.setVisibility(View.GONE);
                                            pageViews.remove(sellPage);
                                            viewPager.getAdapter().notifyDataSetChanged();
                                            viewPager.setScanScroll(false);
                                        }
                                    });
                                } else if (commonTransferContainer.getVisibility() == View.GONE && otherContainer.getVisibility() == View.GONE) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabLayout.setVisibility(View.GONE);
                                            pageViews.remove(keepPage);
                                            viewPager.getAdapter().notifyDataSetChanged();
                                            viewPager.setScanScroll(false);
                                        }
                                    });
                                }

                                // Example: with both pages kept the size is 2 and the tab bar
                                // shows. After a removal the size is 1 and the bar stays hidden.
                                if (pageViews.size() > 1) {
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                showError(e.getMessage());
            }
        }
    }

    /**
     * Shows the message in a dialog on the UI thread. An empty message is replaced by a generic
     * retry text.
     */
    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fundDialogUtil.showMessageDialog(message != null && message.length() <= 0 ? "数据加载失败，请稍后重试" : message);
            }
        });
    }

    /**
     * Closes the progress dialog before the base class handles the failure, so a failed request
     * does not leave the progress dialog open.
     */
    @Override
    public void exception(Exception e, HttpHandler handler) {
        closeProgressDialog();
        super.exception(e, handler);
    }

    /**
     * Builds the bottom sheet for choosing the hqb mode on the first call only. Every call then
     * refreshes the sheet's texts and enabled look from sellInfo. It is called only from
     * bindHqbSection, so modeDialog stays null while the hqb section is hidden.
     */
    private void setupModeDialog() {
        if (modeDialog == null) {
            modeDialogView = getLayoutInflater().inflate(R.layout.f_dialog_select_hqb, null);
            normalModeHint = (TextView) modeDialogView.findViewById(R.id.normal_mode_hint);
            speedModeHint = (TextView) modeDialogView.findViewById(R.id.speed_mode_hint);
            modeDialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            modeDialogView.findViewById(R.id.normal_mode_container).setOnClickListener(this);
            modeDialogView.findViewById(R.id.speed_mode_container).setOnClickListener(this);
            // a tap above the popup closes the dialog
            modeDialogView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Example: with popup_layout's top at 120, a release at y 40 closes the dialog
                    // and a release at y 300 does not. Returning true consumes every touch on the
                    // view.
                    int height = modeDialogView.findViewById(R.id.popup_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            modeDialog.dismiss();
                        }
                    }
                    return true;
                }
            });
            modeDialog = new Dialog(this, R.style.Theme_DialogDetail);
            modeDialog.setContentView(modeDialogView);
            // The window spans the full display width, sits at the bottom and takes the content's
            // height, so it slides up as a sheet with the pullPush animation.
            WindowManager.LayoutParams lp = modeDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
            lp.y = 0;
            modeDialog.setCanceledOnTouchOutside(true);
            modeDialog.getWindow().setAttributes(lp);
            modeDialog.getWindow().setWindowAnimations(R.style.pullPush_animation);
        }

        // Each mode hint is hidden when sellInfo has no text for it, and non-empty text is parsed
        // as HTML.
        if (!TextUtils.isEmpty(sellInfo.getFundName())) {
            normalModeHint.setText(Html.fromHtml(sellInfo.getFundName()));
            normalModeHint.setVisibility(View.VISIBLE);
        } else {
            normalModeHint.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sellInfo.getFundCode())) {
            speedModeHint.setText(Html.fromHtml(sellInfo.getFundCode()));
            speedModeHint.setVisibility(View.VISIBLE);
        } else {
            speedModeHint.setVisibility(View.GONE);
        }
        // The normal mode looks enabled only when isOptionA is true. onClick checks the same flag,
        // so a half-transparent normal mode also ignores taps.
        if (sellInfo.isOptionA()) {
            CommonUtils.setViewsAlpha(1.0F, modeDialogView.findViewById(R.id.normal_mode_container));
        } else {
            CommonUtils.setHalfTransparent(modeDialogView.findViewById(R.id.normal_mode_container));
        }
        // The unable hint is hidden first because the dialog is reused. A pending status shows
        // getButtonText there and dims the speed mode; otherwise the speed mode looks enabled only
        // when isCountFlag is true.
        modeDialogView.findViewById(R.id.speed_mode_unable_hint).setVisibility(View.GONE);
        if (sellInfo.isStatusPending()) {
            TextView speedModeUnableHint = (TextView) modeDialogView.findViewById(R.id.speed_mode_unable_hint);
            speedModeUnableHint.setVisibility(View.VISIBLE);
            speedModeUnableHint.setText(sellInfo.getButtonText());
            CommonUtils.setHalfTransparent(modeDialogView.findViewById(R.id.speed_mode_container));
        } else if (sellInfo.isCountFlag()) {
            CommonUtils.setViewsAlpha(1.0F, modeDialogView.findViewById(R.id.speed_mode_container));
        } else {
            CommonUtils.setHalfTransparent(modeDialogView.findViewById(R.id.speed_mode_container));
        }
    }

     /**
      * Shows the hqb section when isOptionA or isCountFlag holds, and returns whether it did. The
      * hint comes from getBankName when isCountFlag is true and from getTipContent otherwise.
      * Empty text leaves the hint as the layout set it.
      */
     private boolean bindHqbSection() {
        if (!sellInfo.isOptionA() && !sellInfo.isCountFlag()) {
            hqbContainer.setVisibility(View.GONE);
            return false;
        }
        hqbContainer.setVisibility(View.VISIBLE);
        hqbContainer.setOnClickListener(this);

        if (!TextUtils.isEmpty(sellInfo.getDate())) {
            hqbTitleHot.setVisibility(View.VISIBLE);
            hqbTitleMarket.setText(sellInfo.getDate());
        }
        if (sellInfo.isCountFlag()) {
            if (!TextUtils.isEmpty(sellInfo.getBankName())) {
                hqbInfoHint.setText(Html.fromHtml(sellInfo.getBankName()));
                hqbInfoHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(sellInfo.getTipContent())) {
                hqbInfoHint.setText(Html.fromHtml(sellInfo.getTipContent()));
                hqbInfoHint.setVisibility(View.VISIBLE);
            }
        }
        // The mode dialog is built only once this section is shown, which is why onClick checks
        // modeDialog for null before showing it.
        setupModeDialog();
        return true;
    }

    /**
     * Shows the bank section when isEnabled is true, with getTipTitle as an HTML hint, and shows
     * its divider. In the flat layout, httpCompleted may hide that divider again when neither hqb
     * nor other is available.
     */
    private void bindBankSection() {
        if (sellInfo.isEnabled()) {
            bankContainer.setVisibility(View.VISIBLE);
            bankContainer.setOnClickListener(this);
            if (!TextUtils.isEmpty(sellInfo.getTipTitle())) {
                bankInfoHint.setText(Html.fromHtml(sellInfo.getTipTitle()));
                bankInfoHint.setVisibility(View.VISIBLE);
            }
            bankContainer.findViewById(R.id.bank_container_divider).setVisibility(View.VISIBLE);
        } else {
            bankContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the common transfer section when hasStatus is true, using getUrl as its HTML hint. The
     * transfer divider inside otherContainer follows the same flag.
     */
    private void bindTransferSection() {
        if (sellInfo.hasStatus()) {
            commonTransferContainer.setVisibility(View.VISIBLE);
            commonTransferContainer.setOnClickListener(this);
            if (!TextUtils.isEmpty(sellInfo.getUrl())) {
                transferInfoHint.setText(Html.fromHtml(sellInfo.getUrl()));
                transferInfoHint.setVisibility(View.VISIBLE);
            }

            otherContainer.findViewById(R.id.transfer_container_divider).setVisibility(View.VISIBLE);
        } else {
            commonTransferContainer.setVisibility(View.GONE);
            otherContainer.findViewById(R.id.transfer_container_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the other section when hasLevel is true. When isLevelMax holds, the getHint label
     * shows, the title and hint are dimmed, and onClick then shows getFee in a dialog instead of
     * starting a transfer. Otherwise the getRemark label shows at full opacity.
     */
    private void bindOtherSection() {
        if (sellInfo.hasLevel()) {
            if (!TextUtils.isEmpty(sellInfo.getBankCode())) {
                otherInfoHint.setText(Html.fromHtml(sellInfo.getBankCode()));
                otherInfoHint.setVisibility(View.VISIBLE);
            }
            if (sellInfo.isLevelMax()) {
                otherTitleMarket.setText(sellInfo.getHint());
                otherTitleMarket.setVisibility(View.VISIBLE);
                CommonUtils.setHalfTransparent(otherContainer.findViewById(R.id.other_title_container), otherInfoHint);
            } else {
                otherTitleHot.setText(sellInfo.getRemark());
                otherTitleHot.setVisibility(View.VISIBLE);
                CommonUtils.setViewsAlpha(1.0F, otherContainer.findViewById(R.id.other_title_container), otherInfoHint);
            }
            otherContainer.setVisibility(View.VISIBLE);
            otherContainer.setOnClickListener(this);
        } else {
            otherContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the transfer through FundTransferDelegate. It passes the current fund as the source,
     * the bank built from the asset, the hold flag and the sub-account info, which is null in the
     * flat layout.
     */
    private void startTransferFlow() {
        BankInfo bankInfo = buildBankInfo();
        FundTransferable from = new FundTransferable();
        from.setFundCode(assetsData.getFundCode());
        from.setFundName(assetsData.getFundName());
        FundTransferDelegate.startAlmightTransfer(this, from, bankInfo, sellManager.isHold(), sellManager.getSubAccountInfo());
    }

    /**
     * Copies the asset's bank fields into a new BankInfo. The display name joins the bank name and
     * card number with " | ", while the full card number is stored separately.
     */
    @NonNull
    private BankInfo buildBankInfo() {
        BankInfo selectedbank = new BankInfo();
        selectedbank.setBankName(assetsData.getBankName() + " | " + assetsData.getBankCardNo());
        selectedbank.setBankCode(assetsData.getBankCode());
        selectedbank.setBankAvaVol(assetsData.getAvailableShare());
        selectedbank.setBankShareId(assetsData.getShareID());
        selectedbank.setBankCardNo(assetsData.getFullBankCardNo());
        selectedbank.setAccountNo(assetsData.getBankAccount());
        FundLogger.warn("FundRedemptionNextActivity", "bank info built for fund " + assetsData.getFundCode());
        return selectedbank;
    }

    /**
     * Opens the transfer-to screen by class name. The receiving activity must read the extras
     * under the keys "from", "hold", "bankinfo" and, in sub-account mode, "subaccount_info".
     */
    private void openTransferTo() {
        BankInfo selectedbank = buildBankInfo();

        FundTransferable from = new FundTransferable();
        from.setFundCode(assetsData.getFundCode());
        from.setFundName(assetsData.getFundName());
        from.setAvailableShare(assetsData.getAvailableShare());

        // The class implements GoBackListener, so this always records the activity on the back
        // stack before leaving.
        if (this instanceof GoBackListener) {
            setGoBack();
        }
        Intent transferToIntent = new Intent();
        transferToIntent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.transfer.FundTransferToActivity");
        transferToIntent.putExtra("from", from);
        transferToIntent.putExtra("hold", sellManager.isHold());
        transferToIntent.putExtra("bankinfo", selectedbank);
        if (sellManager.getSubAccountInfo() != null) {
            transferToIntent.putExtra("subaccount_info", sellManager.getSubAccountInfo());
        }
        startActivity(transferToIntent);
    }

    /**
     * Routes every click by view id. Section taps log one of two event keys depending on
     * sub-account mode. The bank section and the two dialog modes start confirmation with the
     * codes 001, 010 and 100. Help links set needRefresh false so that returning skips one reload.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hqb_container) {
            if (sellManager.getSubAccountInfo() == null) {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.fs.hqb");
            } else {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.fs.hqb");
            }
            // modeDialog exists only after bindHqbSection has shown the hqb section, so nothing is
            // shown before that.
            if (modeDialog != null) {
                modeDialog.show();
            }
        } else if (id == R.id.bank_container) {
            if (sellManager.getSubAccountInfo() == null) {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.fs.yhk");
            } else {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.fs.yhk");
            }
            sellManager.startConfirm("001");
        } else if (id == R.id.common_transfer_container) {
            if (sellManager.getSubAccountInfo() == null) {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.fs.jjzh");
            } else {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.fs.jjzh");
            }
            openTransferTo();
        } else if (id == R.id.other_container) {
            if (sellManager.getSubAccountInfo() == null) {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.fs.qtjj");
            }else {
                EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.combo.fs.qtjj");

            }
            // sellInfo is non-null here, because otherContainer gets its click listener only after
            // a response has been parsed.
            if (sellInfo.isLevelMax()) {
                fundDialogUtil.showMessageDialog(sellInfo.getFee());
            } else {
                startTransferFlow();
            }
        } else if (id == R.id.hqb_hint) {
            EventLogger.logClick(this, "trade.sell.fs.jsh");
            setGoBack();
            needRefresh = false;
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "帮助中心");
            intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_834.html");
            intent.putExtra("style", 17);
            startActivity(intent);
        } else if (id == R.id.transfer_hint) {
            EventLogger.logClick(this, "trade.sell.fs.cjzh");
            setGoBack();
            needRefresh = false;
            Intent intent2 = new Intent();
            intent2.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent2.putExtra("html5type", 6);
            intent2.putExtra("title", "帮助中心");
            intent2.putExtra("url", FundApiUrls.helpMobUrl + "m/q_837.html");
            intent2.putExtra("style", 17);
            startActivity(intent2);
        } else if (id == R.id.tv_transfer_difference) {
            setGoBack();
            needRefresh = false;
            FundNavigator.AdPageNavigator.openCommonUrl(FundRedemptionNextActivity.this,FundApiUrls.helpMobUrl + "m/q_889.html");
        } else if (id == R.id.normal_mode_container && sellInfo.isOptionA()) {
            EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.hqbfs.pt");
            sellManager.startConfirm("010");
            modeDialog.dismiss();
        } else if (id == R.id.speed_mode_container && sellInfo.isCountFlag()) {
            EventLogger.logClick(FundRedemptionNextActivity.this, "trade.sell.hqbfs.js");
            // While the status is pending, the speed mode shows getAmount in a message dialog and
            // leaves the mode dialog open.
            if (sellInfo.isStatusPending()) {
                fundDialogUtil.showMessageDialog(sellInfo.getAmount());
            } else {
                sellManager.startConfirm("100");
                modeDialog.dismiss();
            }
        } else if (id == R.id.btn_cancel) {
            modeDialog.dismiss();
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundRedemptionNextActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void toNeedFake() {

    }
}
