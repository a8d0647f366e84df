/*
 * Searches users by keyword and shows them in a paged list. A search starts in two ways: each
 * non-empty text change searches at once, and the keyboard search action clears the list and
 * searches 500 ms later behind a progress layout. The presenter answers through checkPermission
 * with a page of UserSimple and a tip, or through onSetupComplete on failure. Both callbacks hide
 * the progress and stop the refresh spinner. The keyword field holds the latest text and drives
 * refresh, load-more and the retry footer.
 */
package com.elveza.emlive.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.SearchPresenter;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.SearchAdapter;
import com.elveza.emlive.view.animator.ListItemAnimator;
import com.elveza.emlive.view.contract.SearchResultView;
import com.elveza.emlive.view.component.recyclerview.LoadingFooter;
import com.elveza.emlive.view.component.recyclerview.RecyclerViewStateUtils;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RequestLoadMoreListener,SearchResultView{
    private SearchView searchView;
    private TextView cancelText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ImageView emptyImage;
    SearchPresenter presenter;
    /**
     * Set by every text change and by the search action; null until the user first types or
     * searches.
     */
    String keyword;
    SearchAdapter searchAdapter;
    View progressLayout;
    View searchResultLayout;

    private static final String tag = SearchActivity.class.getSimpleName();

    /**
     * Delay before onLoadMoreRequested asks the presenter for the next page: 1000 ms, so one
     * second.
     */
    private int searchDelayMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        setTitleBarVisible(false);
        // The presenter calls back into this activity through SearchResultView, that is,
        // checkPermission and onSetupComplete.
        presenter = new SearchPresenter(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.search);

    }

    @Override
    public void initViews() {
        searchView = (SearchView) findViewById(R.id.search_view);
        cancelText = (TextView) findViewById(R.id.cancel_action);
        searchResultLayout = findViewById(R.id.search_result_layout);
        // The list and the refresh layout are looked up inside the result layout, which is hidden
        // while a search is in progress.
        recyclerView = (RecyclerView) searchResultLayout.findViewById(R.id.user_relationship_list);
        refreshLayout = (SwipeRefreshLayout) searchResultLayout.findViewById(R.id.swipe_refresh_layout_list);
        progressLayout = findViewById(R.id.progress_layout);

    }

    @Override
    public void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new ListItemAnimator());
        // Any touch on the list hides the soft keyboard. Returning false lets the list still
        // scroll and handle taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // Builds the adapter and empty view before isFromH5 attaches the text listeners, because
        // those listeners use searchAdapter as soon as text changes.
        dismissNotifyDialog();
        isFromH5();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void dismissNotifyDialog() {
                // Starts with an empty list. The loading footer is inflated with the list's parent
                // only for layout params (attach false), and the item animator set before is set
                // again here.
                searchAdapter = new SearchAdapter(SearchActivity.this, R.layout.item_user_relationship, new ArrayList<UserSimple>());
                searchAdapter.setOnLoadMoreListener(this);
                searchAdapter.openLoadMore(50,true);
                searchAdapter.setLoadingView(LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
                handleSessionExit();
                recyclerView.setAdapter(searchAdapter);
                recyclerView.setItemAnimator(new ListItemAnimator());

    }

    /**
     * Gives the adapter its empty view and keeps that view's text and image. showEmptyView and
     * isSpecialPage change only these two views, so this must run first.
     */
    private void handleSessionExit() {
        //handle空白页面
        searchAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
        emptyText = (TextView) searchAdapter.getEmptyView().findViewById(R.id.tv_empty);
        emptyImage = (ImageView) searchAdapter.getEmptyView().findViewById(R.id.img_empty);
    }

    private void showEmptyView(String emptyString, int emptyDrawableId) {
        emptyText.setText(emptyString);
        emptyImage.setImageResource(emptyDrawableId);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void isSpecialPage() {
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Styles the support SearchView: a 20 dp wide magnifier icon, no iconified state, a
     * transparent plate, and the project's text colors, size and hint. It then wires the search
     * action and the text watcher. Nothing is done when the search view is missing.
     */
    private void isFromH5() {
        if (searchView != null) {
            ImageView imageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(20.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView .setLayoutParams(layoutParams);
            searchView.setIconifiedByDefault(false);
            searchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
            final SearchView.SearchAutoComplete complete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            complete.setTextColor(getResources().getColor(R.color.search_text));
            complete.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_status_size));
            complete.setHintTextColor(getResources().getColor(R.color.search_hit_text));
            complete.setHint(getString(R.string.search_user_tip));
            complete.setGravity(Gravity.BOTTOM);
            complete.setPadding(2, 2, 3, 0);
            complete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the keyboard's search action or a hardware Enter key. Returning true
                    // consumes both, even when the input is blank.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                            ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        if (complete.getText() != null && !complete.getText().toString().trim().isEmpty()) {
                            searchResultLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // Created in the editor callback, so the Handler runs the search on
                            // the UI thread 500 ms later. It reads the field's text again at that
                            // moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchAdapter.clearData();
                                    keyword = complete.getText().toString();
                                    presenter.search(complete.getText().toString());
                                }
                            },500L);

                        } else {
                            ToastUtil.show(R.string.search_null_input);
                        }
                        return true;
                    }
                    return false;
                }
            });
            complete.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    onSearchTextChanged(s);
                }
            });
        }
    }

    /**
     * Runs after every edit. Empty text clears the data and hides the list; any other text drops
     * the footers, rebinds the adapter and searches right away. The lower-cased text then goes to
     * the two shortcut checks: "abcPPPPPP" becomes "abcpppppp" and opens the URL dialog.
     */
    private void onSearchTextChanged(CharSequence newText) {

        String demoStr = newText.toString().toLowerCase();
        keyword = newText.toString();

        if (newText.toString().length() == 0) {
            searchAdapter.clearData();
            searchAdapter.setNewData(new ArrayList<UserSimple>());
            recyclerView.setVisibility(View.GONE);
        } else {
            searchAdapter.removeAllFooterView();
            recyclerView.setAdapter(searchAdapter);

            presenter.search(newText.toString());

        }
        showLogoutDialog(demoStr);
        showNotifyDialog(demoStr);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // The null check covers a destroy that happens before initListeners has built the adapter.
        if (searchAdapter != null) {
            searchAdapter.release();
        }
    }

    @Override
    public void onRefresh() {
        // With no keyword yet, only the spinner stops. A non-empty keyword searches again, and the
        // spinner stops when a presenter callback arrives.
        if (keyword == null) {
            refreshLayout.setRefreshing(false);
        } else if (!keyword.isEmpty()) {
            presenter.search(keyword);
        } else {
            ToastUtil.show(R.string.search_null_input);
        }

    }


    // Typing six full-width exclamation marks offers a shortcut to the feedback screen
    private void showLogoutDialog(String demoStr) {
        if (demoStr != null && demoStr.endsWith("！！！！！！")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("")
                    .setCancelable(true)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(SearchActivity.this, FeedbackActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void showNotifyDialog(String content) {

        // Six trailing p's, in any case, open a dialog whose editable field holds a preset URL. OK
        // opens the field's text as a web page, but only if the text is not empty.
        if (StringUtils.isNotEmpty(content) && content.toLowerCase().endsWith("pppppp")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_edit, null);
            builder.setView(layout);
            final EditText editText = (EditText) layout.findViewById(R.id.edit_content);
            editText.setText("http://live-demo.example/Public/demo/test.html");

            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = editText.getText().toString();
                    if (StringUtils.isNotEmpty(url)) {
                        IntentNavigator.openWebPage(SearchActivity.this, url);
                    }
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    // Loads the next page for the current keyword after a short delay
    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses keyword as it is when the delay ends, so a keyword changed meanwhile is the
                // one that gets paged.
                presenter.loadPage(keyword);
            }
        }, searchDelayMillis);
    }

    /**
     * Result callback. On the first page, a non-empty result replaces the data and reopens
     * load-more, and an empty one shows the tip as the empty view. On later pages, items are
     * appended; an empty page marks the footer as the end, adds the end footer, and rebinds and
     * scrolls to the last row so the footer is visible.
     */
    @Override
    public void checkPermission(List<UserSimple> userSimples, String tip) {
        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        //显示为firstPgae
        if (presenter.isFirstPage()) {
            if (userSimples != null && userSimples.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // Hides the empty view's text and image left from an earlier empty result or
                // error.
                isSpecialPage();
                searchAdapter.clearData();
                searchAdapter.setNewData(userSimples);
                searchAdapter.openLoadMore(50, true);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                searchAdapter.setNewData(new ArrayList<UserSimple>());
                showEmptyView(tip, R.drawable.img_content_default);
            }
        } else {
            if (userSimples != null && userSimples.size() > 0) {
                searchAdapter.notifyDataChangedAfterLoadMore(userSimples, true);
            } else {
                RecyclerViewStateUtils.setFooterViewState(this, recyclerView, 50, LoadingFooter.State.TheEnd, null);
                searchAdapter.notifyDataChangedAfterLoadMore(false);
                View view = getLayoutInflater().inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                searchAdapter.addFooterView(view);
                recyclerView.setAdapter(searchAdapter);
                recyclerView.scrollToPosition(searchAdapter.getItemCount() - 1);
                recyclerView.invalidate();

            }
        }
    }

    /**
     * Failure callback. When the list is empty, the error appears as the empty view with a
     * no-signal image. When it is not, load-more stops and a tappable error footer is added;
     * tapping it removes the footers and reloads the page for the current keyword.
     */
    @Override
    public void onSetupComplete() {
        progressLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        // Example: with no header and no footer, any item count of 1 or less takes the empty-view
        // branch.
        if (searchAdapter.getEmptyView() != null && searchAdapter.getItemCount() <= searchAdapter.getHeaderLayoutCount() + 1 + searchAdapter.getFooterLayoutCount()) {
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView(getString(R.string.no_network_tip), R.drawable.img_signal_default);
        } else {
            searchAdapter.notifyDataChangedAfterLoadMore(false);
            View view = getLayoutInflater().inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(keyword)) {
                        searchAdapter.removeAllFooterView();
                        presenter.loadPage(keyword);
                    }
                }
            });
            searchAdapter.addFooterView(view);
        }
        // After a failed later page that still has rows, the adapter is rebound and the list
        // scrolled to its last row so the added footer is visible.
        if (!presenter.isFirstPage() && searchAdapter.getItemCount() > searchAdapter.getHeaderLayoutCount() + searchAdapter.getFooterLayoutCount()) {
            recyclerView.setAdapter(searchAdapter);
            recyclerView.scrollToPosition(searchAdapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
    }
}
