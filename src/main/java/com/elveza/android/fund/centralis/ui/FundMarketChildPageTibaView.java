/*
 * Shows a vertical list of post entries parsed from JSON by setData, each with a title, abstract,
 * author avatar, nickname and a like/comment count line. setData makes one ItemHolder per item
 * through createItemView, which inflates the row, binds it through bindItemView and appends its
 * root to itemViews8. setData then adds a divider after each row, so the list alternates row and
 * divider and ends with the result of getDivider(). The list goes to setContentViews, and the
 * footer is wired to open the bean's more link. Avatars load through a lazily created
 * ImageLoader2, and both a drawable it returns at once and one later sent to the listener are
 * applied.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundRootActivity;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundTibaBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundTibaItem;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.analytics.EventLogger;

import java.util.ArrayList;

public class FundMarketChildPageTibaView extends FundHomeBaseItemView {
	/**
	 * One holder per item in order, cleared at the start of each rebuild.
	 */
	private ArrayList<ItemHolder> itemHolders = new ArrayList<FundMarketChildPageTibaView.ItemHolder>();
	/**
	 * Rows and dividers interleaved. createItemView adds each row and setData adds each divider,
	 * so the order of those two adds sets the layout.
	 */
	private ArrayList<View> itemViews8 = new ArrayList<View>(); 
	private Context context;

	public FundMarketChildPageTibaView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FundMarketChildPageTibaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FundMarketChildPageTibaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() {
	}
	
	
	/**
	 * Replaced by each non-empty setData; the title getters and the footer listener read it.
	 */
	FundMarketChildPageFundTibaBean tibaBean;
	
	public void setData(String jsonData){
		// A null or empty string returns early and keeps the current rows.
		if(TextUtils.isEmpty(jsonData)){
			return ;
		}
		FundLogger.warn("FundMarketChildPageFundTibaBean", jsonData);
		
		// Assigned before the item check, so an empty item list still updates the title texts
		// while the old rows remain.
		tibaBean = JsonUtil.fromJson(jsonData, FundMarketChildPageFundTibaBean.class);
		
		if(tibaBean==null || tibaBean.getItems().size()<=0){
			return ;
		}
		// Both lists are cleared so that rows from an earlier call are not handed to
		// setContentViews again.
		itemHolders.clear();
		itemViews8.clear();
		for (int i = 0; i < tibaBean.getItems().size(); i++) { 
			// createItemView appends the row before the divider below; for three items the list
			// becomes row0, createDivider(15), row1, createDivider(15), row2, getDivider().
			itemHolders.add(createItemView(i,tibaBean.getItems().get(i)));
			
           if (i == tibaBean.getItems().size() - 1){
           	itemViews8.add(getDivider()); 
           }else{  
           	itemViews8.add(createDivider(15));
           }
		}
		
		if(itemViews8.size()>0){
			setContentViews(itemViews8);	
			// The footer background and listener are set only when rows were built.
			getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
			getFootView().setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					// Reads tibaBean when clicked, so a later setData changes the target. The link
					// opens before the "fund.jjb.more" click is logged.
					LinkRouter.open(context,
							HandlerManager.getInstance().getHandler(FundRootActivity.instance), tibaBean.getMoreLink());
					EventLogger.logClick(context, "fund.jjb.more");
					if (context instanceof GoBackListener) {
						((GoBackListener) context).setGoBack();
					}
				}
			});		
		}
	}
	
	@Override
	protected String getTitleName() {
		return tibaBean==null?null:tibaBean.getTitle();
	}
	
	@Override
	protected String getTitleHint() {
		return tibaBean==null?null:tibaBean.getSubTitle();
	}
	@Override
	protected String getFootName() {
		return tibaBean==null?null:tibaBean.getMoreText();
	}
	
	@Override
	protected boolean isTitleMoreVisible() {
		return false;
	}
	
	/**
	 * 单条帖子的视图
	 */
	class ItemHolder {
		/**
		 * A holder is created for each row and stored as its root view's tag.
		 */
		TextView titleView;
		TextView contentView;
		FundRoundCornerImageView avatarView;
		TextView userNameView;
		TextView commentCountView;
		View rootView;
	}
	
	private ItemHolder createItemView(final int index,final FundMarketChildPageFundTibaItem item){
		ItemHolder itemHolder = new ItemHolder();
		// Inflated without a parent; setContentViews places it later.
		View rootView = LayoutInflater.from(context).inflate(R.layout.f_view_layout_market_cp_tiba_view, null);
		itemHolder.rootView = rootView;
		itemHolder.titleView = (TextView) rootView
				.findViewById(R.id.title);
		itemHolder.contentView = (TextView) rootView
				.findViewById(R.id.content);
		itemHolder.avatarView = (FundRoundCornerImageView) rootView
				.findViewById(R.id.iv_fundhome_bar_headimg);
		itemHolder.userNameView = (TextView) rootView
				.findViewById(R.id.tv_fundhome_bar_username);
		itemHolder.commentCountView = (TextView) rootView
				.findViewById(R.id.tv_fundhome_bar_comment_count);
		rootView.setTag(itemHolder);
		
		bindItemView(itemHolder, item ,index);
		
		itemViews8.add(itemHolder.rootView); 
		return itemHolder;
	}
	
	private void bindItemView(ItemHolder itemHolder,
			final FundMarketChildPageFundTibaItem item ,final int index) {
		// A null item still gets an inflated row in the list, but it is left unbound and has no
		// click listener.
		if (itemHolder != null && item != null) {

			itemHolder.titleView.setText(DisplayFormatUtil
					.emptyIfInvalid(item.getTitle()));

			itemHolder.contentView.setText(DisplayFormatUtil
					.emptyIfInvalid(item.getPostAbstract()));
			
			loadUserAvatar(item.getUserId(), itemHolder.avatarView);
			
			itemHolder.userNameView.setText(DisplayFormatUtil
					.emptyIfInvalid(item.getUserNickname()));
			
			// Missing counts fall back to "0"; a like value "12" with no comment value shows "12赞
			// | 0评".
			String likeStr = item.getLikeValue();
			if(DisplayFormatUtil.emptyIfInvalid(likeStr).equals("")){
				likeStr = "0";
			}
			
			String commentStr = item.getCommentValue();
			if(DisplayFormatUtil.emptyIfInvalid(commentStr).equals("")){
				commentStr = "0";
			}
			
			itemHolder.commentCountView.setText(likeStr + "赞 | "+commentStr+"评");

			itemHolder.rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					LinkRouter.open(context, item.getLink());
					// Logs the row's index after opening, so the second row logs
					// "fund.jjb.jjht.1".
					EventLogger.logClick(context, "fund.jjb.jjht." + index);
					if (context instanceof GoBackListener) {
						((GoBackListener) context).setGoBack();
					}
				}
			});
		}
	}
	
	private void loadUserAvatar(String userId,
			FundRoundCornerImageView avatarImageView) {
		// No avatar load for an empty user id or a missing image view.
		if (DisplayFormatUtil.isEmptyValue(userId)
				|| avatarImageView == null) {
			return;
		}
		// true when the post's user id differs from the current user's passport id; it is passed
		// as both boolean arguments to the loader.
		boolean tag = !(AccountManager.getInstance().getUser()
				.getPassportId(context).equals(userId));

		loadImage(ImageUtils.buildImageUrl(userId, 50), avatarImageView, tag);
		
	}
	
	public void loadImage(String imgUrl,
			final FundRoundCornerImageView imageView, boolean userType) {
		if (DisplayFormatUtil.isEmptyValue(imgUrl)) {
			return;
		}
		// The returned drawable is applied right away; one delivered later goes through the
		// listener. Both paths skip null.
		Drawable cachedDrawable = getAsyncImageLoader().loadWithListener(
				context, imgUrl, (userType), (userType),
				new ImageLoader2.ImageLoadListener() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, String source) {
						if (imageDrawable != null) {
							imageView.setNewDrawable(imageDrawable);
							imageView.invalidate();
						}
					}
				});

		if (cachedDrawable != null) {
			imageView.setNewDrawable(cachedDrawable);
			imageView.invalidate();
		}
	}
	
	/**
	 * Created on first use with "news" and then shared by every row's avatar load.
	 */
	private ImageLoader2 imageLoader;
	private ImageLoader2 getAsyncImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader2("news");
		}
		return imageLoader;
	}
	
}
