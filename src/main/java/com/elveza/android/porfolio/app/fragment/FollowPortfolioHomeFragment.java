/*
 * Shows the home list of followed portfolios. For a logged-in user it loads that user's
 * portfolios; when logged out it gives the loader the portfolios stored locally by
 * PortfolioManager. A PortfolioListLoader fetches the data and reports through requestCallback,
 * which toggles the loading view, create bar and follow hint, ends pull-to-refresh and re-sorts
 * the list in memory by the tab selection. One FollowPortfolioHomeEventHandler serves as reload,
 * tab, refresh, item-click and button listener. Each show re-syncs the loader with the login state
 * and reloads, and EventBus is registered in onActivityCreated and unregistered in onDestroyView.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.model.PortfolioListLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.util.ChangeRateComparator;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.util.ValueComparator;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioListTabView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

public class FollowPortfolioHomeFragment extends PortfolioModelFragment {

    PullToRefreshListView listView;
    PfLoadingView loadingView;
    PortfolioListTabView tabView;
    View createBar;  // 创建组合栏
    PfFollowHintView hintView;

    FollowPortfolioHomeAdapter adapter;
    PortfolioListLoader portfolioModel;  //管理组合数据

    /**
     * A single handler shared by the loading view, tab view, list and buttons wired up in
     * onViewCreated.
     */
    private FollowPortfolioHomeEventHandler listener = new FollowPortfolioHomeEventHandler(this, null);

    /**
     * Set by onEvent when a change is reported and cleared at the end of onFragmentShow.
     */
    private boolean needsReload = true;

    public FollowPortfolioHomeFragment() {
        // 永不执行,仅引用 Hack 类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_follow_pf_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化数据源
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        loadingView = (PfLoadingView) view.findViewById(R.id.loading);
        loadingView.setOnReloadListener(listener);
        hintView = (PfFollowHintView) view.findViewById(R.id.v_follow_hint);
        tabView = (PortfolioListTabView) view.findViewById(R.id.tab);
        tabView.setPortfolioListTabLinstener(listener);

        // 初始化ListView 数据源
        adapter = new FollowPortfolioHomeAdapter(this, getActivity());
        portfolioModel = new PortfolioListLoader(requestCallback);
        // The adapter is given the loader's data list; sortPortfolios later replaces the shown
        // contents through updateList.
        adapter.setList(portfolioModel.getDataList());
        // Registers the loader with the base fragment.
        addModel(portfolioModel);

        // 初始化ListView
        listView.setHeaderDividersEnabled(false);
        listView.setGetMoreEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(listener);
        listView.setOnItemClickListener(listener);
        createBar = view.findViewById(R.id.bar_create);

        View button = view.findViewById(R.id.btn_notify);
        button.setOnClickListener(listener);
        // Only logs the release of KEYCODE_CLEAR; returning false leaves the key event unconsumed.
        button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_CLEAR) {
                    EMLogEvent.w(v, "tzzh.xxtx.close");
                }
                return false;
            }
        });

        view.findViewById(R.id.btn_create_vpf).setOnClickListener(listener);
        view.findViewById(R.id.btn_create_rpf).setOnClickListener(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Logged in means loading by user id with no local data; logged out means a null user id
        // plus the locally stored portfolios.
        if (CodeValidator.isLoggedIn()) {
            portfolioModel.setUserId(AccountManager.user.getUID());
            portfolioModel.setLocalData(null);
        } else {
            portfolioModel.setUserId((String) null);
            portfolioModel.setLocalData(PortfolioManager.getInstance().getLocalPortfolios(getActivity()));
        }

        // Registered here and unregistered in onDestroyView, so onEvent is delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 事件要求刷新时,标记需要重新加载
     */
    public void onEvent(PortfolioEventLogger eventLogger) {
        // Only events that report a change set the flag; any other event leaves it untouched.
        if (eventLogger.isChanged()) {
            needsReload = true;
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // 传入跟踪uid
        boolean needsRefresh = false;
        if (CodeValidator.isLoggedIn()) {
            // For example, a loader holding "A" with "B" now logged in gives true, and the same
            // user gives false; a null loader id also counts as a change.
            needsRefresh = !AccountManager.user.getUID().equals(portfolioModel.getUserId());
            portfolioModel.setUserId(AccountManager.user.getUID());
            portfolioModel.setLocalData(null);
        } else {
            // When logged out, it counts as a change only if the loader still holds some user's
            // id.
            needsRefresh = portfolioModel.getUserId() != null;
            portfolioModel.setUserId((String) null);
            portfolioModel.setLocalData(PortfolioManager.getInstance().getLocalPortfolios(getActivity()));
        }

        // A user switch goes through the list's pull-to-refresh; otherwise the full-page loading
        // view is shown and the loader is refreshed directly, so data reloads on every show either
        // way.
        if (needsRefresh) {
            listView.startRefresh(); //进行下拉刷新操作
        } else {
            loadingView.showLoading();
            portfolioModel.refresh();
        }

        needsReload = false;
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * 对组合列表进行本地排序
     */
    final void sortPortfolios(int which, boolean asc) {
        // Sorts a copy so the loader's own list keeps its order; which 1 sorts by change rate and
        // 2 by value, any other value keeps the loader order, and asc is passed to the comparator.
        List<Portfolio> list = new ArrayList<Portfolio>(portfolioModel.getDataList());

        switch (which) {
            case 1:
                Collections.sort(list, new ChangeRateComparator(asc));
                break;
            case 2:
                Collections.sort(list, new ValueComparator(asc));
                break;
        }

        adapter.updateList(list);
    }

    private void showExchangeDialog(final Portfolio portfolio) {
        if (portfolio == null) {
            return;
        }

        // Both the account id and the portfolio name are required; if either is empty, no dialog
        // is shown.
        final String id = portfolio.getZjzh();
        final String name = portfolio.getZhuheName();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }

        LoadingHelper.showConfirmDialog(
                activity,
                "",
                getResString(R.string.portfolio_exchange_hint),
                "确定",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the account-switch screen with the id and name as
                        // extras, started through ActivityRequest from this fragment.
                        Intent intent = new Intent().setClass(getActivity(), ExchangePortfolioAccountActivity.class);
                        intent.putExtra("PORTFOLIO_ACCOUNT", id)
                                .putExtra("PORTFOLIO_ZHMC", name);
                        new ActivityRequest(intent).start(FollowPortfolioHomeFragment.this);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    ListCallback<DataResponse<List<Portfolio>>> requestCallback = new ListCallback<DataResponse<List<Portfolio>>>() {
        // With no portfolios, this clears the list, hides the create bar, shows the follow hint
        // and resets the tab's sort state.
        @Override
        public void onEmpty() {
            // 没有数据
            adapter.refresh();
            loadingView.hide();
            // 停止刷新
            listView.onRefreshComplete();
            tabView.reset();
            createBar.setVisibility(View.GONE);
            hintView.show(false);
        }

        // Restores the create bar, hides the hint and applies the tab's current column and
        // direction to the freshly loaded list.
        @Override
        public void onSuccess(boolean refresh, boolean more) {
            createBar.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);

            loadingView.hide();
            listView.onRefreshComplete();
            //使用本地排序
            int index = tabView.getCurrentClickPosition();
            sortPortfolios(index, tabView.isAscending(index));
        }

        // With nothing listed, the error replaces the page through the loading view; with data
        // already shown, the list stays and the message is shown as a toast.
        @Override
        public void onError(int errorCode, String message, boolean refresh) {
            listView.onRefreshComplete();
            if (adapter.isEmpty()) {
                adapter.refresh();

                // 显示出错页面
                loadingView.showMessage(message);
            } else {
                loadingView.hide();
                ToastUtil.showToast(getActivity(), message);
            }
        }
    };

}
