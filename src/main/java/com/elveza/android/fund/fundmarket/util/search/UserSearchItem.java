/*
 * Shows one user search result as a list row with a follow button. bindData precomputes spannables
 * for the alias and introduction that highlight the search text. createView inflates the row and
 * finds its views once; updateViews then fills in the name, introduction, fan count, avatar,
 * follow state, gender border and verified icon. Taps on the follow button and on the row both
 * reach onClick. A follow-button tap passes a login check and then sends a follow or unfollow
 * request whose result comes back through followCallback. Any other tap opens the user's profile.
 * The bean's subscription status is the shared state: updateFollowState writes it, and the request
 * direction, event names and toast texts all read it.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchUserInfoBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * 搜索结果页用户信息搜索
 *
 * @see FundSearchUserInfoBean
 */
public class UserSearchItem extends BaseSearchItem<FundSearchUserInfoBean> implements View.OnClickListener {
	private FundCircularImage avatarView;
	private ImageView vLogoView;
	private TextView nameView;
	private TextView contentView;
	private TextView fansCountView;
	private TextView followButton;
	/**
	 * The context given at construction, not the view's own, is used for logging, the follow
	 * request, progress dialogs, toasts and border colours.
	 */
	private Context context;
	private SpannableString nameSpannable;
	private SpannableString contentSpannable;
	private ImageLoader2 imageLoader;

	public UserSearchItem(Context context, FundSearchUserInfoBean data, String searchText, @NonNull ImageLoader2 imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;

		bindData(data, searchText);
	}

	/**
	 * Returns an empty string when no bean is bound.
	 */
	public String getPassportId() {
		return data == null ? "" : data.getPassportid();
	}

	/**
	 * 添加删除关注用户
	 */
	private void followUser(Context context) {
		if (data == null || context == null)
			return;

		// The request is sent only when the user is logged in and the stored context is a
		// BaseActivity. It asks for the opposite of the current status, so an already followed
		// user gets unfollowed.
		if (checkLogin(context) && context instanceof BaseActivity) {
			FundBarUtils.followUser((BaseActivity) context, data.getPassportid(), !data.getSubscription_status(), followCallback);
		}
	}

	/**
	 * 判断是否已经登录，未登录时跳转登录
	 */
	private boolean checkLogin(Context context) {
		// When passFlag is false it starts the navigation below and returns false, so followUser
		// sends no request.
		if (!FundUserManager.getInstance().passFlag) {
			FundNavigator.notifyGoBack(context);
			NavigationHelper.startActivitySimple(context, context.getClass().getName(), null);
			return false;
		}
		return true;
	}

	/**
	 * beforeRequest shows a progress dialog, and both onResponse and onError close it. The status
	 * is not flipped before the result arrives, so onError picks its message from the old value:
	 * with status false the request was a follow, !false is true, and the text is "关注失败".
	 */
	private FundCallBack<FundBarBaseBean<Boolean>> followCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
		@Override
		public void beforeRequest() {
			super.beforeRequest();
			if (context != null && context instanceof BaseActivity) {
				((BaseActivity) context).startProgress();
			}
		}

		@Override
		public void onResponse() {
			super.onResponse();
			if (context != null && context instanceof BaseActivity) {
				((BaseActivity) context).closeProgress();
			}
		}

		@Override
		public void onError(retrofit2.Response t0, Throwable t1) {
			super.onError(t0, t1);
			if (context != null && context instanceof BaseActivity) {
				((BaseActivity) context).closeProgress();
			}
			CommonUtils.showToast((!data.getSubscription_status() ? "关注失败" : "取消关注失败") + "，请稍后再试。");
		}

		@Override
		public void onSuccess(FundBarBaseBean<Boolean> info) {
			// Only a true value in the response flips the state. Example: status false, follow
			// succeeds, updateFollowState(true) runs, and the toast then reads the new true value
			// and shows "关注成功".
			if (info != null && info.getData().booleanValue()) {
				updateFollowState(!data.getSubscription_status());
				Toast.makeText(context, (data.getSubscription_status() ? "关注成功" : "取消关注成功"), Toast.LENGTH_SHORT).show();
			} else {
				CommonUtils.showToast((!data.getSubscription_status() ? "关注失败" : "取消关注失败") + "，请稍后再试。");
			}
		}
	};

	@Override
	public View createView(Context context, ViewGroup parent) {
		// The views are inflated and looked up once per item; later calls only refresh the data.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.f_item_search_user_info, parent, false);
			avatarView = (FundCircularImage) itemView.findViewById(R.id.f_search_caifuhao_avatar);
			vLogoView = (ImageView) itemView.findViewById(R.id.iv_vlogo);
			nameView = (TextView) itemView.findViewById(R.id.f_search_caifuhao_name);
			contentView = (TextView) itemView.findViewById(R.id.f_search_caifuhao_content);
			followButton = (TextView) itemView.findViewById(R.id.f_search_caifuhao_btn_subscribe);
			fansCountView = (TextView) itemView.findViewById(R.id.tv_fans_count);
			itemView.setOnClickListener(this);
		}
		updateViews();
		return itemView;
	}

	@Override
	public void bindData(FundSearchUserInfoBean data, String searchText) {
		super.bindData(data, searchText);
		// The spannables are built at bind time, and updateViews falls back to the raw text when
		// they are null.
		nameSpannable = DisplayFormatUtil.highlightDefault(data.getUalias(), searchText);
		contentSpannable = DisplayFormatUtil.highlightDefault(data.getUintroduce(), searchText);
	}

	@Override
	public void updateViews() {
		if (data == null) {
			return;
		}
		nameView.setText(nameSpannable != null ? nameSpannable : data.getUalias());
		contentView.setText(contentSpannable != null ? contentSpannable : data.getUintroduce());

		String content = data.getUintroduce();
		// Visibility is decided from the raw introduction, not the spannable.
		contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

		// An empty fan count is shown as "0", but the view is hidden whenever the count is empty
		// or "0", so a zero count is never visible.
		final String fCount = DisplayFormatUtil.isEmptyValue(data.getFanscount()) ? "0" : data.getFanscount();
		fansCountView.setText(DisplayFormatUtil.appendUnit(fCount, " 粉丝"));
		fansCountView.setVisibility((DisplayFormatUtil.isEmptyValue(data.getFanscount()) || "0".equals(data.getFanscount())) ? View.GONE : View.VISIBLE);

		// The placeholder is set first so a reused row never shows the previous user's picture. A
		// drawable returned at once is applied immediately, and the callback applies one delivered
		// later.
		avatarView.setImageResource(R.drawable.f_qt_048);
		Drawable drawable = imageLoader.loadAsyncKeyed(AppContextHolder.getContext(), "caifuhao", data.getPortrait(), true, false, new ImageLoader2.PathCallback() {

			@Override
			public void onLoaded(Drawable drawable, String url, String route, String callType) {
				avatarView.setImageDrawable(drawable);
			}
		});
		if (drawable != null) {
			avatarView.setImageDrawable(drawable);
		}
		// The follow button's listener is this item too; onClick tells it apart from the row by
		// comparing the view.
		followButton.setOnClickListener(this);
		updateFollowState(data.getSubscription_status());
		applyBorderStyle(data.getUgender());
		applyVerifiedIcon(data.getUserV());
	}

	/**
	 * 设置是否已经关注状态
	 *
	 * @param isFollow true-已关注 false-未关注
	 */
	public void updateFollowState(boolean isFollow) {
		// Writes the status into the bean as well as restyling the button, so the next tap and the
		// callback messages see the new state.
		data.setSubscription_status(isFollow);
		Resources res = followButton.getResources();
		followButton.setText(isFollow ? "已关注" : "关注");
		followButton.setTextColor(res.getColor(isFollow ? R.color.f_c16 : R.color.f_c1));
		followButton.setBackgroundResource(isFollow ? R.drawable.bg_button_frame_normal_small : R.drawable.bg_button_orange_frame_small);
	}

	@Override
	public void onItemClick(Context context) {
		// Which event is logged depends on the hosting activity type, but navigation runs in every
		// case.
		if (context instanceof FundSearchActivity) { // 搜索结果中点击事件
			EventLogger.logEventInfo(context, "search.jg.cfh", null, null,
					"Entrance:" + EventLogger.lastSearchEvent.getEventName() +
							";SearchText:" + searchText + ";CaiFuHaoID:" + data.getPassportid());
		} else if (context instanceof FundMoreSearchActivity) { //更多结果点击事件
			EventLogger.logClick(context, "search.cfhmore.pz");
		}
		FundNavigator.notifyGoBack(context);
		// notifyGoBack is called for any context, while the profile activity is started by class
		// name with the "uid" extra only from an Activity.
		if (context instanceof Activity) {
			Intent intent = new Intent();
			intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
			intent.putExtra("uid", data.getPassportid());
			context.startActivity(intent);
		}
	}

	@Override
	public void setDividerVisibility(int visibility) {
		if (itemView == null) return;
		itemView.findViewById(R.id.divider_h).setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		// The event name is chosen from the status before the request: a followed user logs the
		// cancel event.
		if (v == followButton) {
			EventLogger.logContextEvent(context,
					data.getSubscription_status() ? "search.yh.add.cancel" : "search.yh.add",
					"27",
					FundUserManager.getInstance().getUser().getUid()
			);
			followUser(context);
		} else {
			EventLogger.logContextEvent(context, "search.yh.detail", "27", FundUserManager.getInstance().getUser().getUid());
			onItemClick(context);
		}
	}

	/**
	 * 设置头像边框样式
	 * @param gender 性别
	 */
	private void applyBorderStyle(int gender) {
		// Gender 1 and 2 get their own border colours and any other value gets the touming colour;
		// the thickness is 1 in every case.
		switch (gender) {
			case 1:
				avatarView.setBorderInsideColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_388CFF));
				avatarView.setBorderThickness(1);
				break;
			case 2:
				avatarView.setBorderInsideColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_FF386F));
				avatarView.setBorderThickness(1);
				break;
			default:
				avatarView.setBorderInsideColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.touming));
				avatarView.setBorderThickness(1);
				break;
		}
	}

	/**
	 * 显示v图标
	 *
	 * @param userV 0:普通用户 1:蓝v 2:红v
	 */
	private void applyVerifiedIcon(int userV) {
		if (vLogoView == null) {
			return;
		}
		// Values other than 0, 1 and 2 change nothing, so a reused row keeps the icon from its
		// previous bind.
		switch (userV) {
			case 0:
				vLogoView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				vLogoView.setImageResource(R.drawable.f_icon_blue_v_large);
				vLogoView.setVisibility(View.VISIBLE);
				break;
			case 2:
				vLogoView.setImageResource(R.drawable.f_icon_red_v_large);
				vLogoView.setVisibility(View.VISIBLE);
				break;
		}
	}
}
