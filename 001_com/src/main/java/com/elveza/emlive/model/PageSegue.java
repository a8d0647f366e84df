package com.elveza.emlive.model;

import java.io.Serializable;

/**
 * Where a link (an H5 page) sends the user: the extra "segue" of a live page's intent.
 */
public class PageSegue implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isFormH5;

    /** True when the page was opened from an H5 page. */
    public boolean isFormH5() {
        return isFormH5;
    }
}
