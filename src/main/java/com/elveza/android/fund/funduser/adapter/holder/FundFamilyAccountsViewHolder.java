/*
 * RecyclerView holder for the family accounts section. The passed custom view is both the item
 * view and the bind target: bindData forwards each FundFamilyAccountsModule to the view's setData.
 * The adapter has already given the view its account-change callback before building this holder.
 */
package com.elveza.android.fund.funduser.adapter.holder;

import android.content.Context;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.adapter.FamilyModuleAdapter.AccountChangeCallback;
import com.elveza.android.fund.funduser.ui.FundFamilyAccountsConfigItemView;
import com.elveza.android.fund.util.family.FundFamilyAccountsModule;

public class FundFamilyAccountsViewHolder extends BindableViewHolder<FundFamilyAccountsModule> { 

	private Context context;
	
	private FundFamilyAccountsConfigItemView configView;
	private AccountChangeCallback accountChangeCallback;

	public FundFamilyAccountsViewHolder(Context context, FundFamilyAccountsConfigItemView view) {
		super(view);
		this.context = context;

		configView = view;
	}

	@Override
	public void bindData(FundFamilyAccountsModule data) {
		
		// The module is forwarded as is, including null. Any null handling is left to setData.
		configView.setData(data);
		
	}

}
