package com.elveza.android.ui.view.sliding;

/** Told which page of a SlidingPlayView was tapped. */
public interface OnItemClickListener {
    void onClick(int which);
}
