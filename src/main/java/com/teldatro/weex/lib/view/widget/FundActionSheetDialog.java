/*
 * Shows a bottom-anchored action sheet: a full-width dialog with an optional title, one row per
 * item and a cancel row. Builder collects the items, colors, texts and listeners. build fills in
 * defaults and copies them into the dialog's fields. Nothing is drawn until the dialog is shown,
 * when onCreate inflates the layout, binds the views and builds the rows from those fields. Item
 * taps report their list position to the item listener, while the cancel row and the back key
 * report 0 to the cancel listener; neither path dismisses the dialog by itself.
 */
package com.teldatro.weex.lib.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FundActionSheetDialog extends Dialog {
    /**
     * Used by build when the caller gives a null or empty cancel text.
     */
    public static final String DEFAULT_CANCEL_TEXT = "取消";
    /**
     * Sentinel meaning no color was chosen; build swaps it for DEFAULT_ITEM_COLOR_VALUE.
     */
    public static final int DEFAULT_COLOR_VALUE = -1;
    /**
     * Read once when the class is first loaded, so AppContext.get() must already return a context
     * by then.
     */
    public static final int DEFAULT_ITEM_COLOR_VALUE = AppContext.get().getResources().getColor(R.color.black);

    private LinearLayout mRootView;
    private TextView mTitleView;
    private TextView mCancelView;

    /**
     * Set by the builder. itemList and itemColorList are read by the same index, so they must have
     * the same size, which createItemColorList ensures.
     */
    private List<String> itemList = new ArrayList<>();
    private List<Integer> itemColorList = new ArrayList<>();
    private String title;
    private String cancelText;
    private int cancelColor;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnClickListener cancelListener;


    public FundActionSheetDialog(@NonNull Context context) {
        super(context, R.style.mp_modal_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_layout_action_sheet_dialog);
        findView();
        initView();
        // Window attributes are applied after setContentView: full screen width, pinned to the
        // bottom edge and centered horizontally, with the sheet's enter and exit animation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtils.getScreenWidth(getContext());
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.mp_action_sheet_animation);
    }

    private void findView() {
        mRootView = (LinearLayout) findViewById(R.id.action_sheet_root);
        mCancelView = (TextView) findViewById(R.id.dialog_btn_cancel);
        mTitleView = (TextView) findViewById(R.id.title_view);
    }

    private void initView() {
        // Touching outside cancels the dialog without going through onCancel, so the cancel
        // listener is not called in that case.
        setCanceledOnTouchOutside(true);

        mCancelView.setTextColor(cancelColor);
        mCancelView.setText(cancelText);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notifies; the dialog stays open unless the listener dismisses it.
                onCancel();
            }
        });

        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }

        // Items are added in reverse order at index 2 so they end up in list order
        int count = itemList == null ? 0 : itemList.size();
        // Worked order for items A, B, C: i = 2 puts C at index 2; i = 1 puts B at 2 and pushes C
        // to 3; i = 0 puts A at 2, giving A, B, C after the root's first two children. A null
        // itemList makes count 0, so no rows are added.
        for (int i = count - 1; i >= 0; i--) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.mp_item_action_sheet, null);
            // The last list item, which ends up lowest, gets no divider.
            if (i == count - 1) {
                view.findViewById(R.id.action_sheet_item_divider).setVisibility(View.GONE);
            }
            TextView textView = (TextView) view.findViewById(R.id.action_sheet_item_text);
            // Each row is 45dp high, converted to pixels for this screen, with 18dp text.
            textView.setHeight(DensityUtils.dp2px(getContext(), 45));
            textView.setText(itemList.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // Needs a color for every item; build guarantees this through createItemColorList.
            textView.setTextColor(itemColorList.get(i));
            // Copied to a final local so each row's listener keeps its own position while the loop
            // variable moves on.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
            mRootView.addView(view, 2);
        }
    }

    private void onItemClick(int position) {
        if (itemListener != null) {
            itemListener.onClick(this, position);
        }
    }

    private void onCancel() {
        if (cancelListener != null) {
            // The cancel listener always gets 0 as its which argument.
            cancelListener.onClick(this, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The base implementation cancels the dialog first, then the cancel listener is told, as
        // if the cancel row had been tapped.
        super.onBackPressed();
        onCancel();
    }

    public static class Builder {

        private List<String> itemList = new ArrayList<>();
        private List<Integer> itemColorList = new ArrayList<>();
        private Context context;
        private String title;
        private String cancelText;
        private int cancelColor = DEFAULT_COLOR_VALUE;
        private DialogInterface.OnClickListener itemListener;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stored by reference and handed to the dialog as is, so changes to the list made before
         * the dialog is shown change its rows.
         */
        public Builder setItemList(List<String> itemList) {
            this.itemList = itemList;
            return this;
        }

        public Builder setItemColorList(List<Integer> itemColorList) {
            this.itemColorList = itemColorList;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItemListener(DialogInterface.OnClickListener listener) {
            this.itemListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public FundActionSheetDialog build() {
            FundActionSheetDialog dialog = new FundActionSheetDialog(context);
            dialog.itemList = this.itemList;
            dialog.itemColorList = createItemColorList();
            dialog.title = this.title;
            dialog.itemListener = this.itemListener;
            dialog.cancelListener = this.cancelListener;
            dialog.cancelText = TextUtils.isEmpty(this.cancelText) ? DEFAULT_CANCEL_TEXT : this.cancelText;
            // The -1 sentinel, which is also the unset value, becomes DEFAULT_ITEM_COLOR_VALUE;
            // any other int is used as given.
            dialog.cancelColor = this.cancelColor == DEFAULT_COLOR_VALUE ? DEFAULT_ITEM_COLOR_VALUE : this.cancelColor;
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            return dialog;
        }

        /**
         * Builds and shows in one step without returning the dialog; listeners receive it as their
         * first argument.
         */
        public void show() {
            FundActionSheetDialog dialog = build();
            dialog.show();
        }

        /**
         * Returns one color per item: the caller's list when its size equals the item count,
         * otherwise a fresh list filled with the default color. For 3 items and 2 colors, every
         * row gets the default. For a null item list, the result is empty.
         */
        private List<Integer> createItemColorList() {
            if (itemList == null) {
                return new ArrayList<>();
            }
            if (itemColorList != null && itemColorList.size() == itemList.size()) {
                return itemColorList;
            }
            List<Integer> colorList = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                colorList.add(DEFAULT_ITEM_COLOR_VALUE);
            }
            return colorList;
        }
    }
}
