/*
 * Serializable holder that pairs an array of saved codes with the time they were saved. It has
 * plain getters and setters and does no checks.
 */
package com.elveza.android.fund.centralis.ui.bean;

import java.io.Serializable;

public class FundCacheDateBean implements Serializable {
    private String[] saveCodes;
    private long saveTime;

    public String[] getSaveCodes() {
        return saveCodes;
    }

    public void setSaveCodes(String[] saveCodes) {
        this.saveCodes = saveCodes;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

}
