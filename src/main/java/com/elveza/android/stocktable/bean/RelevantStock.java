package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;

/**
 * A stock named by a fluctuation group, with its change ratio (percent, as the server writes it,
 * e.g. "1.23" or "-0.50"; refreshed while the page is open).
 */
public class RelevantStock implements IStock {

    private String codeWithMarket;
    private String name;
    private String changeRatio;

    @Override
    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(String changeRatio) {
        this.changeRatio = changeRatio;
    }

    /**
     * The ratio as shown: "1.23%", "-0.50%"; a dash when there is none or it is no number.
     */
    public String getDisplayChangeRatio() {
        if (TextUtils.isEmpty(changeRatio)) {
            return NumberFormatUtil.DASH;
        }
        try {
            return String.format(java.util.Locale.US, "%.2f%%", Double.parseDouble(changeRatio.trim()));
        } catch (NumberFormatException e) {
            return NumberFormatUtil.DASH;
        }
    }
}
