/*
 * Base activity that gives each screen its own LifecycleRegistry, RequestManager and
 * SegmentManager, built in onCreate and torn down in onDestroy. Each Activity callback calls super
 * first and then forwards the matching Lifecycle.Event to the registry, so segments built on that
 * registry follow the Activity. The nested singleton subscriber registers the activity before
 * super.onCreate and unregisters it as the very last step of onDestroy.
 */
package com.elveza.android.display.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.event.EventSubscriber;
import com.elveza.android.display.segment.SegmentManager;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleRegistry;
import com.elveza.android.display.request.RequestManager;

public class DsyActivity extends BaseActivity {

    /**
     * Static and bound to the main looper, so work posted through it runs on the UI thread and is
     * shared by every instance.
     */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private LifecycleRegistry mLifecycleRegistry;
    private RequestManager mReqModelManager;
    protected SegmentManager mSegmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityEventSubscriber.INSTANCE.onSubscribe(this);
        super.onCreate(savedInstanceState);
        mLifecycleRegistry = new LifecycleRegistry();
        mReqModelManager = new RequestManager();
        // The segment manager takes the registry, so it must be built after it; ON_CREATE is
        // dispatched only once all three managers exist.
        mSegmentManager = new SegmentManager(mLifecycleRegistry);
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ON_DESTROY goes out before anything is released, so listeners still see a live registry;
        // releasing the request manager unregisters it from EventBus and drops its handlers.
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_DESTROY);
        mReqModelManager.release();
        mLifecycleRegistry.release();
        ActivityEventSubscriber.INSTANCE.onUnsubscribe(this);
    }


    public RequestManager getReqModelManager() {
        return mReqModelManager;
    }

    public SegmentManager getSegmentManager() {
        return mSegmentManager;
    }

    public static final class ActivityEventSubscriber extends EventSubscriber {

        private static final ActivityEventSubscriber INSTANCE = new ActivityEventSubscriber();

        /**
         * These overrides only call super; redeclaring them in the nested class lets DsyActivity
         * call these protected methods on INSTANCE.
         */
        @Override
        protected void onSubscribe(Object target) {
            super.onSubscribe(target);
        }

        @Override
        protected void onUnsubscribe(Object target) {
            super.onUnsubscribe(target);
        }
    }
}
