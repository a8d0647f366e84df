/*
 * Position detail page that only supplies its trade tag, taken from CommonTradeConstants.tradeTag
 * rather than from HkTradeDict.
 */
package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.constant.CommonTradeConstants;
import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;

public class HkTradePositionDetailFragment extends HkTradePositionDetailBaseFragment {
    @Override
    protected String getTradeTag() {
        return CommonTradeConstants.tradeTag;
    }
}
