/*
 * Runs a settings screen with three switches backed by LiveSettingData and a paged RecyclerView of
 * per-user settings. On start it fills the switches from LiveSettingManager's cache, lays a
 * full-screen loading text over the list and asks the presenter to load. The presenter answers
 * through showSettings, showUserSettings, showLoadError and showNetworkError. Switch clicks log a
 * statistics event and reach the presenter through updateSetting. A presenter exists only when
 * AccountManager has an account at onCreate, and later pages of 50 items are requested through the
 * adapter's load-more callback.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.push.logic.emlive.sdk.LiveSettingManager;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;
import com.elveza.android.push.logic.emlive.sdk.model.UserInfo;
import com.elveza.android.push.logic.emlive.sdk.model.UserSetting;
import com.elveza.android.util.NetworkUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.SendSettingPresenterImpl;
import com.elveza.emlive.presenter.SendSettingPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.PushSettingAdapter;
import com.elveza.emlive.view.adapter.PushSettingListener;
import com.elveza.emlive.view.contract.SendSettingView;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SendSettingFragment extends BaseFragment
  implements BaseQuickAdapter.RequestLoadMoreListener, PushSettingListener, SendSettingView
{
  /**
   * The three switches are package-private so the static click listeners below can read their
   * checked state.
   */
  SwitchButton allSwitch;
  SwitchButton unConcernSwitch;
  SwitchButton concernSwitch;
  protected PushSettingAdapter adapter;
  protected RecyclerView recyclerView;
  private TextView allTitle;
  private TextView allDescription;
  private TextView unConcernTitle;
  private TextView concernTitle;
  private TextView emptyText;
  private ImageView emptyImage;
  /**
   * Stays null when AccountManager had no account at onCreate; onActivityCreated, onDestroy and
   * updateSetting check for that case.
   */
  SendSettingPresenter presenter;
  /**
   * Full-screen text overlay built in initViews, added in onActivityCreated, then removed and
   * cleared by initExtras.
   */
  private TextView loadingView;
  private FrameLayout concernLayout;

  public SendSettingFragment()
  {
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Only when an account is present does the fragment get a presenter and a session order;
    // without one it shows cached settings and never loads.
    if (AccountManager.getAccount2() != null) {
      this.presenter = new SendSettingPresenterImpl(this);
      this.sessionData.setSessionOrder("page.tssz");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_send_setting, null, false);
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Order matters here. initListeners gives the RecyclerView its layout manager before
    // initAdapter attaches the adapter. Cached values fill the switches before the overlay goes
    // up. loadData runs last, so its callbacks find the adapter and the empty view ready.
    initListeners();
    initAdapter();
    initSettingsFromCache();
    addLoadingView();
    if (this.presenter != null)
      this.presenter.loadData();
  }

  private void addLoadingView()
  {
    // Once initExtras has cleared the field, this is a no-op.
    if (this.loadingView != null)
      this.concernLayout.addView(this.loadingView);
  }

  @Override
  public void initExtras()
  {
    // Nulling the field after removal makes a second call do nothing and stops addLoadingView from
    // adding the overlay again.
    if (this.loadingView != null) {
      this.concernLayout.removeView(this.loadingView);
      this.loadingView = null;
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The page start here and the page end in onPause use the same page name, so they form a pair.
    MobclickAgent.onPageStart("page_tssz");
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("page_tssz");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Lets the presenter release its work when the fragment goes away; skipped when none was
    // created.
    if (this.presenter != null)
      this.presenter.destroy();
  }

  @Override
  public void showSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting)
  {
    // Any of the three may be null; that row then keeps what initSettingsFromCache or the layout
    // gave it. Only the first setting also fills the description text.
    if (allSetting != null) {
      this.allTitle.setText(allSetting.getDescribe());
      this.allDescription.setText(allSetting.getExplain());
      this.allSwitch.setCheckedImmediately(allSetting.isSwitchOn());
    }
    if (unConcernSetting != null) {
      this.unConcernTitle.setText(unConcernSetting.getDescribe());
      this.unConcernSwitch.setCheckedImmediately(unConcernSetting.isSwitchOn());
    }
    if (concernSetting != null) {
      this.concernTitle.setText(concernSetting.getDescribe());
      this.concernSwitch.setCheckedImmediately(concernSetting.isSwitchOn());
    }
  }

  @Override
  public void showUserSettings(List<UserSetting> settings, String message) {
    // List visibility follows the third switch before any data is shown.
    updateListVisibility();
    if (this.presenter.isFirstPage()) {
      if ((settings != null) && (settings.size() > 0)) {
        hideEmptyState();
        this.adapter.setNewData(settings);
        // 50 is the page size. A full first page of 50 items leaves load-more on, while 30 items
        // turn it off at once.
        this.adapter.openLoadMore(50, settings.size() == 50);
      }
      else if ((this.adapter.getEmptyView() == null) || (this.adapter.getItemCount() <= 0)) {
        this.adapter.setNewData(new ArrayList());
        showEmptyState(message, R.drawable.img_content_default);
      }
    }
    else if ((settings == null) || (settings.size() <= 0)) {
      // An empty later page ends paging, appends the end footer and scrolls to the last position
      // so the footer is seen.
      this.adapter.notifyDataChangedAfterLoadMore(false);
      View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup)this.recyclerView.getParent(), false);
      this.adapter.addFooterView(footerView);
      this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
      this.recyclerView.invalidate();
    } else {
      this.adapter.addData(settings);
      // A short page, for example 20 of 50, is treated as the last and gets the end footer; a full
      // page keeps load-more on.
      if (settings.size() < 50) {
        this.adapter.notifyDataChangedAfterLoadMore(false);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup)this.recyclerView.getParent(), false);
        this.adapter.addFooterView(footerView);
      } else {
        this.adapter.notifyDataChangedAfterLoadMore(true);
      }
    }
  }

  @Override
  public void showLoadError(String message) {
    // Decides by item count, not by page. With no rows, the empty state carries the message;
    // otherwise paging stops and a tappable error footer reloads.
    if (this.adapter.getItemCount() <= 0) {
      showEmptyState(message, R.drawable.img_content_default);
    } else {
      this.adapter.notifyDataChangedAfterLoadMore(false);
      View footerNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, this.recyclerView, false);
      footerNetworkErrorView.setOnClickListener(new LoadErrorRetryClickListener(this));
      this.adapter.addFooterView(footerNetworkErrorView);
    }
  }

  @Override
  public void showNetworkError() {
    // Decides by the presenter's page state. A first-page failure shows the signal image and the
    // network_error text; a later-page failure adds a retry footer.
    if (this.presenter.isFirstPage()) {
      showEmptyState(getString(R.string.network_error), R.drawable.img_signal_default);
    } else {
      this.adapter.notifyDataChangedAfterLoadMore(false);
      View footerNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, this.recyclerView, false);
      footerNetworkErrorView.setOnClickListener(new NetworkErrorRetryClickListener(this));
      this.adapter.addFooterView(footerNetworkErrorView);
    }
  }

  // Load-more callback: reloads after a short delay.
  @Override
  public void onLoadMoreRequested()
  {
    // The Handler binds to the calling thread's Looper, so LoadMoreTask runs on that thread 1000
    // ms later.
    new Handler().postDelayed(new LoadMoreTask(this), 1000L);
  }

  private void initSettingsFromCache()
  {
    // The cache lets the switches show stored values before the network answers; a null or empty
    // cache leaves the layout defaults.
    List<LiveSettingData> settings = LiveSettingManager.getCachedSettings();
    if ((settings == null) || (settings.size() == 0)) {
      return;
    }

    for (LiveSettingData item : settings) {
      // Matching is by type string. Unknown types are ignored, and a repeated type overwrites the
      // earlier one. The description text is set only by showSettings, never from the cache.
      if ("system".equals(item.getType())) {
        this.allTitle.setText(item.getDescribe());
        this.allSwitch.setCheckedImmediately(item.isSwitchOn());
      } else if ("stranger_direct_message".equals(item.getType())) {
        this.unConcernTitle.setText(item.getDescribe());
        this.unConcernSwitch.setCheckedImmediately(item.isSwitchOn());
      } else if ("following_live".equals(item.getType())) {
        this.concernTitle.setText(item.getDescribe());
        this.concernSwitch.setCheckedImmediately(item.isSwitchOn()); }
    }
  }

  private void initAdapter()
  {
    this.adapter = new PushSettingAdapter(getContext(), R.layout.item_push_setting);
    this.adapter.setOnLoadMoreListener(this);
    // Load-more is opened before any data arrives; showUserSettings turns it off once a page with
    // fewer than 50 items comes back.
    this.adapter.openLoadMore(50, true);
    this.adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, this.recyclerView, false));
    this.adapter.setPushSettingListener(this);
    // Needs both the adapter and recyclerView to exist, since the empty view is inflated against
    // the list's parent and handed to the adapter.
    initEmptyView();

    this.recyclerView.setAdapter(this.adapter);
  }

  private void initListeners() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    // 1 is LinearLayoutManager.VERTICAL.
    layoutManager.setOrientation(1);
    this.recyclerView.setLayoutManager(layoutManager);

    this.allSwitch.setOnClickListener(new SystemSwitchClickListener(this));

    this.unConcernSwitch.setOnClickListener(new StrangerSwitchClickListener(this));

    this.concernSwitch.setOnClickListener(new FollowingLiveSwitchClickListener(this));
  }

  private void initViews(View view) {
    this.allTitle = ((TextView)view.findViewById(R.id.push_all_title));
    this.allDescription = ((TextView)view.findViewById(R.id.push_all_description));
    this.unConcernTitle = ((TextView)view.findViewById(R.id.push_un_concern_title));
    this.concernTitle = ((TextView)view.findViewById(R.id.push_concern_title));

    this.allSwitch = ((SwitchButton)view.findViewById(R.id.button_all_switch));
    this.unConcernSwitch = ((SwitchButton)view.findViewById(R.id.button_un_concern_switch));
    this.concernSwitch = ((SwitchButton)view.findViewById(R.id.button_concern_switch));

    this.recyclerView = ((RecyclerView)view.findViewById(R.id.concern_list));
    this.concernLayout = ((FrameLayout)view.findViewById(R.id.concern_layout));
    // The overlay fills its parent in both directions (-1 is MATCH_PARENT) and centres its text
    // (17 is Gravity.CENTER), so it covers the whole concern layout.
    this.loadingView = new TextView(getContext());
    this.loadingView.setText(getString(R.string.loading));
    this.loadingView.setTextSize(18.0F);
    this.loadingView.setTextColor(getResources().getColor(R.color.haitun_blue));
    this.loadingView.setBackgroundColor(getResources().getColor(R.color.home_gray));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
    this.loadingView.setLayoutParams(params);
    this.loadingView.setGravity(17);
  }

  private void initEmptyView()
  {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup)this.recyclerView.getParent(), false);
    this.adapter.setEmptyView(view);
    // The text and image are looked up once and reused by showEmptyState and hideEmptyState.
    this.emptyText = ((TextView)this.adapter.getEmptyView().findViewById(R.id.tv_empty));
    this.emptyImage = ((ImageView)this.adapter.getEmptyView().findViewById(R.id.img_empty));
    // Tapping the empty view reloads only when NetworkUtil reports a connection.
    view.setOnClickListener(new EmptyViewClickListener(this));
  }

  private void showEmptyState(String message, int drawableId) {
    this.emptyText.setText(message);
    this.emptyImage.setImageResource(drawableId);
    // 0 is View.VISIBLE.
    this.emptyText.setVisibility(0);
    this.emptyImage.setVisibility(0);
  }

  final void updateListVisibility() {
    if (!this.concernSwitch.isChecked()) {
      // 4 is View.INVISIBLE, so the list keeps its space while the third switch is off; 0 shows it
      // again.
      this.recyclerView.setVisibility(4);
    }
    else
      this.recyclerView.setVisibility(0);
  }

  private void hideEmptyState()
  {
    // 8 is View.GONE, so the hidden empty text and image take no space.
    this.emptyText.setVisibility(8);
    this.emptyImage.setVisibility(8);
  }

  public void updateSetting(String type, boolean value)
  {
    // Without a presenter, a click only changes the switch on screen. Otherwise the setting change
    // is sent first, then changeUserSetting is called with a null user and false.
    if (this.presenter == null)
      return;
    this.presenter.changeSetting(type, value);
    this.presenter.changeUserSetting(null, false);
  }

  @Override
  public void updateUserInfo(UserInfo info, boolean add)
  {
    // Passes the change straight to the presenter, which must exist when this is called.
    this.presenter.changeUserSetting(info, add);
  }

  /**
   * Retry footer for load errors: tapping it reloads through the presenter.
   */
  static class LoadErrorRetryClickListener implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    LoadErrorRetryClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v) {
      this.fragment.adapter.addFooterView(null);
      this.fragment.presenter.loadData();
    }
  }

  /**
   * Same retry steps as LoadErrorRetryClickListener, attached to the network-error footer.
   */
  static class NetworkErrorRetryClickListener implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    NetworkErrorRetryClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v) {
      this.fragment.adapter.addFooterView(null);
      this.fragment.presenter.loadData();
    }
  }

  /**
   * Delayed load-more step posted by onLoadMoreRequested.
   */
  static class LoadMoreTask
    implements Runnable
  {
    final SendSettingFragment fragment;

    LoadMoreTask(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void run()
    {
      this.fragment.presenter.loadData();
    }
  }

  /**
   * Each switch listener logs its own event name, then sends its setting type with the switch's
   * current checked state.
   */
  static class SystemSwitchClickListener implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    SystemSwitchClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v) {
      StatisticsManager.getInstance().onEvent("tssz.xxts");
      this.fragment.updateSetting("system", this.fragment.allSwitch.isChecked());
    }
  }

  static class StrangerSwitchClickListener
    implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    StrangerSwitchClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v)
    {
      StatisticsManager.getInstance().onEvent("tssz.wgzsx");
      this.fragment.updateSetting("stranger_direct_message", this.fragment.unConcernSwitch.isChecked());
    }
  }

  static class FollowingLiveSwitchClickListener implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    FollowingLiveSwitchClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v) {
      StatisticsManager.getInstance().onEvent("tssz.zbxxts");
      this.fragment.updateSetting("following_live", this.fragment.concernSwitch.isChecked());
      // Only this switch also changes list visibility, right after its setting is sent.
      this.fragment.updateListVisibility();
    }
  }

  static class EmptyViewClickListener
    implements View.OnClickListener
  {
    final SendSettingFragment fragment;

    EmptyViewClickListener(SendSettingFragment fragment)
    {
      this.fragment = fragment;
      // Never runs; only references the Nuwa Hack class.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View v)
    {
      // Taps while offline do nothing, so the empty state stays as shown.
      if (NetworkUtil.isConnected())
        this.fragment.presenter.loadData();
    }
  }
}
