/*
 * A pull-to-refresh list that holds a stock and provides an adapter for a broker queue. Row i
 * shows the i-th sell entry and the i-th buy entry when each exists. Each entry shows its level, a
 * broker code zero-padded to four digits and a name looked up from that code. Each name cell gets
 * a right padding derived from a measured text width.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.stock.bean.Stock;
import com.elveza.util.JingJiDuiLieNameManager;

public class HKBrokerQueueList extends NewsPullToRefreshListView_circle {


  private Stock stock;
  private Context context;

  private int pendingCount = 0;

  public HKBrokerQueueList(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public HKBrokerQueueList(Context context) {
    super(context);
    this.context = context;
  }

  public void setStock(Stock stock) {
    this.stock = stock;
  }

  /**
   * getCount is the queue's total count and getItem returns the whole queue for every position;
   * brokerCode, brokerName and brokerCode2 are scratch values overwritten for each side.
   */
  public class BrokerQueueAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueueData queue;
    private String brokerName;
    private int brokerCode;
    private String brokerCode2;
    private int buyStart;
    private int sellStart;

    public BrokerQueueAdapter(LayoutInflater inflater, com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueueData queue) {
      this.inflater = inflater;
      setQueue(queue);
    }

    /**
     * getCount reads the queue without a check, so a non-null queue is needed before the list asks
     * for its size.
     */
    public void setQueue(com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueueData queue) {
      this.queue = queue;
      buyStart = sellStart = 0;
    }

    @Override
    public int getCount() {
      return queue.getTotalCount();
    }

    @Override
    public Object getItem(int position) {
      return queue;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call; convertView is not reused.
      convertView = inflater.inflate(R.layout.hk_brokerqueue_item, parent, false);
      TextView sell_no = (TextView) convertView.findViewById(R.id.sell_no);
      TextView sell_code = (TextView) convertView.findViewById(R.id.sell_code);
      TextView sell_name = (TextView) convertView.findViewById(R.id.sell_name);
      TextView buy_no = (TextView) convertView.findViewById(R.id.buy_no);
      TextView buy_code = (TextView) convertView.findViewById(R.id.buy_code);
      TextView buy_name = (TextView) convertView.findViewById(R.id.buy_name);
      // Computed once per row and shared by both name cells.
      float number = measureColumn(6, getColumnWeight());

      if (queue != null && queue.getTotalCount() > 0) {

        if (position < queue.getSellCount()) {
          // A level of 0 leaves the label blank; otherwise the label is the sell prefix followed
          // by the level.
          if (queue.getSellItems()[position].level != 0) {
            sell_no.setText("卖" + queue.getSellItems()[position].level);
          }
          brokerCode = queue.getSellItems()[position].code;
          brokerName = JingJiDuiLieNameManager.getNameByCode(brokerCode);
          brokerCode2 = brokerCode + "";
          // Pads to four digits: code 52 becomes "0052", and codes with four or more digits stay
          // unchanged.
          while (brokerCode2.length() < 4) {
            brokerCode2 = "0" + brokerCode2;
          }
          sell_code.setText(brokerCode2);
          sell_name.setText(brokerName);
          applyRightPadding(number,sell_name);
        }

        // The buy side is filled independently, so when the counts differ a row may show only one
        // side.
        if (position < queue.getBuyCount()) {
          if (queue.getBuyItems()[position].level != 0) {
            buy_no.setText("买" + queue.getBuyItems()[position].level);
          }
          brokerCode = queue.getBuyItems()[position].code;
          brokerName = JingJiDuiLieNameManager.getNameByCode(brokerCode);
          brokerCode2 = brokerCode + "";
          while (brokerCode2.length() < 4) {
            brokerCode2 = "0" + brokerCode2;
          }
          buy_code.setText(brokerCode2);
          buy_name.setText(brokerName);
          applyRightPadding(number,buy_name);
        }
      }

      return convertView;
    }

    /**
     * 设置右侧 padding 值
     */
    protected void applyRightPadding(float number,TextView tv) {
        // The value is truncated to int; left, top and bottom padding are set to zero.
        tv.setPadding(0, 0, (int) number, 0);
    
    }

    /**
     * 按列数和文字宽度计算右侧 padding
     */
    private float measureColumn(int number, float textSize) {        
        // Uses the fixed size 14 from getColumnWeight to measure an eight-digit string, subtracts
        // that width from AppSessionManager.launchCount divided by number, and quarters the
        // result; a quotient of 200 and a width of 100 would give 25.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float shizi = paint.measureText("88888888");
        float od = (AppSessionManager.launchCount / number) - shizi;
        return od / 4;
    }

    public float getColumnWeight() {
      float weight = 14;
        return weight;
    }

  }

}
