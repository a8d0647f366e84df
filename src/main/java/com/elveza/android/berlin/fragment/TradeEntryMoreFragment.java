/*
 * Builds a four-column grid of trade menu entries from the more-menu list held by
 * TradeConfigManager, and opens the entry the user taps. onCreateView inflates the grid and sets
 * its column count. onResume and onHiddenChanged each rebuild the entry list through refreshGrid,
 * which creates the adapter and click listener on the first call and only notifies the adapter
 * after that. A click copies the entry, attaches a log event key, logs the event, then hands the
 * URL either to CustomURL or to TradeFrameActivity.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elveza.android.berlin.adapter.OnTradeMenuClickListener;
import com.elveza.android.berlin.adapter.TradeEntryMoreAdapter;
import com.elveza.android.gubaproj.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.Logger3;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "more" trade menu entries as a grid.
 */
public class TradeEntryMoreFragment extends TradeBaseFragment {
	
	private static final String TAG = TradeEntryMoreFragment.class.getSimpleName();
	
	/**
	 * Stored in onAttach and used as the context for the adapter and for event logging.
	 */
	Activity activity;

	/**
	 * Number of menu entries per grid row.
	 */
	private int columnCount = 4;

	private GridView gridView;

	/**
	 * Created once by refreshGrid; later refreshes reuse it and only notify it of changes.
	 */
	private TradeEntryMoreAdapter adapter;

	/**
	 * Visible menu entries shown by the grid.
	 */
	private List<TradeMenuItem> menuItems = new ArrayList<TradeMenuItem>();
	private TradeTitleBar titleBar;

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Clears and refills menuItems in place rather than replacing it, so the list instance passed
	 * to the adapter when it was created is the one that changes. A null result from
	 * filterVisibleMenus leaves the grid empty.
	 */
	private void reloadMenuItems(){
		menuItems.clear();

        ArrayList<TradeMenuItem> visibleMenuItems = filterVisibleMenus(TradeConfigManager.getInstance().getmTradeMoreMenuList());
		if(visibleMenuItems!=null){
			menuItems.addAll(visibleMenuItems);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so gridView is already set when the adapter is first attached
		// to it.
		refreshGrid();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs for both hiding and showing, so the list is rebuilt in either case.
		refreshGrid();
	}
	
	
	private void refreshGrid(){
		reloadMenuItems();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			// Created lazily on the first refresh with the shared menuItems list, with 0 passed as
			// the last argument.
			adapter = new TradeEntryMoreAdapter(activity, menuItems, 0);
			adapter.setOnMenuClickListener(new OnTradeMenuClickListener() {
				@Override
				public void onClick(TradeMenuItem menu) {
					// The padding cells added by filterVisibleMenus are null, so a click on one of
					// them does nothing.
					if(menu!=null){
						TradeMenuItem trmmm = convertToViewModel(menu);
						EMLogEvent.log(activity, trmmm.getLogEventKey());
						// The entry keyed grid_spzh goes through CustomURL, and nothing happens if
						// CustomURL cannot handle its URL. Every other entry opens
						// TradeFrameActivity, with the URL as intent data and its isLogin value in
						// the islogin extra.
						if("grid_spzh".equals(trmmm.getMenuKey())){
							if(CustomURL.canHandle(trmmm.getUrl())){
								CustomURL.handle(trmmm.getUrl());
							}
						}else{
							Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("islogin", trmmm.getIsLogin());
							intent.putExtras(bundle);
							intent.setData(Uri.parse(trmmm.getUrl()));
							getActivity().startActivity(intent);
						}
					}
				}
			});
			gridView.setAdapter(adapter);
		}
	}

    /**
     * Copies the visible menu entries and pads the list with nulls to fill the last grid row.
     */
    private ArrayList<TradeMenuItem> filterVisibleMenus(List<EntryItem> menus) {
        // Stays null when the input list is null, which reloadMenuItems treats as no entries.
        ArrayList<TradeMenuItem> result = null;
        if (menus != null) {
            result = new ArrayList<>();
            for (EntryItem menu : menus) {
            	if(menu!=null){
	                // Each non-null entry is copied and its icon URL prefixed with
	                // TradeAppConfig.resourceUrl. Only copies whose display flag is "0" are kept,
	                // and null entries are skipped.
	                TradeMenuItem clone = TradeMenuItem.copyOf(menu);
	                clone.setIconUrl(TradeAppConfig.resourceUrl + menu.getIconUrl());
	                if ("0".equals(clone.getDisplayFlag())) {
	                    result.add(clone);
	                }
            	}
            }
            // Pads with nulls up to a multiple of columnCount so the last row is full. For
            // example, 6 visible entries give 6 % 4 = 2, so 4 - 2 = 2 nulls are added for 8 cells;
            // 8 entries need none.
            int needfill = result.size();
            if(needfill%columnCount != 0 ){
            	for(int i =0; i<columnCount-(needfill%columnCount) ; i++){
            		result.add((TradeMenuItem)null);
            	}
            }
        }
        return result;
    }
	
	/**
	 * Copies the menu entry, sets its log event key and wraps h5 links into the quick trade scheme.
	 */
	private TradeMenuItem convertToViewModel(TradeMenuItem tradeMoreMenuModel){
		// The log key and any rewritten URL are set on this copy, and the click handler reads only
		// from it.
		TradeMenuItem viewModel = TradeMenuItem.copyOf(tradeMoreMenuModel);
		mapMenuKey(viewModel);
		// Only h5 entries with a non-null URL get the quicktrade wrapper, with the original URL
		// appended unencoded after url=. Entries of other types keep their URL.
		if("h5".equals(viewModel.getType())){
			if(tradeMoreMenuModel.getUrl()!=null){
				viewModel.setUrl("dfcft://quicktrade?tradeflag=webh5&url="+tradeMoreMenuModel.getUrl());
			}
			Logger3.log(TAG, "convertToViewModel " + viewModel.getUrl());
		}
		return viewModel;
	}
	
	/**
	 * Maps a grid menu key to its log event key. A null model, or a null or empty key, leaves the
	 * log key as it was; an unrecognised key sets it to an empty string.
	 */
	private void mapMenuKey(TradeMenuItem model){
		if(model!=null){
			String eventkey = model.getMenuKey();
			if(!TextUtils.isEmpty(eventkey)){
				switch (eventkey) {
				case "grid_buy":
					model.setLogEventKey("jy.btn.buy");
					break;
				case "grid_sell":
					model.setLogEventKey("jy.btn.sell");
					break;
				case "grid_cancel":
					model.setLogEventKey("jy.btn.cd");
					break;
				case "grid_moneyselect":
					model.setLogEventKey("jy.btn.zjcx");
					break;
				case "grid_position":
					model.setLogEventKey("jy.btn.wdcc");
					break;
				case "grid_daydeal":
					model.setLogEventKey("jy.btn.drcj");
					break;
				case "grid_dayent":
					model.setLogEventKey("jy.btn.drwt");
					break;
				case "grid_tradeselect":	
					model.setLogEventKey("jy.btn.jycx");
					break;
				case "grid_newstock":
					model.setLogEventKey("jy.btn.xgsg");
					break;
				case "grid_rzrq":
					model.setLogEventKey("jy.btn.rzrq");
					break;
				case "grid_ttb":
					model.setLogEventKey("jy.btn.ttb");
					break;
				case "grid_more":
					model.setLogEventKey("jy.btn.more");
					break;
				case "grid_xed":
					model.setLogEventKey("jy.btn.cfd");
					break;
				case "grid_hkt":
					model.setLogEventKey("jy.btn.ggt");
					break;
				case "grid_transfer":
					model.setLogEventKey("jy.btn.yzzz");
					break;
				case "grid_sboard":
					model.setLogEventKey("jy.btn.cybzq");
					break;
				case "grid_alert":
					model.setLogEventKey("jy.btn.ktjsb");
					break;
				case "grid_feedback":
					model.setLogEventKey("jy.btn.yjfk");
					break;
				case "grid_setting":
					model.setLogEventKey("jy.btn.grsz");
					break;
				case "grid_online":
					model.setLogEventKey("jy.btn.zxkf");
					break;
				case "grid_spzh":
					model.setLogEventKey("jy.btn.spzh");
					break;
				case "grid_accountana":
					model.setLogEventKey("jy.btn.zhfx");
					break;
				case "grid_btrade":
					model.setLogEventKey("jy.btn.dzjy");
					break;
				case "grid_intrade":
					model.setLogEventKey("jy.btn.cnjy");
					break;
				case "grid_openfund":
					model.setLogEventKey("jy.btn.kfsjj");
					break;
				case "grid_advisor":
					model.setLogEventKey("jy.btn.tgfw");
					break;
				default:
					model.setLogEventKey("");
					break;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout has to contain both the grid and the title bar, since initTitleBar looks the
		// bar up in this view.
		View v = inflater.inflate(R.layout.app_fragment_entry_more, container, false);
		gridView = (GridView) v.findViewById(R.id.grid);
		// Uses the same columnCount that filterVisibleMenus pads to, so the padding fills exactly
		// the last row.
		gridView.setNumColumns(columnCount);
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Done here because getView returns the view from onCreateView only once it has been
		// created.
		initTitleBar();
	}
	
	private void initTitleBar(){
		titleBar=(TradeTitleBar) this.getView().findViewById(R.id.titlebar_layout);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.updateTitle("\u8bc1\u5238\u4ea4\u6613");
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				closeFragment();
			}
		});
	}
	
	public  void closeFragment(){
		// Pops the top back stack entry of the fragment manager that holds this fragment; the
		// title bar's left button calls this.
		getFragmentManager().popBackStack();
	}
}
