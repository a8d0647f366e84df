/*
 * A floating filter bar with a rank button and a type button, each opening its own filter layout
 * in a scroll view below the buttons. Opening slides a layout in by animating its margin to 0 and
 * fading in a cover view. Closing animates the margin back to startMargin. Switching between the
 * two chains a hide into a show. State shared across these steps is currentFilterLayout,
 * filterAnimator and animating. The host screen is reached by casting the Context to
 * SubAccFloatHost, which is used to lock scrolling, report that a filter opened, and request a
 * refresh once a selection is applied. setZhuti must supply items before the type layout can open;
 * getFilterParams turns both selections into request parameters.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.fundmarket.ui.FundFilterButton;
import com.elveza.android.fund.fundmarket.util.ScrollListener;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.Hashtable;
import java.util.List;

public class FundSubAccTypeListFloatBar extends RelativeLayout implements
		View.OnClickListener, FundSubAccRankFilterLayout.OnOptionChangedListener, SubAccFloatContent, ScrollListener {
	/**
	 * Called when the type button is tapped while setZhuti has not yet supplied items, so the host
	 * can load them; in that case no layout opens.
	 */
	public interface ZhutiListener {

		void onZhutiEmpty();

	}

	private RelativeLayout filterOptionsContainer;
	private FundFilterButton rankButton;
	private FundFilterButton typeButton;
	private View floatingButtons;
	private TextView countTextView;

	private FundSubAccRankFilterLayout typeFilterLayout;
	private FundSubAccMultiFilterLayout multiFilterLayout;

	private ValueAnimator filterAnimator;
	public FundSubAccFilterScrollView mFilterScrollView;
	private View coverView;
	/**
	 * The layout that is open or animating; null means no filter is shown, and isFilterShowing
	 * reads only this.
	 */
	private FundSubAccRankFilterLayout currentFilterLayout;
	/**
	 * Set when a show or hide animation starts and cleared when a show reaches margin 0 or a plain
	 * hide ends; setFilterLayout ignores taps while it is set.
	 */
	private boolean animating = false;
	/**
	 * Margin pixels per millisecond, so a margin of -800 animates in 100 ms.
	 */
	private final int animationSpeed = 8;
	private List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiItems;

	private ZhutiListener zhutiListener;
	private boolean firstLoad = true;

	/**
	 * Topic code sent as "TOPIC:<conditionType>" by getFilterParams; an empty value adds no topic
	 * condition.
	 */
	private String conditionType = "";
	/**
	 * Container height; the filter scroll view is capped at two thirds of it, for example 600
	 * gives 400.
	 */
	private int filterHeight = 600;

	public FundSubAccTypeListFloatBar(Context context) {
		super(context);
		initView(context);
	}

	public FundSubAccTypeListFloatBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FundSubAccTypeListFloatBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Inflates the bar and wires the cover, the reset and OK buttons, the two filter buttons and
	 * the filter scroll view. The multi layout is built here, while the type layout waits for
	 * zhuti items.
	 */
	protected void initView(final Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.f_subacc_type_floating_bar, this);
		coverView = findViewById(R.id.cover_view);
		coverView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// 将触摸事件交给scrollview
				if (context instanceof SubAccFloatHost) {
					NestedScrollView sv = ((SubAccFloatHost) context).getScrollView();
					if (sv != null) {
						sv.requestDisallowInterceptTouchEvent(true);
					}
				}
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (currentFilterLayout != null) {
						hideAndShowAnim(currentFilterLayout, null);
					}
					break;
				}
				// Returning true consumes every touch, so content under the cover never receives
				// it while a filter is open.
				return true;
			}
		});
		floatingButtons = findViewById(R.id.layout_floatingButtons);
		countTextView = (TextView) floatingButtons
				.findViewById(R.id.textView_count);
		floatingButtons.findViewById(R.id.textView_reset).setOnClickListener(
				this);
		floatingButtons.findViewById(R.id.textView_OK).setOnClickListener(this);

		rankButton = (FundFilterButton) findViewById(R.id.button_zhuti);
		rankButton.setText("跟买人数");
		rankButton.setOnClickListener(this);
		typeButton = (FundFilterButton) findViewById(R.id.button_paixu);
		typeButton.setText("类型");
		typeButton.setOnClickListener(this);

		int size = getResources().getDimensionPixelSize(R.dimen.sp_14);
		rankButton.setDefaultSize(size);
		// Each word count equals the character count of that button's initial label.
		rankButton.setWordCount(4);
		typeButton.setDefaultSize(size);
		typeButton.setWordCount(2);

		mFilterScrollView = (FundSubAccFilterScrollView) findViewById(R.id.filterScrollView);
		filterOptionsContainer = (RelativeLayout) findViewById(R.id.layout_filterOptions);
		// Returns this bar's own onTouchEvent result rather than the scroll view's; a true result
		// keeps the scroll view from handling the event itself.
		mFilterScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (currentFilterLayout != null) {
						hideAndShowAnim(currentFilterLayout, null);
					}
					break;
				}
				return FundSubAccTypeListFloatBar.super.onTouchEvent(event);
			}
		});

		// Created once and kept hidden; it passes through setFilterLayout, so it is a
		// FundSubAccRankFilterLayout subtype.
		multiFilterLayout = new FundSubAccMultiFilterLayout(getContext(), this);
		filterOptionsContainer.addView(multiFilterLayout);
		multiFilterLayout.setVisibility(View.GONE);
	}

	@Override
	public void setData(String data) {
	}

	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public void setSelectTerm(String term) {
		multiFilterLayout.setSelect(term);
	}

	/**
	 * 设置容器高度，筛选区域高度为其2/3
	 */
	public void setHeight(int height) {
		// Kept so that showAnim can recompute the two-thirds cap each time a filter opens; for
		// example, 900 gives a 600 scroll view.
		filterHeight = height;
		setViewHeight(this, height);
		if (mFilterScrollView != null) {
			setViewHeight(mFilterScrollView, 2 * filterHeight / 3);
		}
	}

	/**
	 * Creates MATCH_PARENT-wide params when the view has none, otherwise changes only the height;
	 * a null view is ignored.
	 */
	public void setViewHeight(View view, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		view.setLayoutParams(params);
		view.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 跟随ScrollView滚动
		if (getContext() instanceof SubAccFloatHost) {
			NestedScrollView sv = ((SubAccFloatHost) getContext()).getScrollView();
			if (sv != null) {
				int oldOffset = sv.getScrollY();
				// Pins the bar to the host's scroll offset. With t=120 and scrollY=300 it is laid
				// out at 300..300+height. The nested layout() call re-enters onLayout with t equal
				// to the offset, which then falls through to super.
				if (t < oldOffset) {
					layout(getLeft(), oldOffset, getRight(), oldOffset + getHeight());
					return;
				}
			}
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rankButton)) {// 排序
			EventLogger.logClick(getContext(), "zhcs.combo.label.rank");
			setFilterLayout(multiFilterLayout);
		} else if (v.equals(typeButton)) {// 类型
			EventLogger.logClick(getContext(), "zhcs.combo.label.type");
			// Only a null list triggers the listener; an empty non-null list still builds the type
			// layout.
			if (zhutiItems == null) {
				if (zhutiListener != null) {
					zhutiListener.onZhutiEmpty();
				}
				return;
			} else {
				// Built on the first tap only, sharing the floating count text view, and kept GONE
				// until showAnim.
				if (typeFilterLayout == null) {
					typeFilterLayout = new FundSubAccRankFilterLayout(
							getContext(), FundSubAccRankFilterLayout.TYPE.Follow, this, false, zhutiItems);
					typeFilterLayout.setFloatingCountTextView(countTextView);
					filterOptionsContainer.addView(typeFilterLayout);
					typeFilterLayout.setVisibility(View.GONE);
				}
				setFilterLayout(typeFilterLayout);
			}
		} else if (v.equals(coverView)) {
			if (currentFilterLayout != null) {
				hideAndShowAnim(currentFilterLayout, null);
			}
		} else if (v.getId() == R.id.textView_reset) {
			EventLogger.logClick(getContext(), "zhcs.combo.type.reset");
			if (currentFilterLayout != null) {
				// 重置
				currentFilterLayout.clearSelection(true);
			}
		} else if (v.getId() == R.id.textView_OK) {
			EventLogger.logClick(getContext(), "zhcs.combo.type.comfirm");
			// 确定
			boolean changed = true;
			if (currentFilterLayout == typeFilterLayout) {
				if (!currentFilterLayout.getEdited()) {
					// 未编辑过时只收起
					changed = false;
				}
			}
			if (currentFilterLayout != null) {
				onOptionChanged(currentFilterLayout, changed);
			}
		}
	}

	private void notifyHostFilterOpen() {
		if (getContext() instanceof SubAccFloatHost) {
			((SubAccFloatHost) getContext()).onFilterOpened();
		}
	}
	
	/**
	 * 设置弹出层
	 */
	private void setFilterLayout(FundSubAccRankFilterLayout selected) {
		if (selected == null || animating) {
			return;
		}
		if (currentFilterLayout != null) {
			if (currentFilterLayout == selected) {
				hideAndShowAnim(currentFilterLayout, null);
			} else {
				hideAndShowAnim(currentFilterLayout, selected);//收起当前弹出
			}
		} else {
			notifyHostFilterOpen();
			showAnim(selected);
		}
	}

	/**
	 * 显示filter列表分类详情
	 */
	public void showAnim(final FundSubAccRankFilterLayout filterLayout) {
		if (filterLayout == null) {
			return;
		}
		// 显示更改列表
		currentFilterLayout = filterLayout;
		currentFilterLayout.clearSelection(false);
		currentFilterLayout.showSelection();
		setButtonsExpanded(filterLayout, true);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFilterScrollView
				.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, R.id.layout_filterButtons);
		mFilterScrollView.setLayoutParams(lp);
		mFilterScrollView.requestLayout();
		setScrollViewEnable(false);
		if (filterLayout == typeFilterLayout) {
			typeFilterLayout.setCount(-1);
			typeFilterLayout.requestCount();
		}

		// 初始化filterLayout外观
		filterLayout.setVisibility(View.INVISIBLE);
		mFilterScrollView.setVisibility(View.VISIBLE);
		final boolean coverFlg;
		// The cover fades in only when it was hidden; when switching from another filter it is
		// already visible and keeps its alpha.
		if (coverView.getVisibility() == View.VISIBLE) {
			coverFlg = false;
		} else {
			coverFlg = true;
			coverView.setAlpha(0);
			coverView.setVisibility(View.VISIBLE);
		}
		mFilterScrollView.post(new Runnable() {

			@Override
			public void run() {
				// A margin of 0 means the layout was never positioned, so it is moved to
				// startMargin to slide from there.
				if (filterLayout.getMargin() == 0) {
					filterLayout.setMargin(filterLayout.startMargin());
				} 
				if (filterLayout == multiFilterLayout && firstLoad) {
					firstLoad = false;
				}
				// The multi layout always gets two thirds of filterHeight, and others get their
				// own height capped there. With filterHeight 600, a 250 layout gets 250 and a 500
				// layout gets 400.
				if (filterLayout == multiFilterLayout) {
					setViewHeight(mFilterScrollView, 2 * filterHeight / 3);
				} else if (filterLayout.getHeight() > 2 * filterHeight / 3) {
					setViewHeight(mFilterScrollView, 2 * filterHeight / 3);
				} else {
					setViewHeight(mFilterScrollView, filterLayout.getHeight());
				}

				filterLayout.setVisibility(View.VISIBLE);
				final int margin = filterLayout.getMargin();
				filterAnimator = ValueAnimator.ofInt(margin, 0);
				// Duration is distance divided by speed: margin -800 gives 100 ms.
				filterAnimator.setDuration(Math.abs(margin) / animationSpeed);
				filterAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int animatedValue = (Integer) animation.getAnimatedValue();
								filterLayout.setMargin(animatedValue);
								// At margin 0 the reset and OK buttons appear for the type layout
								// but stay hidden for the multi layout.
								if (animatedValue == 0) {
									setFloatingButtonsVisibility(filterLayout);// 有的弹出需要隐藏浮动按钮
									animating = false;
								}
								if (margin == 0) {
									coverView.setAlpha(1);
								} else if (coverFlg) {
									// Cover alpha grows from 0 to 1; with margin -800 and value
									// -400 it is |400/-800| = 0.5.
									float a = (float) (animatedValue - margin)/ margin;
									coverView.setAlpha(Math.abs(a));
								}
							}
						});
				animating = true;
				filterAnimator.start();
			}
		});
	}

	/**
	 * 有的弹出需要隐藏浮动按钮
	 */
	public void setFloatingButtonsVisibility(FundSubAccRankFilterLayout filterLayout) {
		if (filterLayout != null && filterLayout == multiFilterLayout) {
			floatingButtons.setVisibility(View.GONE);
		} else {
			floatingButtons.setVisibility(View.VISIBLE);
		}
	}

	private void setScrollViewEnable(boolean enable) {
		if (getContext() instanceof SubAccFloatHost) {
			((SubAccFloatHost) getContext()).setScrollEnabled(enable);
		}
	}

	/**
	 * Collapses both buttons, then sets only the matching one; any target other than
	 * typeFilterLayout maps to the rank button.
	 */
	private void setButtonsExpanded(FundSubAccRankFilterLayout target,
			boolean expand) {
		if (target == null) {
			return;
		}
		rankButton.setExpanded(false);
		typeButton.setExpanded(false);
		if (target == typeFilterLayout) {
			typeButton.setExpanded(expand);
		} else {
			rankButton.setExpanded(expand);
		}
	}

	/**
	 * @return 动画时间
	 */
	public long hideAndShowAnim(final FundSubAccRankFilterLayout oldLayout,
			final FundSubAccRankFilterLayout newLayout) {
		if (oldLayout == null) {
			return 0;
		}
		setButtonsExpanded(oldLayout, false);
		final int targetMargin = oldLayout.startMargin();
		final int currentMargin = oldLayout.getMargin();
		final int space = Math.abs(targetMargin - currentMargin);
		if (filterAnimator != null) {
			filterAnimator.cancel();
		}
		filterAnimator = ValueAnimator.ofInt(currentMargin, targetMargin);
		// From margin 0 to a startMargin of -800, space is 800 and time is 100 ms.
		final long time = space / animationSpeed;
		filterAnimator.setDuration(time);
		filterAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int animatedValue = (Integer) animation.getAnimatedValue();
						// The cover fades from 1 to 0 only on a plain close; when another layout
						// follows, the cover is left as is for the next show.
						if (newLayout == null) {
							if (targetMargin == currentMargin) {
								coverView.setAlpha(0);
							} else {
								float a = (float) (targetMargin - animatedValue)
										/ (targetMargin - currentMargin);
								coverView.setAlpha(Math.abs(a));
							}
						}
						oldLayout.setMargin(animatedValue);
						// At the end the current layout is hidden and cleared, then either the
						// next layout is shown (which sets animating again) or the cover and
						// scroll view are hidden and scrolled back to the top.
						if (animatedValue == targetMargin) {
							if (currentFilterLayout != null) {
								currentFilterLayout.setVisibility(View.GONE);
								currentFilterLayout = null;
							}
							if (newLayout != null) {
								showAnim(newLayout);
							} else {
								animating = false;
								coverView.setVisibility(View.GONE);
								mFilterScrollView
										.setVisibility(View.GONE);
								mFilterScrollView.scrollTo(0, 0);
							}
						}
					}
				});
		animating = true;
		floatingButtons.setVisibility(View.GONE);
		setScrollViewEnable(true);
		filterAnimator.start();
		return time;
	}

	/**
	 * 收起时，需要取选中值赋值字段名
	 */
	@Override
	public void onOptionChanged(FundSubAccRankFilterLayout filterLayout,
			boolean isOptionChanged) {
		// Always hides whatever layout is current, then on change saves the selection, relabels
		// its button and notifies the host.
		final long time = hideAndShowAnim(currentFilterLayout, null);
		if (isOptionChanged) {
			if (filterLayout != null) {
				String t;
				if (filterLayout.equals(multiFilterLayout)) {
					multiFilterLayout.saveSelection();
					t = filterLayout.getSelectName();
					if (DisplayFormatUtil.isEmptyValue(filterLayout
							.getSelectName())) {
						t = "排序方式";
					}
					rankButton.setText(t);
				} else {
					typeFilterLayout.saveSelection();
					t = filterLayout.getSelectName();
					// Names of 10 or more characters keep their first 9 plus "..."; a 12-character
					// name shows 9 characters and the dots.
					if (t.length() >= 10) {
						t = t.substring(0, 9) + "...";
					} else if (DisplayFormatUtil.isEmptyValue(t)) {
						t = "类型";
					}
					typeButton.setText(t);
				}
			}
			if (getContext() instanceof SubAccFloatHost) {
				final SubAccFloatHost h = (SubAccFloatHost) getContext();
				// Waits the hide duration so the host refresh starts after the filter has closed.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						h.onFilterApplied(true);
					}
				}, time);
			}
		}
	}

	/**
	 * 添加条件参数
	 */
	public Hashtable<String, String> getFilterParams(String isAsc, String fieldName) {
		// Starts from the multi layout's parameters. Type parameters, built with fieldName and the
		// "TOPIC:<conditionType>," prefix, overwrite matching keys. When the type layout gives
		// nothing or does not exist, a bare topic condition is added if conditionType is set.
		Hashtable<String, String> params = new Hashtable<>();
		params.putAll(multiFilterLayout.getParams(isAsc, ""));
		if (typeFilterLayout != null) {
			Hashtable<String, String> temp2 = typeFilterLayout.getParams(fieldName, "TOPIC:"+conditionType+",");
			if (temp2 != null && temp2.size() > 0) {//选中了
				params.putAll(temp2);
			} else if (!DisplayFormatUtil.isEmptyValue(conditionType)) {//未选中但有类型
				params.put("condition", "TOPIC:" + conditionType);
			}
		} else if (!DisplayFormatUtil.isEmptyValue(conditionType)) {
			params.put("condition", "TOPIC:" + conditionType);
		}
		return params;
	}
	
	public String getCurrentShowField() {
		return multiFilterLayout.getParams();
	}

	public void setZhuti(List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiItems) {
		this.zhutiItems = zhutiItems;
	}

	/**
	 * Despite its name, this stores the listener that onClick calls when no zhuti items are set.
	 */
	public void getZhutiListener(ZhutiListener listener) {
		this.zhutiListener = listener;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Stays true through the hide animation until it finishes.
	 */
	public boolean isFilterShowing() {
		return currentFilterLayout != null;
	}

	public void hideFilter() {
		hideAndShowAnim(currentFilterLayout, null);
	}

	@Override
	public void onScroll(int disX) {
	}
}
