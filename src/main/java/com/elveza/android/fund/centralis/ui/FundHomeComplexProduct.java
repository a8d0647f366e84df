/*
 * Shows a home-screen block of grouped product rows built from the HotProductList string in the
 * cached fund config. refresh posts message 10040 to the handler. obtainMsg then reads the cache,
 * and when the list text is non-empty and differs from the last one applied, parseProducts
 * flattens it into header and data rows that feed a new ComplexProductAdapter. The view starts
 * hidden and becomes visible only after a successful parse. It also registers with NetworkManager,
 * but completed acts only on responses whose request id is 2316.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.elveza.android.fund.centralis.Ids;
import com.elveza.android.fund.centralis.Layouts;
import com.elveza.android.fund.centralis.adapter.ComplexProductAdapter;
import com.elveza.android.fund.centralis.bean.ComplexProductItem;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.util.FundConfigCache;
import com.elveza.android.fund.util.PreferenceUtil;
import com.elveza.android.fund.util.MessageListener;
import com.elveza.android.fund.util.MessageHandlerFactory;
import com.elveza.android.fund.util.MessageHandler;
import com.elveza.android.fund.util.net.ApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseInfo;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.manager.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundHomeComplexProduct extends LinearLayout implements
		MessageListener, HttpListener {
	/**
	 * Created in init with this view as the listener, so messages posted here come back through
	 * obtainMsg.
	 */
	protected MessageHandler messageHandler;

	Context context;
	private MyListView productList;
	private ComplexProductAdapter adapter;
	/**
	 * A flat list in which each group's header item is followed by its data rows; parseProducts
	 * replaces it as a whole rather than editing it.
	 */
	List<ComplexProductItem> productItems = new ArrayList<ComplexProductItem>();
	private View divider;
	/**
	 * The last HotProductList text that was applied. It is empty until the first rebuild, and
	 * obtainMsg compares against it to skip rebuilding for an unchanged list.
	 */
	private String hotProductList="";
	/**
	 * Makes only the first refresh wait before loading; later refreshes post at once.
	 */
	private boolean firstRequest = true;

	private SharedPreferences preferences;

	public FundHomeComplexProduct(Context context) {
		super(context);
		init(context);
	}

	public FundHomeComplexProduct(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	private void init(Context context) {
		NetworkManager.getInstance().addListener(this);
		preferences = PreferenceUtil.getPreferences(getContext());
		messageHandler = MessageHandlerFactory.getInstance().createHandler(this);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Layouts.f_complex_product, this);
		divider = findViewById(Ids.line);
		productList = (MyListView) findViewById(Ids.pList);
		// Stays hidden until obtainMsg parses a product list successfully, so an empty or broken
		// config never shows an empty block.
		setVisibility(View.GONE);
	}

	public void refresh() {
		if (firstRequest) {
			// The first load is delayed by 2800 ms; each later call posts the same message with no
			// delay.
			messageHandler.sendEmptyMessageDelayed(10040, 2800);
			firstRequest = false;
		} else {
			messageHandler.sendEmptyMessage(10040);
		}
	}

	private RequestFailure getFundConfigRequest() {
		
		RequestFailure hr;
		hr = new RequestFailure(ApiUrls.fundConfigUrl);
		hr.requestType = 2316;
		return hr;
	}

	@Override
	public void completed(NetworkResponse result) {
		if (result != null && result instanceof NetworkResponse) {
			NetworkResponse r = (NetworkResponse) result;
			// Only responses tagged 2316 are parsed as product data; every other response is
			// ignored.
			if (r.requestId == 2316) {
				parseProducts(r.content);
			} 
		}
	}

	@Override
	public void exception(Exception err, HttpHandler errType) {

	}

	@Override
	public boolean acceptResponse(ResponseInfo httpResponse) {
		return false;
	}

	/**
	 * Returns true after replacing productItems. Empty input, or any exception from a missing key
	 * or bad JSON, returns false and leaves the previous list in place. Example: two groups with 3
	 * and 2 rows give 7 items, laid out as header, 3 rows, header, 2 rows.
	 */
	private boolean parseProducts(String context) {
		if (!context.equals("")) {
			try {
				
				// Built in a fresh list so a re-parse replaces the previous groups instead of
				// appending to them.
				List<ComplexProductItem> parsed = new ArrayList<ComplexProductItem>();

				JSONObject jo = new JSONObject(context);
				JSONArray jaProducts = jo.getJSONArray("Products");
				for (int i = 0; i < jaProducts.length(); i++) {
					JSONObject joProduct = jaProducts.getJSONObject(i);
					// The break ends the whole loop, not just this group. Groups before the first
					// "null" name are kept, and every group after it is dropped.
					if (joProduct.getString("ItemName") == null
							|| joProduct.getString("ItemName").equals("null"))
						break;
					// Group header row, followed by its data rows
					ComplexProductItem product = new ComplexProductItem();
					product.setHeader(true);
					product.setItemName(joProduct.getString("ItemName"));
					product.setItemBgColor(joProduct.getString("ItemBgColor"));
					product.setItemId(joProduct.getInt("ItemId"));
					product.setItemTip(joProduct.getString("ItemTip"));

					parsed.add(product);
					// Kept so that each data row of this group can be tagged with its group id.
					int Id = joProduct.getInt("ItemId");
					JSONArray items = joProduct.getJSONArray("ItemData");
					for (int j = 0; j < items.length(); j++) {
						JSONObject item = items.getJSONObject(j);
						product = new ComplexProductItem();
						product.setHeader(false);

						product.setValue0(item.getString("Value0"));
						product.setValue1(item.getString("Value1"));
						product.setValue2(item.getString("Value2"));
						product.setValue3(item.getString("Value3"));
						product.setValue4(item.getString("Value4"));
						product.setValue5(item.getString("Value5"));
						product.setValue6(item.getString("Value6"));
						product.setValue7(item.getString("Value7"));
						product.setValue8(item.getString("Value8"));
						product.setValue9(item.getString("Value9"));
						product.setJumpId(item.getString("JumpId"));
						// Rows copy the group id only when it is 0 to 4. For any other id the row
						// keeps whatever item id ComplexProductItem starts with.
						switch(Id) {
						case 0:
							product.setItemId(0);
							break;
						case 1:
							product.setItemId(1);
							break;
						case 2:
							product.setItemId(2);
							break;
						case 3:
							product.setItemId(3);
							break;
						case 4:
							product.setItemId(4);
							break;
						}
						parsed.add(product);
					}
				}
				// Assigned only after the full parse succeeds, so a failure partway through never
				// leaves a half-built list.
				productItems = parsed;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 10040:
			try {
				// Any exception from reading or parsing the cache is caught below and leaves the
				// view as it was.
				String cache = FundConfigCache.getInstance().getConfig(context);
				JSONObject jo = new JSONObject(cache);
				String hotList = jo.optString("HotProductList");
				// Rebuild only when the product list is non-empty and has changed
				if ((hotProductList.equals("") || !hotProductList.equals(hotList)) &&!hotList.equals("")) {
					// Stored before parsing, so a list that fails to parse is not tried again
					// until the cached text changes.
					hotProductList=hotList;
					if (parseProducts(hotProductList)) {
						setVisibility(View.VISIBLE);
						adapter = new ComplexProductAdapter(context, productItems);
						productList.setAdapter(adapter);
						
						ViewGroup.LayoutParams params = divider.getLayoutParams();
						// The divider is stretched to the full measured height of the list, which
						// is computed from the adapter set just above.
						params.height = getTotalHeightofListView();
						divider.setLayoutParams(params);
						
						// Listeners go on each new adapter, because every rebuild replaces the
						// adapter.
						setListeners();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	private void setListeners() {
		adapter.setOnItemClickListener(new ProductItemClickListener(this));
		adapter.setOnTitleClickListener(new ProductTitleClickListener(this));
	}
	/**
	 * Adds up the unconstrained measured height of every row, then adds one divider between each
	 * pair of rows. Example: 3 rows of 40 px with a 1 px divider give 120 + 2 = 122. Returns 0
	 * when no adapter is set.
	 */
	public int getTotalHeightofListView() {  
        int totalHeight = 0;  
        ListAdapter mAdapter = this.productList.getAdapter();   
        if (mAdapter==null){
        	return totalHeight;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {  
            // A null convertView makes the adapter build a fresh row to measure, so no on-screen
            // row is reused.
            View mView = mAdapter.getView(i, null, this.productList);    
            mView.measure(  
                    View.MeasureSpec.makeMeasureSpec(0,   
                            View.MeasureSpec.UNSPECIFIED),   
                            View.MeasureSpec.makeMeasureSpec(0,   
                                    View.MeasureSpec.UNSPECIFIED));   
            totalHeight += mView.getMeasuredHeight();    
        }  
        totalHeight += this.productList.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1);  
        return totalHeight;  
    }  

	/**
	 * Pushes a back-stack record whose "back2" value is the class name of the hosting context.
	 */
	public void openLogin() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

}
