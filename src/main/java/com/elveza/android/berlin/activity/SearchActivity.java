/*
 * Keeps four tabs, each backed by a SearchCallback at the same index as its tab view and page. The
 * stock, author and content searches come from SearchFactory at 0, 2 and 3, and the portfolio
 * search comes from FragmentRoute at 1. select() hides the current page and shows the chosen one,
 * making it first if needed. Typing, the keyboard's search key and back all go to the search of
 * the current tab. current stays -1 until the first select() at the end of onCreate.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.navigation.FragmentRoute;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;
import com.elveza.search.SearchFactory;

/**
 * The search screen (opened by name from the title bars' search buttons): one input box over the
 * tabs stocks, portfolios, people and posts, whose searches come from the guba module
 * (SearchFactory) and the portfolio module (FragmentRoute). "selectIndex" picks the tab shown
 * first, stocks without it. The shown tab's search gets the text as it is typed; a tab shown
 * again gets the text typed meanwhile.
 */
public class SearchActivity extends BaseActivity implements SearchInputView, TextWatcher {

    private EditText input;
    /**
     * Indexed by tab: 0 stocks, 1 portfolios, 2 people, 3 posts, the same index as in pages and
     * tabs.
     */
    private final SearchCallback[] searches = new SearchCallback[4];
    private final Fragment[] pages = new Fragment[4];
    private final TextView[] tabs = new TextView[4];
    /**
     * Stays -1 until a tab is shown; select() uses it to skip hiding anything on the first call,
     * and the watchers use it to skip searching.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        input = (EditText) findViewById(R.id.search_input);
        SearchFactory guba = ModuleFacade.getService(SearchFactory.class);
        searches[0] = guba.getStockSearch(this);
        searches[1] = ModuleFacade.getService(FragmentRoute.class).resolveTarget(this);
        searches[2] = guba.getAuthorSearch(this);
        searches[3] = guba.getContentSearch(this);
        int[] tabIds = {R.id.search_tab_stock, R.id.search_tab_portfolio, R.id.search_tab_people, R.id.search_tab_post};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input.addTextChangedListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key runs a full search (true) on the current tab, while typing
                    // sends doSearch(false) from afterTextChanged.
                    searches[current].doSearch(true, input.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // Without the extra the stocks tab opens; select() turns an out-of-range value into stocks
        // as well.
        select(getIntent().getIntExtra("selectIndex", 0));
    }

    /** Shows tab index (an unknown index shows stocks); its page is made on its first showing. */
    private void select(int index) {
        // For example, selectIndex 7 or -1 shows tab 0.
        if (index < 0 || index >= pages.length) {
            index = 0;
        }
        // Tapping the tab already shown does nothing, not even a search.
        if (index == current) {
            return;
        }
        // The text is read before the switch: a new page gets it as its start text, and a page
        // that returns is searched with it.
        String text = input.getText().toString();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(pages[current]);
            tabs[current].setSelected(false);
        }
        // A page made here already has the text from getSearchFragment, so only a page shown
        // before is sent doSearch below, with false as in typing.
        boolean shownBefore = pages[index] != null;
        if (shownBefore) {
            transaction.show(pages[index]);
        } else {
            pages[index] = searches[index].getSearchFragment(text);
            transaction.add(R.id.search_content, pages[index]);
        }
        // commitNow applies the hide and show at once, before current and the tab marks change and
        // before the search below.
        transaction.commitNow();
        current = index;
        tabs[index].setSelected(true);
        if (shownBefore) {
            searches[index].doSearch(false, text);
        }
    }

    @Override
    public void setSearchText(String text) {
        // Setting the text fires afterTextChanged, so text put in by a search page also runs the
        // current tab's search; the cursor then goes to the end.
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    @Override
    public EditText getEditText() {
        return input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This covers text changes before the first select(), when there is no tab to tell.
        if (current >= 0) {
            searches[current].doSearch(false, s.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The current search gets the back press first, and true means it used the press, so the
        // screen stays open.
        if (current >= 0 && searches[current].onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
