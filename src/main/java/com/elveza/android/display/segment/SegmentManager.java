package com.elveza.android.display.segment;

import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.lifecycle.LifecycleRegistry;

/**
 * The segments (parts of a screen) of one host, tied to the host's lifecycle registry.
 */
public class SegmentManager {

    private final LifecycleRegistry mLifecycleRegistry;

    public SegmentManager(LifecycleRegistry lifecycleRegistry) {
        mLifecycleRegistry = lifecycleRegistry;
    }

    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /** The segment follows the host's lifecycle events from now on. */
    public void addSegment(Lifecycle.Observer segment) {
        mLifecycleRegistry.addObserver(segment);
    }
}
