/*
 * Shows a screen-wide popup of dislike reasons in a two-column grid, placed just below or just
 * above an anchor view, and dims the activity window while it is open. The popup and its child
 * views are built on the first show and reused; each later show empties and refills the one
 * reasons list the adapter holds, clears each tag's selection and registers this object as an
 * observer of every tag. When a tag notifies, update counts the selected tags again and rewrites
 * the button and hint texts. Closing by the confirm button, an outside touch or dismiss() runs the
 * dismiss listener, which sets the window alpha back to 1.
 */
package com.elveza.android.berlin.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.berlin.ui.home.adapter.RecommendReasonAdapter;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtil;
import com.elveza.sdk.home.bean.RecommendTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 管理{@link R.layout.popup_recommend_close}
 */
public class RecommendDislikePopup implements Observer {

    private PopupWindow popup;
    private View upArrowView;
    private View downArrowView;
    private TextView confirmButton;
    private TextView selectCountView;

    private RecommendReasonAdapter adapter;
    /**
     * The adapter is given this same list instance, so clearing and refilling it in show changes
     * what the grid displays; it must never be reassigned.
     */
    private List<RecommendTag> reasons = new ArrayList<>();
    private Activity activity;

    public RecommendDislikePopup(@NonNull Activity activity) {
        this.activity = activity;
    }

    /* 展现弹窗,reasons,listener会在内部对象中产生引用 */
    private View contentView;
    /**
     * Every call replaces the reasons, the select listener and the confirm listener, so only the
     * latest call's callbacks stay active.
     */
    public void show(View anchor, @NonNull List<RecommendTag> reasons, RecommendReasonAdapter.ReasonSelectListener listener, final ConfirmListener confirmListener) {

        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);

        // The views and the PopupWindow are created only once, so the fields below stay null until
        // the first show.
        if (popup == null) {
            contentView = View.inflate(anchor.getContext(), R.layout.popup_recommend_close, null);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_reason);
            confirmButton = (TextView) contentView.findViewById(R.id.bt_ok);
            selectCountView = (TextView) contentView.findViewById(R.id.select_count);
            upArrowView = contentView.findViewById(R.id.up_arrow);
            downArrowView = contentView.findViewById(R.id.down_arrow);

            NewsItemBinder.setRoundedBackground(confirmButton, 0, activity.getResources().getColor(R.color.color_ea5504), 1, 30);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            adapter = new RecommendReasonAdapter(R.layout.item_recommend_popup, this.reasons);
            recyclerView.setAdapter(adapter);

            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setWidth(screenWidth);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            // A non-null background is what lets PopupWindow handle outside touches on older
            // Android releases; color 0 keeps it fully transparent.
            popup.setBackgroundDrawable(new ColorDrawable(0));

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, 1.0f);
                }
            });
        }

        // Clearing first keeps reasons from an earlier show from lingering in the shared list.
        this.reasons.clear();
        confirmButton.setText("不感兴趣");
        selectCountView.setText("选择理由,优化推荐");

        if (reasons != null) {
           for (RecommendTag tag : reasons) {
               tag.addObserver(this);
               // The same tag objects can come back on a later show, so a selection left over from
               // last time is reset here.
               tag.setSelected(false);
               this.reasons.add(tag);
            }
        }
        adapter.setSelectListener(listener);
        adapter.notifyDataSetChanged();

        // Measuring unconstrained gives the popup's natural height, which the placement test and
        // the above-anchor y offset both use.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);

        int deleteBarHeight = DensityUtil2.dpToPx(52.0f);

        boolean showAtTop = false;
        // Free space is the screen height minus the anchor's bottom edge minus a 52dp bar. For
        // example, with a 1920px screen, an anchor at y 1500 that is 100px tall and a 156px bar,
        // 164px are left; content 600px tall does not fit, so the popup opens above.
        if (screenHeight - pos[1] - anchor.getHeight() - deleteBarHeight< contentView.getMeasuredHeight()) {
            showAtTop = true;
        }

        popup.setAnimationStyle(showAtTop ? R.style.showPopupAnimationUp : R.style.showPopupAnimationDown);

        if (showAtTop) {
            upArrowView.setVisibility(View.GONE);
            // pos[0] is the anchor's screen x, and the popup starts at screen x 0.
            downArrowView.setX(pos[0]);
            downArrowView.setVisibility(View.VISIBLE);
        } else {
            upArrowView.setX(pos[0]);
            upArrowView.setVisibility(View.VISIBLE);
            downArrowView.setVisibility(View.GONE);
        }

        if (showAtTop) {
            // The y value puts the popup's bottom on the anchor's top edge: for an anchor at y
            // 1500 and content 600px tall, y is 900.
            popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, pos[1] - contentView.getMeasuredHeight());
        } else {
            popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, pos[1] + anchor.getHeight());
        }

        // The click listener is set again on each show so that it captures the confirmListener of
        // this call; it closes the popup before calling it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // The window is dimmed only after the popup is shown; the dismiss listener sets alpha back
        // to 1.
        setWindowAlpha(activity, 0.5f);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /* 设置透明度 */
    private static void setWindowAlpha(Activity activity, float ratio) {
        // Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call
        // and is never cleared.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = ratio;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void update(Observable o, Object arg) {
        int selectedCnt = 0;
        for (RecommendTag reason : reasons) {
            if (reason.isSelected()) {
                selectedCnt += 1;
            }
        }
        confirmButton.setText(selectedCnt > 0 ? "确定" : "不感兴趣");
        selectCountView.setText(selectedCnt > 0 ? String.format("已选%d个理由", selectedCnt) : "选择理由,优化推荐");
    }

    /**
     * Called after the popup has already been dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
