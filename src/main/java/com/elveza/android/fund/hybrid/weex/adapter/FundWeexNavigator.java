/*
 * Keeps a counter over the stack of Weex pages and handles Weex navigator push requests by posting
 * them on EventBus. Pages take increasing indices from getNewWeexPageIndex and then report resume
 * and destroy. A page destroyed without a manual finish leaves its URL in urlsByIndex, so
 * onPopToIndex can hand that URL back and rewind the counter. The methods that change the counter
 * or the map are synchronized on the single instance, and push is the only navigator method that
 * returns true.
 */
package com.elveza.android.fund.hybrid.weex.adapter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.fund.bean.extra.RangeInfo;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class FundWeexNavigator implements IActivityNavBarSetter {
    private static FundWeexNavigator instance;
    private static final String TAG = "b";
    private static final int DEFAULT_INDEX = -1;

    /**
     * Index of the newest page; DEFAULT_INDEX (-1) means no page, so the first page gets 0.
     */
    private int index = DEFAULT_INDEX;
    /**
     * Holds the URLs of pages destroyed without a manual finish, keyed by page index.
     */
    private SparseArray<String> urlsByIndex = new SparseArray<String>();

    private FundWeexNavigator() {
    }

    /**
     * Creates the instance lazily on the first call.
     */
    public static FundWeexNavigator getInstance() {
        if (instance == null) {
            instance = new FundWeexNavigator();
        }
        return instance;
    }

    /**
     * Clamps any value below -1 back to -1 before incrementing. A URL still stored at the new
     * index belongs to an earlier page at that depth, so it is dropped.
     */
    public synchronized int getNewWeexPageIndex() {
        if (index < DEFAULT_INDEX) {
            index = DEFAULT_INDEX;
        }
        index++;
        FundLogger.debug(TAG, "weexpageindex getNewWeexPageIndex new index: " + index);
        if (urlsByIndex.get(index) != null) {
            urlsByIndex.remove(index);
        }
        return index;
    }

    /**
     * Resyncs the counter to the resumed page. For example, resuming page 1 while index is 3 sets
     * index to 1, so the next new page gets 2.
     */
    public synchronized void onWeexPageResume(int index) {
        if (index == this.index) {
            FundLogger.debug(TAG, "weexpageindex onWeexPageResume index: " + index);
        } else {
            FundLogger.debug(TAG, "weexpageindex onWeexPageResume index not the same, weexPageIndex: " + this.index + ", reset to: " + index);
            this.index = index;
        }
    }

    /**
     * Pages above the current index are ignored. A manual finish rewinds the counter to index - 1;
     * otherwise the counter stays put and the URL is stored for onPopToIndex.
     */
    public synchronized void onWeexPageDestroy(int index, String url, boolean isFinishManually) {
        if (index <= this.index) {
            if (isFinishManually) {
                this.index = index - 1;
                FundLogger.debug(TAG, "weexpageindex onWeexPageDestroy new index: " + this.index);
            } else {
                FundLogger.debug(TAG, "weexpageindex onWeexPageDestroy not finish manually, currentIndex: " + index + ", url: " + url);
                urlsByIndex.put(index, url);
            }
        }
    }

    /**
     * A negative index resets the counter and returns null. Otherwise a stored URL is removed and
     * returned, and the counter is set to index - 1: popping to 2 leaves 1, so the next new page
     * reuses 2. With nothing stored at that index, null is returned and the counter is unchanged.
     */
    public synchronized String onPopToIndex(int index) {
        String url = null;
        if (index >= 0) {
            url = urlsByIndex.get(index);
            if (url != null) {
                urlsByIndex.remove(index);
                this.index = index - 1;
            }
            FundLogger.debug(TAG, "weexpageindex onPopToIndex index: " + index + ", url: " + url);
        } else {
            this.index = DEFAULT_INDEX;
            FundLogger.debug(TAG, "weexpageindex onPopToIndex set index to default -1");
        }
        return url;
    }

    /**
     * Expects a JSON string whose "url" field names the page. A _wx_tpl URL is rewritten by
     * WeexUrlHelper.getWeexTemplate, and the result is posted as a RangeInfo with start position
     * 0. Returns true even for empty or unparsable input.
     */
    @Override
    public boolean push(String url) {
        FundLogger.debug(TAG, "weex navigator push: " + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject object = new JSONObject(url);
                object.optString("animated");
                url = object.optString("url");
                if (!TextUtils.isEmpty(url) && url.contains("_wx_tpl")) {
                    url = WeexUrlHelper.getWeexTemplate(url);
                }
                if (!TextUtils.isEmpty(url)) {
                    RangeInfo rangeInfo = new RangeInfo();
                    rangeInfo.setLabel(url);
                    rangeInfo.setStartPosition(0);
                    EventBus.getDefault().post(rangeInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean pop(String url) {
        FundLogger.debug(TAG, "weex navigator pop: " + url);
        return false;
    }

    @Override
    public boolean setNavBarRightItem(String url) {
        return false;
    }

    @Override
    public boolean clearNavBarRightItem(String url) {
        return false;
    }

    @Override
    public boolean setNavBarLeftItem(String url) {
        return false;
    }

    @Override
    public boolean clearNavBarLeftItem(String url) {
        return false;
    }

    @Override
    public boolean setNavBarMoreItem(String url) {
        return false;
    }

    @Override
    public boolean clearNavBarMoreItem(String url) {
        return false;
    }

    @Override
    public boolean setNavBarTitle(String url) {
        return false;
    }
}
