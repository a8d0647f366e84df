/*
 * Shared base for the detail-screen presenters. The constructor reads the stock code and views
 * from the DetailHost, builds the top, trend, adjust and pie sections, and forwards trend changes
 * to an overridable hook. Subclasses set ownerUid, otherUid and the push key, then call
 * showSettingDialog and refreshTitleBar. The dialog turns a chosen index name back into a code and
 * hands it to the self or other setting hook, depending on whether the owner is the logged-in
 * user.
 */
package com.elveza.android.porfolio.app.detail.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.display.request.EventHandler;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.section.AdjustSection;
import com.elveza.android.porfolio.app.section.DetailSection;
import com.elveza.android.porfolio.app.section.HoldingSection;
import com.elveza.android.porfolio.app.section.PieSection;
import com.elveza.android.porfolio.app.section.SummarySection;
import com.elveza.android.porfolio.app.section.TrendSection;
import com.elveza.android.porfolio.app.section.WatchSection;
import com.elveza.android.porfolio.app.detail.HoldingDetailPresenter;
import com.elveza.android.porfolio.app.detail.WatchDetailPresenter;
import com.elveza.android.porfolio.common.IndexCodes;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.ui.titlebar.EMTitleBar;

public abstract class BaseDetailPresenter implements DetailPresenter {

	protected DetailHost host;

	protected String ownerUid;
	protected String otherUid;

	protected String stockCode;

	protected EMTitleBar titleBar;
	protected DetailSection topSection;
	protected TrendSection trendSection;
	protected AdjustSection adjustSection;
	protected PieSection pieSection;
	protected PfDetailBottomView bottomView;

	/**
	 * pushKey holds the raw code and encodedPushKey its display name; setting both through
	 * setPushKey keeps them in step for the dialog's comparison.
	 */
	protected String pushKey;
	protected String encodedPushKey;


	public BaseDetailPresenter(DetailHost host) {
		this.host = host;
		this.stockCode = host.getStockCode();

		View root = host.getRootView();
		// Without a root view, the title bar, bottom view and sections are never fetched, so those
		// fields stay null.
		if (root != null){

			titleBar = host.getTitleBar();
			bottomView = (PfDetailBottomView) root.findViewById(R.id.cv_detail_bottom);

			// createSection runs inside this constructor, but instanceof already sees the concrete
			// subclass, so the top section matches the presenter type.
			topSection = createSection(host.getFragment(), root.findViewById(R.id.ll_detail_top));
			trendSection = new TrendSection(host.getFragment(), root.findViewById(R.id.ll_detail_trend));
			// Each trend change reaches onTrendChanged, which does nothing here unless a subclass
			// overrides it.
			trendSection.setListener(new TrendSection.OnTrendChangedListener() {
				@Override
				public void onTrendChanged(int minutes) {
					BaseDetailPresenter.this.onTrendChanged(minutes);
				}
			});
			adjustSection = new AdjustSection(host.getFragment(), root.findViewById(R.id.ll_detail_adjust));
			pieSection = new PieSection(host.getFragment(), root.findViewById(R.id.ll_detail_pie));

		}


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	protected Context getContext2(){
		return host.getFragment().getContext();
	}

	protected void addHandler(EventHandler handler){
		host.getDisplayHelper().addHandler(handler);
	}

	/**
	 * Holding presenters get a HoldingSection and watch presenters a WatchSection; every other
	 * presenter falls back to a SummarySection.
	 */
	private DetailSection createSection(Fragment fragment, View root){
		DetailSection ret;
		if(this instanceof HoldingDetailPresenter) {
			ret = new HoldingSection(fragment, root);
		} else if(this instanceof WatchDetailPresenter) {
			ret = new WatchSection(fragment, root);
		} else {
			ret = new SummarySection(fragment, root);
		}
		return ret;
	}



    /**
     * Gives false for a null or empty uid without reading the current account; otherwise true only
     * on an exact match with the current user's UID.
     */
    protected static boolean isSelf(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(AccountManager.currentUser.getUID());
    }

	//============控制===============

	protected void onOtherSettingChanged(String uid, String key) {

	}

	protected void onSelfSettingChanged(String key) {

	}

	protected void onTrendChanged(int min){

	}


	// Maps a trend period index to its push setting code
	protected static String toPushCode(int trend) {

		// Traced: 0 gives "1", 1 gives "2", 3 gives "4" and 4 gives "0"; 2 and any other value
		// fall through to the default "3".
		String pushCode = null;
		switch (trend) {
			case 0:
				pushCode = String.valueOf(1);
				break;
			case 1:
				pushCode = String.valueOf(2);
				break;
			case 3:
				pushCode = String.valueOf(4);
				break;
			case 4:
				pushCode = String.valueOf(0);
				break;
			default:
				pushCode = String.valueOf(3);
				break;
		}
		return pushCode;

	}

	protected void setPushKey(String key){
		this.pushKey = key;
		this.encodedPushKey = encodePushKey(pushKey);
	}

	private static String encodePushKey(String pushKey){
		return IndexCodes.codeToName(pushKey);
	}

	protected void showSettingDialog() {

		// Index 0 stays preselected when the current key's name is not in the subset.
		int selectedIndex = 0;
		for (int i = 0; i < IndexCodes.indexNamesSubset.length; i++) {
			if (IndexCodes.indexNamesSubset[i].equals(encodePushKey(pushKey))) {
				selectedIndex = i;
				break;
			}
		}



		LoadingHelper.showChoiceDialog(getContext2(),
				IndexCodes.indexNamesSubset,
				selectedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Picking the name that is already active only closes the dialog; any
						// other pick is converted back to a code, shown in the trend section and
						// passed to a setting hook.
						if (!encodedPushKey.equals(IndexCodes.indexNamesSubset[which])){
							String indexName =
									IndexCodes.indexNamesSubset[which];

							String code = IndexCodes.nameToCode(indexName);

							trendSection.setCode(indexName);

							// When the owner is the current user, only the code is passed;
							// otherwise otherUid goes along with it.
							if(ownerUid.equals(AccountManager.currentUser.getUID()))
								onSelfSettingChanged(code);
							else
								onOtherSettingChanged(otherUid, code);
						}

					}
				});
	}

	protected void refreshTitleBar(boolean hasShowRight){

		// The user's own portfolio always shows the settings button. Other portfolios show push
		// settings only when someone is logged in and hasShowRight is true.
		if(isSelf(ownerUid)){
			titleBar.setRightText(getContext2().getResources().getString(
					R.string.pf_settings));
			titleBar.showRight();
		} else {

			titleBar.setRightText(getContext2().getResources().getString(
					R.string.pf_push_settings));
			if (AccountManager.isLoggedIn()) {
				if(hasShowRight){
					titleBar.showRight();
				}else {
					titleBar.hideRight();
				}
			} else{
				titleBar.hideRight();
			}
		}


	}



}
