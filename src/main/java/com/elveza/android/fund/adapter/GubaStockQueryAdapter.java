/*
 * Shows fund search results as list rows, each with a two-line name-and-code label, a type label,
 * an added tip and an add/remove button. The constructor copies the given list and decides once
 * whether it is the single "Updating" placeholder, and getView then draws that wait message, a
 * not-found row or a normal row. Tapping the button opens an AddorDelDialog whose Handler writes
 * the new added flag back into the row's Fund, saves it through FundApp and redraws the list,
 * while the caller's listener hears of the click straight away.
 */
package com.elveza.android.fund.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.stockquery.AddorDelDialog;
import com.elveza.android.fund.util.Formattion;

import java.util.ArrayList;
import java.util.List;

public class GubaStockQueryAdapter extends BaseAdapter {

	/**
	 * The adapter's own list, but the Fund objects in it are the caller's, so a flag changed by
	 * the dialog callback is seen through the caller's list too.
	 */
	private final List<Fund> mlist = new ArrayList<Fund>();
	/**
	 * Set only in the constructor, so a new result needs a new adapter.
	 */
	private boolean isUpdateing = false;
	private String input = "";
	private final LayoutInflater mInflater;
	private final View.OnClickListener mAddListener;
	private Activity activity;
	
	public GubaStockQueryAdapter(Activity activity, List<Fund> list, View.OnClickListener click,final String input) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mlist.clear();
		this.mlist.addAll(list);

		// A one-item list whose type reads "Updating" gives one row with the wait message; with
		// two items, even both "Updating", each draws as a normal row.
		if (mlist.size() == 1 && mlist.get(0).getmFundType(activity).equals("Updating")) {
			isUpdateing = true;
		} else {
			isUpdateing = false;
		}
		mAddListener = click;
		this.input = input;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Fund getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.querytablerow, parent, false);

			holder = new ViewHolder();
			holder.addStockButton = (ImageView) convertView.findViewById(R.id.addstock);
			holder.stockView = (TextView) convertView.findViewById(R.id.stockinfo);
			// The widths come from the text paint so the name column fits nine CJK characters and
			// the type column four plus a space, whatever the content.
			holder.stockView.setWidth((int) holder.stockView.getPaint().measureText("国国国国国国国国国"));
			holder.tipView = (TextView) convertView.findViewById(R.id.tip);
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			holder.typeView.setWidth((int) holder.typeView.getPaint().measureText("国国国国 "));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Fund mFund = mlist.get(position);
		String name = mFund.getmFundName();
		final String stockNum = mFund.getmFundCode();
		final String type = mFund.getmFundType(activity);
		final boolean isAdded = mFund.getmIsAdd();

		final ImageView addStockButton = holder.addStockButton;
		if (isUpdateing) {

			addStockButton.setVisibility(View.INVISIBLE);
			holder.stockView.setText("正在更新中，请稍后再试");
		} else {
			// A name ending in "tag_noFund" marks a code with no match, shown in grey with no
			// button and no tip.
			if (name.endsWith("tag_noFund")) {
				addStockButton.setVisibility(View.INVISIBLE);
				holder.tipView.setVisibility(View.INVISIBLE);
				holder.typeView.setText("");
				holder.stockView.setText(Html.fromHtml(
						"<span><font color=\"#626262\">很抱歉,找不到" + stockNum + "</span>"));
			} else {

				addStockButton.setVisibility(View.VISIBLE);
				if (isAdded) {
					addStockButton.setImageResource(R.drawable.bg_price_minus_big);
				} else {
					addStockButton.setImageResource(R.drawable.addstockbutton);
				}
				// A new listener on each bind, so a recycled row's button acts on the Fund now at
				// this position.
				addStockButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("stock", mFund);
						bundle.putBoolean("isDialogShow", false);
						// The Handler is created during getView and binds to that thread's Looper,
						// so handleMessage runs there and can redraw the list.
						AddorDelDialog dialog = new AddorDelDialog((Activity)mInflater.getContext(), bundle, new Handler(){

							@Override
							public void handleMessage(Message msg) {
								// msg.obj must be a Bundle holding the updated Fund under "stock";
								// its flag is copied onto this row's Fund and saved by code before
								// the redraw swaps the icon and tip.
								Fund s=(Fund) ((Bundle)msg.obj).get("stock");
								mFund.setmIsAdd(s.getmIsAdd());
								FundApp.replaceSelfRecordShare(activity, s.getmFundCode(), s.getmIsAdd());
								GubaStockQueryAdapter.this.notifyDataSetChanged();
								super.handleMessage(msg);
							}
							
						});
						
						// Runs as soon as the dialog is built, not after the user chooses, so this
						// listener cannot see the result.
						mAddListener.onClick(v);
					}
				});

				final TextView stockView = holder.stockView;

				// The parts are joined with "|" and every "|" then becomes a newline, e.g. "ABC"
				// and "000001" give "ABC\n000001"; a "|" inside either part also breaks the line.
				String[] content = Formattion.getTitleContent(name, stockNum);

				stockView.setText((content[0] + "|" + content[1]).replace("|", "\n"));
				// Reset on every normal bind so a recycled view always ends in the same two-line
				// black layout.
				stockView.setTextColor(Color.BLACK);
				stockView.setSingleLine(false);
				stockView.setLines(2);

				final TextView typeView = holder.typeView;
				typeView.setText(" " + type);

				final TextView tipView = holder.tipView;
				// The text is set either way but only shown once the fund is added.
				tipView.setText(isAdded ? "已添加" : "未添加");
				if (isAdded) {
					tipView.setVisibility(View.VISIBLE);
				} else {
					tipView.setVisibility(View.INVISIBLE);
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView addStockButton;
		TextView stockView;
		TextView tipView;
		TextView typeView;
	}

}
