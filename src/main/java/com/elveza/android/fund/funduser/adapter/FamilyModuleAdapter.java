/*
 * RecyclerView adapter that renders a list of FundBaseFamilyModule sections, using each module's
 * getModuleType as the view type. onCreateViewHolder maps types 0 to 4 to dedicated holders. Any
 * other type, or an exception while building one, falls back to a text footer. onBindViewHolder
 * hands each module to its holder's bindData.
 */
package com.elveza.android.fund.funduser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.adapter.holder.FundFamilyAccountsViewHolder;
import com.elveza.android.fund.funduser.adapter.holder.FundFamilyAssetsDetailViewHolder;
import com.elveza.android.fund.funduser.adapter.holder.FundFamilyFaqViewHolder;
import com.elveza.android.fund.funduser.adapter.holder.FundFamilyTopCardViewHolder;
import com.elveza.android.fund.funduser.adapter.holder.FundFamilyVipProductsViewHolder;
import com.elveza.android.fund.funduser.ui.CycleDatePickerDialog;
import com.elveza.android.fund.funduser.ui.FundFamilyAccountsConfigItemView;
import com.elveza.android.fund.funduser.ui.FundFamilyAssetsDetailConfigItemView;
import com.elveza.android.fund.funduser.ui.FundFamilyFAQConfigItemView;
import com.elveza.android.fund.funduser.ui.FundFamilyVipProductsConfigItemView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.family.FundBaseFamilyModule;

import java.util.ArrayList;
import java.util.List;

public class FamilyModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list reference. A null list
	 * therefore makes getItemCount throw.
	 */
	private List<FundBaseFamilyModule> modules = new ArrayList<FundBaseFamilyModule>();
	private LayoutInflater inflater;
	/** 选择日期的View */
	private CycleDatePickerDialog datePicker;
	private AccountChangeCallback accountChangeCallback;
	public FamilyModuleAdapter(Context context, List<FundBaseFamilyModule> modules, CycleDatePickerDialog dialog) {
		this.context = context;
		this.modules = modules;
		inflater = LayoutInflater.from(context);
		this.datePicker = dialog;
		// If the hosting Context implements AccountChangeCallback, it becomes the callback.
		// Otherwise the field stays null until setAccountChangeCallback is called.
		if(context instanceof AccountChangeCallback){
			accountChangeCallback = (AccountChangeCallback)context;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the values 0 to 4 get a dedicated holder. Anything else, say 7, gets the footer.
		return modules.get(position).getModuleType();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each case returns on success. When construction throws, break leaves the switch and the
		// footer below is built instead.
		switch (viewType) {
		case 0:
			// 资产总览
			try {
				// inflater.from calls the static LayoutInflater.from, not the stored instance.
				// Inflating with a null parent drops the layout root's own layout params.
				return new FundFamilyTopCardViewHolder(context, inflater.from(context).inflate(R.layout.f_family_mainconfig_assets, null));
			} catch (Exception e) {
				break;
			}
		case 1:
			// 亲友账号
			try {
				FundFamilyAccountsConfigItemView view = new FundFamilyAccountsConfigItemView(context);
				// The callback held at creation time is passed to the view. Calling
				// setAccountChangeCallback later does not reach views already created.
				view.setChangeAccountCallBack(accountChangeCallback);
				return new FundFamilyAccountsViewHolder(context, view);
			} catch (Exception e) {
				break;
			}
		case 2:
			// 亲友增益理财
			try {
				return new FundFamilyVipProductsViewHolder(context, new FundFamilyVipProductsConfigItemView(context));
			} catch (Exception e) {
				break;
			}
		case 3:
			// 资产详细
			try {
				FundFamilyAssetsDetailConfigItemView configItemView = new FundFamilyAssetsDetailConfigItemView(context);
				// The picker is also captured per view at creation time, so later setDatePicker
				// calls only affect new views.
				configItemView.setDatePicker(datePicker);
				return new FundFamilyAssetsDetailViewHolder(context, configItemView);
			} catch (Exception e) {
				break;
			}
		case 4:
			// faq
			try {
				return new FundFamilyFaqViewHolder(context, new  FundFamilyFAQConfigItemView(context));
			} catch (Exception e) {
				break;
			}
		default:
			break;
		}
		// Footer shown for unknown types or failed construction: full-width centered 15dp text
		// with a 15dp top margin and a 50dp bottom margin.
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText("为亲情增值");
		textView.setTextColor(context.getResources().getColor(R.color.f_c8));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = DisplayFormatUtil.dpToPx(context, 15);
		layoutParams.bottomMargin = DisplayFormatUtil.dpToPx(context, 50);
		textView.setLayoutParams(layoutParams);
		
		// bindData is empty, so binding a module to the footer changes nothing.
		return new BindableViewHolder<FundBaseFamilyModule>(textView) {

			@Override
			public void bindData(FundBaseFamilyModule data) {
			}
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder created above is a BindableViewHolder. Through the raw cast, a module of
		// the wrong class for its holder throws ClassCastException, which is caught and printed,
		// and the row keeps its old content.
		try {
			((BindableViewHolder)holder).bindData(modules.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return modules.size();
	}
	
	/**
	 * 
	 * @param accountChangeCallback the accountChangeCallback to set
	 */
	public void setAccountChangeCallback(AccountChangeCallback accountChangeCallback) {
		// Replaces any callback taken from the Context in the constructor.
		this.accountChangeCallback = accountChangeCallback;
	}
	
	/**
	 * @return the accountChangeCallback
	 */
	public AccountChangeCallback getAccountChangeCallback() {
		return accountChangeCallback;
	}
	
	/**
	 * @param dialog the datePicker to set
	 */
	public void setDatePicker(CycleDatePickerDialog dialog) {
		this.datePicker = dialog;
	}
	
	/**
	 * @return the datePicker
	 */
	public CycleDatePickerDialog getDatePicker() {
		return datePicker;
	}
	

	/**
	 * 切换账号callback
	 */
	public interface AccountChangeCallback{
		public void onAccountChanged(boolean fromAccount);
	}

}
