/*
 * Lists, under a fund search result, the sub-accounts that hold the searched fund, each with an
 * add or remove-favourite button. getCall requests the first three entries for the fund code in
 * searchParam. The callback sets the first response entry's list as items and then refreshes every
 * item's button. SimilarFundViewHolder draws one sub-account, opens its detail page on tap, and
 * toggles it in the user's favourites through FundSyncManager. Whether a row counts as added is
 * always recomputed from FundUserManager's list, never from the passed set.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundHoldsBySubAccountBean;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundSearchFundHoldsBySubAccountCategoryView extends
		FundSearchCategoryView<Fund, FundSearchFundHoldsBySubAccountBean.HoldsBySubAccountBean> {

	public FundSearchFundHoldsBySubAccountCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Call<BaseSearchBean<List<FundSearchFundHoldsBySubAccountBean>, String>> getCall() {
		Hashtable<String, String> params = new Hashtable<>();
		// Asks for page one with three entries per page, keyed by the fund code from searchParam.
		params.put("Code", searchParam.getmFundCode());
		params.put("pageIndex", "1");
		params.put("pageSize", "3");
		TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
		return FundRetrofit.getService(FundMarketApi.class).fetchSubAccountHolds(
				UrlConfig.getFundMSearchUrl() + "FundMSearch40_FundHoldsBySubAccount", params);
	}

	@Override
	public FundCallBack getCallback() {
		return new FundCallBack<BaseSearchBean<List<FundSearchFundHoldsBySubAccountBean>, String>>() {
			@Override
			public void onSuccess(BaseSearchBean<List<FundSearchFundHoldsBySubAccountBean>, String> bean) {
				// Uses only the first response entry's list; a null or empty response leaves the
				// current items unchanged.
				if (bean != null && bean.getDatas() != null && bean.getDatas().size() > 0) {
					setData(bean.getDatas().get(0).getDataList());
					// After setData rebuilds the items, each add icon is refreshed; null is fine
					// because the set is never read.
					updateSelfFund(null);
				}
			}
		};
	}

	@Override
	public void updateSelfFund(HashSet<String> selfFunds) {
		// Ignores selfFunds; each item re-derives its state from the user's stored sub-account
		// list.
		for (BaseSearchItem item : items) {
			item.onSelectionChanged((HashSet<String>) null);

		}
	}

	/**
	 * One sub-account row: name, holding ratio, profit figure with its label, an optional tag and
	 * the favourite button.
	 */
	public static class SimilarFundViewHolder
			extends BaseSearchItem<FundSearchFundHoldsBySubAccountBean.HoldsBySubAccountBean> {
		private TextView nameView, codeView, sylView, sylTypeView, subAccountTagView;
		private ImageView addButton;
		/**
		 * Mirrors whether this sub-account is in the user's list, and decides whether a tap on the
		 * button adds or removes it.
		 */
		private boolean added = false;

		public SimilarFundViewHolder(FundSearchFundHoldsBySubAccountBean.HoldsBySubAccountBean info) {
			bindData(info, null);
		}

		@Override
		public void updateViews() {
			nameView.setText(data.getSubName());
			codeView.setText("持有比例 "+data.getPercent() + "%");
			// The profit value is scaled by 100 before formatting, so 0.25 becomes "25.0".
			DisplayFormatUtil.setChangeTextColor(sylView.getContext(), sylView, data.getProfitValue() * 100.0 + "", 2);
			sylTypeView.setText(data.getProfitName());
			subAccountTagView.setText(data.getPropertyCn());
			// The tag is removed from the layout entirely when there is no text for it.
			subAccountTagView.setVisibility(TextUtils.isEmpty(data.getPropertyCn()) ? View.GONE : View.VISIBLE);
		}

		@Override
		public View createView(Context context, ViewGroup parent) {
			// Inflates and wires the row only once and reuses it afterwards, but rebinds the data
			// on every call.
			if (itemView == null) {
				createView(parent);
			}
			updateViews();
			return itemView;
		}

		public View createView(ViewGroup parent) {
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_similar_fund,
					parent, false);
			nameView = (TextView) itemView.findViewById(R.id.textview_name);
			codeView = (TextView) itemView.findViewById(R.id.textview_code);
			sylView = (TextView) itemView.findViewById(R.id.textview_syl);
			sylTypeView = (TextView) itemView.findViewById(R.id.textview_syl_type);
			addButton = (ImageView) itemView.findViewById(R.id.imageview_add);
			subAccountTagView = (TextView) itemView.findViewById(R.id.textview_subAccount_tag);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(v.getContext());
				}
			});
			addButton.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {
					// A user who is not signed in is sent to the login activity, launched by class
					// name with returnA set to true, and no favourite call is made.
					if (!FundUserManager.getInstance().isAccountSuccess()) {
						CommonUtils.goBackIfPossible(addButton);
						Intent intent = new Intent();
						intent.setClassName(addButton.getContext(),
								"com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
						intent.putExtra("returnA", true);
						addButton.getContext().startActivity(intent);
					} else {
						// The current added flag decides between the add and remove requests for
						// this sub-account number.
						if (!added) {
							FundSyncManager.getInstance(addButton.getContext()).addFavorite(
									new FundSyncManager.SyncCallback<Object>() {
										@Override
										public void onSuccess3(Object result) {
											// On success the flag is re-derived from the user's
											// list instead of being flipped, and the icon follows
											// it.
											onSelectionChanged((HashSet<String>) null);
											Toast.makeText(addButton.getContext(), "添加自选成功", Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onFailure(Object result, String code, String msg) {
											// On failure only a toast is shown, so the added flag
											// and the icon keep their previous state.
											Toast.makeText(addButton.getContext(), "添加自选失败", Toast.LENGTH_SHORT)
													.show();
										}

									},data.getSubAccountNo());
						} else {
							FundSyncManager.getInstance(addButton.getContext()).removeFavorite(
									new FundSyncManager.SyncCallback<Object>() {
										@Override
										public void onSuccess3(Object result) {
											onSelectionChanged((HashSet<String>) null);
											Toast.makeText(addButton.getContext(), "删除自选成功", Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onFailure(Object result, String code, String msg) {
											Toast.makeText(addButton.getContext(), "删除自选失败", Toast.LENGTH_SHORT)
													.show();
										}

									},data.getSubAccountNo());
						}
					}
				}
			});
			DisplayFormatUtil.applyDinTypeface(parent.getContext(), sylView);
			DisplayFormatUtil.applyTextColorBackground(parent.getContext(), subAccountTagView);
			return itemView;
		}

		@Override
		public void onSelectionChanged(HashSet<String> selfFundList) {
			// Resets the flag, then sets it again if any stored sub-account number equals this
			// row's; an empty list leaves it false.
			added = false;
			List<FundSelfZhbOperBean> zhbFunds = FundUserManager.getInstance().getZhbFunds();
			for (FundSelfZhbOperBean zhb : zhbFunds) {
				if (zhb.getSubCustomerNO().equals(data.getSubAccountNo())) {
					added = true;
					break;
				}
			}
			refreshAddIcon();
		}

		void refreshAddIcon() {
			// Before createView has run there is no button yet; the flag is still updated by the
			// caller.
			if (addButton == null) {
				return;
			}
			addButton.setImageResource(added ? R.drawable.self_fund_added : R.drawable.self_fund_add);
		}

		@Override
		public void onItemClick(Context context) {
			// Opens the sub-account's detail page by its sub-account number.
			FundNavigator.AdPageNavigator.openAdDetailById(context, data.getSubAccountNo());
		}

		@Override
		public void setDividerVisibility(int visiblity) {
			// Does nothing until the row view exists.
			if (itemView == null) {
				return;
			}
			itemView.findViewById(R.id.divider_h).setVisibility(visiblity);
		}
	}
}
