/*
 * Drives a recommendation feed. It requests pages from HomeFlowRepository and matches EventBus
 * replies against the stored request ids, which decides whether a reply replaces or extends the
 * list. The raw returned items go into cachedItems and, together with the paging condition, are
 * written to a per-user cache by saveCache, but only after a change. loadLastCache reads that
 * cache back on a worker thread for display. Items the server reports as deleted are filtered, and
 * blanked out in the stored cache. A counter of responses without a user portrait decides when the
 * portrait dialog appears, and the registered interval task shows the error state.
 */
package com.elveza.android.berlin.choose.page;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.choose.ChooseFlowView;
import com.elveza.android.berlin.ui.home.IntervalDispatcher;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.config.HomeConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.HomeFlowParser;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.request.HomeFlowRepository;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter implements IntervalDispatcher.IntervalTask {
    private static final String TAG = RecommendPresenter.class.getSimpleName();
    private ChooseFlowView view;
    private IntervalDispatcher homeManager;
    /**
     * Set when a response changes the condition or the cached items; saveCache writes only while
     * it is true, and clears it before writing.
     */
    private boolean dataChanged;
    private String uid;
    /**
     * Sent with every feed request and replaced by the condition of each non-empty response; code
     * 614 resets it to an empty string.
     */
    private String recommendCondition;
    /**
     * pageRequestId and refreshRequestId hold the ids of the latest feed requests, and
     * portraitRequestId the latest portrait re-report; replies are matched by comparing these to
     * the event status.
     */
    private int refreshRequestId;
    private int pageRequestId;
    private int portraitRequestId;
    /**
     * Time of the last counted response; showCount restarts when the next response comes more than
     * 60000 ms later.
     */
    private long lastRequestTime;
    private int showCount;
    private boolean portraitDialogShown;
    /**
     * Raw items in display order: results that replace the list are prepended, and appended
     * results go at the end.
     */
    private List<Object> cachedItems = new LinkedList<>();
    /**
     * Info codes that the last delivered response reported as deleted, used by isFiltered and
     * removeDeletedCache.
     */
    private List<String> deletedInfoCodes;

    /**
     * Must run before the other methods because it sets view and homeManager. It also restores the
     * saved condition and whether the portrait dialog was already shown.
     */
    public void attach(ChooseFlowView view) {
        this.view = view;
        EventBus.getDefault().register(this);
        this.homeManager = IntervalDispatcher.getInstance();
        this.homeManager.register(getClass().getSimpleName(), this);
        uid = AccountManager.user.getUID();
        recommendCondition = CacheManager.forKey("recommend_condition" + uid).get(String.class);
        portraitDialogShown = PrefUtil.getBoolean("portrait_set_dialog", false);
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        homeManager.remove(getClass().getSimpleName());
    }

    /**
     * Only the first 30 cached items are stored, so 45 items save subList(0, 30). An empty list
     * leaves the previously stored data in place.
     */
    public void saveCache() {
        if (this.dataChanged) {
            this.dataChanged = false;

            if (recommendCondition != null) {
                CacheManager.forKey("recommend_condition" + AccountManager.user.getUID())
                        .save((Object) recommendCondition);
            }

            if (!CollectionUtil.isEmpty(cachedItems)) {
                String cachedStr = cachedItems.size() > 30 ? GsonUtil.toJson(cachedItems.subList(0, 30))
                        : GsonUtil.toJson(cachedItems);
                CacheManager.forKey("recommend_last_data" + AccountManager.user.getUID())
                        .save((Object) cachedStr);
            }
        }
    }

    /**
     * refresh and loadFlow store their id in pageRequestId, so their replies replace the list;
     * loadTopPage stores refreshRequestId, so its replies are appended.
     */
    public void refresh() {
        loadFlow(10);
    }

    public void loadFlow(int pageSize) {
        this.pageRequestId = HomeFlowRepository.getInstance()
                .fetchRecommendInfo(AccountManager.user.getUID(), pageSize, recommendCondition).requestId;
    }

    public void loadTopPage() {
        this.refreshRequestId = HomeFlowRepository.getInstance()
                .fetchRecommendInfo(AccountManager.user.getUID(), 10, recommendCondition).requestId;
    }

    /**
     * Runs on a new thread. A cached portrait list is reported again, and its id is kept so that
     * the 613 reply to this report does not refresh the view's portrait.
     */
    public void loadPortrait() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                List<String> list = CacheManager.forKey("user_portrait" + AccountManager.user.getUID())
                        .get(new TypeToken<List<String>>() {
                });
                if (list != null) {
                    RecommendPresenter.this.portraitRequestId = HomeFlowRepository.getInstance()
                            .reportColdBoot(AccountManager.user.getUID(), list).requestId;
                }
            }
        });
    }

    /**
     * The cache is read and parsed off the calling thread; the callback then hands msg.obj to
     * showCachedItems as a list.
     */
    public void loadLastCache() {
        EMThreadFactory.newThread().start(new Callable<List<BaseFlowItem>>() {
            @Override
            public List<BaseFlowItem> call() throws Exception {
                String strCache = CacheManager.forKey("recommend_last_data"
                        + AccountManager.user.getUID()).getString();
                return HomeFlowParser.getInstance().parseItemList(strCache);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                view.showCachedItems((List) msg.obj);
                return false;
            }
        });
    }

    /**
     * Dispatches on the result code: 603 is a feed page, 613 a portrait report reply, and 614 a
     * reset of the condition; every other code is ignored.
     */
    public void onEvent(HomeEventBuilder eventBuilder) {
        switch (eventBuilder.resultCode) {
            case 603:
                // A 603 reply whose status matches neither feed id belongs to some other request
                // and is dropped.
                boolean forReplace = pageRequestId == eventBuilder.status;
                boolean forReplace2 = refreshRequestId == eventBuilder.status;
                if (forReplace || forReplace2) {
                    view.hideLoading();
                    FlowResult response = (FlowResult) eventBuilder.data;
                    // Here cancelled together with non-null data is treated as a delivered result;
                    // any other reply shows the end state.
                    if (eventBuilder.cancelled && response != null) {
                        deletedInfoCodes = response.getDeletedInfoList();
                        if(!CollectionUtil.isEmpty(deletedInfoCodes)) {
                            removeDeletedCache();
                        }

                        // A zero count shows the empty state. A non-zero count with empty data
                        // changes only the portrait counters.
                        if (response.getCount() == 0) {
                            view.showEmpty(forReplace);
                        } else {
                            if (!CollectionUtil.isEmpty(response.data)) {
                                recommendCondition = response.getCondition();
                                dataChanged = true;

                                List<Object> originDataList = response.getOriginArray();
                                if (forReplace) {
                                    view.replaceItems(response.data);
                                    if (!CollectionUtil.isEmpty(originDataList)) {
                                        // Prepending keeps the freshest items at the front, inside
                                        // the 30 that saveCache stores.
                                        cachedItems.addAll(0, originDataList);
                                    }
                                } else {
                                    view.appendItems(response.data);
                                    if (!CollectionUtil.isEmpty(originDataList)) {
                                        cachedItems.addAll(originDataList);
                                    }
                                }
                            }
                        }
                        // Runs for every delivered page, whether it was empty or not.
                        updateShowCount(response.isHasPortrait());
                        maybeShowPortraitDialog();
                    } else {
                        view.showEnd(forReplace);
                    }
                }
                return;
            case 613:
                if (eventBuilder.cancelled && eventBuilder.data != null) {
                    try {
                        JSONObject response = new JSONObject((String) eventBuilder.data);
                        // On code 0 the cached portrait is deleted, and the view refreshes its
                        // portrait unless the reply answers the re-report started by loadPortrait.
                        if (response.optInt("code", -1) == 0) {
                            CacheManager.forKey("user_portrait" + AccountManager.user.getUID()).delete();
                            if (portraitRequestId != eventBuilder.status) {
                                view.refreshPortrait();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 614:
                // Clearing the condition before refresh makes the next request run without the old
                // paging condition, and its reply replaces the list.
                recommendCondition = "";
                view.clearItems();
                refresh();
                return;
            default:
                return;
        }
    }

    /**
     * For logged-in users, counts responses without a portrait, or every response under the test
     * flag. Example: responses at 0 s, 20 s and 50 s give a count of 3. A fourth response at 120 s
     * comes more than 60000 ms after the one at 50 s, so the count restarts and becomes 1. The
     * reset check runs even when the response is not counted.
     */
    private void updateShowCount(boolean hasPortrait) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        if (!hasPortrait || HomeConfig.testRecommendConfig.get()) {
            if (System.currentTimeMillis() - lastRequestTime > 60000L) {
                showCount = 0;
            }

            if ((!portraitDialogShown && !hasPortrait) || HomeConfig.testRecommendConfig.get()) {
                showCount++;
                lastRequestTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shows the dialog once the count reaches three and stores the shown flag in preferences, so
     * later sessions skip it; the test flag allows it again each time. The count then restarts at
     * zero.
     */
    private void maybeShowPortraitDialog() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        if ((!this.portraitDialogShown || HomeConfig.testRecommendConfig.get())
                && this.showCount >= 3) {
            this.portraitDialogShown = true;
            PrefUtil.putBoolean("portrait_set_dialog", true);
            this.view.showPortraitDialog();

            showCount = 0;
        }
    }

    /**
     * Interval task registered in attach under the class's simple name; it puts the view into its
     * error state.
     */
    @Override
    public void run() {
        this.view.showError();
    }

    @Override
    public long getIntervalMillis() {
        // Thirty minutes, which is 1,800,000 ms.
        return 30 * 60 * 1000L;
    }

    /**
     * True for a null item, an item without an info code, or an item whose code the last delivered
     * response reported as deleted.
     */
    public boolean isFiltered(BaseFlowItem flowItem) {
        return flowItem == null || flowItem.getInfoCode() == null || (!CollectionUtil.isEmpty(deletedInfoCodes) && deletedInfoCodes.contains(flowItem.getInfoCode()));
    }

    private void removeDeletedCache() {
        // Captured first, so a later response that replaces deletedInfoCodes does not change this
        // pass.
        final List<String> codes = deletedInfoCodes;

        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                String cacheKey = "recommend_last_data" + AccountManager.user.getUID();
                String strCache = CacheManager.forKey(cacheKey).getString();
                // Matching entries are collected first and then overwritten in place with the
                // string {}, so the remaining entries keep their positions. Any parse error leaves
                // the stored cache unchanged.
                if (strCache != null) {
                    try {
                        JSONArray array = new JSONArray(strCache);
                        List<Integer> deletedIndexes = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Object obj = array.get(i);
                            JSONObject json = new JSONObject(obj.toString());
                            String infoCode = json.optString("infoCode");
                            if (!TextUtils.isEmpty(infoCode) && codes.contains(infoCode)) {
                                LogUtil.print(TAG, "remove cache infoCode : " + infoCode);
                                deletedIndexes.add(i);
                            }
                        }

                        if(!CollectionUtil.isEmpty(deletedIndexes)) {
                            for(int index : deletedIndexes) {
                                array.put(index, "{}");
                            }
                            // The cache is rewritten only when at least one entry matched.
                            CacheManager.forKey(cacheKey).save((Object) array.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
