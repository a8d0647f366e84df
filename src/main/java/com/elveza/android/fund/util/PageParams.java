/*
 * Paging state: page index starting at 1, page size 20, and a caller-managed loading flag.
 */
package com.elveza.android.fund.util;

public class PageParams {
    public int pageIndex = 1;
    public int pageSize = 20;
    private boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    public boolean isLoading() {
        return loading;
    }

}
