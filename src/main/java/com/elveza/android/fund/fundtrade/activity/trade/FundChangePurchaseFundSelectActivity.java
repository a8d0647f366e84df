/*
 * Lists funds to switch into when doing a switch-purchase, with the list, tabs and search handled
 * by FundBaseTransferFundSelectActivity. This subclass sets the title, rejects picking the
 * outgoing fund itself or a high-end wealth code, and otherwise forwards to
 * FundChangePurchaseActivity. The forwarded bundle is this screen's own extras plus the incoming
 * fund code and trace id, and every other override only logs an analytics event.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundChangePurchaseBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundtrade.activity.base.FundBaseTransferFundSelectActivity;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;

public class FundChangePurchaseFundSelectActivity extends FundBaseTransferFundSelectActivity
{
	/* 标签页对应的埋点指标 */
	private String labelTags[] =
	{ "hgjj.label.1msale", "hgjj.label.browse", "hgjj.label.favor", };
	/* 收益排行标签对应的埋点指标 */
	private String rankPeriods[] =
	{ "hgjj.rank.1w", "hgjj.rank.1m", "hgjj.rank.3m", "hgjj.rank.6m", "hgjj.rank.1y", "hgjj.rank.2y", "hgjj.rank.3y", };

	@Override
	protected void initView()
	{
		// Assigned before super.initView is called, so the base setup sees this title.
		tradeTitle = "选择换购基金";
		super.initView();
	}

	@Override
	protected void getIntentData()
	{

	}

	@Override
	public void onFundSelected(FundInfo fundInfo, String tracId)
	{
		// The extras received from the previous screen carry the changepurchase bean, and this
		// same bundle is reused as the extras for the next screen.
		Bundle bundle = this.getIntent().getExtras();
		// 不允许相同基金换购
		FundChangePurchaseBean bean = (FundChangePurchaseBean) bundle.getSerializable("changepurchase");
		// Matching the outgoing fund code shows a message and keeps the user on the list.
		if (bean != null && bean.getFundcode() != null && bean.getFundcode().equals(fundInfo.getCode()))
		{
			fundDialogUtil.showMessage("请不要选择相同的基金进行换购");
			return;
		}
		// Codes that FundTypeChecker reports as high-end wealth users are refused with a message
		// instead of navigating.
		if (FundTypeChecker.getInstance().isHighEndWealthUser(this, fundInfo.getCode()))
		{
			fundDialogUtil.showMessage("该基金暂不支持换购，请重新选择");
		}
		else
		{
			// Adds the fundincode and traceId keys that FundChangePurchaseActivity.getIntentData
			// reads, alongside the extras already in the bundle.
			bundle.putString("fundincode", fundInfo.getCode());
			bundle.putString("traceId", tracId);
			// Records this screen on the back stack before starting the purchase screen, so going
			// back returns to the list.
			setGoBack();
			NavigationHelper.startActivitySimple(this,
					"com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseActivity", bundle);
		}
	}

	@Override
	protected String getUnsupportedTip()
	{
		return "";
	}

	@Override
	public void onTabSelected(int position)
	{
		if (position < labelTags.length)
		{
			EventLogger.logClick(this, labelTags[position]);
		}
	}

	@Override
	public void handleBack()
	{
		EventLogger.logClick(this, "hgjj.nav.return");
	}

	@Override
	public void showSearchMode()
	{
		EventLogger.logClick(this, "hgjj.search");
	}

	@Override
	public void refreshList()
	{
		EventLogger.logClick(this, "hgjj.rank.default");
	}

	@Override
	public void onSearchCleared()
	{
		EventLogger.logClick(this, "hgjj.rank.cancel");
	}

	@Override
	public void onKeywordChanged(String str)
	{
		// The keyword is sent as context data on the event, together with the fixed "5" argument.
		EventLogger.logContextEvent(this, "hgjj.1msale.pz", "5", str);
	}

	@Override
	public void onFundCodeSelected(String fCode)
	{
		EventLogger.logContextEvent(this, "hgjj.1msale.btn.hg", "5", fCode);
	}

	@Override
	public void setSearchHint(String hintText)
	{
		EventLogger.logContextEvent(this, "hgjj.browse.pz", "5", hintText);
	}

	@Override
	public void onTransferTypeChanged(String transferType)
	{
		EventLogger.logContextEvent(this, "hgjj.browse.btn.hg", "5", transferType);
	}

	@Override
	public void onFundNameChanged(String fundName)
	{
		EventLogger.logContextEvent(this, "hgjj.favor.pz", "5", fundName);
	}

	@Override
	public void onFundTypeChanged(String fundType)
	{
		EventLogger.logContextEvent(this, "hgjj.favor.btn.hg", "5", fundType);
	}

	@Override
	public void setCurrentTab(int index)
	{
		if (index < rankPeriods.length)
		{
			EventLogger.logClick(this, rankPeriods[index]);
		}
	}

}
