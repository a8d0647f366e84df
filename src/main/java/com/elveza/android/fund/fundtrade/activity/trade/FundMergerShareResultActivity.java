/*
 * Result page for a fund share merge, built entirely in initView from Intent extras. It adds rows
 * for the trade type and fund name, then for each outgoing share entry an account row followed by
 * a share row, and the same for each incoming entry. Each card name is split into bank name and
 * card number when it has exactly one bar. The tips, steps and remark are shown last, always with
 * tip mode 1.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceShareBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

/**
 * <p>
 * Description:基金份额合并结果页面
 * <p>
 * 
 */
public class FundMergerShareResultActivity extends FundResultActivity {

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();

		// With no Intent, nothing beyond the base initView is shown.
		if (null != intent) {
			String remarkDesc = intent.getStringExtra("RemarkDesc");
			String helpUrl = intent.getStringExtra("HelpUrl");
			String fundName = intent.getStringExtra("fundname");
			// This screen reads the key "ListTips", while the switch-purchase result reads
			// "ListTip".
			List<ListTip> tipList = (List<ListTip>) intent.getSerializableExtra("ListTips");
			addHeaderView("交易","份额合并");
			addHeaderView("基金名称",fundName);
			//分别展示转出和转入的账户
			FundCoalesceShareBean mShareBean = (FundCoalesceShareBean) intent.getSerializableExtra("sharesbean");
			if(mShareBean != null){
				if(mShareBean.getOutShares() != null && mShareBean.getOutShares().size()>0){
					for(int i =0;i<mShareBean.getOutShares().size();i++){
						 // 转出银行信息
				         BankInfo bankOutInfo = new BankInfo();
				         String cardName = mShareBean.getOutShares().get(i).getCardName();
				         // Example: "某银行|1234" splits into name "某银行" and card "1234"; a name with
				         // no bar, or one giving three parts such as "a|b|c", is used whole for
				         // both fields. The bar is escaped because split takes a regex, and
				         // cardName must be non-null.
				         if(cardName.contains("|")) {
							String[] cardStrs = cardName.split("\\|");
					        if(cardStrs.length == 2) {
					            bankOutInfo.setBankName(cardStrs[0]);
					            bankOutInfo.setBankCardNo(cardStrs[1]);
					         } else {
					             bankOutInfo.setBankName(cardName);
					             bankOutInfo.setBankCardNo(cardName);
					         }
				         }else{
				             bankOutInfo.setBankName(cardName);
				             bankOutInfo.setBankCardNo(cardName);
				         }
				         bankOutInfo.setBankCode(mShareBean.getOutShares().get(i).getBankCode());
				         addBankHeaderView("转出账户",bankOutInfo,true,false);
				         // Each share row is added right after its account row, so the rows
				         // alternate account, shares for every entry.
				         addHeaderView("转出份额",("<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(mShareBean.getOutShares().get(i).getVol()))
									+ "</font> 份"));
					}
				}
				// Incoming entries are parsed the same way and listed after all outgoing ones.
				if(mShareBean.getInShares() != null && mShareBean.getInShares().size()>0){
					for(int i =0;i<mShareBean.getInShares().size();i++){
						// 转入银行信息
				         BankInfo bankInInfo = new BankInfo();
				         String cardName = mShareBean.getInShares().get(i).getCardName();
				         if(cardName.contains("|")) {
							String[] cardStrs = cardName.split("\\|");
							if(cardStrs.length == 2) {
								bankInInfo.setBankName(cardStrs[0]);
								bankInInfo.setBankCardNo(cardStrs[1]);
							} else {
								bankInInfo.setBankName(cardName);
								bankInInfo.setBankCardNo(cardName);
							}
				         }else{
				        	 bankInInfo.setBankName(cardName);
				        	 bankInInfo.setBankCardNo(cardName);
				         }
				         bankInInfo.setBankCode(mShareBean.getInShares().get(i).getBankCode());
				         addBankHeaderView("转入账户",bankInInfo,true,false);
				         addHeaderView("转入份额",("<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(mShareBean.getInShares().get(i).getVol()))
									+ "</font> 份"));
					}
				}
			}
			// Uses mode 1 unconditionally; this page takes no state extra.
			showResultTips(1, tipList);
			showStepList(tipList);
			showRemark(remarkDesc, helpUrl);
		}
	}
}
