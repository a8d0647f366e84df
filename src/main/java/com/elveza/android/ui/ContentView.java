package com.elveza.android.ui;

/**
 * The content view of the ex-rights (quan xi) list. Of it, only its selection listener is named by
 * the program: QuanXiAdapter marks the row a selection change names.
 */
public class ContentView {

    /** The row at position was selected. */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position);
    }
}
