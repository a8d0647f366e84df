/*
 * Shows the details of one portfolio, given by the "arg_zjzh" argument. onViewCreated sets up the
 * title bar and creates the widget views, registering their models. onActivityCreated checks the
 * id, creates the detail request and shows the loading view. onFragmentShow sends the request. On
 * success the callback passes the portfolio and its parts to each widget, hides empty sections,
 * attaches a child content fragment and decides whether the settings button appears. Results from
 * the edit screen and the other request code come back through onActivityResult.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.EditRealPortfolioActivity;
import com.elveza.android.porfolio.app.activity.PortfolioSettingActivity;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PortfolioDetailRequest3;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.widget.ComponentView;
import com.elveza.android.porfolio.widget.ConserveChangeListener;
import com.elveza.android.porfolio.widget.DetailView;
import com.elveza.android.porfolio.widget.PanelView;
import com.elveza.android.porfolio.widget.TendencyView;
import com.elveza.android.porfolio.widget.TransferView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.service.portfolio.bean.DataResponse;
import com.elveza.service.portfolio.bean.Portfolio;
import com.elveza.service.portfolio.bean.PortfolioDetail;

public class RealPortfolioDetailFragment extends PortfolioModelFragment {

	PortfolioTitleBar titleBar;

	TransferView transferView;
	ComponentView componentView;
	DetailView detailView;
	TendencyView tendencyView;
	PanelView panelView;
	PfLoadingView loadingView;

	PortfolioDetailRequest3 detailRequest;

	/**
	 * Set by each detail success and replaced by a successful edit result. The settings click
	 * handler reads it, so the button stays hidden until the first load.
	 */
	Portfolio portfolio;

	/**
	 * Results for this code go to PortfolioBroadcast. The edit screen uses the literal 2001
	 * instead, matched in onActivityResult.
	 */
	public final int editRequestCode = 1000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pf_fragment_rpf_detail, container, false);
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleBar = (PortfolioTitleBar) view.findViewById(R.id.title_bar);
		titleBar.getmTitleRightRefrushView().setVisibility(View.GONE);
		titleBar.getmTitleRightBarView().setVisibility(View.GONE);
		titleBar.getTitileView().setText("实盘投资组合详情");
		titleBar.getBackView().setVisibility(View.VISIBLE);
		titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.log(v, "zhxq.sz");
				// The owner, matched by comparing the portfolio's user id with the signed-in UID,
				// goes to the edit screen under request code 2001. Anyone else opens the settings
				// screen for the portfolio's zjzh.
				if (portfolio.getUserid().equals(AccountManager.user.getUID())) {
					Intent i = EditRealPortfolioActivity.createIntent(portfolio);
					new ActivityRequest(i).setRequestCode(2001).start(RealPortfolioDetailFragment.this);
				} else {
					Intent intent = PortfolioSettingActivity.newIntent(portfolio.getZjzh());
					new ActivityRequest(intent).start(RealPortfolioDetailFragment.this);
				}
			}
		});
		titleBar.getRightTvView().setText("设置");
		// Hidden until a detail load decides who may see it.
		titleBar.getRightTvView().setVisibility(View.GONE);

		transferView = TransferView.FACTORY.create(view.findViewById(R.id.transfer));
		componentView = ComponentView.FACTORY.create(view.findViewById(R.id.component));
		detailView = DetailView.FACTORY.create(view.findViewById(R.id.detail));
		tendencyView = TendencyView.FACTORY.create(view.findViewById(R.id.tendency));
		// The tendency and panel views each expose two models, and these are registered with
		// addModel just like the fragment's own request.
		addModel(tendencyView.getModel());
		addModel(tendencyView.getSecondModel());
		panelView = PanelView.FACTORY.create(view.findViewById(R.id.panel));
		panelView.setFragment(this);
		addModel(panelView.getModel());
		addModel(panelView.getSecondModel());
		loadingView = (PfLoadingView) view.findViewById(R.id.loading);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String zjzh = null;

		Bundle arg = getArguments();

		if (arg != null)
			zjzh = arg.getString("arg_zjzh");

		// A null or empty id closes the screen and returns before detailRequest is created.
		if (TextUtils.isEmpty(zjzh)) {
			getActivity().finish();
			return;
		}

		EMLogEvent.log(getView(), "view.zh", zjzh);

		detailRequest = new PortfolioDetailRequest3(detailCallback);
		addModel(detailRequest);
		detailRequest.setZjzh(zjzh);

		// Only the loading state is shown here. The request is sent from onFragmentShow.
		loadingView.showLoading();
	}

	/** 详情请求回掉 */
	ResponseCallback<DataResponse<PortfolioDetail>> detailCallback = new ResponseCallback<DataResponse<PortfolioDetail>>() {

		@Override
		public void onSuccess(DataResponse<PortfolioDetail> data) {
			loadingView.hide();
			PortfolioDetail content = data.getData();
			// Stored before the widgets are filled, and the title-bar click handler reads it
			// later.
			portfolio = content.getPortfolio();

			transferView.setPortfolio(portfolio);
			componentView.setPortfolio(portfolio);
			detailView.setPortfolio(portfolio);
			tendencyView.setPortfolio(portfolio);
			panelView.setPortfolio(portfolio);

			detailView.setLabel(content.getLabel());
			tendencyView.setTendency(content.getTendency());
			transferView.setTransfers(content.getTransfer());
			componentView.setComponents(content.getComponent());

			// A section is shown only when its array is non-null and non-empty. For example, a
			// transfer array of length 0 hides transferView.
			transferView.setVisibility(content.getTransfer() != null && content.getTransfer().length != 0 ? View.VISIBLE : View.GONE);
			componentView.setVisibility(content.getComponent() != null && content.getComponent().length != 0 ? View.VISIBLE : View.GONE);

			showContentFragment(portfolio);

			// The owner always sees the settings button. For others it appears only when they are
			// logged in and getIfConserned returns "1".
			if (portfolio.isSelf()) {
				titleBar.getRightTvView().setVisibility(View.VISIBLE);
			} else {
				
				if (CodeValidator.isLoggedIn()) {
					titleBar.getRightTvView().setVisibility("1".equals(portfolio.getIfConserned())?View.VISIBLE:View.GONE);
				} else {
					titleBar.getRightTvView().setVisibility(View.GONE);
				}

				// Keeps the button in step with later changes made on the panel. Being logged in
				// is checked again each time.
				panelView.setConserveChangeListener(new ConserveChangeListener() {
					@Override
					public void onConserveChanged(Portfolio portfolio, boolean isConserved) {
						if (CodeValidator.isLoggedIn()) {
							titleBar.getRightTvView().setVisibility(isConserved?View.VISIBLE:View.GONE);
						} else {
							titleBar.getRightTvView().setVisibility(View.GONE);
						}
					}
				});
			}
		}

		@Override
		public void onError(int errorCode, String msg) {

			switch (errorCode) {
				// These three codes show the message with no way to reload. Every other code makes
				// the message clickable so the request can be retried.
				case -4003:
				case -4002:
				case -4001:
					// 显示错误信息，不提供重新加载
					loadingView.showMessage(msg);
					// Clearing the listener removes any reload option left by an earlier error.
					loadingView.setOnReloadListener(null);
					break;
				default:{
					// 显示错误信息，并提供可单击重新加载
					loadingView.showMessage(msg);
					loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
						@Override
						public void onReload() {
							loadingView.showLoading();
							// Resends the same request, with the zjzh already set, so the result
							// comes back through this same callback.
							detailRequest.send();
						}
					});
				}
					break;
			}
		}
	};

	@Override
	protected void onFragmentShow() {
		super.onFragmentShow();
		// Expects detailRequest to have been created in onActivityCreated. The data is reloaded
		// each time the fragment is shown.
		detailRequest.send();
	}

	/**
	 * Created on the first detail success, then reused on later ones.
	 */
	private Fragment contentFragment = null;

	/**
	 * 显示贴吧信息fragment
	 */
	private void showContentFragment(Portfolio portfolio) {
		try {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// The first call loads the class by name and adds it with the owner and zjzh
			// arguments. Later calls only show the existing instance, so its arguments keep the
			// first portfolio's values.
			if (contentFragment == null) {
				contentFragment = (Fragment) Class.forName("com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment").newInstance();
				Bundle bundle = new Bundle();
				bundle.putString("bundle_uid", portfolio.getUserid());
				bundle.putString("bundle_combieid", portfolio.getZjzh());
				bundle.putBoolean("bundle_is_real", true);
				contentFragment.setArguments(bundle);
				ft.add(R.id.portfolio_detail_fragment, contentFragment);
			} else {
				ft.show(contentFragment);
			}
			// A plain commit made after the state is saved throws IllegalStateException, but this
			// call does not.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 2001:
				if (resultCode == Activity.RESULT_OK) {
					// Only the field is replaced, so the next settings click uses the edited
					// portfolio. The widgets change on the next detail load.
					portfolio = EditRealPortfolioActivity.getPortfolio(data);
				}
				break;
			// editRequestCode can be a case label because it is a final int set to a constant. Its
			// extras are forwarded only when the result is OK and data is non-null.
			case editRequestCode:{
				if ( resultCode == Activity.RESULT_OK) {
					if(data!=null){
						PortfolioBroadcast.sendAddFakeData(activity, data.getExtras());
					}
				}
			}
			break;
			default:
				break;
		}
	}
}
