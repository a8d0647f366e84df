/*
 * A strip that shows a pair of market index quotes and steps through the pairs every few seconds.
 * Quotes come from a JSONP style response, loaded first from the SharedPreferences cache and then
 * from the network; parseAndStore splits each response into primary and secondary lists and caches
 * it. A background RefreshTask asks indexRequest for fresh data and posts MSG_REFRESH_INDEX to
 * setHandler, which runs on the constructing thread's looper and draws the pair at currentIndex.
 * The busy flag, set by the handler and cleared by obtainMsg after a short delay, drops refresh
 * messages that arrive too close together.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class FundHomeIndexBottomView extends LinearLayout implements MessageCallback {
    /**
     * Message id posted both by the background loop and by indexRequest when it skips the network.
     */
    private static final int MSG_REFRESH_INDEX = 10030;
    protected SharedPreferences prefs;
    /**
     * Preference key holding the whole raw response, wrapper included, so it can be parsed again
     * at the next construction.
     */
    private final String stockInfoKey = "stock_info";
    /**
     * Preference key holding the timestamp field of the first element of the last parsed response.
     */
    private final String stockInfoTimeKey = "stock_info_time";
    /**
     * Field initializers run after the super constructor, so getResources() already works here.
     */
    private int fallColor = getResources().getColor(R.color.f_c15);
    private int riseColor = getResources().getColor(R.color.f_c14);
    private int flatColor = getResources().getColor(R.color.f_c6);
    private int nameColor = getResources().getColor(R.color.f_c7);
    /**
     * Even-position elements of the response; the list objects are cleared and refilled in place
     * by parseAndStore, never replaced.
     */
    private List<IndexItem> primaryItems = new ArrayList<IndexItem>();
    private List<IndexItem> secondaryItems = new ArrayList<IndexItem>();
    private FundUpDownTextView nameView1;
    private FundUpDownTextView valueView1;
    private FundUpDownTextView nameView2;
    private FundUpDownTextView valueView2;
    private Context context;
    /**
     * Set by the refresh handler and cleared by obtainMsg, so messages that arrive while it is set
     * are dropped.
     */
    private boolean busy;
    /**
     * Position shared by both lists; the same index selects the primary item and its secondary
     * partner.
     */
    private int currentIndex = 0;
    private boolean firstUpdate = true;
    /**
     * Loop condition of RefreshTask; the background thread reads it and stopReqThread writes it.
     */
    private boolean refreshing = false;
    private RefreshTask refreshTask;
    protected HandlerManager.MessageHandler timerHandler;
    private boolean toggle = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view, and the background thread's messages are handled there.
     */
    public Handler setHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_INDEX: {
                    // A single pair is not rotated; updateViews has the same two-item minimum.
                    if (primaryItems == null || primaryItems.size() < 2) {
                        return;
                    }
                    // timerHandler was obtained with this view as its MessageCallback, whose
                    // obtainMsg clears busy. The release is scheduled before the busy check, so
                    // even a dropped message schedules one.
                    try {
                        // 延时发送消息，用于解除忙碌状态
                        timerHandler.sendEmptyMessageDelayed(0, 600);
                        if (busy) {// 如果忙则跳出
                            return;
                        }
                        busy = true;
                        // 主数据的颜色值
                        IndexItem mainData = primaryItems.get(currentIndex);
                        // 默认为平
                        int mainDataColor = flatColor;
                        if (mainData != null && mainData.getChangePercent() != null
                                && mainData.getChangePercent().length() > 0) {
                            if (mainData.getChangePercent().charAt(0) == '+') {
                                mainDataColor = riseColor;
                            } else if (mainData.getChangePercent().charAt(0) == '-') {
                                if (mainData.getChangePercent().length() == 1) {
                                    mainDataColor = flatColor;
                                } else {
                                    mainDataColor = fallColor;
                                }
                            } else {
                                mainDataColor = flatColor;
                            }
                        }

                        IndexItem secondData = null;
                        int secondDataColor = flatColor;
                        // The secondary list can be shorter than the primary one when the response
                        // has an odd count; then only the first pair of views changes.
                        if (secondaryItems.size() > currentIndex) {
                            // 副数据的颜色值
                            secondData = secondaryItems.get(currentIndex);
                            if (secondData != null && secondData.getChangePercent() != null
                                    && secondData.getChangePercent().length() > 0) {
                                if (secondData.getChangePercent().charAt(0) == '+') {
                                    secondDataColor = riseColor;
                                } else if (secondData.getChangePercent().charAt(0) == '-') {
                                    if (secondData.getChangePercent().length() == 1) {
                                        secondDataColor = flatColor;
                                    } else {
                                        secondDataColor = fallColor;
                                    }
                                } else {
                                    secondDataColor = flatColor;
                                }
                            }
                        }

                        // Both paths use the scrolling setter, so the first tick also animates.
                        if (firstUpdate) {
                            firstUpdate = false;
                            nameView1.setTextScroll(mainData.getName() + " ", nameColor);
                            valueView1.setTextScroll(mainData.getValue() + " " + mainData.getChange(),
                                    mainDataColor);
                            if (secondData != null) {
                                nameView2.setTextScroll(secondData.getName() + " ", nameColor);
                                valueView2.setTextScroll(secondData.getValue() + " " + secondData.getChange(),
                                        secondDataColor);
                            }
                        } else {
                            nameView1.setTextScroll(mainData.getName() + " ", nameColor);
                            valueView1.setTextScroll(mainData.getValue() + " " + mainData.getChange(), mainDataColor);
                            if (secondData != null) {
                                nameView2.setTextScroll(secondData.getName() + " ", nameColor);
                                valueView2
                                        .setTextScroll(secondData.getValue() + " " + secondData.getChange(),
                                                secondDataColor);
                            }
                        }

                        // Wraps after the last primary item; with three items the order is 0, 1,
                        // 2, 0.
                        if (currentIndex == primaryItems.size() - 1) {
                            currentIndex = 0;
                        } else {
                            currentIndex++;
                        }
                    } catch (Exception e) {
                        // Clears busy at once instead of waiting for the delayed release.
                        busy = false;
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public FundHomeIndexBottomView(Context themedContext) {
        super(themedContext);
        this.context = themedContext;
        initViews();
        loadData();
    }

    public FundHomeIndexBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        loadData();
    }

    public FundHomeIndexBottomView(Context context, String className) {
        super(context);
        this.context = context;
        prefs = SharedPrefsHelper.getPreferences(getContext());
        initViews();
        loadData();
    }

    private void initViews() {
        prefs = SharedPrefsHelper.getPreferences(getContext());
        timerHandler = HandlerManager.getInstance().getMessageHandler(this);
        LayoutInflater.from(context).inflate(R.layout.f_layout_home_index_bottom_view, this);
        nameView1 = (FundUpDownTextView) findViewById(R.id.index_name);
        valueView1 = (FundUpDownTextView) findViewById(R.id.index_tv_1);
        nameView2 = (FundUpDownTextView) findViewById(R.id.index_name2);
        valueView2 = (FundUpDownTextView) findViewById(R.id.index_tv_2);
    }

    /**
     * Parsing the cache first lets the views show data before any network reply. The forced
     * request then fetches fresh data even when indexRequest would otherwise skip the network.
     */
    private void loadData() {
        String json = prefs.getString(stockInfoKey, null);
        if (json != null) {
            parseAndStore(json, false);
        }
        indexRequest(true);
        startReqThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        FundLogger.debug("FundHomeIndexView", "onDetachedFromWindow");
        // Stops the loop when the view leaves the window; the thread ends after its current sleep.
        stopReqThread();
        super.onDetachedFromWindow();
    }

    public void startReqThread() {
        refreshing = true;
        // The null check keeps repeated calls from starting a second thread while a task is
        // recorded.
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
            new Thread(refreshTask).start();
            FundLogger.debug("FundHomeIndexView", "startReqThread");
        }

    }

    public void stopReqThread() {
        refreshing = false;
        // Clearing the reference lets a later startReqThread create a new task.
        refreshTask = null;
        FundLogger.debug("FundHomeIndexView", "stopReqThread");
    }

    /**
     * Runs off the main thread, so it only calls indexRequest and posts messages; drawing happens
     * in setHandler.
     */
    class RefreshTask implements Runnable {

        @Override
        public void run() {
            while (refreshing) {
                if (toggle) {
                    toggle = false;
                } else {
                    toggle = true;
                }
                // Outside market hours with a cached response, this call also posts
                // MSG_REFRESH_INDEX, so two messages arrive together and busy drops the second.
                indexRequest(false);
                setHandler.sendEmptyMessage(MSG_REFRESH_INDEX);
                try {
                    // One pass every four seconds sets the rotation speed and the network polling
                    // rate.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop still runs until refreshing turns
                    // false.
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    /**
     * Records the root activity class under "back2" on ActivityBackStack.
     */
    public void setGoBack() {
        Bundle params = new Bundle();
        params.putString("back2", "com.elveza.android.fund.centralis.activity.FundRootActivity");
        ActivityBackStack.pushRecord(params);
    }

    /**
     * Replies go to parseAndStore with isScheduled false, so every successful reply replaces the
     * lists.
     */
    private FundCallBack<String> callback = new FundCallBack<String>() {

        @Override
        public void onSuccess(String response) {
            FundLogger.info("FundHomeIndexView", "retrofitRequests onSuccess :+" + response);
            parseAndStore(response, false);
        }

        @Override
        public void onError(Response call, Throwable t) {
            // Only logged; the lists, cache and views keep their previous contents.
            FundLogger.error("FundHomeIndexView", "retrofitRequests onError");
        }
    };

    /**
     * @param isScheduled 是成为定时任务（舍弃一些无效结果）
     */
    private void parseAndStore(String json, boolean isScheduled) {
        // The skip check only runs when isScheduled is true and compares the new response with the
        // cached one.
        try {
            if (isScheduled && shouldSkipUpdate(json)) {
                return;
            }
            // Keeps the text between the first "(" and the last ")", so "callback([...])" gives
            // "[...]". A reply without the wrapper makes substring throw, which the catch below
            // logs.
            String subjsonarray = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
            JSONArray jsonarr = new JSONArray(subjsonarray);
            List<IndexItem> newPrimaryItems = new ArrayList<IndexItem>();
            List<IndexItem> newSecondaryItems = new ArrayList<IndexItem>();
            for (int i = 0; i < jsonarr.length(); i++) {
                String jsonString = jsonarr.getString(i);
                // Each element is one comma separated string: field 2 is the name, 3 the value, 4
                // the change percent, 5 the change and 6 the timestamp.
                String[] split = jsonString.split(",");
                IndexItem item = new IndexItem();
                item.setName(split[2]);
                item.setValue(split[3]);
                // Negative and zero values are kept as sent; anything else gets a plus sign on
                // both fields, so "1.25" and "12.30" become "+1.25" and "+12.30". An empty field 4
                // throws here.
                if (split[4].charAt(0) == '-' || split[4].equals("0.00")) {
                    item.setChangePercent(split[4]);
                    item.setChange(split[5]);
                } else {
                    item.setChangePercent("+" + split[4]);
                    item.setChange("+" + split[5]);
                }
                // Elements alternate: positions 0, 1, 2, 3 give primary [0, 2] and secondary [1,
                // 3], pairing each primary with the element after it.
                if (i % 2 == 0) {
                    newPrimaryItems.add(item);
                } else {
                    newSecondaryItems.add(item);
                }
                // The timestamp is saved while parsing, so it is already stored if a later element
                // then throws.
                if (i == 0) {
                    prefs.edit().putString(stockInfoTimeKey, split[6]).apply();
                }
            }
            // The whole raw response is cached, wrapper included. The lists are replaced only
            // here, so if any element fails to split or index, the cache is not written and the
            // lists keep their previous contents.
            primaryItems.clear();
            primaryItems.addAll(newPrimaryItems);
            secondaryItems.clear();
            secondaryItems.addAll(newSecondaryItems);
            prefs.edit().putString(stockInfoKey, json).apply();
            // Redraws at once without scrolling; the rotating display resumes with the next
            // handler message.
            updateViews();
        } catch (Exception exc) {
            // Any parse or index failure lands here and is only logged.
            FundLogger.error("FundHomeIndexView", "parseAndStore error: " + exc);
        }
    }

    /**
     * 判断是否舍弃str数据的更新
     *
     * @return true 舍弃 false 不舍弃
     */
    private boolean shouldSkipUpdate(String json){
        // Returns true to drop the new response. With nothing cached it always accepts.
        boolean updateData = false;
        String oldJosn = prefs.getString(stockInfoKey, "");
        if (!oldJosn.equals("")) {
            json = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
            oldJosn = oldJosn.substring(oldJosn.indexOf("(") + 1, oldJosn.lastIndexOf(")"));
            try {
                JSONArray jsonarr = new JSONArray(json);
                JSONArray oldjsonarr = new JSONArray(oldJosn);
                String[] splitTime = (jsonarr.getString(0)).split(",");
                // A response whose first timestamp is not later than the stored one is dropped.
                if (!isNewerThanCache(splitTime[6])) {
                    return true;
                }
                String[] oldSplitTime = (oldjsonarr.getString(0)).split(",");
                // Field 4 of the first element is compared with the cached response's field 4, so
                // equal values count as no change and are dropped.
                if (splitTime[4].equals(oldSplitTime[4])) {
                    return true;
                }
            } catch (Exception e) {
                // A parse or index failure keeps the new response, since updateData is still
                // false.
                return updateData;
            }
        }
        return false;
    }

    /**
     * @param newTime 比较时间是否比缓存时间新
     * @return true 更新 false 不更新
     */
    private boolean isNewerThanCache(String newTime){
        boolean updateData = false;
        // Both the new value and the stored time must match this pattern; a parse failure returns
        // false.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate = null;
        Date oldDate = null;
        try {
            newDate = format.parse(newTime);
            // With no stored time, a fixed default is parsed, so the first timestamp that can be
            // parsed usually counts as newer.
            oldDate = format.parse(prefs.getString(stockInfoTimeKey, "2000-01-01 12:00:00"));
            long difference = (newDate.getTime() - oldDate.getTime());
            // Equal times count as not newer, so only a strictly later timestamp passes.
            if (difference > 0) {
                updateData = true;
            } else {
                updateData = false;
            }
        } catch (Exception e) {
            return updateData;
        }
        return updateData;
    }

    private void updateViews() {
        // Fewer than two primary items leaves the views untouched.
        if (primaryItems != null && primaryItems.size() >= 2) {
            int current = 0;
            // Finds the item whose name plus a trailing space equals the first name view's text,
            // so a redraw keeps showing the same index. The last match wins and no match falls
            // back to 0.
            for (int i = 0; i < primaryItems.size(); i++) {
                CharSequence tvStr = nameView1.getText();
                if (tvStr.equals(primaryItems.get(i).getName() + " ")) {
                    current = i;
                }
            }
            Log.v("AAA", "current:::" + current);
            IndexItem mainData = primaryItems.get(current);
            int mainDataColor = flatColor;
            if (mainData != null && mainData.getChangePercent() != null && mainData.getChangePercent().length() > 0) {
                if (mainData.getChangePercent().charAt(0) == '+') {
                    mainDataColor = riseColor;
                } else if (mainData.getChangePercent().charAt(0) == '-') {
                    if (mainData.getChangePercent().length() == 1) {
                        mainDataColor = flatColor;
                    } else {
                        mainDataColor = fallColor;
                    }
                } else {
                    mainDataColor = flatColor;
                }
            }
            // Uses the non-scrolling setter, so a data refresh only changes the text.
            nameView1.setTextNoScroll(mainData.getName() + " ", nameColor);
            valueView1.setTextNoScroll(mainData.getValue() + " " + mainData.getChange(), mainDataColor);
            // Same bound check as in the handler, for when the secondary list is shorter.
            if (secondaryItems.size() > current) {
                IndexItem secondData = secondaryItems.get(current);
                int secondDataColor = flatColor;
                if (secondData != null && secondData.getChangePercent() != null
                        && secondData.getChangePercent().length() > 0) {
                    if (secondData.getChangePercent().charAt(0) == '+') {
                        secondDataColor = riseColor;
                    } else if (secondData.getChangePercent().charAt(0) == '-') {
                        if (secondData.getChangePercent().length() == 1) {
                            secondDataColor = flatColor;
                        } else {
                            secondDataColor = fallColor;
                        }
                    } else {
                        secondDataColor = flatColor;
                    }
                }
                nameView2.setTextNoScroll(secondData.getName() + " ", nameColor);
                valueView2.setTextNoScroll(secondData.getValue() + " " + secondData.getChange(), secondDataColor);
            }
        }
    }

    /**
     * force makes it fetch from the network whatever the market state; the constructor-time load
     * passes true.
     */
    public void indexRequest(boolean force) {
        String json = prefs.getString(stockInfoKey, null);
        // When the market is closed and a cache exists, the network is skipped and only the
        // rotation message is posted.
        if (!force && !TimeManager2.isCnStockOpen() && json != null) {
            setHandler.sendEmptyMessage(MSG_REFRESH_INDEX);
        } else {
            // The cb parameter names the callback wrapper that parseAndStore strips off.
            String url = FundApiUrls.numericApplicationUrl + "?type=CT&cmd=0000011,3990012,3990062,HSI5&sty=E1FDTA&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN" ;
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("noooooLog", "true");
            // The form post is enqueued asynchronously; its result reaches the callback field, not
            // this method.
            Call<String> call = FundRetrofit.getService(FundApi.class).postForm(url, params);
            new FundCall<String>(call, callback).enqueue();
        }
    }

    /**
     * Holds the four display strings as parsed; changePercent is kept with its sign because the
     * colour is chosen from it.
     */
    class IndexItem {
        private String name;
        private String value;
        private String change;
        private String changePercent;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }
    }

    /**
     * Called through timerHandler after the 600 ms delay set in the refresh handler; clears busy
     * so the next refresh message is drawn.
     */
    @Override
    public void obtainMsg(Message msg) {
        busy = false;
    }
}
