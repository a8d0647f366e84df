/*
 * Lists all themes page by page. onCreate sets up the title bar, the hint and the list, plus an
 * AllThemeLoader whose ListCallback hides the hint and refreshes the adapter after each page, or
 * shows a message when there is nothing to show. The loader is registered with the screen's
 * request manager before the first refresh. The adapter reads each row from the loader's data
 * list, binds a tap to openTheme, and asks for the next page when the last row binds while hasMore
 * is set.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.e.TitleBarHelper;
import com.elveza.android.stockpick.lists.AllThemeLoader;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.bean.AllTheme;

/**
 * 主题投资: all themes, 20 a page (the next page is asked for when the last row shows). A row
 * shows the theme, its parent theme and its change; tapping it opens the theme's detail
 * (TopThemeDetailActivity, extra "theme_id").
 */
public class ThematicInvestmentActivity extends StockPickDsyActivity {

    private AllThemeLoader themeLoader;
    private TextView hintView;
    private final ThemeAdapter adapter = new ThemeAdapter();
    /**
     * Set by onSuccess after each page and cleared as soon as the next page is asked for, so
     * scrolling starts only one request at a time.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_theme_list);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.initTitleBar(this, titleBar);
        titleBar.hideRight();
        titleBar.setTitleText("主题投资");
        hintView = (TextView) findViewById(R.id.tv_theme_list_hint);
        // Shown until the first page arrives; afterwards it returns only for an empty result or
        // for an error over an empty list.
        hintView.setText("加载中...");
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_theme_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        themeLoader = new AllThemeLoader(true, new ListCallback() {
            @Override
            public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
                // PagedRequest passes fillData's answer here: true while a next page may come.
                hasMore = nomore;
                hintView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message, boolean canRetry) {
                // Rows already shown stay; only an empty list shows the error.
                if (themeLoader.hasNoData()) {
                    hintView.setText(message);
                    hintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNoData(String message) {
                // Shown when the loader reports no themes at all.
                hintView.setText("暂无主题");
                hintView.setVisibility(View.VISIBLE);
            }
        });
        getReqModelManager().addHandler(themeLoader);
        // Asks for the first page; later pages come through startMore from the adapter.
        themeLoader.startRefresh();
    }

    private void openTheme(AllTheme theme) {
        Intent intent = new Intent(this, TopThemeDetailActivity.class);
        // The theme's category code is what is passed as the theme_id extra.
        intent.putExtra("theme_id", theme.getCategoryCode());
        startActivity(intent);
    }

    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // final so the click listener below can capture this row's theme. Each bind replaces
            // the listener, so a recycled row opens the theme that is now bound to it.
            final AllTheme theme = themeLoader.getDataList().get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(theme.getCategoryName());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(theme.getParentName() + "  " + theme.getCategoryPchg() + "%");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTheme(theme);
                }
            });
            // Example: with 20 rows loaded, binding position 19 while hasMore is true requests the
            // next 20. hasMore is cleared first, so binding row 19 again before the reply does not
            // request twice.
            if (position == getItemCount() - 1 && hasMore) {
                hasMore = false;
                themeLoader.startMore();
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the loader is created, since the adapter already exists from field
            // initialisation.
            return themeLoader == null ? 0 : themeLoader.getDataList().size();
        }
    }
}
