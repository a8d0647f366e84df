/*
 * Builds a small drop-down popup with two image-only checkboxes, a flash toggle and a beauty
 * toggle, and forwards their check changes to one listener. The constructor inflates the layout,
 * styles the boxes with background drawables taken from the caller's array and then attaches
 * itself as their listener. onCheckedChanged maps the changed box to an entry of that array and
 * passes it on. showLocation and hide open and close the window and track a flag that isPoping
 * reports.
 */
package com.elveza.emlive.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elveza.emlive.R;

public class PopupMenu extends PopupWindow implements CompoundButton.OnCheckedChangeListener {

    public Activity activity;
    private View popView;
    private CheckBox mCheckBoxBeauty;
    private CheckBox mCheckBoxFlash;
    private ImageButton mImgButtonSwitch;

    /**
     * Set by showLocation and cleared by hide; isPoping returns this flag rather than asking the
     * window.
     */
    private boolean isShowing = false;


    private OnItemClickListener onItemClickListener;
    private OnItemCheckedChangeListener onCheckedChangedListener;


    private View v_item1, v_item2, v_item3;
    /**
     * Must hold at least three entries: index 1 styles the flash box and index 2 the beauty box.
     */
    private int[] drawableResId;

    public PopupMenu(Activity activity,int[] drawableUnSeleted) {
        super(activity);
        this.activity = activity;
        drawableResId = drawableUnSeleted;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.view_popup_menu, null);
        setContentView(popView);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Not focusable, so the activity behind keeps key input; outside touches still reach the
        // window.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);

        // A background drawable is set so the window reacts to touches outside it; color 0 is
        // fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));

        v_item2 = popView.findViewById(R.id.ly_item2);
        v_item3 = popView.findViewById(R.id.ly_item3);

        mCheckBoxFlash = (CheckBox) v_item2.findViewById(R.id.img2);
        mCheckBoxFlash.setButtonDrawable(android.R.color.transparent);
        // Initial states are set before the listeners are attached, so they fire no callback.
        mCheckBoxFlash.setChecked(false);
        mCheckBoxFlash.setBackgroundResource(drawableUnSeleted[1]);
        mCheckBoxBeauty = (CheckBox) v_item3.findViewById(R.id.img3);
        mCheckBoxBeauty.setButtonDrawable(android.R.color.transparent);
        mCheckBoxBeauty.setChecked(true);

        mCheckBoxBeauty.setBackgroundResource(drawableUnSeleted[2]);

        mCheckBoxFlash.setOnCheckedChangeListener(this);
        mCheckBoxBeauty.setOnCheckedChangeListener(this);
    }

    public void showLocation(int viewId, int x, int y) {
        isShowing = true;
        // viewId is looked up in the activity's layout and the popup drops below that view, offset
        // by x and y pixels.
        View parent = activity.findViewById(viewId);
        showAsDropDown(parent, x, y);
    }

    public void hide() {
        isShowing = false;
        dismiss();
    }

    public boolean isPoping() {
        return isShowing;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stays 0 for any button other than the two boxes.
        int nDrawableResourceId = 0;
        if (buttonView.getId()==R.id.img2) {
            nDrawableResourceId = drawableResId[1];
        }else if(buttonView.getId()==R.id.img3){
            nDrawableResourceId = drawableResId[2];
        }


        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onCheckedChanged(buttonView, isChecked, nDrawableResourceId);
        }
    }


    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5, truncated to
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }


    /**
     * Sets the check-change listener. Passing null silences callbacks.
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        onCheckedChangedListener = listener;
    }

    public void setFlashState(boolean isChecked){
        // CompoundButton calls the listener only when the state really changes, so this reaches
        // onCheckedChanged just then.
        mCheckBoxFlash.setChecked(isChecked);
    }

    public void setMakeUpState(boolean isChecked){
        mCheckBoxBeauty.setChecked(isChecked);
    }

    public interface  OnItemCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,int nDrawableResourceId);
    }

    public interface  OnItemClickListener {
        public void onClick(View v, int v_id, View popView);
    }
}
