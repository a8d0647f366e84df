/*
 * Binds each GGTUnsettledDetail to a row of seventeen TextViews, one per field, looked up once
 * when the row is inflated and cached in a holder. Numeric fields pass through three steps in
 * order: TradeUtils.prefixLeadingDot, then DecimalUtils.truncateScale, then emptyIfPlaceholder on
 * the result. Most are truncated to three decimals and mJshl32 to five. The date is
 * placeholder-checked before it is formatted, while the time and the remark are shown without that
 * check. emptyIfPlaceholder turns empty, "-" and "--" values into blank text.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;

import java.util.List;

public class GgtUnsettledDetailAdapter extends CallbackListAdapter<GGTUnsettledDetail> {

	public GgtUnsettledDetailAdapter(Context context,List<GGTUnsettledDetail> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnsettledDetailViewHolder holder;
		// The row is inflated from fragment_ggt_unsettled_detail_item, and all seventeen views
		// looked up, only when no recycled view is given; a recycled row reuses the holder in its
		// tag.
		if (null == convertView) {
			holder = new UnsettledDetailViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ggt_unsettled_detail_item, null);
			holder.stockNameView = (TextView) convertView.findViewById(R.id.bill_zqmc);

			holder.stockCodeView = (TextView) convertView.findViewById(R.id.bill_zqdm);
			holder.tradeDateView = (TextView) convertView.findViewById(R.id.bill_jyrq);
			holder.dealTimeView = (TextView) convertView.findViewById(R.id.bill_cjsj);
			holder.directionView = (TextView) convertView.findViewById(R.id.bill_mmlb);
			holder.entrustPriceView = (TextView) convertView.findViewById(R.id.bill_wtjg);
			holder.entrustVolumeView = (TextView) convertView.findViewById(R.id.bill_wtsl);

			holder.dealPriceView = (TextView) convertView.findViewById(R.id.bill_cjjg);
			holder.dealVolumeView = (TextView) convertView.findViewById(R.id.bill_cjsl);
			holder.dealAmountView = (TextView) convertView.findViewById(R.id.bill_cjje);
			holder.commissionView = (TextView) convertView.findViewById(R.id.bill_yj);
			holder.stampDutyView = (TextView) convertView.findViewById(R.id.bill_yhs);
			holder.clearingFeeView = (TextView) convertView.findViewById(R.id.bill_qsf);
			holder.transferFeeView = (TextView) convertView.findViewById(R.id.bill_jyf);
			holder.settlementFeeView = (TextView) convertView.findViewById(R.id.bill_jsf);
			holder.tradeLevyView = (TextView) convertView.findViewById(R.id.bill_jyzf);
			holder.settlementQuantityView = (TextView) convertView.findViewById(R.id.bill_jshl);

			convertView.setTag(holder);
		} else {
			holder = (UnsettledDetailViewHolder) convertView.getTag();
		}

		// Despite its name, firstItem is the item at the current position, not the list's first
		// entry.
		GGTUnsettledDetail firstItem = items.get(position);

		holder.stockNameView.setText(emptyIfPlaceholder(firstItem.mZqmc9));
		holder.stockCodeView.setText(emptyIfPlaceholder(firstItem.mZqdm9));

		// The placeholder check runs before formatting so that formatDateDash only sees real
		// values; an empty, "-" or "--" date leaves the view blank.
		String cjrqText = emptyIfPlaceholder(firstItem.mCjrq32);
		if (!TextUtils.isEmpty(cjrqText)) {
			cjrqText = TradeUtils.formatDateDash(cjrqText);
		}
		holder.tradeDateView.setText(cjrqText);

		// The time is formatted directly from mCjsj32 without the placeholder check, unlike the
		// other fields.
		holder.dealTimeView.setText(TradeUtils.formatTime(firstItem.mCjsj32));

		// Each price and fee follows the same order: prefixLeadingDot, truncate to three decimals,
		// then blank the text if the result is empty or a dash placeholder.
		String wtjg = TradeUtils.prefixLeadingDot(firstItem.mWtjg32);
		wtjg = DecimalUtils.truncateScale(wtjg, 3);
		holder.entrustPriceView.setText(emptyIfPlaceholder(wtjg));

		String mCjjg = TradeUtils.prefixLeadingDot(firstItem.mCjjg32);
		mCjjg = DecimalUtils.truncateScale(mCjjg, 3);
		holder.dealPriceView.setText(emptyIfPlaceholder(mCjjg));

		String cjje = TradeUtils.prefixLeadingDot(firstItem.mCjje32);
		cjje = DecimalUtils.truncateScale(cjje, 3);
		holder.dealAmountView.setText(emptyIfPlaceholder(cjje));

		// The stamp duty, transfer fee, settlement, clearing and levy fields below repeat this
		// three-step pipeline, differing only in their source field and target view.
		String yhs = TradeUtils.prefixLeadingDot(firstItem.mYhs32);
		yhs = DecimalUtils.truncateScale(yhs, 3);
		holder.stampDutyView.setText(emptyIfPlaceholder(yhs));

		String jyf = TradeUtils.prefixLeadingDot(firstItem.mJygf32);
		jyf = DecimalUtils.truncateScale(jyf, 3);
		holder.transferFeeView.setText(emptyIfPlaceholder(jyf));

		// mJshl32 keeps five decimals. The zero test compares the prefixed raw text, not the
		// truncated text, so only a value that is exactly "0.00000" is shown as "0"; other zero
		// spellings show whatever truncateScale returns.
		String jshl = TradeUtils.prefixLeadingDot(firstItem.mJshl32);
		String jshlText = DecimalUtils.truncateScale(jshl, 5);
		if (jshl.toLowerCase().equalsIgnoreCase("0.00000")) {
			jshlText = "0";
		}
		holder.settlementQuantityView.setText(emptyIfPlaceholder(jshlText));

		// mRemark129 goes into the direction view as is, so a "-" there is shown rather than
		// blanked.
		String mRemark = firstItem.mRemark129;
		holder.directionView.setText(mRemark);

		// Entrust and deal volumes are shown unformatted, with only the placeholder check applied.
		String mWtsl = firstItem.mWtsl32;
		holder.entrustVolumeView.setText(emptyIfPlaceholder(mWtsl));

		String mCjsl = firstItem.mCjsl32;
		holder.dealVolumeView.setText(emptyIfPlaceholder(mCjsl));

		// The commission view shows mJsxf32 after the same prefix, three-decimal truncation and
		// placeholder steps.
		String mJsxf = TradeUtils.prefixLeadingDot(firstItem.mJsxf32);
		mJsxf = DecimalUtils.truncateScale(mJsxf, 3);
		holder.commissionView.setText(emptyIfPlaceholder(mJsxf));

		String jsf = TradeUtils.prefixLeadingDot(firstItem.mJsf32);
		jsf = DecimalUtils.truncateScale(jsf, 3);
		holder.settlementFeeView.setText(emptyIfPlaceholder(jsf));

		String qsf = TradeUtils.prefixLeadingDot(firstItem.mQsf32);
		qsf = DecimalUtils.truncateScale(qsf, 3);
		holder.clearingFeeView.setText(emptyIfPlaceholder(qsf));

		String zgf = TradeUtils.prefixLeadingDot(firstItem.mZgf32);
		zgf = DecimalUtils.truncateScale(zgf, 3);
		holder.tradeLevyView.setText(emptyIfPlaceholder(zgf));

		return convertView;
	}
	
	/**
	 * 如果文本为空或为"-"、"--"
	 * 则为数据缺失，返回""
	 */
	private String emptyIfPlaceholder(String source) {
		// Other text, including whitespace such as " ", is returned unchanged, because the dash
		// checks need an exact match.
		if (TextUtils.isEmpty(source)) {
			source = "";
		} else if (source.equalsIgnoreCase("-")) {
			source = "";
		} else if (source.equalsIgnoreCase("--")) {
			source = "";
		}
		return source;
	}

	/**
	 * Fields are package-private and filled once per inflated row; every bind then sets all
	 * seventeen of them.
	 */
	public class UnsettledDetailViewHolder {

		TextView stockNameView;
		TextView stockCodeView;
		TextView tradeDateView;
		TextView dealTimeView;
		TextView directionView;
		TextView entrustPriceView;
		TextView entrustVolumeView;
		TextView dealPriceView;
		TextView dealVolumeView;
		TextView dealAmountView;
		TextView commissionView;
		TextView stampDutyView;
		TextView clearingFeeView;
		TextView transferFeeView;
		TextView settlementFeeView;
		TextView tradeLevyView;
		TextView settlementQuantityView;
	}
}
