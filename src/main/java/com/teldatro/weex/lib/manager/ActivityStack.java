/*
 * Static stack of open mini-program activities held through weak references, in the order they
 * were added, so the last entry is the top. Entries are compared by hashCode. Cleared references
 * are pruned only by removeActivity and finishAbove. The finishing methods cast each live entry to
 * FundWxActivityProxy, so every activity added must be of that type.
 */
package com.teldatro.weex.lib.manager;

import com.teldatro.weex.lib.view.activity.FundWxActivityProxy;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 小程序 Activity 栈
 */
public class ActivityStack {
    /**
     * Weak references let the stack see activities without keeping them alive.
     */
    private static List<WeakReference<IFundWxActivity>> activities = new ArrayList<>();

    public static List<WeakReference<IFundWxActivity>> getActivities() {
        return activities;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isAtMostOne() {
        if (activities == null) {
            return true;
        }
        return activities.size() <= 1;
    }

    /**
     * Walks from the bottom, dropping cleared references as it goes, and stops after removing the
     * first live entry with a matching hashCode. Cleared references after that match stay in the
     * list.
     */
    public static void removeActivity(IFundWxActivity activity) {
        Iterator<WeakReference<IFundWxActivity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            IFundWxActivity current = iterator.next().get();
            // 同时清理已被回收的引用
            if (current == null || current.hashCode() == activity.hashCode()) {
                iterator.remove();
                if (current != null) {
                    return;
                }
            }
        }
    }

    /**
     * Finishes and removes every live entry added after the first match, keeping the match itself,
     * and prunes cleared references. For [A, B, C] with B given, only C is finished.
     */
    public static void finishAbove(IFundWxActivity activity) {
        if (activity == null || activities == null){
            return;
        }
        boolean isFind = false;
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<IFundWxActivity> referenceActivity = activities.get(i);
            if (referenceActivity.get() == null) {
                activities.remove(referenceActivity);
                // Steps back after each removal so the element that slid into this index is not
                // skipped.
                i--;
                continue;
            }

            if (isFind) {
                if (referenceActivity.get() != null) {
                    ((FundWxActivityProxy)referenceActivity.get()).getActivity().finish();
                }
                activities.remove(referenceActivity);
                i--;
                continue;
            }
            if (activities.get(i).get().hashCode() == activity.hashCode()){
                isFind = true;
            }
        }
    }

    /**
     * Returns the second entry from the top, for example index 1 when the list has three entries.
     * It can be null when that activity has been collected.
     */
    public static IFundWxActivity getPreviousActivity() {
        if (activities == null){
            return null;
        }
        int listSize = activities.size();
        if (listSize < 2) {
            return null;
        }
        return activities.get(listSize - 2).get();
    }

    public static void addActivity(IFundWxActivity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Finishes and removes each live entry; cleared references are skipped and stay in the list.
     */
    public static void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<IFundWxActivity> activity = activities.get(i);
            if (activity.get() == null){
                continue;
            }
            ((FundWxActivityProxy)activity.get()).getActivity().finish();
            activities.remove(activity);
            i--;
        }
    }
}
