/*
 * Starts an activity of this app from a PageSegue whose destination is a short lowercase name
 * rather than a class name. The activities declared in the manifest are listed through
 * PackageManager, and each is shortened by simplifyActivityName and lowercased. The first one
 * equal to the segue's destination is loaded with Class.forName, and putSegueExtras then copies
 * the page, type and segue parameters into the intent. Both start methods follow this path and
 * differ only in startActivity versus startActivityForResult. Both skip the launch for a
 * LiveActivity segue whose "extraLiveType" parameter is 0, while still reporting success.
 */
package com.elveza.emlive.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.TextUtil;
import com.elribex.android.util.haitunutil.LogUtil;
import com.tencent.open.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SegueNavigator {

    private static final String LOG_TAG = SegueNavigator.class.getSimpleName();

    /**
     * Returns true once the destination class is found and loaded, whether or not an activity was
     * started. It returns false for null input, an empty destination, no matching activity or a
     * class that fails to load. getDestClass must already be lowercase, because only the manifest
     * side is lowercased.
     */
    public static boolean startSegueActivity(Context context, PageSegue pageSegue) {
        if (context == null || pageSegue == null || TextUtil.isEmpty(pageSegue.getDestClass())) {
            return false;
        }

        boolean flag = false;
        String className = null;
        ArrayList<String> allActivityName = getActivityClassNames(context);
        if (allActivityName != null && allActivityName.size() > 0) {
            for (String activityName : allActivityName) {
                String simpleName = simplifyActivityName(activityName, AppUtil.isEmLive());
                // For example, "com.elveza.emlive.live.view.activity.LiveFinishActivity"
                // simplifies to "LiveFinish" and matches a destination of "livefinish"; the first
                // match in manifest order wins.
                if (pageSegue.getDestClass().equals(simpleName.toLowerCase())) {
                    className = activityName;
                    break;
                } else if (Util.isEmpty(className)) {
                    continue;
                }
            }
        }
        if (!Util.isEmpty(className)) {

            try {
                Class<?> destClass = Class.forName(className);
                // The Activity cast requires context to be an Activity here; any other Context
                // throws ClassCastException.
                if (!shouldInterceptLiveSegue(className, (Activity) context, pageSegue.getSegueParams())) {
                    Intent intent = new Intent(context, destClass);
                    putSegueExtras(intent, pageSegue);
                    context.startActivity(intent);
                }
                flag = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * Uses the same lookup and interception as startSegueActivity, but the result is delivered to
     * the activity's onActivityResult under requestCode.
     */
    public static boolean startSegueActivityForResult(Activity activity, PageSegue pageSegue, int requestCode) {


        if (activity == null || pageSegue == null || TextUtil.isEmpty(pageSegue.getDestClass())) {
            return false;
        }

        boolean flag = false;
        String className = null;
        ArrayList<String> allActivityName = getActivityClassNames(activity);
        if (allActivityName != null && allActivityName.size() > 0) {
            for (String activityName : allActivityName) {
                String simpleName = simplifyActivityName(activityName, AppUtil.isEmLive());
                if (pageSegue.getDestClass().equals(simpleName.toLowerCase())) {
                    className = activityName;
                    break;
                } else if (Util.isEmpty(className)) {
                    continue;
                }
            }
        }
        if (!Util.isEmpty(className)) {

            try {
                Class<?> destClass = Class.forName(className);
                if (!shouldInterceptLiveSegue(className, activity, pageSegue.getSegueParams())) {
                    Intent intent = new Intent(activity, destClass);
                    putSegueExtras(intent, pageSegue);
                    activity.startActivityForResult(intent, requestCode);
                }
                flag = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * True only for LiveActivity with an "extraLiveType" parameter equal to 0. That value must be
     * an Integer, because the cast throws for any other type.
     */
    private static boolean shouldInterceptLiveSegue(String className, Activity activity, HashMap<String, Object> segueParams) {
        return isLiveActivityClass(className)
                && segueParams != null
                && segueParams.containsKey("extraLiveType")
                && (int) (segueParams.get("extraLiveType")) == 0;
    }

    private static boolean isLiveActivityClass(String className) {
        return className.equals(LiveActivity.class.getName());
    }

    /**
     * Every intent built here gets "isFormH5" set to true. Each segue parameter passes through
     * convertSegueParam and is stored as a Serializable extra under its own key, so each value
     * must be Serializable or the cast throws.
     */
    private static void putSegueExtras(@NonNull Intent intent, @NonNull PageSegue pageSegue) {
        intent.putExtra("page", pageSegue.getPage());
        intent.putExtra("type", pageSegue.getType());
        intent.putExtra("isFormH5", true);
        if (pageSegue.getSegueParams() != null && pageSegue.getSegueParams().size() != 0) {
            for (Map.Entry<String, Object> entry : pageSegue.getSegueParams().entrySet()) {
                Object value = convertSegueParam(entry.getKey(), entry.getValue());
                intent.putExtra(entry.getKey(), (Serializable) value);
                LogUtil.log(LOG_TAG, "setIntentParams key:" + entry.getKey() + " value:" + value);
            }
        }

        LogUtil.log(LOG_TAG, "setIntentParams destClass:" + pageSegue.getDestClass()
                + " page:" + pageSegue.getPage()
                + " type:" + pageSegue.getType());
    }

    /**
     * Only "channelId" is converted: a numeric String becomes an int ("123" gives 123), and
     * anything that fails to parse or is not a String becomes -1. Other keys pass through
     * unchanged.
     */
    private static Object convertSegueParam(String key, Object value) {
        if ("channelId".equals(key)) {
            try {
                value = Integer.parseInt((String) value);
            } catch (Exception e) {
                value = -1;
            }
        }
        return value;
    }

    /**
     * Lists the fully qualified names of the activities declared in this package's manifest. If
     * the package lookup fails or no activities are declared, the list is empty rather than null.
     */
    public static ArrayList<String> getActivityClassNames(Context context) {
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ArrayList<String> activityClassNames = new ArrayList<String>();
        if (packageInfo != null && packageInfo.activities != null) {
            for (ActivityInfo activity : packageInfo.activities) {
                activityClassNames.add(activity.name);
            }
        }
        return activityClassNames;
    }

    /**
     * Keeps the last dotted segment and cuts it at the first "Activity". With isEmLive, only names
     * containing "emlive" are shortened; otherwise any name containing a dot is. Names that are
     * not shortened come back unchanged, so they are compared as full lowercased names.
     */
    public static String simplifyActivityName(String activityName, boolean isEmLive) {
        String begin = ".";
        if (isEmLive) {
            begin = "emlive";
        }

        if (TextUtil.isNotEmpty(activityName) && activityName.contains(begin)) {
            String endSting = "Activity";

            String start = activityName.substring(activityName.lastIndexOf(".") + 1, activityName.length());

            if (TextUtil.isNotEmpty(start) && start.contains(endSting)) {
                // A segment that starts with "Activity", such as "ActivityDetail", shortens to an
                // empty string.
                start = start.substring(0, start.indexOf(endSting));
            }

            activityName = start;
        }

        return activityName;
    }
}
