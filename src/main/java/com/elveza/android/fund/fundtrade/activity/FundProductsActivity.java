/*
 * Builds the held-products page: an asset summary and a list of held funds, broker products and
 * wealth funds. reloadData sends two requests, and httpCompleted parses each reply by request id
 * and hands every UI change to runOnUiThread through a small Runnable. pendingRequests counts the
 * replies still due so the refresh spinner stops once both arrive, while a null reply or an
 * exception stops it at once. parseProducts groups fund and broker rows by type, and showProducts
 * flattens all three sets into one list whose clicks open a web page or a holding detail screen.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.fundtrade.FundTradeBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.ui.trade.FundProductList;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.data.FundDataManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundProductsActivity extends HttpListenerActivity implements View.OnClickListener, BusiCallback, GoBackListener {
	FundProductList productList;
	/**
	 * Filled by parseProducts with a separate bean for every row whose UnConfirmedShare is above
	 * zero, its unconfirmed share set to two decimals.
	 */
	List unconfirmedProducts = new ArrayList();
	/**
	 * fundProducts and qslcProducts hold lists of groups, each group a list of FundTradeBean of
	 * one type; lcProducts holds the beans directly, as showProducts expects.
	 */
	List fundProducts = new ArrayList();
	List qslcProducts = new ArrayList();
	List lcProducts = new ArrayList();
	private FundSwipeRefreshLayout refreshLayout;
	private FundDataManager configManager;
	/**
	 * Replies still outstanding from the current load: reloadData sets 2, each handled reply
	 * subtracts 1, and reaching 0 sends message 1501, which obtainMsg handles by stopping the
	 * spinner. For example, 2 becomes 1 after either reply and 0 after the other.
	 */
	private int pendingRequests = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_products);
        configManager  = FundDataManager.getInstance(this);
        initView();
        reloadData();
    }

	final void reloadData(){
    	// The count is set before either request goes out, so a quick reply cannot bring it to
    	// zero while the second request is still unsent.
    	pendingRequests = 2;
        requestFundAssets();
        requestHoldings();
    }
	
	private void requestFundAssets(){
    	TextRequest request = new TextRequest(FundApiUrls.myAssetMainUrl);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Both requests send only the customer number as Uid, encoded into the body by
		// TradeUrlUtil; the request id is what httpCompleted switches on.
		params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
		request.body = TradeUrlUtil.toQueryStringForContext(this, params);
		request.requestId = 26520;
        sendRequest(request);
    }
    
    private void requestHoldings(){
    	TextRequest request = new TextRequest(FundApiUrls.myAssetFundInfoListUrl);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
		request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        request.requestId = 26523;
        System.out.println(request.getUrl()+"   "+request.body);
        sendRequest(request);
    }
    
	@Override
	protected void initView() {
		TitleBarHelper.setup(this,(GTitleBar) findViewById(R.id.title_tradeMain),
				10, "基金产品");
		
		refreshLayout=(FundSwipeRefreshLayout)this.findViewById(R.id.refresh_container);
		refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		refreshLayout.setOnRefreshListener(new ProductsRefreshListener(this));
		// The spinner is shown right away because onCreate calls reloadData straight after
		// initView.
		refreshLayout.setRefreshing(true);
		refreshLayout.showRefreshView();

		// Measures the eight-character sample at the smaller normal text size; the three
		// value-name headers get that width plus 2 pixels, and unconfirmed names get a further
		// dip_20.
		Paint mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal_smaller));
    	int lenght = (int) mPaint.measureText("长虹长虹长虹长虹");
		productList = (FundProductList)findViewById(R.id.layout_productList);
		productList.setUnconfirmedNameWidth(lenght + 2 + getResources().getDimensionPixelSize(R.dimen.dip_20));

		TextView tv = (TextView) findViewById(R.id.fund_product_value_name);
		tv.setWidth(lenght + 2);
		
		TextView tv2 = (TextView) findViewById(R.id.qs_value_name);
		tv2.setWidth(lenght + 2);

		TextView tv3 = (TextView) findViewById(R.id.financialProducts_value_name);
		tv3.setWidth(lenght + 2);
		
		TextView tvLcTip = (TextView) findViewById(R.id.financialProducts_tip);
		tvLcTip.setText(Html.fromHtml("到期日:<font color=#ff0000>红色</font>表示到期, <font color=#ff6600>橙色</font>表示将到期。到期不取，自动滚存到下一存期，收益滚存。"));
	}

	@Override
	public void onRightSecondButtonClick()
	{
		reloadData();
	}
	
	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {
		if (response != null) {
			if (response instanceof NetworkResponse) {
				NetworkResponse result = (NetworkResponse) response;
				// Replies with any other request id fall through the switch and leave the counter
				// unchanged.
				switch (((NetworkResponse) response).requestId) {
				case 26520:
					FundLogger.debug("我的资产主体数据>>>>>>>>", result.content);
					
					JSONObject data = new JSONObject(result.content);
					// The summary is shown only on Success, but the counter is decremented either
					// way, so a failed summary still lets the spinner stop.
					if(data.optBoolean("Success")){
						data = data.getJSONObject("Data");
						final double fundValue = data.getDouble("FundValue");
						final double totalProfit = data.getDouble("TotalFdProfit");
						runOnUiThread(new AssetSummaryUpdater(this,fundValue,totalProfit));
					}
					if(--pendingRequests<=0){
						mHandler.sendEmptyMessage(1501);
					}
					break;
				case 26523:
					FundLogger.debug("我的资产持有产品数据>>>>>>>>", result.content);
					JSONObject json = new JSONObject(result.content);
					// On failure the server's desc text is shown in a dialog and no list is
					// updated.
					if (!json.optBoolean("Success")) { 
						String msg = null;
						msg = json.getString("desc");						
						fundDialogUtil.showDialog(msg);
					}
					else {						
						json = json.getJSONObject("Data");
						JSONArray jsonArray = json.getJSONArray("FundInfo");
						// FundInfo and QslcInfo are passed on as raw arrays and parsed on the UI
						// thread inside their updaters, while LcFundInfo is parsed here, one bean
						// per entry through parseLcFund.
						runOnUiThread(new FundInfoUpdater(this, jsonArray));
						JSONArray qslcs = json.getJSONArray("QslcInfo");
						runOnUiThread(new QslcInfoUpdater(this, qslcs));
						JSONArray lcs = json.getJSONArray("LcFundInfo");
						FundTradeBean bean;
						List list = new ArrayList();
						for (int i = 0, l = lcs.length(); i < l; i++) {
							bean = new FundTradeBean();
							bean.parseLcFund(lcs.getJSONObject(i));
							list.add(bean);
						}
						runOnUiThread(new LcFundInfoUpdater(this, list));
					}
					if(--pendingRequests<=0){
						mHandler.sendEmptyMessage(1501);
					}
					break;					
				}			
			}
		} else {
			// 错误了，停止sending bar和刷新
			closeProgressDialog();
			mHandler.sendEmptyMessage(1501);
		}
	}
	

	/**
	 * Groups rows by getType, keeping groups in the order their type first appears, and keeps only
	 * rows whose hold share parses to a number above zero; groups left empty are dropped. For
	 * example, types A, B, A with shares 10, 0 and 5 give one group A holding the first and third
	 * rows, since group B ends up empty.
	 */
	private List parseProducts(JSONArray jsonArray) throws JSONException {
		List tres = new ArrayList();
		Map map = new HashMap();
		List t;
		FundTradeBean ftb;
		JSONObject json;
		String type;
		for (int i = 0, l = jsonArray.length(); i < l; i++) {
			ftb = new FundTradeBean();
			json = jsonArray.getJSONObject(i);
			ftb.parseFund(json);
			type = ftb.getType();
			t = (List) map.get(type);
			if (t == null) {
				t = new ArrayList();
				map.put(type, t);
				tres.add(t);
			}
			double unconfirmShare = json.optDouble("UnConfirmedShare");
			// A missing UnConfirmedShare yields NaN from optDouble, which fails the test above
			// zero. When the test passes, ftb is replaced by a fresh parse, so that new bean is
			// both added to unconfirmedProducts and checked for the group below.
			if(unconfirmShare!=Double.NaN && unconfirmShare > 0){				
				ftb = new FundTradeBean();
				ftb.parseFund(json);
				ftb.setUnconfirmedShare(DisplayFormatUtil.formatDecimal(String.valueOf(unconfirmShare), 2));
				unconfirmedProducts.add(ftb);
			}
			try {
				// A hold share that is empty or not a number throws and is swallowed, leaving that
				// row out of its group.
				float f = Float.parseFloat(ftb.getHoldShare());
				if (f > 0)
					t.add(ftb);
			} catch (Exception e) {

			}
		}
		List temp = new ArrayList();
		for (List iterable_element : (List<List>) tres) {
			if (iterable_element.size() > 0) {
				temp.add(iterable_element);
			}
		}
		return temp;
	}
	
	
	@Override
	public void exception(Exception e, HttpHandler error) {
		// Any request failure stops the spinner without touching the counter, then the base class
		// handles the error.
		mHandler.sendEmptyMessage(1501);
		super.exception(e, error);
	}
	
	@Override
	public void setGoBack() {
		// Records this class name under back2 in ActivityBackStack before another screen is
		// started.
		Bundle b = new Bundle();
		b.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		setGoBack();
		if (id == R.id.item_list || id == R.id.item_list_daoqi) {
			EventLogger.onEvent(this, "jjcp.ccmx.pz");
			try {
				// The tag is the {code, name, type} array set in showProducts; a view with any
				// other tag throws here, and the catch below drops the click.
				final String[] params = (String[]) v.getTag();
				final String fundCode = params[0];
				final String fundName = params[1];
				final String type = params[2];
				final String sysDate = configManager.getSysDate(fundCode);
				Intent intent = new Intent();
				// Types x and z, in either case, open an in-app web page through FundAdActivity
				// with the EncodeUtil-encoded customer number in its commonurl extra, and skip the
				// detail screen.
				if (type.equalsIgnoreCase("x") || type.equalsIgnoreCase("z")) {
					intent.setClassName(FundProductsActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
					intent.putExtra("commonurl", "https://assets.example/index.html#goPage=assetView&&source=native&&fromWhere=native&&uid=" + EncodeUtil.Encoder.encode(AccountManager.getInstance().getUser().getCustomerNo(this).getBytes()));
					setGoBack();
					startActivity(intent);
					return;
				}
				FundBean fundBean = new FundBean();
				intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.FundHoldFundDetailActivity");
				if (v.getId() == R.id.item_list_daoqi) {
					intent.putExtra("business_module", 3);
				}
				Bundle mBundle = new Bundle();
				// A code with no system date from FundDataManager stops here with a 暂无数据 (no data)
				// toast.
				if (DisplayFormatUtil.isEmpty(sysDate)) {
					fundDialogUtil.showToast("暂无数据");
					return;
				}
				fundBean.setCode(fundCode);
				fundBean.setName(fundName);
				fundBean.setDate(sysDate);
				if (type == null || !type.equals("null")) {
					fundBean.setType(type);
				}

				mBundle.putSerializable("fund", fundBean);
				intent.putExtras(mBundle);
				setGoBack();
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	@Override
	public void obtainMsg(Message msg) {
		switch(msg.what){
		case 1501:
			if(refreshLayout!=null&&refreshLayout.isRefreshing()){
				refreshLayout.setRefreshing(false);
			}
			break;
		}
	}

	/** Shows the fund value and the total profit of the asset summary. */
	static class AssetSummaryUpdater implements Runnable {
		private final FundProductsActivity activity;
		private final double fundValue, totalProfit;

		AssetSummaryUpdater(FundProductsActivity activity, double fundValue, double totalProfit) {
			this.activity = activity;
			this.fundValue = fundValue;
			this.totalProfit = totalProfit;
		}

		@Override
		public void run() {
			((TextView) activity.findViewById(R.id.fund_value)).setText(DisplayFormatUtil.formatDecimal(String.valueOf(fundValue), 2));
			((TextView) activity.findViewById(R.id.fund_total_profit)).setText(DisplayFormatUtil.formatDecimal(String.valueOf(totalProfit), 2));
		}
	}

	/** Groups the held funds (FundInfo) and lists them. */
	static class FundInfoUpdater implements Runnable {
		private final FundProductsActivity activity;
		private final JSONArray rows;

		FundInfoUpdater(FundProductsActivity activity, JSONArray rows) {
			this.activity = activity;
			this.rows = rows;
		}

		@Override
		public void run() {
			try {
				// If parsing fails, the previous fundProducts is kept and showProducts still
				// rebuilds the list from it.
				activity.fundProducts = activity.parseProducts(rows);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Every updater rebuilds the whole list, so one successful holdings reply redraws it
			// three times, each time from the latest of the three sets.
			activity.showProducts();
		}
	}

	/** Groups the held broker products (QslcInfo) and lists them. */
	static class QslcInfoUpdater implements Runnable {
		private final FundProductsActivity activity;
		private final JSONArray rows;

		QslcInfoUpdater(FundProductsActivity activity, JSONArray rows) {
			this.activity = activity;
			this.rows = rows;
		}

		@Override
		public void run() {
			try {
				activity.qslcProducts = activity.parseProducts(rows);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showProducts();
		}
	}

	/** Lists the held wealth funds (LcFundInfo), which open with the expiry module. */
	static class LcFundInfoUpdater implements Runnable {
		private final FundProductsActivity activity;
		private final List list;

		LcFundInfoUpdater(FundProductsActivity activity, List list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public void run() {
			activity.lcProducts = list;
			activity.showProducts();
		}
	}

	/** A pull on the list loads both requests again. */
	static class ProductsRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
		private final FundProductsActivity activity;

		ProductsRefreshListener(FundProductsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.reloadData();
		}
	}

	/**
	 * One row a held product: the fund groups, then the broker groups, then the wealth funds. A
	 * row carries {code, name, type} as its tag and opens through onClick.
	 */
	void showProducts() {
		// lcStart is the count of fund and broker rows, so wealth rows are those at or after it;
		// for example, 2 fund rows and 1 broker row make lcStart 3, and rows from position 3 on
		// get the item_list_daoqi id that onClick checks.
		final List<FundTradeBean> rows = new ArrayList<FundTradeBean>();
		for (Object group : fundProducts) rows.addAll((List) group);
		for (Object group : qslcProducts) rows.addAll((List) group);
		final int lcStart = rows.size();
		rows.addAll(lcProducts);
		productList.setProductList(rows, new FundProductList.ProductViewFactory() {
			@Override
			public View getProductView(int position, View convertView, android.view.ViewGroup parent) {
				FundTradeBean bean = rows.get(position);
				TextView row = new TextView(FundProductsActivity.this);
				row.setText(bean.getFundName() + "  " + bean.getHoldShare());
				row.setId(position >= lcStart ? R.id.item_list_daoqi : R.id.item_list);
				row.setTag(new String[]{bean.getFundCode(), bean.getFundName(), bean.getType()});
				row.setOnClickListener(FundProductsActivity.this);
				return row;
			}
		});
	}
}
