/*
 * Shows a list of product groups taken from the app's cached home configuration, and stays hidden
 * until a list has been parsed. scheduleRefresh posts message 10040 to the handler obtained for
 * this view, and obtainMsg answers it by reading the config's HotProductList string. Only when
 * that string is new and non-empty does parseProducts flatten it into the shared products list.
 * After that a fresh ProductAdapter is set, the dashed line is sized to the list's full measured
 * height and listeners are attached.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.elveza.android.fund.R;
import com.elveza.android.fund.adapter.ProductAdapter;
import com.elveza.android.fund.bean.ProductItem;
import com.elveza.android.fund.util.DashedLine;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HomeConfigCache;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.MessageHandler;
import com.elveza.android.fund.util.PrefsUtil;
import com.elveza.android.fund.util.navigation.NavigationUtil;
import com.elveza.android.network.http.NetworkCallback;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.NetworkResult;
import com.elveza.android.network.manager.NetworkManager;
import com.elveza.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundHomeComplexProduct extends LinearLayout implements MessageCallback, NetworkCallback {
	protected MessageHandler handler;
	private SharedPreferences prefs;
	private DashedLine dashedLine;
	private MyListView listView;
	private ProductAdapter adapter;
	/**
	 * Last HotProductList string taken from the config, compared with each new read so unchanged
	 * content is not parsed again; starting empty lets the first non-empty value through.
	 */
	private String hotProductList = "";
	private boolean firstLoad = true;
	private boolean firstDelay = true;

	/**
	 * Flat row list where each group header row is followed by its data rows; parseProducts
	 * rebuilds it and it is handed to the adapter.
	 */
	List products = new ArrayList();

	Context context;

	public FundHomeComplexProduct(Context context) {
		super(context);
		init(context);
	}

	public FundHomeComplexProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		NetworkManager.getInstance().registerCallback(this);
		prefs = PrefsUtil.getPreferences(this.getContext());
		handler = HandlerManager.getInstance().getMessageHandler(this);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.f_complex_product, this);
		dashedLine = (DashedLine) findViewById(R.id.dashedLine);
		listView = (MyListView) findViewById(R.id.pList);
		// Kept hidden until obtainMsg parses a product list successfully.
		this.setVisibility(View.GONE);

	}

	/**
	 * Posts message 10040, the one obtainMsg handles: at once on the first call, after 10000 ms on
	 * the second, and after 1000 ms on every later call. Each call posts its own message, so calls
	 * made close together each cause a separate config read.
	 */
	public void scheduleRefresh() {
		if (firstLoad) {
			handler.sendEmptyMessage(10040);
			firstLoad = false;
		} else if (firstDelay) {
			handler.sendEmptyMessageDelayed(10040, 10000L);
			firstDelay = false;
		} else {
			handler.sendEmptyMessageDelayed(10040, 1000L);
		}
	}

	@Override
	public void completed(NetworkResult arg0) {

	}

	@Override
	public void exception(Exception arg0, NetworkRequest arg1) {

	}

	@Override
	public boolean acceptResponse(NetworkResponse arg0) {
		return false;
	}

	/**
	 * Returns true only if the whole JSON was read; an empty string returns false without touching
	 * products. Each Products entry becomes a header row (name, background colour, id, tip)
	 * followed by one row per ItemData entry holding Value0 to Value9 and JumpId. A missing key or
	 * bad JSON returns false, and because the list is cleared first, products keeps only the rows
	 * added before the failure.
	 */
	private boolean parseProducts(String content) {
		if (!content.equals("")) {
			try {
				products.clear();
				JSONObject json = new JSONObject(content);
				JSONArray array = json.getJSONArray("Products");
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);
					ProductItem item = new ProductItem();
					item.setHeader(true);
					item.setItemName(object.getString("ItemName"));
					item.setItemBgColor(object.getString("ItemBgColor"));
					item.setItemId(object.getInt("ItemId"));
					item.setItemTip(object.getString("ItemTip"));
					products.add(item);
					
					  int itemid = object.getInt("ItemId");

					JSONArray itemData = object.getJSONArray("ItemData");

					for (int j = 0; j < itemData.length(); j++) {
						JSONObject data = itemData.getJSONObject(j);
						ProductItem items = new ProductItem();
						items.setHeader(false);
						items.setValue0(data.getString("Value0"));
						items.setValue1(data.getString("Value1"));
						items.setValue2(data.getString("Value2"));
						items.setValue3(data.getString("Value3"));
						items.setValue4(data.getString("Value4"));
						items.setValue5(data.getString("Value5"));
						items.setValue6(data.getString("Value6"));
						items.setValue7(data.getString("Value7"));
						items.setValue8(data.getString("Value8"));
						items.setValue9(data.getString("Value9"));
						items.setJumpId(data.getString("JumpId"));
						
						
						 // Data rows copy their group's id only for ids 0 to 4. For example, a
						 // group with ItemId 2 gives each of its rows id 2, while a group with
						 // ItemId 7 leaves its rows at ProductItem's default id.
						 switch (itemid) 
			                {
			               
			                case 0: 
			                	items.setItemId(0); 
			                    break; 
			                    
			                case 1: 
			                	items.setItemId(1 ); 
			                	break; 
			                	
			                case 2: 
			                	items.setItemId(2 ); 
			                	break; 
			                case 3: 
			                	items.setItemId(3 ); 
			                	break; 
			                case 4:
			                	items.setItemId(4 );
			                	break;
			                default : 
			                    
			                } 


						products.add(items);

					}

				}
			} catch (Exception e) {
				return false;
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 10040:
			try {
				// A failure here, such as unreadable config JSON, is caught below and only logged,
				// so the view stays as it was.
				String result = HomeConfigCache.getInstance().getHomeConfig(context);
				JSONObject json = new JSONObject(result);
				// optString yields an empty string when the key is absent, and the checks below
				// treat that as no list.
				String temp = json.optString("HotProductList");;

				if (hotProductList.equals("") || (!hotProductList.equals(temp))) {
					if (!temp.equals("")) {
						// The value is stored before parsing, so a value that fails to parse is
						// not retried until the config holds a different string.
						hotProductList = temp;

						if (parseProducts(hotProductList)) {

							this.setVisibility(View.VISIBLE);

							// A new adapter is built on every successful parse instead of
							// refreshing the old one.
							adapter = new ProductAdapter(context, products);
							listView.setAdapter(adapter);

							// The dashed line takes the summed height computed from the adapter
							// that was just set.
							dashedLine.setLength(getTotalHeightofListView());
							setupListeners();

						}

					}

				}

			} catch (Exception e) {
				LogUtil.debug("AAA", "AAAAAAAAAAAAAA:::::" + e.getMessage());
				e.printStackTrace();
			}
			break;
		}

	}

	private void setupListeners() {


		// Both listeners receive this view and are attached to the adapter that obtainMsg has just
		// created.
		adapter.setOnProductClickListener(new ProductClickListener(this));
		adapter.setOnProductLoadListener(new ProductLoadListener(this));
	}
	
	/**
	 * Measures every row with no size limit and adds the divider gaps between rows. For example,
	 * three rows of 40 px with a 2 px divider give 120 + 2 × (3 − 1) = 124. Returns 0 when no
	 * adapter is set yet.
	 */
	public int getTotalHeightofListView() {   
        ListAdapter mAdapter = listView.getAdapter();
          if (mAdapter == null) {
               return 0;
           }
        int totalHeight = 0;   
        for (int i = 0; i < mAdapter.getCount(); i++) {   
            // Passing null as convertView builds a new row for each position just for measuring.
            View mView = mAdapter.getView(i, null, listView);   
            mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),   
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));   
            totalHeight += mView.getMeasuredHeight();       
        }   
           
       // Math.max keeps the divider count at zero for an empty adapter instead of letting it go
       // negative.
       totalHeight += listView.getDividerHeight()*Math.max(0, mAdapter.getCount()-1); 
       return totalHeight;   
   }  
	
	/**
	 * Saves the hosting context's class name under the key back2 through
	 * NavigationUtil.saveBackInfo.
	 */
	public void recordBackPage() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		NavigationUtil.saveBackInfo(bundle);
	}

}
