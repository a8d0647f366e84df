/*
 * Builds order-book rows for a ListView from a map keyed "sell,N" and "buy,N". The first half of
 * the rows are sell levels counting down to 1, and the second half are buy levels counting up from
 * 1. Each row's label, volume and price come from one BuySellItem, with dashes where a level is
 * missing. The row count defaults to 10 and is changed with setTotalCnt. The row height is written
 * into each cell's layout params on every getView call. The setters only store values; the list
 * reflects them the next time it requests views.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.stock.R;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * level2盘面listadapter
 * 
 * 说明：十档数据格式都是[卖10,卖9,...卖1,买1,...买10]
 */
public class MinDetailAdapterLevel2 extends BaseAdapter
{

    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Pixel height forced on each of a row's three cells; 0 until a value is passed in.
     */
    protected int listHeight = 0;
    // 列表总行数，总会包含卖1,卖2,...卖x,买y,...买2,买1。x和y是动态的
    protected int totalCnt = 10;
    /**
     * Replaced, not copied, by setMap, so rows read the caller's map directly.
     */
    protected Map<String, BuySellItem> map = new HashMap<String, BuySellItem>(); // 存储买卖盘的内容

    /**
     * @param listHeight List控件每个item的高度
     */
    public MinDetailAdapterLevel2(Context context, int listHeight)
    {
        this.listHeight = listHeight;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return totalCnt;
    }

    /**
     * Rows are derived from the position alone, so no item object or stable id is exposed.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row reuses the holder stored in its tag. Only a new row inflates the layout
        // and looks up its three text views.
        MinDetailAdapterLevel2.ViewHolder holder;
        // 初始化控件
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.detail_listlayout_level2, null);
            holder = new MinDetailAdapterLevel2.ViewHolder();
            holder.serNoView = (TextView) convertView.findViewById(R.id.ser_no);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        }

        // 动态计算控件大小
        Paint p = new Paint();
        float text_size = mContext.getResources().getDimension(R.dimen.minline_textsize_small);
        p.setTextSize(text_size);
        // Widths are measured on each call from sample text plus 2 px: the label fits a
        // three-digit level, the price fits seven characters, and the amount column takes what
        // remains.
        int ser_no_width = (int) p.measureText("买999") + 2; // 买999占的像素
        int price_width = (int) p.measureText("999.999") + 2; // List价格字段占的像素

        holder = (MinDetailAdapterLevel2.ViewHolder) convertView.getTag();
        TextView serNo = holder.serNoView;
        TextView amount = holder.amountView;
        TextView price = holder.priceView;

        // Heights and widths are set on every bind, so a recycled row picks up a changed
        // listHeight.
        serNo.getLayoutParams().height = listHeight; // 修改前项的高度
        amount.getLayoutParams().height = listHeight;
        price.getLayoutParams().height = listHeight;
        serNo.getLayoutParams().width = ser_no_width; // 修改第一个字段占的宽度
        price.getLayoutParams().width = price_width; // 固定价格字段占的宽度
        amount.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        price.requestLayout();

        // The separator line sits under the last sell row, at position count / 2 - 1.
        if (position == (getCount() / 2 - 1))
        {
            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        else
        {
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        String serNoTxt;
        String key;
        // With 20 rows, positions 0 to 9 give 卖10 down to 卖1 (index = 10 - position), and
        // positions 10 to 19 give 买1 to 买10 (index = position - 10 + 1). An odd count puts the
        // extra row on the buy side.
        if (position <= getCount() / 2 - 1)
        {
            int index = getCount() / 2 - position;
            serNoTxt = "卖" + index;
            key = "sell," + (index);
        }
        else
        {
            int index = position - getCount() / 2 + 1;
            serNoTxt = "买" + index;
            key = "buy," + (index);
        }

        // "卖10" has three characters and keeps full size; a three-digit level such as "卖100" has
        // four and is shrunk to 80%.
        if (serNoTxt.length() >= 4)
        {
            holder.serNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size * 0.8f);
        }
        else
        {
            holder.serNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        }

        // Missing levels show dashes in the default skin color instead of leaving stale text from
        // a recycled row.
        if (map.containsKey(key))
        {
            BuySellItem item = map.get(key);
            // The volume text is shown alone here; the HK subclass appends the order count.
            amount.setText(item.getVolumeText());
            price.setText(item.getPriceText());
            price.setTextColor(item.getColor());
        }
        else
        {
            amount.setText("—");
            price.setText("—");
            price.setTextColor(SkinManager.getResources().getColor(R.color.stock_minute_text_normal_color));
        }


        serNo.setText(serNoTxt);

        return convertView;
    }

    public Map<String, BuySellItem> getMap()
    {
        return map;
    }

    public void setMap(Map<String, BuySellItem> map)
    {
        this.map = map;
    }

    public int getTotalCnt()
    {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt)
    {
        this.totalCnt = totalCnt;
    }

    public int getListHeight()
    {
        return listHeight;
    }

    public void setListHeight(int listHeight)
    {
        this.listHeight = listHeight;
    }

    public static class ViewHolder
    {
        public TextView amountView;
        public TextView priceView;
        public TextView serNoView;
    }

}
