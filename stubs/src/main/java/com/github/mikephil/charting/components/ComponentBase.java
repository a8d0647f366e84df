/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (not served
 * by a registry): a chart part that can be switched off.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
