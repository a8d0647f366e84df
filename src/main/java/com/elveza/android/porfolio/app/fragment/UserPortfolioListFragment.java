/*
 * Shows the portfolio list of the user whose id arrives in the fragment arguments under
 * "arg_user", and finishes the host activity when that id is empty. onViewCreated wires the views,
 * the adapter and a PortfolioListLoader; onActivityCreated then gives the loader the user id and
 * type "0". Loading starts from onFragmentShow only while needsRefresh is set. Results return
 * through PortfolioListCallback, which switches the count text, bottom bar, follow hint and
 * loading view depending on whether the listed user is the signed-in one. The nested static
 * listeners each keep a fragment reference and launch screens through ActivityRequest.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PortfolioListLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.ui.PfFollowHintView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.DisplayUtil;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.List;

public class UserPortfolioListFragment extends PortfolioModelFragment {
    PfLoadingView loadingView;
    PullToRefreshListView pullList;
    PfFollowHintView followHintView;
    LinearLayout bottomBar;
    TextView accountNumText;
    UserPortfolioListAdapter listAdapter;
    PortfolioListLoader loader;
    String userId;

    /**
     * Starts true so the first onFragmentShow loads. onEvent sets it again after a change to the
     * signed-in user's own list, so the reload waits for the next show instead of running at once.
     */
    private boolean needsRefresh = true;

    public UserPortfolioListFragment() {
        if (Boolean.FALSE.booleanValue()) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_user_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullList = (PullToRefreshListView) view.findViewById(R.id.portfolio_other_list_listview);
        loadingView = (PfLoadingView) view.findViewById(R.id.pflv);
        bottomBar = (LinearLayout) view.findViewById(R.id.portfolio_other_bottom);
        View btnCreateReal = view.findViewById(R.id.btn_create_real);
        View btnCreateVirtual = view.findViewById(R.id.btn_create_virtual);
        followHintView = (PfFollowHintView) view.findViewById(R.id.v_follow_hint);
        accountNumText = (TextView) view.findViewById(R.id.portfolio_other_list_account_num);

        // The adapter gets loader.getDataList() before any load. The callbacks never hand it new
        // data and only call notifyDataSetChanged, so what appears depends on this list holding
        // the loader's results.
        listAdapter = new UserPortfolioListAdapter(this, getActivity());
        loader = new PortfolioListLoader(dataCallback);
        listAdapter.setList(loader.getDataList());
        addModel(loader);
        pullList.setHeaderDividersEnabled(false);
        pullList.setAutoGetMoreEnabled(true);
        pullList.setGetMoreEnabled(false);
        pullList.setOnRefreshListener(eventListener);
        pullList.setOnItemClickListener(eventListener);
        loadingView.setOnReloadListener(eventListener);
        pullList.setAdapter(listAdapter);
        // Hidden until a successful load for the signed-in user's own list makes it visible.
        bottomBar.setVisibility(View.GONE);
        btnCreateVirtual.setOnClickListener(new CreateVirtualClickListener(this));
        btnCreateReal.setOnClickListener(new CreateRealClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this method, so loader already exists when the user id is set
        // on it.
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("arg_user");
        }
        // With no user id there is nothing to load, so the screen closes and the loader never
        // receives an id.
        if(TextUtils.isEmpty(userId)) {
            getActivity().finish();
        } else {
            loader.setUserId(userId);
            loader.setType("0");
        }
    }

    /**
     * Despite the name, this puts the loading view into its loading state and hides the follow
     * hint, so an old empty-state hint is not visible while a refresh is pending.
     */
    private void hideStatusViews() {
        loadingView.showLoading();
        followHintView.setVisibility(View.GONE);
    }

    /**
     * Only changed events matter, and only when the listed user is the signed-in user. The flag is
     * picked up on the next onFragmentShow.
     */
    public void onEvent(PortfolioEventLogger event) {
        if(event.isChanged()) {
            if (AccountManager.user.getUID().equals(userId)) {
                needsRefresh = true;
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Clearing the flag before refreshing means repeated shows do not reload again until
        // another event sets it.
        if(needsRefresh) {
            needsRefresh = false;
            refreshData();
        }
    }

    final void refreshData() {
        hideStatusViews();
        loader.refresh();
    }

    /**
     * Field initializers run at construction, before onViewCreated, so this callback and
     * eventListener already exist when onViewCreated passes them to the loader and the list.
     */
    ListCallback<DataResponse<List<Portfolio>>> dataCallback = new PortfolioListCallback(this);


    /**
     * Every font tag's size is 15 dp converted to pixels by DisplayUtil, and the text argument
     * sits in its own coloured tag. With an adapter count of 3, the string "3" is wrapped between
     * the leading and trailing tags.
     */
    public static Spanned buildCountText(String text) {
        return Html.fromHtml("<font size = \"" + DisplayUtil.dpToPx(15.0F) + "\">共</font>" + "<font color = \"#3dc2fe\" size = \"" + DisplayUtil.dpToPx(15.0F) + "\">"
                + text + "</font>" + "<font size = \"" + DisplayUtil.dpToPx(15.0F) + "");
    }

    private UserPortfolioListListener eventListener = new UserPortfolioListListener(this);

    private void showExchangeDialog(Portfolio portfolio) {
        if (portfolio != null) {
            // The dialog appears only when the portfolio is non-null and both the code from
            // getZjzh and the name are non-empty; otherwise nothing happens. One listener opens
            // the exchange screen with those two values, and the other only dismisses.
            final String accountCode = portfolio.getZjzh();
            final String portfolioName = portfolio.getZhuheName();
            if(!TextUtils.isEmpty(accountCode) && !TextUtils.isEmpty(portfolioName)) {
                LoadingHelper.showConfirmDialog(activity,
                        "", getResString(R.string.portfolio_exchange_hint), "", "",
                        new ExchangeAccountClickListener(this, accountCode, portfolioName),
                        new DismissClickListener(this));
            }
        }
    }

    static class CreateVirtualClickListener
      implements View.OnClickListener
    {
      final UserPortfolioListFragment fragment;

      CreateVirtualClickListener(UserPortfolioListFragment fragment)
      {
        this.fragment = fragment;
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        // The intent comes from IntentFactory, and the request is started against the fragment
        // rather than the activity.
        new ActivityRequest(IntentFactory.createVirtualPortfolioIntent()).start(this.fragment);
      }
    }

    static class CreateRealClickListener
      implements View.OnClickListener
    {
      final UserPortfolioListFragment fragment;

      CreateRealClickListener(UserPortfolioListFragment fragment)
      {
        this.fragment = fragment;
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(View view)
      {
        // Same as the virtual case, but with the real-portfolio intent from IntentFactory.
        new ActivityRequest(IntentFactory.createRealPortfolioIntent()).start(this.fragment);
      }
    }

    /**
     * Turns the loader's three outcomes (data, error, empty) into visibility changes. The status
     * values 0 and 8 are View.VISIBLE and View.GONE.
     */
    static class PortfolioListCallback implements ListCallback<DataResponse<List<Portfolio>>>
    {
      final UserPortfolioListFragment fragment;

      PortfolioListCallback(UserPortfolioListFragment fragment)
      {
        this.fragment = fragment;
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void onSuccess(boolean refresh, boolean hasMore)
      {
        this.fragment.accountNumText.setVisibility(0);
        // The count is read from the adapter after the load, so five loaded portfolios produce "5"
        // in the count text.
        this.fragment.accountNumText.setText(UserPortfolioListFragment.buildCountText("" + this.fragment.listAdapter.getCount()));
        // Only the signed-in owner sees the bottom bar with the create buttons. The follow hint is
        // hidden in both branches.
        if (AccountManager.user.getUID().equals(this.fragment.userId))
        {
          this.fragment.bottomBar.setVisibility(0);
          this.fragment.followHintView.setVisibility(8);
        }
        else
        {
          this.fragment.bottomBar.setVisibility(8);
          this.fragment.followHintView.setVisibility(8);
        }
        this.fragment.pullList.onRefreshComplete();
        this.fragment.listAdapter.notifyDataSetChanged();
        this.fragment.loadingView.hide();
      }

      @Override
      public void onError(int status, String message, boolean refresh)
      {
        this.fragment.pullList.onRefreshComplete();
        // When nothing is listed, the error is shown in the loading view in place of the list.
        // When items are already shown, they stay visible and the message appears as a toast, so a
        // failed pull-to-refresh does not clear them.
        if (this.fragment.listAdapter.isEmpty())
        {
          this.fragment.bottomBar.setVisibility(8);
          this.fragment.followHintView.setVisibility(8);
          this.fragment.loadingView.showMessage(message);
          return;
        }
        this.fragment.loadingView.hide();
        ToastUtil.showToast(this.fragment.getActivity(), message);
      }

      @Override
      public void onEmpty()
      {
        this.fragment.pullList.onRefreshComplete();
        this.fragment.listAdapter.notifyDataSetChanged();
        // An empty result hides the count text. The owner gets the follow hint with the loading
        // view hidden, and any other user gets the loading view's message area with an empty
        // string.
        this.fragment.accountNumText.setVisibility(8);
        if (AccountManager.user.getUID().equals(this.fragment.userId))
        {
          this.fragment.loadingView.hide();
          this.fragment.bottomBar.setVisibility(8);
          this.fragment.followHintView.show(true);
          return;
        }
        this.fragment.bottomBar.setVisibility(8);
        this.fragment.followHintView.setVisibility(8);
        this.fragment.loadingView.showMessage("");
      }
    }

    static class ExchangeAccountClickListener
      implements DialogInterface.OnClickListener
    {
      final UserPortfolioListFragment fragment;
      final String account;
      final String portfolioName;

      ExchangeAccountClickListener(UserPortfolioListFragment fragment, String account, String portfolioName)
      {
        this.fragment = fragment;
        this.account = account;
        this.portfolioName = portfolioName;
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // The account code and portfolio name go to ExchangePortfolioAccountActivity as extras
        // under "PORTFOLIO_ACCOUNT" and "PORTFOLIO_ZHMC", and the launch goes through the
        // fragment.
        ActivityRequest starter = new ActivityRequest(new Intent().setClass(this.fragment.getActivity(), ExchangePortfolioAccountActivity.class).putExtra("PORTFOLIO_ACCOUNT", this.account).putExtra("PORTFOLIO_ZHMC", this.portfolioName));
        starter.start(this.fragment);
      }
    }

    static class DismissClickListener
      implements DialogInterface.OnClickListener
    {
      final UserPortfolioListFragment fragment;

      DismissClickListener(UserPortfolioListFragment fragment)
      {
        this.fragment = fragment;
        if (Boolean.FALSE.booleanValue())
          System.out.println(Hack.class);
      }

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Cancelling only closes the dialog; no screen is started.
        dialog.dismiss();
      }
    }
}
