/*
 * Renders one search-result row for a fund bar entry, showing a name, a follow count and a follow
 * button. createView inflates the row once through initViews and then calls updateViews, which
 * fills the texts, shrinks the name font to fit the screen and sets the button from the bean's
 * follow flag. A click on the row opens the fund product page and notifies the listener. A click
 * on the button passes a login check and then goes to handleFavorite, which updates favorites
 * either locally or through FundSyncManager. The static addMeasureView and measureMaxWords are
 * called in that order on one parent to fill the shared FundSearchResultView.maxNameWidth and
 * maxNameChars.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundBarBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.HashSet;
import java.util.List;

public class FundSearchFundBarItem extends BaseSearchItem<FundSearchFundBarBean> implements
		View.OnClickListener{

	/**
	 * Set by the constructors, or by createView if it is still null; setFavoriteState and the
	 * click handlers read it, so an item built with the two-argument constructor depends on
	 * createView supplying it.
	 */
	private Context context;
	private Spanned highlightedTitle;
	private Spanned highlightedName;
	private String keyword;
	private boolean flag;
	private boolean forceEnabled=false;

	private TextView nameView;
	private TextView favoriteCountView;
	private Button favoriteButton;

	public FundSearchFundBarItem(Context context, FundSearchFundBarBean data, String key) {
		this.context = context;
		bindData(data, key);
	}

	public FundSearchFundBarItem(Context context, FundSearchFundBarBean data, String key,boolean isEnable){
		this.context = context;
		bindData(data, key);
		this.forceEnabled = isEnable;
	}
	
	/**
	 * Passes a null key, so bindData leaves highlightedName null.
	 */
	public FundSearchFundBarItem(Context context, FundSearchFundBarBean data, boolean favorited){
		this.context = context;
		bindData(data, null);
		this.flag = favorited;
	}

	public FundSearchFundBarItem(FundSearchFundBarBean data, String key) {
		bindData(data, key);
	}

	@Override
	public void bindData(FundSearchFundBarBean data, String key) {
		super.bindData(data, key);
		keyword = key;

		highlightedName=null;
		if(!TextUtils.isEmpty(key)){
			highlightedName = DisplayFormatUtil.highlightDefault(
					data.getSHORTNAME(), key);
		}
	}

	public void release() {

	}

	@Override
	public void onSelectionChanged(HashSet<String> set) {

	}

	@Override
	public void updateViews() {
		data.getFullName();

		if (data.getSHORTNAME() != null) {
			// Matched text in the short name is wrapped in em tags, which are rewritten to font
			// tags so Html.fromHtml colors the match; a null short name leaves the previous text
			// in place.
			nameView.setText(Html.fromHtml(data.getSHORTNAME().replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>")));
		}
		Paint paint = new Paint();
		// shrink the name font from 17 down to 12 until it fits the screen width
		for(int i= 17; i>=12; i--){
			float dpToPx = DisplayFormatUtil.dpToPx(context,i);
			paint.setTextSize(dpToPx);
			if(i==12 || paint.measureText(nameView.getText().toString()) <= DeviceUtil.getScreenWidth(context)-DisplayFormatUtil.dpToPx(context,30)){
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,i);
				break;
			}
		}
		// An empty count shows "0 关注"; otherwise formatLargeAmountString formats the count with
		// the same suffix.
		favoriteCountView.setText(DisplayFormatUtil.isEmptyValue(data.getFavoriteCount()) ? "0 关注" : DisplayFormatUtil.formatLargeAmountString(data.getFavoriteCount(), " 关注"));
		// A non-zero ISFOLLOW means already followed; setFavoriteState gets the negation, so a
		// followed fund shows the disabled, faded button.
		boolean favorited=data.getISFOLLOW()!=0;
		setFavoriteState(!favorited);


	}

	@Override
	public View createView(Context context, ViewGroup parent) {
		// A context given to a constructor takes precedence over the one passed here.
		if (this.context == null){
			this.context = context;
		}
		// Views are inflated only once; later calls reuse them and just refresh their contents.
		if (itemView == null) {
			initViews(context, parent);
		}

		updateViews();

		return itemView;
	}

	private void reset(Context context) {

	}

	/**
	 * Inserts an invisible sample row at index 0 so that layout gives its name view a width;
	 * measureMaxWords expects to find it at that index and removes it. Nothing happens once
	 * maxNameWidth is positive.
	 */
	public static void addMeasureView(ViewGroup parent){
		if(FundSearchResultView.maxNameWidth<=0){
			View measureView = LayoutInflater.from(parent.getContext()).inflate(R.layout.f_fund_search_result_fund_bar,null);
			TextView tv = (TextView) measureView.findViewById(R.id.tv_create_person);
			tv.setText("000000");
			measureView.setVisibility(View.INVISIBLE);
			parent.addView(measureView,0);
		}
	}

	public static void measureMaxWords(ViewGroup parent){
		if(FundSearchResultView.maxNameWidth<=0){
			try {
				// Child 0 is taken to be the row added by addMeasureView; if its width is still 0,
				// nothing is stored, but the row is removed all the same.
				View measureView = parent.getChildAt(0);
				TextView tv = (TextView) measureView.findViewById(R.id.tv_portfolios_name);
				measureView.findViewById(R.id.tv_create_person);
				int w = tv.getWidth();
				if(w>0){
					FundSearchResultView.maxNameWidth=w;
					tv.setMaxWidth(FundSearchResultView.maxNameWidth);
					if(FundSearchResultView.maxNameChars<=0){
						String testString="一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";

						Context context=tv.getContext();
						Paint paint = new Paint();
						paint.setTextSize(DisplayFormatUtil.dpToPx(context,17));
						int offset= DisplayFormatUtil.dpToPx(context,20);
						// find the largest character count whose width still fits the name width
						for(int i=0; i<testString.length(); i++){
							String sub=testString.substring(i);
							float textwidth=paint.measureText(sub);
							FundLogger.debug("FundSearchDebug","length:"+(testString.length()-i)+",text width:"+textwidth+",max width:"+FundSearchResultView.maxNameWidth);
							if(textwidth<=FundSearchResultView.maxNameWidth-offset){
								FundSearchResultView.maxNameChars=testString.length()-i;
								FundLogger.debug("FundSearchDebug", "sMaxWords:" + FundSearchResultView.maxNameChars);
								break;
							}
						}
					}
				}
				parent.removeView(measureView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	private void initViews(Context context, ViewGroup parent) {
		itemView = LayoutInflater.from(context).inflate(R.layout.f_fund_search_result_fund_bar,
										parent, false);

		nameView = (TextView) itemView.findViewById(R.id.tv_fund_bar_name);
		favoriteCountView=(TextView)itemView.findViewById(R.id.tv_favorite_count);
		favoriteButton=(Button)itemView.findViewById(R.id.btn_favorite);

		itemView.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);

		// Caps the name with the width from measureMaxWords, when one exists, so all rows limit
		// names the same way.
		if(FundSearchResultView.maxNameWidth>0){
			nameView.setMaxWidth(FundSearchResultView.maxNameWidth);
		}

	}

	@Override
	public void onItemClick(Context context) {
		EventLogger.logContextEvent(context, "search.jjb.detail", "25", data.getFCODE());
		if (context instanceof GoBackListener) {
			((GoBackListener) context).setGoBack();
		}
		FundNavigator.AdPageNavigator.openFundProduct(context, data.getFCODE());

		if(listener!=null){
			listener.onCodeSelected(data.getFCODE());
		}

	}

	@Override
	public void setDividerVisibility(int visibility) {
		// Before createView there is no row view, so the call is ignored.
		if (itemView == null){
			return;
		}

		View lineView = itemView.findViewById(R.id.divider_h);

		lineView.setVisibility(visibility);
	}

	@Override
	public void onClick(View view) {
		// Repeated clicks in quick succession are dropped.
		if(CommonUtils.isRapidClick()){
			return;
		}
		if (view.equals(itemView)) {
			if (context instanceof FundSearchActivity){
			}else if (context instanceof FundMoreSearchActivity){
			}
			onItemClick(context);
		}else if(view.equals(favoriteButton)){
			// An enabled button means not followed, so the click maps to "a" (add); a disabled one
			// maps to "d" (remove). The event logs getmFundCode, while the action uses getFCODE.
			EventLogger.logContextEvent(context, favoriteButton.isEnabled()?"search.jjb.add":"search.jjb.add.cancel", "25", data.getmFundCode());
			if(FundUserManager.getInstance().checkLogin(context, 1003)){
				handleFavorite(context,data.getFCODE(), favoriteButton.isEnabled() ? "a" : "d");
			}
		}
	}

	private void handleFavorite(final Context context,final String fundCode, final String action) {
		// An empty fund code does nothing.
		if (DisplayFormatUtil.isEmptyValue(fundCode)) {
			return;
		}

		// With loadPassFlag false the change is applied locally at once; otherwise it is sent
		// through FundSyncManager and applied locally only in onSuccess3.
		if (!FundUserManager.getInstance().loadPassFlag()) {
			if (action.equals("a")) {
				FundUserManager.getInstance().addFundByCode(context, fundCode);
				// Adding switches the button to the followed state; removal leaves the button as
				// it is.
				setFavoriteState(false);
			} else
				FundUserManager.getInstance().removeFundAndSave(context, fundCode);
		} else {

			FundSyncManager.getInstance(context).sendFunds(new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {

				@Override
				public void onSuccess3(List<FundSelfOperBean> data) {
					if (action.equals("a")) {
						FundUserManager.getInstance().addFundByCode(context, fundCode);
						setFavoriteState(false);
					}else
						FundUserManager.getInstance().removeFundAndSave(context, fundCode);
				}

				@Override
				public void onFailure(List<FundSelfOperBean> data, String error, String msg) {
					// A failed add re-enables the button, and the returned message is shown as a
					// toast for either action.
					if (action.equals("a"))
						setFavoriteState(true);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

				}

			}, fundCode, action);
		}

	}

	/**
	 * True enables the button with the follow label in color f_c1 at full opacity; false disables
	 * it with the followed label in black at 20% opacity.
	 */
	private void setFavoriteState(boolean isAccept){
		favoriteButton.setEnabled(isAccept);
		if(isAccept) {
			favoriteButton.setText("关注");
			favoriteButton.setTextColor(context.getResources().getColor(R.color.f_c1));
			favoriteButton.setAlpha(1f);
		}else {
			favoriteButton.setText("已关注");
			favoriteButton.setTextColor(Color.BLACK);
			favoriteButton.setAlpha(0.2f);
		}
	}

	public interface OnFundBarClickListener {
		public void onFundBarClick(FundSearchFundBarBean data);
	}

}
