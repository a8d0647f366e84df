/*
 * Lets the user pick a bank for a new bank card. A form POST fetches the supported banks, and the
 * JSON result is filtered into bankInfos. A list shows those banks with a header link to a
 * security page and a footer of supported-bank tips. The adapter reads bankInfos directly, so the
 * callback refills that list and then attaches or refreshes the adapter. Tapping an available bank
 * that has a pay channel records this screen on ActivityBackStack and opens the card-number screen
 * with the chosen OpenAccountBankInfo.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundAddBankcardChooseBankActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, GoBackListener {
	private ListView bankListView;
	private View footerView;

	private BankListAdapter adapter;
	private ArrayList<OpenAccountBankInfo> bankInfos = new ArrayList<OpenAccountBankInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_choose_bank);
		initView();
		loadBankList();
	}

	@Override
	protected void initView() {
		// Header row built in code: a centered, padded text with an icon that opens the security
		// page.
		LinearLayout layout=new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
        TextView showSafetext=new TextView(this);
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		showSafetext.setLayoutParams(params);
		showSafetext.setText(getResources().getString(R.string.showsafe));
		showSafetext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_show_safe,0,0,0);
		showSafetext.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dip_8));
		showSafetext.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_15));
		showSafetext.setGravity(Gravity.CENTER);
		showSafetext.setTextColor(DisplayFormatUtil.getColorRes(R.color.showsafe));
		int padding=getResources().getDimensionPixelSize(R.dimen.dip_15);
		showSafetext.setPadding(padding,padding,padding,padding);
		showSafetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps in quick succession so the web page is not opened twice.
				if (CommonUtils.isRapidClick()) {
					return;
				}
				setGoBack();
                Intent intent = new Intent();
                intent.setClassName(FundAddBankcardChooseBankActivity.this,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 6);
                intent.putExtra("title", getResources().getString(R.string.title_showsafe));
                intent.putExtra(
                        "url",
                        getResources().getString(R.string.url_showsafe) + "?v="
                                + System.currentTimeMillis() + "");
				intent.putExtra("style", Gravity.CENTER);
                startActivity(intent);
			}
		});
		layout.addView(showSafetext);
		TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10,"请选择银行卡");
		bankListView = (ListView) findViewById(R.id.listview);
		// The header is added before any adapter is set; the adapter is attached only after the
		// first successful load.
		bankListView.addHeaderView(layout);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.f_footer_add_bankcard, null, false);
		((TextView) footerView.findViewById(R.id.textView_tips))
				.setText(Html
						.fromHtml("示例理财官网（www.wealth.example）目前已支持银行有<font color=\"#ff4400\">招行、交行、"
								+ "浦发、工行、农行、建行、中行、"
								+ "邮政银行、光大、平安、兴业、"
								+ "民生、中信、上海银行、广发银行</font>等。"));

		adapter = new BankListAdapter();
		bankListView.setOnItemClickListener(this);
	}

	private void loadBankList() {
		startProgress();
		// Starts empty; fillCommonParams adds the shared request fields before posting.
		Hashtable<String, String> params = new Hashtable<String, String>();

		addRequest(FundRetrofit
				.getDefaultService()
				.postForm(FundApiUrls.replaceParams(FundApiUrls.bankListAddUrl,
						null), TradeUrlUtil.fillCommonParams(this, params)), bankListCallBack);
	}

	private FundCallBack<String> bankListCallBack = new FundCallBack<String>() {
		@Override
		public void onResponse() {
			super.onResponse();
			// Progress is closed in both onResponse and onError, so the spinner started in
			// loadBankList ends on either outcome.
			closeProgress();
		}

		@Override
		public void onError(Response call, Throwable t) {
			super.onError(call, t);
			closeProgress();
		}

		@Override
		public void onSuccess(String response) {

			try {
				JSONObject json = new JSONObject(response);
				ArrayList<OpenAccountBankInfo> bankinfos = new ArrayList<OpenAccountBankInfo>();
				if (json.getBoolean("Success")) {
					JSONArray array = json.getJSONObject("Data").getJSONArray(
							"BankList");
					for (int i = 0; i < array.length(); i++) {
						String platform = array.getJSONObject(i).optString("Platform");
						// Keeps a bank unless the fourth character of Platform is 0: "1101" is
						// kept and "1100" is dropped. A value shorter than four characters, such
						// as the empty string optString gives for a missing field, is kept.
						if(platform.length() < 4 || !platform.substring(3,4).equals("0")){
						bankinfos.add(new OpenAccountBankInfo(array
								.getJSONObject(i)));
                        }
					}

					// The filtered banks replace the old ones, so a reload never duplicates
					// entries.
					bankInfos.clear();
					bankInfos.addAll(bankinfos);
					// No footer yet means this is the first successful load. The footer is added
					// before setAdapter, as ListView requires on older Android, and later loads
					// only refresh.
					if(bankListView.getFooterViewsCount()==0){
						bankListView.addFooterView(footerView);
						bankListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}

				} else {
					// getString throws JSONException if FirstError is absent; the catch below
					// absorbs it and no dialog is shown.
					final String firstError = json.getString("FirstError");
					// Shows the server's first error message in a dialog, posted to the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							fundDialogUtil.showMessageDialog(firstError);
						}
					});
				}
			} catch (JSONException e) {
				// On malformed JSON the parse fails before the list is cleared, so the shown banks
				// stay unchanged.
				e.printStackTrace();
			}
		}
	};

	class BankListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		class BankViewHolder {
			private TextView bankNameView;
			private ImageView bankLogoView;
			private TextView tipView;
			private ImageView arrowView;
			private View dividerView;

			BankViewHolder(View view) {
				bankNameView = (TextView) view
						.findViewById(R.id.tv_support_bank_name);
				bankLogoView = (ImageView) view
						.findViewById(R.id.iv_support_bank_logo);
				tipView = (TextView) view.findViewById(R.id.tv_support_bank_tip);
				arrowView = (ImageView) view.findViewById(R.id.iv_support_arrow);
				dividerView = view.findViewById(R.id.support_divider);
			}

		}

		public BankListAdapter() {
			inflater = LayoutInflater.from(FundAddBankcardChooseBankActivity.this);
		}

		@Override
		public int getCount() {
			return bankInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return getBankInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public OpenAccountBankInfo getBankInfo(int position){
			return bankInfos.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankViewHolder holder;

			View view;
			// Inflates a row and caches its views in a holder on first use; recycled rows reuse
			// the holder from their tag.
			if (convertView == null) {
				view = inflater.inflate(
						R.layout.f_item_support_openaccountbanklist, null,
						false);
				holder = new BankViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (BankViewHolder) view.getTag();
			}

			OpenAccountBankInfo bankInfo = bankInfos.get(position);

			holder.bankNameView.setText(bankInfo.getBankName());
			holder.bankLogoView.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));

			holder.arrowView.setVisibility(View.VISIBLE);
			// The tip line is hidden when the description is empty and shown with its text
			// otherwise, which also resets recycled rows.
			if (DisplayFormatUtil.isEmptyValue(bankInfo.getDescription())){
				holder.tipView.setVisibility(View.GONE);
			}else {
				holder.tipView.setVisibility(View.VISIBLE);
				holder.tipView.setText(bankInfo.getDescription());
			}

			// Hides the divider on the last row only: with 5 banks, position 4 has none.
			holder.dividerView.setVisibility(position == bankInfos.size() - 1 ? View.GONE : View.VISIBLE);

			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_selector));
			
			return view;
		}
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count the header row: with one header, a tap on the first bank
		// arrives as 1 and becomes 0.
		position -= bankListView.getHeaderViewsCount();
		
		// Rejects the header, which comes out negative, and the footer, which lands at index
		// getCount() after the offset.
		if(position >= adapter.getCount() || position < 0)
			return;
		
		OpenAccountBankInfo bankInfo = adapter.getBankInfo(position);
		// 开关，表示此银行是否支持支付渠道
		if (bankInfo.isAvalable()) {
			// Picks the pay channel first. If none can be selected, nothing happens and no back
			// record is pushed.
			bankInfo.initSeletedPayChannel();
			if (bankInfo.getSelectedPayChannel() == null) {
				return;
			}
			this.setGoBack();
			startActivity(new Intent(this,
					FundAddBankcardInputNumberAcitivity.class).putExtra(
					"OpenAccountBankInfo", adapter.getBankInfo(position)));
			// The click event name ends with the data position, for example bk.sy.yhk0 for the
			// first bank.
			EventLogger.logClick(this, "bk.sy.yhk" + position);
		}
	}

}
