package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;

/**
 * Picking one stock for the screen that opened this one for a result (by name, e.g. the warrant
 * filter's underlying stock): the guba part's stock search page over an input box, in its
 * "return the stock" mode. "query_range_flag" limits the stocks it accepts and "search_hint" is
 * the box's hint; the stock picked comes back as the result's "stock".
 */
public class SearchStockActivity extends BaseActivity implements TextWatcher {

    private StockQueryFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_stock);
        EditText input = (EditText) findViewById(R.id.search_input);
        input.setHint(getIntent().getStringExtra("search_hint"));
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page = new StockQueryFragment();
        Bundle args = new Bundle();
        args.putInt(StockQueryFragment.ARG_FROM_PAGE, StockQueryFragment.FROM_STOCK_PAGE);
        args.putInt(StockQueryFragment.QUERY_RANGE_FLAG, getIntent().getIntExtra(StockQueryFragment.QUERY_RANGE_FLAG, 0));
        args.putString(StockQueryFragment.ARG_SEARCH_TEXT, "");
        page.setArguments(args);
        page.setEditText(input);
        getSupportFragmentManager().beginTransaction().add(R.id.search_content, page).commitNow();
        input.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        page.search(s.toString(), false);
    }

    @Override
    public void onBackPressed() {
        if (page.isStockQueryKeyBoardShown()) {
            page.hideStockQueryKeyBoard();
            return;
        }
        super.onBackPressed();
    }
}
