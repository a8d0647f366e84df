/*
 * Lists the user's credit bills for a date range chosen in a TimeChooseQueryView, with load-more
 * paging enabled. Tapping a bill row opens a CreditBillDetailFragment in a child container.
 * Queries go through requestBills, which builds a CreditBillQueryReq from the chosen dates,
 * getQueryCount() and mDwc and sends its packet; sendQuery and onResume both call it. getDwc
 * reports the dwc of the last loaded bill. refreshBlocked passes on to the base refresh only for a
 * valid date range, and popDetail lets the detail close itself through the child back stack.
 */
package com.elveza.android.trade.fragment.credit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditBillAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditBillQueryReq;

import java.util.ArrayList;
import java.util.List;

public class CreditBillFragment extends TradeListBaseFragment<CreditBill> {
	TradeTitleBar titleBar;
	private TimeChooseQueryView queryView;

	@Override
	public void onResume() {
		super.onResume();
		
		// Bills are re-requested on every resume, in addition to the base class calling
		// sendQuery.
		requestBills();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bill;
	}

	@Override
	protected void initAdapter() {
		ArrayList<CreditBill> list = new ArrayList<CreditBill>();
		mAdapter = new CreditBillAdapter(mActivity, list);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();

		initTitleBar();

		queryView = (TimeChooseQueryView) mRootView.findViewById(R.id.time_choose_view);
		queryView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
			
			@Override
			public void onQuery() {
				refresh();
			}
		});
		
		// Only views tagged with a CreditBillAdapter.BillViewHolder open a detail. The raw list
		// position goes to setBills, which subtracts one to get the bill index.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof CreditBillAdapter.BillViewHolder) {
					CreditBillAdapter.BillViewHolder viewHolder = (CreditBillAdapter.BillViewHolder) view.getTag();
					if (viewHolder != null) {
						List<CreditBill> blocks = mAdapter.getItems();
						if (blocks != null && blocks.size() > 0) {
							// The detail gets its own list, so pages appended to mAdapter later
							// do not change what it steps through.
							ArrayList<CreditBill> bills = new ArrayList<>();
							bills.addAll(blocks);
							CreditBillDetailFragment billDetailFragment = new CreditBillDetailFragment();
							billDetailFragment.setBills(bills, position);
							// The detail replaces the content of detail_contain in this fragment's
							// child manager and goes on the back stack, so popDetail can remove
							// it. commitAllowingStateLoss lets the commit run even after state has
							// been saved.
							FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
							transaction.replace(R.id.detail_contain, billDetailFragment);
							transaction.addToBackStack("");
							transaction.commitAllowingStateLoss();
						}
					}
				}
			}
		});
	}

	@Override
	protected void sendQuery() {
		requestBills();
	}

	@Override
	protected int getFunctionId() {
		return 1217;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	private void requestBills() {
		// Each call reads the current start and end dates from queryView, so a refresh picks up a
		// newly chosen range. mDwc and "0" are passed on as they are.
		CreditBillQueryReq billQueryReq = new CreditBillQueryReq(queryView.getStartTimeString(), queryView.getEndTimeString(), getQueryCount(), mDwc, "0");
		BinaryWriter frame2 = billQueryReq.buildPacket();
		sendRequest(new TradeRequest(frame2, 0, null));
	}

	@Override
	protected void refreshBlocked() {
		// Date order is checked first, so only one error shows. A blocked refresh still calls
		// stopRefreshing and sends no request.
		boolean startBeforeEnd = queryView.isTimeValid();
		// isDatePeriodBig(100) is true when the range is too long, and that case shows the
		// over-100-days error.
		boolean belowMaxRange = !queryView.isDatePeriodBig(100);
		if (startBeforeEnd && belowMaxRange) {
			super.refreshBlocked();
		} else {
			if (!startBeforeEnd) {
				TradeUtil.showDateSetError(getContext());
			} else if (!belowMaxRange) {
				TradeUtil.showOver100DaysError(getContext());
			}
			stopRefreshing();
		}
	}

	@Override
	protected String getDwc(List<CreditBill> blocks) {
		// Returns the dwc of the last bill in the list, or null for a null or empty list.
		if (blocks != null && blocks.size() > 0) {
			CreditBill block = blocks.get(blocks.size() - 1);
			return block.dwc;
		}
		return null;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TradeTitleBar) mRootView.findViewById(R.id.frame_titlebar_layout);
		titleBar.updateTitle(UserInfo.getInstance().getUser().getDisplayName() + "-交割单");
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// 退出
				getActivity().onBackPressed();
			}
		});
		
		titleBar.hideRightLayout();

	}

	/**
	 * Called by the back action of CreditBillDetailFragment to remove the detail that the item
	 * click handler added.
	 */
	public void popDetail() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	protected String getEmptyTip() {
		return mActivity.getResources().getString(
				R.string.ggt_no_bill_record);
	}

	@Override
	protected String getBottomTip() {
		return mActivity.getResources().getString(
				R.string.bill_query_list_bottom_default);
	}

}
