/*
 * Supplies the two halves of each row in the confirmed-trade query table. The left part shows the
 * fund name and code; the right part shows business type, confirmed amount and confirmed volume. A
 * tap on a row whose page name is found in clazzMap opens the matching detail activity, with the
 * serial number and page name as extras. A tap goes through only while
 * DetailTradeQueryBaseActivity.canClick is true, and it sets the flag to false. Each launch pushes
 * a back-stack record naming TradeQueryActivity through setGoBack.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmBuyApplicationActivity;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmFundConversionInActivity;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmFundConversionOutActivity;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmRedemptionApplicationActivity;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmSetBonusActivity;
import com.elveza.android.fund.activity.fundtrade.DetailConfirmTurnIntoCustodyActivity;
import com.elveza.android.fund.activity.fundtrade.DetailTradeQueryBaseActivity;
import com.elveza.android.fund.activity.fundtrade.TradeQueryActivity;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class TradeQueryConfirmAdapter extends TableView.TableAdapterHolder implements GoBackListener {
	private static final String TAG = "TradeQueryConfirmAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	
	// 业务名称对应的详情页面
	private HashMap<String,Class<?>> clazzMap;

	/**
	 * init must run here before any view is built, because the click handlers look up clazzMap.
	 */
	public TradeQueryConfirmAdapter(Context iContext, List topRowList, List normalList) {
		super(topRowList, normalList);
		mInflater = LayoutInflater.from(iContext);
		mContext=iContext;
		init();
	}

	private void init(){
		clazzMap=new HashMap<String,Class<?>>();
		clazzMap.put("申购", DetailConfirmBuyApplicationActivity.class);
		clazzMap.put("赎回", DetailConfirmRedemptionApplicationActivity.class);
		clazzMap.put("转换转入", DetailConfirmFundConversionInActivity.class);
		clazzMap.put("转换转出", DetailConfirmFundConversionOutActivity.class);
		clazzMap.put("转托管入", DetailConfirmTurnIntoCustodyActivity.class);
		clazzMap.put("设置分红方式", DetailConfirmSetBonusActivity.class);
		
	}
	
	
	@Override
	public View getLeftView(final List list, final int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps its old listener, so the listener is cleared below before a
		// new one may be attached.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_leftpart_tradequery, parent, false);
		}
		// Alternates row colours by position, with even rows (0, 2, ...) light and odd rows dark,
		// matching the right view.
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
		final TradeQueryConfirmData info = (TradeQueryConfirmData) getItemAt(list, position);

		TextView nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
		TextView codeView = (TextView) convertView.findViewById(R.id.tv_fund_code);
		String code = info.getFundCode();
		String name = info.getFundName();
		// Expects at least two entries, with the name text first and the code text second.
		String[] content = Formattion.getTitleContent(name, code);
		Logger.v(TAG, "name:" + name);
		nameView.setText(content[0]);
		codeView.setText(content[1]);
		convertView.setOnClickListener(null);
		if(info.getPageName()!=null && !info.getPageName().equals("")){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// canClick is a static flag, set false before the activity starts so that a
					// second quick tap cannot launch a second page. The lookup must also succeed;
					// otherwise the flag is left as it was.
					if(DetailTradeQueryBaseActivity.canClick && clazzMap.get(info.getPageName())!=null){
						DetailTradeQueryBaseActivity.canClick=false;
						Intent intent=new Intent(mContext,clazzMap.get(info.getPageName()));
						intent.putExtra("serialNo", info.getSerialNo());
						intent.putExtra("pageName", info.getPageName());
						intent.putExtra("titleName", "交易查询详情");
						// Here the back-stack record is pushed before the activity starts, while
						// the right view pushes it after.
						setGoBack();
						mContext.startActivity(intent);

					}
				}
			});	
			
		}

		return convertView;
	}

	@Override
	public View getRightView(final List list, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_rightpart_tradequery1, parent, false);
		}
		convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
		final TradeQueryConfirmData info = (TradeQueryConfirmData) getItemAt(list, position);

		TextView colView;

		colView = (TextView) convertView.findViewById(R.id.col1);
		colView.setText(info.getBusinType());

		colView = (TextView) convertView.findViewById(R.id.col2_1);
		colView.setText(TextUtils.productFormatText(info.getCfmAmount()));
		
		colView = (TextView) convertView.findViewById(R.id.col2_2);
		colView.setText(TextUtils.productFormatText(info.getCfmVol()));
		// col3 is made visible first, so a recycled view that was hidden for an earlier row
		// without a page name shows again.
		convertView.findViewById(R.id.col3).setVisibility(View.VISIBLE);

		if(info.getPageName()!=null && !info.getPageName().equals("")){
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(DetailTradeQueryBaseActivity.canClick && clazzMap.get(info.getPageName())!=null){
						DetailTradeQueryBaseActivity.canClick=false;
						Intent intent=new Intent(mContext,clazzMap.get(info.getPageName()));
						intent.putExtra("serialNo", info.getSerialNo());
						intent.putExtra("pageName", info.getPageName());
						intent.putExtra("titleName", "交易查询详情");
						mContext.startActivity(intent);
						setGoBack();
					}
				}
			});
		}else{
			convertView.setOnClickListener(null);
			convertView.findViewById(R.id.col3).setVisibility(View.INVISIBLE);

		}
		
		return convertView;
	}

	/**
	 * Sets the view to 54 by 36 dp only when FundApp.WIDTH is exactly 640; other widths keep the
	 * layout's own size.
	 */
	private void setScreenBtnSize(TextView mTextView) {
		if (FundApp.WIDTH == 640) {
			mTextView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(dip2px(54), dip2px(36)));
		}
	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. Example: 54 dp
	 * at density 1.5 gives 81.5, which becomes 81.
	 */
	private int dip2px(int dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) ((double) dpValue * scale + 0.5);
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle=new Bundle();
		gobackBundle.putString("back2", TradeQueryActivity.class.getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

}
