/*
 * Shows news channels as tabs of a sliding pager, one child fragment per channel, and keeps that
 * channel list in step with the server. On creation it reads the selected channels from the local
 * SQLite store through ChannelManager, builds the tabs from them and then posts the Columns
 * request with id 21001. On the first load handleResponse parses the reply; later it parses only
 * when the date part of LastUpdate has changed. A parsed reply is saved back to the store and then
 * signalled by a message code, which obtainMsg turns into a tab build, a rebuild, a progress
 * dismissal or a retry prompt. The channel editor is opened for result, and its result reloads the
 * cache and either rebuilds the tabs or just moves the selection.
 */
package com.elveza.android.fund.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.ChannelManager;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DbManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundNewsFragment extends FundHttpListenerFragment {
    /**
     * Channel of the page the pager last selected; it is set only in pageChangeListener, where its
     * id forms the click event name.
     */
    private ChannelItem currentChannel;
    private FundRefreshView refreshView;
    private Timer refreshTimer;
    /**
     * Inflated once and reused by later onCreateView calls, so the tabs and their child fragments
     * outlive a detach and re-attach of the view.
     */
    private View rootView;
    /**
     * Codes sent through subscriber and dispatched in obtainMsg, which does the view work for
     * responses and results.
     */
    private final int MSG_SET_CURRENT_ITEM = 1100, MSG_LOAD_ERROR = 2101, MSG_DISMISS_PROGRESS = 2102, MSG_CHANNELS_LOADED = 2103, MSG_HOT_VISIBILITY = 2104, MSG_RELOAD_TABS = 2105;
    /**
     * True when no cached channel list could be read at start. It makes handleResponse pick
     * parseChannels over updateIfChanged and lets exception show the retry prompt; it is cleared
     * once MSG_CHANNELS_LOADED finds channels in the store.
     */
    private boolean awaitingFirstLoad = false;
    /**
     * Channels shown as tabs, in tab order; tab positions index into it. Each
     * loadChannelsFromCache replaces it and may leave it null when the store gives null.
     */
    private ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
    // 已选栏目
    private ArrayList<ChannelItem> topChannels = new ArrayList<ChannelItem>();
    // 未选栏目
    private ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    /**
     * 请求CODE
     */
    public final static int REQUEST_CHANNEL_EDIT = 1, RESULT_CHANNEL_CHANGED = REQUEST_CHANNEL_EDIT + 9, REQUEST_CHANNEL_SORT = 11;
    /**
     * Tab name read from the arguments under "tab"; it is kept so setupTabs can repeat the lookup
     * when the first search gave -1.
     */
    private String initialTabName = "";
    private FundSlidingTabView tabView;
    /**
     * Tab to select when the tabs are built and the tab handed to the channel editor; -1 means the
     * initial name was not found.
     */
    private int currentTabIndex = 0;
    /**
     * Set once parseChannels has saved a list; MSG_HOT_VISIBILITY reads it to show or hide the hot
     * marker.
     */
    private boolean hasTopChannels = false;
    /**
     * pendingPageIndex holds the page that the next MSG_SET_CURRENT_ITEM jumps to; the handler
     * resets it to -1 after the jump.
     */
    private int pendingTabIndex = 0, pendingPageIndex = -1;
    /**
     * Preference key that updateIfChanged clears to an empty string on every reply after the first
     * load.
     */
    public final static String KEY_NEW_CHANNEL = "newchannel";
    /**
     * Preference key holding the LastUpdate string of the last saved channel list, which
     * updateIfChanged compares against.
     */
    public final static String KEY_COLUMNS_TIME = "newscolumnstime";


    /**
     * Inflates through a clone of the inflater themed with MorePageIndicatorDefaults, so the
     * layout picks up that style. The view, its tabs and the fade-in animation are set up only the
     * first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            Context myContext = new ContextThemeWrapper(getActivity(), R.style.MorePageIndicatorDefaults);
            LayoutInflater mySinglePageViewindicatorInflater = inflater.cloneInContext(myContext);
            rootView = mySinglePageViewindicatorInflater.inflate(R.layout.f_fragment_news_home, container, false);
            initViews();
            Animation alphaAnm = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
            rootView.startAnimation(alphaAnm);
        }
        // A reused root may still be attached to the previous container; it has to be detached
        // before it is returned, because adding a view that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    /**
     * Order matters here: the cache is read before the tab-name lookup, because findChannelIndex
     * searches channels, and before the null check that chooses between a spinner and building the
     * tabs at once. The server request is sent in both cases.
     */
    private void initViews() {
        if (getActivity() == null)
            return;
        refreshView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        // After an error, tapping the loading board restarts the spinner and sends the Columns
        // request again.
        refreshView.setOnWholeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshView.startProgress();
                requestColumns();
            }
        });

        loadChannelsFromCache();
        if (getArguments() != null) {
            initialTabName = getArguments().getString("tab");
            if (!TextUtils.isEmpty(initialTabName)) {
                // 设置初始栏目
                currentTabIndex = findChannelIndex(initialTabName);
            }
        }
        tabView = (FundSlidingTabView) rootView.findViewById(R.id.mAbSlidingTabView);
        tabView.initAbSlidingTabView(getChildFragmentManager());
        // ViewPager raises any limit below 1 to 1, so the neighbours of the current page are still
        // kept.
        tabView.getViewPager().setOffscreenPageLimit(0);
        // A null list means no cached channels; the tabs are then built later, when
        // MSG_CHANNELS_LOADED handles the first reply.
        if (channels == null) {
            refreshView.startProgress();
            awaitingFirstLoad = true;
        } else {
            setupTabs(true);
        }
        requestColumns();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Builds one child fragment per channel from its style. Style 0, or a style that is null or
     * not a number, gives FundBarMainFragment; 1 gives FundCaifuhaoFragment for id "30" and
     * FundSubNewsFragment otherwise; 2 gives FundSubDateFragment; 3 gives FundSubSimpleFragment;
     * any other number gives FundInfoHomeFragment.
     */
    private void setupTabs(boolean isFirstInit) {
        if (!isFirstInit) {
            int count = tabView.getFragmentPagerAdapter().getCount();
            // With isFirstInit false every existing page is removed first, with positions listed
            // from last to first, e.g. a count of 4 gives {3,2,1,0}.
            int[] positions = new int[count];
            for (int i = 0; i < positions.length; i++)
                positions[i] = count - 1 - i;
            tabView.removeItemViews(positions);
        }

        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titlesList = new ArrayList<String>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem item = channels.get(i);
            titlesList.add(item.getName());
            int viewType = 0;
            // Integer.valueOf throws on null or non-numeric text; the empty catch leaves viewType
            // at 0.
            try {
                viewType = Integer.valueOf(item.getStyle());
            } catch (Exception e) {
            }
            switch (viewType) {
                case 0:
                    fragments.add(new FundBarMainFragment());
                    break;
                case 1:
                    if (item.getId().equals("30")) {
                        FundCaifuhaoFragment fundCaifuhao = new FundCaifuhaoFragment();
                        fundCaifuhao.setChannelItem(item);
                        fragments.add(fundCaifuhao);
                    } else {
                        FundSubNewsFragment newsFragment = new FundSubNewsFragment();
                        newsFragment.setChannel(item);
                        fragments.add(newsFragment);
                    }
                    break;
                case 2:
                    FundSubDateFragment fundSubDate = new FundSubDateFragment();
                    fundSubDate.setChannel(item);
                    fragments.add(fundSubDate);
                    break;
                case 3:
                    FundSubSimpleFragment fundSubSimple = new FundSubSimpleFragment();
                    fundSubSimple.setChannel(item);
                    fragments.add(fundSubSimple);
                    break;
                default:
                    fragments.add(new FundInfoHomeFragment());
                    break;
            }
        }
        // Colours, padding and listeners are set only on the first build; a rebuild keeps them and
        // only replaces the pages.
        if (isFirstInit) {
            tabView.setTabTextColor(Color.BLACK);
            tabView.setTabSelectColor(0xFFFF4400);
            tabView.setTabLayoutBackgroundColor(0xFFF5F5F5);
            tabView.setTabPadding(10, 8, 10, 8);

            tabView.getBtnMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (getContext() != null) {
                        EventLogger.logClick(getContext(), "news.nav.add");
                    }
                    tabView.setHotVisible(View.INVISIBLE);
                    // The selected tab is passed to the editor under "currentItem", and
                    // onActivityResult reads the same key back to find that channel's new
                    // position.
                    currentTabIndex = tabView.getmSelectedTabIndex();
                    Intent intent = new Intent(getActivity(), FundNewsChannelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currentItem", (Serializable) channels.get(currentTabIndex));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CHANNEL_EDIT);
                }
            });

            tabView.getBtnSearch().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logClick(getActivity(), "news.nav.sosuo");

                    setGoBack();

                    Intent intent = new Intent();
                    intent.putExtra("searchTypeTag", "\u8d44\u8baf");
                    intent.setClassName(getActivity(), "com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity");
                    startActivity(intent);
                }
            });


            tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Forwards the selection to pageChangeListener, which records currentChannel
                    // and logs the channel id.
                    pageChangeListener.onPageSelected(position);
                }
            });
            tabView.addItemViews(titlesList, fragments);

            // Index 0 is already shown, so no jump is made for it. For -1 the lookup of the
            // argument name is repeated against channels, and the pager jumps only if a later tab
            // matches.
            if (currentTabIndex > 0) {
                tabView.setCurrentItem(currentTabIndex, true);
            } else if (currentTabIndex == -1) {
                currentTabIndex = findChannelIndex(initialTabName);
                if (currentTabIndex > 0) {
                    tabView.setCurrentItem(currentTabIndex, true);
                }
            }

        } else {
            // On a rebuild the selected index is set before the new pages are added, and the tab
            // strip is then refreshed.
            tabView.setmSelectedTabIndex(currentTabIndex);
            tabView.addItemViews(titlesList, fragments);
            tabView.notifyTabDataSetChanged();
        }

    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // position indexes channels, so channels must hold the same list the tabs were built
            // from.
            currentChannel = channels.get(position);

            if (currentChannel != null) {
                EventLogger.logClick(getActivity(), "news.label." + currentChannel.getId());
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Replaces channels with the selected channels from the store and logs each one; without an
     * activity channels is left unchanged.
     */
    private void loadChannelsFromCache() {
        if (getActivity() != null)
            channels = (ArrayList<ChannelItem>) ChannelManager.getInstance(DbManager.getInstance(getActivity()).getSqliteHelper()).loadSelected();

        if (channels != null && channels.size() > 0) {
            for (ChannelItem item : channels)
                FundLogger.debug("NewsColumns", item.toString());
        }
    }

    /**
     * Unselected channels from the store, or null when there is no activity.
     */
    private ArrayList<ChannelItem> getCachedChannels() {
        if (getActivity() != null) {
            return (ArrayList<ChannelItem>) ChannelManager.getInstance(DbManager.getInstance(getActivity()).getSqliteHelper()).loadUnselected();
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingPageIndex != 1) {
            int index = pendingPageIndex;
        }
    }

    /**
     * 到指定自选页
     */
    public void setCurrentChannel(int pageID, boolean isRightNow) {
        // With isRightNow false the page is only stored, and it is applied on the next
        // MSG_SET_CURRENT_ITEM.
        this.pendingPageIndex = pageID;
        if (isRightNow)
            subscriber.sendEmptyMessage(MSG_SET_CURRENT_ITEM);
    }

    /**
     * A name that is not among the channels falls back to the first tab, e.g. an unknown name
     * gives index 0, and the jump is sent at once.
     */
    public void setPendingTabByName(String name) {
        pendingPageIndex = findChannelIndex(name);
        if (pendingPageIndex < 0)
            pendingPageIndex = 0;
        subscriber.sendEmptyMessage(MSG_SET_CURRENT_ITEM);
    }

    /**
     * Posts the Columns request with an empty parameter table; handleResponse matches the reply by
     * requestId 21001. Any exception while building the request is printed and dropped.
     */
    private void requestColumns() {
        try {
            TextRequest request = new TextRequest(UrlConfig.appNewsUrl + "Columns");
            Hashtable<String, String> params = new Hashtable<>();
            request.body = TradeUrlUtil.buildInfoQueryLegacy(getActivity(), params);
            request.requestId = 21001;
            resendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a JSON object whose only key is "header", set to an empty object.
     */
    public static JSONObject buildEmptyRequestJson() {
        JSONObject params = new JSONObject();
        try{
            params.put("header",new JSONObject());
        }catch (JSONException e){
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Only replies to request 21001 are read. A LastUpdate that is missing or the text "null" ends
     * handling with no change and no error; any parse failure goes to exception.
     */
    @Override
    public void handleResponse(ResponseHandler result) throws Exception {
        if (result instanceof NetworkResponse) {
            if (((NetworkResponse) result).requestId == 21001) {
                try {
                    FundLogger.debug("NewsColumns", ((NetworkResponse) result).content);
                    JSONObject dataJson = new JSONObject(((NetworkResponse) result).content).getJSONObject("Data");
                    if (dataJson.opt("LastUpdate") == null || dataJson.opt("LastUpdate").equals("null")) {
                        return;
                    }
                    if (!awaitingFirstLoad) {
                        updateIfChanged(dataJson);
                    } else {
                        parseChannels(dataJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exception(e, null);
                }
            }
        }
    }

    /**
     * The retry prompt is shown only during the first load; later failures leave the tabs built
     * from the cache unchanged.
     */
    @Override
    public void exception(Exception e, HttpHandler httpHandler) {
        if (awaitingFirstLoad) {
            Message msg = Message.obtain();
            msg.what = MSG_LOAD_ERROR;
            msg.obj = "请点击重试";
            subscriber.sendMessage(msg);
        }
    }

    /**
     * 解析栏目表中栏目样式数据
     *
     * @param dataJson
     * @throws Exception
     */
    private void parseChannels(JSONObject dataJson) throws Exception {
        // Both lists are cleared first, so a repeated parse does not append to the previous
        // result.
        topChannels.clear();
        otherChannels.clear();
        // A Top given as JSON null reads as the text "null" and goes to exception(null, null)
        // while parsing continues. A missing Top reads as empty text, so getJSONArray throws
        // instead.
        if (dataJson.optString("Top", "") != null && !dataJson.optString("Top").equals("null")) {
            JSONArray top = dataJson.getJSONArray("Top");
            for (int i = 0; i < top.length(); i++) {
                JSONObject topJO = top.getJSONObject(i);
                // Top entries are built with flag 1 and Recommend entries with flag 0, but both go
                // into topChannels, so recommended channels follow the Top ones in the selected
                // list.
                ChannelItem topchannel = new ChannelItem(topJO.optString("Id", ""), topJO.optString("Name", ""), 1, topJO.optString("StyleType", ""));
                topChannels.add(topchannel);
            }
        } else {
            exception(null, null);
        }

        if (dataJson.optString("Recommend") != null && !dataJson.optString("Recommend").equals("null")) {
            JSONArray recommend = dataJson.getJSONArray("Recommend");
            for (int i = 0; i < recommend.length(); i++) {
                JSONObject rcmmJO = recommend.getJSONObject(i);
                ChannelItem rcmmChannel = new ChannelItem(rcmmJO.optString("Id", ""), rcmmJO.optString("Name", ""), 0, rcmmJO.optString("StyleType", ""));
                topChannels.add(rcmmChannel);
            }
        }

        // Others entries form the unselected list.
        if (dataJson.optString("Others") != null && !dataJson.optString("Others").equals("null")) {
            JSONArray likely = dataJson.getJSONArray("Others");
            for (int i = 0; i < likely.length(); i++) {
                JSONObject otherJO = likely.getJSONObject(i);

                ChannelItem otherChannel = new ChannelItem(otherJO.optString("Id", ""), otherJO.optString("Name", ""), 0, otherJO.optString("StyleType", ""));
                otherChannels.add(otherChannel);
            }
        }
        // Duplicates are removed by id before saving, so a channel found in both Top and Recommend
        // keeps only its first position.
        removeDuplicateChannels();

        FundLogger.debug("NewsColumns", "defaultUserChannels:");
        for (ChannelItem item : topChannels)
            FundLogger.debug("NewsColumns", item.toString());
        FundLogger.debug("NewsColumns", "defaultUserChannels:");
        for (ChannelItem item : otherChannels)
            FundLogger.debug("NewsColumns", item.toString());
        ChannelManager manager = ChannelManager.getInstance(DbManager.getInstance(getActivity()).getSqliteHelper());
        manager.saveChannels(topChannels, otherChannels);
        // LastUpdate is stored after the channels are saved, so the next updateIfChanged compares
        // against the list now in the store.
        getSharedPrefs().edit().putString(KEY_COLUMNS_TIME, dataJson.optString("LastUpdate")).apply();
        // The tabs are built from the store and not from these lists, once obtainMsg reloads the
        // cache.
        subscriber.sendEmptyMessage(MSG_CHANNELS_LOADED);
        hasTopChannels = true;
        subscriber.sendEmptyMessage(MSG_HOT_VISIBILITY);
    }

    /**
     * Clears KEY_NEW_CHANNEL and then compares the two LastUpdate values. For example, a stored
     * "A_1" and a new "A_2" both reduce to "A", so nothing is reparsed. A stored "A_1" against a
     * new "B_1" gives a reparse plus MSG_RELOAD_TABS, and a value without "_" is compared whole.
     */
    private void updateIfChanged(JSONObject dataJson) throws Exception {
        getSharedPrefs().edit().putString(KEY_NEW_CHANNEL, "").apply();
        String oldcolumnsTime = getSharedPrefs().getString(KEY_COLUMNS_TIME, "");
        String newcolumnsTime = dataJson.optString("LastUpdate");
        String dateOnly = oldcolumnsTime.contains("_") ? oldcolumnsTime.split("_")[0] : oldcolumnsTime;
        String dateOnly2 = newcolumnsTime.contains("_") ? newcolumnsTime.split("_")[0] : newcolumnsTime;

        // 只比较更新时间中"_"之前的部分，改变了则重新解析并保存栏目
        if (!dateOnly.equals(dateOnly2)) {
            parseChannels(dataJson);
            subscriber.sendEmptyMessage(MSG_RELOAD_TABS);
        }
    }

    /**
     * MSG_CHANNELS_LOADED reloads the store; if channels are still null it queues the retry
     * prompt, otherwise it ends the first load, hides the spinner and builds the tabs.
     */
    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_ERROR:
                refreshView.dismissProgressByError((String) msg.obj);
                break;
            case MSG_CHANNELS_LOADED:
                loadChannelsFromCache();
                if (channels == null) {
                    Message erroMsg = Message.obtain();
                    erroMsg.what = MSG_LOAD_ERROR;
                    erroMsg.obj = "请点击重试";
                    subscriber.sendMessage(erroMsg);
                    break;
                }
                awaitingFirstLoad = false;
                subscriber.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                setupTabs(true);
                break;
            case MSG_SET_CURRENT_ITEM:
                // Jumps to the stored page and resets it to -1.
                tabView.setCurrentItem(pendingPageIndex, true);
                pendingPageIndex = -1;
                break;
            case MSG_RELOAD_TABS:
                setupTabs(false);
                break;
            case MSG_DISMISS_PROGRESS:
                refreshView.dismissProgress();
                break;
            case MSG_HOT_VISIBILITY:
                if (hasTopChannels)
                    tabView.setHotVisible(View.VISIBLE);
                else
                    tabView.setHotVisible(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the refresh to the tab view and does nothing before the views exist.
     */
    public void refreshTabs() {
        if (tabView != null)
            tabView.refresh();
    }

    /**
     * Passes scroll-to-top to the tab view and does nothing before the views exist.
     */
    public void scrollToTop() {
        if (tabView != null)
            tabView.toTop();
    }

    /**
     * Only RESULT_CHANNEL_CHANGED is handled, whatever the request code. The list is reloaded
     * first, so the name lookup and any rebuild see the edited order. With the "change" extra true
     * the tabs are rebuilt; otherwise the pager only moves to the returned channel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据传过来的参数更新ViewPager
        if (resultCode == RESULT_CHANNEL_CHANGED) {
            loadChannelsFromCache();
            if (data != null && data.getSerializableExtra("currentItem") != null) {
                ChannelItem closedItem = (ChannelItem) data.getSerializableExtra("currentItem");
                int searchResult = findChannelIndex(closedItem.getName());
                // If the returned channel is no longer in the list, the previous index is kept.
                if (searchResult != -1) currentTabIndex = searchResult;

                boolean isAddChannel = data.getBooleanExtra("change", false);
                if (isAddChannel) {
                    setupTabs(false);
                } else {
                    tabView.setCurrentItem(currentTabIndex, true);
                }
            }
        }
    }


    /**
     * 查询关键字对应的自选项卡序号
     *
     * @param name 例如“公告”
     * @return 如果不存在则返回-1
     */
    private int findChannelIndex(String name) {
        // The name comparison is exact and the first match wins.
        if (channels == null) return -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getName().equals(name))
                return i;
        }
        return -1;
    }

    /**
     * 删除重复项
     */
    private void removeDuplicateChannels() {
        // j walks from the end down to i+1, so removing index j does not shift entries that are
        // still to be checked. For example, ids [a,b,a,a] become [a,b].
        for (int i = 0; i < topChannels.size(); i++) {
            for (int j = topChannels.size() - 1; j > i; j--) {
                if (topChannels.get(i).getId().equals(topChannels.get(j).getId())) {
                    topChannels.remove(j);
                }
            }
        }

        // The same pass runs on the unselected list; a channel that appears in both lists is kept
        // in each.
        for (int i = 0; i < otherChannels.size(); i++) {
            for (int j = otherChannels.size() - 1; j > i; j--) {
                if (otherChannels.get(i).getId().equals(otherChannels.get(j).getId())) {
                    otherChannels.remove(j);
                }
            }
        }

    }

    private void onReserved1() {
    }

    private void onReserved2() {
    }
}
