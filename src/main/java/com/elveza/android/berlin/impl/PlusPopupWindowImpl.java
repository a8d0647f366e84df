/*
 * Shows a drop-down PopupWindow listing PlusPopWindowConfigItem entries through a PopupItemAdapter
 * inside a PopupWindowListView sized to its widest row. addCustomView toggles the popup under the
 * given anchor, dims the host activity's window to half alpha while it is open, and restores full
 * alpha on dismiss. setTitle, setButtonText and setHint change no visible text here; they store
 * the log page, click log key and log prefix that the default click handler writes. Every listener
 * handed to the adapter is wrapped in a proxy that dismisses the popup after the listener runs.
 */
package com.elveza.android.berlin.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.EqualListView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ScreenUtil;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.plugin.plus.PlusItemClickListener;
import com.elveza.plugin.plus.PlusPopWindowView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class PlusPopupWindowImpl implements PlusPopWindowView {

    public static class PopupWindowListView extends EqualListView {
        public PopupWindowListView(Context context, AttributeSet attrs,
                                   int defStyle) {
            super(context, attrs, defStyle);
        }

        public PopupWindowListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PopupWindowListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is forced to EXACTLY the widest child or a quarter of the screen, whichever is
            // larger, plus padding: on a 1080-pixel screen the floor is 270, and a 320-pixel child
            // makes it 320 plus padding.
            int widthMode = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(init() + getPaddingLeft() + getPaddingRight(), widthMode);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private int init() {
            int maxWidth = ScreenUtil.getScreenWidth() / 4;
            // Only children currently attached to the list are measured.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural width.
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }
            return maxWidth;
        }
    }

    private String logPage;

    private String clickLogKey;

    private String logPrefix = "";

    private Context context;

    private PopupItemAdapter adapter;
    private PopupWindowListView listView;
    private PopupWindow popupWindow;
    private Activity activity;

    public PlusPopupWindowImpl(Context context) {
        this.context = context;

        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // needed for window alpha and URL handling.
        this.activity = (Activity) context;

        View popm = LayoutInflater.from(this.context).inflate(R.layout.home_pop_window, null, false);

        listView = (PopupWindowListView) popm.findViewById(R.id.home_pop_window_layout_list);
        adapter = new PopupItemAdapter(context);
        listView.setDividerRes(R.color.plus_popup_window_divider);
        listView.setDividerPadding(10);
        listView.setAdapter(adapter);

        // The last argument makes the popup focusable, and both dimensions wrap the content.
        popupWindow = new PopupWindow(popm, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // An empty background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        // This is the default click behaviour. It logs the click, and if CustomURL can handle the
        // item's jump URL, passes the activity into the handling params. The proxy wrapper then
        // dismisses the popup.
        setItemListener(new PlusItemClickListener() {

            @Override
            public void onItemClick(View view, PlusPopWindowConfigItem item, int position) {
                String url = item.getJumpAppUrl();
                // The log string is prefix, a dot, then the item's log string; hint "home" and
                // item string "scan" give "home.scan", and with no hint set it starts with the
                // dot.
                EMLogEvent.w(logPage, logPrefix + "." + item.getLogeventStr());
                // The button log is written only after setButtonText has supplied a non-empty key.
                if(!TextUtils.isEmpty(clickLogKey)) {
                    ButtonLogEvent.log(clickLogKey,item.getLogeventStr());
                }
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url, new CustomURL.HandleCallback() {

                        @Override
                        public boolean onHandle(CustomURL customURL, String url,
                                                CustomURL.HandleParams params) {
                            params.put("CONTEXT_KEY_ACTIVITY_INSTANCE",
                                    activity);
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setItems(List<PlusPopWindowConfigItem> items) {
        // A null listener leaves the current click handler in place.
        setItemsWithListener(items, null);

    }

    @Override
    public void setItemsWithListener(List<PlusPopWindowConfigItem> items, PlusItemClickListener listener) {
        adapter.setItems(items);
        listView.refresh();
        if (popupWindow.isShowing()) {
            // An open popup is resized so it fits the new rows.
            popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (listener != null) {
            // A non-null listener replaces the default click handler, so the default logging and
            // URL handling stop.
            setItemListener(listener);
        }
    }

    @Override
    public void addCustomView(View v) {
        // Repeated calls alternate between showing and dismissing, and dismissing restores alpha
        // through the dismiss listener.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            setWindowAlpha(0.5f);
            // The popup is raised by a sixth of the anchor's height, e.g. -20 for a 120-pixel
            // anchor.
            popupWindow.showAsDropDown(v, 0, -(v.getHeight() / 6));
        }
    }

    private void setWindowAlpha(float alpha) {
        // Alpha applies to the whole activity window, with dimming of what lies behind it enabled;
        // it is 0.5 while the popup is open and 1.0 after it closes.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setTitle(String title) {
        logPage = title;
    }

    @Override
    public void setButtonText(String buttonText) {
        clickLogKey = buttonText;
    }

    @Override
    public void setHint(String hint) {
        logPrefix = hint;
    }

    public void setItemListener(final PlusItemClickListener listener) {
        // wraps the listener so that the popup is dismissed after each call
        adapter.setItemListener((PlusItemClickListener) Proxy.newProxyInstance(PlusItemClickListener.class.getClassLoader(), new Class[]{PlusItemClickListener.class}, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // If the listener throws, the exception propagates from here and the popup is not
                // dismissed.
                Object o = method.invoke(listener, args);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return o;
            }
        }));
    }
}
