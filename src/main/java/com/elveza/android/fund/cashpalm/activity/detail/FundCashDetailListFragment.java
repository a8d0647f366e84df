/*
 * Lists the detail entries of the FundCashHomeBean in the activity's intent in a RecyclerView
 * through BalanceDetailAdapter, which is also given the RecyclerView and its layout manager. The
 * root view is built once and reattached on later onCreateView calls. When the adapter reports a
 * selected position, the list scrolls so that item 0 sits 100 pixels below the top.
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
import com.elveza.android.fund.cashpalm.adapter.BalanceDetailAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;

/**
 * @功能:详细列表,按基金分
 */
public class FundCashDetailListFragment extends FundBaseFragment {

	private FundCashHomeBean homeBean;

	private RecyclerView recyclerView;

	private View rootView;

	/**
	 * Kept as a field because the selection listener scrolls through it and the adapter receives
	 * it; it must be the manager that is actually set on the list.
	 */
	LinearLayoutManager layoutManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    if(rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_cash_detail_list, null);
			initRecyclerView(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	protected void loadHomeBean() {
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			homeBean = (FundCashHomeBean) bundle
					.getSerializable("cashHomeBean");
		}
	}

	private void initRecyclerView(View view) {
		// Runs first because the adapter below is built from homeBean.
		loadHomeBean();
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				getActivity()));
		final RecyclerView.ItemAnimator itemAnimator = recyclerView
				.getItemAnimator();

		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator)
					.setSupportsChangeAnimations(true);
		}
		recyclerView.getItemAnimator().setChangeDuration(300);
		recyclerView.getItemAnimator().setMoveDuration(300);
		layoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// A missing bean gives the adapter a null list.
		BalanceDetailAdapter adapter = new BalanceDetailAdapter(getActivity(),
				homeBean==null?null:homeBean.getDetailBeanList(),recyclerView,layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.setListener(new BalanceDetailAdapter.OnPositionSelectedListener() {
			@Override
			public void onPositionSelected(int position) {
				// Scrolls to item 0 with a 100-pixel offset, then requests a layout so the new
				// position is applied.
				layoutManager.scrollToPositionWithOffset(0,100);
				recyclerView.requestLayout();
			}
		});
	}
}
