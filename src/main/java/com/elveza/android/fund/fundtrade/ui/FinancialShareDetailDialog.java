/*
 * Shows a bottom sheet listing a holding's financial shares and routes a tap to a sell flow. Rows
 * whose expiration type is 0, 1 or 4 ignore taps. For other rows, a share with several cards opens
 * BankCardSelectDialog with this dialog as its parent, so the child's back arrow can reopen it. A
 * share with one card starts redemption directly. In both cases this dialog then closes.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundFinancialShareAdapter;
import com.elveza.android.fund.fundtrade.bean.FundFinancialShare;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinancialShareDetailDialog {

	private FundMyDetailBean detailBean;
	private Context context;
	private Dialog dialog;
	private TextView cancelButton;
	private ListView shareList;

	public FinancialShareDetailDialog(Context context, FundMyDetailBean detailBean) {
		this.context = context;
		this.detailBean = detailBean;

		initView();
	}

	public void show() {
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(dialog.isShowing())
				dialog.dismiss();
		}
	};

	private void initView() {
		View container = LayoutInflater.from(context).inflate(R.layout.f_hold_fund_sell_new_view, null);
		((TextView) container.findViewById(R.id.selected_card_view)).setText("份额详情");
		shareList = (ListView) container.findViewById(R.id.sell_card_list);
		cancelButton = (TextView) container.findViewById(R.id.bottom_cannel);

		cancelButton.setOnClickListener(dismissListener);

		dialog = new Dialog(context, R.style.Theme_DialogDetail);
		dialog.setContentView(container);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		p.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.y = 0;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		// Null or empty financial shares leave the list without an adapter, so no rows appear.
		if(detailBean.getFinancialShares() != null && detailBean.getFinancialShares().size() > 0) {

			ViewGroup.LayoutParams params = shareList.getLayoutParams();

			// Caps the list at four rows of 110dp plus a 1px divider; e.g. if 110dp is 220px, two
			// shares give 2 × 221 = 442px.
			if(detailBean.getFinancialShares().size() > 4) {
				params.height = 4 * (DisplayFormatUtil.dpToPx(context, 110.0F) + 1);
			}
			else {
				params.height = detailBean.getFinancialShares().size() * (DisplayFormatUtil.dpToPx(context, 110.0F) + 1);
			}

			FundFinancialShareAdapter adapter = new FundFinancialShareAdapter(context, detailBean.getFinancialShares());
			shareList.setAdapter(adapter);
		}

		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the same financial share list the adapter was given.
				FundFinancialShare myFinance = detailBean.getFinancialShares().get(position);

				switch (myFinance.getExpirationType()) {
					// these expiration types are not handled here
					case 0:
					case 1:
					case 4:
						return;
					default:
					{
						// With several cards the user picks one in the child dialog; the dismiss
						// below then hides this dialog until the child's back arrow shows it
						// again.
						if(myFinance != null && myFinance.getShares() != null && myFinance.getShares().size() > 1) {
							BankCardSelectDialog dialog = new BankCardSelectDialog(context, detailBean, myFinance, null);
							dialog.setParentDialog(FinancialShareDetailDialog.this.dialog);
							dialog.show();
						}
						else if(myFinance != null && myFinance.getShares() != null && myFinance.getShares().size() == 1) {
							AssetsData assetsData = new AssetsData();
							assetsData.setFundCode(detailBean.getFundCode());
							assetsData.setFundName(detailBean.getFundName());
							assetsData.setFundType(detailBean.getFundType());

							FundShare share = myFinance.getShares().get(0);

							String fullCardNo = share.getBankCardNo();
							assetsData.setFullBankCardNo(fullCardNo);
							if(fullCardNo != null && fullCardNo.length() >= 4)
								assetsData.setBankCardNo(fullCardNo.substring(fullCardNo.length() - 4));
							assetsData.setBankName(share.getBankName());
							assetsData.setBankCode(share.getBankCode());
							assetsData.setBankAccount(share.getBankAccountNo());
							assetsData.setAvailableShare(share.getAvailableShare());

							// A share id of "0" shows a toast and returns before the dismiss, so
							// this dialog stays open.
							if(share != null && share.getShareId() != null && share.getShareId().equals("0")) {
								Toast.makeText(context, "没有可卖份额", Toast.LENGTH_SHORT).show();
								return;
							}

							assetsData.setShareID(share.getShareId());
							assetsData.setTotalShare(myFinance.getTotalShare());
							assetsData.setExpirationDate(myFinance.getExpirationDate());

							// An isExpired of 0 starts normal redemption and any other value
							// starts quick redemption, both with mode value 3.
							if(myFinance.getIsExpired() == 0) {
								FundRedemptionHelper.startNormalRedemptionForHold(context, 3, assetsData, true, null);
							}
							else {
								FundRedemptionHelper.startQuickRedemptionForHold(context, 3, assetsData, true);
							}
						}

						// Here the name refers to the outer dialog field, because the child dialog
						// variable is scoped to the first branch. This line is also reached with a
						// null or empty share list, which only closes the dialog.
						if(dialog.isShowing())
							dialog.dismiss();
					}
					break;
				}

			}
		});

	}

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Parses navTime, moves its hour to 15 while keeping the minutes and seconds, and reports
	 * whether server time is past that moment; e.g. 09:30:00 becomes 15:30:00 the same day. A
	 * parse failure is printed and yields false.
	 */
	private boolean isAfterCutoff(String navTime) {
		try {
			Date date  = format.parse(navTime);//注意格式要匹配
			date.setHours(15);
			long millis = TimeManager2.getServerMillis(context);
			Date now = new Date(millis);
			if(now.after(date)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
