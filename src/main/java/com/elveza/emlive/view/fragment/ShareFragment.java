/*
 * Fragment with no logic of its own: it inflates the fragment_pay layout into its container and
 * shows it unchanged.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;

public class ShareFragment extends Fragment
{
  public ShareFragment()
  {
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false, leaving it to the FragmentManager to add the view.
    return inflater.inflate(R.layout.fragment_pay, container, false);
  }
}
