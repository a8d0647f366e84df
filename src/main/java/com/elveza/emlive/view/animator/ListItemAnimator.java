package com.elveza.emlive.view.animator;

import android.support.v7.widget.DefaultItemAnimator;

/** The list rows' animator: rows change in place, without the cross-fade of a changed row. */
public class ListItemAnimator extends DefaultItemAnimator {
    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
