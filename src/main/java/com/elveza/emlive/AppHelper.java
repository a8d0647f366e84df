package com.elveza.emlive;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live pages that are open, oldest first (each BaseActivity adds itself in onCreate and
 * removes itself in onDestroy).
 */
public class AppHelper {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** True when at most one live page is open. */
    public static synchronized boolean isLastActivity() {
        return activities.size() <= 1;
    }

    /** Closes every live page that is open. */
    public static synchronized void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Closes the newest live page that is open. */
    public static synchronized void navigateBack() {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).finish();
        }
    }
}
