/*
 * Counts how many of the app's activities are currently created, started and resumed, using the
 * platform's activity lifecycle callbacks, and weakly remembers the most recently resumed one.
 * register must be called with the Application before any count can move; until then every count
 * stays zero. Listeners hear only the edges: a "first" event when a count rises from zero and a
 * "last" event when it falls back to zero. Moving between two in-app activities fires nothing for
 * the started count, because the next activity starts before the previous one stops.
 */
package com.elveza.android.fund.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleTracker {
    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

    /**
     * Guards against registering the callbacks twice, which would count every lifecycle event
     * double.
     */
    private boolean registered;
    /**
     * Each count rises on create, start or resume and falls on destroy, stop or pause; volatile
     * lets any thread read the latest value.
     */
    private volatile int createdCount;
    private volatile int startedCount;
    private volatile int resumedCount;

    /**
     * Held weakly so the tracker never keeps a finished activity in memory; get() returns null
     * once it has been collected.
     */
    private WeakReference<Activity> resumedActivity;

    /**
     * Created lazily on the first non-null addListener; it stays null until then, which the
     * callbacks check before iterating.
     */
    private List<LifecycleListener> listeners;

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
            registered = true;
        }
    }

    public boolean hasCreatedActivity() {
        return createdCount != 0;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public boolean hasStartedActivity() {
        return startedCount != 0;
    }

    public int getStartedCount() {
        return startedCount;
    }

    public boolean hasResumedActivity() {
        return resumedCount != 0;
    }

    public int getResumedCount() {
        return resumedCount;
    }

    /**
     * Returns null when no activity was resumed, when the stored one was paused or destroyed, or
     * when it has been garbage collected.
     */
    public Activity getResumedActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    public void addListener(LifecycleListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<LifecycleListener>();
            }
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Post-increment compares the old value, so listeners fire only on the 0 to 1 step;
            // creating three activities moves the count 0, 1, 2, 3 and fires once.
            if (createdCount++ == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onFirstCreated();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onFirstStarted();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Overwritten on every resume, so it follows the foreground activity whatever the
            // count is.
            resumedActivity = new WeakReference<Activity>(activity);
            if (resumedCount++ == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onFirstResumed();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if the paused activity is the stored one, so a late pause from an older
            // activity does not wipe the newer reference.
            clearResumedActivity(activity);
            // Pre-decrement compares the new value, so onLastPaused fires on the 1 to 0 step; with
            // two resumed activities, going from 2 to 1 is silent and from 1 to 0 fires.
            if (--resumedCount == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onLastPaused();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero here means no activity of the app is started any more, since in-app
            // navigation starts the next activity before stopping the previous one.
            if (--startedCount == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onLastStopped();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // An activity destroyed while still stored as resumed is cleared here as well.
            clearResumedActivity(activity);
            if (--createdCount == 0 && listeners != null) {
                for (LifecycleListener listener : listeners) {
                    listener.onLastDestroyed();
                }
            }
        }

        private void clearResumedActivity(Activity activity) {
            if (resumedActivity != null && resumedActivity.get() == activity) {
                resumedActivity = null;
            }
        }
    }

    public static interface LifecycleListener {
        void onFirstCreated();
        void onFirstStarted();
        void onFirstResumed();
        void onLastPaused();
        void onLastStopped();
        void onLastDestroyed();
    }

    /**
     * Empty implementations let a listener override only the edges it needs, as the screenshot
     * listener does with start and stop.
     */
    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onFirstCreated() {}

        @Override
        public void onFirstStarted() {}

        @Override
        public void onFirstResumed() {}

        @Override
        public void onLastPaused() {}

        @Override
        public void onLastStopped() {}

        @Override
        public void onLastDestroyed() {}
    }
}
