/*
 * Hosts the trading entry screen in a child container. When hasTradeAccount is true, the title bar
 * shows two switch tabs, "Shanghai/Shenzhen" and "Hong Kong/US", whose clicks show
 * TradeAEntryFragment or TradeHKUSAEntryFragment. Otherwise only TradeAEntryFragment is shown
 * under a fixed title. Tab positions come from the fragment arguments or from selectTab. Arguments
 * meant for the next tab wait in pendingArguments until a tab click uses them. refreshContent
 * builds this state from onCreateView, and again when a CodedValue event with code 1 arrives.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.fragment.TradeAEntryFragment;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeHKUSAEntryFragment;
import com.elveza.android.trade.ui.TradeDialog;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.log.Logger;
import com.elveza.common.CodedValue;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

public class MoreFragment extends TradeBaseFragment {

    private final String tag = getClass().getSimpleName();
    /**
     * Set in onAttach, which runs before onCreateView, so initTitleBar and refreshContent can use
     * it.
     */
    private Activity activity;

    private View rootView;

    private TradeTitleBar titleBar;
    private FrameLayout container;
    /**
     * Arguments for the next tab shown; they are handed to showOrCreateFragment on the next tab
     * click, then cleared so they apply only once.
     */
    private Bundle pendingArguments;
    // 交易登录
    private TradeAEntryFragment entryFragment;
    private TradeHKUSAEntryFragment hkUsaEntryFragment;

    // 各个模块的标识
    private static final String[] TAB_TAGS = {"沪深", "港美"};
    /**
     * Maps the clicked view's tag to tabPosition by comparing it with TAB_TAGS. A tag matching
     * neither entry leaves tabPosition unchanged, and the fragment for that position is shown
     * again. An empty or null tag does nothing.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getChildFragmentManager();

            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals(TAB_TAGS[0])) {
                    tabPosition = 0;
                } else if (tag.equals(TAB_TAGS[1])) {
                    // The notice dialog shows only the first time the second tab is tapped; the
                    // flag is kept by TradeConfigManager.
                    if (!TradeConfigManager.isHkTabHaveClicked()) {
                        showWarningDialog("华景环球金融集团美股上线");
                        TradeConfigManager.setHkTabClicked();
                    }
                    tabPosition = 1;
                }

                if (tabPosition == 0) {
                    EMLogEvent.w(v, "jy.nav.tab.hs");
                    entryFragment = (TradeAEntryFragment) showOrCreateFragment(getChildFragmentManager(),
                            R.id.container, TradeAEntryFragment.class, "TradeAEntryFragment", -1, -1, false, pendingArguments);
                    entryFragment.setEntryCallback(entryListener);
                } else if (tabPosition == 1) {
                    EMLogEvent.w(v, "jy.nav.tab.gm");
                    hkUsaEntryFragment = (TradeHKUSAEntryFragment) showOrCreateFragment(getChildFragmentManager(),
                            R.id.container, TradeHKUSAEntryFragment.class, "TradeHKUSAEntryFragment",
                            -1, -1, false, pendingArguments);
                }

                // Cleared after either tab uses it, so later taps pass null arguments.
                pendingArguments = null;
            }
        }
    };

    // 参数
    private int tabPosition = 0;    // 外层TAB位置(沪深、港美)
    /**
     * The outer tab is 0 for the first tab and 1 for the second. The inner position is only
     * forwarded to the second tab's fragment and stored as "sub_tab_position".
     */
    private int subTabPosition = 0; // 内层TAB位置

    public MoreFragment() {
        super();
    }

    private void readTabArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Only the outer position is read here; "sub_tab_position" is never read back in this
            // class.
            tabPosition = args.getInt("tab_position", 0);
        }
    }

    /**
     * 供外部设置要显示的tab位置
     *
     * @param position 要显示的tab位置
     */
    public void selectTab(int position, int subPosition) {
        // The sub position is written into the existing arguments, or into a new Bundle when none
        // are set. That new Bundle is not attached to the fragment, only passed to showTab. If the
        // second tab's fragment already exists, it gets the sub position at once.
        tabPosition = position;
        subTabPosition = subPosition;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putInt("sub_tab_position", subTabPosition);

        if (tabPosition == 1 && hkUsaEntryFragment != null) {
            hkUsaEntryFragment.setSubTabPosition(subTabPosition);
        }

        showTab(args);
    }

    /**
     * 显示某个tab
     *
     * @param pendingArguments 暂存的参数，不是马上可用的，要等fragment显示出来之后才可使用
     */
    private void showTab(Bundle pendingArguments) {

        // Positions outside TAB_TAGS, below 0 or above 1, are ignored and leave pendingArguments
        // untouched.
        if (tabPosition < 0 || tabPosition >= TAB_TAGS.length) {
            return;
        }

        this.pendingArguments = pendingArguments;
        // Only moves the title bar's selection; the stored arguments are used by the tab click
        // handler.
        titleBar.selSwitchStockBtn(tabPosition);
    }

    /**
     * 判断是否已经绑定了交易账号
     *
     * @return true:已经绑定了。 false:没有绑定
     */
    private boolean hasTradeAccount() {
        return HkTradeLocalManager.isHasLoginAccount(activity);
    }

    public void onEvent(CodedValue event) {
        Logger.d(tag, "onEvent TradeNotifyEvent " + event.getCode());
        // Only code 1 is handled. refreshContent touches views, so it is posted to the UI thread.
        switch (event.getCode()) {
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshContent();
                    }
                });

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The title bar setup also fills the container, so content
        // exists before the view is returned.
        rootView = inflater.inflate(R.layout.app_fragment_more, null);

        initTitleBar();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 读取参数
        readTabArguments();

        Logger.d(tag, "onCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(tag, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible entry fragment is refreshed; the first tab's fragment is checked before
        // the second's.
        if (entryFragment != null && !entryFragment.isHidden()) {
            entryFragment.refreshAll();
        } else if (hkUsaEntryFragment != null && !hkUsaEntryFragment.isHidden()) {
            hkUsaEntryFragment.refreshAll();
        }

        Logger.d(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.d(tag, "onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger.d(tag, "onHiddenChanged");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.TitleBar);
        titleBar.hideLeftLayout();
        titleBar.showQueryBtn();
        titleBar.setQueryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "jy.nav.search");
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                intent.putExtra("selectIndex", 0);
                startActivity(intent);
            }
        });
        titleBar.setLeftSpecialBtnRelated(R.drawable.headicon_homefragment, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "jy.nav.me");
                Intent intent = new Intent(activity, MeActivity.class);
                startActivity(intent);
            }
        });

        // 创建TAB的容器
        container = (FrameLayout) rootView.findViewById(R.id.container);

        // 刷新内容页面
        refreshContent();
    }

    /**
     * 刷新content的内容
     */
    private void refreshContent() {
        // 判断用户是否有绑定账号
        boolean hasAccount = hasTradeAccount();
        // With an account, both switch tabs are set up and the fragment arguments go to showTab.
        // Without one, the title is fixed to "Securities trading" and TradeAEntryFragment is shown
        // with no arguments.
        if (hasAccount) {
            titleBar.initStockSwitchTab(TAB_TAGS, tabClickListener);
            showTab(getArguments());
        } else {
            titleBar.updateTitle("证券交易");
            entryFragment = (TradeAEntryFragment) showOrCreateFragment(getChildFragmentManager(),
                    R.id.container, TradeAEntryFragment.class, "TradeAEntryFragment", -1, -1, false, null);
            entryFragment.setEntryCallback(entryListener);
        }
    }

    /**
     * Tab页child fragment的回调
     */
    private TradeAEntryFragment.EntryCallback entryListener = new TradeAEntryFragment.EntryCallback() {

        @Override
        public void onCallback() {
        }
    };

    @Override
    public boolean onBackPressed() {
        // 如果还能回退，则回退堆栈
        int backCount = getChildFragmentManager().getBackStackEntryCount();
        Logger.d(tag, "onBackPressed backCount=" + backCount);
        // Pops one child fragment and consumes the key; with an empty child stack it returns
        // false, so the caller handles back.
        if (backCount > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    /**
     * 警告弹窗
     */
    private void showWarningDialog(String html) {
        // The message is HTML markup: grey text split over two lines by a line break.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<font color='#666666'>");
        messageBuilder.append("您的华景环球金融集团账户号码可直<br/>");
        messageBuilder.append("接用于港股、美股账户登录和交易");
        messageBuilder.append("</font>");

        SpannableString title = new SpannableString(html);
        // Title characters at indexes 8 and 9 are coloured with the same orange, 0xffff6000, as
        // the dialog's button.
        title.setSpan(new ForegroundColorSpan(0xffff6000), 8, 10,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        showDialog(title, messageBuilder.toString(), 1);
    }

    /**
     * 弹窗
     */
    public void showDialog(SpannableString title, String message, int messageGravity) {
        TradeDialog oldDialog = null;
        if (null != oldDialog) {
            oldDialog.dismiss();
        }

        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(
                com.elveza.android.trade.R.layout.ui_warning_dialog_with_title_view, null);

        final TradeDialog dialog = new TradeDialog(activity, rootView, view);

        dialog.setMessage(message, messageGravity);
        dialog.setTitle(Color.BLACK, title);
        // The OK button only closes the dialog; no other action is attached.
        dialog.setPositiveButton("确定", 0xffff6000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
