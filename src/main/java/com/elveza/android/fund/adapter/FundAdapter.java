package com.elveza.android.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;

import java.util.List;

/**
 * The fund list table's rows: each row is drawn by the list type now chosen (GetViewCallBack);
 * a row's star adds the fund to, or removes it from, the self-chosen funds.
 */
public class FundAdapter extends TableView.TableAdapterHolder {

	/** Draws one row's left (name) and right (figures) parts. */
	public interface GetViewCallBack {
		View getLeftView(List list, int position, View convertView, ViewGroup parent, Context context,
				LayoutInflater inflater, FundAdapter adapter);

		View getRightView(List list, int position, View convertView, ViewGroup parent, Context context,
				LayoutInflater inflater, FundAdapter adapter);
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	private GetViewCallBack mCallBack;

	public FundAdapter(Context context, List headerList, List bodyList, GetViewCallBack callBack) {
		super(headerList, bodyList);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCallBack = callBack;
	}

	public void setGetViewCallBack(GetViewCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public View getLeftView(List items, int position, View convertView, ViewGroup parent) {
		return mCallBack.getLeftView(items, position, convertView, parent, mContext, mInflater, this);
	}

	@Override
	public View getRightView(List items, int position, View convertView, ViewGroup parent) {
		return mCallBack.getRightView(items, position, convertView, parent, mContext, mInflater, this);
	}

	public Object getItem(List items, int position) {
		return getItemAt(items, position);
	}

	/** Adds the fund to the self-chosen funds. */
	public void addFund(String code, String name, String type) {
		SelfFundManager2.getInstance().addFund(mContext, code, name, type);
	}

	/** Removes the fund from the self-chosen funds; whether it was among them. */
	public boolean removeFund(String code) {
		return SelfFundManager2.getInstance().removeAndSync(mContext, code);
	}

	public void notifyDataSetChanged() {
		notifyAdapters();
	}
}
