package com.elveza.android.ui.ptrlayout;

/**
 * The refresh callback under its other name.
 */
public interface RefreshHandler extends PtrRefreshHandler {
}
