/*
 * Lists the portfolios of the user whose id comes in the "arg_user" argument, with pull-to-refresh
 * and in-memory sorting by the tab selection. Without that argument the hosting activity is
 * finished and no loader is created. A PortfolioListLoader fetches the data and reports through
 * requestCallback, which updates the loading view, list and tab. onFragmentShow reloads only while
 * needsReload is set. That flag starts true and is raised by onEvent for changes to the logged-in
 * user's own list.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.model.PortfolioListLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.util.ChangeRateComparator;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.util.ValueComparator;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioListTabView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowPortfolioListFragment extends PortfolioModelFragment {
    PortfolioListTabView tabView;
    PullToRefreshListView listView;
    PfLoadingView loadingView;

    FollowPortfolioListAdapter adapter;
    PortfolioListLoader portfolioModel;  //管理组合数据

    /**
     * One handler for reload, tab, refresh and item-click events.
     */
    private FollowPortfolioListEventHandler listener = new FollowPortfolioListEventHandler(this);

    /* 为 true 时,下次显示页面会重新加载数据. */
    private boolean needsReload = true;

    public FollowPortfolioListFragment() {
        // 永不执行,仅引用 Hack 类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_follow_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        loadingView = (PfLoadingView) view.findViewById(R.id.loading);
        loadingView.setOnReloadListener(listener);

        tabView = (PortfolioListTabView) view.findViewById(R.id.tab);

        // The adapter exists here but only gets its data list in onActivityCreated, once the user
        // argument is known.
        adapter = new FollowPortfolioListAdapter(this, getActivity());
        listView.setHeaderDividersEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        listView.setGetMoreEnabled(false);
        listView.setAdapter(adapter);

        tabView.setPortfolioListTabLinstener(listener);
        listView.setOnRefreshListener(listener);
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String user = null;
        if (getArguments() != null) {
            user = getArguments().getString("arg_user");
        }

        // An empty or missing user id ends the screen, and portfolioModel then stays null.
        if (TextUtils.isEmpty(user)) {
            getActivity().finish(); //打开一个没有用户参数的列表,直接关闭界面
        } else {
            // The loader is created here rather than in onViewCreated because it needs the user id
            // from the arguments.
            portfolioModel = new PortfolioListLoader(requestCallback);
            portfolioModel.setUserId(user);
            adapter.setList(portfolioModel.getDataList());
            addModel(portfolioModel);
        }
    }

    /**
     * 对组合列表进行本地排序
     */
    final void sortPortfolios(int which, boolean asc) {
        // Works on a copy, so the loader's list keeps its order; 1 sorts by change rate, 2 by
        // value, any other value keeps the loader order, and the result replaces the adapter's
        // contents.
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

    /**
     * 事件要求刷新且属于当前用户时,标记需要重新加载
     */
    public void onEvent(PortfolioEventLogger eventLogger) {
        // Only changes count, and only when this list belongs to the logged-in account; a change
        // event while showing another user's list does not trigger a reload.
        if (eventLogger.isChanged() && AccountManager.user.getUID().equals(portfolioModel.getUserId())) {
            needsReload = true;
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // 有变化时重新加载一次数据
        if (needsReload) {
            needsReload = false;

            loadingView.showLoading();
            portfolioModel.refresh();
        }
    }

    /**
     * 显示切换交易账号提示框
     */
    private void showExchangeDialog(final Portfolio portfolio) {
        // Both the account id and the name are needed; if either is empty, no dialog appears.
        if (portfolio == null) {
            return;
        }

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
                        // Confirming starts the account-switch screen with both values as extras;
                        // cancelling only dismisses the dialog.
                        Intent intent = new Intent().setClass(getActivity(), ExchangePortfolioAccountActivity.class);
                        intent.putExtra("PORTFOLIO_ACCOUNT", id)
                                .putExtra("PORTFOLIO_ZHMC", name);
                        new ActivityRequest(intent).start(FollowPortfolioListFragment.this);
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
        // With no data, this clears the list, shows a fixed empty message in the loading view and
        // resets the tab sorting.
        @Override
        public void onEmpty() {
            // 没有数据
            adapter.refresh();
            loadingView.showMessage("尚无自选组合");
            // 停止刷新
            listView.onRefreshComplete();
            tabView.reset();
        }

        // Hides the loading view, ends the refresh and re-sorts the new data with the tab's
        // current column and direction.
        @Override
        public void onSuccess(boolean refresh, boolean more) {
            loadingView.hide();

            // 停止刷新
            listView.onRefreshComplete();
            //使用本地排序
            int index = tabView.getCurrentClickPosition();
            sortPortfolios(index, tabView.isAscending(index));
        }

        // With an empty list, the error becomes a full-page message; with an existing list, the
        // data stays and the message is shown as a toast.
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
