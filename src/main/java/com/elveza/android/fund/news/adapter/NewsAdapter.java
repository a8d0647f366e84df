/*
 * Binds a list of NewsItem2 entries to ListView rows, grouping consecutive entries by their
 * getImgUrl() value, which is shown as a date header and fed to a pinned-header list through
 * getHeaderState and configureHeader. Each row's text colour, line limit and sign label depend on
 * read state, getType(), isHot() and isRead(). Taps on the sign, share, comment and row views are
 * passed on by position to ActionListener and ItemClickListener, so both must be set before rows
 * are tapped. onScroll tracks scroll direction for a fade-in animation and asks LoadMoreListener
 * for more data near the end. markUpdatedItem flags one entry with setPhoto(true) so its row shows
 * a refresh view, and tapping that view calls the NewsCallback helper.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.ui.FundSplitTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.libdebug.DebugWindow;

import java.util.List;

/**
 * Acts as the list's data adapter, its scroll listener, its pinned-header source and a
 * MessageCallback for row updates sent through a handler.
 */
public class NewsAdapter extends BaseAdapter implements OnScrollListener, FundPinnedHeaderListView.PinnedHeaderAdapter,MessageCallback{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Loaded once and shared by all rows; it is restarted on each row bound while the list scrolls
	 * downward.
	 */
	private Animation fadeInAnimation;
	/**
	 * Handler taken from HandlerManager with this adapter as its callback; obtainMsg handles the
	 * messages it delivers.
	 */
	protected HandlerManager.MessageHandler registration;
	private SharedPreferences preferences;
	/**
	 * lastFirstVisible and lastTop hold the previous onScroll position, from which scrollingDown
	 * is computed.
	 */
	private int lastFirstVisible;
	private int lastTop;
	private boolean scrollingDown;
	/**
	 * Once true, markUpdatedItem returns early and keeps the current flag unless it is called with
	 * isVideo true.
	 */
	public boolean refreshShown;
	private ListView listView;
	/**
	 * This is the caller's list reference, so appendItems and setPhoto change the caller's data in
	 * place.
	 */
	private List<NewsItem2> items;
    /**
     * May be null; in that case tapping the refresh view does nothing.
     */
    private NewsCallback helper;
	private static final String TAG = "d";
	
	public void setHelper(NewsCallback helpers){
		helper = helpers;
	}

	public NewsAdapter(Context context, List<NewsItem2> items) {
		this.context = context;
		this.items = items;
		// If any step here throws, the exception is ignored and the fields after that step stay
		// null.
		try{
			fadeInAnimation = AnimationUtils.loadAnimation(context,
					R.anim.s_show_gradually);
			inflater = LayoutInflater.from(this.context);
			this.preferences = SharedPrefsHelper.getPreferences(this.context);
			registration = HandlerManager.getInstance().getMessageHandler(this);
		}catch(Exception e){
			
		}
	}

	/**
	 * 判断省略号是否已经显示
	 * 
	 * @param textView
	 * @return 显示与否
	 */
	private boolean isEllipsized(TextView textView) {
		// The result stays true when there are no lines, and true is also returned before layout
		// exists or on any exception, so callers show the "全文" label by default.
		boolean result = true;
		try {
			Layout layout = textView.getLayout();
			if (layout == null) {
				return true;
			}
			int lineCount = layout.getLineCount();
			if (lineCount > 0) {
				int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
				result = ellipsisCount > 0;
			}
		} catch (Exception e) {
			return true;
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflated rows cache their views in a ViewHolder; the share and comment icons do not vary
		// per item, so they are set only once here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_item_sub_date, null);
			viewHolder = new ViewHolder();
			viewHolder.itemLayout = convertView.findViewById(R.id.item);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.contentView = (FundSplitTextView) convertView
					.findViewById(R.id.content);
			viewHolder.signView = (TextView) convertView.findViewById(R.id.sign);
			viewHolder.shareView = (TextView) convertView.findViewById(R.id.share);
			viewHolder.commentView = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.lineView=convertView.findViewById(R.id.line);
			viewHolder.refreshView=convertView.findViewById(R.id.item_refresh);
			setLeftDrawable(viewHolder.shareView, R.drawable.f_qt_034);
			setLeftDrawable(viewHolder.commentView, R.drawable.f_qt_031);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final View refreshView = viewHolder.refreshView;
		NewsItem2 item = (NewsItem2) getItem(position);
		// Read items (looked up by title) are grey 999999; unread items are red when getType() is
		// non-zero and grey 333333 otherwise.
		if(NewsCacheManager.getInstance(this.context).isNewsRead(preferences, item.getTitle())){
			viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.grey_999999));
		}else{
			if(item.getType() != 0){
				viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.grey_333333));
			}
		}
		viewHolder.contentView.setText(item.getAuthor());
		viewHolder.contentView.autoSplitTextByWidth( viewHolder.contentView, viewHolder.contentView.getMeasuredWidth());
		// Hot items are either expanded (isRead true: "收起" label, up to 1000 lines) or capped at 4
		// lines, showing "全文" only when getLines() exceeds 4; other items always get 4 lines and
		// "详情 ".
		if(item.isHot()){
				if(item.isRead()){
					viewHolder.signView.setVisibility(View.VISIBLE);
					viewHolder.signView.setText("收起");
					viewHolder.contentView.setMaxLines(1000);
					

				}else{
					
					viewHolder.contentView.setMaxLines(4);
					
					int left = viewHolder.contentView.getLines(); 
					if(left > 4){
						viewHolder.signView.setVisibility(View.VISIBLE);
						viewHolder.signView.setText("全文");
					}else{
						viewHolder.signView.setVisibility(View.GONE);
					}
				}
		}else{
			viewHolder.contentView.setMaxLines(4);
			viewHolder.signView.setVisibility(View.VISIBLE);
			viewHolder.signView.setText("详情 ");
		}
		
		// Only the first row of a date group shows the date, and the divider line replaces it on
		// the other rows.
		if (isNewDateGroup(position)) {
			viewHolder.dateView.setText(item.getImgUrl());
			viewHolder.dateView.setVisibility(View.VISIBLE);
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.dateView.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		viewHolder.timeView.setText(item.getNewsType());
		// Listeners are rebuilt on each bind so a recycled row reports its current position; the
		// codes are 0 for sign, 1 for share and 2 for comment, and actionListener must be set.
		viewHolder.signView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionListener.onAction(position, 0);
			}
		});
		viewHolder.shareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onAction(position, 1);
			}
		});
		// A getShowTime() value of "0" shows the plain comment label; anything else shows
		// getSummary(). getShowTime() must not return null here.
		if(item.getShowTime().trim().equals("0")){
			viewHolder.commentView.setText(" 评论");
		}else{
			viewHolder.commentView.setText(" " + item.getSummary());
		}
		viewHolder.commentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionListener.onAction(position, 2);
				
			}
		});
		// Animations are cleared on every visible child first, so only the row just bound fades
		// in; this needs setListView to have been called.
		if (scrollingDown) {
			clearChildAnimations();
			convertView.startAnimation(fadeInAnimation);
		}
		viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position);
			}
		});
		// Only the row flagged by markUpdatedItem shows the refresh view. Tapping it hides the
		// view and calls onDone only when a helper is set.
		if(items.get(position).isPhoto()){
			refreshView.setVisibility(View.VISIBLE);
			refreshView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(helper != null){
						refreshView.setVisibility(View.GONE);
						helper.onDone();
					}
				}
			});
		}else{
			refreshView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private ItemClickListener itemClickListener;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	private void clearChildAnimations() {
		for (int i = 0, count = listView.getChildCount(); i < count; i++) {
			listView.getChildAt(i).clearAnimation();
		}
	}

	private ActionListener actionListener;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface ActionListener {
		public void onAction(int position, int at);// at:0全文/详情，1分享,2评论
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end, which makes the neighbour checks in isNewDateGroup and
		// hasDateChangeAfter yield false at the list's last item.
		if(items==null||position>=getCount()){
			return null;
		}else{
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof FundPinnedHeaderListView) {
			((FundPinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
		// Load more fires whenever the last visible position is within two of the count (for
		// example at 18 of 20), and it can fire again on each scroll callback while the list stays
		// there.
		if (view.getLastVisiblePosition() > 0
				&& view.getLastVisiblePosition() >= view.getCount() - 2
				&& loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
		View topChild = view.getChildAt(0);
			if (topChild == null) {
				return;
			}
			int top = topChild.getTop();
			// Scrolling counts as downward when the first visible index grew, or when it is
			// unchanged and the top child moved up (for example its top goes from -10 to -30).
			scrollingDown = firstVisibleItem > lastFirstVisible || lastTop > top;
			lastTop = top;
			this.lastFirstVisible = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stopping resets the direction, so rows bound while idle do not animate.
		if (scrollState == SCROLL_STATE_IDLE) {
			scrollingDown = false;
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}


	/**
	 * ListView Pinned Header Adapter
	 */
	@Override
	public int getHeaderState(int position) {
		// Returns 0 for an empty list or a negative position, 2 when the next item has a different
		// date key, and 1 otherwise.
		int itemCount = getCount();
		if (itemCount == 0 || position < 0) {
			return 0;
		}
		if (hasDateChangeAfter(position)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int position, int alpha) {
		NewsItem2 item = (NewsItem2) getItem(position);
		String date = item.getImgUrl();
		// An empty date leaves the header's previous text unchanged.
		if (!TextUtils.isEmpty(date)) {
			((TextView) header.findViewById(R.id.header)).setText(date);
		}
	}
	
	private boolean isNewDateGroup(int position) {
		// Position 0 always starts a group, while null items or null keys count as the same group;
		// for example, keys "A","A","B" start groups at 0 and 2.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		NewsItem2 item = (NewsItem2) getItem(position);
		NewsItem2 headItem=(NewsItem2) getItem(position - 1);
		if(item==null||headItem==null){
			return false;
		}
		String newdate = item.getImgUrl();
		String headdate= headItem.getImgUrl();
		if(headdate==null||newdate==null){
			return false;
		}
		return !newdate.equals(headdate);
	}

	private boolean hasDateChangeAfter(int position) {
		// For the last position getItem(position + 1) is null, so the result is false.
		NewsItem2 item = (NewsItem2) getItem(position);
		NewsItem2 newitem=(NewsItem2) getItem(position + 1);
		if(item==null||newitem==null){
			return false;
		}
		String olddate = item.getImgUrl();
		String newdate= newitem.getImgUrl();
		if(olddate==null||newdate==null){
			return false;
		}
		return !olddate.equals(newdate);
	}

	public void appendItems(List<NewsItem2> items) {
		// Adds to the shared list, which must be non-null, and then notifies the list so it
		// rebinds its rows.
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		View itemLayout;
		TextView dateView;
		TextView timeView;
		FundSplitTextView contentView;
		TextView signView;
		TextView shareView;
		TextView commentView;
		View lineView;
		View refreshView;
	}
	
	private void setLeftDrawable(TextView tv, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		// setCompoundDrawables uses the drawable's own bounds, so a 20dp square is set first.
		drawable.setBounds(0, 0, DisplayFormatUtil.dpToPx(this.context, 20.0F), DisplayFormatUtil.dpToPx(this.context, 20.0F));
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void obtainMsg(Message msg) {
		// msg.obj must be a ViewHolder; what values other than 0 and 1 are ignored.
		switch (msg.what) {
		//需要改变内容
		case 0:{
			ViewHolder holder = (ViewHolder)msg.obj;
			TextView tv = holder.contentView;
			TextView tv1 = holder.signView;
			// arg1 of 1 expands the text; any other value collapses it to 4 lines and shows "全文"
			// only if the last line is still ellipsized.
			if(msg.arg1 == 1){
				
				tv1.setText("收起");
				tv.setMaxLines(1000);
				
			}else{
				tv.setMaxLines(4);
				tv1.setText("");
				if(isEllipsized(tv)){
					tv1.setVisibility(View.VISIBLE);	
					tv1.setText("全文");
				}else{
					tv1.setVisibility(View.GONE);	
				}
			}
			break;
		}
		//需要显示textview为详情
		case 1:{
			ViewHolder holder = (ViewHolder)msg.obj;
			holder.signView.setText("详情 ");
			break;
		}
		}
	}
	 //标记上次刷新的位置
	public void markUpdatedItem(String lastUpdateCode,boolean isVideo){
		// The method does nothing for an empty code (as judged by DisplayFormatUtil.isEmptyValue)
		// or a null list.
		if(DisplayFormatUtil.isEmptyValue(lastUpdateCode))return;
		if(items==null)return;
		if(isVideo){
			refreshShown=false;
		}
		if(refreshShown){
			return;
		}
		int topCount=0;
		// Items are walked in order, and pinned items (channel containing "置顶") and items whose
		// title differs have their flag cleared, with pinned ones counted. The first non-pinned
		// item whose title matches is flagged and ends the loop, so items after it keep their old
		// flags.
		for (int i = 0; i < items.size(); i++) {
			if ((items.get(i).getChannel() != null && items.get(i).getChannel().contains("置顶")) || !lastUpdateCode.equals(items.get(i).getTitle())) {
				if(items.get(i).getChannel() != null && items.get(i).getChannel().contains("置顶")){
					topCount++;
				}
				String msg="getCode:"+items.get(i).getTitle()+" lastUpdateCode:"+lastUpdateCode+" i:"+i;
				FundLogger.debug("FundNews", msg);
				DebugWindow.addLog("ys", msg);
				items.get(i).setPhoto(false);
				continue;
			}
			items.get(i).setPhoto(true);
			refreshShown=true;
			String msg="显示刷新的位置 getCode: "+items.get(i).getTitle()+" lastUpdateCode:"+lastUpdateCode+" i:"+i;
			FundLogger.debug("FundNews", msg);
			DebugWindow.addLog("ys", msg);
			break;
		}
		// A match that sits directly after the pinned block is unflagged again, while refreshShown
		// stays true; for example, with two pinned items and a match at index 2, topCount is 2 and
		// the flag is removed.
		if(items.size() > topCount && items.get(topCount).isPhoto()){
			items.get(topCount).setPhoto(false);
		}
	}
}
