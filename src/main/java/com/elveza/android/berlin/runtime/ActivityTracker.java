/*
 * Counts how many activities are currently created, started and resumed in the process and turns
 * each count's 0-to-1 and 1-to-0 transitions into listener callbacks. It also keeps a weak
 * reference to the most recently resumed activity. register attaches a single LifecycleCallbacks
 * instance to the Application, and nothing is counted before that call. Each platform callback
 * updates its counter and notifies the listeners only on an edge. Listeners come from addListener
 * and sit in a lazily created list that the callbacks read, and ActivityStateAdapter lets a
 * listener override only the edges it needs.
 */
package com.elveza.android.berlin.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elveza.android.util.LogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪各个Activity的生命周期
 */
public class ActivityTracker {

    /**
     * Eagerly created singleton, so every caller shares the same counters and listener list.
     */
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * onFirst methods fire when a counter goes from 0 to 1, and onLast methods when it returns to
     * 0. For example, starting A then B fires onFirstStarted once, for A; stopping A leaves the
     * count at 1, and stopping B fires onLastStopped.
     */
    public interface ActivityStateListener {
        void onFirstCreated();

        void onFirstStarted();

        void onFirstResumed();

        void onLastPaused();

        void onLastStopped();

        void onLastDestroyed();
    }

    /**
     * Empty implementation of every callback, so subclasses such as ScreenshotManager's listener
     * override only the edges they care about.
     */
    public static class ActivityStateAdapter implements ActivityStateListener {

        @Override
        public void onFirstCreated() {

        }

        @Override
        public void onFirstStarted() {

        }

        @Override
        public void onFirstResumed() {

        }

        @Override
        public void onLastPaused() {

        }

        @Override
        public void onLastStopped() {

        }

        @Override
        public void onLastDestroyed() {

        }

    }

    /**
     * The registered flag keeps a second call from attaching a second callback object, which would
     * make every lifecycle event count twice.
     */
    public void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());

            registered = true;
        }
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public boolean hasStartedActivity() {
        return startedCount != 0;
    }

    /**
     * Returns null if no activity has resumed yet, if the tracked one was destroyed, or if it has
     * been garbage collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * Null is ignored, but duplicates are not filtered, so a listener added twice receives every
     * edge twice. The shown code has no way to remove a listener.
     */
    public void addListener(ActivityStateListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            listeners.add(listener);
        }
    }

    private List<ActivityStateListener> listeners;

    private boolean registered;

    /**
     * Incremented in the create, start and resume callbacks and decremented in the matching
     * destroy, stop and pause callbacks.
     */
    private volatile int createdCount;
    private volatile int startedCount;
    private volatile int resumedCount;

    /**
     * Held weakly so the tracker does not keep a finished activity alive.
     */
    private WeakReference<Activity> currentActivity;

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private final LogFactory.Logger logger = LogFactory.getLogger("ActivitiesLifecycleManager");

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The post-increment tests the old value, so only the 0-to-1 transition notifies. With
            // createdCount 0 the test sees 0, the count becomes 1 and listeners run; the next
            // creation sees 1 and skips them.
            if (createdCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onFirstCreated();
                }
            }

            logLifecycleEvent(activity, "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onFirstStarted();
                }
            }

            logLifecycleEvent(activity, "onActivityStarted");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set before the listeners run, so an onFirstResumed listener can already read the new
            // activity through getCurrentActivity.
            currentActivity = new WeakReference<>(activity);

            if (resumedCount++ == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onFirstResumed();
                }
            }

            logLifecycleEvent(activity, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The pre-decrement tests the new value, so going from 1 to 0 notifies and going from
            // 2 to 1 does not.
            if (--resumedCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onLastPaused();
                }
            }

            logLifecycleEvent(activity, "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onLastStopped();
                }
            }

            logLifecycleEvent(activity, "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the one being tracked; destroying some
            // other activity leaves the reference as it was.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }

            if (--createdCount == 0 && listeners != null) {
                for (ActivityStateListener listener : listeners) {
                    listener.onLastDestroyed();
                }
            }

            logLifecycleEvent(activity, "onActivityDestroyed");
        }

        /**
         * Logs the event name with the activity's fully qualified class name and skips null
         * activities.
         */
        private void logLifecycleEvent(Activity activity, String name) {
            if (activity != null) {
                logger.log(name + ": " + activity.getClass().getName());
            }
        }
    }

}
