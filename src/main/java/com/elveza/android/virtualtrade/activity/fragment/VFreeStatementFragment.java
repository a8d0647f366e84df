/*
 * Shows a static page titled 免费声明 inside the base fragment's frame, with the back button visible
 * and both right-hand title buttons hidden. The layout is inflated in onCreateView and added to
 * the content area, and the title bar is set up later in onActivityCreated. The page loads no
 * data.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;

public class VFreeStatementFragment extends VBaseFragment {

  private View rootView3;

  FragmentManager fragmentManager;
  FragmentTransaction transaction;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Its own layout goes into the base view's content area, under the title bar that
    // initViews sets up.
    View frame = super.onCreateView(inflater, container, savedInstanceState);
    rootView3 = inflater.inflate(R.layout.virtual_free_statement_layout, container, false);
    getContentLayout().addView(rootView3);
    return frame;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Uses the manager this fragment itself lives in, not a child manager, so the back button can
    // replace this page in its host container.
    fragmentManager = getFragmentManager();
    initViews();
  }

  private void initViews() {
    getTitleText().setText("免费声明");
    getTitleText().setVisibility(View.VISIBLE);
    getRightImageButton().setVisibility(View.INVISIBLE);
    getRightButton().setVisibility(View.INVISIBLE);
    getBackButton().setVisibility(View.VISIBLE);
    getRightImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    getBackButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click begins a fresh transaction that replaces whatever sits in realtabcontent with
        // a new VMoreFragment tagged "fragmentMoreFragment". Plain commit, unlike
        // commitAllowingStateLoss, throws if the host has already saved its state.
        transaction = fragmentManager.beginTransaction();
        VMoreFragment mforeFragment = new VMoreFragment();
        transaction.replace(R.id.realtabcontent, mforeFragment, "fragmentMoreFragment");
        transaction.commit();
      }
    });
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onLoadData() {

  }

  @Override
  protected void handleException(Exception exception, HttpHandler requestError) {

  }

  @Override
  protected void onNetworkUnavailable() {

  }

}
