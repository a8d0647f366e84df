package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;

/**
 * 港股板块 / 美股板块: the boards of a board market (the named market codes), as
 * HKRankingListFragment asks for them; a tap opens the board.
 */
public class WinBKRankingListFragment extends HKRankingListFragment {

    /** Boards of the Hong Kong market (true) or of the US market (false). */
    protected boolean hongKong;

    public static WinBKRankingListFragment newInstance(String title, boolean hongKong, String[] marketCodes) {
        WinBKRankingListFragment fragment = initList(new WinBKRankingListFragment(), title,
                RequestType.T0_SHI_CHANG, marketCodes, null, null);
        fragment.hongKong = hongKong;
        return fragment;
    }

    @Override
    protected boolean isBoardList() {
        return true;
    }
}
