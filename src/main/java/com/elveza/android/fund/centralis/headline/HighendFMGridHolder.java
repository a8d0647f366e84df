/*
 * Shows a five-column RecyclerView grid of entries, each with an icon, a title, a yield text and
 * an optional hint bubble. The constructor sets the layout manager and spacing decoration once,
 * and each bindData installs a new FMGridAdapter over the bean's items and module code. Tapping an
 * entry marks its word version as clicked, pushes the context's class name onto ActivityBackStack,
 * then opens the entry's link with a log key built from the module code and position. adjustBubble
 * places the bubble label by comparing its measured text width with a sixteenth of the first
 * screen metric.
 */
package com.elveza.android.fund.centralis.headline;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BindableViewHolder;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.GridSpacingItemDecoration;
import com.elveza.android.fund.centralis.ui.bean.FundHighendFMGridBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.List;

/**
 * 类说明：高端 金刚区holder
 */
public class HighendFMGridHolder extends BindableViewHolder<FundHighendFMGridBean>
{

	private Context context;

	private GridSpacingItemDecoration gridDecoration;

	private RecyclerView recyclerView;

	public HighendFMGridHolder(Context context, View view)
	{
		super(view);
		this.context = context;
		recyclerView = (RecyclerView)view.findViewById(R.id.rvGrid);
		initGrid();
	}

	private void initGrid()
	{
		// The 5 here must match the decoration's spanCount of 5, or its first-row and last-row
		// tests go wrong.
		GridLayoutManager gm = new GridLayoutManager(context, 5);
		recyclerView.setLayoutManager(gm);
		// 15dp converted to pixels becomes the top gap above every row but the first.
		gridDecoration = new GridSpacingItemDecoration(DisplayFormatUtil.dpToPx(context, 15), 5);
		recyclerView.addItemDecoration(gridDecoration);
	}

	@Override
	public void bindData(FundHighendFMGridBean item)
	{
		// A new adapter on every bind resets the grid to this bean's items.
		recyclerView.setAdapter(new FMGridAdapter(item));
	}

	private class FMGridAdapter extends RecyclerView.Adapter
	{
		private List<FundHighendFMGridBean.ItemBean> items;
		private Resources resources;
		/**
		 * Used only to build the log key passed to LinkRouter on click.
		 */
		private String moduleCode = "";

		public FMGridAdapter(FundHighendFMGridBean item)
		{
			this.items = item.getItems();
			resources = context.getResources();
			this.moduleCode = item.getModuleCode();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindItemHolder((FMGridItemHolder) holder, position);
		}

		public FMGridItemHolder createItemHolder(ViewGroup parent, int viewType)
		{
			return new FMGridItemHolder(LayoutInflater.from(context).inflate(R.layout.f_highend_item_grid, parent, false));
		}

		/**
		 * 绑定单个宫格项
		 */
		public void bindItemHolder(FMGridItemHolder holder, int position)
		{
			final FundHighendFMGridBean.ItemBean item = items.get(position);
			if (item != null)
			{
				// A non-null icon URL takes precedence over the local icon resource.
				if(item.getIconUrl() != null) {
					ImageUtils.loadPicassoRequest(context, item.getIconUrl()).into(holder.logo);
				} else {
					holder.logo.setImageResource(item.getIcon());
				}
				// A null title leaves the text from whatever item this holder showed before.
				if (item.getTitle() != null)
				{
					holder.titleView.setText(item.getTitle());
				}


				// The yield text has three cases. An empty value clears the text and uses colour
				// f_c6. A numeric value such as "4.5" shows "4.5%" in the item's own colour. Any
				// other text is shown unchanged in f_c14.
				if(DisplayFormatUtil.isEmptyValue(item.getYieldRate())){
					holder.sumView.setText("");
					holder.sumView.setTextColor(resources.getColor(R.color.f_c6));
				}
				else{
					if(DisplayFormatUtil.isFloat(item.getYieldRate())) //数值时追加%
					{
						holder.sumView.setText(item.getYieldRate() + "%");
						try
						{
							// getYieldRateColor is used as a colour resource id. If the lookup
							// throws, the exception is swallowed and the previous text colour
							// stays.
							holder.sumView.setTextColor(resources.getColor(item.getYieldRateColor()));
						} catch (Exception e)
						{

						}
					}
					else{
						holder.sumView.setText(item.getYieldRate());
						try
						{
							holder.sumView.setTextColor(resources.getColor(R.color.f_c14));
						} catch (Exception e)
						{
							
						}
					}
				}

				DisplayFormatUtil.applyDinTypeface(context, holder.sumView);
				// The bubble shows when there is background text and either no word version or a
				// word version not yet clicked. INVISIBLE rather than GONE keeps the bubble's
				// space, so the cell layout does not shift.
				if( ( !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord()) && !DisplayFormatUtil.isEmptyValue(item.getWordVersion()) && !item.hasClickWordVersion(context) ) ||
						(DisplayFormatUtil.isEmptyValue(item.getWordVersion()) && !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord()))
						      )
				{ //有话术版本，且未点击过 | 无话术版本，但有话术
					holder.bubbleLayout.setVisibility(View.VISIBLE);
					holder.bubbleHint.setText(item.getBackgroundWord());
					adjustBubble(holder);
				}
				else
				{
					holder.bubbleLayout.setVisibility(View.INVISIBLE);
				}
			}

			// holder.itemView here is the FMGridItemHolder field, the child with id item, not the
			// holder's root view.
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (context == null) return;

					if (CommonUtils.isRapidClick())
					{
						return;
					}
					// Mirrors the first bubble case. Marking the version clicked hides the bubble
					// on the next bind, while bubbles with no word version keep showing.
					if( !DisplayFormatUtil.isEmptyValue(item.getWordVersion()) && !item.hasClickWordVersion(context)
							&& !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord()))
					{ //记录该话术版本已点击

						item.setClickWordVersion(context);
					}
					// The back record is pushed only when there is a link to open, just before
					// navigating.
					if (item.getLink() == null) return;
					openBackPage();
					// For example, module code "abc" at position 2 gives the key
					// "gdlc.title.abc.2". The position is the one captured when the item was
					// bound.
					LinkRouter.openWithLog(context, item.getLink(), "gdlc.title." + moduleCode + "." + position, "19", item.getLink().getLinkTo());
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		private class FMGridItemHolder extends RecyclerView.ViewHolder
		{
			ImageView logo;
			TextView titleView;
			TextView sumView;
			/**
			 * This field hides RecyclerView.ViewHolder.itemView and refers to the inner view with
			 * id item.
			 */
			View itemView;

			RelativeLayout bubbleLayout;
			TextView bubbleHint;

			public FMGridItemHolder(View itemView)
			{
				super(itemView);
				logo = (ImageView) itemView.findViewById(R.id.f_item_logo);
				titleView = (TextView) itemView.findViewById(R.id.f_item_name);
				sumView = (TextView) itemView.findViewById(R.id.f_item_sum);
				this.itemView = itemView.findViewById(R.id.item);

				bubbleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bubble);
				bubbleHint = (TextView) itemView.findViewById(R.id.tv_bubble_hint);
			}
		}
	}
	/**
	 * The text width, minus a small dp allowance, is compared with the first value of
	 * getScreenMetrics divided by 16. For example, 1080 gives 67.5. Wide text pins the label to
	 * the parent's right and top with a margin of threshold plus 4dp. Medium text clears both
	 * rules with threshold plus 14dp, and short text clears them with plus 20dp. The rules must be
	 * cleared because a recycled holder keeps its earlier layout params.
	 */
	private void adjustBubble(FMGridAdapter.FMGridItemHolder holder){ //根据提示语宽度调整气泡位置
		// Despite its name, this value is the text width in pixels at the paint's current size.
		float textSize = holder.bubbleHint.getPaint().measureText(holder.bubbleHint.getText().toString());

		if (textSize - DisplayFormatUtil.dpToPx(context, 5) >= DeviceUtil.getScreenMetrics(context)[0] / 16.0F)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bubbleHint.getLayoutParams();   //取控件textView当前的布局参数
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);

			lp.leftMargin = (int)(DeviceUtil.getScreenMetrics(context)[0]/16.0F + DisplayFormatUtil.dpToPx(context, 4));

			holder.bubbleHint.setLayoutParams(lp);
		}
		else if(textSize - DisplayFormatUtil.dpToPx(context, 1) >= DeviceUtil.getScreenMetrics(context)[0] / 16.0F){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bubbleHint.getLayoutParams();   //取控件textView当前的布局参数
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);

			lp.leftMargin = (int)(DeviceUtil.getScreenMetrics(context)[0]/16.0F + DisplayFormatUtil.dpToPx(context, 14));

			holder.bubbleHint.setLayoutParams(lp);
		}
		else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.bubbleHint.getLayoutParams();       //取控件textView当前的布局参数
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
			lp.leftMargin = (int)(DeviceUtil.getScreenMetrics(context)[0]/16.0F + DisplayFormatUtil.dpToPx(context, 20));

			holder.bubbleHint.setLayoutParams(lp);
		}
	}
	/**
	 * Stores the hosting context's class name under "back2" and pushes the bundle onto
	 * ActivityBackStack.
	 */
	private void openBackPage() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

}
