/*
 * Builds a three-tab self-stock page in code: a tab row, a title line and a scrolling column of
 * rows. The field tab selects what is shown: 0 to 2 index TAB_TITLES, and -1 is the friends page.
 * switchTab, switchChild and showGuFriend push the current tab onto backStack before changing it,
 * and gobackChildFragment pops one back. After every change showPage redraws. On tab 0 it reads
 * the stock codes from SelfStockManager and passes them, with the rows container, to
 * QuoteHomeFragment.requestQuotes. Calls made before onCreateView only change state, because rows
 * is still null.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.stocktable.ui.fragment.quote.QuoteHomeFragment;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.LinkedList;
import java.util.List;

/**
 * The self-stock home. Its tabs: 0 自选股 (the stocks of the group in use with price and change
 * read over the quote socket), 1 模拟炒股, 2 自选组合. Child page codes (fragment_index) 10100 to
 * 10199 are the self-stock list; the page "我的股友" opens over it. Pages left behind form the back
 * stack.
 */
public class SelfStockMainFragment extends Fragment {

    static final String[] TAB_TITLES = {"自选股", "模拟炒股", "自选组合"};
    static final String GU_FRIEND = "我的股友";

    /**
     * Must stay within 0 to TAB_TITLES.length - 1, or be -1 for the friends page, because showPage
     * indexes TAB_TITLES with it.
     */
    private int tab;
    private int childCode = 10100;
    private boolean active;
    /**
     * Holds boxed Integer tab indices, and gobackChildFragment casts each one back to Integer.
     */
    private final LinkedList<Object> backStack = new LinkedList<>();
    private TextView title;
    private LinearLayout rows;

    public static SelfStockMainFragment newInstance() {
        return new SelfStockMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the child code stays 10100 and active stays false.
        Bundle args = getArguments();
        if (args != null) {
            childCode = args.getInt("fragment_index", 10100);
            active = args.getBoolean("fromHome", false);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(getContext());
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView t = new TextView(getContext());
            t.setText(TAB_TITLES[i]);
            t.setPadding(16, 16, 16, 16);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the three tabs.
            tabs.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);
        title = new TextView(getContext());
        title.setPadding(16, 8, 16, 8);
        root.addView(title);
        ScrollView scroll = new ScrollView(getContext());
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll);
        // Runs once title and rows exist; earlier calls to showPage returned without drawing.
        showPage();
        return root;
    }

    public int getCurrentTab() {
        return tab;
    }

    public void switchTab(int index) {
        // An out-of-range index falls back to the first tab, so switchTab(5) shows 自选股.
        if (index < 0 || index >= TAB_TITLES.length) {
            index = 0;
        }
        // Choosing the tab already shown pushes nothing, so the back stack gets no duplicate
        // entry, yet the page is still redrawn and its quotes requested again.
        if (index != tab) {
            backStack.push(tab);
            tab = index;
        }
        showPage();
    }

    /** Shows the self-stock child page of code (10100 to 10199) on tab 0. */
    public void switchChild(int code) {
        // Pushes even when tab 0 is already shown, so each child switch adds one back step.
        backStack.push(tab);
        tab = 0;
        childCode = code;
        showPage();
    }

    public void showGuFriend() {
        backStack.push(tab);
        tab = -1;
        showPage();
    }

    public int gobackFragmentCount() {
        return backStack.size();
    }

    public void gobackChildFragment() {
        if (!backStack.isEmpty()) {
            // Restores only the tab. After switchTab(2) from tab 0, the pop returns 0; childCode
            // is not restored.
            tab = (Integer) backStack.pop();
            showPage();
        }
    }

    /** When the page comes into sight its quotes are read again. */
    public void updateActive(boolean active) {
        this.active = active;
        if (active) {
            showPage();
        }
    }

    private void showPage() {
        if (rows == null) {
            return;
        }
        // Clears the previous rows so a redraw never stacks a second copy.
        rows.removeAllViews();
        if (tab < 0) {
            title.setText(GU_FRIEND);
            return;
        }
        title.setText(TAB_TITLES[tab]);
        if (tab == 0) {
            List<String> codes = SelfStockManager.getInstance().getStockCodes(false);
            if (codes == null || codes.isEmpty()) {
                TextView empty = new TextView(getContext());
                empty.setText("暂无自选股");
                rows.addView(empty);
                return;
            }
            // The rows are filled by requestQuotes, not here. Tabs 1 and 2 get only their title
            // over an empty list.
            QuoteHomeFragment.requestQuotes(this, codes.toArray(new String[0]), rows);
        }
    }
}
