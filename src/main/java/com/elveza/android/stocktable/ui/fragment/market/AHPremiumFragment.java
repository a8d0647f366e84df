package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKRankingListFragment;

/**
 * AH溢价: the Hong Kong shares of the companies listed in both markets (the AH board, MK0101),
 * as HKRankingListFragment asks for them, in the server's order.
 */
public class AHPremiumFragment extends HKRankingListFragment {

    public AHPremiumFragment() {
        title = "AH溢价";
        requestType = RequestType.T2_BAN_KUAI;
        codes = new String[]{"MK0101"};
    }
}
