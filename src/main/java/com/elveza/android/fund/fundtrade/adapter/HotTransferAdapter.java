/*
 * Binds FundSFTransferQueryItem entries to rows showing a short name, a coloured yield, a
 * purchase-fee line and an action button, and forwards row and button taps by position to
 * listeners set by the caller. The button text and enabled state depend on which activity the
 * Context is, and on a per-item flag checked for that activity. The fee line is a SpannableString
 * whose grey label and black value are located by a fixed offset and by the first percent sign.
 * The constructor copies the list, while setItems shares the caller's list without notifying.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.FundSFTransferQueryItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HotTransferAdapter extends BaseAdapter{

	private List<FundSFTransferQueryItem> items = new ArrayList<FundSFTransferQueryItem>();
	private Context context;
	private ListView listView;
	private HotTransferAdapter.OnItemClickListener itemClickListener;

	private HotTransferAdapter.OnPurchaseListener purchaseListener;
	private String label;

	/**
	 * Copies the elements one by one, so later changes to the caller's list do not reach the
	 * adapter unless setItems is called.
	 */
	public HotTransferAdapter(Context context,List<FundSFTransferQueryItem> items,ListView listView) {
		for(int i=0;i<items.size();i++){
			this.items.add(items.get(i));
		}
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(List<FundSFTransferQueryItem> items){
		this.items = items;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotTransferAdapter.HotTransferViewHolder holder = null;
		if (convertView == null) {
			holder = new HotTransferViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_hot_transfer, null);			
			holder.root = (LinearLayout) convertView.findViewById(R.id.root);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.purchaseButton = (Button) convertView.findViewById(R.id.purchase); 
			holder.value1 = (FundAdapterTextView) convertView.findViewById(R.id.value_1);
			holder.value2 = (TextView) convertView.findViewById(R.id.value_2);
			convertView.setTag(holder);
		} else {
			holder = (HotTransferViewHolder) convertView.getTag();
			
		}
		
		// One item with a null FCODE is treated as a placeholder, and only the root layout is
		// hidden.
		if(items.size() == 1 && items.get(0).getFCODE() == null){
			holder.root.setVisibility(View.GONE);			
		}else{
			holder.root.setVisibility(View.VISIBLE);
			
			final FundSFTransferQueryItem item = items.get(position);
			
			holder.name.setText(item.getSHORTNAME());
			DecimalFormat df=new DecimalFormat("#0.00");
			// An empty yield shows grey dashes. Otherwise a parsed value above zero is red and
			// zero or below is green, followed by a percent sign; for example, 1.2 gives red, and
			// -0.5 or 0 gives green.
			if(DisplayFormatUtil.isEmptyValue(item.getSYL())){				
				holder.value1.setTextColor(context.getResources().getColor(R.color.grey_666666));
				holder.value1.setMyText("--");
			}else{
				holder.value1.setTextColor(context.getResources().getColor(DisplayFormatUtil.parseDoubleSafe(item.getSYL())>0?R.color.datecolor_red:R.color.datecolor_green));
				holder.value1.setMyText(DisplayFormatUtil.formatDoubleString(item.getSYL())+"%");				
			}
				
			// Pixel size of the sp_10 dimension, used as the text size in every fee span below.
			int textSize=context.getResources().getDimensionPixelSize(R.dimen.sp_10);
			if (DisplayFormatUtil.isEmptyValue(item.getRATE()))
			{
				holder.value2.setText("--");
			}
			else if(item.getRATE().equals("0.00%")||(item.getRATE().trim().equals(item.getSOURCERATE().trim())))
			{
				// Reached when the rate is exactly "0.00%" or matches the source rate after
				// trimming, so only the current rate is shown. Offsets 0 to 6 cover the
				// six-character label prefix in grey, and the rest is black.
				String feeStr = "购买手续费："+item.getRATE();
				SpannableString spannableString  = new SpannableString(feeStr);
				spannableString.setSpan(new TextAppearanceSpan("sans",Typeface.NORMAL,textSize,ColorStateList.valueOf(Color.GRAY), ColorStateList.valueOf(Color.GRAY)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan("sans",Typeface.NORMAL,textSize,ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.GRAY)),6 , feeStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				holder.value2.setText(spannableString);
			}
			else
			{
				// The rate differs from the source rate, so both are shown. indexOf("%") finds the
				// percent sign that ends the source rate. With SOURCERATE "1.50%" and RATE
				// "0.60%", the strikethrough and the grey run to index 11 and " 0.60%" is black.
				// This depends on the source rate containing a percent sign.
				String feeStr = "购买手续费："+item.getSOURCERATE()+" "+item.getRATE();
				SpannableString spannableString  = new SpannableString(feeStr);
				spannableString.setSpan(new StrikethroughSpan() , 6, feeStr.indexOf("%")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan("sans",Typeface.NORMAL,textSize,ColorStateList.valueOf(Color.GRAY), ColorStateList.valueOf(Color.GRAY)), 0, feeStr.indexOf("%")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new TextAppearanceSpan("sans",Typeface.NORMAL,textSize,ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.GRAY)), feeStr.indexOf("%")+1, feeStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);			
				holder.value2.setText(spannableString);
			}			
			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(position);
				}
			});
			
			// In the transfer-in buy screen the button is enabled by ISTRANSFOR, and in the
			// fund-change screen by isBUY. For any other Context, the button keeps the text and
			// enabled state from the layout or from the row it was recycled from.
			if(context instanceof FundTransferAlmightBuyActivity){
				if(item.ISTRANSFOR()){
					holder.purchaseButton.setEnabled(true);
				}else{
					holder.purchaseButton.setEnabled(false);
				}
				holder.purchaseButton.setText("转入");
			}else if(context instanceof FundChangePurchaseFundSelectActivity){
				holder.purchaseButton.setText("换购");
				if(item.isBUY()){
					holder.purchaseButton.setEnabled(true);
				}else{
					holder.purchaseButton.setEnabled(false);
				}				
			}
				
			// Set on every bind so that a recycled button reports the current position; a disabled
			// button receives no clicks.
			holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseListener.onPurchase(position);
					}
				});
		}
		return convertView;
	}
		
	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		void onItemClick(int position);
	}
		
	public void setOnPurchaseListener(OnPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}
		
	public interface OnPurchaseListener{
		void onPurchase(int position);
	}

	/**
	 * Holds the views looked up once at inflation; getView fills only root, name, purchaseButton,
	 * value1 and value2.
	 */
	private class HotTransferViewHolder{
		LinearLayout root;
		TextView name;
		TextView sum;
		Button purchaseButton;
		TextView tag1;
		TextView tag2;
		FundAdapterTextView value1;
		TextView value2;
	}

}
