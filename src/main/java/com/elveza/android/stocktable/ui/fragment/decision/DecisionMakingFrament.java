/*
 * Lists the quote home pages from QuoteConfig, one titled row with an arrow each, and opens a page
 * when a row is tapped. onActivityCreated loads the pages, hides the layout's title bar and binds
 * a HomePageAdapter built from a copy of them. The click listener reads the live homePages list
 * and picks a target by priority: a web page, then an app link handled by CustomURL, then a fixed
 * activity chosen by row position. Each tap is then logged under a key chosen by that position.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.ChooseStocksActivity;
import com.elveza.android.stocktable.activity.MoneyFlowMenu;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.QuoteConfig;

import java.util.ArrayList;
import java.util.List;

public class DecisionMakingFrament extends TitleBarFragment
{
	List<HomePageData> homePages;
	private String title="决策选股";
	private int viewIndex=-1;
	protected static final String[] titles = new String[] {
		"资金流向","智能选股","DDE决策"
	};
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		Bundle args=getArguments();
		if(null!=args){
			viewIndex=args.getInt("viewIndex",-1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listview1, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The pages must be loaded before setupListView, because the adapter copies this list at
		// construction and the click listener reads it on each tap.
		homePages= QuoteConfig.getInstance().getQuotePages();
		setupListView();
	}
	
	private void setupListView()
	{
		EMTitleBar titleBar = (EMTitleBar)getView().findViewById(R.id.TitleBar);
		titleBar.setVisibility(View.GONE);
		ListView listView=(ListView)getView().findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(new HomePageAdapter(mActivity, homePages));
	}
	
	private AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			// Guards against a position past the end of the list, so a stale tap does nothing.
			if(null!=homePages && homePages.size()>position){
				HomePageData hpd=homePages.get(position);
				if (null!=hpd) {
					// A web jump wins only when the page is flagged to jump to the web first and
					// has a non-empty web URL; otherwise an app URL that CustomURL can handle is
					// tried.
					if(hpd.getIsJumpWebFirst() && !TextUtils.isEmpty(hpd.getJumpWebUrl())){
						if(hpd.getJumpWebUrl().startsWith("http://www.ishwap.com"))
							EMLogEvent.w(mActivity, "jgg.lingliuliang");
						// The web page opens in the H5 host activity, given the URL and zoom
						// support as extras.
						Intent intent = ModuleFacade.getService(H5HostDelegate.class).createIntent(mActivity);
						Bundle bundle=new Bundle();
						bundle.putString("url",hpd.getJumpWebUrl());
						bundle.putBoolean("supportzoom",true);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}else if (CustomURL.canHandle(hpd.getJumpAppUrl())) {
						CustomURL.handle(hpd.getJumpAppUrl(), new CustomURL.HandleCallback() {
							
							@Override
							public boolean onHandle(CustomURL url, String path,
									CustomURL.HandleParams params) {
								// Hands the current activity to the URL handler through its params
								// so it has an activity to start from.
								params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
								return false;
							}
						});
					}
					else{
						try {
							Intent intent=new Intent();
							// Position 1 opens the stock picker. Any other position opens
							// MoneyFlowMenu, titled from titles at the same index, with menuChoice
							// 0 for position 0 and 1 otherwise; for example, position 2 gets the
							// title "DDE决策" and menuChoice 1.
							if(position==1){
								intent.setClass(mActivity,ChooseStocksActivity.class );
							}else{
								Bundle bundle=new Bundle();
								bundle.putString("titleName",titles[position]);
								if(position == 0){
									bundle.putInt("menuChoice", 0);
								} else {
									bundle.putInt("menuChoice", 1);
								}
								intent.putExtras(bundle);
								intent.setClass(mActivity, MoneyFlowMenu.class);
							}
							startActivity(intent);
						} catch (Exception e) {
						}
					}
						
			        try{
			            // The log key is chosen by the row position; a failure here is caught so
			            // it cannot undo the navigation already started.
			            EMLogEvent.w(mActivity, ActionEvent.TESE_KEYS[position]); //日志统计
			        }catch(Exception e){
			            e.printStackTrace();
			        }
				}
			}
		}
		
	};
	private class HomePageAdapter extends BaseAdapter{

		private final LayoutInflater inflater;
		private List<HomePageData> items=null;
		
		
		/**
		 * Copies the given pages, so later changes to the caller's list are not shown until a new
		 * adapter is set.
		 */
		public HomePageAdapter(Context context,List<HomePageData> hpd)
		{
			this.inflater=LayoutInflater.from(context);
			items=new ArrayList<HomePageData>();
			items.addAll(hpd);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given; the padding, title and arrow are set on every
		 * bind so a reused row never keeps the previous item's text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			View view=null;
			if(null==convertView)
				view=inflater.inflate(R.layout.marketlistrow, container, false);
			else
				view=convertView;
			TextView rowNameTxt= (TextView)view.findViewById(R.id.text);
			rowNameTxt.setPadding(0, 0, 20, 0);
			rowNameTxt.setText(items.get(position).getTitle());
			rowNameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
			return view;
		}
		
	}
}
