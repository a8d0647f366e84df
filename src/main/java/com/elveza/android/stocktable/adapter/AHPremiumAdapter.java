/*
 * Maps each AH premium row to four display strings for the TextRowsAdapter base: the A-share name,
 * the two prices as given, and the premium ratio as a percentage.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;

import com.elveza.stock.stocktable.bean.AHPremiumInfo;

import java.util.List;

/** The AH premium rows: name, A price, H price, premium. */
public class AHPremiumAdapter extends TextRowsAdapter<AHPremiumInfo> {

    public AHPremiumAdapter(Context context, List<AHPremiumInfo> items) {
        super(context, items);
    }

    @Override
    protected String[] texts(AHPremiumInfo s) {
        // The ratio is scaled by 100 with two decimals and a dot separator whatever the device
        // locale, so 0.1234 gives "12.34%".
        return new String[] { s.getHsName(), s.getHsCurrentPrice(), s.getHkCurrentPrice(),
                String.format(java.util.Locale.US, "%.2f%%", s.getdRatio() * 100) };
    }
}
