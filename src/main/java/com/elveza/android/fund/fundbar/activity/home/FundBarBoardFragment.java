/*
 * Shows the board tab: the inherited paged post list gets a header holding a user tile, a bar tile
 * and a grid of up to three hot topics plus a "more" tile. When the first page is requested,
 * requestCall also sends a separate board request, and its callback passes the data to showBoard.
 * showBoard fills the header, replaces topicList, refreshes the grid adapter and enables the
 * header. The grid adapter reads topicList each time it draws, so the header follows the latest
 * board response.
 */
package com.elveza.android.fund.fundbar.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarHotBarListActivity;
import com.elveza.android.fund.fundbar.activity.FundBarHotTopicListActivity;
import com.elveza.android.fund.fundbar.activity.FundBarHotUserListActivity;
import com.elveza.android.fund.fundbar.activity.FundBarListFragment;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarBoardBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

/**
 * 版块
 */
public class FundBarBoardFragment extends FundBarListFragment {

	/**
	 * Inflated once in initViews and attached as a list header; showBoard looks up its child views
	 * again on each call.
	 */
	private View headerView2;//用于显示版块的头部视图

	/**
	 * Caps the grid at this many tiles, the last of which is the "more topics" tile, so at most
	 * three topics are shown.
	 */
	private int maxItemCount = 4;
	private BaseAdapter adapter2;
	
	/**
	 * Backing list for the grid: showBoard clears and refills it, and adapter2 reads it on every
	 * draw.
	 */
	private ArrayList<FundBarBoardBean.TopicListBean> topicList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
						 Bundle savedInstanceState) {
		// Assigned before delegating so the inherited view creation sees this board-specific
		// background value.
		backgroundRes = R.drawable.f_bg_default_fundbar_board;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();

		// Passing the recycler as parent with attach set to false inflates the layout without
		// adding it; the header is attached explicitly below.
		headerView2 = LayoutInflater.from(getContext()).inflate(R.layout.f_item_fundbar_board, getRecyclerView(), false);
		// Forces full width and content height for the header, whatever params the inflated layout
		// had.
		headerView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getRecyclerView().addHeaderView(headerView2);

		final GridView gridView = (GridView) headerView2.findViewById(R.id.gridview);

		adapter2 = new BaseAdapter() {
			@Override
			public Object getItem(int position) {
				return getTopicItem(position);
			}

			@Override
			public int getCount() {
				// One slot beyond the topics is kept for the "more" tile. Five topics give 6,
				// which is capped to 4 (three topics plus "more"). An empty list gives 1, only the
				// "more" tile.
				int actualCount = topicList.size() + 1;
				return actualCount > maxItemCount ? maxItemCount : actualCount;
			}
			
			public FundBarBoardBean.TopicListBean getTopicItem(int position) {
				// The last slot is the "more" tile and has no bean, so null here stands for that
				// tile.
				if (position == getCount() -1) return null;
				return topicList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflates a new tile only when the grid has no recycled view to reuse.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.f_item_board_topic, gridView, false);
				}
				FundBarBoardBean.TopicListBean item = getTopicItem(position);
				ImageView topicImageView = (ImageView) convertView.findViewById(R.id.topicImage);
				TextView nameTextView = (TextView) convertView.findViewById(R.id.name);

				if (item != null) {
					CommonUtils.loadNewsImageDefault(topicImageView, item.getSquareImg());
					nameTextView.setText(item.getName());
				} else if (position == getCount() - 1) {
					topicImageView.setImageResource(R.drawable.f_icon_more_topic);
					nameTextView.setText("更多热门话题");
				}
				return convertView;
			}
		};

		gridView.setAdapter(adapter2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last grid position opens the full hot topic list, and every other position
				// opens that topic's own app link.
				if (position == adapter2.getCount() - 1) {
					EventLogger.logClick(getContext(), "sqsy.bdan.hotht.more");
					setGoBack();
					startActivity(new Intent(getContext(), FundBarHotTopicListActivity.class));
				} else {
					// The event name carries the tile position, e.g. "sqsy.bdan.hotht.2" for the
					// third tile.
					EventLogger.logClick(getContext(), "sqsy.bdan.hotht." + position);
					FundBarBoardBean.TopicListBean item = (FundBarBoardBean.TopicListBean) adapter2.getItem(position);
					CommonUtils.goBackIfPossible(gridView);
					LinkRouter.open(getContext(), item.getAppUrl());
				}
			}
		});
	}

	@Override
	public void setHeaderVisible(boolean headerVisible) {
		//版块界面的上部分由列表的头部view展示，此处不做处理
	}

	/**
	 * Receives the board request sent from requestCall; a successful response fills the header,
	 * otherwise the first server error is shown in a dialog.
	 */
	private FundCallBack<FundBarBaseBean<FundBarBoardBean>> boardCallback = new FundCallBack<FundBarBaseBean<FundBarBoardBean>>() {
		@Override
		public void onSuccess(FundBarBaseBean<FundBarBoardBean> response) {
			if (response.isSuccess()) {
				showBoard(response.getData());
			} else {
				loadingHelper.showErrorDialog(response.getFirstError());
			}
		}
	};

	/**
	 * Each header section is filled only when its part of the data is present, so a missing user
	 * or bar leaves that section as it was. Click listeners are set again on each call.
	 */
	public void showBoard(FundBarBoardBean board) {
		if (board.getBoardUser() != null) {
			((TextView) headerView2.findViewById(R.id.nickname)).setText(board.getBoardUser().getNiCheng());
			FundCircularImage avatar = (FundCircularImage) headerView2.findViewById(R.id.avatar);
			// The avatar URL is built from the user's passport id with size argument 50.
			CommonUtils.loadNewsImageDefault(avatar, ImageUtils.buildImageUrl(board.getBoardUser().getPassportId(), 50));
			FundBarUtils.setAvatarBorderByType(getContext(), avatar, board.getBoardUser().getGender());
			headerView2.findViewById(R.id.hotUserLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventLogger.logClick(getContext(), "sqsy.bdan.rqyhb");
					setGoBack();
					startActivity(new Intent(getContext(), FundBarHotUserListActivity.class));
				}
			});
		}

		if (board.getBar() != null) {
			((TextView)headerView2.findViewById(R.id.barname)).setText(board.getBar().getSHORTNAME());

			// A non-zero flag shows the fund code as text and hides the trend picture; INVISIBLE
			// keeps the picture's space so the layout does not shift. Zero shows the trend image
			// and blanks the code text.
			if (board.getBar().getIsImgShowFCode() != 0) {
				headerView2.findViewById(R.id.pic).setVisibility(View.INVISIBLE);
				((TextView)headerView2.findViewById(R.id.code)).setText(board.getBar().getFCode());
			} else {
				headerView2.findViewById(R.id.pic).setVisibility(View.VISIBLE);
				((TextView)headerView2.findViewById(R.id.code)).setText("");
				CommonUtils.loadNewsImageDefault((ImageView) headerView2.findViewById(R.id.pic), board.getBar().getFCodeTrendImgUrl());
			}

			headerView2.findViewById(R.id.hotBarLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventLogger.logClick(getContext(), "sqsy.bdan.hotbar");
					setGoBack();
					startActivity(new Intent(getContext(), FundBarHotBarListActivity.class));
				}
			});
		}

		// Cleared before refilling, so a response with a null or empty topic list leaves only the
		// "more" tile.
		topicList.clear();
		if (board.getTopicList() != null && board.getTopicList().size() > 0) {
			topicList.addAll(board.getTopicList());
		}
		// Needed because topicList was changed in place; without it the grid keeps showing the old
		// tiles.
		adapter2.notifyDataSetChanged();
		// The header is enabled only once board data has arrived.
		getRecyclerView().setHeaderEnable(true);
	}

	@Override
	public Call<FundBarBaseBean<List<FundBarListBean>>> requestCall(int pageNo) {
		// Only the first page carries the board request, so a refresh reloads the header and
		// loading further pages does not.
		if (pageNo == 1) {
			Hashtable<String, String> params = new Hashtable<>();
			TradeParamUtil.fillTradeParams(AppContextHolder.get(), params, true);
			params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.get()));
			params.put("PassportId", FundUserManager.getInstance().getUser().getUid());

			Call<FundBarBaseBean<FundBarBoardBean>> call2 = FundRetrofit.getService(FundBarApi.class).getBoard(UrlConfig.getFundMcNewUrl() + "CommunityBoard", params);
			addRequest(call2, boardCallback);
		}
		// The post page itself still comes from the base class; the board call runs alongside it
		// through addRequest.
		return super.requestCall(pageNo);
	}
}
