package com.elveza.android.ui;

import android.view.View;

/**
 * Told by an {@link HToolbarView} which item was selected; returns whether it handled it.
 */
public interface HToolbarDelegate {
    boolean onItemSelected(View toolbar, int index);
}
