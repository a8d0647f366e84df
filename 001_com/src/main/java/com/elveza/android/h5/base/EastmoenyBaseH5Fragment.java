/*
 * Abstract fragment base for H5 hosts that hands out the activity's layout inflater while
 * attached, falls back to the fragment's own inflater otherwise, and leaves every H5Host method to
 * subclasses.
 */
package com.elveza.android.h5.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * 继承自android的fragment，提供了实现类必须的回调方法
 */
public abstract class EastmoenyBaseH5Fragment extends Fragment implements H5Host {

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (getActivity() != null) {
            return getActivity().getLayoutInflater();
        }
        return super.getLayoutInflater(savedInstanceState);
    }
}
