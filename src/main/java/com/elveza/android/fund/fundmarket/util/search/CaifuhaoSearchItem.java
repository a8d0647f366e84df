/*
 * A search-result row for a FundCaifuhaoSearchBean. bindData computes keyword-highlighted spans
 * for the name and slogans. createView inflates the row once, and updateViews fills it with text,
 * an asynchronously loaded avatar and a subscribe button whose look follows the bean's follow
 * flag. A tap on the row logs an event and opens the bean's link. A tap on the button saves the
 * search text, checks login, flips the follow flag at once and sends the toggle request, whose
 * callback either confirms the change with a broadcast or flips it back. The views must exist
 * before updateViews or setFollowState run, so createView has to come first.
 */
package com.elveza.android.fund.fundmarket.util.search;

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

import com.elveza.android.bean.FundSearchContentHistory;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索时财富号的类型
 *
 */
public class CaifuhaoSearchItem extends BaseSearchItem<FundCaifuhaoSearchBean> implements View.OnClickListener {
	/**
	 * Captured at construction and used by the click handlers and the request callback for
	 * broadcasts and toasts, rather than the context passed to createView.
	 */
	private Context context;
	private ImageLoader2 imageLoader;

	private ImageView avatarView;

	private TextView nameView;

	private TextView contentView;

	private TextView subscribeButton;

	/**
	 * Set by bindData. updateViews falls back to the plain bean text when either span is null.
	 */
	private SpannableString highlightedName;
	private SpannableString highlightedSlogans;

	public CaifuhaoSearchItem(Context context, FundCaifuhaoSearchBean data, String searchText,
			@NonNull ImageLoader2 imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		// Runs before any view exists, so it may only compute spans. The widgets are filled later
		// by createView.
		bindData(data, searchText);
	}

	public String getCaifuhaoId() {
		// Returns an empty string while no bean is bound.
		return data == null ? "" : data.getId();
	}

	/**
	 * 切换关注的状态
	 * 
	 * @param context
	 */
	private void toggleSubscribe(Context context) {
		if (data == null) {
			return;
		}
		if (!checkLogin(context)) {
			return;
		}
		// Optimistic update: the button changes before the request is sent, and subscribeCallback
		// reverts it if the server reports failure or the reply is not JSON.
		setFollowState(!data.isFollow());
		// Inside a BaseActivity the request is handed to addRequest; any other context gets a
		// standalone FundCall that is enqueued directly.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(SearchRequests.toggleFollow(context, data), subscribeCallback);
		} else {
			new FundCall<String>(SearchRequests.toggleFollow(context, data), subscribeCallback).enqueue();
		}
	}

	private boolean checkLogin(Context context) {
		// A false passFlag ends the toggle: the go-back marker is set and an activity named after
		// the caller's own class is started, so the follow flag is left untouched.
		if (!FundUserManager.getInstance().passFlag) {
			FundNavigator.notifyGoBack(context);
			NavigationHelper.startActivitySimple(context, context.getClass().getName(), null);
			return false;
		}
		return true;
	}

	private FundCallBack<String> subscribeCallback = new FundCallBack<String>() {

		@Override
		public void onSuccess(String response) {
			try {
				if (data == null) {
					return;
				}
				JSONObject jsonObject = new JSONObject(response);
				// optBoolean yields false when the key is missing, so a reply without "Succeed" is
				// handled as a failure.
				boolean succeed = jsonObject.optBoolean("Succeed");
				if (succeed) {
					Intent followIntent = new Intent();
					// The broadcast carries the already-flipped flag, "1" for followed and "0" for
					// not, so other screens can sync.
					followIntent.setAction("com.broadcast.cfhstate");
					followIntent.putExtra("cfhId", data.getId());
					followIntent.putExtra("state", data.isFollow() ? "1" : "0");
					context.sendBroadcast(followIntent);
					Toast.makeText(context, "" + (data.isFollow() ? "订阅成功" : "取消订阅成功"), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reverts the optimistic flip. The message is chosen from the reverted state:
					// tapping follow on an unfollowed item sets the flag to true, this line resets
					// it to false, and !false picks the subscribe-failed text.
					setFollowState(!data.isFollow());
					CommonUtils.showToast("" + (!data.isFollow() ? "订阅失败" : "取消订阅失败") + "，请稍后再试。");
				}
			} catch (JSONException e) {
				setFollowState(!data.isFollow());
				CommonUtils.showToast("网络不给力，请稍后再试。");
			}

		}
	};

	@Override
	public View createView(Context context, ViewGroup parent) {
		// The row is inflated and its widgets are looked up only once. updateViews still runs on
		// every createView call.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.f_item_search_caifuhao, parent, false);
			avatarView = (ImageView) itemView.findViewById(R.id.f_search_caifuhao_avatar);
			nameView = (TextView) itemView.findViewById(R.id.f_search_caifuhao_name);

			contentView = (TextView) itemView.findViewById(R.id.f_search_caifuhao_content);

			subscribeButton = (TextView) itemView.findViewById(R.id.f_search_caifuhao_btn_subscribe);

			itemView.setOnClickListener(this);
		}
		updateViews();
		return itemView;
	}

	@Override
	public void bindData(FundCaifuhaoSearchBean data, String keyword) {
		super.bindData(data, keyword);
		// Dereferences data, so a non-null bean is required here even though other methods guard
		// against null.
		highlightedName = DisplayFormatUtil.highlightDefault(data.getName(), keyword);
		highlightedSlogans = DisplayFormatUtil.highlightDefault(data.getSlogans(), keyword);
	}

	@Override
	public void updateViews() {
		if (data == null) {
			return;
		}
		nameView.setText(highlightedName == null ? data.getName() : highlightedName);
		contentView.setText(highlightedSlogans == null ? data.getSlogans() : highlightedSlogans);

		// The placeholder shows until the loader delivers a drawable through the callback. A
		// non-null return value means the logo is available immediately.
		avatarView.setImageResource(R.drawable.f_qt_048);
		Drawable icon = imageLoader.loadAsyncKeyed(AppContextHolder.getContext(), "caifuhao", data.getLogo(), true, true,
				new ImageLoader2.PathCallback() {
					@Override
					public void onLoaded(Drawable drawable, String imagePath, String localUrl, String remoteUrl) {
						avatarView.setImageDrawable(drawable);
					}
				});
		if (icon != null) {
			avatarView.setImageDrawable(icon);
		}

		// The button shares this listener with the row. onClick tells them apart by comparing v
		// with subscribeButton.
		subscribeButton.setOnClickListener(this);
		setFollowState(data.isFollow());
	}

	/**
	 * 设置按钮的状态
	 * 
	 * @param isFollow
	 */
	public void setFollowState(boolean isFollow) {
		// Writes the flag into the bean before restyling, so the bean stays the single source of
		// the button state. subscribeButton must already exist, which means createView has to have
		// run.
		data.setIsFollow(isFollow);
		Resources resources = subscribeButton.getResources();

		subscribeButton.setText(isFollow ? "已订阅" : "+ 订阅");
		subscribeButton.setTextColor(resources.getColor(isFollow ? R.color.f_c16 : R.color.f_c1));
		subscribeButton
				.setBackgroundResource(isFollow ? R.drawable.bg_button_frame_normal_small
						: R.drawable.bg_button_orange_frame_small);
	}

	@Override
	public void onItemClick(Context context) {
		// The analytics event depends on the host screen, and only the main search screen logs the
		// search text and ID. Navigation happens in every case.
		if (context instanceof FundSearchActivity) {
			EventLogger.logEventInfo(context, "search.jg.cfh", null, null,
					"Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText
							+ ";CaiFuHaoID:" + data.getId());
		} else if (context instanceof FundMoreSearchActivity) {
			EventLogger.logClick(context, "search.cfhmore.pz");
		}
		FundNavigator.notifyGoBack(context);
		LinkRouter.open(context, data.getLink());

	}

	@Override
	public void setDividerVisibility(int visibility) {
		if (itemView == null) {
			return;
		}
		itemView.findViewById(R.id.divider_h).setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Drops taps that come too soon after the previous one.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		if (v == subscribeButton) {
			// History is saved before the login check, so the text is kept even when
			// toggleSubscribe stops at login.
			saveSearchHistory();
			if (context instanceof FundSearchActivity) {
				String extraText = "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";CaiFuHaoID:"
						+ data.getId();
				EventLogger.logClick(context, "search.jg.cfhdy");
			} else if (context instanceof FundMoreSearchActivity) {
				EventLogger.logClick(context, "search.cfhmore.dy");
			}
			toggleSubscribe(context);
		} else {
			onItemClick(context);
		}
	}

	private void saveSearchHistory() {
		// Skips null, empty and whitespace-only text. The untrimmed text is stored. A missing
		// history object is created before the append, and the whole object is written back.
		if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchText.trim())) {
			FundSearchContentHistory fundSearchContentHistory = (FundSearchContentHistory) SharedPrefsHelper
					.loadSerializable(SharedPrefsHelper.getPreferences(context), "f_key_search_content_history");

			if (fundSearchContentHistory == null) {
				fundSearchContentHistory = new FundSearchContentHistory();
			}
			fundSearchContentHistory.getAll().add(searchText);

			SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(context),
					"f_key_search_content_history", fundSearchContentHistory);
		}
	}

}
