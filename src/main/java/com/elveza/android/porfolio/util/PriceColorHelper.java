package com.elveza.android.porfolio.util;

import com.elveza.android.porfolio.R;

/**
 * The colour resource of a signed rate: up (red) above 0, down (green) below 0, flat (grey) at 0
 * or for a value that is no number.
 */
public class PriceColorHelper {

    public static int getColorRes(String value) {
        try {
            double v = Double.parseDouble(value.replace("%", "").trim());
            return v > 0 ? R.color.pf_price_up : v < 0 ? R.color.pf_price_down : R.color.pf_price_flat;
        } catch (Exception e) {
            return R.color.pf_price_flat;
        }
    }
}
