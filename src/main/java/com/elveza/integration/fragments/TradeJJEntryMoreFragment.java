/*
 * Shows a "more" trade screen with a grid of menu entries and two lists. onAttach stores the
 * activity, onCreate builds a ShortcutEntryProcessor from it, and loadData fills contentGroups
 * from the filtered content lists and gridMenus from the filtered more-menu list. It then copies
 * the grid items into one officeHand group. onCreateView binds all three lists to adapters, and
 * onViewCreated sets up the title bar. Grid taps are logged, then open a custom URL, an H5 page or
 * TradeFrameActivity.
 */
package com.elveza.integration.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.adapter.TradeEntryAdapter;
import com.elveza.android.trade.adapter.TradeEntryAdapter2;
import com.elveza.android.trade.entrylist.EntryProcessor;
import com.elveza.android.trade.entrylist.ShortcutEntryProcessor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DisplayUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.crypto.CryptoUtils;
import com.elveza.android.util.device.EuidUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeJJEntryMoreFragment extends TradeBaseFragment {

  private static final String TAG = "TradeJJEntryMoreFragment";

  /**
   * Set in onAttach, which runs before onCreate, so the filter and adapters created later can use
   * it.
   */
  private Activity activity;

  private TradeEntryAdapter gridAdapter;

  private TradeEntryAdapter2 contentAdapter;

  private TradeEntryAdapter2 officeHandAdapter;

  private GridView gridView;

  private ListView contentList;

  private ListView officeHandList;

  private TradeTitleBar titleBar;

  private EntryProcessor entryFilter;
  
  /**
   * The grid is fixed at 4 columns, applied in onCreateView.
   */
  private int gridColumns = 4;

  /**
   * Shared by the grid adapter and buildOfficeHandGroup, so the same menus appear both in the grid
   * and in the office-hand list.
   */
  private List<EntryItem> gridMenus = new ArrayList<>();
  
  private List<List<TradeEntryListItem>> contentGroups = new ArrayList<>();
  
  private List<List<TradeEntryListItem>> officeHandGroups = new ArrayList<>();

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    entryFilter = new ShortcutEntryProcessor(activity);
    loadData();
  }
  
  /**
   * contentGroups and gridMenus are cleared before refilling. A null filter result leaves the
   * matching list empty.
   */
  private void loadData() {

    contentGroups.clear();

    List<List<TradeEntryListItem>> filteredContentGroups = filterEntryLists(TradeConfigManager.getInstance().getmContentItemList());
    if (filteredContentGroups != null) {
      contentGroups.addAll(filteredContentGroups);
    }

    gridMenus.clear();

    List<EntryItem> filteredGridItems = filterMenus(TradeConfigManager.getInstance().getmTradeMoreMenuList());
    if (filteredGridItems != null) {
      gridMenus.addAll(filteredGridItems);
    }
    // This must come after gridMenus is filled, because the office-hand group is copied from it.
    buildOfficeHandGroup();
  }

  private List<List<TradeEntryListItem>> filterEntryLists(List<List<TradeEntryListItem>> entryLists) {
    return entryFilter.filterEntryLists(entryLists);
  }

  private List<EntryItem> filterMenus(List<EntryItem> entries) {
    return entryFilter.filterEntries(entries);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fund_fragment_entry_more_jj_layout, container, false);

    contentList = (ListView) view.findViewById(R.id.more_content);
    contentAdapter = new TradeEntryAdapter2(activity, contentGroups);
    contentList.setAdapter(contentAdapter);

    officeHandList = (ListView) view.findViewById(R.id.more_officehand);
    officeHandAdapter = new TradeEntryAdapter2(activity, officeHandGroups);
    officeHandList.setAdapter(officeHandAdapter);

    gridView = (GridView) view.findViewById(R.id.grid);
    // Both 1dp gaps are converted to pixels for the current screen density.
    gridView.setNumColumns(gridColumns);
    gridView.setVerticalSpacing(DisplayUtil.dp2px(activity, 1f));
    gridView.setHorizontalSpacing(DisplayUtil.dp2px(activity, 1f));
    gridAdapter = new TradeEntryAdapter(activity, gridMenus);
    // Logs every non-null tap before choosing where it opens.
    gridAdapter.setListener(new TradeEntryAdapter.OnEntryClickListener() {
      @Override public void onEntryClick(EntryItem entry) {
        if (entry == null) return;
        EMLogEvent.w(activity, entry.getLogEventId());

        // The simulated-trade entry only goes through CustomURL. If CustomURL cannot handle the
        // link, the method still returns, so the tap opens nothing.
        if ("list_mnjy".equals(entry.getMenuName())) {
          if (CustomURL.canHandle(entry.getLinkUrl())) {
            CustomURL.handle(entry.getLinkUrl());
          }
          return;
        }

        // Only an entry whose login flag is exactly "0" and whose type is "h5" opens in the H5
        // host, with zoom enabled. Any other combination, for example flag "1" or type "native",
        // goes to TradeFrameActivity.
        if (!TextUtils.isEmpty(entry.getIsLogin()) && "0".equals(entry.getIsLogin()) && "h5".equals(entry.getType())) {
          final H5ActivityHost host = Modules.getService(H5ActivityHost.class);
          Intent intent = host.createIntent(activity);
          Bundle bd = new Bundle();
          bd.putString("url", entry.getLinkUrl());
          bd.putBoolean("supportzoom", true);
          intent.putExtras(bd);
          // Pins the intent to this app's own package.
          intent.setPackage(activity.getPackageName());
          startActivity(intent);
        } else {
          // The link URL travels as the intent data and the login flag as an extra, passed on
          // unchanged.
          Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
          Bundle bd = new Bundle();
          bd.putString("islogin", entry.getIsLogin());
          intent.putExtras(bd);
          intent.setData(Uri.parse(entry.getLinkUrl()));
          getActivity().startActivity(intent);
        }
      }
    });
    gridView.setAdapter(gridAdapter);

    return view;
  }

  /**
   * setupTitleBar calls getView(), which returns the view only after onCreateView has returned, so
   * it has to be called from here.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupTitleBar();
  }

  private void setupTitleBar() {

    titleBar = (TradeTitleBar) getView().findViewById(R.id.titlebar_layout);
    titleBar.setVisibility(View.VISIBLE);
    titleBar.updateTitle("证券交易");
    titleBar.hideRightLayout();
    titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
      @Override public void onLeftClick() {
        // Back pops the fragment back stack instead of finishing the activity, so the previous
        // fragment shows again.
        getFragmentManager().popBackStack();
      }
    });
  }

  private boolean shouldHide(TradeEntryListItem item) {
    return item == null || !"list_hstrade".equals(item.getmMenuName()) || !isHsTradeAllowed();
  }
  
  protected boolean isHsTradeAllowed() {
    boolean isAllowed = TradeAppConfig.getInstance()
        .isNativeTrade(CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(activity).getBytes()));
    return isAllowed;
  }

  /**
   * Copies every non-null grid menu item into one list group. Unlike toEntryItems in
   * TradeHandOfficeJJFragment, it neither drops hidden items nor rewrites link or icon URLs.
   */
  private void buildOfficeHandGroup() {
    ArrayList<TradeEntryListItem> menuGroup = new ArrayList<>();
    for (EntryItem item: gridMenus) {
      if (item != null) {
        TradeEntryListItem newItem = new TradeEntryListItem();
        newItem.setmMenuName(item.getMenuName());
        newItem.setmLinkType(item.getType());
        newItem.setmLinkUrl(item.getLinkUrl());
        newItem.setmIconUrl(item.getIconUrl());
        newItem.setmCornerUrl(item.getCornerUrl());
        newItem.setmIsLogin(item.getIsLogin());
        newItem.setmHide(item.getHide());
        newItem.setmText(item.getTitle());
        newItem.setmImportText(item.getDesc());
        newItem.setTypeSubTitle("");
        menuGroup.add(newItem);
      }
    }
    // Appends rather than replaces, so each call adds another group after those already in
    // officeHandGroups.
    officeHandGroups.add(menuGroup);
  }
  
  private void assignLogEvent(TradeEntryListItem e) {
    if (e == null) return;
    String name = e.getmMenuName();
    if (TextUtils.isEmpty(name)) {
      return;
    }
    switch (name) {
      case "list_rzrq":
        e.setLogevent("jy.btn.rzrq");
        break;
      case "list_hgt":
        e.setLogevent("jy.btn.hgt");
        break;
      case "list_sgt":
        e.setLogevent("jy.btn.sgt");
        break;
      case "list_ttb":
        e.setLogevent("jy.btn.ttb");
        break;
      case "list_cfd":
        e.setLogevent("jy.btn.cfd");
        break;
      case "list_accountana":
        e.setLogevent("jy.btn.zhfx");
        break;
      case "list_stockcompetition":
        e.setLogevent("jy.btn.cgds");
        break;
      case "list_hktrade":
        e.setLogevent("jy.ggjy");
        break;
      case "list_ustrade":
        e.setLogevent("jy.mgjy");
        break;
      case "list_fundtrade":
        e.setLogevent("jy.jjjy");
        break;
      case "list_usa_crjzy":
      case "list_hk_crjzy":
        e.setLogevent("jy.gm.crjzy");
        break;
      case "list_usa_hbdh":
      case "list_hk_hbdh":
        e.setLogevent("jy.gm.hbdh");
        break;
      case "list_usa_queryprocessing":
      case "list_hk_queryprocessing":
        e.setLogevent("jy.gm.cxbl");
        break;
      case "list_usa_hstrade":
      case "list_hk_hstrade":
        e.setLogevent("jy.gm.hsjy");
        break;
      case "list_usa_fundtrade":
      case "list_hk_fundtrade":
        e.setLogevent("jy.gm.jjjy");
        break;
      default:
        e.setLogevent("");
        break;
    }
  }

  private void assignGridLogEvent(EntryItem e) {
    if (e == null) return;
    String name = e.getMenuName();
    if (TextUtils.isEmpty(name)) return;
    switch (name) {
      case "grid_buy":
        e.setLogEventName("jy.btn.buy");
        break;
      case "grid_sell":
        e.setLogEventName("jy.btn.sell");
        break;
      case "grid_cancel":
        e.setLogEventName("jy.btn.cd");
        break;
      case "grid_moneyselect":
        e.setLogEventName("jy.btn.zjcx");
        break;
      case "grid_position":
        e.setLogEventName("jy.btn.zjcc");
        break;
      case "grid_daydeal":
        e.setLogEventName("jy.btn.drcj");
        break;
      case "grid_dayent":
        e.setLogEventName("jy.btn.drwt");
        break;
      case "grid_tradeselect":
        e.setLogEventName("jy.btn.jycx");
        break;
      case "grid_newstock":
        e.setLogEventName("jy.btn.xgsg");
        break;
      case "grid_more":
        e.setLogEventName("jy.btn.more");
        break;
      case "grid_transfer":
        e.setLogEventName("jy.btn.yzzz");
        break;
      case "grid_sboard":
        e.setLogEventName("jy.btn.cybzq");
        break;
      case "grid_alert":
        e.setLogEventName("jy.btn.ktjsb");
        break;
      case "grid_feedback":
        e.setLogEventName("jy.btn.yjfk");
        break;
      case "grid_setting":
        e.setLogEventName("jy.btn.grsz");
        break;
      case "grid_online":
        e.setLogEventName("jy.btn.zxkf");
        break;
      case "grid_spzh":
        e.setLogEventName("jy.btn.spzh");
        break;
      case "grid_accountana":
        e.setLogEventName("jy.btn.zhfx");
        break;
      case "grid_btrade":
        e.setLogEventName("jy.btn.dzjy");
        break;
      case "grid_intrade":
        e.setLogEventName("jy.btn.cnjy");
        break;
      case "grid_openfund":
        e.setLogEventName("jy.btn.kfsjj");
        break;
      case "grid_advisor":
        e.setLogEventName("jy.btn.tgfw");
        break;
      default:
        e.setLogEventName("");
    }
  }
}
