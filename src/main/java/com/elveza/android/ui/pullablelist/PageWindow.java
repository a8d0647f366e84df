/*
 * Keeps one shared window [startIndex, endIndex] over at most maxCount items, which nextRange and
 * previousRange slide by pageSize and return as a Point (x = start, y = end). The window spans up
 * to two pages. currentRange and toAbsoluteIndex treat a negative start as 0, so a list showing
 * the window can map its row positions to absolute indexes. Both getInstance methods hand out the
 * same object, created under LOCK and cleared by resetInstance.
 */
package com.elveza.android.ui.pullablelist;

import android.graphics.Point;

import com.elveza.android.util.helper.DebugLog;

/**
 * PageWindow
 * 管理可用的数据范围
 */
public class PageWindow {
    int pageSize = 20;
    int maxCount = 80;
    static PageWindow instance;
    static Object LOCK = new Object();
    int startIndex;
    int endIndex;

    private PageWindow() {
        pageSize = 20;
        // The start begins one page below zero, so the first nextRange turns [-20, 20] into [0,
        // 40].
        startIndex = 0 - pageSize;
        endIndex = 0 + pageSize;
    }

    private PageWindow(int pageSize, int maxCount) {
        this.pageSize = pageSize;
        this.maxCount = maxCount;
        startIndex = 0 - pageSize;
        // The end is pageSize capped at maxCount: pageSize 20 with maxCount 10 gives [-20, 10].
        endIndex = 0 + pageSize > this.maxCount ? this.maxCount : pageSize;
    }

    /**
     * 获得实例
     * @param pageSize page尺寸
     * @param maxCount 数据上限
     */
    public static PageWindow getInstance(int pageSize, int maxCount) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PageWindow(pageSize, maxCount);
            }
        }
        return instance;
    }

    /**
     * 尺寸:20;上限:80
     */
    public static PageWindow getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PageWindow();
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * 是否到达最大值
     */
    public boolean isEnd() {
        return endIndex == maxCount;
    }

    /**
     * 是否到达最小值
     */
    public boolean isStart() {
        return startIndex <= 0;
    }

    /**
     * 下一页
     */
    public Point nextRange() {
        // Past the limit the window snaps to the last two pages. With 20/80 the sequence is [0,
        // 40], [20, 60], [40, 80], and then [40, 80] again.
        if (isOutOfBounds(endIndex + pageSize)) {
            endIndex = maxCount;
            startIndex = endIndex - 2 * pageSize > 0 ? endIndex - 2 * pageSize : 0;
        } else {
            startIndex += pageSize;
            endIndex += pageSize;
        }
        return new Point(startIndex, endIndex);
    }


    /**
     * 上一页
     */
    public Point previousRange() {
        // A start of exactly 0 is returned unchanged, while the initial -20 goes through the clamp
        // below and becomes [0, 40].
        if (startIndex == 0) {
            return new Point(startIndex, endIndex);
        }
        if (isOutOfBounds(startIndex - pageSize)) {
            int start = startIndex;
            startIndex = 0;
            endIndex = 2 * pageSize > maxCount ? maxCount : (2 * pageSize);
            if (endIndex != maxCount) {
                DebugLog.e("endCount_error","MAX_COUNT:"+maxCount+" end:"+endIndex);
            }
        } else {
            startIndex -= pageSize;
            // Otherwise both ends step back one page, with the end capped at maxCount: [40, 80]
            // becomes [20, 60].
            endIndex = startIndex + 2 * pageSize > maxCount ? maxCount : (startIndex + 2 * pageSize);
        }
        return new Point(startIndex, endIndex);
    }

    /**
     * 当前区域
     */
    public Point currentRange() {
        return new Point(startIndex > 0 ? startIndex : 0, endIndex > maxCount ? maxCount : endIndex);
    }

    /**
     * 是否超限
     * @param index
     */
    public boolean isOutOfBounds(int index) {
        return index > maxCount || index < 0;
    }

    /**
     * 到绝对段值
     * @param index
     */
    public int toAbsoluteIndex(int index) {
        // Adds the start clamped at 0, so row 5 of window [20, 60] is item 25.
        return index + (startIndex < 0 ? 0 : startIndex);
    }

    /**
     * 上限减一并调整区域
     */
    public Point shrinkMaxCount() {
        // maxCount drops first; if the end now sticks out it is pulled in and null is returned,
        // unless the window became empty, which steps back a page. [40, 80] becomes [40, 79] and
        // returns null.
        if (--maxCount < endIndex) {
            endIndex = maxCount;
            return endIndex == startIndex ? previousRange() : null;
        }
        return currentRange();
    }

}
