/*
 * Builds a list of trade entries and opens the one the user taps. onCreate makes a
 * ShortcutEntryProcessor and calls loadEntries, which fills entryGroups with two groups: first the
 * filtered content items that are not hidden, flattened into one list, then the pocket business
 * query entries followed by the deal entries, converted by toEntryItems. onActivityCreated later
 * hands that same entryGroups list to a TradeEntryAdapter2 in the ListView, so loadEntries must
 * have run first. A tap is logged and then either routed through the trade module or opened in an
 * H5 activity, depending on the entry's link type and login flag.
 */
package com.elveza.integration.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TradeEntryAdapter2;
import com.elveza.android.trade.entrylist.EntryProcessor;
import com.elveza.android.trade.entrylist.ShortcutEntryProcessor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.trade.crypto.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeHandOfficeJJFragment extends TradeBaseFragment {

  private static final String TAG = "TradeHandOfficeFragment";

  private ListView entryList;
  private TradeEntryAdapter2 entryAdapter;

  private List<EntryItem> queryInfoMenus;
  private List<EntryItem> dealInfoMenus;

  private Context appContext;
  private View rootView;

  private GridView gridView;
  private GridView gridViewAlt;
  
  private EntryProcessor entryFilter;
  /**
   * Filled in onCreate and passed as the same list instance to the adapter in setupList. Index 0
   * holds the content group and index 1 holds the query and deal group.
   */
  private List<List<TradeEntryListItem>> entryGroups = new ArrayList<>();
  
  /**
   * Ignores a null item and logs every other tap. When the link URL is empty, nothing opens after
   * logging. A native link is routed through the trade module with its login flag passed on
   * unchanged. Any other link type goes to openLink.
   */
  private TradeEntryAdapter2.OnItemClickListener itemClickListener = new TradeEntryAdapter2.OnItemClickListener() {
    @Override
    public void onItemClick(TradeEntryListItem tradeEntryListItem) {
      if (tradeEntryListItem == null) return;
      if (tradeEntryListItem.getmMenuName() != null) {
        tradeEntryListItem.getmMenuName().equals("pocket_grid_businesstransaction");
      }
      EMLogEvent.w(appContext, tradeEntryListItem.getLogevent());

      //点击跳转到主入口
      final String linkUrl = tradeEntryListItem.getActualLinkUrl();
      if (!TextUtils.isEmpty(linkUrl)) {
        if (tradeEntryListItem.isNativeLinkType()) {
          //不检测登录状态直接跳转
          Bundle bundle = new Bundle();
          bundle.putString("islogin", tradeEntryListItem.getmIsLogin());
          try {
            bundle.putString("uri", linkUrl);
          } catch (Exception e) {
            e.printStackTrace();
          }
          Modules.route(mActivity, ModuleNames.TRADE, bundle);
        } else {
          // Only the exact string "1" counts as needing login. A null, "0" or any other value
          // takes the H5 path in openLink.
          boolean islogin = "1".equals(tradeEntryListItem.getmIsLogin());
          openLink(tradeEntryListItem, linkUrl, islogin);
        }
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The filter must exist before loadEntries, because filterEntryLists delegates to it.
    entryFilter = new ShortcutEntryProcessor(mActivity);
    loadEntries();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fund_fragment_trade_hand_office_jj, container, false);

    return rootView;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This runs before setupList attaches the click listener, so appContext is already set when
    // the listener logs with it.
    appContext = getActivity().getApplicationContext();

    setupList();
  }
  
  /**
   * Clearing first keeps the group count at two if this runs again.
   */
  private void loadEntries() {
    // entry group list

    entryGroups.clear();

    // The filter may return null; the loop condition then skips the whole content group, leaving
    // it empty.
    List<List<TradeEntryListItem>> filteredContentItems = filterEntryLists(TradeConfigManager.getInstance().getmContentItemList());
    List<TradeEntryListItem> contentEntries = new ArrayList<>();    
    for (int i = 0; filteredContentItems != null && i < filteredContentItems.size(); i++) {
      for (TradeEntryListItem entry : filteredContentItems.get(i)) {
        // An entry is kept only when it is non-null and its hide flag equals "0", ignoring case.
        // Entries from all content lists are merged, in order, into one group.
        if (entry != null && entry.getmHide().equalsIgnoreCase("0")) {
          contentEntries.add(entry);
        }
      }
    }
    // The group is added even when it is empty, so the query and deal group always stays at index
    // 1.
    entryGroups.add(contentEntries);

    ArrayList<TradeEntryListItem> queryInfoEntries = toEntryItems(TradeConfigManager.getInstance().fetchPocketBusinessQueryInfo());
    ArrayList<TradeEntryListItem> dealInfoEntries = toEntryItems(TradeConfigManager.getInstance().fetchPocketBusinessDealInfo());
    // Deal entries follow the query entries in one group. For example, 2 query entries and 3 deal
    // entries give one group of 5, with the query entries first.
    queryInfoEntries.addAll(dealInfoEntries);

    entryGroups.add(queryInfoEntries);
  }

  private void setupList() {
    setupTitleBar();

    // rootView comes from onCreateView, which runs before onActivityCreated, so the lookup has a
    // view to search.
    entryList = (ListView) rootView.findViewById(R.id.more_content);
    entryAdapter = new TradeEntryAdapter2(mActivity, entryGroups);
    entryList.setAdapter(entryAdapter);
    entryAdapter.setOnItemClickListener(itemClickListener);
  }

  /**
   * A login-required link is routed through the trade module with islogin "1" and the URL passed
   * unchanged. Otherwise the H5 host builds the intent and TradeAppConfig.resolveUrl rewrites the
   * URL first. Both paths add the same right-button label.
   */
  private void openLink(TradeEntryListItem entry, String linkUrl, boolean isLogin) {
    //需要登录时通过交易模块跳转
    if (isLogin) {
      Bundle bd = new Bundle();
      bd.putString("islogin", "1");
      bd.putString("uri", linkUrl);
      bd.putString("rightbtn", "刷新");
      Modules.route(mActivity, ModuleNames.TRADE, bd);
    } else {
      //请求跳转H5页面
      final H5ActivityHost host = Modules.getService(H5ActivityHost.class);
      Intent in = host.createIntent(getActivity());
      in.putExtra("url", TradeAppConfig.getInstance().resolveUrl(linkUrl));
      in.putExtra("rightbtn", "刷新");
      startActivity(in);
    }
  }

  private void setupTitleBar() {
    TradeTitleBar titleBarLy = (TradeTitleBar) rootView.findViewById(R.id.titleBar);
    titleBarLy.updateTitle(getResources().getString(R.string.trade_hand_office));
    titleBarLy.hideRightLayout();

    // The back button closes the whole hosting activity, not just this fragment.
    titleBarLy.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
      @Override public void onLeftClick() {
        getActivity().finish();
      }
    });
  }

  @Override
  public void onResume(){
    super.onResume();
  }

  private List<List<TradeEntryListItem>> filterEntryLists(List<List<TradeEntryListItem>> entryLists) {
    return entryFilter.filterEntryLists(entryLists);
  }

  private boolean shouldHide(TradeEntryListItem item) {
    return item == null || !"list_hstrade".equals(item.getmMenuName()) || !isHsTradeAllowed();
  }

  protected boolean isHsTradeAllowed() {
    boolean isAllowed = TradeAppConfig.getInstance()
        .isNativeTrade(CryptoUtils.Base64Utils.encodeBase64(EuidUtil.getEuid(mActivity).getBytes()));
    return isAllowed;
  }

  private ArrayList<TradeEntryListItem> toEntryItems(List<EntryItem> entryItemList) {
    ArrayList<TradeEntryListItem> entryListItems = new ArrayList<>();
    for (EntryItem item : entryItemList) {
      if (item != null && item.getHide().equalsIgnoreCase("0")) {
        TradeEntryListItem newItem = new TradeEntryListItem();
        newItem.setmMenuName(item.getMenuName());
        newItem.setmLinkType(item.getType());
        if (item.isNativeLinkType()) {
          newItem.setmLinkUrl(appendShortcutFlag(item.getLinkUrl()));
        } else {
          newItem.setmLinkUrl(buildQuickTradeUrl(item.getLinkUrl()));
        }
        // Relative icon paths are turned into full URLs here, so the adapter receives absolute
        // addresses.
        newItem.setmIconUrl(resolveIconUrl(item.getIconUrl()));
        newItem.setmCornerUrl(item.getCornerUrl());
        newItem.setmIsLogin(item.getIsLogin());
        newItem.setmHide(item.getHide());
        newItem.setmText(item.getTitle());
        newItem.setmImportText(item.getDesc());
        newItem.setTypeSubTitle("");
        entryListItems.add(newItem);
      }
    }
    return entryListItems;
  }

  private String buildQuickTradeUrl(String url) {
    return Uri.parse("dfcft://quicktrade").buildUpon()
        .appendQueryParameter("tradeflag", "webh5")
        .appendQueryParameter("is_trade_shortcut", "1")
        .appendQueryParameter("url", url).build().toString();
  }

  /**
   * 给标准化的交易URL添加标记捷径标记参数
   * @param url e.g. "dfcft://quicktrade?tradeflag=webh5&url=http://..."
   * @return url with queries
   */
  private String appendShortcutFlag(String url) {
    // A null URL is returned as null. A URL whose scheme and authority do not match exactly, case
    // included, is returned unchanged.
    if (url != null) {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      String authority = uri.getAuthority();
      if (scheme != null && scheme.equals("dfcft") && authority != null && authority.equals("quicktrade")) {
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("is_trade_shortcut", "1")
            .build().toString();
      }
    }
    return url;
  }

  private void assignLogEvent(TradeEntryListItem e) {
    if (e == null) {
      return;
    }
    String name = e.getmMenuName();
    if (TextUtils.isEmpty(name)){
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

  private String joinUrl(String url, String endpoint) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(endpoint) || !url.toLowerCase().startsWith("http")) {
      return "";
    }
    if (url.endsWith("/") && endpoint.startsWith("/")) {
      endpoint = endpoint.substring(1, endpoint.length());
    }
    return url + endpoint;
  }

  private String resolveIconUrl(String path) {
    return (!TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://")))
        ? path
        : TradeAppConfig.resourceUrl + path;
  }
}
