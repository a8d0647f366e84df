/*
 * Base fragment that owns a RequestManager and a LifecycleRegistry, both created in onCreate, and
 * forwards fragment lifecycle stages to the registry as Lifecycle events. A SegmentManager is
 * built on that registry. Resume and pause come from onCustomResumed and onCustomPaused rather
 * than the standard callbacks. getModelManager returns null until onCreate has run.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.display.segment.SegmentManager;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleRegistry;
import com.elveza.android.display.request.RequestManager;

/**
 * 描述：带有Model层{@link RequestManager}的BaseFragment
 */
public abstract class PfModelFragment extends PfBaseFragment {
    private RequestManager modelManager;
    private LifecycleRegistry lifecycle;
    private SegmentManager lifecycleBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelManager = new RequestManager();
        lifecycle = new LifecycleRegistry();
        lifecycleBinder = new SegmentManager(lifecycle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent once the host activity is created, not in onCreate itself.
        lifecycle.dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        lifecycle.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        lifecycle.dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroy event goes out before requests are cancelled and the manager and registry
        // are released, so listeners still see a live registry.
        lifecycle.dispatch(Lifecycle.Event.ON_DESTROY);
        modelManager.cancelAll();
        modelManager.release();
        lifecycle.release();
    }

    /** Runs action on the UI thread of the activity the fragment is attached to; not when detached. */
    protected void runOnUiThread(Runnable action) {
        android.app.Activity host = getActivity();
        if (host != null) {
            host.runOnUiThread(action);
        }
    }

    public RequestManager getModelManager() {
        return modelManager;
    }

}
