package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 融资融券交易设置: credit orders start from the same stored price and quantity presets as the
 * A-share ones (TradeSettings3), under the credit title.
 */
public class CreditSettingFragment extends TradeSettingsFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout)).setTitleText("融资融券交易设置");
        return rootView;
    }
}
