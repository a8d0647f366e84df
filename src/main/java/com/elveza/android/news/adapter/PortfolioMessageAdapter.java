/*
 * Renders PortfolioData entries that carry a PortfolioMessage about a portfolio trade, and opens
 * the portfolio screen when a row is tapped. bindPortfolio fills the text views and colors them by
 * highlight state. It draws the operation badge through setOperateTag and stores the message as
 * the row's view tag. The adapter itself is the click listener for every row, so onClick reads the
 * message back from that tag, marks it read and picks the portfolio intent by the message style.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.NewsUiUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.PortfolioData;
import com.elveza.service.news.bean.PortfolioMessage;

public abstract class PortfolioMessageAdapter extends ThemedNewsAdapter implements View.OnClickListener{
    /**
     * Pixel diameter of the circular badges, converted from dp once when the adapter is created.
     */
    private final int circleWidth = DensityUtil2.dpToPx(17);
    /**
     * Pixel padding on each side of the rectangular badges.
     */
    private final int horizontalPadding = DensityUtil2.dpToPx(2);

    @Override
    public void onFillItemView(AdapterViewHolder holder, Object itemData, int position) {
        PortfolioData item = (PortfolioData) itemData;
        bindPortfolio(holder, item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_portfolio_message;
    }

    public void bindPortfolio(AdapterViewHolder holder, PortfolioData itemData, int position) {
        TextView tvPortfolioName = (TextView) holder.getView(R.id.tv_portfolio_name);
        TextView tvOperate = (TextView) holder.getView(R.id.tv_operate);
        TextView tvStockName = (TextView) holder.getView(R.id.stock_name);
        TextView tvStockNum = (TextView) holder.getView(R.id.stock_code);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tagView = (TextView) holder.getView(R.id.tv_portfolio_tag);

        PortfolioMessage message = itemData.getMessage();
        // A style of "2" shows this tag label and, in onClick, selects the portfolio intent that
        // takes the extra argument 2.
        tagView.setVisibility("2".equals(message.getStyle()) ? View.VISIBLE:View.GONE);
        // The highlight key is the portfolio id concatenated with the item's time. Highlighted
        // rows use primaryTextColor for name, stock and price; the rest use secondaryTextColor.
        if (isHighlighted(message.getPortfolioId() + itemData.getTime())) {
            setTextColors(primaryTextColor, tvPortfolioName, tvStockName, tv_price);
        } else {
            setTextColors(secondaryTextColor, tvPortfolioName, tvStockName, tv_price);
        }
        tvPortfolioName.setText(String.format(ResourceUtil.getString(R.string.follow_portfolio), message.getPortfolioName()));
        String operate = message.getOperate();
        // The badge is only set up when the operation text is non-blank.
        if (StringUtil.isNotBlank(operate)) {
            setOperateTag(tvOperate, operate);
        }
        tvStockName.setText(message.getStockName());
        tvStockNum.setText(message.getStockCode());
        tv_price.setText(message.getPrice());
        tvTime.setText(NumberFormatUtil.toMonthDayTime(message.getDealTime()));
        // Storing the message on the row lets the one shared listener below find which item was
        // tapped, without a listener object per row.
        holder.itemView.setTag(message);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EMLogEvent.w(view, "xiaoxi.zuhe.view");
        // instanceof is already false for null, so rows without a PortfolioMessage tag are only
        // logged.
        if (view.getTag() != null && view.getTag() instanceof PortfolioMessage) {
            PortfolioMessage msg=(PortfolioMessage)view.getTag();
            // The read key is the portfolio id concatenated with the deal time. It is marked
            // before the activity starts.
            NewsUiUtil.markAsRead(msg.getPortfolioId() + msg.getDealTime());
            if ("2".equals(msg.getStyle())) {
                view.getContext().startActivity(IntentFactory.createPortfolioIntent(2, msg.getPortfolioId()));
            } else {
                view.getContext().startActivity(IntentFactory.createPortfolioIntent(msg.getPortfolioId()));
            }
        }
    }

    private void setOperateTag(TextView tv, String operate) {
        // The view's existing layout params are changed and then reassigned below so the new width
        // takes effect.
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        // Stays 0 for any operation not matched below, and setBackgroundResource(0) then removes
        // the background.
        int drawableId = 0;
        // Trimmed before matching so surrounding spaces don't fall through to the default case.
        // The trimmed text is also what gets displayed.
        operate = operate.trim();
        switch (operate) {
            case "买":
                // The single-character operations "买" and "卖" become fixed-width circles with no
                // padding. The two-character ones below wrap their content with horizontal
                // padding.
                lp.width = circleWidth;
                drawableId = R.drawable.portfolio_circle_red;
                tv.setPadding(0, 0, 0, 0);
                break;

            case "卖":
                lp.width = circleWidth;
                drawableId = R.drawable.portfolio_circle_blue;
                tv.setPadding(0, 0, 0, 0);
                break;

            case "委卖":
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                drawableId = R.drawable.portfolio_rect_solid_blue;
                tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                break;

            case "委买":
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                drawableId = R.drawable.portfolio_rect_solid_red;
                tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                break;

            case "撤买":
            case "撤卖":
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                drawableId = R.drawable.portfolio_rect_solid_gray;
                tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                break;
            // Unknown operations keep the text but get wrap width, no background and whatever
            // padding the view already had.
            default:
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                break;
        }
        tv.setLayoutParams(lp);
        tv.setText(operate);
        tv.setBackgroundResource(drawableId);
    }

    /**
     * Applies one color to every view passed in; with none passed it does nothing.
     */
    private void setTextColors(int color, TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setTextColor(color);
        }
    }
}
