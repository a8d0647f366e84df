/*
 * Shows the discover tab: the inherited paged post list, whose item views have a close button,
 * plus server-defined module cards placed among the posts. After a successful page load it marks
 * the first post with show type 2 as the essence entrance, and for page one it requests the module
 * list. The callback parses each module's items by module type and attaches a card at the module's
 * display location, shifted past leading posts of show type 1. Closing a card asks the server to
 * shield that section and detaches the card on success. essencePosition is kept in step when posts
 * are removed and is read in bindItem.
 */
package com.elveza.android.fund.fundbar.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarListFragment;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarFindRecommendBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotActivityBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotModuleBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendFundBarBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendUserBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarHotModuleView;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发现
 */
public class FundBarFindFragment extends FundBarListFragment implements FundBarItemView.PostListener {
	/**
	 * Same module type code as case 2001 below; used only to choose the close-click event name.
	 */
	private int TYPE_RECOMMEND_USERS = 2001;

	/**
	 * Index of the post that shows the essence entrance; Integer.MIN_VALUE means none and never
	 * matches a real index in bindItem or in the removal shifts.
	 */
	private int essencePosition = Integer.MIN_VALUE;

	@Override
	public FundBarItemView createItemView() {
		// List item views come from createItemView2, with the discover log prefix and a close
		// button.
		return createItemView2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
						 Bundle savedInstanceState) {
		backgroundRes = R.drawable.f_bg_default_fundbar_find;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public FundBarItemView createItemView2() {
		FundBarItemView itemView2 = new FundBarItemView(this);
		// Prefix for the click event names that the item view logs.
		itemView2.setLogEventPrefix("sqsy.fxian.");
		itemView2.showClose();
		return itemView2;
	}

	@Override
	public void onPageLoaded(int pageNo, FundBarBaseBean<List<FundBarListBean>> response) {
		super.onPageLoaded(pageNo, response);
		if (response.isSuccess()) {
			insertLatestItem();
			saveLatest();
			// A fresh first page drops the old essence index. On later pages the scan runs again
			// from the start over all loaded items, so an earlier match is found again.
			if (pageNo == 1) {
				essencePosition = Integer.MIN_VALUE;
			}
			// Stops at the first item with show type 2; e.g. show types [1,0,2,2] give
			// essencePosition 2.
			for (int i = 0; i < createAdapter().getItems().size(); i++) {
				if (createAdapter().getItems().get(i).getShowPostType() == 2) {
					essencePosition = i;
					break;
				}
			}
			// Modules are requested only after the first page succeeds, because their positions
			// depend on the loaded posts.
			if (pageNo == 1) {
				requestFindModules();
			}
		}
	}

	public void requestFindModules() {
		// The progress indicator started here is closed by findCallback, both on error and after a
		// response.
		if (getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).startProgress();

		Hashtable<String, String> params = new Hashtable<>();
		TradeParamUtil.fillTradeParams(AppContextHolder.get(), params, true);
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.get()));
		params.put("PassportId", FundUserManager.getInstance().getUser().getUid());

		Call<FundBarBaseBean<FundBarFindRecommendBean>> call2 = FundRetrofit.getService(FundBarApi.class).findRecommend(UrlConfig.getFundMcNewUrl() + "CommunityFindModule", params);
		addRequest(call2, findCallback);
	}

	private FundCallBack<FundBarBaseBean<FundBarFindRecommendBean>> findCallback = new FundCallBack<FundBarBaseBean<FundBarFindRecommendBean>>() {
		@Override
		public void onError(Response call, Throwable t) {
			super.onError(call, t);
			if (getActivity() instanceof BaseActivity)
				((BaseActivity) getActivity()).closeProgress();
		}

		@Override
		public void onSuccess(FundBarBaseBean<FundBarFindRecommendBean> response) {
			if (response.isSuccess()) {
				// Removes previously attached cards so that reloading page one does not stack
				// them.
				createAdapter().clearViews();
				if (response.getData() != null && response.getData().Modules != null && response.getData().Modules.size() > 0) {
					for (final FundBarHotModuleBean module : response.getData().Modules) {
						List<Object> items = new ArrayList<>();
						// Server-given slot, shifted further down below past leading posts of show
						// type 1.
						int sectionPosition = module.getDisplayLocation();

						// Each module's items are parsed with a type token that matches the module
						// type.
						Gson gson = new GsonBuilder().create();
						switch (module.getModuldType()) {
							case 2001: { //推荐用户
								List<FundBarRecommendUserBean> users = gson.fromJson(module.getItems(), new TypeToken<List<FundBarRecommendUserBean>>(){}.getType());
								for (FundBarRecommendUserBean user : users) {
									user.setLogEventPrefix("sqsy.fxian.rqyh.");
									// Users already being followed are left out, so a module
									// holding only followed users yields no card.
									if (!user.isUserIsFollowing()) {
										items.add(user);
									}
								}
								break;
							}
							case 2002: { //推荐基金吧
								items.addAll((List<?>) gson.fromJson(module.getItems(), new TypeToken<List<FundBarRecommendFundBarBean>>(){}.getType()));
								break;
							}
							case 2003: { //推荐话题
								items.addAll((List<?>) gson.fromJson(module.getItems(), new TypeToken<List<FundBarRecommendTopicBean>>(){}.getType()));
								break;
							}
							case 2004: { //热门活动
								items.addAll((List<?>) gson.fromJson(module.getItems(), new TypeToken<List<FundBarHotActivityBean>>(){}.getType()));
								break;
							}
						}
						// Modules of an unhandled type, or with no usable items, add no card.
						if (items.size() > 0) {
							FundBarHotModuleView view = new FundBarHotModuleView(getContext());
							view.setBean(module, (List) items);
							// Example: display location 2 with post show types [1,1,0,...] moves
							// the card to 4; counting stops at the first post of any other type.
							if (createAdapter().getItems() != null && createAdapter().getItems().size() > 0) {
								for (FundBarListBean bean : createAdapter().getItems()) {
									if (bean.getShowPostType() == 1) {
										sectionPosition++;
									} else {
										break;
									}
								}
							}
							// Copied into a final local so the close listener keeps the slot this
							// card was attached at.
							final int finalPosition = sectionPosition;
							view.setOnCloseClickedListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (module.getModuldType() == TYPE_RECOMMEND_USERS) {
										EventLogger.logClick(getContext(), "sqsy.fxian.rqyh.close");
									} else {
										EventLogger.logClick(getContext(), "sqsy.fxian.fxnr.close");
									}
									hideSection(module.getSectionType(), finalPosition);
								}
							});
							createAdapter().attachView(view, sectionPosition);
							// The adapter is notified at the same index the card was attached to,
							// so the list redraws that row.
							getRecyclerView().getAdapter().notifyItemChanged(sectionPosition);
						}
					}
				}
			} else {
				loadingHelper.showErrorDialog(response.getFirstError());
			}
			if (getActivity() instanceof BaseActivity)
				((BaseActivity) getActivity()).closeProgress();
		}
	};


	/**
	 * Sends the section type (null becomes an empty string) to be shielded. The card at the given
	 * index is detached only when the server reports success with a true result; otherwise it
	 * stays.
	 */
	public void hideSection(final String sectionType, final int position) {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("SectionType", sectionType == null ? "" : sectionType);
		FundBarUtils.addCommonParams(params);
		TradeParamUtil.fillTradeParams(getContext(), params, true);
		Call<FundBarBaseBean<Boolean>> call = FundRetrofit.getService(FundBarApi.class).shieldModule(UrlConfig.getFundMcNewUrl() + "CommunityShieldModule", params);
		addRequest(call, new FundCallBack<FundBarBaseBean<Boolean>>() {
			@Override
			public void onSuccess(FundBarBaseBean<Boolean> response) {
				if (response.isSuccess() && response.getData()) {
					createAdapter().detachPosition(position);
					getRecyclerView().getAdapter().notifyItemChanged(position);
				}
			}
		});
	}

	@Override
	public void onPostRemoved(int position) {
		if (getRecyclerView() == null || getRecyclerView().getAdapter() == null || createAdapter() == null
				|| position < 0) return;
		int realPosition = position;
		if (createAdapter().getItemCount() > position) {
			createAdapter().getItems().remove(position);
			// Removing a post before the essence post moves it up one index; removing the essence
			// post itself clears the mark.
			if (position < essencePosition) {
				essencePosition--;
			} else if (position == essencePosition) {
				essencePosition = Integer.MIN_VALUE;
			}
			// Adapter positions count the header row when it is enabled, so post index 2 is
			// notified as 3.
			getRecyclerView().getAdapter().notifyItemRemoved(realPosition + (getRecyclerView().isHeaderEnable() ? 1 : 0));
		}
	}

	@Override
	public void onPostChanged(FundBarListBean post) {
		if (getRecyclerView() == null || getRecyclerView().getAdapter() == null || createAdapter() == null
				|| post == null) return;
		// A negative result is treated as "not in the list", and then nothing is notified.
		int position = createAdapter().removeItem(post);
		if (position >= 0) {
			if (position < essencePosition) {
				essencePosition--;
			} else if (position == essencePosition) {
				essencePosition = Integer.MIN_VALUE;
			}
			getRecyclerView().getAdapter().notifyItemRemoved(position + (getRecyclerView().isHeaderEnable() ? 1 : 0));
		}
	}

	@Override
	public void bindItem(FundBarListBean bean, FundBarItemView itemView, int position) {
		super.bindItem(bean, itemView, position);
		// Only the essence index shows the entrance; the else branch hides it on recycled views
		// that showed it before.
		if (position == essencePosition) {
			itemView.showEssenceEntrance();
		} else {
			itemView.hideEssenceEntrance();
		}
	}
}
