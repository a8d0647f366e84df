/*
 * Fills a ListView with order-book rows for the HK layout. The upper half of the rows lists sell
 * levels counting down to level 1, and the lower half lists buy levels counting up from 1. Each
 * row is looked up in the map by a "sell,N" or "buy,N" key. Row building matches the base adapter,
 * except in the amount column, which shows the volume text followed by the order count in
 * parentheses. The row count, row height and map are plain fields that the owner replaces through
 * the setters; the list shows them once it next asks for views.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.stock.R;

import java.util.Map;

import skin.lib.SkinManager;

/**
 * 港股盘面listadapter
 * 
 * 说明：十档数据格式都是[卖10,卖9,...卖1,买1,...买10]
 */
public class MinDetailAdapterHKLevel2 extends MinDetailAdapterLevel2
{

    /**
     * @param listHeight List控件每个item的高度
     */
    public MinDetailAdapterHKLevel2(Context context, int listHeight)
    {
        super(context, listHeight);
    }

    @Override
    public int getCount()
    {
        return totalCnt;
    }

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
        // Views inflated here carry this class's own nested ViewHolder in their tag, so the cast
        // below matches for recycled rows.
        ViewHolder holder;
        // 初始化控件
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.detail_listlayout_level2, null);
            holder = new ViewHolder();
            holder.serNoView = (TextView) convertView.findViewById(R.id.ser_no);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        }

        // 动态计算控件大小
        Paint p = new Paint();
        float text_size = mContext.getResources().getDimension(R.dimen.minline_textsize_small);
        p.setTextSize(text_size);
        // Both widths are measured on every call from sample text at the small text size, plus 2
        // px. The label column fits a three-digit level, the price column fits a seven-character
        // price, and the amount column takes the rest.
        int ser_no_width = (int) p.measureText("买999") + 2; // 买999占的像素
        int price_width = (int) p.measureText("999.999") + 2; // List价格字段占的像素

        holder = (ViewHolder) convertView.getTag();
        TextView serNo = holder.serNoView;
        TextView amount = holder.amountView;
        TextView price = holder.priceView;

        serNo.getLayoutParams().height = listHeight; // 修改前项的高度
        amount.getLayoutParams().height = listHeight;
        price.getLayoutParams().height = listHeight;
        serNo.getLayoutParams().width = ser_no_width; // 修改第一个字段占的宽度
        price.getLayoutParams().width = price_width; // 固定价格字段占的宽度
        amount.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        price.requestLayout();

        // Marks the last sell row with the separator line, e.g. position 4 when there are 10 rows.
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
        // With 10 rows, positions 0 to 4 map to 卖5 down to 卖1 (index = 5 - position), and
        // positions 5 to 9 map to 买1 up to 买5 (index = position - 5 + 1). With an odd count such
        // as 11, the extra row goes to the buy side, which runs up to 买6.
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

        // Labels of four or more characters, such as a three-digit level, are drawn at 80% size so
        // they fit the measured width.
        if (serNoTxt.length() >= 4)
        {
            holder.serNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size * 0.8f);
        }
        else
        {
            holder.serNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        }

        // A level absent from the map shows dashes in the default skin color, so a short book
        // still fills every row.
        if (map.containsKey(key))
        {
            BuySellItem item = map.get(key);
            amount.setText(appendBlank(item.getOrderCount() + "", item.getVolumeText()));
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

    // 为amount不定长添加空白
    private String appendBlank(String amount, String prependString)
    {
        // Left-pads the count with two spaces for each digit it lacks below four. For example,
        // count 7 gets six spaces and 12345 gets none. The second argument goes in front, giving
        // volume text + "(      7)".
        String rtn = amount;
        int amountDigit = 4;
        for (int i = 0; i < amountDigit - amount.length(); i++)
        {
            rtn = "  " + rtn; // 向前面追加
        }
        rtn = prependString + "(" + rtn + ")";
        return rtn;
    }

    @Override
    public Map<String, BuySellItem> getMap()
    {
        return map;
    }

    @Override
    public void setMap(Map<String, BuySellItem> map)
    {
        // Stores the caller's map itself, so later changes to it appear on the next getView.
        this.map = map;
    }

    @Override
    public int getTotalCnt()
    {
        return totalCnt;
    }

    @Override
    public void setTotalCnt(int totalCnt)
    {
        this.totalCnt = totalCnt;
    }

    @Override
    public int getListHeight()
    {
        return listHeight;
    }

    @Override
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
