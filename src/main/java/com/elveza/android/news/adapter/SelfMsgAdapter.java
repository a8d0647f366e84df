/*
 * Lists SelfMsgItem messages about stocks: stock name, content, a short time and a marker image
 * chosen by type. The title color and the read mark share one key, the item key concatenated with
 * the stock bar id. A tap on a "price_alert" item opens a stock screen built from the message's
 * comma-separated stock code. A tap on any other type opens a post screen by stock bar id. Items
 * with an empty stock bar id ignore taps.
 */
package com.elveza.android.news.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.NewsUiUtil;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgValue;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

public abstract class SelfMsgAdapter extends ThemedNewsAdapter {
    @Override
    public void onFillItemView(AdapterViewHolder holder, Object itemData, int position) {
        SelfMsgItem selfMsgItem = (SelfMsgItem) itemData;
        bindSelfMsg(holder, selfMsgItem, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_self_selected_msg_list;
    }

    public void bindSelfMsg(final AdapterViewHolder holder, final SelfMsgItem object, int position) {
        TextView title;
        TextView time;
        TextView msgContent;
        View imageMark;
        title = (TextView) holder.getView(R.id.item_title);
        time = (TextView) holder.getView(R.id.item_time);
        msgContent = (TextView) holder.getView(R.id.item_content);
        imageMark = holder.getView(R.id.item_img);

        SelfMsgValue mMessage = object.getValue();
        String showtime = mMessage.getShowTime();
        title.setText(mMessage.getStockName());
        // Highlighted titles use primaryTextColor, others secondaryTextColor.
        if (isHighlighted(object.getKey() + mMessage.getStockBarId())) {
            title.setTextColor(primaryTextColor);
        } else {
            title.setTextColor(secondaryTextColor);
        }
        msgContent.setText(mMessage.getContent());
        // Defaults to empty so a missing or too-short show time leaves the time view blank instead
        // of showing a recycled row's value.
        String strTime = "";
        try {
            // Keeps the characters at indices 11 to 15. A null value, or one shorter than 16
            // characters, throws; the exception is caught and the empty default is shown.
            strTime = showtime.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        time.setText(strTime);
        String type = object.getType();
        if ("notice".equals(type)) {
            imageMark.setBackgroundResource(R.drawable.call_center_gg);
        } else if ("report".equals(type)) {
            imageMark.setBackgroundResource(R.drawable.call_center_yb);
        } else {
            // Resource 0 clears any marker left on a recycled row by a "notice" or "report" item.
            imageMark.setBackgroundResource(0);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelfMsgValue message = object.getValue();
                String postId = message.getStockBarId();
                // An empty stock bar id disables the whole tap: no logging, no navigation and no
                // read mark.
                if (!TextUtils.isEmpty(postId)) {
                    if ("price_alert".equals(object.getType())) {
                        try {
                            EMLogEvent.w(v, "xiaoxi.zixuan.view.gj");
                            Intent intent = new Intent();
                            intent.setClassName(holder.itemView.getContext(), "com.elveza.android.activity.StockActivity");
                            // The stock code is split on commas. The first part gives the market
                            // prefix and the second gets that prefix attached. With fewer than two
                            // parts the index error is caught and no screen opens.
                            String[] val = message.getStockCode().split(",");
                            String exchange = StockCodeUtil.codeToMarketPrefix(val[0]);
                            String stockCode = StockCodeUtil.withMarketPrefix(exchange, val[1]);
                            Stock stock = new Stock(stockCode, message.getStockName());
                            intent.putExtra("stock", stock);
                            holder.itemView.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On this branch every type other than "notice", "report" included, logs
                        // the second event name.
                        if ("notice".equals(object.getType())) {
                            EMLogEvent.w(v, "xiaoxi.zixuan.view.gg");
                        } else {
                            EMLogEvent.w(v, "xiaoxi.zixuan.view.yb");
                        }
                        Intent intent = new Intent();
                        intent.setClassName(holder.itemView.getContext(), "com.elveza.android.gubainfo.activity.GubaContentActivity");
                        intent.putExtra("mainpostid", message.getStockBarId());
                        holder.itemView.getContext().startActivity(intent);

                    }
                    // Runs after either branch, including when the price-alert navigation threw
                    // inside its try block.
                    NewsUiUtil.markAsRead(object.getKey() + postId);
                }
            }
        });
    }

}
