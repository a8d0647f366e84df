/*
 * Supplies the tab views for a GubaTabBarBase: each tab is inflated from one layout with a title,
 * a selected underline, a normal underline and a hidden badge. stateChanged then switches which
 * underline is shown.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;

public class GubaMessageTabBar extends GubaTabBarBase {

  private Context context;
  private int textSize;

  public GubaMessageTabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public GubaMessageTabBar(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Applies only to tabs built after the call; the value is used as dp, and zero or less keeps the
   * layout's own size.
   */
  public void setTextSize(int sp) {
    this.textSize = sp;
  }

  @Override
  public void stateChanged(View v, boolean selected) {
    v.setSelected(selected);
    // Views passed here must come from getView, which sets the TabViewHolder tag.
    TabViewHolder holder = (TabViewHolder) v.getTag();
    // Exactly one of the two underlines is visible; INVISIBLE keeps both in the layout, so the
    // tab's height does not change.
    if (selected) {
      holder.lineView.setVisibility(View.VISIBLE);
      holder.normalLineView.setVisibility(View.INVISIBLE);
    } else {
      holder.lineView.setVisibility(View.INVISIBLE);
      holder.normalLineView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View getView(Context context, String title, int index) {
    View view = View.inflate(context, R.layout.mymessage_tabbar_item, null);
    TabViewHolder holder = new TabViewHolder();
    holder.titleView = (TextView) view.findViewById(R.id.txt_name);
    holder.lineView = view.findViewById(R.id.view_line);
    holder.circleView = (TextView) view.findViewById(R.id.txt_circle);
    if (textSize > 0) {
      holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    holder.titleView.setText(title);
    holder.normalLineView = view.findViewById(R.id.view_normal_line);
    // The badge starts hidden on every tab created here.
    holder.circleView.setVisibility(View.GONE);
    view.setTag(holder);

    return view;
  }

  private class TabViewHolder {
    TextView circleView;
    TextView titleView;
    View lineView;
    View normalLineView;
  }

}
