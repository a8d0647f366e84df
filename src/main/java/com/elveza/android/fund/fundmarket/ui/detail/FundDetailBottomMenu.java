/*
 * Backs the bottom action bar of a fund detail screen: a buy button, a comments entry, a second
 * linked entry, share, a watchlist toggle and a fee line. Callers must run initBottomMenu after
 * inflation and before setDetail, because setDetail styles the views found there and builds the
 * buy/DCA choice sheet with the dialogManager created there. setDetail sets the shared fundDetail
 * and refreshes every button from it. Clicks on the bar and on the choice sheet all go through
 * onClick, which matches the clicked view by identity. Share text is fetched from the server on
 * the first share request and cached in shareInfo until clearShareInfo is called.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerAlertActivity;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.LoginTipManager;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.FundShareHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * A single onClick serves every view registered in initBottomMenu and createSelectDialog. The
 * more-menu and delete-confirmation sheets attach their own anonymous listeners instead.
 */
public class FundDetailBottomMenu extends LinearLayout implements View.OnClickListener {


    /**
     * Set once in initViews from the constructor argument. It is used to start activities and to
     * test whether the host implements GoBackListener; most other code calls getContext() instead.
     */
    private Context context;
    private LinearLayout shareLayout;
    private TextView shareButton;
    private TextView subscribeButton; //购买
    private RelativeLayout barContainer; //吧
    private RelativeLayout caifuContainer;
    private TextView barButton;
    private TextView caifuButton;
    /**
     * Stays null until setDetail receives a non-null detail, and onClick returns early while it is
     * null. Both choice sheets are built only after a non-null detail exists: createSelectDialog
     * runs from setDetail after the null check, and createMoreDialog runs from onClick after the
     * same check.
     */
    private FundDetail fundDetail;
    /**
     * Built once by createSelectDialog and reused. Its child views are kept in the fields below so
     * that each later setDetail call can restyle them through updateMenuButtons without inflating
     * again.
     */
    private Dialog selectDialog;
    private LinearLayout selfFundLayout;
    private ImageView selfFundImg;
    private TextView selfFundText;
    private TextView feeTip;
    /**
     * Uses the same layout as the buy/DCA sheet, but the slots are relabelled as remove from
     * watchlist, diagnosis and, for some users, alert settings. It is built on the first tap of
     * the watchlist button while the fund is already in the watchlist.
     */
    private Dialog moreMenuDialog;
    /**
     * Rewritten with the current fund name each time the delete confirmation is opened, so a
     * reused dialog never shows a stale name.
     */
    private TextView deleteTitle; //删除自选对话框标题同moreMenuDialog
    private Dialog deleteDialog;
    private FundShareHelper shareManager;//分享对话框管理
    /**
     * Created in initBottomMenu and used to build the buy, more and delete sheets and the
     * exchange-trade prompt.
     */
    private DialogManager dialogManager;
    /**
     * Created lazily by getFundDialogUtil and used only for the login prompt in the alert-settings
     * slot.
     */
    private DialogManager fundDialogManager;
    /**
     * Loaded in the constructor. The code reads a serialized list of held fund codes from it and
     * writes the last seen post comment for each fund.
     */
    private SharedPreferences prefs;
    /**
     * Holds the comment passed to notifyNewPost. It is written to prefs under "detail_comments"
     * plus the fund code when the user opens the comments entry while the red dot is showing.
     */
    private String postComment;
    private View commentDot;

    private View helpContainer; // 帮助列表容器
    private View help1; // 购买帮助
    private View help2; // 定投帮助
    private TextView subscribeText; // 购买
    private TextView subscribeLimit; // 购买需要多少起购
    private TextView throwText; // 定投
    private TextView throwLimit; // 定投需要多少起购
    private View subscribeBackContainer; // 购买前端布局容器
    private TextView subscribeBackLimit; // 前端购买起购点
    private View throwForceContainer; // 强定投
    private TextView throwForceLimit; // 强定投起购点
    /**
     * Set by setCaifuHaoData only when the item has a non-empty CFHID. onClick opens its link when
     * caifuContainer is tapped.
     */
    private FundCaifuhaoListBean.ItemsBean caifuHaoItem;
    /**
     * Filled from the CFHID field of the share response. An empty value makes the share helper
     * refresh its list; a non-empty value makes it dismiss its dialog instead.
     */
    private String caifuHaoId;

    /**
     * Used when the view is created in code; it passes a null attribute set to the two-argument
     * constructor.
     */
    public FundDetailBottomMenu(Context context) {
        this(context, null);
    }

    /**
     * Loads prefs before inflating. Child views are not looked up here; that happens in
     * initBottomMenu.
     */
    public FundDetailBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefs = SharedPrefsHelper.getPreferences(context);
        initViews(context);
    }


    /**
     * Inflates the bar layout directly into this vertical LinearLayout, so the child ids can be
     * found on this view.
     */
    private void initViews(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflate(context, R.layout.f_view_fund_detail_bottom_menu, this);
    }


    /**
     * Records which entry point asked for sharing. showShareSheet may run later, after an
     * asynchronous load, and reads this flag to choose between the nav and more-menu variants.
     */
    private boolean navShare = false;

    /**
     * Creates the share helper on first use and returns the same instance afterwards. The cast
     * assumes the hosting context is an Activity, and throws ClassCastException otherwise. The
     * refreshList/dismissDialog choice from caifuHaoId is applied only at creation;
     * resetFundShareHelper repeats it later.
     */
    public FundShareHelper getFundShareHelper() {
        if (shareManager == null) {
            shareManager = new FundShareHelper((Activity) getContext());
            if (DisplayFormatUtil.isEmpty(caifuHaoId)) {
                shareManager.refreshList();
            } else {
                shareManager.dismissDialog();
            }
        }
        return shareManager;
    }

    /**
     * Lazily creates a second DialogManager on the view's context, separate from the one that owns
     * the bottom sheets.
     */
    public DialogManager getFundDialogUtil() {
        if (fundDialogManager == null) {
            fundDialogManager = new DialogManager(getContext());
        }
        return fundDialogManager;
    }

    /**
     * Re-applies the caifuHaoId choice to an existing helper after the id changes in a share
     * response. It does nothing if no helper has been created yet.
     */
    public void resetFundShareHelper() {
        if (shareManager != null) {
            if (DisplayFormatUtil.isEmpty(caifuHaoId)) {
                shareManager.refreshList();
            } else {
                shareManager.dismissDialog();
            }
        }
    }


    /**
     * Looks up the bar's child views and registers this view as their click listener. It must run
     * before setDetail, because updateSubscribeButton and createSelectDialog rely on
     * subscribeButton, feeTip and dialogManager being set.
     */
    public void initBottomMenu() {
        subscribeButton = findViewById(R.id.f_detail_menu_subscribe);
        barContainer = findViewById(R.id.f_detail_menu_bar_container);
        barButton = (TextView) findViewById(R.id.f_detail_menu_bar);
        caifuContainer = findViewById(R.id.f_detail_menu_caifu_container);
        caifuButton = findViewById(R.id.f_detail_menu_caifu);
        shareLayout = findViewById(R.id.f_detail_menu_share_layout);
        shareButton = (TextView) findViewById(R.id.f_detail_menu_share);
        selfFundLayout = findViewById(R.id.f_detail_menu_self_fund_layout);
        selfFundImg = findViewById(R.id.f_detail_menu_self_fund_img);
        selfFundText = findViewById(R.id.f_detail_menu_self_fund);
        feeTip = (TextView) findViewById(R.id.f_detail_fee_tip);
        commentDot = findViewById(R.id.f_detail_red_dot);
        subscribeButton.setOnClickListener(this);
        barContainer.setOnClickListener(this);
        caifuContainer.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        selfFundLayout.setOnClickListener(this);
        feeTip.setOnClickListener(this);

        // The guard keeps a single manager if initBottomMenu is called more than once.
        if (dialogManager == null) {
            dialogManager = new DialogManager(getContext());
        }

    }


    /**
     * 创建买入等操作选择菜单
     */
    private void createSelectDialog() {
        // Inflates and wires the sheet only on the first call. Later setDetail calls leave the
        // sheet alone and only update the stored child views.
        if (selectDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.f_dialog_select_detail_menu, null);
            helpContainer = view.findViewById(R.id.f_detail_menu_help_container);
            help1 = view.findViewById(R.id.f_detail_menu_help_1);
            help1.setOnClickListener(this);
            help2 = view.findViewById(R.id.f_detail_menu_help_2);
            help2.setOnClickListener(this);
            // 购买
            subscribeText = (TextView) view.findViewById(R.id.f_detail_menu_subscribe);
            subscribeText.setOnClickListener(this);
            subscribeLimit = (TextView) view.findViewById(R.id.f_detail_menu_subscribe_limit);
            // 定投
            throwText = (TextView) view.findViewById(R.id.f_detail_menu_throw);
            throwText.setOnClickListener(this);
            throwLimit = (TextView) view.findViewById(R.id.f_detail_menu_throw_limit);

            // 前端购买
            subscribeBackContainer = view.findViewById(R.id.f_detail_menu_subscribe_back_container);
            subscribeBackContainer.setOnClickListener(this);
            subscribeBackLimit = (TextView) view.findViewById(R.id.f_detail_menu_subscribe_back_limit);

            // 强制定投
            throwForceContainer = view.findViewById(R.id.f_detail_menu_throw_force_container);
            throwForceContainer.setOnClickListener(this);
            throwForceLimit = (TextView) view.findViewById(R.id.f_detail_menu_throw_force_limit);

            // Logs the cancel event with the fund code, then closes the sheet without acting.
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logContextEvent(getContext(), "pz.buy.cancel", "5", fundDetail.getFundCode());
                    selectDialog.dismiss();
                }
            });
            // Keeps the Dialog returned by the manager. It can be closed with the back key or by
            // touching outside it; onClick shows it again for funds that have no direct purchase
            // path.
            selectDialog = dialogManager.showBottomViewDialog(view);
            selectDialog.setCancelable(true);
            selectDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Reuses the buy/DCA layout for the watchlist "more" menu, so the slot ids do not match their
     * meaning here. The subscribe slot becomes "删自选", the DCA slot becomes diagnosis and the force
     * slot becomes alert settings.
     */
    private void createMoreDialog() {
        if (moreMenuDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.f_dialog_select_detail_menu, null);
            TextView subscribe = (TextView) view.findViewById(R.id.f_detail_menu_subscribe);
            subscribe.setEnabled(true);
            subscribe.setTextColor(getResources().getColor(R.color.f_c1));
            subscribe.setText("删自选");
            // Opens the delete confirmation rather than deleting at once. The confirmation is
            // built on first use and its title is rebuilt with the fund name each time.
            subscribe.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logContextEvent(getContext(), "pz.more.szx", "5", fundDetail.getFundCode());
                    createDeleteDialog();
                    deleteTitle.setText("确认删除自选" + fundDetail.getFundName() + "?");
                    deleteDialog.show();
                }
            });
            // The minimum-amount labels are hidden because these slots are not purchase options.
            view.findViewById(R.id.f_detail_menu_subscribe_limit).setVisibility(GONE);
            TextView throwView = (TextView) view.findViewById(R.id.f_detail_menu_throw);
            throwView.setVisibility(VISIBLE);
            throwView.setEnabled(true);
            throwView.setTextColor(Color.BLACK);
            throwView.setText("基金诊断");
            throwView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logContextEvent(getContext(), "pz.more.zd", "5", fundDetail.getFundCode());
                    moreMenuDialog.dismiss();
                    // Closes the menu, then opens the diagnosis page with the current fund code in
                    // the showFund query parameter.
                    FundNavigator.AdPageNavigator.openWebPageByUrl(getContext(), UrlConfig.fundZtJjzdUrl + "?showFund=" + fundDetail.getFundCode());
                }
            });
            view.findViewById(R.id.f_detail_menu_throw_limit).setVisibility(GONE);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logContextEvent(getContext(), "pz.more.cancel", "5", fundDetail.getFundCode());
                    moreMenuDialog.dismiss();
                }
            });
            // The alert-settings slot is made visible and wired only when the user fails both
            // FundTypeChecker segment checks. Otherwise the force container keeps its layout
            // default.
            if (!FundTypeChecker.getInstance().isSecondSegmentFUser(getContext(), fundDetail.getFundCode()) && !FundTypeChecker.getInstance().isSecondSegmentCUser(getContext(), fundDetail.getFundCode())) {
                view.findViewById(R.id.f_detail_menu_throw_force_container).setVisibility(VISIBLE);
                TextView throwFoceView = (TextView) view.findViewById(R.id.f_detail_menu_throw_force);
                throwFoceView.setVisibility(VISIBLE);
                throwFoceView.setEnabled(true);
                throwFoceView.setTextColor(Color.BLACK);
                throwFoceView.setText("提醒设置");
                throwFoceView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When loadPassFlag is true, the alert screen opens with the fund's
                        // watchlist entry serialized as "porfolio_fund"; if getFundByCode returns
                        // null, nothing is started. Otherwise a login prompt appears. The more
                        // menu is closed in both cases.
                        if (FundUserManager.getInstance().loadPassFlag()) {
                            goBackIfNeeded();
                            Intent intent = new Intent(context, FundPorfolioManagerAlertActivity.class);
                            Bundle bundle = new Bundle();
                            FundSelfOperBean bean = FundUserManager.getInstance().getFundByCode(fundDetail.getFundCode());
                            if (bean != null) {
                                bundle.putSerializable("porfolio_fund", bean);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        } else {
                            getFundDialogUtil()
                                    .showDialog(getFundDialogUtil().createDialog(null, "开启提醒请先登录通行证", "取消", 0, "立即登录", getResources().getColor(R.color.f_c1), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FundNavigator.AdPageNavigator.openFromCurrentPage(context);
                                            dialog.dismiss();
                                        }

                                    }));
                        }
                        moreMenuDialog.dismiss();
                    }

                    // Calls setGoBack on the hosting context only when it implements
                    // GoBackListener, before the alert activity is started.
                    private void goBackIfNeeded() {
                        if (context instanceof GoBackListener) {
                            ((GoBackListener) context).setGoBack();
                        }
                    }
                });
            }
            // Keeps the returned Dialog so that later taps just call show() and the delete flow
            // can dismiss it.
            moreMenuDialog = dialogManager.showBottomViewDialog(view); //底部展示
        }
    }

    /**
     * Single-action confirmation sheet. Confirming removes the fund with action "d" and closes
     * both this sheet and the more menu that opened it. Cancel closes only this sheet.
     */
    private void createDeleteDialog() {
        if (deleteDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.f_dialog_select_detail_menu_single, null);
            deleteTitle = (TextView) view.findViewById(R.id.f_detail_menu_title);
            view.findViewById(R.id.f_detail_menu_delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelfFund(fundDetail, "d");
                    deleteDialog.dismiss();
                    moreMenuDialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            deleteDialog = dialogManager.showBottomViewDialog(view); //底部展示
        }
    }

    /**
     * Chooses the icon and label from watchlist membership: "更多" with the more icon when the fund
     * is already saved, "加自选" otherwise. Nothing happens before initBottomMenu has found the views
     * or before a detail is set.
     */
    public void updateSelfButton() {
        if (selfFundText != null) {
            if (fundDetail != null) {
                selfFundImg.setImageResource(FundUserManager.getInstance().containsFund(fundDetail.getFundCode()) ? R.drawable.f_detail_more_img : R.drawable.f_detail_self_img);
                selfFundText.setText(FundUserManager.getInstance().containsFund(fundDetail.getFundCode()) ? "更多" : "加自选");

            }
        }
    }

    /**
     * The order of the branches decides the result. First an exchange fund (isPit) that cannot be
     * subscribed, then appointment state 2, then any other state above 1, then a fund not on sale,
     * and last the normal buy case. For example, appointment state 3 reaches the third branch and
     * shows a disabled "即将开放" with the previous text size.
     */
    private void updateSubscribeButton() {
        // A listed fund gets an enabled "购买" at 20dip in the theme colour. An unlisted one gets a
        // grey, disabled "暂不开放购买" at 15dip.
        if (fundDetail.isPit() && !fundDetail.canSubscribe()) {
            boolean list = fundDetail.isList();
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list ? 20 : 15);
            subscribeButton.setBackgroundColor(list ? getResources().getColor(R.color.f_c1) : getResources().getColor(R.color.grey_bebebe));
            subscribeButton.setText(list ? "购买" : "暂不开放购买");
            subscribeButton.setEnabled(list);
        } else if (fundDetail.getAppointState() == 2) {
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            subscribeButton.setBackgroundColor(getResources().getColor(R.color.f_c1));
            subscribeButton.setEnabled(true);
            subscribeButton.setText("立即预约");
        } else if (fundDetail.getAppointState() > 1) {
            subscribeButton.setText((fundDetail.getAppointState() == 3 ? "即将开放" : "已售罄"));
            subscribeButton.setBackgroundColor(getResources().getColor(R.color.grey_bebebe));
            subscribeButton.setEnabled(false);
        } else if (!fundDetail.isSale()) {
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            subscribeButton.setText("暂不开放购买");
            subscribeButton.setBackgroundColor(getResources().getColor(R.color.grey_bebebe));
            subscribeButton.setEnabled(false);
        } else {
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            // New funds show only "购买"; other funds show "购买/定投". The button stays enabled even on
            // the grey background used when neither subscribing nor DCA is possible; the sheet it
            // opens then shows both options disabled.
            subscribeButton.setText(fundDetail.isNewFund() ? "购买" : "购买/定投");
            subscribeButton.setBackgroundColor(fundDetail.canSubscribe() || fundDetail.canThrow() ? getResources().getColor(R.color.f_c1) : getResources().getColor(R.color.grey_bebebe));
            subscribeButton.setEnabled(true);
            // Runs only for a new fund that cannot be subscribed yet. It compares server time with
            // the subscription window. Example: with a server time of 1000 and a start of 2000,
            // the button becomes a disabled "即将发售". After the end it becomes "认购结束\n待开放" at 15dip.
            // Inside the window the default buy styling stays.
            if (fundDetail.isNewFund() && !fundDetail.canSubscribe()) {  //处理新基金还没公布是否开放申购的时候,放在判断是否可申购之后
                // Server time is used here, not the device clock, so a wrong phone clock does not
                // change the window check.
                long serverMillis = TimeManager2.getServerMillis(getContext());
                long subscribeStartDate = fundDetail.getSubscribeStartDate();
                long subscribeEndDate = fundDetail.getSubscribeEndDate();
                if (serverMillis < subscribeStartDate) {
                    subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    subscribeButton.setText("即将发售");
                    subscribeButton.setBackgroundColor(getResources().getColor(R.color.grey_bebebe));
                    subscribeButton.setEnabled(false);
                } else if (serverMillis > subscribeEndDate) {
                    subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    subscribeButton.setText("认购结束\n待开放");
                    subscribeButton.setBackgroundColor(getResources().getColor(R.color.grey_bebebe));
                    subscribeButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 更新申购和定投按钮的状态和限额语
     */
    public void updateMenuButtons() {
        // Depends on the sheet's child views set by createSelectDialog; setDetail calls that
        // first. Each option is coloured and enabled from its own flag: canSubscribe for buying,
        // canThrow for DCA.
        subscribeText.setTextColor(fundDetail.canSubscribe() ? getResources().getColor(R.color.f_c1) : getResources().getColor(R.color.grey_999999));
        subscribeText.setEnabled(fundDetail.canSubscribe());

        throwText.setTextColor(fundDetail.canThrow() ? Color.BLACK : getResources().getColor(R.color.grey_999999));
        throwText.setEnabled(fundDetail.canThrow());

        // The DCA minimum appears only when DCA is allowed and a minimum exists. Example: minThrow
        // "10" becomes "10元起".
        if (!fundDetail.canThrow() || TextUtils.isEmpty(fundDetail.getMinThrow())) {
            throwLimit.setVisibility(GONE);
        } else {
            throwLimit.setText(fundDetail.getMinThrow() + "元起");
            throwLimit.setVisibility(VISIBLE);
        }

        // A non-empty back code turns on the back-code purchase entry, its limit label, its help
        // link and the "购买（前端）" label.
        boolean backVisible = !TextUtils.isEmpty(fundDetail.getBackCode());
        boolean showBtn;
        // True when the top-up minimum differs from the first-purchase minimum. The top-up minimum
        // is MINSBRG for new funds and MINSBSG for other funds; both sides are compared after
        // DisplayFormatUtil.parseNumber.
        if (fundDetail.isNewFund()) {
            showBtn = DisplayFormatUtil.parseNumber(fundDetail.getMINSBRG()) != DisplayFormatUtil.parseNumber(fundDetail.getMinSubscribe());
        } else {
            showBtn = DisplayFormatUtil.parseNumber(fundDetail.getMINSBSG()) != DisplayFormatUtil.parseNumber(fundDetail.getMinSubscribe());
        }
        boolean isHole = false;
        List<String> holeFunds;
        // isHole becomes true only when the stored held-fund list is an ArrayList that contains
        // this fund's code. A missing, empty or differently typed value leaves it false. The value
        // is read from prefs up to three times.
        if (SharedPrefsHelper.loadSerializable(prefs, "f_key_fund_detail_hole_funds") != null && SharedPrefsHelper.loadSerializable(prefs, "f_key_fund_detail_hole_funds") instanceof ArrayList) {
            holeFunds = (ArrayList<String>) SharedPrefsHelper.loadSerializable(prefs, "f_key_fund_detail_hole_funds");
            if (holeFunds != null && holeFunds.size() > 0)
                isHole = holeFunds.contains(fundDetail.getFundCode());
        }

        // "追加买入" needs an account key, differing minimums and a held fund. Without them, a back
        // code gives "购买（前端）", and everything else gives "购买".
        if (AccountManager.getInstance().hasCurrentKey(context) && showBtn && isHole) {
            subscribeText.setText("追加买入");
        } else if (backVisible) {
            subscribeText.setText("购买（前端）");
        } else {
            subscribeText.setText("购买");
        }
        subscribeBackContainer.setVisibility(backVisible ? VISIBLE : GONE);
        subscribeBackLimit.setVisibility(backVisible ? VISIBLE : GONE);
        // The back-code entry shows the normal first-purchase minimum, and only when that minimum
        // is present.
        if (backVisible && !TextUtils.isEmpty(fundDetail.getMinSubscribe())) {
            subscribeBackLimit.setText(fundDetail.getMinSubscribe() + "元起");
        }

        // Uses the same condition as the label above to choose which minimum to show. Example: for
        // a held fund with MINSBSG "10" and a minimum of "100", the label reads "10元起"; without a
        // holding it reads "100元起". An empty value hides the label.
        if (AccountManager.getInstance().hasCurrentKey(context) && showBtn && isHole) {
            if (fundDetail.isNewFund()) {
                if (!TextUtils.isEmpty(fundDetail.getMINSBRG())) {
                    subscribeLimit.setText(fundDetail.getMINSBRG() + "元起");
                    subscribeLimit.setVisibility(VISIBLE);
                } else {
                    subscribeLimit.setVisibility(GONE);
                }
            } else {
                if (!TextUtils.isEmpty(fundDetail.getMINSBSG())) {
                    subscribeLimit.setText(fundDetail.getMINSBSG() + "元起");
                    subscribeLimit.setVisibility(VISIBLE);
                } else {
                    subscribeLimit.setVisibility(GONE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(fundDetail.getMinSubscribe())) {
                subscribeLimit.setText(fundDetail.getMinSubscribe() + "元起");
                subscribeLimit.setVisibility(VISIBLE);
            } else {
                subscribeLimit.setVisibility(GONE);
            }
        }

        // A non-empty Qdt code shows the forced-DCA entry. Its limit reuses the ordinary DCA
        // minimum.
        boolean qdtVisible = !TextUtils.isEmpty(fundDetail.getQdtCode());
        throwForceContainer.setVisibility(qdtVisible ? VISIBLE : GONE);
        throwForceLimit.setVisibility(qdtVisible ? VISIBLE : GONE);
        if (qdtVisible && !TextUtils.isEmpty(fundDetail.getMinThrow())) {
            throwForceLimit.setText(fundDetail.getMinThrow() + "元起");
        }

        // The help area appears when at least one extra entry is visible. help1 goes with the
        // back-code purchase and help2 with forced DCA.
        helpContainer.setVisibility((backVisible || qdtVisible) ? VISIBLE : GONE);
        help1.setVisibility(backVisible ? VISIBLE : GONE);
        help2.setVisibility(qdtVisible ? VISIBLE : GONE);
    }

    /**
     * The fee line is shown only for off-exchange funds that are on sale and is hidden otherwise.
     * A null or empty fee shows "购买费率：--".
     */
    public void updateRate() {
        if (!fundDetail.isPit() && fundDetail.isSale()) {
            feeTip.setVisibility(VISIBLE);
            String originFee = fundDetail.getOriginFee();
            String fee = fundDetail.getFee();
            if (fee == null || TextUtils.isEmpty(fee)) {
                feeTip.setText("购买费率：--");
            } else {
                // An original fee that is missing, empty or equal to the current fee is cleared,
                // so no struck-through old rate is drawn.
                if (originFee == null || originFee.length() == 0 || originFee.equals(fee)) {
                    originFee = "";
                }

                SpannableStringBuilder tip2 = new SpannableStringBuilder("交易状态：");
                if (fundDetail.getStateSubscribe().equals(fundDetail.getStateRedemption())) {
                    tip2.append(fundDetail.getStateSubscribe()).append(TextUtils.isEmpty(fundDetail.getBackCode()) ? "\n购买费率：" : "\n前端购买费率：");
                } else {
                    tip2.append(fundDetail.getStateSubscribe()).append(" ").append(fundDetail.getStateRedemption()).append(TextUtils.isEmpty(fundDetail.getBackCode()) ? "\n购买费率：" : "\n前端购买费率：");
                }

                SpannableStringBuilder tip = new SpannableStringBuilder("购买费率：");// 有原费率时先加上划线的原费率，再加空格和现费率
                // A distinct original fee is appended first, struck through and coloured, then a
                // space and the current fee. Example: original "1.50%" and fee "0.15%" give
                // "购买费率：1.50% 0.15%" with "1.50%" crossed out.
                if (originFee.length() > 0 && !originFee.equals(fee)) {
                    int l = tip2.length();
                    tip2.append(originFee);
                    tip2.setSpan(new StrikethroughSpan(), l, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    l = tip.length();
                    tip.append(originFee);
                    tip.setSpan(new StrikethroughSpan(), l, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f_c13)), l, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tip2.append(" ");
                tip2.append(fee);

                tip.append(" ");
                tip.append(fee);
                feeTip.setText(tip);
            }
        } else {
            feeTip.setVisibility(GONE);
        }
    }

    /**
     * Shows the red dot on the comments entry and keeps the comment. The dot is cleared, and the
     * comment saved, when the user opens that entry.
     */
    public void notifyNewPost(String comment) {
        commentDot.setVisibility(VISIBLE);
        postComment = comment;
    }

    /**
     * Sets fee-line visibility directly, bypassing the on-sale rule in updateRate; a later
     * updateRate call can undo it.
     */
    public void enableRate(boolean visible) {
        feeTip.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * With null, the buy button becomes a disabled grey "暂不开放购买", the fee line is hidden and any
     * sheets built earlier are left as they are. With a detail, the bar is shown and the sheet is
     * built once before it is restyled, since updateMenuButtons needs the sheet's views.
     */
    public void setDetail(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
        if (fundDetail == null) {
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            subscribeButton.setBackgroundColor(getResources().getColor(R.color.grey_bebebe));
            subscribeButton.setText("暂不开放购买");
            subscribeButton.setEnabled(false);
            feeTip.setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        createSelectDialog();
        updateSelfButton();
        updateSubscribeButton();
        updateMenuButtons();
        updateRate();
    }

    /**
     * Action "a" adds the fund and any other action removes it; callers pass "d". Without login,
     * the local list, toast and button change at once, and adding also shows a login tip. With
     * login, the change is sent through FundSyncManager first and applied locally only on success.
     * On failure the opposite local change is made and the server's error text is shown.
     */
    private void updateSelfFund(final FundDetail fund, final String action) {
        final FundUserManager userManager = FundUserManager.getInstance();
        if (!FundUserManager.getInstance().loadPassFlag()) {
            if (action.equals("a")) {
                userManager.addFund(getContext(), fund.getFundCode(), fund.getFundName(), StockQueryHelper.getInstance(getContext()).getUserFundCode(fund.getFundCode()));
                LoginTipManager.getInstance().showLoginTip(context);
            } else {
                userManager.removeFundAndSave(getContext(), fund.getFundCode());
            }
            Toast.makeText(getContext(), action.equals("a") ? "添加自选成功" : "删除自选成功", Toast.LENGTH_SHORT).show();
            selfFundText.setText(action.equals("a") ? "更多" : "加自选");
            selfFundImg.setImageResource(action.equals("a") ? R.drawable.f_detail_more_img : R.drawable.f_detail_self_img);
        } else {
            FundSyncManager.getInstance(getContext()).sendFunds(new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
                @Override
                public void onSuccess3(List<FundSelfOperBean> beans) {
                    Toast.makeText(getContext(), action.equals("a") ? "添加自选成功" : "删除自选成功", Toast.LENGTH_SHORT).show();
                    if (action.equals("a")) {
                        userManager.addFund(getContext(), fund.getFundCode(), fund.getFundName(), StockQueryHelper.getInstance(getContext()).getUserFundCode(fund.getFundCode()));
                    } else {
                        userManager.removeFundAndSave(getContext(), fund.getFundCode());
                    }
                    selfFundText.setText(action.equals("a") ? "更多" : "加自选");
                    selfFundImg.setImageResource(action.equals("a") ? R.drawable.f_detail_more_img : R.drawable.f_detail_self_img);
                }

                @Override
                public void onFailure(List<FundSelfOperBean> beans, String behavior, String error) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    if (action.equals("a")) {
                        userManager.removeFundAndSave(getContext(), fund.getFundCode());
                    } else {
                        userManager.addFund(getContext(), fund.getFundCode(), fund.getFundName(), StockQueryHelper.getInstance(getContext()).getUserFundCode(fund.getFundCode()));
                    }
                    // On failure, the button shows the state from before the action, for example
                    // "加自选" again after a failed add.
                    selfFundText.setText(action.equals("a") ? "加自选" : "更多");
                    selfFundImg.setImageResource(action.equals("a") ? R.drawable.f_detail_self_img : R.drawable.f_detail_more_img);
                }
            }, fund.getFundCode(), action);
        }
    }

    /**
     * Does nothing without a detail. Otherwise it posts FCODE plus the common trade parameters as
     * a form to FundInfo.ashx and builds all share content from the "Datas" object in the reply.
     */
    private void loadDetailShareInfo() {
        if (fundDetail == null) {
            return;
        }
        final Hashtable<String, String> params = new Hashtable<>();
        params.put("FCODE", fundDetail.getFundCode());
        Hashtable<String, String> requestParamsLinked = TradeUrlUtil.fillCommonParams(getContext(), params);
        retrofit2.Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundHandlerApiUrl() + "FundInfo.ashx", requestParamsLinked);
        FundCall<String> fundCall = new FundCall<>(call, new FundCallBack<String>() {

            @Override
            public void onSuccess(String results) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    JSONObject data = jsonObject.optJSONObject("Datas");

                    // Any open bottom sheet is closed first so that the share sheet does not stack
                    // on top of it.
                    dismissAllDialogs();

                    // Cached content for the main share: the title is "name code" and the fund is
                    // also set as bar code and name. showBottomDialog reuses it until
                    // clearShareInfo.
                    shareInfo = new FundBarPostInfo();
                    shareInfo.setContent(fundDetail.getFundName() + " " + fundDetail.getFundCode());
                    shareInfo.setBarCode(fundDetail.getFundCode());
                    shareInfo.setBarName(fundDetail.getFundName());
                    shareInfo.setReplyCount(4);
                    // The multi-line summary goes to the WeChat share item and the one-sentence
                    // text goes to the copy item. These objects are passed to the helper before
                    // their text is filled in further down.
                    FundBarPostInfo shareNewInfo = new FundBarPostInfo();
                    shareNewInfo.setContent(shareInfo.getContent());
                    getFundShareHelper().setWxShareInfo(shareNewInfo);
                    final FundBarPostInfo shareMoreInfo = new FundBarPostInfo();
                    getFundShareHelper().setCopyShareInfo(shareMoreInfo);

                    // Going by how they are used, FSRQ is a yyyy-MM-dd date shown as MM-dd, RZDF
                    // is printed as a percentage with two decimals, and DWJZ is printed with four
                    // decimals.
                    String fbrq = DisplayFormatUtil.optJsonString(data, "FSRQ");
                    String rzdf = DisplayFormatUtil.optJsonString(data, "RZDF");
                    String dwjz = DisplayFormatUtil.optJsonString(data, "DWJZ");

                    StringBuilder sharePub;
                    StringBuilder shareNew = new StringBuilder("基金类型：" + fundDetail.getFundTypeName() + "\n");
                    // New funds are checked first, so a new fund that is also exchange-listed or
                    // monetary gets the subscription-window wording.
                    if (fundDetail.isNewFund()) {
                        sharePub = new StringBuilder("我刚刚在悦盈通手机端关注了一只新基金：" + fundDetail.getFundName() + "（" + fundDetail.getFundCode() + "），");
                        long startTime = fundDetail.getSubscribeStartDate();
                        long endTime = fundDetail.getSubscribeEndDate();
                        // Formats the epoch millis of the window with the device's default time
                        // zone, in a two-digit year pattern.
                        String start = new SimpleDateFormat("yy-MM-dd").format(startTime);
                        String end = new SimpleDateFormat("yy-MM-dd").format(endTime);
                        sharePub.append("认购期是" + start + "~" + end);

                        // The minimum subscription amount is added to the summary only when it is
                        // not empty.
                        if (DisplayFormatUtil.isEmpty(fundDetail.getMinSubscribe())) {
                            shareNew.append("认购期：" + start + "~" + end);
                        } else {
                            shareNew.append("认购期：" + start + "~" + end + "\n最低认购：" + fundDetail.getMinSubscribe());
                        }
                    } else if (fundDetail.isPit()) {
                        sharePub = new StringBuilder("我刚刚在悦盈通手机端关注了一只场内基金：" + fundDetail.getFundName() + "（" + fundDetail.getFundCode() + "）");
                        // The value text is added only when DWJZ is present. The bracketed
                        // percentage is added only when RZDF is present as well.
                        if (!TextUtils.isEmpty(dwjz)) {
                            if (DisplayFormatUtil.isEmpty(rzdf)) {
                                sharePub.append("，" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + "净值为" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4));
                            } else {
                                sharePub.append("，" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + "净值为" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "(" + DisplayFormatUtil.formatStringSuffix(rzdf, 2, "%") + ")");
                            }
                            if (DisplayFormatUtil.isEmpty(rzdf)) {
                                shareNew.append("最新净值：" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4));
                            } else {
                                shareNew.append("最新净值：" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "(" + DisplayFormatUtil.formatStringSuffix(rzdf, 2, "%") + ")");
                            }
                        }
                    } else if (fundDetail.isMonetary()) {
                        sharePub = new StringBuilder("我刚刚在悦盈通手机端关注了一只货币基金：" + fundDetail.getFundName() + "（" + fundDetail.getFundCode() + "）");
                        if (!TextUtils.isEmpty(dwjz)) {
                            // For monetary funds, DWJZ is worded as income per ten thousand units,
                            // and SYI as the seven-day annualized yield with four decimals and a
                            // percent sign.
                            String sy = DisplayFormatUtil.optJsonString(data, "SYI");
                            sharePub.append("，" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + "万份收益为" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "，7日年化" + DisplayFormatUtil.formatStringSuffix(sy, 4, "%"));
                            shareNew.append("万份收益：" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "(" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + ")\n7日年化：" + DisplayFormatUtil.formatStringSuffix(sy, 4, "%"));
                        }
                    } else {
                        sharePub = new StringBuilder("我刚刚在悦盈通手机端关注了一只股基：" + fundDetail.getFundName() + "（" + fundDetail.getFundCode() + "）");
                        if (!TextUtils.isEmpty(dwjz)) {
                            if (DisplayFormatUtil.isEmpty(rzdf)) {
                                sharePub.append("，" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + "净值为" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4));
                            } else {
                                sharePub.append("，" + DisplayFormatUtil.reformatDate(fbrq, "yyyy-MM-dd", "MM-dd") + "净值为" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "(" + DisplayFormatUtil.formatStringSuffix(rzdf, 2, "%") + ")");
                            }
                            if (DisplayFormatUtil.isEmpty(rzdf)) {
                                shareNew.append("最新净值：" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4));
                            } else {
                                shareNew.append("最新净值：" + DisplayFormatUtil.formatStringSuffixless(dwjz, 4) + "(" + DisplayFormatUtil.formatStringSuffix(rzdf, 2, "%") + ")");
                            }
                        }
                    }
                    // The period return is added only for funds that are neither monetary nor new,
                    // when the data exists, SYL is a number and PERIODNAME is not empty. optDouble
                    // returns NaN for a missing SYL, which skips this step.
                    if (data != null) {
                        if (!fundDetail.isMonetary() && !fundDetail.isNewFund()) {
                            double syl = data.optDouble("SYL");
                            if (!Double.isNaN(syl)) {
                                String phase = data.optString("PERIODNAME");
                                if (!TextUtils.isEmpty(phase)) {
                                    sharePub.append("，" + phase + DisplayFormatUtil.formatDoubleSuffix(syl, 2, "%"));
                                    shareNew.append("\n" + phase + "：" + DisplayFormatUtil.formatDoubleSuffix(syl, 2, "%"));
                                }
                            }
                        }
                    }
                    sharePub.append("。");
                    // The closing promotional sentence is added only for new and monetary funds.
                    if (fundDetail.isNewFund() || fundDetail.isMonetary()) {
                        sharePub.append("随时随地买基金、查净值就用悦盈通。");
                    }
                    shareInfo.setPubDate(sharePub.toString());
                    // Every "|" in SHAREURL is replaced with the fund code, and the WeChat item
                    // reuses the same link. Without data the link is an empty string.
                    shareInfo.setSource(data == null ? "" : data.optString("SHAREURL", "").replace("|", fundDetail.getFundCode()));
                    shareNewInfo.setPubDate(shareNew.toString());
                    shareNewInfo.setSource(shareInfo.getSource());
                    shareMoreInfo.setContent(shareInfo.getPubDate());
                    // Stores the new CFHID, re-applies the refresh/dismiss choice to the helper,
                    // and then sets the header image and the account page URL.
                    if (data != null) {
                        caifuHaoId = data.optString("CFHID");
                        resetFundShareHelper();
                        getFundShareHelper().setTextAndTitle(data.optString("HeaderImgPath"), buildCaifuUrl(caifuHaoId));
                    }
                    // The share sheet appears only after a successful reply. An exception while
                    // parsing or building is printed, and in that case no sheet appears.
                    showShareSheet(); // 加载详情完成后才弹出分享框
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The call is passed to addRequest only when the hosting context is a BaseActivity.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).addRequest(fundCall);
        }
    }

    /**
     * Returns an empty string for an empty id; otherwise it puts the id into the page's hash
     * fragment as accountId.
     */
    private String buildCaifuUrl(String caifuHaoId) {
        return DisplayFormatUtil.isEmpty(caifuHaoId) ? "" : UrlConfig.unitUrl + "/FortuneAccount/index.html#goPage=indexView&accountId=" + caifuHaoId;
    }

    /**
     * Each sheet is dismissed only if it has been built and is currently showing, so it is safe to
     * call at any time.
     */
    private void dismissAllDialogs() {
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Ignores every tap until a detail is set. The branches match the clicked view by reference
     * against the stored fields, so a new view needs a field and a branch here.
     */
    @Override
    public void onClick(View v) {
        if (fundDetail == null) {
            return;
        }
        // Both buy entries close the sheet and start the purchase flow. The main entry uses the
        // subscription code, falling back to the fund code; the back-code entry uses the back
        // code. Only the main entry is logged.
        if (v == subscribeText || v == subscribeBackContainer) {
            if (v == subscribeText) {
                EventLogger.logContextEvent(getContext(), "pz.buy.buy", "5", fundDetail.getFundCode());
            }
            selectDialog.dismiss();
            Fund mFund=new Fund();
            if (v == subscribeText) {
                mFund.setmFundCode(TextUtils.isEmpty(fundDetail.getSgCode()) ? fundDetail.getFundCode() : fundDetail.getSgCode());
            } else {
                mFund.setmFundCode(fundDetail.getBackCode());
            }
            mFund.setmFundName(fundDetail.getFundName());
            mFund.setmFundType(fundDetail.getFundTypeName());
            mFund.setCoupon(fundDetail.getCoupon());
            // Tells the purchase flow whether the fund is already in the watchlist.
            mFund.setmIsAdd(FundUserManager.getInstance().containsFund(fundDetail.getFundCode()));
            FundNavigator.startPurchase(getContext(),mFund);
        } else if (v == throwText || v == throwForceContainer) {
            selectDialog.dismiss();
            // The DCA path is skipped when ActivityUtil reports that actions are blocked. The
            // plain DCA entry uses the fund code and the forced entry uses the Qdt code to build
            // the Weex trade URL.
            if (!ActivityUtil.isActionBlocked(getContext())) {
                if(v == throwText) {
                    EventLogger.logContextEvent(getContext(), "pz.buy.dt", "5", fundDetail.getFundCode());
                }
                String sgCode = WeexUrlHelper.getDepositTradeUrl(v == throwText ? fundDetail.getFundCode() : fundDetail.getQdtCode());
                // When Weex is enabled for that URL, the hybrid activity opens by class name after
                // the host is told to go back. Otherwise the native DCA flow starts, and forced
                // DCA adds "(强定投)" to the fund name.
                if (WeexUrlHelper.isWeexEnabled(context, sgCode)) {
                    // 如果开启了Weex
                    if (context instanceof GoBackListener) {
                        ((GoBackListener) context).setGoBack();
                    }

                    Bundle bundle = WeexUrlHelper.buildWxBundle(sgCode);
                    NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
                } else {
                    Fund mFund=new Fund();
                    mFund.setmFundCode(v == throwText ? fundDetail.getFundCode() : fundDetail.getQdtCode());
                    if (v == throwText) {
                        mFund.setmFundName(fundDetail.getFundName());
                    } else {
                        mFund.setmFundName(fundDetail.getFundName() + "(强定投)");
                    }
                    FundNavigator.startThrowCreate(getContext(),mFund);
                }
            }
        } else if (v == subscribeButton) {
            EventLogger.logContextEvent(getContext(), "pz.btn.buy", "5", fundDetail.getFundCode());
            dismissAllDialogs();
            // A fund in appointment state 2 opens its appointment URL in the web activity and
            // returns before any purchase logic runs.
            if (fundDetail.getAppointState() == 2) {// 2 基金处于预约状态
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("commonurl", fundDetail.getAppointUrl());
                if (getContext() instanceof GoBackListener) {
                    ((GoBackListener) getContext()).setGoBack();
                }
                getContext().startActivity(intent);
                return;
            }
            // New funds skip the choice sheet and go straight to purchase with the plain fund
            // code.
            if (fundDetail.isNewFund()) {
                Fund mFund=new Fund();
                //新基金
                mFund.setmFundCode(fundDetail.getFundCode());
                mFund.setmFundName(fundDetail.getFundName());
                FundNavigator.startPurchase(getContext(),mFund);
            } else if (fundDetail.isPit() && fundDetail.isList()) {
                // Listed exchange funds use the in-app trade SDK when listTrade is set and the SDK
                // is enabled. The SDK buy starts only if the checked launch of this same activity
                // class with the trade bundle succeeds.
                if (fundDetail.isListTrade() && EmSdkUtil.checkSdkEnabled(getContext())) {
                    FundBaseBean fund = new FundBaseBean();
                    fund.setFCODE(fundDetail.getFundCode());
                    fund.setSHORTNAME(fundDetail.getFundName());
                    fund.setLISTTEXCH(fundDetail.getMarket());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("eastmoney", true);
                    bundle.putSerializable("fund", fund);
                    bundle.putString("action", "openEMTradeBuy");
                    if (NavigationHelper.startActivityForResultChecked(getContext(), getContext().getClass().getName(), bundle, 0)) {
                        EmSdkUtil.startTradeBuy(getContext(), fundDetail.getFundName(), fundDetail.getFundCode(), fundDetail.getMarket());
                    }
                } else {
                    // A null launch intent means the stock app is not installed. The positive
                    // button then reads "下载体验" and opens the pass screen; otherwise it reads "前往"
                    // and sends a deep link with market plus code in a new task.
                    final Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(FundConst.STOCK_APP_PACKAGE);
                    dialogManager.showMessageDialog(null, "场内交易的基金需要使用股票交易软件进行交易，您可使用恒信在线手机端交易。在线开户万2.5佣金，市场最低，支持一人多户。", "取消", launchIntent == null ? "下载体验" : "前往", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (launchIntent != null) {//已经下载
                                Intent intent = new Intent();
                                intent.setPackage(FundConst.STOCK_APP_PACKAGE);
                                Uri content_url = Uri.parse("dfcft://stock?stockcode=" + fundDetail.getMarket() + fundDetail.getFundCode());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(content_url);
                                getContext().startActivity(intent);
                            } else {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundEastMoneyPassActivity");
                                getContext().startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                // Every other fund opens the buy/DCA choice sheet. The guard covers the case where
                // no sheet has been built.
                if (selectDialog == null) {
                    return;
                }
                selectDialog.show();
            }
        } else if (v == barContainer) {
            EventLogger.logContextEvent(getContext(), "pz.btn.pl", "5", fundDetail.getFundCode());
            // The dot is cleared when it was showing, and a non-empty comment is saved under a key
            // for each fund. The product bar then opens either way.
            if (commentDot.getVisibility() == VISIBLE) {
                commentDot.setVisibility(GONE);
                if (!TextUtils.isEmpty(postComment)) {
                    prefs.edit().putString("detail_comments" + fundDetail.getFundCode(), postComment).apply();
                }
            }
            FundNavigator.FundBarNavigator.startFundProduct(getContext(), fundDetail.getFundCode(),fundDetail.getFundName());
        } else if (v == shareLayout) {
            EventLogger.logContextEvent(getContext(), "pz.btn.share", "5", fundDetail.getFundCode());
            // The bar's share button always takes the nav variant of the share sheet.
            showBottomDialog(true);
        } else if (v == selfFundLayout) {
            // Any open sheet is closed first. A saved fund opens the more menu, and an unsaved
            // fund is added directly with action "a".
            dismissAllDialogs();
            if (FundUserManager.getInstance().containsFund(fundDetail.getFundCode())) {
                EventLogger.logContextEvent(getContext(), "pz.btn.more", "5", fundDetail.getFundCode());
                createMoreDialog();
                moreMenuDialog.show();
            } else {
                EventLogger.logContextEvent(getContext(), "pz.btn.zx", "5", fundDetail.getFundCode());
                updateSelfFund(fundDetail, "a");
            }
        } else if (v == feeTip) {
            EventLogger.logContextEvent(getContext(), "pz.xx.fee", "5", fundDetail.getFundCode());
            FundDetailUtil.openDetailPage(getContext(), fundDetail, "buyinfo.html", -1);
        } else if (v == help1) {
            FundNavigator.AdPageNavigator.openWebPageByUrl(getContext(), FundApiUrls.helpMobUrl + "m/q_548.html?WeixinType=");
        } else if (v == help2) {
            FundNavigator.AdPageNavigator.openWebPageByUrl(getContext(), FundApiUrls.helpMobUrl + "m/q_970.html?WeixinType=");
        } else if (v == caifuContainer && caifuHaoItem != null && caifuHaoItem.getLink() != null) {
            LinkRouter.open(context, caifuHaoItem.getLink());
        }
    }

    /**
     * Null items and items with an empty CFHID are ignored. A valid item is stored and the entry
     * is shown; nothing here hides it again.
     */
    public void setCaifuHaoData(FundCaifuhaoListBean.ItemsBean caifuHaoData) {
        if (caifuHaoData != null && !DisplayFormatUtil.isEmpty(caifuHaoData.getCFHID())) {
            caifuHaoItem = caifuHaoData;
            caifuContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the cached share content when there is any. Otherwise it starts the server load, which
     * shows the sheet itself when it finishes.
     */
    public void showBottomDialog(boolean isNav) {
        navShare = isNav;
        if (shareInfo != null) {
            showShareSheet();
        } else {
            loadDetailShareInfo();
        }
    }

    /**
     * Null until the first successful load, and null again after clearShareInfo.
     */
    private FundBarPostInfo shareInfo;

    /**
     * The nav variant tags the sheet "pz.nav" and shows the default list. The more-menu variant
     * tags it "pz.nav.more" and refreshes the list. The tag is set on the shareManager field
     * before getFundShareHelper is called.
     */
    private void showShareSheet() {
        if (navShare) {// 点击导航栏底部分享按钮
            shareManager.setTitle("pz.nav");
            getFundShareHelper().setShareInfoAndShowDefault(shareInfo);
        } else {// 点击更多之后
            shareManager.setTitle("pz.nav.more");
            getFundShareHelper().setShareInfoAndRefresh(shareInfo);
        }
    }

    /**
     * Drops the cache so the next share request fetches fresh content, for example after the shown
     * fund changes.
     */
    public void clearShareInfo() {
        shareInfo = null;
    }

    /**
     * Passes activity results to the share helper, creating the helper if there is none yet.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getFundShareHelper() != null) {
            getFundShareHelper().onActivityResult(requestCode, resultCode, data);
        }
    }
}
