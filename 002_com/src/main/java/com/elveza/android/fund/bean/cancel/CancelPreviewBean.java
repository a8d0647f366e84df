package com.elveza.android.fund.bean.cancel;

import java.io.Serializable;

/**
 * The order chosen for cancelling, handed from screen to screen of the index-fund cancel chain.
 */
public class CancelPreviewBean implements Serializable {
    /** Intent extra key under which the cancel screens pass their bean on. */
    public static final String EXTRA_INFO = "cancel_info";
}
