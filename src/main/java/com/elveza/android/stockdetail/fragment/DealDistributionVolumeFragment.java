package com.elveza.android.stockdetail.fragment;

/**
 * 分量统计, the volume tab of the super level-2 deals-by-size page (TradeInfoFragment): the day's
 * deals summed by their size band (lots: under 100, 100 to 499, 500 to 999, 1000 and more), one
 * row a band from the largest down.
 */
public class DealDistributionVolumeFragment extends DealDistributionPriceFragment {

    private static final long[] BANDS = {0, 100, 500, 1000};

    @Override
    protected long rowKey(long price, long volume) {
        long band = 0;
        for (long from : BANDS) {
            if (volume >= from) {
                band = from;
            }
        }
        return band;
    }

    @Override
    protected String rowLabel(long key) {
        for (int i = 0; i < BANDS.length; i++) {
            if (BANDS[i] == key) {
                return i + 1 < BANDS.length ? key + "-" + (BANDS[i + 1] - 1) + "手" : key + "手以上";
            }
        }
        return String.valueOf(key);
    }
}
