/*
 * Filter screen where the user sets a "can buy" switch and marks fund companies, then returns
 * result 100 to the caller when either changed. Companies come from a JSON list cached in
 * preferences, or from a bundled raw file when no cache exists. parseCompanies groups them by the
 * first character of their abbreviation, and obtainMsg builds the list adapter. requestCompanies
 * fetches a fresh list, but its response only replaces the cache, so it appears the next time the
 * screen is created. Filter state is kept in AppSettings static fields (canBuyState, expandState,
 * selectedCodes, savedPosition) that outlive this activity, and the switch value is also stored
 * under canBuyKey.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.CompanyListAdapter;
import com.elveza.android.fund.fundmarket.bean.FundCompany;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.url.ApiUrls;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选页
 */
public class FundSelectedActivity extends HttpListenerActivity implements
		GoBackListener {
	private static String companysDataKey = "fund_companys_data";
	private static String canBuyKey = "fund_selected_buy";
	private GTitleBar titleBar;
	SwitchButton canBuySwitch;
	private RelativeLayout expandLayout;
	ImageView arrowImage;
	Animation rotateAnim, rotateBackAnim;
	AlphabetListView alphabetList;
	private FundPinnedHeaderListView companyList;
	CompanyListAdapter companyAdapter;

	/**
	 * canBuy is the stored switch value when the screen opened, compared again on exit. changed is
	 * set by the title bar's right and special buttons.
	 */
	boolean canBuy = false;
	boolean changed = false;

	String fromType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, which replaces the "" default.
		fromType = this.getIntent().getStringExtra("from_type");
		setContentView(R.layout.f_activity_fund_selected);
		// Loaded before initViews, so the exit comparison has its baseline.
		canBuy = loadCanBuyState();
		initViews();
	}

	protected void initViews() {
		titleBar = (GTitleBar) this.findViewById(R.id.TitleBar);
		TitleBarHelper.initTitleBar(this, titleBar, 67, "筛选");
		titleBar.getLeftButton().setOnClickListener(
				new LeftButtonClickListener(this));
		// Removing the drawables leaves the left button as text only.
		titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
		titleBar.getLeftButton().setText("取消");
		titleBar.getLeftSpecialButton().setOnClickListener(
				new SpecialButtonClickListener(this));
		titleBar.getRightButton().setTextColor(Color.parseColor("#FF4400"));
		titleBar.getRightButton().setOnClickListener(
				new RightButtonClickListener(this));

		canBuySwitch = (SwitchButton) findViewById(R.id.can_buy_fund_swtich);
		expandLayout = (RelativeLayout) findViewById(R.id.layout_modifyPassword);
		arrowImage = (ImageView) findViewById(R.id.show_company_img);

		alphabetList = (AlphabetListView) findViewById(R.id.brand_alphabetlistview);
		companyList = (FundPinnedHeaderListView) findViewById(R.id.pinnedheader_listview);
		companyList.setPinnedHeader(getLayoutInflater().inflate(
				R.layout.pinnedheaderlistview_header_layout, companyList,
				false));
		canBuySwitch.setOnCheckedChangeListener(new CanBuyCheckListener(this));

		rotateAnim = AnimationUtils
				.loadAnimation(this, R.anim.rotate_anim_180);
		rotateBackAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_anim_ni_180);

		expandLayout.setOnClickListener(new ExpandClickListener(this));
		// Hidden here; refreshExpandArrow then sets the real visibility from
		// AppSettings.expandState.
		alphabetList.setVisibility(View.INVISIBLE);

		// The cached or bundled list is drawn first. The network request that follows only
		// refreshes the cache.
		refreshSwitch();
		loadCompanies();
		requestCompanies();

		refreshExpandArrow();
	}

	private void loadCompanies() {
		PreferenceUtil pref = new PreferenceUtil();
		String json = pref.getString(companysDataKey, "");
		// A null or empty cache falls back to the raw resource. If that read also fails,
		// parseCompanies gets "", which throws a JSONException that is caught, so no message is
		// sent and no adapter is set.
		if (json == null || json.length() == 0) {
			json = readLocalCompanies();
		}
		parseCompanies(json);
	}

	private boolean loadCanBuyState() {
		PreferenceUtil pref = new PreferenceUtil();
		// Defaults to true when nothing has been stored yet.
		return pref.getBoolean(canBuyKey, true);
	}

	private void saveCanBuyState(boolean canBuy) {
		PreferenceUtil pref = new PreferenceUtil();
		pref.putBoolean(canBuyKey, canBuy);
	}

	final void saveScrollPosition() {
		if (companyList != null)
			AppSettings.savedPosition = companyList.getFirstVisiblePosition();
	}

	private void refreshSwitch() {
		// Follows the static AppSettings.canBuyState, not the canBuy value loaded from
		// preferences.
		if (AppSettings.canBuyState) {
			canBuySwitch.setChecked(true);
		} else {
			canBuySwitch.setChecked(false);
		}
	}

	private void refreshExpandArrow() {
		if (AppSettings.expandState) {
			arrowImage.setImageResource(R.drawable.s_fund_arraw_up);
			alphabetList.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setImageResource(R.drawable.s_fund_arraw_down);
			// INVISIBLE keeps the letter bar's space in the layout, so the list does not shift
			// when it is toggled.
			alphabetList.setVisibility(View.INVISIBLE);
		}
	}

	private void requestCompanies() {
		String url = ApiUrls.companyListUrl;
		RequestFailure request = new RequestFailure(url);
		Logger.debug("MKT", "url:"+request.url);
		request.encoding = "UTF-8";
		// httpCompleted does not check this code; any NetworkResponse it receives is cached.
		request.requestCode = 10002;
		this.sendRequest(request);
	}

	private String readLocalCompanies() {
		String json = "";
		try {
			InputStream istr = this.getResources().openRawResource(
					R.raw.fundcompanys);
			// Sized from available() and filled with one read, then decoded as UTF-8. Any
			// exception leaves json as "".
			byte[] bytes = new byte[istr.available()];
			istr.read(bytes);
			json = EncodingUtils.getString(bytes, "UTF-8");
			istr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response != null && response instanceof NetworkResponse) {
			NetworkResponse result = (NetworkResponse) response;
			PreferenceUtil pref = new PreferenceUtil();
			// Only the stored copy changes; the list on screen is not rebuilt.
			pref.putString(companysDataKey, result.content);
		}
	}

	/**
	 * For example, abbreviations " xyz", "xab" and "mno" give groups "x" (two companies) and "m".
	 * The LinkedHashMap keeps groups in order of each key's first appearance, not sorted.
	 */
	private void parseCompanies(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray jsonArry = root.optJSONArray("Datas");
			// Without a "Datas" array the list is left empty.
			int count = jsonArry == null ? 0 : jsonArry.length();
			for (int i = 0; i < count; i++) {
				JSONObject temp = jsonArry.optJSONObject(i);
				FundCompany company = new FundCompany();
				company.setCompanyId(temp.optString("CompanyId"));
				company.setCompanyName(temp.optString("CompanyName"));
				company.setAbbName(temp.optString("CompanyAbbName"));
				company.setEstabDate(temp.optString("ESTABDATE"));

				// The section key is the first character of the trimmed abbreviation; companies
				// with a blank abbreviation are skipped.
				String abbName = company.getAbbName() == null ? "" : company.getAbbName().trim();
				if (abbName.length() == 0) {
					continue;
				}
				String index = abbName.substring(0, 1);

				// Companies whose id is in the saved selectedCodes start out marked.
				if (AppSettings.selectedCodes != null
						&& AppSettings.selectedCodes
								.contains(company.getCompanyId())) {
					company.setCanBuy(true);
				}

				if (companyGroups.get(index) == null) {
					List<FundCompany> values = new ArrayList<FundCompany>();
					values.add(company);
					companyGroups.put(index, values);
				} else {
					List<FundCompany> values = (List<FundCompany>) companyGroups.get(index);
					values.add(company);
				}
			}
			// Sent once, after the whole array is grouped. A JSONException on the root skips it.
			mHandler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each one-character section key to a List of FundCompany.
	 */
	protected LinkedHashMap companyGroups = new LinkedHashMap();
	protected LinkedHashMap sectionMap;

	@Override
	public void obtainMsg(Message msg) {
		super.obtainMsg(msg);
		// The same map object, not a copy. The message's fields are not read.
		sectionMap = companyGroups;
		companyAdapter = new CompanyListAdapter(this, sectionMap, companyList,
				alphabetList);
		companyList.setAdapter(companyAdapter);
		companyList.setOnScrollListener(companyAdapter);
		companyList.setSelection(AppSettings.savedPosition);
	}

	@Override
	public void onBackPressed() {
		// 如果前后都没有改变,不设置返回结果
		saveScrollPosition();
		// With the switch opened as true and turned off, false differs from true and result 100 is
		// set. Turning it off and on again leaves no result unless changed is true.
		if (canBuy == AppSettings.canBuyState && !changed) {

		} else {
			setResult( 100);
		}
		super.onBackPressed();
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/** The title bar's "取消": leaves without a result, the switch back as it was when the page opened. */
	static class LeftButtonClickListener implements View.OnClickListener {
		private final FundSelectedActivity activity;

		LeftButtonClickListener(FundSelectedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Puts both the static state and the stored preference back to the opening value,
			// undoing any toggles. finish runs without setResult.
			AppSettings.canBuyState = activity.canBuy;
			activity.saveCanBuyState(activity.canBuy);
			activity.saveScrollPosition();
			activity.finish();
		}
	}

	/** The title bar's special button: unmarks every company. */
	static class SpecialButtonClickListener implements View.OnClickListener {
		private final FundSelectedActivity activity;

		SpecialButtonClickListener(FundSelectedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Marks changed only when the adapter exists. selectedCodes is untouched until the
			// right button is pressed.
			if (activity.companyAdapter != null) {
				activity.companyAdapter.clearSelection();
				activity.changed = true;
			}
		}
	}

	/** The title bar's right button: keeps the marked companies and returns with result 100. */
	static class RightButtonClickListener implements View.OnClickListener {
		private final FundSelectedActivity activity;

		RightButtonClickListener(FundSelectedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.companyAdapter != null) {
				// Without an adapter, the previous selectedCodes stays in place.
				AppSettings.selectedCodes = activity.companyAdapter.getSelectedIds();
			}
			// Forces onBackPressed to set result 100 even when the switch is unchanged.
			activity.changed = true;
			activity.onBackPressed();
		}
	}

	/** The "can buy" switch: the shared filter state and its stored setting follow it. */
	static class CanBuyCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		private final FundSelectedActivity activity;

		CanBuyCheckListener(FundSelectedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
			// Every toggle is written to preferences immediately; the left button's path reverts
			// it.
			AppSettings.canBuyState = isChecked;
			activity.saveCanBuyState(isChecked);
		}
	}

	/** The company row: shows or hides the letter bar, turning the arrow. */
	static class ExpandClickListener implements View.OnClickListener {
		private final FundSelectedActivity activity;

		ExpandClickListener(FundSelectedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AppSettings.expandState = !AppSettings.expandState;
			// The rotation plays first, then refreshExpandArrow sets the matching arrow image and
			// letter bar visibility.
			activity.arrowImage.startAnimation(AppSettings.expandState ? activity.rotateAnim : activity.rotateBackAnim);
			activity.refreshExpandArrow();
		}
	}
}
