package com.elveza.android.display.fragment;

import android.os.Bundle;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleRegistry;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.segment.SegmentManager;

/**
 * The fragment of the display framework, as DsyActivity is its activity: its segments follow the
 * fragment's life, its request manager hands the answers of its requests to their handlers, and
 * SharedData keeps the values its children share with it.
 */
public class DsyFragment extends BaseFragment {

    private LifecycleRegistry mLifecycleRegistry;
    private RequestManager mReqModelManager;
    protected SegmentManager mSegmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry = new LifecycleRegistry();
        mReqModelManager = new RequestManager();
        mSegmentManager = new SegmentManager(mLifecycleRegistry);
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleRegistry.dispatch(Lifecycle.Event.ON_DESTROY);
        mReqModelManager.release();
        mLifecycleRegistry.release();
    }

    public RequestManager getReqModelManager() {
        return mReqModelManager;
    }

    public SegmentManager getSegmentManager() {
        return mSegmentManager;
    }
}
