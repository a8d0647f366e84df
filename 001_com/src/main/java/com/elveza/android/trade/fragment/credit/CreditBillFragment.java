package com.elveza.android.trade.fragment.credit;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditBillAdapter;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.request.TradeRequest2;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditBillQueryReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of bills for the chosen date range. Tapping a bill opens CreditBillDetailFragment as
 * a child inside detail_contain.
 */
public class CreditBillFragment extends TradeListBaseFragment<CreditBill> {
	TradeTitleBar titleBar;
	private TimeChooseQueryView queryView;

	@Override
	public void onResume() {
		super.onResume();
		
		// Bills are re-requested on every resume, in addition to the base class calling
		// requestData.
		requestBills();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bill;
	}

	@Override
	protected void initAdapter() {
		ArrayList<CreditBill> list = new ArrayList<CreditBill>();
		listAdapter = new CreditBillAdapter(mActivity, list);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initViewLastChance() {
		super.initViewLastChance();

		initTitleBar();

		queryView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
		queryView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
			
			@Override
			public void onQuery() {
				refresh();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows tagged with a BillViewHolder open the detail; rows with any other tag
				// or none are ignored.
				Object tag = view.getTag();
				if (tag != null && tag instanceof CreditBillAdapter.BillViewHolder) {
					CreditBillAdapter.BillViewHolder viewHolder = (CreditBillAdapter.BillViewHolder) view.getTag();
					if (viewHolder != null) {
						List<CreditBill> blocks = (List<CreditBill>) listAdapter.getDataList();
						if (blocks != null && blocks.size() > 0) {
							// The detail gets its own list, so pages appended to listAdapter later
							// do not change what it steps through.
							ArrayList<CreditBill> bills = new ArrayList<>();
							bills.addAll(blocks);
							CreditBillDetailFragment billDetailFragment = new CreditBillDetailFragment();
							// The raw ListView position is passed; setBills subtracts one from it.
							billDetailFragment.setBills(bills, position);
							FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
							transaction.replace(R.id.detail_contain, billDetailFragment);
							// Putting the detail on the back stack lets popDetail return to the
							// list.
							transaction.addToBackStack("");
							// The transaction may be dropped if state was already saved, instead
							// of throwing.
							transaction.commitAllowingStateLoss();
						}
					}
				}
			}
		});
	}

	@Override
	protected void requestData() {
		requestBills();
	}

	@Override
	protected int getRequestCode() {
		return 1217;
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	private void requestBills() {
		CreditBillQueryReq billQueryReq = new CreditBillQueryReq(queryView.getStartTimeString(), queryView.getEndTimeString(), requestCount, getCurrentPosition(), "0");
		TradeRequest2 frame2 = billQueryReq.buildRequest();
		sendRequest(new TradeRequest(frame2, 0, null));
	}

	@Override
	protected void refreshBlocked() {
		// Date order is checked first, so only one error shows. A blocked refresh still calls
		// finishRefresh and sends no request.
		boolean startBeforeEnd = queryView.isStartNotAfterEnd();
		boolean belowMaxRange = !queryView.isRangeExceeding(100);
		if (startBeforeEnd && belowMaxRange) {
			super.refreshBlocked();
		} else {
			if (!startBeforeEnd) {
				TradeUtil.showDateSetError(getContext());
			} else if (!belowMaxRange) {
				TradeUtil.showOver100DaysError(getContext());
			}
			finishRefresh();
		}
	}

	@Override
	protected String getLastPosition(List<CreditBill> blocks) {
		// The last bill's dwc is the cursor for the next page. A null or empty page returns null.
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
		titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
		titleBar.setTitle(UserInfo.getInstance().getUser().getDisplayName() + "-交割单");
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// 退出
				getActivity().onBackPressed();
			}
		});
		
		titleBar.hideRefreshLayout();

	}

	/**
	 * Called by the detail's title-bar back button to remove the detail from the child back stack.
	 */
	public void popDetail() {
		getChildFragmentManager().popBackStack();
	}

	@Override
	protected String getEmptyText() {
		return mActivity.getResources().getString(
				R.string.ggt_no_bill_record);
	}

	@Override
	protected String getBottomText() {
		return mActivity.getResources().getString(
				R.string.bill_query_list_bottom_default);
	}

}
