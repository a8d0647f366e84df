/*
 * Lays out function recommendation cards in a horizontally scrolling row built from a JSON
 * payload. init builds the scroll view, a vertical wrapper and the horizontal itemContainer once
 * and hands the scroll view to setContentViews, so later updates only swap itemContainer's
 * children. setData parses the bean, makes one card per item through createItemView, which records
 * and binds an ItemHolder, then refills the row. notifyDataChanged re-parses and rebinds the
 * existing cards in place while the item count still equals the number of held ItemHolders;
 * otherwise it rebuilds through setData. itemCount, set by setData, decides whether cards get a
 * fixed half-screen width.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketFunctionRecBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketFunctionRecItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;

public class FundMarketFunctionReccommendView extends FundHomeBaseItemView {
	/**
	 * Set in init from 15dp; the container's padding comes from a separate local read of
	 * R.dimen.dip_15.
	 */
	private int padding;
	private LinearLayout itemContainer;
	
	
	private FundMarketFunctionRecBean data;
	/**
	 * Card roots from the latest setData, cleared at the start of each call.
	 */
	private ArrayList<View> itemViews9 = new ArrayList<View>();
	/**
	 * Kept parallel to the item list; canReuseData compares its size with the item count.
	 */
	private ArrayList<ItemHolder> itemHolders = new ArrayList<ItemHolder>();
	/**
	 * Starts at 2, so cards use the fixed width until setData sees a non-empty item list.
	 */
	private int itemCount = 2;
	
	public FundMarketFunctionReccommendView(Context context) {
		super(context);
		init();
	}

	public FundMarketFunctionReccommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FundMarketFunctionReccommendView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Relies on the view already carrying LinearLayout.LayoutParams at construction, and
		// clears their margins.
		LinearLayout.LayoutParams lpd = (LinearLayout.LayoutParams) getLayoutParams();
		lpd.setMargins(0, 0, 0, 0);
		
		padding = DisplayFormatUtil.dpToPx(context, 15.0F);
		
		HorizontalScrollView sView = new HorizontalScrollView(getContext());
		sView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		sView.setFadingEdgeLength(0);
		sView.setHorizontalFadingEdgeEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		sView.addView(ll);
		itemContainer = new LinearLayout(getContext()); //初始化 itemContainer
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setBackgroundColor(Color.TRANSPARENT);//背景设为透明
		int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
		// Padding sits on the top, right and bottom but not the left.
		itemContainer.setPadding(0, padding, padding, padding);
		ll.addView(itemContainer);
		ArrayList<View> view = new ArrayList<View>();
		view.add(sView);
		// The scroll view is the only content view and is set once here.
		setContentViews(view);

	}
	@Override
	protected String getTitleName() {
		return data==null?null:data.getTitle();
	}
	
	@Override
	protected String getTitleHint() {
		return data==null?null:data.getSubTitle();
	}
	@Override
	protected String getFootName() {
		return data==null?null:data.getMoreText();
	}
	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}
	
	public void setData(String jsonData){
		// Lists are cleared even for null input, yet old cards stay in the row, because the row is
		// cleared only when new views exist.
		itemViews9.clear();
		itemHolders.clear();
		if (jsonData != null) {
			data =  JsonUtil.fromJson(jsonData, FundMarketFunctionRecBean.class);
			
			// If parsing fails, the method returns with the lists cleared and the old cards still
			// shown.
			if(data==null){
				return ;
			}
			
			if (data != null && data.getItems() != null && data.getItems().size() > 0) {
				itemCount =  data.getItems().size();
				for (int i = 0,length=data.getItems().size(); i < length; i++) {
					View view = createItemView(data.getItems().get(i), i);
					itemViews9.add(view);
				}
			}
		}
		if(itemViews9.size()>0){
			// Old cards are removed only once a replacement set is ready.
			itemContainer.removeAllViews();
			for (View view : itemViews9) { 
				itemContainer.addView(view);
			}
			
			getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
			getFootView().setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					// Reads data when clicked, so it follows the latest parse.
					LinkRouter.open(context, data.getMoreLink());
				}
			});
			
		}
		
	}
	
	
	public void notifyDataChanged(String jsonData) {
		// Null input goes straight to setData, which clears the holders but leaves the shown
		// cards.
		if(jsonData!=null){
			data =  JsonUtil.fromJson(jsonData, FundMarketFunctionRecBean.class);
		}else{
			setData(jsonData);
			return;
		}
		super.refreshViews();
		// With 3 held holders, new JSON with 3 items rebinds in place; with 4 items, setData
		// parses again and rebuilds every card.
		if(canReuseData()){
			refreshItemViews();
		}else{
			setData(jsonData);
		}
	}
	
	private boolean canReuseData() {
		boolean bindResult = true;
		// Reuse is ruled out when there is no bean, when the item list is null, or when its size
		// differs from the holder count.
		if(data==null){
			bindResult= false;
		}
		
		if(data!=null && (data.getItems()==null || data.getItems().size()!=itemHolders.size())){
			bindResult= false;
		}
		return bindResult;
	}

	private void refreshItemViews() {
		if(itemHolders!=null && itemHolders.size()>0){
			if(data!=null && data.getItems()!=null && itemHolders.size()==data.getItems().size()){
				for (int i=0,length=itemHolders.size();i<length;i++) {
					bindItemView(itemHolders.get(i),data.getItems().get(i),i);
				}
			}
		}
	}
	
	
	
	private  View createItemView(final FundMarketFunctionRecItemBean item,
			final int position){
		// The content view is passed as parent only for layout params; setData attaches the card
		// later.
		View convertView = getLayoutInflater().inflate(
					R.layout.f_market_function_reccomend_item, this.getContentView(), false);
		
		ItemHolder itemHolder = new ItemHolder();
		itemHolder.rootView = convertView;
		itemHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
		itemHolder.titleView = (TextView) convertView.findViewById(R.id.f_left_top); //标题
		itemHolder.subtitleView = (TextView) convertView.findViewById(R.id.f_left_bottom);//副标题
		convertView.setTag(itemHolder);
		// Holders are added in creation order, so holder i matches item i for rebinding.
		itemHolders.add(itemHolder);
		
		bindItemView(itemHolder,item,position);
		
		return convertView;
	}

	private void bindItemView(ItemHolder itemHolder, final FundMarketFunctionRecItemBean item,final int position) {
		
		// An empty title leaves the text unchanged, so on a rebind the previous title stays.
		if (item.getTitle()!=null && item.getTitle().length() >0){
			itemHolder.titleView.setText(item.getTitle());
		}
		
		itemHolder.subtitleView.setText(DisplayFormatUtil.emptyIfInvalid(item.getSubTitle())); 

		// A trimmed value of "1" to "4" picks the matching background, so " 3 " gives bg_3; a null
		// or any other value uses bg_1.
		if(item!=null&&item.getCardColor()!=null){
			if(item.getCardColor().trim().equals("1")){
				itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_1);
			}else if(item.getCardColor().trim().equals("2")){
				itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_2);
			}else if(item.getCardColor().trim().equals("3")){
				itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_3);
			}else if(item.getCardColor().trim().equals("4")){
				itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_4);
			}else{
				itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_1);
			}
		}else{
			itemHolder.leftLayout.setBackgroundResource(R.drawable.f_market_recomment_bg_1);
		}
		
		// With fewer than three items, each card takes half of the screen width minus three 15dp
		// gaps: on a 1080px screen where 15dp is 45px, (1080 - 135) / 2 = 472px.
		if(itemCount<3){ 
			itemHolder.leftLayout.getLayoutParams().width = (DeviceUtil.getScreenWidth(context) - DisplayFormatUtil.dpToPx(context, 15.0F)*3 )/2 ;
		}
		
		itemHolder.rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				// Cards without a link do nothing on tap; the log key carries the position, for
				// example "market.label.yxjj.0".
				if (item.getLink() != null)
					LinkRouter.openWithLog(context, item.getLink(),
							"market.label.yxjj." + position, "19",item.getLink().getLinkTo());
			}
		});
	}
	
	/**
	 * 添加item的数据与视图绑定类
	 */
	class ItemHolder {
		View rootView;
		LinearLayout leftLayout; 
		TextView titleView;
		TextView subtitleView;
	}
}
