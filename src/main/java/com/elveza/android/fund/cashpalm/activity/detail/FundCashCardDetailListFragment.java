/*
 * Shows the bank card list from the FundCashHomeBean that the hosting activity's intent carries
 * under "cashHomeBean", in a vertical RecyclerView backed by BankListAdapter. The view is inflated
 * and filled only on the first onCreateView call, and later calls detach and return that same
 * view, so the list and its adapter are kept when the view is recreated. When the extras or the
 * bean are missing, no adapter is set and the list shows nothing.
 */
package com.elveza.android.fund.cashpalm.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.BankListAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;

/**
 * @功能:银行卡详细列表,按银行卡分
 */
public class FundCashCardDetailListFragment extends FundBaseFragment {

	private FundCashHomeBean homeBean;

	private RecyclerView recyclerView;

	private View cardView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs only on the first call; loadHomeBean must come before initRecyclerView because the
		// adapter is built from homeBean.
		if (cardView == null) {
			cardView = inflater.inflate(R.layout.f_fragment_cash_detail_list,
					null);
			loadHomeBean();
			initRecyclerView(cardView);
		}

		// A view can have only one parent, so the cached view is removed from its old container
		// before it is returned for reattachment.
		ViewGroup parent = (ViewGroup) cardView.getParent();
		if (parent != null) {
			parent.removeView(cardView);
		}
		return cardView;
	}

	/**
	 * Needs the fragment to be attached so getActivity() is non-null; leaves homeBean unchanged
	 * when the intent has no extras.
	 */
	protected void loadHomeBean() {
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			homeBean = (FundCashHomeBean) bundle
					.getSerializable("cashHomeBean");
		}
	}

	private void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		recyclerView.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(layoutManager);
		final RecyclerView.ItemAnimator itemAnimator = recyclerView
				.getItemAnimator();

		// Change animations can only be switched on when the default animator is a
		// SimpleItemAnimator; otherwise this step is skipped.
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator)
					.setSupportsChangeAnimations(true);
		}
		recyclerView.getItemAnimator().setChangeDuration(300);
		recyclerView.getItemAnimator().setMoveDuration(300);
		final LinearLayoutManager finalLayoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(finalLayoutManager);
		// Without a bean no adapter is attached.
		if (homeBean != null) {
			BankListAdapter adapter = new BankListAdapter(getActivity(), homeBean
					.getCardList());
			recyclerView.setAdapter(adapter);
		}
	}
}
