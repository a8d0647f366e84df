/*
 * Builds a PopupWindow in code from a list of notices: a scrolling column of title and HTML
 * content pairs above one button. The button reports a click for every notice to NoticeRequests
 * and then dismisses the popup. Any dismissal tells the PopupQueue listener which popup closed.
 * Whether a touch outside can close it is fixed at build time from the CanClose values of all the
 * notices.
 */
package com.elveza.android.message.layerednotic.popws;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.message.layerednotic.NoticeRequests;
import com.elveza.android.message.layerednotic.queue.PopupQueue;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

/**
 * One popup with the queue's notices, each its title and content (HTML), and a button that
 * closes it and reports the click of each notice. Touching outside closes it only when every
 * notice may be closed (CanClose not 0).
 */
public class IpoNoticePopW extends BaseNoticePopW {

    /** Click kind of the notice service for the popup's button. */
    private static final int CLICK_BUTTON = 1;

    /**
     * The context must be an Activity that is not finishing, or loadWebUrl shows nothing.
     */
    private final Context context;
    private final ArrayList<NoticEntity> notices;
    private final int type;
    /**
     * This is null until loadWebUrl builds the popup; dismiss and isShowing treat null as not
     * showing.
     */
    private PopupWindow popupWindow;
    private PopupQueue.PopupDismissListener listener;

    public IpoNoticePopW(Context context, ArrayList<NoticEntity> notices, int type) {
        this.context = context;
        this.notices = notices;
        this.type = type;
    }

    public void setListener(PopupQueue.PopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadWebUrl() {
        // Without a live Activity there is no window to attach to, so nothing is built and the
        // listener is never called.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // This is 16 dp in pixels: at density 2.0 it is 32, and the content's top padding pad / 2
        // is 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        boolean closable = true;
        String buttonText = null;
        for (NoticEntity notice : notices) {
            TextView title = new TextView(context);
            title.setPadding(pad, pad, pad, 0);
            title.setTextColor(Color.BLACK);
            title.setText(notice.getTitle());
            TextView content = new TextView(context);
            content.setPadding(pad, pad / 2, pad, pad);
            content.setTextColor(Color.DKGRAY);
            content.setText(notice.getContent() == null ? "" : Html.fromHtml(notice.getContent()));
            list.addView(title);
            list.addView(content);
            // A single notice with CanClose 0 makes the whole popup non-closable, while an empty
            // notice list leaves it closable.
            closable = closable && notice.getCanClose() != 0;
            // The button takes the first non-empty BtnText in list order and falls back to the
            // fixed default label.
            if (buttonText == null && !TextUtils.isEmpty(notice.getBtnText())) {
                buttonText = notice.getBtnText();
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // Height 0 with weight 1 lets the scroll area share the root's height with the button
        // below it.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.rgb(0xE8, 0x30, 0x30));
        button.setText(buttonText == null ? "我知道了" : buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One report is sent per notice, and all of them go before the popup closes.
                for (NoticEntity notice : notices) {
                    NoticeRequests.sendPost(type, CLICK_BUTTON, notice.getEID(), false);
                }
                dismiss();
            }
        });
        root.addView(button);

        // The last argument makes the popup focusable, so it receives key events while it is
        // shown.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(closable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (!closable) {
            // For a non-closable popup this consumes outside touches: ACTION_OUTSIDE, or a down
            // outside the view's bounds, such as y = 950 on a view 900 high. Returning true keeps
            // the popup from dismissing itself, while touches inside return false and reach the
            // button.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || (event.getAction() == MotionEvent.ACTION_DOWN
                            && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()));
                }
            });
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs for every dismissal, whether by the button or by an outside touch, and
                // passes this popup so the queue knows which one closed.
                if (listener != null) {
                    listener.onPopupDismissed(IpoNoticePopW.this);
                }
            }
        });
        View parent = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Does nothing before loadWebUrl has built the popup, or once the popup is closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
