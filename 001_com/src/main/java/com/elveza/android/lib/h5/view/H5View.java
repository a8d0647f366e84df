package com.elveza.android.lib.h5.view;

import android.app.Activity;

/**
 * The H5 page as its presenters see it.
 */
public interface H5View {

    Activity getActivity();
}
