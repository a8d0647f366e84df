package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;
import com.elveza.android.trade.adapter.ggt.GGTTabMyHoldingAdapter;

/**
 * The bottom tabs of the HK Connect buy page. Its orders go to the HK trade service (the HK buy
 * page's presenter), so the tabs are the HK ones (holdings, daily deals, daily entrusts) of that
 * service; the page's "source_to_position" (a GGTTabMyHoldingAdapter.SourceType) is handed to the
 * holdings tab as the HK position list's source type of the same name.
 */
public class GGTTradeTabBottomFragment extends HkTradeTabBottomFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getSerializable("source_to_position") instanceof GGTTabMyHoldingAdapter.SourceType) {
            GGTTabMyHoldingAdapter.SourceType source =
                    (GGTTabMyHoldingAdapter.SourceType) args.getSerializable("source_to_position");
            args.putSerializable("source_to_position", HkPositionAdapter.SourceType.valueOf(source.name()));
        }
        super.onCreate(savedInstanceState);
    }
}
