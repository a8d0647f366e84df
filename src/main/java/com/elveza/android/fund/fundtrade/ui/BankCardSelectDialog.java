/*
 * Shows a bottom sheet listing the bank cards or shares that a fund holding can be sold from, and
 * starts the matching sell flow when a row is tapped. The constructor stores the beans and then
 * builds the whole dialog in initView. The list source is picked in a fixed order: account banks,
 * then the detail bean's shares, then the financial share's shares. The row handler repeats that
 * order, so a position indexes the same list the adapter shows. A tap either goes to the optional
 * callback or is turned into an AssetsData that is passed to a redemption helper or a web page
 * activity.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.FundShareAdapter;
import com.elveza.android.fund.fundtrade.bean.FundFinancialShare;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.fundtrade.util.FundDetailDialogCallback;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class BankCardSelectDialog {

	private FundMyDetailBean detailBean;
	private Context context;
	private FundFinancialShare financialShare;
	private FundShareAccountInfo accountInfo;
	private Dialog cardDialog;
	private ListView cardList;
	private TextView cancelButton;
	private Dialog parentDialog;

	/**
	 * Set by the constructor when a share or bank list is non-null; it only decides whether the
	 * back arrow is shown.
	 */
	private boolean hasShareData = false;

	private ImageView leftArrow;
	private TextView selectedCardView;

	public BankCardSelectDialog(Context context, FundMyDetailBean detailBean, FundFinancialShare financialShare, FundShareAccountInfo accountInfo) {
		// With a null callback, row taps run the built-in sell flows set up in initView.
		this(context, detailBean, financialShare, accountInfo, null);
	}

	public BankCardSelectDialog(Context context, FundMyDetailBean detailBean, FundFinancialShare financialShare, FundShareAccountInfo accountInfo, FundDetailDialogCallback callback) {
		this.context = context;
		this.detailBean = detailBean;
		this.financialShare = financialShare;
		this.accountInfo = accountInfo;
		this.callback = callback;

		// Either source being present is enough; both checks only ever set the flag to true.
		if(financialShare != null && financialShare.getShares() != null)
			hasShareData = true;

		if(accountInfo != null && accountInfo.getBanks() != null)
			hasShareData = true;

		initView();

	}

	/**
	 * This dialog is reopened by the back arrow after the current one closes; if it is never set,
	 * the arrow just closes this dialog.
	 */
	public void setParentDialog(Dialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	/**
	 * Does nothing while the dialog is already showing, so repeated calls do not stack.
	 */
	public void show() {
		if(cardDialog != null && !cardDialog.isShowing()) {
			cardDialog.show();
		}
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(cardDialog.isShowing())
				cardDialog.dismiss();
		}
	};

	private FundDetailDialogCallback callback;
	private void initView() {
		View container = LayoutInflater.from(context).inflate(R.layout.f_hold_fund_sell_new_view, null);
		cardList = (ListView) container.findViewById(R.id.sell_card_list);
		cancelButton = (TextView) container.findViewById(R.id.bottom_cannel);
		selectedCardView = (TextView) container.findViewById(R.id.selected_card_view);
		selectedCardView.setVisibility(View.VISIBLE);
		leftArrow = (ImageView) container.findViewById(R.id.f_left_arraw);

		// The arrow is made visible only here; without share or bank data it keeps the visibility
		// the layout gives it.
		if(hasShareData)
			leftArrow.setVisibility(View.VISIBLE);

		// Going back closes this dialog and reopens the one that opened it
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cardDialog.isShowing())
					cardDialog.dismiss();

				if(parentDialog != null && !parentDialog.isShowing())
					parentDialog.show();
			}
		});

		cancelButton.setOnClickListener(dismissListener);

		cardDialog = new Dialog(context, R.style.Theme_DialogDetail);
		cardDialog.setContentView(container);
		// Anchors the dialog to the bottom at full display width; the cast means the context must
		// be an Activity or a ClassCastException is thrown.
		WindowManager.LayoutParams p = cardDialog.getWindow().getAttributes();
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		p.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.y = 0;
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.getWindow().setAttributes(p);
		cardDialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		if(accountInfo != null) {
			ViewGroup.LayoutParams params = cardList.getLayoutParams();

			// Shows at most five rows of 80dp plus a 1px divider, and longer lists scroll; e.g. if
			// dpToPx turns 80dp into 160px, three banks give 3 × 161 = 483px and seven are capped
			// at 5 × 161 = 805px.
			if(accountInfo.getBanks().size() > 5) {
				params.height = 5 * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}
			else {
				params.height = accountInfo.getBanks().size() * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}

			FundShareAdapter adapter = new FundShareAdapter(context, accountInfo.getBanks(), "可用份额");
			cardList.setAdapter(adapter);
		}
		else if(financialShare == null) {

			ViewGroup.LayoutParams params = cardList.getLayoutParams();

			// This branch is taken only when both accountInfo and financialShare are null, and it
			// uses the same height rule.
			if(detailBean.getShares().size() > 5) {
				params.height = 5 * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}
			else {
				params.height = detailBean.getShares().size() * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}

			FundShareAdapter adapter = new FundShareAdapter(context, detailBean.getShares(), "可用份额");
			cardList.setAdapter(adapter);

		}
		else {

			ViewGroup.LayoutParams params = cardList.getLayoutParams();

			if(financialShare.getShares().size() > 5) {
				params.height = 5 * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}
			else {
				params.height = financialShare.getShares().size() * (DisplayFormatUtil.dpToPx(context, 80.0F) + 1);
			}

			// An isExpired of 0 and a non-zero isExpired get different column labels, matching the
			// normal and quick redemption that a tap starts.
			if(financialShare.getIsExpired() == 0) {
				FundShareAdapter adapter = new FundShareAdapter(context, financialShare.getShares(), "最大可卖", true);
				cardList.setAdapter(adapter);
			}
			else {
				FundShareAdapter adapter = new FundShareAdapter(context, financialShare.getShares(), "最大可预约", true);
				cardList.setAdapter(adapter);
			}
		}

		cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// With a callback, the tap is handed over together with cardDialog and nothing
				// below runs, including the final dismiss.
				if(callback != null) {
					callback.onDetailActionWithShare(detailBean, position, accountInfo, cardDialog);
					return;
				}

				AssetsData assetsData = new AssetsData();
				assetsData.setFundCode(detailBean.getFundCode());
				assetsData.setFundName(detailBean.getFundName());
				assetsData.setFundType(detailBean.getFundType());

				FundShare share;

				// Uses the same source order as the adapter setup, so position selects the row the
				// user saw.
				if(accountInfo != null) {
					share = accountInfo.getBanks().get(position);
				}
				else {

					if(financialShare == null)
						share = detailBean.getShares().get(position);
					else
						share = financialShare.getShares().get(position);
				}

				// A frozen card, and likewise a share id of "0" further down, stops with a toast
				// and leaves the dialog open for another choice.
				if(share.isFrozen()) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.bankcard_frozen_hint), 0);
					return;
				}

				String fullCardNo = share.getBankCardNo();
				assetsData.setFullBankCardNo(fullCardNo);
				// Keeps only the last four digits for display, e.g. a number ending in 7890 gives
				// "7890"; a shorter or null number leaves this unset while the full number is
				// still stored.
				if(fullCardNo != null && fullCardNo.length() >= 4)
					assetsData.setBankCardNo(fullCardNo.substring(fullCardNo.length() - 4));
				assetsData.setBankName(share.getBankName());
				assetsData.setBankCode(share.getBankCode());
				assetsData.setBankAccount(share.getBankAccountNo());
				assetsData.setAvailableShare(share.getAvailableShare());
				assetsData.setShareID(share.getShareId());

				if(share != null && share.getShareId() != null && share.getShareId().equals("0")) {
					Toast.makeText(context, "没有基金份额", Toast.LENGTH_SHORT).show();
					return;
				}

				// A financial share tap carries the expiry, the total share and the draw-account
				// date; isExpired 0 starts normal redemption, any other value starts quick
				// redemption, and both pass mode value 3.
				if(financialShare != null) {
					assetsData.setExpirationDate(financialShare.getExpirationDate());
					assetsData.setTotalShare(financialShare.getTotalShare());
					assetsData.setNavDate(financialShare.getDrawAccountDate());

					if(financialShare.getIsExpired() == 0) {
						FundRedemptionHelper.startNormalRedemptionForHold(context, 3, assetsData, true, null);
					}
					else {
						FundRedemptionHelper.startQuickRedemptionForHold(context, 3, assetsData, true);
					}
				}
				else {

					// Card type 1 opens a web page built from the property URL, portfolio id and
					// bank account; a GoBackListener context is flagged before the activity
					// starts.
					if(share.getBankCardType() == 1) {
						Intent intent = new Intent();
						intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
						String urlStr = UrlConfig.getPropertyUrl() + "?pfId=" + share.getPortfoliosId() + "&bkAccNo=" + share.getBankAccountNo();
						intent.putExtra("commonurl", urlStr);
						if(context instanceof GoBackListener) {
							((GoBackListener) context).setGoBack();
						}
						context.startActivity(intent);
					}
					else if ("x,z,X,Z".contains(detailBean.getFundType())) {
						// Reached when the fund type is a substring of "x,z,X,Z", such as "x" or
						// "Z". The URL puts all its parameters after the fragment, masks the card
						// to its last four digits and adds a random number so each URL differs.
						String urlStr = UrlConfig.getGaoDuanRedemptionUrl() + "#goPage=redeemChooseView&fundCode=" + detailBean.getFundCode() + "&btnType=sell"
								+ "&shareId=" + share.getShareId() + "&stageId=&availableShare=" + share.getAvailableShare()
								+ "&expirationDate=&bankName=" + share.getBankName() + "&bankCardNo=" + maskBankCardNo(share.getBankCardNo()) + "&bankAccountNo=" + share.getBankAccountNo()
								+ "&fundName=" + detailBean.getFundName() + "&randomNum=" + Math.random() + "&bankCode=" + share.getBankCode();
						Intent intent = new Intent();
						intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
						intent.putExtra("commonurl", urlStr);
						context.startActivity(intent);
						// Here notifyGoBack runs after startActivity, while the card type 1 path
						// calls setGoBack before starting.
						FundNavigator.notifyGoBack(context);
					}
					else {

						// Other funds use normal redemption with mode value 1; when an account was
						// given, its sub-account number, name, open flag and state are copied into
						// a FundSubAccountInfo for the helper.
						if (accountInfo != null) {
							FundSubAccountInfo subAccountInfo = new FundSubAccountInfo();
							subAccountInfo.setSubAccountNo(accountInfo.getSubAccountNo());
							subAccountInfo.setSubAccountName(accountInfo.getSubAccountName());
							subAccountInfo.setOpenFlag(accountInfo.getOpenFlag());
							subAccountInfo.setState(accountInfo.getState());
							FundRedemptionHelper.startNormalRedemptionForHold(context, 1, assetsData, true, subAccountInfo);

						}
						else {
							FundRedemptionHelper.startNormalRedemptionForHold(context, 1, assetsData, true, null);
						}
					}

				}

				// Reached only after a flow was started; the early returns above keep the dialog
				// open.
				if(cardDialog.isShowing())
					cardDialog.dismiss();
			}
		});

		afterInit();
	}

	/**
	 * Returns the last four characters when the input is longer than four; otherwise it returns
	 * the input unchanged, including null.
	 */
	private String maskBankCardNo(String bankCardNo) {
		if(bankCardNo != null && bankCardNo.length() > 4) {
			return bankCardNo.substring(bankCardNo.length() - 4);
		}

		return bankCardNo;
	}

	private void afterInit() {

	}
}
