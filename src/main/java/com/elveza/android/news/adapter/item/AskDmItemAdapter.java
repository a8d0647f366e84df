/*
 * Draws the ask-the-secretary entry on a stock's notice page. It shows a text chosen from the
 * count held in the response, a separator line, and a tap target that opens an H5 page for the
 * stock. The stock comes from the holder's shared params under StockItemBaseFragment.KEY_STOCK, so
 * the host must put it there for the tap to do anything.
 */
package com.elveza.android.news.adapter.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.UrlUtil2;
import com.elveza.config.GubaConfig;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.stock.bean.Stock;
import skin.lib.SkinManager;

/**
 * 问董秘
 */
public class AskDmItemAdapter extends ItemViewBinder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindAskDm(holder, (StockItemAskDMResp) data, index);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_ask;
    }

    public void bindAskDm(final ItemViewHolder holder, final StockItemAskDMResp bean, final int index) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        View vLine = holder.getView(R.id.v_line);
        
        ImageView rightArrow = (ImageView) holder.getView(R.id.img_arrow_right);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_layout);
        
        rightArrow.setColorFilter(SkinManager.getInstance().getColor(R.color.stock_item_report_rank_content));


        // Hides the separator when the adapter reports -1 as the previous row's type; for the
        // first row this asks for index -1.
        if (holder.getAdapter().getItemViewType(index - 1) == -1) {
            vLine.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }

        // A negative count shows the "no questions yet" prompt and zero shows the "see more" text.
        // A positive count shows "new N interactions" with N passed through UrlUtil2.formatCount.
        if (bean.getData() < 0) {
            tvContent.setText("暂无提问，赶紧去问一个");
        } else if (bean.getData() == 0) {
            tvContent.setText("查看更多问董秘内容");
        } else {
            tvContent.setText("新增" + UrlUtil2.formatCount("" + bean.getData()) + "条问董秘互动");
        }
        
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time rather than bind time, so a stock put into the params
                // after binding is still used; with no stock the tap is ignored.
                Stock stock = holder.getParams().get(StockItemBaseFragment.KEY_STOCK);
                if (stock != null) {
                    EMLogEvent.logClick(v, "fx.btn.gonggao.wdm");
                    Bundle b = new Bundle();
                    String code = stock.getCode();
                    String marketStr = stock.getStockMarketStr();
                    // The address is the configured base URL plus "?code=" and the stock code
                    // joined to its market string by a dot; the page title is the stock name with
                    // its code in brackets.
                    String url = GubaConfig.askDMH5Url.get() + "?code=" + code + "." + marketStr;
                    b.putString("title", stock.getStockName() + "(" + stock.getCode() + ")" + "问董秘");
                    b.putString("supportThemeType", "w");
                    b.putString("url", url);
                    ModuleFacade.openPage(AppContext.getInstance(), ModuleNames.h5Module, b);
                }
                
            }
        });
    }
}
