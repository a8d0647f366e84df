/*
 * Shows a list of text options in a grid inside a PopupWindow at the bottom of the screen and
 * reports which one the user taps. The window, its listeners and a QuickBuyItemAdapter over the
 * options array are all built once in the constructor. show copies selectedIndex into the adapter
 * and refreshes it before displaying, so the highlighted option reflects the last setSelectedIndex
 * call. Tapping an option calls the SelectionListener with its position and the cancel text calls
 * the CancelListener. Those taps, the transparent area and touches outside the window all dismiss
 * it.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundtrade.R;

public class TimeFilterPopup {
  /**
   * The only constructor overwrites this with the array it receives before initViews runs, so the
   * grid shows the caller's options.
   */
  public String[] options = new String[] { "半年", "今年来", "1年", "2年" };
  private Context context;
  /**
   * Defaults to 0, so the first option is highlighted on show unless the caller sets another
   * index.
   */
  private int selectedIndex;
  private PopupWindow popupWindow;
  private View rootView;
  private LinearLayout filterLayout;
  private GridView timeGrid;
  private View bottomTransView;
  private TextView cancelText;
  private QuickBuyItemAdapter adapter;

  public TimeFilterPopup(Context context, String[] options) {
    this.options = options;
    this.context = context;
    initViews();
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  private SelectionListener selectionListener;

  public void setSelectionListener(SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  private CancelListener cancelListener;

  public void setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public void show(View anchor) {
    // Does nothing if the window is already showing or no anchor is given; position is fixed to
    // the screen bottom, so the anchor only supplies the window to attach to.
    if (popupWindow != null && popupWindow.isShowing() == false && null != anchor) {
      if (adapter != null) {
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
      }
      popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
  }

  private void initViews() {
    View contentView = LayoutInflater.from(context).inflate(R.layout.f_view_fund_quickbuy_popwindow_laout, null);
    filterLayout = (LinearLayout) contentView.findViewById(R.id.filter_content_layout);
    bottomTransView = contentView.findViewById(R.id.bottom_trans_view);
    timeGrid = (GridView) contentView.findViewById(R.id.s_filter_time_grid);
    cancelText = (TextView) contentView.findViewById(R.id.bottom_cannel);

    // Full width, height wrapped to content, and focusable, so key events such as back go to the
    // popup while it shows.
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setAnimationStyle(R.style.product_popwin_anim_bottomin);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);
    ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
    // A background drawable is set, fully transparent here, so touches outside the content can
    // close the window.
    popupWindow.setBackgroundDrawable(colorDrawable);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
      }
    });

    bottomTransView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A registered CancelListener replaces the default click logging; either way the window
        // then closes.
        if (cancelListener != null) {
          cancelListener.onCancel();
        } else {
          EventLogger.logClick(context, "jjph.gdzq.cancel");
        }
        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });

    adapter = new QuickBuyItemAdapter(context, options);
    timeGrid.setAdapter(adapter);
    timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup does not store the tapped position itself; the listener must call
        // setSelectedIndex if the next show should highlight it.
        if (selectionListener != null) {
          selectionListener.onSelected(position);
        }
        if (popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
  }

  public void dismiss() {
    if (null != popupWindow) {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    }
  }

  public interface SelectionListener {
    void onSelected(int index);
  }

  public interface CancelListener {
    void onCancel();
  }

  /**
   * Sets the opacity of the whole host window, from 0 (transparent) to 1 (opaque); context must be
   * an Activity for the casts.
   */
  public void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
    params.alpha = alpha;
    ((Activity) context).getWindow().setAttributes(params);
  }
}
