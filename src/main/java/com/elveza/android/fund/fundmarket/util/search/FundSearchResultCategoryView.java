/*
 * Lays out one category block of search results: a title bar, up to maxCount item rows, a "more"
 * link and an empty state. Callers pass a raw list to setData. updateItems maps each element to a
 * BaseSearchItem, reusing a cached item when its data class matches and otherwise building a new
 * one through getNewItem's type dispatch. getContentView then rebuilds the content layout from
 * those items and decides whether the block and its more link show. The item cache persists across
 * calls and is exposed through getDataList. Selection state reaches the items through
 * onSelectionChanged.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchCompositeBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailBKBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchDetailZSBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundBarBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundHoldsBySubAccountBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHighFundBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHoldFundsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSimilarBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchStockHoldsBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchSubjectBean;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchUserInfoBean;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchBKCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchFundHoldsBySubAccountCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchSimilarCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchStockHoldsCategoryView;
import com.elveza.android.fund.fundmarket.ui.search.FundSearchZSCategoryView;
import com.elveza.android.fund.retrofit.bean.FundCaifuhaoSearchBean;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSubjectSearchBean;
import com.elveza.android.fund.retrofit.bean.FundTopicSearchBean;
import com.elveza.android.fund.util.FundSearchHistoryUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.stockquery.StockItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 搜索结果中一个分类的view
 */
public class FundSearchResultCategoryView extends LinearLayout {
	private boolean showRightIcon = false;
	/**
	 * Item cache reused across setData calls. It is only overwritten or appended here, never
	 * shrunk, so it can hold more items than the latest list; getContentView bounds how many rows
	 * are shown.
	 */
	protected ArrayList<BaseSearchItem> items = new ArrayList<BaseSearchItem>();
	/**
	 * Taken from the maxCount attribute, defaulting to Integer.MAX_VALUE. A value of 0 hides the
	 * title and rows, leaving only the header frame.
	 */
	private final int maxCount;
	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;
	private View topFrame;
	private TextView titleView;
	private ViewGroup titleContainer;
	private ImageView rightIcon;
	private TextView moreText;
	private TextView emptyText;
	/**
	 * One loader shared by every user and account item this view creates.
	 */
	private ImageLoader2 helper = new ImageLoader2();

	private boolean moreAlwaysVisible = false;

	/**
	 * The fund rows forward selected codes to this listener.
	 */
	protected BaseSearchItem.FundCodeListener itemClickListener;

	public FundSearchResultCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FundSearchCategory);
		String title = a.getString(R.styleable.FundSearchCategory_titleName);
		String moreText = a.getString(R.styleable.FundSearchCategory_moreText);
		// maxCount must be set before init, because init checks it to collapse the block when the
		// count is zero.
		maxCount = a.getInt(R.styleable.FundSearchCategory_maxCount, Integer.MAX_VALUE);
		init();

		titleView.setText(title);
		showRightIcon = a.getBoolean(R.styleable.FundSearchCategory_showRightIcon, false);
		rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
		this.moreText.setText(moreText);
		// The typed array is recycled only after all attributes have been read.
		a.recycle();
	}

	public void setOnItemClickListener(BaseSearchItem.FundCodeListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.f_search_result_category_view, this);
		topFrame = findViewById(R.id.frame_top);
		titleView = (TextView) findViewById(R.id.title);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		titleContainer = (ViewGroup) findViewById(R.id.title_container);
		moreText = (TextView) findViewById(R.id.more);
		emptyText = (TextView) findViewById(R.id.empty);
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
		// The block starts hidden; getContentView or showEmpty decides when it appears.
		setVisibility(View.GONE);
		if (maxCount == 0) {
			setSingleLine(true);
		}
		titleView.setDrawingCacheEnabled(true);
		titleView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	}

	/**
	 * In this variant the total count equals the list length. Selection state is applied to every
	 * cached item, including any beyond the current list, before the rows are built.
	 */
	public void setData(List datas, HashSet<String> selectedFunds, String highlightStr) {
		updateItems(datas, highlightStr);
		if (selectedFunds != null) {
			for (BaseSearchItem item : items) {
				item.onSelectionChanged(selectedFunds);
			}
		}
		// A null list counts as zero results, which hides the block.
		int len = datas == null ? 0 : datas.size();
		getContentView(len, len);
	}

	/**
	 * totalCount can exceed the list length, and that is what shows the more link.
	 */
	public void setData(List datas, int totalCount, String highlightStr) {
		updateItems(datas, highlightStr);
		int len = datas == null ? 0 : datas.size();
		getContentView(totalCount, len);
	}

	/**
	 * Switches to the empty state: the block shows, but only with the empty layout, which shares
	 * the more click listener.
	 */
	public void showEmpty(String highlightStr) {
		this.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		moreText.setVisibility(View.GONE);

		emptyText.setText("没有你要的基金？看看相似基金");

	}

	protected void updateItems(List datas, String highlightStr) {
		if (datas == null) {
			return;
		}
		// Only the first maxCount elements get items. For example, with maxCount 3 and 5 elements,
		// only indexes 0 to 2 are bound.
		for (int i = 0; i < datas.size() && i < maxCount; i++) {
			Object data = datas.get(i);
			if (items.size() > i) {
				BaseSearchItem item = items.get(i);
				// An item is reused only when its data has exactly the same class. A subclass
				// counts as different and gets a new item.
				if (data.getClass() == item.data.getClass()) {
					item.bindData(data, highlightStr);

				} else {
					BaseSearchItem newItem = getNewItem(data, highlightStr);
					// A type that getNewItem does not handle yields null. The old item then stays
					// in that slot, or nothing is appended.
					if (newItem != null)
						items.set(i, newItem);
				}
			} else {
				BaseSearchItem newItem = getNewItem(data, highlightStr);
				if (newItem != null)
					items.add(newItem);

			}
		}
	}

	/**
	 * Returns the live cache itself, so changes made by callers affect this view.
	 */
	public List<BaseSearchItem> getDataList() {
		return items;
	}

	/**
	 * Dispatches on the runtime type of data in the order written, and the first matching branch
	 * wins. Unmatched types, including StockItem, yield null.
	 */
	public BaseSearchItem getNewItem(Object data, String highlightStr) {
		BaseSearchItem newItem = null;
		if (data instanceof FundSearchFundBarBean) {
			newItem = new FundSearchFundBarItem(getContext(), (FundSearchFundBarBean) data, highlightStr);

		} else if (data instanceof FundSearchSubjectBean) {
			newItem = new ThemeSearchItem(getContext(), (FundSearchSubjectBean) data, highlightStr);

		} else if (data instanceof FundSearchHighFundBean) {
			newItem = new FundSearchHighHolder(getContext(), (FundSearchHighFundBean) data, true, highlightStr);

		} else if (data instanceof FundSearchHistoryUtil.FundWithClickTime) {
			newItem = new FundSearchResultView(getContext(), (Fund) data, true);

			FundSearchResultView view = (FundSearchResultView) newItem;
			// History entries show neither a return figure nor a return type.
			view.setShowSylType(false);
			view.setShowSyl(false);

		} else if (data instanceof FundSearchHoldFundsBean) {
			newItem = new HoldFundSearchItem(getContext(), (FundSearchHoldFundsBean) data, highlightStr);

		} else if (data instanceof FundSearchUserInfoBean) {
			newItem = new UserSearchItem(getContext(), (FundSearchUserInfoBean) data, highlightStr, helper);

		} else if (data instanceof FundBarSearchTopicBean) {
			newItem = new TopicSearchItem2((FundTopicSearchBean) data, highlightStr);

		} else if (data instanceof FundSearchFundsBean) {
			// A search-hit bean is copied into a Fund, with the highlighted text stored in the
			// full-name field.
			Fund fund = new Fund();
			FundSearchFundsBean bean = (FundSearchFundsBean) data;
			fund.setmFundName(bean.getSHORTNAME());
			fund.setmFundCode(bean.getFCODE());
			fund.setFullName(bean.getHIGHTLIGHT());
			fund.setSyl(bean.getSYL());
			fund.setSylType(bean.getSYLTYPE());
			fund.setFundTypeString(bean.getFTYPE());
			newItem = new FundSearchResultView(getContext(), fund, highlightStr);
			// The wrapper reads itemClickListener at click time, so a listener set after the items
			// were built still takes effect.
			newItem.listener = new BaseSearchItem.FundCodeListener() {
				@Override
				public void onCodeSelected(String fcode) {
					if (itemClickListener != null) {
						itemClickListener.onCodeSelected(fcode);
					}
				}
			};
		} else if (data instanceof Fund) {
			newItem = new FundSearchResultView(getContext(), (Fund) data, highlightStr);
			newItem.listener = new BaseSearchItem.FundCodeListener() {
				@Override
				public void onCodeSelected(String fcode) {
					if (itemClickListener != null) {
						itemClickListener.onCodeSelected(fcode);
					}
				}
			};
		} else if (data instanceof FundSearchCompositeBean) {
			newItem = new CompositeSearchItem((FundSearchCompositeBean) data, highlightStr);

		} else if (data instanceof FundSearchStockBean) {
			newItem = new StockSearchItem((FundSearchStockBean) data, highlightStr);

		} else if (data instanceof StockItem) {
			// stock query results get no item
		} else if (data instanceof FundSubjectSearchBean) {
			return new TopicSearchItem((FundSubjectSearchBean) data, highlightStr);
		} else if (data instanceof FundCompanyManagerSearchBean) {
			return new ManagerCompanySearchItem((FundCompanyManagerSearchBean) data, highlightStr);
		} else if (data instanceof FundCaifuhaoSearchBean) {
			return new CaifuhaoSearchItem(getContext(), (FundCaifuhaoSearchBean) data, highlightStr, helper);
		} else if (data instanceof FundSearchSimilarBean) {
			return new FundSearchSimilarCategoryView.SimilarFundItem((FundSearchSimilarBean) data);
		} else if (data instanceof FundSearchFundHoldsBySubAccountBean.HoldsBySubAccountBean) {
			return new FundSearchFundHoldsBySubAccountCategoryView.SimilarFundViewHolder((FundSearchFundHoldsBySubAccountBean.HoldsBySubAccountBean) data);
		}else if (data instanceof FundSearchStockHoldsBean){
			return new FundSearchStockHoldsCategoryView.SimilarFundViewHolder((FundSearchStockHoldsBean) data);
		} else if (data instanceof FundSearchDetailZSBean){
			return new FundSearchZSCategoryView.ZSIndexViewHolder((FundSearchDetailZSBean) data, highlightStr);
		} else if(data instanceof FundSearchDetailBKBean) {
			return new FundSearchBKCategoryView.BkItemViewHolder((FundSearchDetailBKBean) data, highlightStr);
		}
		return newItem;
	}

	/**
	 * Refreshes the selection state and views of at most maxCount cached items without rebuilding
	 * the layout.
	 */
	public void updateSelfFund(HashSet<String> selectedFunds) {
		int max = maxCount;
		for (int i = 0; i < max && i < items.size(); i++) {
			BaseSearchItem item = items.get(i);
			item.onSelectionChanged(selectedFunds);
			item.updateViews();
		}
	}

	/**
	 * totalSize is the full result count; allListSize is the number of elements actually received.
	 */
	public void getContentView(int totalSize, int allListSize) {

		titleView.setVisibility(maxCount == 0 ? View.GONE : View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(maxCount == 0 ? View.GONE : View.VISIBLE);

		// Rows are removed and re-added on every call. Items that cache their row, as
		// FundBarResultItem does, are re-attached rather than re-inflated.
		contentLayout.removeAllViews();
		final int len;
		// The row count is the smaller of the two sizes, capped by maxCount. With maxCount 3:
		// total 10 and list 20 gives 3; total 2 and list 5 gives 2; total 50 and list 4 gives 3.
		if (totalSize < allListSize) {
			len = totalSize < maxCount ? totalSize : maxCount;
		} else {
			len = allListSize >= maxCount ? maxCount : allListSize;
		}
		// Also bounded by the cache size, since unhandled types may leave fewer items than
		// elements.
		for (int i = 0; i < len && i < items.size(); i++) {
			BaseSearchItem item = items.get(i);
			contentLayout.addView(item.createView(getContext(), contentLayout));
			// Only rows after the first show their divider.
			if (i > 0) {
				item.setDividerVisibility(View.VISIBLE);
			} else {
				item.setDividerVisibility(View.GONE);
			}
		}
		// More shows when results exceed maxCount, for example a total of 8 with maxCount 3. A
		// total of 0 or less hides the whole block, even if rows were added.
		if (totalSize > maxCount) {
			setVisibility(View.VISIBLE);
			moreText.setVisibility(View.VISIBLE);
		} else if (totalSize <= maxCount && totalSize > 0) {
			setVisibility(View.VISIBLE);
			moreText.setVisibility(View.GONE);
		} else {
			setVisibility(View.GONE);
		}
		// Overrides only the more link's visibility, not the block's, so a hidden block stays
		// hidden.
		if (moreAlwaysVisible) {
			moreText.setVisibility(View.VISIBLE);
		}
	}

	public void setMoreLayoutAlwaysVisible(boolean b) {
		this.moreAlwaysVisible = b;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMoreText(String title) {
		moreText.setText(title);
	}

	/**
	 * Hides only the title and rows; the header frame stays visible.
	 */
	private void setSingleLine(boolean b) {
		titleView.setVisibility(b ? View.GONE : View.VISIBLE);
		contentLayout.setVisibility(b ? View.GONE : View.VISIBLE);
	}

	/**
	 * The empty layout shares this listener, so tapping the empty state acts like tapping more.
	 */
	public void setOnMoreClickedListener(OnClickListener onClickListener) {
		moreText.setOnClickListener(onClickListener);
		emptyLayout.setOnClickListener(onClickListener);
	}

	public void setOnRightIconClickListener(OnClickListener onClickListener) {
		rightIcon.setOnClickListener(onClickListener);
	}

	public TextView getMoreLayout() {
		return moreText;
	}

	public View getEmptyLayout() {
		return emptyLayout;
	}

	public void setMoreTextGravity(int gravity) {
		moreText.setGravity(gravity);
	}

	public void setMoreTextColor(int color) {
		moreText.setTextColor(color);
	}

	public CharSequence getTitleText() {
		return titleView.getText();
	}

	public View getTitleView() {
		return titleView;
	}

	/**
	 * Returns the same view as getTopView.
	 */
	public View getTitleLayout() {
		return topFrame;
	}

	public View getTopView() {
		return topFrame;
	}

	public ViewGroup getTitleContainer() {
		return titleContainer;
	}

	/**
	 * The view is looked up on each call, so this returns null if the inflated layout lacks that
	 * id.
	 */
	public TextView getFundCompareText() {
		return (TextView)findViewById(R.id.rightSubtitle);
	}

	/**
	 * Returns null when nothing has been bound yet. Because the cache is not cleared, the item may
	 * come from an earlier setData call.
	 */
	public BaseSearchItem getFirstResultItem() {
		if (items.size() > 0) {
			return items.get(0);
		}
		return null;
	}

	public void setRightIconResource(@DrawableRes int resid) {
		rightIcon.setImageResource(resid);
	}

}
