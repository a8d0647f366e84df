/*
 * Feeds a ListView with per-day yield rows for a held fund, or with one placeholder row while the
 * data is empty, loading or failed. getCount, getItemViewType and getView all read a shared state
 * field. setYieldList switches it to STATE_NORMAL when given a non-empty list, and setState sets
 * any mode directly. getView inflates or reuses a row, caches its child views in a holder kept as
 * the view tag, then fills either a FundQuoteItem row or the placeholder. The last data row and
 * the placeholder both size a filler view from FundHoldDetailActivity.sContentHeight.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundProfitListFragment;
import com.elveza.android.fund.ui.lineCart.FundQuoteItem;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class YieldDetailAdapter extends BaseAdapter {

  /**
   * Mode values. Anything but STATE_NORMAL produces a single placeholder row.
   */
  public static int STATE_NORMAL = 0;
  public static int STATE_EMPTY = 1;
  public static int STATE_LOADING = 2;
  public static int STATE_ERROR = 3;

  private final int VIEW_TYPE_NORMAL = 0;
  private final int VIEW_TYPE_EMPTY = 1;
  private final int VIEW_TYPE_EXTRA = 2;
  private List<FundQuoteItem> yieldList;
  private DialogManager dataHelper;
  private Dialog dialog;
  private Context context;
  private FundProfitListFragment profitFragment;
  /**
   * Starts as STATE_EMPTY, so the no-data placeholder shows until data or another state is set.
   */
  private int state = STATE_EMPTY;

  public YieldDetailAdapter(Context context, FundProfitListFragment profitFragment) {
    this.context = context;
    this.profitFragment = profitFragment;
  }

  /**
   * A null or empty list does not change the state, so a loading or error placeholder stays in
   * place. A non-empty list switches to STATE_NORMAL, and every call triggers a redraw.
   */
  public void setYieldList(List<FundQuoteItem> yieldList) {
    this.yieldList = yieldList;
    if (this.yieldList != null && this.yieldList.size() > 0)
      state = STATE_NORMAL;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // Example: 12 items in STATE_NORMAL give 12 rows. Every other state gives exactly 1.
    if (state == STATE_NORMAL)
      return yieldList == null ? 0 : yieldList.size();
    else
      return 1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // The type depends only on state, so a recycled view carries the holder class that getView
    // casts its tag to.
    if (state != STATE_NORMAL) {
      return VIEW_TYPE_EMPTY;
    } else {
      return VIEW_TYPE_NORMAL;
    }
  }

  @Override
  public Object getItem(int arg0) {
    return arg0;
  }

  /**
   * Also the way back to a placeholder after data was shown. It redraws immediately.
   */
  public void setState(int state) {
    this.state = state;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int arg0, View arg1, ViewGroup arg2) {
    YieldDetailHolder holder = null;
    EmptyViewHolder emptyHolder = null;
    int itemType = getItemViewType(arg0);
    View convertView = arg1;
    // Fresh rows are inflated from the layout for their type, with the holder stored as the tag.
    // Recycled rows reuse that holder. The Activity cast requires an Activity context.
    if (arg1 == null) {
      switch (itemType) {
        case VIEW_TYPE_NORMAL:
          convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_holdfund_yielddetail, null);
          holder = createYieldDetailHolder(convertView);
          convertView.setTag(holder);
          break;
        case VIEW_TYPE_EMPTY:
          emptyHolder = new EmptyViewHolder();
          convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_hold_detail_empty_view, null);
          emptyHolder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.no_data_layout1);
          emptyHolder.progressView = (FundRefreshView) convertView.findViewById(R.id.detail_progress1);
          emptyHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
          emptyHolder.bottomView = convertView.findViewById(R.id.bottom);
          convertView.setTag(emptyHolder);
          break;
        case VIEW_TYPE_EXTRA:
          break;
      }
    } else {
      switch (itemType) {
        case VIEW_TYPE_NORMAL:
          holder = (YieldDetailHolder) convertView.getTag();
          break;
        case VIEW_TYPE_EMPTY:
          emptyHolder = (EmptyViewHolder) convertView.getTag();
          break;
        case VIEW_TYPE_EXTRA:
          break;
      }
    }

    switch (itemType) {
      case VIEW_TYPE_NORMAL:
        FundQuoteItem item = yieldList.get(arg0);
        // Only the first row shows the header tag layout. Its touch listener returns true, which
        // consumes every touch on the header.
        if (arg0 == 0) {
          holder.tagLayout.setVisibility(View.VISIBLE);
          holder.tagLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
              return true;
            }
          });
        } else {
          holder.tagLayout.setVisibility(View.GONE);
        }
        // The filler is content height minus 52dp per row and 232dp, falling back to 30dp when
        // negative. For example, 3 rows at factor 3 use 468 + 696 = 1164, leaving 636 of 1800.
        if (arg0 == yieldList.size() - 1) {
          holder.bottomView.setVisibility(View.VISIBLE);
          // stretch the last row's bottom view over the remaining height
          int leftHeight = FundHoldDetailActivity.sContentHeight
              - (DisplayFormatUtil.dpToPx(context, 52.0F) * yieldList.size() + DisplayFormatUtil.dpToPx(context, 232.0F));
          if(leftHeight < 0){
            leftHeight = DisplayFormatUtil.dpToPx(context, 30);
          }
          holder.bottomView.getLayoutParams().height = leftHeight;
        } else {
          holder.bottomView.setVisibility(View.GONE);
        }
        if (item != null) {
          holder.networthView.setText(DisplayFormatUtil.formatFourDecimalsString(item.getNetValue()));
          // The change percentage shows only when getPreviousNetValue is non-null, non-empty and
          // not "--". Otherwise the view is hidden.
          if (item.getPreviousNetValue() != null && !item.getPreviousNetValue().equals("")
              && !item.getPreviousNetValue().equals("--")) {
            String pre = DisplayFormatUtil.formatDoubleString(item.getPreviousNetValue());
            String plus = "";
            // The whole formatted string is parsed, and a value above zero gets a leading plus, so
            // 1.25 shows as +1.25%. A negative keeps its own minus, and an unparsable value gets
            // no sign because the exception is swallowed.
            try {
              if (Double.valueOf(pre.substring(0, pre.length())) > 0) {
                plus = "+";
              }
            } catch (Exception e) {
            }
            holder.riseRangeView.setText(plus + pre + "%");
            holder.riseRangeView
                .setTextColor(context.getResources().getColor(DisplayFormatUtil.defaultColorForChange(pre)));
            holder.riseRangeView.setVisibility(View.VISIBLE);
          } else {
            holder.riseRangeView.setVisibility(View.GONE);
          }

          // getAccumulatedValue is read as a yyyy-MM-dd date. Current-year values show as MM-dd,
          // others as stored, and an empty value as "--".
          if (DisplayFormatUtil.isEmptyValue(item.getAccumulatedValue())) {
            holder.dateView.setText("--");
          } else {
            if (DisplayFormatUtil
                .reformatDate(item.getAccumulatedValue(), "yyyy-MM-dd", "yyyy")
                .equals(DisplayFormatUtil.formatCurrentTime(context, "yyyy"))) {
              holder.dateView.setText(DisplayFormatUtil.reformatDate(item.getAccumulatedValue(), "yyyy-MM-dd", "MM-dd"));
            } else {
              holder.dateView.setText(item.getAccumulatedValue());
            }
          }

          // The getFundName value is shown comma-grouped with a share unit suffix.
          // getDailyChangeRate is shown comma-grouped with a color from defaultColorForChange.
          holder.shareView.setText(DisplayFormatUtil.formatNumberWithCommas(item.getFundName()) + "份");
          holder.profitView.setText(DisplayFormatUtil.formatNumberWithCommas(item.getDailyChangeRate()));
          holder.profitView.setTextColor(context.getResources().getColor(
              DisplayFormatUtil.defaultColorForChange(item.getDailyChangeRate())));
          // The fee line appears only for a non-empty getRemark, wrapped in fixed text before and
          // after. Both branches set visibility so recycled rows reset.
          if (DisplayFormatUtil.isEmptyValue(item.getRemark())) {
            holder.poundageView.setVisibility(View.GONE);
          } else {
            holder.poundageView.setText("手续费" + item.getRemark() + "元");
            holder.poundageView.setVisibility(View.VISIBLE);
          }

        }
        break;
      case VIEW_TYPE_EMPTY:
        // The placeholder modes are the no-data layout for STATE_EMPTY, a running progress view
        // for STATE_LOADING, and an error message with retry for STATE_ERROR. The header tag shows
        // in each.
        emptyHolder.tagLayout.setVisibility(View.VISIBLE);
        if (state == STATE_EMPTY) {
          emptyHolder.noDataLayout.setVisibility(View.VISIBLE);
          emptyHolder.progressView.setVisibility(View.GONE);
        } else if (state == STATE_LOADING) {
          emptyHolder.noDataLayout.setVisibility(View.GONE);
          emptyHolder.progressView.setVisibility(View.VISIBLE);
          emptyHolder.progressView.startProgress();
        } else if (state == STATE_ERROR) {
          emptyHolder.noDataLayout.setVisibility(View.GONE);
          emptyHolder.progressView.setVisibility(View.VISIBLE);
          emptyHolder.progressView.setNoPicMode(true);
          emptyHolder.progressView.dismissProgressByError("加载失败，点击重试");
          final EmptyViewHolder holder1 = emptyHolder;
          // Retry only restarts the spinner and asks the profit fragment to start its title bar
          // progress. The adapter stays in STATE_ERROR until setState or setYieldList changes it.
          emptyHolder.progressView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
              holder1.progressView.startProgress();
              profitFragment.startTitleBarProgress();
            }
          });
        }
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) emptyHolder.bottomView.getLayoutParams();
        // The filler under the placeholder is content height minus 290dp and 120dp, which
        // subtracts 50dp less than the net worth placeholder. At factor 3 and 1800 that gives 1800
        // - 870 - 360 = 570.
        params.height = FundHoldDetailActivity.sContentHeight - DisplayFormatUtil.dpToPx(context, 290.0F)
            - DisplayFormatUtil.dpToPx(context, 120.0F);
        emptyHolder.bottomView.setLayoutParams(params);
        break;
      case VIEW_TYPE_EXTRA:
        break;
    }
    return convertView;
  }

  /**
   * Finds each child view once so getView can reuse them through the view tag.
   */
  private YieldDetailHolder createYieldDetailHolder(View convertView) {
    YieldDetailHolder holder = new YieldDetailHolder();
    holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
    holder.leftTag = (TextView) convertView.findViewById(R.id.tag_left);
    holder.centerTag = (TextView) convertView.findViewById(R.id.tag_center);
    holder.rightTag = (TextView) convertView.findViewById(R.id.tag_right);
    holder.dateView = (TextView) convertView.findViewById(R.id.tv_yielddetail_date);
    holder.networthView = (TextView) convertView.findViewById(R.id.tv_yielddetail_networth);
    holder.riseRangeView = (TextView) convertView.findViewById(R.id.tv_yielddetail_riserange);
    holder.shareView = (TextView) convertView.findViewById(R.id.tv_yielddetail_share);
    holder.profitView = (TextView) convertView.findViewById(R.id.tv_yielddetail_profit);
    holder.poundageView = (TextView) convertView.findViewById(R.id.yielddetail_poundage);
    holder.bottomView = convertView.findViewById(R.id.hold_bottom_view);
    return holder;
  }

  /**
   * Child views of the placeholder row.
   */
  class EmptyViewHolder {
    LinearLayout noDataLayout;
    FundRefreshView progressView;
    LinearLayout tagLayout;
    View bottomView;
  }

  /**
   * Child views of a data row, cached per inflated view.
   */
  class YieldDetailHolder {
    LinearLayout tagLayout;
    TextView leftTag;
    TextView centerTag;
    TextView rightTag;
    TextView dateView;
    TextView networthView;
    TextView riseRangeView;
    TextView shareView;
    TextView profitView;
    TextView poundageView;
    View bottomView;
  }
}
