/*
 * Shows the live lists as swipeable tabs, with a title bar carrying back, messages and search
 * buttons and an unread-message badge. onCreate builds the list fragments and registers with
 * EventBus, which onDestroy undoes. onCreateView binds the tab strip and ViewPager through
 * IndicatorViewPager and picks the starting tab from the host activity's segue before setting the
 * adapter. The badge refreshes on every resume and on direct-message events of type 14. Tab
 * selections and button taps emit statistics events, while onResume and onPause bracket an
 * analytics page session.
 */
package com.elveza.emlive.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.AppHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.view.activity.HomeActivity;
import com.elveza.live.ui.tabIndicator.indicator.Indicator;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.live.ui.tabIndicator.indicator.OnTabSelectedListener;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableBar;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment
        implements View.OnClickListener, OnTabSelectedListener {
    private static final String TAG = HomeLiveFragment.class.getSimpleName();
    /**
     * Holds only the two category fragments created with newInstance(1) and newInstance(2). Each
     * is notified of every page change.
     */
    List<BaseLiveListFragment> fragments = new ArrayList<>();
    private ViewPager liveViewPager;
    private IndicatorViewPager tabHelper;
    private LiveHotFragment defaultHotFragment;
    private LiveConcernFragment concernFragment;
    private ImageView backButton;
    private ImageView leftMenuButton;//消息
    private ImageView rightMenuButton;
    private boolean hasNewMessage;
    LiveHotFragment hotMoneyFragment;
    LiveHotFragment hotLifeFragment;
    /**
     * Starting tab index; initExtras may change it before onCreateView applies it.
     */
    private int currentTab = 0;
    LayoutInflater inflater;

    public HomeLiveFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultHotFragment = new LiveHotFragment();
        hotMoneyFragment = LiveHotFragment.newInstance(1);
        hotLifeFragment = LiveHotFragment.newInstance(2);
        concernFragment = new LiveConcernFragment();
        fragments.add(hotMoneyFragment);
        fragments.add(hotLifeFragment);
        // Kept as a field and built from the context in onCreate, separate from the inflater
        // parameter of onCreateView.
        inflater = LayoutInflater.from(getContext());

        // Needed for onEventMainThread to receive DirectMessageEvent. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.sy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The inherited rootView is set to the title layout, not the
        // whole view.
        View view = inflater.inflate(R.layout.fragment_home_live, null);
        rootView = view.findViewById(R.id.layout_title);

        // Called before the pager and tabs below are set up.
        onRefreshData();

        liveViewPager = (ViewPager) view.findViewById(R.id.live_viewpager);
        Indicator tabStrip = (Indicator) view.findViewById(R.id.sliding_tabs);

        tabStrip.setScrollBar(
                new DrawableBar(
                        getContext(),
                        R.drawable.indicator_bar,
                        ScrollBar.Gravity.BOTTOM
                )
        );

        Resources resource = getResources();
        int selectedColor = resource.getColor(R.color.home_white);
        int normalColor = resource.getColor(R.color.home_white);
        // Both colors are the same resource, so the selected tab differs only in size, 18 against
        // 17.
        float selectedSize = 18;
        float normalSize = 17;
        tabStrip.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectedColor, normalColor)
                .setSize(selectedSize, normalSize));

        // ViewPager keeps up to two pages on each side of the current one, so nearby tabs are not
        // recreated when swiping.
        liveViewPager.setOffscreenPageLimit(2); // 设置缓存大小，避免重复创建
        liveViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each listed fragment gets the new position, whether or not it is the page being
                // shown.
                for (BaseLiveListFragment fragment : fragments) {
                    fragment.onPageSelected(position);
                }
            }
        });

        tabHelper = new IndicatorViewPager(tabStrip, liveViewPager);
        tabHelper.setOnTabSelectedListener(this);
        // Must run before setCurrentItem so the tab chosen from the segue takes effect.
        initExtras();
        tabHelper.setAdapter(new HomeLivePagerAdapter(this, getChildFragmentManager()));

        // false switches to the starting tab without a scroll animation.
        tabHelper.setCurrentItem(currentTab, false);

        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        leftMenuButton = (ImageView) view.findViewById(R.id.iv_left_menu);
        leftMenuButton.setOnClickListener(this);

        rightMenuButton = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenuButton.setOnClickListener(this);

        return view;
    }

    private void initExtras() {
        FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof HomeActivity) {
            HomeActivity host = (HomeActivity) activity;

            PageSegue segue = host.segue;
            // Only a "home_live_hot" segue changes the tab. "hot_money" and unknown types give 0
            // and "hot_life" gives 1, while no segue keeps the current value.
            if (segue != null && "home_live_hot".equals(segue.getPage())) {
                String type = segue.getType();

                if ("hot_money".equals(type)) {
                    currentTab = 0;
                } else if ("hot_life".equals(type)) {
                    currentTab = 1;
                } else {
                    currentTab = 0;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, since the unread count may have changed while another screen
        // was showing.
        refreshMessageBadge();

        // Paired with onPageEnd in onPause so each visit is timed as one page view.
        MobclickAgent.onPageStart("page_sy");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("page_sy");
    }

    /**
     * 刷新私信消息角标
     */
    private void refreshMessageBadge() {
        // The badge shows when the unread count is above zero.
        hasNewMessage = DirectMessageManager.getUnreadCount() > 0;
        if (hasNewMessage) {
            leftMenuButton.setImageResource(R.drawable.btn_me_message_badge);
            // The badge state adds 3dp bottom padding; both states keep 12dp left and right.
            leftMenuButton.setPadding(DensityUtil.dp2px(12.0F), 0, DensityUtil.dp2px(12.0F), DensityUtil.dp2px(3.0F));
        } else {
            leftMenuButton.setImageResource(R.drawable.btn_home_message_normal);
            leftMenuButton.setPadding(DensityUtil.dp2px(12.0F), 0, DensityUtil.dp2px(12.0F), 0);
        }
    }

    /**
     * 监听私信事件
     */
    public void onEventMainThread(DirectMessageEvent event) {
        // EventBus calls this on the main thread because of the onEventMainThread name, so
        // touching the button here is allowed. Only type 14 triggers a refresh.
        switch (event.type) {
            case 14:
                refreshMessageBadge();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left_menu) {
            IntentNavigator.openMessages(getContext());
            StatisticsManager.getInstance().onEvent("sy.xx");
        } else if (id == R.id.iv_right_menu) {
            IntentNavigator.openSearch(getContext());
            StatisticsManager.getInstance().onEvent("sy.ss");
        } else if (id == R.id.back) {
            AppHelper.navigateBack();
        }
    }

    public int getCurrentTab() {
        // tabHelper is set in onCreateView, so this can only be called once the view has been
        // created.
        return tabHelper.getCurrentItem();
    }

    @Override
    public void onTabSelected(int indicate, int current) {
        // Tab 0 logs "sy.cf" and tab 1 logs "sy.sh"; other indices log nothing.
        if (current == 0) {
            StatisticsManager.getInstance().onEvent("sy.cf");
        } else if (current == 1) {
            StatisticsManager.getInstance().onEvent("sy.sh");
        }
    }

}
