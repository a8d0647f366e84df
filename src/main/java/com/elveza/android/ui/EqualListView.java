/*
 * Builds a vertical stack with one wrapper layout per adapter item, without view recycling, and
 * rebuilds every child whenever setAdapter or refresh runs.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.DensityUtil2;

public class EqualListView extends LinearLayout {

  private EqualListAdapter adapter;

  private int dividerRes;

  private int dividerPadding;

  private Context context;

  public EqualListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  public EqualListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public EqualListView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
  }

  public void setAdapter(EqualListAdapter adapter) {
    this.adapter = adapter;
    populate();
  }

  private void populate() {
    this.removeAllViews();
    // Each wrapper gets the item's weight, unless getWeight returns the MATCH_PARENT value -1; in
    // that case it wraps its content with no weight.
    for (int i = 0; i < adapter.getCount(); ++i) {
      LinearLayout ll = new LinearLayout(getContext());
      ll.setOrientation(VERTICAL);
      LinearLayout.LayoutParams p;
      float weight = adapter.getWeight(i);
      if (weight != LayoutParams.MATCH_PARENT) p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, weight);
      else p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      ll.setLayoutParams(p);
      this.addView(ll);
      ll.addView(adapter.getView(i, null, ll));
      // A 1-pixel divider goes inside every wrapper except the last, inset on both sides by
      // dividerPadding converted from dp.
      if (dividerRes != 0 && i != adapter.getCount() - 1) {
        View line = new View(this.context);
        line.setBackgroundResource(dividerRes);
        p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        p.setMargins(DensityUtil2.dpToPx((float) dividerPadding), 0, DensityUtil2.dpToPx((float) dividerPadding), 0);
        line.setLayoutParams(p);
        ll.addView(line);
      }
    }
  }

  /**
   * Reads the adapter without a null check, so it must follow setAdapter; the divider setters only
   * take effect on the next rebuild.
   */
  public void refresh() {
    this.populate();
  }

  public void setDividerRes(int dividerRes) {
    this.dividerRes = dividerRes;
  }

  /**
   * Replaces LinearLayout's own divider padding; the value is stored as dp for the dividers that
   * populate creates.
   */
  @Override
  public void setDividerPadding(int padding) {
    this.dividerPadding = padding;
  }
}
