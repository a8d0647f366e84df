/*
 * Feeds a ListView with net worth history rows for one fund, or with a single placeholder row
 * while the data is empty, loading or failed. The owner calls setState to switch placeholder modes
 * and setNetWorthList to supply rows. A non-empty list moves the adapter into STATE_NORMAL, and
 * getCount, getItemViewType and getView all branch on that shared state field. getView inflates or
 * reuses a row, keeps its child views in a holder stored as the view's tag, then fills either a
 * data row or the placeholder. Filler heights are sized against
 * FundHoldDetailActivity.sContentHeight.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundNetWorthHistoryFragment;
import com.elveza.android.fund.ui.lineCart.FundNetWorthNetBean;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import java.util.List;

public class NetWorthAdapter extends BaseAdapter {

  /**
   * Mode values for the state field. Any value other than STATE_NORMAL makes the adapter show one
   * placeholder row instead of data.
   */
  public static int STATE_NORMAL = 0;
  public static int STATE_EMPTY = 1;
  public static int STATE_LOADING = 2;
  public static int STATE_ERROR = 3;
  /**
   * View type ids for getItemViewType. Only 0 and 1 are ever returned, which matches
   * getViewTypeCount.
   */
  private final int VIEW_TYPE_NORMAL = 0;
  private final int VIEW_TYPE_EMPTY = 1;
  private final int VIEW_TYPE_EXTRA = 2;
  private List<FundNetWorthNetBean> networthList;
  private Context context;
  private String fundCode;
  private FundNetWorthHistoryFragment historyFragment;
  /**
   * Starts as STATE_EMPTY, so the no-data placeholder shows before any data arrives.
   */
  private int state = STATE_EMPTY;

  public NetWorthAdapter(Context context, FundNetWorthHistoryFragment historyFragment, String fundCode) {
    this.context = context;
    this.historyFragment = historyFragment;
    this.fundCode = fundCode;
  }

  /**
   * Only a non-null, non-empty list switches to STATE_NORMAL. A null or empty list leaves the
   * current state as it was, so a loading or error placeholder stays visible. The list reference
   * itself is stored, and notifyDataSetChanged makes the list redraw.
   */
  public void setNetWorthList(List<FundNetWorthNetBean> netWorthList) {
    this.networthList = netWorthList;
    if (networthList != null && networthList.size() > 0)
      state = STATE_NORMAL;
    notifyDataSetChanged();
  }

  /**
   * Sets a placeholder mode or STATE_NORMAL and redraws. Switching to STATE_NORMAL without a list
   * gives a count of zero.
   */
  public void setState(int state) {
    this.state = state;
    notifyDataSetChanged();
  }


  @Override
  public int getCount() {
    // In STATE_NORMAL the count is the list size, for example 7 rows for 7 entries. In every other
    // state it is 1, the placeholder row.
    if (state == STATE_NORMAL)
      return networthList == null ? 0 : networthList.size();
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
    // The type follows the adapter state, not the position, so all rows share one type at any
    // moment. ListView recycles views per type, so the tag casts in getView find the matching
    // holder class.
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


  @Override
  public View getView(int arg0, View arg1, ViewGroup arg2) {
    NetWorthHolder holder = null;
    EmptyViewHolder emptyHolder = null;
    int itemType = getItemViewType(arg0);
    View convertView = arg1;
    // A null convertView means a fresh row: the layout for its type is inflated and its holder is
    // stored in the view tag. Otherwise the holder saved in the tag is reused.
    if (arg1 == null) {
      switch (itemType) {
        case VIEW_TYPE_NORMAL:
          // Casting context to Activity for its layout inflater means the adapter must be built
          // with an Activity context.
          convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_item_holdfund_networth, null);
          holder = createNetWorthHolder(convertView);
          convertView.setTag(holder);
          break;
        case VIEW_TYPE_EMPTY:
          emptyHolder = new EmptyViewHolder();
          convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.f_hold_detail_empty_view, null);
          emptyHolder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.no_data_layout1);
          emptyHolder.progressView = (FundRefreshView) convertView.findViewById(R.id.detail_progress1);
          emptyHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_networth_layout);
          emptyHolder.bottomView = convertView.findViewById(R.id.bottom);
          convertView.setTag(emptyHolder);
          break;
        case VIEW_TYPE_EXTRA:
          break;
      }
    } else {
      switch (itemType) {
        case VIEW_TYPE_NORMAL:
          holder = (NetWorthHolder) convertView.getTag();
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
        FundNetWorthNetBean bean = networthList.get(arg0);

        // update tag layout
        if (arg0 == 0) {
          // Only the first row shows the header tag layout. It is set clickable so it handles
          // touches itself.
          holder.tagLayout.setVisibility(View.VISIBLE);
          holder.dividerTop.setVisibility(View.GONE);
          holder.tagLayout.setClickable(true);
        } else {
          holder.tagLayout.setVisibility(View.GONE);
          holder.dividerTop.setVisibility(View.VISIBLE);
        }

        // The last row shows the bottom divider and a filler view. Both branches set every
        // visibility because recycled views keep earlier settings.
        if (arg0 == networthList.size() - 1) {
          holder.moreView.setVisibility(View.GONE);
          holder.dividerBottom.setVisibility(View.VISIBLE);
          holder.bottomView.setVisibility(View.VISIBLE);
          // stretch the last row's bottom view over the remaining height
          int leftHeight = FundHoldDetailActivity.sContentHeight
              - (DisplayFormatUtil.dpToPx(context, 52.0F) * networthList.size() + DisplayFormatUtil.dpToPx(context, 232.0F));
          // Worked example: if dpToPx gives 156 for 52 and 696 for 232, five rows use 1476, so a
          // content height of 1800 leaves 324. With ten rows (2256) the result is negative and the
          // filler falls back to 30dp.
          if(leftHeight < 0){
            leftHeight = DisplayFormatUtil.dpToPx(context, 30);
          }
          holder.bottomView.getLayoutParams().height = leftHeight;
        } else {
          holder.moreView.setVisibility(View.GONE);
          holder.dividerBottom.setVisibility(View.GONE);
          holder.bottomView.setVisibility(View.GONE);
        }
        if (bean != null) {
          // A date in the current year shows as MM-dd, a date from another year keeps the full
          // FSRQ text, and an empty value shows "--".
          if (DisplayFormatUtil.isEmptyValue(bean.getFSRQ())) {
            holder.dateView.setText("--");
          } else {
            if (DisplayFormatUtil
                .reformatDate(bean.getFSRQ(), "yyyy-MM-dd", "yyyy")
                .equals(DisplayFormatUtil.formatCurrentTime(context, "yyyy"))) {
              holder.dateView.setText(DisplayFormatUtil.reformatDate(bean.getFSRQ(), "yyyy-MM-dd", "MM-dd"));
            } else {
              holder.dateView.setText(bean.getFSRQ());
            }
          }
          if (DisplayFormatUtil.isEmptyValue(bean.getDWJZ())) {
            holder.unitPriceView.setText("--");
          } else {
            // Unit and accumulated values pass 4 as the digit count to formatStringSuffixless.
            // Each empty value shows "--".
            holder.unitPriceView.setText(DisplayFormatUtil.formatStringSuffixless(bean.getDWJZ(), 4));
          }

          if (DisplayFormatUtil.isEmptyValue(bean.getLJJZ())) {
            holder.accumulationView.setText("--");
          } else {
            holder.accumulationView.setText(DisplayFormatUtil.formatStringSuffixless(bean.getLJJZ(), 4));
          }

          // An empty JZZZL restores the text colors saved when the holder was built, so a recycled
          // row does not keep the color of its previous entry. Otherwise the value gets 2 digits,
          // a percent sign and a color from defaultColorForChange.
          if (DisplayFormatUtil.isEmptyValue(bean.getJZZZL())) {
            holder.dailyRiseView.setText("--");
            holder.dailyRiseView.setTextColor(holder.defaultRiseColors);
          } else {
            holder.dailyRiseView.setText(DisplayFormatUtil.formatStringSuffixless(bean.getJZZZL(), 2) + "%");
            holder.dailyRiseView.setTextColor(context.getResources().getColor(
                DisplayFormatUtil.defaultColorForChange(bean.getJZZZL())));
          }
          // A NAVTYPE of "0" gives a grey background. Any other value, including null, gives the
          // f_c0 color.
          if ("0".equals(bean.getNAVTYPE())) {
            holder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_f5f5f5));
          } else {
            holder.containerLayout.setBackgroundColor(context.getResources().getColor(R.color.f_c0));
          }
        }
        break;
      case VIEW_TYPE_EMPTY:
        // The placeholder always shows the header tag, then one of three modes. STATE_EMPTY shows
        // the no-data layout, STATE_LOADING shows a running progress view, and STATE_ERROR shows
        // the progress view in error mode with a retry message.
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
          // Tapping retry restarts the spinner and asks the fragment to start its title bar
          // progress. The adapter stays in STATE_ERROR until setNetWorthList or setState changes
          // it.
          emptyHolder.progressView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
              holder1.progressView.startProgress();
              historyFragment.startTitleBarProgress();
            }
          });
        }
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) emptyHolder.bottomView.getLayoutParams();
        // The filler under the placeholder takes the content height minus 340dp and 120dp. For
        // example, at a dpToPx factor of 3, 1800 minus 1020 and 360 leaves 420.
        params.height = FundHoldDetailActivity.sContentHeight - DisplayFormatUtil.dpToPx(context, 340.0F)
            - DisplayFormatUtil.dpToPx(context, 120.0F);
        emptyHolder.bottomView.setLayoutParams(params);
        break;
      case VIEW_TYPE_EXTRA:
        break;
    }
    return convertView;
  }

  /**
   * Looks up each child view once so getView can reuse them through the tag. defaultRiseColors
   * captures the daily-rise text colors from the layout before any row changes them.
   */
  private NetWorthHolder createNetWorthHolder(View convertView) {
    NetWorthHolder holder = new NetWorthHolder();
    holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_networth_layout);
    holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.holdfund_networth_container);
    holder.dateView = (TextView) convertView.findViewById(R.id.networth_date);
    holder.unitPriceView = (TextView) convertView.findViewById(R.id.networth_unit_price);
    holder.accumulationView = (TextView) convertView.findViewById(R.id.networth_accumulation);
    holder.dailyRiseView = (TextView) convertView.findViewById(R.id.networth_daily_rise);
    holder.defaultRiseColors = holder.dailyRiseView.getTextColors();
    holder.moreView = (TextView) convertView.findViewById(R.id.networth_more);
    holder.dividerTop = convertView.findViewById(R.id.networth_divider_top);
    holder.dividerBottom = convertView.findViewById(R.id.networth_divider_bottom);
    holder.bottomView = convertView.findViewById(R.id.networth_bottom_view);
    return holder;
  }

  /**
   * Child views of a data row, cached per inflated view.
   */
  class NetWorthHolder {
    LinearLayout tagLayout;
    LinearLayout containerLayout;
    TextView dateView;
    TextView unitPriceView;
    TextView accumulationView;
    TextView dailyRiseView;
    ColorStateList defaultRiseColors;
    TextView moreView;
    View dividerTop;
    View dividerBottom;
    View bottomView;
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
   * Ignores taps that CommonUtils.isRapidClick reports. Otherwise it opens a page built from the
   * fund files base URL, a fixed page name and this adapter's fundCode.
   */
  View.OnClickListener onMoreClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (CommonUtils.isRapidClick()) {
        return;
      } else {
        FundNavigator.AdPageNavigator.openCommonUrl(context, UrlConfig.getFundFilesUrl()
            + "multiplechannelsc.html?id=" + fundCode);
      }
    }
  };
}
