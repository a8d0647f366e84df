/*
 * Supplies the two halves of each row in the dividend query table. The left part shows the fund
 * name and code; the right part shows dividend method, dividend volume, net value and dividend
 * amount. The rows are display-only, and no click handling is attached.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.log.Logger;

import java.util.List;

public class TradeQueryFundBonusAdapter extends TableView.TableAdapterHolder{
		private static final String TAG = "TradeQueryFundBonusAdapter";
		private LayoutInflater mInflater;  

	    public TradeQueryFundBonusAdapter(Context iContext, List topRowList, List normalList) {  
	        super(topRowList, normalList);  
	        mInflater = LayoutInflater.from(iContext);  
	    }  
	    
	    
		@Override  
		public View getLeftView(final List list, final int position, View convertView, ViewGroup parent) {  
			if (convertView == null) {  
				convertView = mInflater.inflate(R.layout.item_list_leftpart_tradequery, parent, false); 	  
			}  
			// Even positions get the light colour and odd ones the dark colour, the same in both
			// halves so that a row reads as one band.
			convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark); 	  

			final TradeQueryFundBonusData  info = (TradeQueryFundBonusData ) getItemAt(list, position);  

			TextView nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);  
			TextView codeView = (TextView) convertView.findViewById(R.id.tv_fund_code);  
			String code =  info.getFundCode();
			String name = info.getFundName();
			// Expects at least two entries, with the name text first and the code text second.
			String[] content = Formattion.getTitleContent(name, code);
			Logger.v(TAG, "name:"+name);
			nameView.setText(content[0]);  
			codeView.setText(content[1]);  
			
			return convertView;  
		}  

		@Override  
		public View getRightView(final List list, int position, View convertView, ViewGroup parent) {  
			if (convertView == null) {  
				convertView = mInflater.inflate(R.layout.item_list_rightpart_tradequery, parent, false); 	  
			} 
			convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark); 
			final TradeQueryFundBonusData  info = (TradeQueryFundBonusData ) getItemAt(list, position);  

			TextView colView;  
			
			colView = (TextView) convertView.findViewById(R.id.col1);  
			// Method, volume and amount are shown as received, with no number formatting.
			colView.setText(info.getDividendMenthod()); 
			
			colView = (TextView) convertView.findViewById(R.id.col2);  
			colView.setText(info.getDividendVol()); 
			
			colView = (TextView) convertView.findViewById(R.id.col3);
			// 净值保留四位小数
			colView.setText(info.getNav().equals("--")?"--":Formattion.FormatDecData(info.getNav(), 4)); 
			
			colView = (TextView) convertView.findViewById(R.id.col4);  
			colView.setText(info.getDividendAmount()); 
			
			
			
			return convertView;  
		}  

}
