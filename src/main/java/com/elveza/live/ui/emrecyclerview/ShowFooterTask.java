/*
 * Carries one footer change to apply later on the given adapter, then writes the adapter's fields
 * directly and refreshes its whole list.
 */
package com.elveza.live.ui.emrecyclerview;

/** UltimateViewAdapter.scheduleShowFooter's delayed change: shows or hides the footer row. */
public class ShowFooterTask implements Runnable {

    private final UltimateViewAdapter adapter;
    private final boolean shown;

    public ShowFooterTask(UltimateViewAdapter adapter, boolean shown) {
        this.adapter = adapter;
        this.shown = shown;
    }

    @Override
    public void run() {
        // Lowers the adapter's pendingCount by one for each task that runs.
        adapter.pendingCount--;
        adapter.footerShown = shown;
        if (shown) {
            adapter.showFooter();
        } else {
            adapter.hideFooter();
        }
        // Redraws every row, not only the footer row.
        adapter.notifyDataSetChanged();
    }
}
