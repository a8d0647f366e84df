/*
 * Keeps a static stack of Bundles, each holding an activity class name under "back2", and uses it
 * together with the ActivityStack list of live activities to decide where back navigation lands.
 * Screens add records with pushActivity or pushRecord. goBack and its variants pop a record,
 * finish the live activities between the caller and the popped class through
 * finishActivitiesBetween, and launch FundRootActivity with CLEAR_TOP when no usable record is
 * left. The start and goto methods first cut the record stack, either back to a target that is
 * already recorded or down to a given size, and then launch the target and finish the caller. The
 * record stack is created lazily, and setSize can leave null entries in it.
 */
package com.elveza.android.fund.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.List;
import java.util.Stack;

public class ActivityBackStack {

    /**
     * Log tag used by the navigation logging in this class.
     */
    public static final String TAG = "GoBackStack";

    // 存放需要返回Activity的占位属性
    public static Stack<Bundle> stack = null;

    /**
     * Creates the stack if needed. A record naming FundRootActivity is pushed only if no existing
     * record already names it, so at most one root record is kept. Any other record is always
     * pushed, duplicates included.
     */
    public static void pushRecord(Bundle bundle) {
        if (stack == null) {
            stack = new Stack<>();
        }
        /**
         * 判断当前的页面占位属性是否是FundRootActiviy
         */
        if (bundle.getString("back2").contains("FundRootActivity")) {
            boolean isExist = false;
            for (int i = 0; i < stack.size(); i++) {
                String className = "";
                Bundle bu = stack.get(i);
                // Null entries or entries without "back2" count as an empty name and never match.
                if (bu != null && bu.getString("back2") != null) {
                    className = bu.getString("back2");
                }

                if (className.contains("FundRootActivity")) {
                    isExist = true;
                }
            }
            if (!isExist) {
                stack.push(bundle);
            }

        } else {
            stack.push(bundle);
        }

    }

    /**
     * 从后向前以此移除size-->0的数据
     *
     * @param size
     */
    public static void trimStack(int size) {
        // With no stack yet, setSize fills the new stack with size null entries and nothing is
        // removed.
        if (stack == null) {
            stack = new Stack<Bundle>();
            stack.setSize(size);
            return;
        } else if (stack.size() > size) {
            int length = stack.size();
            for (int i = length - 1; i >= length - size; i--) {
                stack.remove(i);
            }
        }
    }

    /**
     * Stack.setSize drops records above the new size or pads with nulls. resizeStack(1) keeps only
     * the bottom record, or leaves a single null entry if the stack was empty.
     */
    public static void resizeStack(int to) {
        if (stack == null) {
            stack = new Stack<>();
        }

        stack.setSize(to);
    }

    public static int stackSize() {
        return stack.size();
    }

    public static void resetStack() {
        if (stack == null) {
            stack = new Stack<>();
        } else {
            stack.clear();
        }
    }

    /**
     * Returns null when the stack is missing or empty. A null entry left by setSize is also
     * returned as null, which goBackTo treats like an empty stack.
     */
    public static Bundle popRecord() {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Bundle last = stack.pop();
        return last;
    }

    public static Bundle peekRecord() {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Bundle last = stack.peek();
        return last;
    }

    public static void goBack(Activity from) {
        goBackAndFinish(from, false);
    }

    public static void goBackAndFinish(Activity from, boolean finish) {
        goBackTo(from, true, finish);
    }

    /**
     * Pops the next record as the destination. If finish is set, any FundWxActivity records on top
     * are skipped as well.
     */
    public static void goBackTo(Activity from, boolean isClear, boolean finish) {
        Bundle last = popRecord();

        if (finish) {
            while (last != null && last.getString("back2")
                    .equals("com.elveza.android.fund.hybrid.weex.activity.FundWxActivity")) {
                last = popRecord();
            }
        }

        if (last != null) {
            String to = last.getString("back2");
            FundLogger.verbose(TAG, "BackTo:" + to);
            if (to != null) {
                // isFirstRun is false when the popped record names a class and true when it lacks
                // one.
                GlobalDataHolder.getInstance().getDataMap().put("isFirstRun", false);
            } else {
                GlobalDataHolder.getInstance().getDataMap().put("isFirstRun", true);
            }

            // Finishes the live activities lying between the caller's topmost instance and the
            // destination, by list index.
            int currentIndex = indexOfActivity(from.getClass().getName());
            FundLogger.verbose(TAG, "currentIndex:" + currentIndex);
            finishFromIndex(to, currentIndex);
            if (isClear) {
                // If only the caller or nothing is left in the live list, the root screen is
                // started first so the app does not end on an empty task.
                if (ActivityStack.getInstance().getActivities() != null
                        && ActivityStack.getInstance().getActivities().size() <= 1) {

                    Intent intent = new Intent();
                    intent.setClassName(from, "com.elveza.android.fund.centralis.activity.FundRootActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    from.startActivity(intent);
                    from.finish();
                } else {
                    from.finish();
                }
            }
        } else {
            // No record left: every tracked activity is finished and the root screen is
            // relaunched.
            if (ActivityStack.getInstance().getActivities() != null) {
                clearActivityStack();

                Intent intent = new Intent();
                intent.setClassName(from, "com.elveza.android.fund.centralis.activity.FundRootActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                from.startActivity(intent);
                from.finish();
            } else {
                from.finish();
            }
        }
    }

    /**
     * Scans the live list from the top for the first activity that is not FundWxActivity. Returns
     * null when the list is missing, has one entry or fewer, or holds only that class.
     */
    public static Activity findTopActivity() {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        Activity activity = null;
        if (list != null && list.size() > 1) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).getClass().getName()
                        .equals("com.elveza.android.fund.hybrid.weex.activity.FundWxActivity")) {
                    activity = list.get(i);
                    break;
                }
            }
        }
        return activity;
    }

    public static void pushActivity(Activity from) {
        Bundle bundle = new Bundle();
        bundle.putString("back2", from.getClass().getName());
        pushRecord(bundle);
    }

    /**
     * If the target is already recorded, the records above its last occurrence are dropped so that
     * goBack pops exactly that record. Otherwise only the bottom record is kept before the target
     * is launched.
     */
    public static void gotoActivity(Activity from, Class<?> to) {
        if (containsActivity(to.getName())) {
            truncateAfter(to.getName());
            goBack(from);
        } else {
            resizeStack(1);

            Intent intent = new Intent(from, to);
            from.startActivity(intent);
            from.finish();
        }
    }

    public static void popToActivity(String to) {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        if (list == null) {
            return;
        }
        if (containsActivity(to)) {
            // popToLast removes the target's record and everything above it, so goBack, driven
            // from the top live activity, pops the record below the target.
            popToLast(to);
            goBack(list.get(list.size() - 1));
        }
    }

    /**
     * Keeps only the bottom record and then launches the class named by to.
     */
    public static void startActivityClearing(final Activity from, final String to) {
        resizeStack(1);
        Intent intent = new Intent();
        intent.setClassName(from, to);
        from.startActivity(intent);
        from.finish();
    }

    public static void startActivityWithBack(Activity from, String toClsName, Intent intent, int clsNum) {

        if (containsActivity(toClsName)) {
            truncateAfter(toClsName);
            goBack(from);
        } else {
            // clsNum 0 keeps only the bottom record. Any other value removes the top clsNum
            // records when more than that many exist.
            if (clsNum == 0) {// 清除全部返回的activity
                resizeStack(1);
            } else {
                trimStack(clsNum);
            }
            try {
                // Finishes live activities between the caller and the class named by the new top
                // record. An empty stack or a null entry throws here, and the exception is
                // swallowed so the launch below still happens.
                String toName = stack.get(stack.size() - 1).getString("back2");// 获取现在返回到的activity

                finishFromIndex(toName, indexOfActivity(from.getClass().getName()));
            } catch (Exception e) {
            }

            intent.setClassName(from, toClsName);
            from.startActivity(intent);
            from.finish();
        }
    }

    /**
     * 若返回栈中已有目标页面则退回到该页面，否则重置返回栈并跳转到目标页面
     *
     * @param from
     * @param toClsName
     */
    public static void startActivityReplacing(Activity from, String toClsName) {
        if (containsActivity(toClsName)) {
            truncateAfter(toClsName);
            goBack(from);
        } else {
            resizeStack(1);

            Intent intent = new Intent();
            intent.setClassName(from, toClsName);
            from.startActivity(intent);
            from.finish();
        }
    }

    /**
     * 从后向前以此移除size-->0的数据
     *
     * @param currentActivity
     * @param size
     */
    public static void goBackBy(Activity currentActivity, int size) {

        if (hasStackAbove(size)) {
            dropStackEntries(size);
            finishActivitiesBetween(topIndex(), computeTargetIndex(size));
            return;

        } else {
            resizeStack(1);
            goBack(currentActivity);
        }
    }

    /**
     * Returns acSize - size - 1 when more than size activities are live, else 0. For example, 5
     * live and size 2 gives 2.
     */
    private static int computeTargetIndex(int size) {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        int acSize = 0;
        if (list == null) {
            acSize = 0;
        } else {
            acSize = list.size();
        }
        if (acSize > size) {
            return acSize - size - 1;
        }
        return 0;
    }

    /**
     * Index of the top live activity, or -1 when none are tracked.
     */
    private static int topIndex() {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        int acSize = 0;
        if (list == null) {
            acSize = 0;
        } else {
            acSize = list.size();
        }
        return acSize - 1;
    }

    private static boolean hasStackAbove(int size) {
        return stack != null && stack.size() > size;
    }

    private static void dropStackEntries(int count) {
        if (stack == null) {
            return;
        }
        // setSize keeps the bottom stackSize - count records. The else branch keeps one record
        // when count covers the whole stack.
        int stackSize = stack.size();
        if (stackSize > count) {
            stack.setSize(stackSize - count);
        } else if (stackSize <= count) {
            resizeStack(1);
        }
    }

    public static void clearActivityStack() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 关闭activity从指定位置開始到目標位置
     *
     * @param to 目标activity的类名
     * @param fromIndex 起始位置
     */
    private static void finishFromIndex(String to, int fromIndex) {
        FundLogger.verbose(TAG, "fromIndex:" + fromIndex);
        finishActivitiesBetween(fromIndex, indexOfActivity(to));
    }

    /**
     * Does nothing when the list is empty, when either index is missing, or when FundRootActivity
     * is not live. Which activities are finished depends on where both indexes sit relative to the
     * root's index.
     */
    private static void finishActivitiesBetween(int fromIndex, int toIndex) {
        List<Activity> list = ActivityStack.getInstance().getActivities();
        int acSize = 0;
        if (list == null) {
            acSize = 0;
        } else {
            acSize = list.size();
        }
        if (acSize < 1 || fromIndex == -1) //空的，或者起始位置不在列表中时
        {
            return;
        }

        FundLogger.verbose(TAG, "toIndex:" + toIndex);

        if (toIndex < 0) {
            return;
        }

        int mainIndex = indexOfActivity("com.elveza.android.fund.centralis.activity.FundRootActivity");

        FundLogger.verbose(TAG, "mainIndex:" + mainIndex);
        if (mainIndex < 0) {
            return;
        }
        // 以下三种情况都属于退栈活动
        if (fromIndex > toIndex && toIndex >= mainIndex) {
            for (int i = fromIndex - 1; i > toIndex; i--) {
                list.get(i).finish();
            }

            if (fromIndex < list.size()) //正常页面往后面退栈的处理
            {
                list.get(fromIndex).finish();
            }
        } else if (fromIndex < toIndex && toIndex < mainIndex) {
            for (int i = toIndex - 1; i >= fromIndex; i--) {
                list.get(i).finish();
            }
        } else if (fromIndex < mainIndex && toIndex >= mainIndex) {
            for (int i = list.size() - 1; i > toIndex; i--) {

                list.get(i).finish();
            }
            for (int i = mainIndex - 1; i >= fromIndex; i--) {
                list.get(i).finish();
            }
        }
    }

    /**
     * Returns the index of the topmost live activity whose class name matches exactly, or -1 when
     * none matches or the list is empty.
     */
    private static int indexOfActivity(String className) {
        List<Activity> acList = ActivityStack.getInstance().getActivities();

        int len = 0;
        if (acList == null) {
            len = 0;
        } else {
            len = acList.size();
        }
        if (len < 1) {
            return -1;
        }

        for (int i = len - 1; i >= 0; i--) {
            String cName = acList.get(i).getClass().getName();
            if (cName.equals(className)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Checks only the top searchMax records, from the top down, for an exact "back2" match.
     * searchMax is clamped to the stack size, and a negative value checks nothing. Any exception,
     * such as a null entry met before a match, ends the search with -1.
     */
    private static int findStackIndex(String flag, int searchMax) {

        if (stack == null || stack.isEmpty()) {
            return -1;
        }
        try {
            int length = stack.size();
            if (searchMax > length) {
                searchMax = length;
            }
            for (int i = length - 1; i >= length - searchMax; i--) {

                Bundle bundle = stack.elementAt(i);
                FundLogger.verbose("sss", bundle.getString("back2"));
                String tImestamp = bundle.getString("back2");
                if (tImestamp.equals(flag)) {
                    return i;
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Searches the whole stack. It reads stack.size() directly, so the stack must already exist.
     */
    private static int findLastIndex(String flag) {
        return findStackIndex(flag, stack.size());
    }

    /**
     * Removes the matched record and every record above it. For example, a match at index 3 of 5
     * leaves indexes 0 to 2. A match at index 0 is returned without removing anything.
     */
    public static int popToIndex(String flag, int searchMax) {
        int location = findStackIndex(flag, searchMax);
        if (location <= 0) {
            return location;
        }
        stack.setSize(location);
        return location;
    }

    /**
     * Same as popToIndex over the whole stack, except that a match at index 0 clears the stack.
     */
    public static int popToLast(String flag) {
        int location = findLastIndex(flag);
        if (location < 0) {
            return location;
        }
        stack.setSize(location);
        return location;
    }

    /**
     * Keeps the last matching record as the new top so a following goBack pops it. Returns 0 when
     * there is no stack and -1 when there is no match, and in both cases nothing changes.
     */
    public static int truncateAfter(String className) {

        FundLogger.debug("sss", className);
        if (stack == null) {
            return 0;
        }
        int location = findLastIndex(className);
        FundLogger.debug("sss", "location:" + location);
        if (location >= 0) {
            stack.setSize(location + 1);
        }

        try {
            // Logs the remaining record names. Null entries throw, and the exception is ignored.
            for (int i = 0; i < stack.size(); i++) {
                FundLogger.debug("sss", stack.get(i).getString("back2"));
            }
        } catch (Exception e) {

        }
        return location;
    }

    /**
     * 判断返回栈中是否包含该activity
     *
     * @param className
     * @return
     */
    public static boolean containsActivity(String className) {
        if (stack == null) {
            return false;
        }
        if (findLastIndex(className) >= 0) {
            return true;
        }
        return false;
    }

    public static int indexOfRecord(String className) {
        if (stack == null) {
            return -1;
        }
        int location = findLastIndex(className);
        return location;
    }

    /**
     * 当前是否是栈顶的Activity
     *
     * @param className
     * @return
     */
    public static boolean isTop(String className) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // The top record must carry "back2", or the equals call fails.
        String top = stack.peek().getString("back2");
        return top.equals(className);
    }

    public static void clearRecords() {
        if (stack != null) {
            stack.clear();
        }
    }

    /**
     * Finishes every live activity of exactly that class, reading the list again on each step.
     */
    public static void finishActivities(String className) {
        for (int i = 0; i < ActivityStack.getInstance().getActivities().size(); i++) {
            if (ActivityStack.getInstance().getActivities().get(i).getClass().getName().equals(className)) {
                ActivityStack.getInstance().getActivities().get(i).finish();
            }
        }
    }

    /**
     * 根据范围finishAC
     *
     * @param start 开始下标
     * @param end 结束下标
     */
    public static void finishRange(int start, int end) {
        // start must lie in [0, size) and end in (0, size]. Indexes start to end - 1 are finished,
        // so start >= end finishes nothing.
        if (ActivityStack.getInstance().getActivities() == null || start < 0
                || start >= ActivityStack.getInstance().getActivities().size() || end <= 0
                || end > ActivityStack.getInstance().getActivities().size()) {
            return;
        }
        for (int i = 0; i < ActivityStack.getInstance().getActivities().size(); i++) {
            FundLogger.info("sss2",
                    "destoryAC====>>>" + ActivityStack.getInstance().getActivities().get(i).getClass().getName());
        }
        for (int i = start; i < end; i++) {
            if (ActivityStack.getInstance().getActivities().get(i) != null) {
                FundLogger.info("sss",
                        "destoryAC====>>>" + ActivityStack.getInstance().getActivities().get(i).getClass().getName());
                ActivityStack.getInstance().getActivities().get(i).finish();
            }
        }

    }

    /**
     * end is used only to validate input and must be less than the list size. All tracked
     * activities are then finished from the top down.
     */
    public static void finishAllActivities(int end) {
        if (ActivityStack.getInstance().getActivities() == null || end < 0
                || end >= ActivityStack.getInstance().getActivities().size()) {
            return;
        }
        for (int i = 0; i < ActivityStack.getInstance().getActivities().size(); i++) {
            FundLogger.info("sss2",
                    "destoryAC====>>>" + ActivityStack.getInstance().getActivities().get(i).getClass().getName());
        }

        int start = ActivityStack.getInstance().getActivities().size();
        if (start > 0) {
            for (int i = start - 1; i >= 0; i--) {
                FundLogger.error("###############",
                        i + ">>>>>>>>>" + ActivityStack.getInstance().getActivities().size());
                // Checks the current list size on each step, so indexes beyond it are skipped if
                // the list shrinks while activities finish.
                if (i < ActivityStack.getInstance().getActivities().size()) {
                    if (ActivityStack.getInstance().getActivities().get(i) != null) {
                        FundLogger.info("sss", "destoryAC====>>>"
                                + ActivityStack.getInstance().getActivities().get(i).getClass().getName());
                        ActivityStack.getInstance().getActivities().get(i).finish();
                    }
                }

            }
        }
    }

    /**
     * 从下标开始到栈顶finish
     *
     * @param start
     */
    public static void finishFrom(int start) {
        if (ActivityStack.getInstance().getActivities() == null) {
            return;
        }
        finishRange(start, ActivityStack.getInstance().getActivities().size());
    }

    /**
     * Removes the class's last record and everything above it, then finishes its topmost live
     * instance and all activities above it. finishActivitiesBetween then receives the list size as
     * its target index.
     */
    public static void finishFromActivity(String className) {
        if (containsActivity(className)) {
            popToLast(className);
        }
        List<Activity> list = ActivityStack.getInstance().getActivities();
        if (list == null) {
            return;
        }

        int index = indexOfActivity(className);
        if (index >= 0) {
            for (int i = index; i < list.size(); i++) {
                list.get(i).finish();
            }
            finishActivitiesBetween(index, list.size());
        }
    }
}
