/*
 * Shows a simulated account as tab and sub-pages, each a fragment in R.id.realtabcontent. Page
 * numbers are FIRST_PAGE plus an index into PAGE_TAGS: indices 0 to 3 are tabs and 4 to 7 are
 * pages opened over the tabs. TabHost content is only an empty placeholder, and showPage hides the
 * current fragment and adds or shows the chosen one. Tab fragments are kept and reused, so their
 * state survives tab switches. Sub-pages are rebuilt on every open. Pages reach the activity
 * through startPage, pendingBundle, updateStockInfo and the progress methods.
 */
package com.elveza.android.virtualtrade.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.android.virtualtrade.activity.base.VAbstractBaseActivity;
import com.elveza.android.virtualtrade.activity.fragment.VEntrustFragment;
import com.elveza.android.virtualtrade.activity.fragment.VHistoryDetailFragment;
import com.elveza.android.virtualtrade.activity.fragment.VHistoryFragment;
import com.elveza.android.virtualtrade.activity.fragment.VMoreFragment;
import com.elveza.android.virtualtrade.activity.fragment.VMyAssetFragment;
import com.elveza.android.virtualtrade.activity.fragment.VQueryFragment;
import com.elveza.android.virtualtrade.activity.fragment.VTodayEntrustFragment;
import com.elveza.android.virtualtrade.activity.fragment.VTodayTradeFragment;

/**
 * The simulated account's screen: four tabs (100000 my assets, 100001 entrust, 100002 query,
 * 100003 more) and the pages the query tab opens over its place (100004 today's deals, 100005
 * today's entrusts, 100006 the history dates, 100007 the history list). The account comes as the
 * extras sId and capAccount and is kept as the session's sid and capAccount, which the pages read.
 */
public class VTabActivity extends VAbstractBaseActivity {

    /**
     * Page 100005 is index 5, which is PAGE_TAGS[5], todayEntrustFragment, built by newPage case
     * 5.
     */
    private static final int FIRST_PAGE = 100000;
    /**
     * The length of this array, 4, decides which indices are tabs. The first four PAGE_TAGS also
     * serve as the tab spec tags.
     */
    private static final String[] TAB_TITLES = {"资产", "委托", "查询", "更多"};
    private static final String[] PAGE_TAGS = {"myAssetFragment", "entrustFragment", "queryFragment",
            "moreFragment", "todayTradeFragment", "todayEntrustFragment", "historyFragment", "historyDetailFragment"};

    /**
     * Set by every startPage call, including to null. A tab fragment that already exists gets no
     * new arguments, so it can read its bundle only from here.
     */
    private Bundle pendingBundle;
    private Fragment current;
    private ProgressDialog progressDialog;
    /** The stock the entrust pages trade; null when their code is cleared. */
    private Stock stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sId");
        String capAccount = getIntent().getStringExtra("capAccount");
        // Both extras must be non-empty; otherwise the earlier saved sid and capAccount stay as
        // they were.
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(capAccount)) {
            getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                    .putString("sid", sid).putString("capAccount", capAccount).commit();
        }
        TabHost tabHost = getTabHost();
        tabHost.setup();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(PAGE_TAGS[i]).setIndicator(TAB_TITLES[i])
                    .setContent(new TabHost.TabContentFactory() {
                        @Override
                        public View createTabContent(String tag) {
                            // Only a placeholder; the real page is the fragment that showPage
                            // adds.
                            return new View(VTabActivity.this);
                        }
                    }));
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                // The current tab index plus FIRST_PAGE gives the tab's page. When current already
                // has that tag, the page is already shown, so showing it again is skipped.
                int page = FIRST_PAGE + getTabHost().getCurrentTab();
                if (current == null || !PAGE_TAGS[page - FIRST_PAGE].equals(current.getTag())) {
                    showPage(page, null);
                }
            }
        });
        // The asset page shows first. The listener is set after the tabs are added, so adding them
        // does not show pages.
        showPage(FIRST_PAGE, null);
    }

    /** Shows the progress dialog of a request a page sends, as VBaseActivity does. */
    public synchronized void showProgress(Context context, String title, String text) {
        // Replaces the stored dialog; a dialog shown before this call is no longer held, so
        // dismissProgress cannot close it.
        progressDialog = ToastUtil.showProgressDialog(context, title, text, true, 100, null);
    }

    public synchronized void dismissProgress() {
        // Closes the dialog but keeps the reference, so a second call dismisses the same dialog
        // again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void updateStockInfo(Stock stock) {
        this.stock = stock;
    }

    public Bundle getPendingBundle() {
        return pendingBundle;
    }

    public void setPendingBundle(Bundle bundle) {
        pendingBundle = bundle;
    }

    public void startPage(int page) {
        startPage(page, null);
    }

    /** Shows a page; the bundle goes to the page as its arguments and stays pending for a tab. */
    public void startPage(int page, Bundle bundle) {
        pendingBundle = bundle;
        int index = page - FIRST_PAGE;
        // Only tab pages move the TabHost. setCurrentTab calls the listener, which shows the tab
        // before the showPage below runs, so a tab created this way gets null arguments and its
        // bundle only through pendingBundle. A sub-page leaves the selected tab unchanged.
        if (index >= 0 && index < TAB_TITLES.length && getTabHost().getCurrentTab() != index) {
            getTabHost().setCurrentTab(index);
        }
        showPage(page, bundle);
    }

    private void showPage(int page, Bundle bundle) {
        int index = page - FIRST_PAGE;
        // Numbers outside 100000 to 100007, such as 100008 or 99999, are ignored.
        if (index < 0 || index >= PAGE_TAGS.length) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        Fragment fragment = manager.findFragmentByTag(PAGE_TAGS[index]);
        // A sub-page that already exists is removed and rebuilt, so each open starts fresh with
        // its new bundle as arguments.
        if (fragment != null && index >= TAB_TITLES.length) {
            transaction.remove(fragment);
            fragment = null;
        }
        if (fragment == null) {
            fragment = newPage(index);
            // Arguments are set only on a new fragment; a reused tab fragment keeps its first
            // arguments.
            fragment.setArguments(bundle);
            transaction.add(R.id.realtabcontent, fragment, PAGE_TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        // When the same tab is shown again, hide and show run in one transaction, so it stays
        // visible.
        current = fragment;
        // Runs at once, so findFragmentByTag on the next call sees this fragment. It is also
        // allowed after the state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    private static Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new VMyAssetFragment();
            case 1:
                return new VEntrustFragment();
            case 2:
                return new VQueryFragment();
            case 3:
                return new VMoreFragment();
            case 4:
                return new VTodayTradeFragment();
            case 5:
                return new VTodayEntrustFragment();
            case 6:
                return new VHistoryFragment();
            default:
                // showPage has already bounded the index, so default is reached only for index 7.
                return new VHistoryDetailFragment();
        }
    }
}
