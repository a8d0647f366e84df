/*
 * Acts as a container that inflates its layout and, once the activity exists, places a
 * TradeLogicalTransferFragment into R.id.content_ly through the child fragment manager.
 */
package com.elveza.integration.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;

public class TradeHomeFragment extends TradeBaseFragment {

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.trade_home_fragment_ly, null);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The child receives this fragment's own arguments, so callers configure the transfer screen
    // through the arguments they give TradeHomeFragment.
    showOrCreateFragment(getChildFragmentManager(), R.id.content_ly, TradeLogicalTransferFragment.class, "TradeLogicalTransferFragment",
        -1, -1, false, getArguments(), true);
  }
}
