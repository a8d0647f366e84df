/*
 * Shows the ad area of the trade page as a vertical LinearLayout whose children are rebuilt by
 * whichever entry point is called. setData picks a three-cell grid, a carousel or a single text ad
 * from the slot's adType. loadAd and loadAdWithCodes build either an asset summary panel or a
 * carousel for one position code, then add a flipping marquee for another code. setDefaultAd shows
 * a bundled image instead. Every entry point removes the existing children before building. The
 * last load arguments and the default image fields are kept, and a Boolean view tag records which
 * path built the view, so reSkin can rebuild the same content in the new theme.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.CarouselDataConverter;
import com.elveza.android.ad.interceptor.AdInterceptorManager;
import com.elveza.android.entry.config.item.action.EntryMenuHandler;
import com.elveza.android.entry.config.item.action.MessageAction;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController.TradeAdCallback;
import com.elveza.android.trade.controller.TradeQrqmAdController.TradeAdItem;
import com.elveza.android.trade.controller.TradeQrqmAdController.TradeAdResult;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.LogUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfigManager.AdSlotResult;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 交易页广告视图：三格、轮播、单格广告以及资产广告布局
 *
 */
public class TradeQrqmAdView extends LinearLayout implements SkinListener {
	/**
	 * Called when the total amount or gain text in the asset panel is tapped, after that panel's
	 * progress spinner has been made visible.
	 */
	public interface OnAssetsClickListener {
		public void onClick();
	}
	/**
	 * The grid cells are reassigned whenever the grid or single layout is built, so the public
	 * content-text setters act on the cells built most recently.
	 */
	private AdItemView topAdView;
	private AdItemView bottomLeftAdView;
	private AdItemView bottomRightAdView;
	/**
	 * Assigned only by the carousel branch of setData; the carousel built by loadAdWithCodes is a
	 * separate local view.
	 */
	private CarouseAdView carouselView;
	private Context context;
	/**
	 * Height in pixels shared by the carousel, the default image and the asset panel. It is read
	 * only when those views are built, so it must be set before loading for a change to show.
	 */
	private int viewPagerHeight = DensityUtil2.dpToPx(80);
	private int viewPagerTopMargin = DensityUtil2.dpToPx(15);
	/**
	 * When true, reSkin also repaints this view's background with a skin color.
	 */
	private boolean isReSkin;
	/**
	 * The last slot passed to setData. The grid click listeners read their links from it at tap
	 * time instead of capturing them when built.
	 */
	private AdSlotResult homeAdData;
	
	/**
	 * Arguments of the last loadAdWithCodes call, kept so reSkin can replay the same load.
	 */
	String firstPosCode;
	String secondPosCode;
	String thirdPosCode;
	boolean isFullMode;
	TradeAdResult assetsAdData;
	TradeAdCallback moneyCallback;
	/**
	 * Bundled image resources and link for the fallback ad; if either resource is -1,
	 * initDefaultMainAd adds no image.
	 */
	int defaultAdImgRes;
	String defaultAdSkipUrl;
	int defaultAdImgResBlack;
	
	private final static String LOG_TAG=TradeQrqmAdView.class.getSimpleName();
	
	public void setmAssetsListener(OnAssetsClickListener mAssetsListener) {
		this.mAssetsListener = mAssetsListener;
	}

	/**
	 * Set through setmAssetsListener; may stay null, in which case tapping the amounts only shows
	 * the spinner.
	 */
	OnAssetsClickListener mAssetsListener;
	
	/**
	 * Prefix for the carousel log strings in setData. The item's 1-based index in the list is
	 * appended, so prefix "ad_" gives "ad_1", "ad_2". Null items are skipped but still count, so a
	 * null first entry makes the first real item "ad_2".
	 */
	private String clickLogEventStr = "";

	/**
	 * Starts with the three-cell layout and its placeholder icons and text, so the view has
	 * content before any data arrives.
	 */
	public TradeQrqmAdView(Context context) {
		super(context);
		this.context = context;
		initThreeAdLayout();
	}
	
	public void setClickLogEventStr(String clickLogEventStr) {
		this.clickLogEventStr = clickLogEventStr;
	}
	
	/**
	 * set数据
	 * @param homeData
	 */
	public void setData(AdSlotResult homeData){
		homeAdData = homeData;
		// Any empty slot hides the whole view and returns before the old children are removed; a
		// filled one shows it again.
		if(homeAdData == null || (homeAdData.adType == 2 && homeAdData.singleAd==null) || (homeAdData.adType == 0 && homeAdData.gridAds.size()==0)
				|| (homeAdData.adType == 1 && homeAdData.carouselAds.size()==0)){
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// adType 0 is the grid, 1 the carousel, 2 the single text ad. Any other value leaves the
		// previous children in place with the view visible.
		switch(homeAdData.adType){
		//3格广告
		case 0:
			this.removeAllViews();
			initThreeAdLayout();
			// The grid needs exactly three items. With any other count the placeholder layout from
			// initThreeAdLayout stays; for example, two items still show the three default texts
			// and icons.
			if (homeAdData.gridAds == null || homeAdData.gridAds.size() != 3) {
				return;
			}
			// The bundled icon is passed to ImageLoader as the fallback resource for the remote
			// icon URL.
			topAdView
					.setImage(homeAdData.gridAds.get(0).mIconUrl,
							R.drawable.trade_ad_loudspeaker);
			topAdView.setText2(homeAdData.gridAds.get(0).mText);
			// Reads homeAdData when tapped, so it follows the slot most recently passed to
			// setData.
			topAdView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires the view to have been created with an Activity context.
					TradeUtil.openWebPage((Activity) context,
							homeAdData.gridAds.get(0).mLinkUrl);
				}
			});
			bottomLeftAdView.setImage(homeAdData.gridAds.get(1).mIconUrl,
					R.drawable.trade_ad_hk);
			bottomLeftAdView.setText2(homeAdData.gridAds.get(1).mText);
			bottomLeftAdView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TradeUtil.openWebPage((Activity) context,
							homeAdData.gridAds.get(1).mLinkUrl);
				}
			});
			bottomRightAdView.setImage(homeAdData.gridAds.get(2).mIconUrl,
					R.drawable.trade_ad_usd);
			bottomRightAdView.setText2(homeAdData.gridAds.get(2).mText);
			bottomRightAdView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TradeUtil.openWebPage((Activity) context,
							homeAdData.gridAds.get(2).mLinkUrl);
				}
			});
			
			break;
			//轮播广告
		case 1:
			removeAllViews();
			initCarouselLayout();
			// Uses the overload for TradeHomePageAdItem lists, which takes mPicUrl as the image
			// and attaches the click log strings.
			ArrayList<HomePageData> homePageDatas = toHomePageData(homeAdData.carouselAds);
			// Null only when carouselAds is null; the carousel is then already added but stays
			// without data.
			if (homePageDatas == null) {
				return;
			}
			carouselView.setData(CarouselDataConverter.convert(homePageDatas));
			break;
			//单格广告
		case 2:
			removeAllViews();
			initSingleAdLayout();
			// The single ad is text only, so the cell's icon is hidden.
			topAdView.setImageVisibility(GONE);
			final TradeHomePageAdItem adItem=homeAdData.singleAd;
			// Color.parseColor throws IllegalArgumentException on a malformed color string;
			// catching it keeps the default background.
			try {
				
				if(!TextUtils.isEmpty(adItem.mBgColor)){
					topAdView.setBackgroundColor(Color.parseColor(adItem.mBgColor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Builds the displayed text as prefix, two spaces, then text. The prefix takes skin
			// color 16 and the text skin color 23, both 14dp; null parts become empty. For
			// example, prefix "New" and text "Open now" show as "New  Open now" in two colors.
			SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(adItem.mAdPrefix==null?"":adItem.mAdPrefix);
			ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
			AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(14,true);
			// Each span covers only its own part; the appended spaces carry no span, and the
			// second builder's spans come along when it is appended.
			spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(absoluteSizeSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder spannableStringBuilder2=new SpannableStringBuilder(adItem.mText==null?"":adItem.mText);
			ForegroundColorSpan foregroundColorSpan2=new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));
			AbsoluteSizeSpan absoluteSizeSpan2=new AbsoluteSizeSpan(14,true);
			spannableStringBuilder2.setSpan(foregroundColorSpan2, 0, spannableStringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringBuilder2.setSpan(absoluteSizeSpan2, 0, spannableStringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			topAdView
			.setText2(spannableStringBuilder.append("  ").append(spannableStringBuilder2));
			topAdView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For links of type "h5", the URL is prefixed with the webh5 scheme so
					// CustomURL opens it as a web page. The rewrite is stored back on the item,
					// and the startsWith check stops a later tap from wrapping it again. The
					// original URL is appended without encoding.
					if(!TextUtils.isEmpty(adItem.mLinkUrl) && !TextUtils.isEmpty(adItem.mLinkType)){
						if(adItem.mLinkType.equals("h5")){
							if(!TextUtils.isEmpty(adItem.mLinkType) && !adItem.mLinkUrl.startsWith("dfcft://webh5?url=")){
								adItem.mLinkUrl="dfcft://webh5?url="+adItem.mLinkUrl;
							 }
							}
					}
					 // Links that CustomURL cannot handle are silently ignored.
					 if(!TextUtils.isEmpty(adItem.mLinkUrl)&&CustomURL.canHandle(adItem.mLinkUrl)){
						 CustomURL.handle(adItem.mLinkUrl);
					  }
				}
			});
			break;
		}
	}
	
	/**
	 * Returns null only for a null list; otherwise a list with null items skipped, which may be
	 * empty.
	 */
	private ArrayList<HomePageData> toHomePageData(
			ArrayList<TradeHomePageAdItem> dataList) {
		if (dataList == null) {
			return null;
		}
		ArrayList<HomePageData> result = new ArrayList<HomePageData>();
		for (int i = 0; i < dataList.size(); i++) {
			TradeHomePageAdItem item = dataList.get(i);
			if (item == null) {
				continue;
			}
			HomePageData data = new HomePageData();
			data.setImageUrl(item.mPicUrl);
			data.setIsJumpWebFirst(true);
			data.setJumpWebUrl(item.mLinkUrl);
			if (clickLogEventStr != null) {
				data.setLogeventStr(clickLogEventStr + (i + 1));
			}
			result.add(data);
		}
		return result;
	}
	
	/**
	 * 初始化单个的ad广告
	 */
	private void initSingleAdLayout(){
		// One full-width cell without padding. Only topAdView is replaced here; the bottom cell
		// fields keep their earlier, now detached, views.
		topAdView=new AdItemView(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.addView(topAdView);
		// These are the 44dp LinearLayout params set in the AdItemView constructor, which addView
		// keeps; only the width is widened to match the parent.
		ViewGroup.LayoutParams topParams = topAdView.getLayoutParams();
		topParams.width = LayoutParams.MATCH_PARENT;
		topAdView.setLayoutParams(topParams);
		this.setPadding(0, 0, 0, 0);
	 }
	 

	/**
	 * Top cell at full width, a 1px divider, then a row holding two cells split by a 1px vertical
	 * divider, all padded 8dp horizontally and 10dp vertically. The cells get placeholder text and
	 * icons until setData fills them.
	 */
	private void initThreeAdLayout() {
		topAdView = new AdItemView(context);
		topAdView.setImage("", R.drawable.trade_ad_loudspeaker);
		topAdView.setText2("港股极速开户");
		bottomLeftAdView = new AdItemView(context);
		bottomLeftAdView.setText2("港股极速开户");
		bottomLeftAdView.setImage("", R.drawable.trade_ad_hk);
		bottomRightAdView = new AdItemView(context);
		bottomRightAdView.setText2("港股极速开户");
		bottomRightAdView.setImage("", R.drawable.trade_ad_usd);

		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(topAdView);
		ViewGroup.LayoutParams topParams = topAdView.getLayoutParams();
		topParams.width = LayoutParams.MATCH_PARENT;
		topAdView.setLayoutParams(topParams);

		View topLine = new View(context);
		topLine.setBackgroundColor(context.getResources().getColor(
				R.color.trade_list_divider));
		this.addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		LinearLayout bottomLayout = new LinearLayout(context);
		this.addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		bottomLayout.addView(bottomLeftAdView);
		// The cast holds because AdItemView sets LinearLayout.LayoutParams on itself. Weight 1 on
		// both bottom cells shares the row's leftover width equally between them.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLeftAdView
				.getLayoutParams();
		params.weight = 1;
		bottomLeftAdView.setLayoutParams(params);

		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(context.getResources().getColor(
				R.color.trade_list_divider));
		// LayoutParams resolves to LinearLayout.LayoutParams because this class extends
		// LinearLayout, giving a 1px wide, full-height divider.
		bottomLayout.addView(bottomLine, new LayoutParams(1,
				LayoutParams.MATCH_PARENT));

		bottomLayout.addView(bottomRightAdView);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bottomRightAdView
				.getLayoutParams();
		params2.weight = 1;
		bottomRightAdView.setLayoutParams(params2);

		this.setPadding(DensityUtil.dpToPx(context, 8),
				DensityUtil.dpToPx(context, 10),
				DensityUtil.dpToPx(context, 8),
				DensityUtil.dpToPx(context, 10));
	}

	/**
	 * Sized by viewPagerHeight and offset by viewPagerTopMargin. The background is the light
	 * selector color whatever the theme.
	 */
	private void initCarouselLayout() {
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,viewPagerHeight);
		layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
		carouselView = new CarouseAdView(getContext(),layoutParams);
		carouselView.registerAdInterceptor(AdInterceptorManager.getInstance().getInterceptor());
		carouselView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
		this.setPadding(0, 0, 0, 0);
		addView(carouselView);
	}
	/**
	 * 加载广告
	 * @param isFullMode 是否显示资产布局
	 * @param resultHolder 返回结果
	 */
	public void loadAd(boolean isFullMode,TradeAdCallback moneyCallback,TradeAdResult resultHolder){
		// Passes the default position codes: "001001" for the normal-mode carousel, "001003" for
		// the asset panel's promo text and "001002" for the marquee.
		loadAdWithCodes(isFullMode, moneyCallback, resultHolder,"001001","001003","001002");
	}
	
	/**
	 * 加载广告
	 * @param isFullMode 是否显示资产布局
	 * @param resultHolder 返回结果
	 */
	public void loadAdWithCodes(boolean isFullMode,TradeAdCallback moneyCallback,TradeAdResult resultHolder,final String firstPosCode, String secondPosCode, String thirdPosCode){
		// Stored first so reSkin can call this method again with the same arguments.
		this.isFullMode = isFullMode;
		this.moneyCallback = moneyCallback;
		this.assetsAdData = resultHolder;
		this.firstPosCode = firstPosCode;
		this.secondPosCode = secondPosCode;
		this.thirdPosCode = thirdPosCode;
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		// False marks this path so reSkin replays the load. If normal mode falls back to the
		// default image, initDefaultMainAd then sets the tag to true, so a later reSkin rebuilds
		// only the default image.
		setTag(R.id.trade_qrqm_default_ad, Boolean.valueOf(false));
		if(isFullMode){
			initMoneyLayout(moneyCallback, resultHolder,secondPosCode);
		}else{
			initQrqmNormalLayout(resultHolder,firstPosCode);
		}
		
		// Added after the main block, so the marquee always sits below the panel, carousel or
		// default image.
		initMarqueeLayout(resultHolder,thirdPosCode);
	}
	
	public void loadDefaultAd(){
		// The link is looked up once here, so later config changes do not affect an already shown
		// default ad.
		setDefaultAd(R.drawable.trade_qrqm_default_ad, R.drawable.trade_qrqm_default_ad_black, getZjccSkipUrl());
	}
	
	public void setDefaultAd(int imgRes,int imgResBlack, String skipUrl){
		defaultAdImgRes = imgRes;
		defaultAdSkipUrl = skipUrl;
		defaultAdImgResBlack = imgResBlack;
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		initDefaultMainAd();
	}
	
	/**
	 * Removes the children itself, so it can also serve as the fallback inside the load path
	 * before the marquee is added. The tag is set to true only when an image is actually added.
	 */
	private void initDefaultMainAd(){
		LogUtil.info(LOG_TAG, "initDefaultMainAd mDefaultAdImgRes="+defaultAdImgRes+",mDefaultAdImgRes_BlackTheme="+defaultAdImgResBlack);
		removeAllViews();
		if(defaultAdImgRes!=-1 && defaultAdImgResBlack!=-1){
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,viewPagerHeight);
			layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
			ImageView localAdImg = new ImageView(getContext());
			// Replaced right away by applySkinDefaultImage, which picks the black-theme resource
			// when needed.
			localAdImg.setImageResource(defaultAdImgRes);
			localAdImg.setScaleType(ImageView.ScaleType.FIT_XY);
			localAdImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads defaultAdSkipUrl when tapped, so a later setDefaultAd changes the
					// target.
					UrlOpener.open(getContext(), defaultAdSkipUrl);				
				}
			});
			applySkinDefaultImage(localAdImg);
			setTag(R.id.trade_qrqm_default_ad, Boolean.valueOf(true));
			addView(localAdImg, layoutParams);
		}
	}
	
	/**
	 * Returns the action URL of the "grid_position" config entry. A null action or any exception
	 * gives an empty string.
	 */
	private String getZjccSkipUrl(){
		try {
			TradeEntryCommonItem extEntryData = TradeConfigManager.getInstance().lookUpItem("grid_position");
			EntryMenuHandler menuHandler = new EntryMenuHandler(extEntryData);
			MessageAction action = menuHandler.getAction();
			if(action!=null){
				return action.getUrl();
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
		
	/**
	 * 普通模式下的轮播广告
	 * @param resultHolder
	 * @param posCode
	 */
	private void initQrqmNormalLayout(TradeAdResult resultHolder,String posCode){
		// A missing holder, map or key falls back to the default image; a key mapped to a null or
		// empty list also falls back further down.
		if( resultHolder == null 
				|| resultHolder.adsByPosition == null 
				|| !resultHolder.adsByPosition.containsKey(posCode)){
			LogUtil.error(LOG_TAG, "initQrqmNomalLayout empty result");
			initDefaultMainAd();
			return;
		}
		List<TradeAdItem> list = resultHolder.adsByPosition.get(posCode);
		if (list != null && list.size() > 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, viewPagerHeight);
			layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
			CarouseAdView carouseAdView = new CarouseAdView(getContext(),
					layoutParams);
			carouseAdView.registerAdInterceptor(AdInterceptorManager.getInstance()
					.getInterceptor());
			// The background is chosen from the theme at build time; reSkin rebuilds the view to
			// update it.
			if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
				carouseAdView
						.setBackgroundResource(R.color.setting_item_selector_bg_blackmode);
			} else {
				carouseAdView
						.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
			}
			carouseAdView
					.setData(CarouselDataConverter.convert(toHomePageData(list)));
			addView(carouseAdView);
		} else {
			initDefaultMainAd();
		}
	}
	
	/**
	 * 显示资产金额布局
	 * @param listener
	 * @param resultHolder
	 */
	private void initMoneyLayout(TradeAdCallback listener, TradeAdResult resultHolder,String posCode){
		// Builds the asset panel at carousel size, fills the amounts, wires the show/hide toggle,
		// tip dialog and promo text, then applies theme colors before adding it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, viewPagerHeight);
		layoutParams.setMargins(0, viewPagerTopMargin, 0, 0);
		View moneyView = LayoutInflater.from(getContext()).inflate(
				R.layout.trade_qrqm_ad_money_layout, null);
		
		final TextView totalMoneyV = (TextView)moneyView.findViewById(R.id.totle_money_v);
		final TextView totalGainV = (TextView)moneyView.findViewById(R.id.totle_gain_v);
		final ProgressBar loadV = (ProgressBar)moneyView.findViewById(R.id.load_view);
		// The spinner is hidden when built and shown when either amount is tapped.
		loadV.setVisibility(View.GONE);
		OnClickListener moneyCL = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loadV!=null)loadV.setVisibility(View.VISIBLE);
				if(mAssetsListener!=null){
					mAssetsListener.onClick();
				}
			}
		};
		totalMoneyV.setOnClickListener(moneyCL);
		totalGainV.setOnClickListener(moneyCL);
		
		// A missing callback, an empty value or the literal text "null" in any letter case all
		// display as "--".
		String money = "";
		String gain = "";
		if(listener!=null){
			money = listener.totalMoney;
			gain = listener.totalGain;
		}
		
		if(TextUtils.isEmpty(money)){
			money = "--";
		}
		
		if(TextUtils.isEmpty(gain)){
			gain = "--";
		}
		if(money.equalsIgnoreCase("null")){
			money = "--";
		}
		if(gain.equalsIgnoreCase("null")){
			gain = "--";
		}
		
		totalMoneyV.setText(money);
		totalGainV.setText(gain);
		// The color follows the raw gain; updateMoneyVisibility replaces it with the default color
		// while the amounts are masked.
		totalGainV.setTextColor(getGainColor(gain));
		
		// The real values are stored in tags so updateMoneyVisibility can restore them after
		// showing "****".
		totalMoneyV.setTag(R.id.trade_qrqm_money, money);
		totalGainV.setTag(R.id.trade_qrqm_money, gain);
		
		final ImageView enableShowIV = (ImageView)moneyView.findViewById(R.id.enable_show_iv);
		// Key "isShow" in preference file "trade_qrqm_biyan_switch": true, the default, means
		// amounts are visible. That value is passed negated because the method takes isHidden.
		final String prefAll = "trade_qrqm_biyan_switch";
		String prefKey = "isShow";
		SharedPreferences pref = getContext().getSharedPreferences(prefAll, Context.MODE_PRIVATE);
		boolean isShow = true;
		if(pref!=null){
			isShow = pref.getBoolean(prefKey, Boolean.TRUE);
		}
		//默认取反
		updateMoneyVisibility(enableShowIV,totalMoneyV, totalGainV, !isShow);
		
		LinearLayout moneyTouchView = (LinearLayout)moneyView.findViewById(R.id.money_touch_ll);
		// Toggles visibility. It reads the stored flag, commits its inverse, then passes the old
		// value as isHidden; for example, a stored true, meaning visible, becomes false and the
		// amounts are masked.
		moneyTouchView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getContext().getSharedPreferences(prefAll, Context.MODE_PRIVATE);
				String prefKey = "isShow";
				boolean isShow = true;
				if(pref!=null){
					isShow = pref.getBoolean(prefKey, Boolean.TRUE);
					pref.edit().putBoolean(prefKey, !isShow).commit();
				}			
				updateMoneyVisibility(enableShowIV,totalMoneyV, totalGainV, isShow);
			}
		});
		
		final ImageView tipIV = (ImageView)moneyView.findViewById(R.id.money_tip_iv);
		LinearLayout gainTouchView = (LinearLayout)moneyView.findViewById(R.id.gain_touch_ll);
		gainTouchView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog needs an Activity; with any other context the tap is ignored.
				if(getContext()==null || !(getContext() instanceof Activity))return;
				Dialog dialog = DialogUtil2.createDialog((Activity)getContext(), "温馨提示", R.string.trade_qrqm_tip_str, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		// Taps on the rest of the panel open the asset page; child views with their own listeners
		// handle their own taps.
		moneyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context ctx = getContext();
				TradeGlobalConfigManager.getInstance();
				// qrqmAssetUrl is a static field read on each tap and wrapped into a quick-trade
				// link by buildQuickTradeUrl.
				UrlOpener.open(ctx, buildQuickTradeUrl(TradeGlobalConfigManager.qrqmAssetUrl));
			}
		});
		
		TextView sdxTestV = (TextView)moneyView.findViewById(R.id.sdx_test_str);
		// Promo text comes from the first item at posCode. It is made INVISIBLE, keeping its
		// space, when the key, list, item or text is missing.
		if( resultHolder == null 
				|| resultHolder.adsByPosition == null 
				|| !resultHolder.adsByPosition.containsKey(posCode)){
			sdxTestV.setVisibility(View.INVISIBLE);
		}else{
			List<TradeAdItem> list = resultHolder.adsByPosition.get(posCode);
			if(list!=null && list.size()>0){
				final TradeAdItem adItem = list.get(0);
				if(adItem!=null){
					if(TextUtils.isEmpty(adItem.text)){
						sdxTestV.setVisibility(View.INVISIBLE);
					}else{
						sdxTestV.setText(adItem.text);
						sdxTestV.setVisibility(View.VISIBLE);
					}
					
				}else{
					sdxTestV.setVisibility(View.INVISIBLE);
				}
				
				// Opens the first item's link; a null item makes the tap do nothing.
				sdxTestV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(adItem!=null){
							UrlOpener.open(getContext(), adItem.linkUrl);
						}
					}
				});
			}else{
				sdxTestV.setVisibility(View.INVISIBLE);
			}
		}
		// Applied after the content is filled so the theme background and amount color override
		// the layout's defaults; the gain color keeps the value from getGainColor.
		applySkinColors(moneyView);
		addView(moneyView, layoutParams);
	}
	
	/**
	 * Only the BLACK theme uses the black-theme resource; DEFAULT, WHITE and any other theme use
	 * the normal one.
	 */
	private void applySkinDefaultImage(ImageView imgView){
		if(SkinManager.getSkinTheme()==SkinTheme.DEFAULT){
			imgView.setImageResource(defaultAdImgRes);
		}else if(SkinManager.getSkinTheme()==SkinTheme.WHITE){
			imgView.setImageResource(defaultAdImgRes);
		}else if(SkinManager.getSkinTheme()==SkinTheme.BLACK){
			imgView.setImageResource(defaultAdImgResBlack);
		}else{
			imgView.setImageResource(defaultAdImgRes);			
		}
	}
	
	/**
	 * WHITE and any theme other than BLACK get a white background with the default amount color;
	 * BLACK gets the dark background with white amount text.
	 */
	private void applySkinColors(View moneyView){
		LinearLayout contentLL = (LinearLayout)moneyView.findViewById(R.id.qrqm_content_view);
		TextView totalMoneyV = (TextView)moneyView.findViewById(R.id.totle_money_v);
			if(SkinManager.getSkinTheme()==SkinTheme.WHITE){
			contentLL.setBackgroundColor(getResources().getColor(R.color.white));
			totalMoneyV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
		}else if(SkinManager.getSkinTheme()==SkinTheme.BLACK){
			contentLL.setBackgroundColor(getResources().getColor(R.color.trade_qrqm_assert_ad_black_theme));
			totalMoneyV.setTextColor(getResources().getColor(R.color.white));
		}else{
			contentLL.setBackgroundColor(getResources().getColor(R.color.white));
			totalMoneyV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
		}
	}
	
	/**
	 * Picks the theme-specific image URL and falls back to imageUrl when it is empty; for example,
	 * BLACK with a blank blackImageUrl returns imageUrl.
	 */
	private String getAdImageUrl(TradeAdItem item){
		String fitly = "";
		String defaultUrl = item.imageUrl;
		if(SkinManager.getSkinTheme()==SkinTheme.DEFAULT){
			fitly = item.imageUrl;
		}else if(SkinManager.getSkinTheme()==SkinTheme.WHITE){
			fitly = TextUtils.isEmpty(item.whiteImageUrl)?defaultUrl:item.whiteImageUrl;
		}else if(SkinManager.getSkinTheme()==SkinTheme.BLACK){
			fitly = TextUtils.isEmpty(item.blackImageUrl)?defaultUrl:item.blackImageUrl;
		}else{
			fitly = item.imageUrl;
		}
		return fitly;
	}
	
	/**
	 * Empty text, "--" and the zero forms "0", "0.0" and "0.00" get the default color. Otherwise a
	 * leading "-" gives green and anything else red, so "-12.50" is green, "3.20" red, and
	 * "0.000", not being in the list, red.
	 */
	private int getGainColor(String gainStr){
		int gainColor = 0;
		if(TextUtils.isEmpty(gainStr)){
			gainColor = getResources().getColor(R.color.trade_qrqm_assert_default_color);
		}else{
			if(gainStr.equalsIgnoreCase("--") 
					|| gainStr.equalsIgnoreCase("0.00")
					|| gainStr.equalsIgnoreCase("0.0")
					|| gainStr.equalsIgnoreCase("0")){
				gainColor = getResources().getColor(R.color.trade_qrqm_assert_default_color);
			}else{
				if(gainStr.startsWith("-")){
					gainColor = getResources().getColor(R.color.trade_qrqm_assert_green_color);
				}else{
					gainColor = getResources().getColor(R.color.trade_qrqm_assert_red_color);
				}
			}
		}
		return gainColor;
	}
	
	/**
	 * isHidden为true时用****遮挡金额，否则显示保存在tag中的金额
	 */
	private void updateMoneyVisibility(ImageView enableShowIV,TextView moneyView, TextView gainView, boolean isHidden){
		// When masked, the gain color is reset to the default so the "****" does not reveal the
		// sign.
		if(isHidden){
			if(enableShowIV!=null)enableShowIV.setImageResource(R.drawable.trade_btn_yanjingbi);
			if(moneyView!=null)moneyView.setText("****");
			if(gainView!=null){
				gainView.setText("****");
				gainView.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
			}
		}else{
			if(enableShowIV!=null)enableShowIV.setImageResource(R.drawable.trade_btn_yanjing);
			// Only a CharSequence tag is restored; a view without a tag keeps its current text.
			Object money = moneyView!=null?moneyView.getTag(R.id.trade_qrqm_money):null;
			if(moneyView!=null && money!=null && moneyView.getTag(R.id.trade_qrqm_money) instanceof CharSequence){
				moneyView.setText((CharSequence)money);
			}
			Object gain = gainView!=null?gainView.getTag(R.id.trade_qrqm_money):null;
			if(gainView!=null && gainView!=null && gain!=null && gain instanceof CharSequence){
				CharSequence gainStr = (CharSequence)gain;
				gainView.setText(gainStr);	
				gainView.setTextColor(getGainColor(gain.toString()));
			}
		}
	}
	

	/**
	 * A URL already on the quicktrade scheme is returned unchanged. Any other is wrapped as the
	 * encoded "url" query parameter together with tradeflag=webh5 and is_trade_shortcut=1. Any
	 * exception, such as a null input failing startsWith, gives an empty string.
	 */
	private String buildQuickTradeUrl(String urlStr){
    	try {
    		if(!urlStr.startsWith("dfcft://quicktrade")){
    			urlStr = Uri.parse("dfcft://quicktrade").buildUpon()
									.appendQueryParameter("tradeflag", "webh5")
									.appendQueryParameter("is_trade_shortcut", "1")
									.appendQueryParameter("url", urlStr)
									.build().toString();
    		}
		} catch (Exception e) {
			urlStr = "";
		}
    	
    	return urlStr;
	}

	
	/**
	 * Adds nothing when the holder, map or key is missing or the list is null. An empty list still
	 * adds the marquee layout with an empty flipper.
	 */
	private void initMarqueeLayout(TradeAdResult resultHolder,String posCode){
		if(resultHolder == null
				|| resultHolder.adsByPosition == null
				|| !resultHolder.adsByPosition.containsKey(posCode)){
			return;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 1dp gap separates the marquee from the block above it.
		layoutParams.setMargins(0, DensityUtil2.dpToPx(1), 0, 0);
		View marqueeView = LayoutInflater.from(getContext()).inflate(
				R.layout.trade_qrqm_ad_layout, null);
		ViewFlipper marqueeFlipper = (ViewFlipper) marqueeView
				.findViewById(R.id.marquee_view);
		List<TradeAdItem> list = resultHolder.adsByPosition.get(posCode);
		if (list != null) {
			// A single item does not flip. With more items autoStart is set, so ViewFlipper starts
			// cycling once attached to a window.
			if (list.size() == 1) {
				marqueeFlipper.setAutoStart(false);
			} else {
				marqueeFlipper.setAutoStart(true);
			}
			for (int i = 0; i < list.size(); i++) {
				final TradeAdItem adItem = list.get(i);
				if (adItem != null) {
					// Each child opens its own item's link; an empty link makes the tap do
					// nothing.
					View child = createMarqueeItem(adItem.imageUrl, adItem.text);
					child.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(adItem.linkUrl)) {
								UrlOpener
										.open(getContext(), adItem.linkUrl);
							}
						}
					});
					marqueeFlipper.addView(child);
				}
			}
			addView(marqueeView, layoutParams);
		}
	}
	
	/**
	 * Inflates one marquee row, loads its icon through ImageLoader and sets its text.
	 */
	private View createMarqueeItem(String imgUrl, String content) {
		View itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.trade_qrqm_ad_subitem_layout, null);
		ImageView imgView = (ImageView) itemView.findViewById(R.id.img);
		ImageLoader.display(imgUrl, imgView);
		TextView textView = (TextView) itemView.findViewById(R.id.tv);
		textView.setText(content);
		return itemView;
	}
	
	/**
	 * Unlike the TradeHomePageAdItem overload, this one takes the theme-specific image URL and
	 * adds no log string; null items are skipped.
	 */
	private ArrayList<HomePageData> toHomePageData(
			List<TradeAdItem> dataList) {
		if (dataList == null) {
			return null;
		}
		ArrayList<HomePageData> result = new ArrayList<HomePageData>();
		for (int i = 0; i < dataList.size(); i++) {
			TradeAdItem item = dataList.get(i);
			if (item == null) {
				continue;
			}
			String imgUrl = getAdImageUrl(item);
			String linkUrl = item.linkUrl;
			HomePageData data = new HomePageData();
			data.setImageUrl(imgUrl);
			data.setIsJumpWebFirst(true);
			data.setJumpWebUrl(linkUrl);
			result.add(data);
		}
		return result;
	}
	
	/**
	 * 上面第一格的高度
	 * @param viewPagerHeight
	 */
	public void setmHeightForViewPager(int viewPagerHeight){
		this.viewPagerHeight = viewPagerHeight;
	}
	
	/**
	 * 上面第一格距离顶部高度
	 * @param viewPagerTopMargin
	 */
	public void setmTopMarginForViewPager(int viewPagerTopMargin){
		this.viewPagerTopMargin = viewPagerTopMargin;
	}
	
	/**
	 * One grid cell: an icon with 15dp side margins, text to its right, both vertically centred,
	 * 44dp high.
	 */
	private class AdItemView extends RelativeLayout {
		private ImageView adImage;
		private TextView adText;

		public AdItemView(Context context) {
			super(context);
			adImage = new ImageView(context);
			adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			RelativeLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = DensityUtil.dpToPx(context, 15);
			params.rightMargin = DensityUtil.dpToPx(context, 15);
			// ~0 equals -1, RelativeLayout.TRUE, which switches the verb rule on.
			params.addRule(CENTER_VERTICAL, ~0);
			addView(adImage, params);

			adText = new TextView(context);
			// The color comes from the outer view's context.
			adText.setTextColor(TradeQrqmAdView.this.context.getResources().getColor(R.color.trade_ad_content_text));
			adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RIGHT_OF, adImage.getId());
			params.addRule(CENTER_VERTICAL, ~0);
			addView(adText, params);

			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 44));
			this.setLayoutParams(layoutparams);
		}

		public void setText2(CharSequence c) {
			adText.setText(c);
		}

		public void setImage(String url, int resId) {
			// resId is passed to ImageLoader as the fallback image for the URL.
			ImageLoader.display(url, adImage, resId);
		}
		
		public void setImageVisibility(int visibility){
			adImage.setVisibility(visibility);
		}
	}

	/**
	 * Acts on whichever cell was built last; after a carousel or load layout that cell is no
	 * longer attached, so the text does not show.
	 */
	public void setTopContentText(String value){
		topAdView.setText2(value);
	}
	
	public void setBottomLeftContentText(String value){
		bottomLeftAdView.setText2(value);
	}
	
	public void setBottomRightContentText(String value){
		bottomRightAdView.setText2(value);
	}
	
	public void setIsReSkin(boolean isReSkin) {
		this.isReSkin = isReSkin;
	}

	/**
	 * With no Boolean tag, because neither loadAdWithCodes nor the default image has run yet, only
	 * the background can change. A false tag replays the last load; a true tag rebuilds the
	 * default image with the theme's resource.
	 */
	@Override
	public void reSkin(SkinTheme skinTheme) {
		if(isReSkin){
			setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
		}
		Object defaultAd = getTag(R.id.trade_qrqm_default_ad);
		if(defaultAd!=null && defaultAd instanceof Boolean){
			boolean isDefault = (Boolean)defaultAd;
			if(!isDefault){
				loadAdWithCodes(isFullMode, moneyCallback, assetsAdData, firstPosCode, secondPosCode, thirdPosCode);
				return;
			}
			initDefaultMainAd();
		}
		
	}
		
	/**
	 * The cast requires the host to be a BaseSkinActivity; registering there is how this view
	 * receives reSkin calls.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((BaseSkinActivity) getContext()).addCustomView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A NullPointerException raised while unregistering is ignored, so detaching finishes
		// normally.
		try {
			((BaseSkinActivity)getContext()).removeCustomView(this);
		} catch (NullPointerException e) {
		}
	}
}
