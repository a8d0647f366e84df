/*
 * Binds CreditBill records to rows of fragment_bill_adapter and formats each field for display.
 * getView reuses a cached BillViewHolder, binds only when the position lies inside the inherited
 * items list, colors the direction text by the mmlb buy/sell rule, and fills the amount, date,
 * balance and fee columns. The fee is the sum built by computeTotalFee on top of
 * computeCommission; both turn any parse failure into an empty string, and blankIfDash then shows
 * empty, "-" and "--" values as blank.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.math.BigDecimal;
import java.util.List;

/**
 *	融资融券对账单适配器
 */
public class CreditBillAdapter extends CallbackListAdapter<CreditBill> 
{
	public CreditBillAdapter(Context context, List<CreditBill> data) 
	{
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BillViewHolder holder;
		if (convertView == null) 
		{
			holder = new BillViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bill_adapter, null);

			holder.stockNameView = (TextView) convertView.findViewById(R.id.bill_zqmc);
			holder.stockCodeView = (TextView) convertView.findViewById(R.id.bill_zqdm);
			holder.directionView = (TextView) convertView.findViewById(R.id.bill_mmlb);
			holder.amountView = (TextView) convertView.findViewById(R.id.bill_fsje);
			holder.dateView = (TextView) convertView.findViewById(R.id.bill_jyrq);
			holder.balanceView = (TextView) convertView.findViewById(R.id.bill_zjye);
			holder.feeView = (TextView) convertView.findViewById(R.id.bill_fy);

			convertView.setTag(holder);
		} 
		else 
		{
			holder = (BillViewHolder) convertView.getTag();
		}

		// When items is null or the position is out of range, nothing is rebound and a recycled
		// row keeps its previous texts.
		if ( items != null && position >= 0 && position < items.size() )
		{
			holder.bill = items.get(position);
			holder.stockNameView.setText(blankIfDash(holder.bill.zqmc));
			holder.stockCodeView.setText(blankIfDash(holder.bill.zqdm));
			holder.directionView.setText(blankIfDash(holder.bill.ywsm));
			
			// Any mmlb that the rule maps to neither B nor S, including unknown values, falls
			// through to em_skin_color_15_1.
			if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mmlb) == TradeRule.BS.B) {
				holder.directionView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
			}
			else if (TradeRule.isBuyOrSellRuleAsMmlb(holder.bill.mmlb) == TradeRule.BS.S) {
				holder.directionView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1));
			}
			else {
				holder.directionView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1));
			}
			
			
			// fsje passes through TradeUtil.prefixLeadingZero before DecimalCalc.truncate is
			// applied with a scale of 3.
			holder.amountView.setText(blankIfDash(DecimalCalc.truncate(TradeUtil.prefixLeadingZero(holder.bill.fsje), 3)));
			holder.dateView.setText(blankIfDash(TradeUtil.formatCompactDate(holder.bill.qsrq)));
			// The balance column shows cjsl.
			holder.balanceView.setText(blankIfDash(holder.bill.cjsl));
			holder.feeView.setText(blankIfDash(computeTotalFee(holder.bill)));
		}

		return convertView;
	}

	/**
	 * Adds yhs, jsxf, ghf and the commission with BigDecimal, then truncates with a scale of 3.
	 * Since the commission is sxf minus jsxf, jsxf cancels out and the total equals yhs + ghf +
	 * sxf: for example yhs 1.5, jsxf 0.2, ghf 0.1, sxf 5.2 give a commission of 5.0 and a total of
	 * 6.8. A null or non-numeric field, or an empty commission string, makes BigDecimal throw, and
	 * the whole fee becomes "".
	 */
	private String computeTotalFee(CreditBill bill) 
	{
		String result = "";
		try
		{
			result = DecimalCalc.truncate( new BigDecimal(bill.yhs)            //印花税
					.add(new BigDecimal(bill.jsxf))                            //经手费
					.add(new BigDecimal(bill.ghf))
					.add(new BigDecimal(computeCommission(bill)))              //佣金
					.toString(), 3);
		}
		catch ( Exception e) 
		{
			result = "";
		}
		
		return result;
	}

	/**
	 * Subtracts jsxf from sxf after passing both through prefixLeadingZero. For example, sxf
	 * "5.20" and jsxf "0.20" give "5.00" before truncation. Any exception yields "".
	 */
	private String computeCommission(CreditBill bill ) 
	{
		String result = "";
		try 
		{
			result = DecimalCalc.truncate( new BigDecimal(TradeUtil.prefixLeadingZero(bill.sxf)).subtract(new BigDecimal(TradeUtil.prefixLeadingZero(bill.jsxf))).toString(), 3);
		}
		catch (Exception e)
		{
		   result = "";	
		}
		
		return result;
	}

	/**
	 * Null or empty input, "-" and "--" all become ""; every other value is returned unchanged.
	 */
	private String blankIfDash(String value) 
	{ 
		String result = value;
		if ( TextUtils.isEmpty(value) )
		{
			result = "";
		} else if ( value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--") )
		{
			result = "";
		}
		return result; 
	}

	public class BillViewHolder 
	{
		/**
		 * Holds the record most recently bound to this row and is replaced on each getView.
		 */
		public CreditBill bill;
		TextView stockNameView;
		TextView stockCodeView;
		TextView directionView;
		TextView amountView;
		TextView dateView;
		TextView balanceView;
		TextView feeView;
	}
}
