package com.elveza.android.h5.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public abstract class EastmoenyBaseH5Fragment extends Fragment implements H5PageHost {

  @Override
  public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
    // Uses the activity's inflater when attached. Otherwise it falls back to the fragment's own.
    if (getActivity() != null) {
      return getActivity().getLayoutInflater();
    } else {
      return super.getLayoutInflater(savedInstanceState);
    }
  }

  /** Hands a new intent of the hosting activity on to the page. */
  public abstract void forwardIntent(Intent intent);

}
