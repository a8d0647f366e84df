/*
 * Shows a fixed 300 by 200 dp popup with an event-name field, a precise checkbox, a confirm button
 * and a clear button. Confirm hands the typed name and the checkbox state to the EventListener,
 * resets both inputs and dismisses the popup. Clear calls the ClearListener and dismisses. Both
 * listeners are read only when a button is clicked, so the chainable setters may be called after
 * construction.
 */
package com.elveza.android.lib.tracking.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.utils.DeviceInfo;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.ToastUtils;

/**
 * desc : 事件部署界面
 */

public class EventDeployPopup extends PopupWindow{


    public interface EventListener {
        /**
         * 提交事件
         *
         * @param eventName
         * @param isPrecise
         */
        public void onSubmit(String eventName, boolean isPrecise);
    }

    public interface ClearListener {
        /**
         * 点击清除按钮
         */
        public void onClear();
    }

    /**
     * While this is null, confirm does nothing at all, not even the empty-name toast.
     */
    public EventListener eventListener;

    /**
     * While this is null, the clear button neither calls back nor closes the popup.
     */
    public ClearListener clearListener;

    public EventDeployPopup(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // 设置宽高
        setWidth(DeviceInfo.dpToPx(300));
        setHeight(DeviceInfo.dpToPx(200));
        // The layout is inflated without a parent, so its root layout size attributes are not
        // applied. The popup size comes only from setWidth and setHeight above.
        setContentView(LayoutInflater.from(context).inflate(R.layout.emtrack_layout_deploy, null));


        View view = getContentView();

        final EditText eventNameInput = (EditText) view.findViewById(R.id.et_eventName);
        final CheckBox preciseCb = (CheckBox) view.findViewById(R.id.cb_isPrecise);

        Button clearBtn = (Button) view.findViewById(R.id.btn_clear);
        Button successBtn = (Button) getContentView().findViewById(R.id.btn_sure);
        successBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    String eventName = eventNameInput.getText().toString();
                    // A blank name, as judged by SystemUtils.isBlank, shows a toast and leaves the
                    // popup open for correction.
                    if (!SystemUtils.isBlank(eventName)){

                        eventListener.onSubmit(eventNameInput.getText().toString(), preciseCb.isChecked());
                        // The inputs are reset before dismissing, so a later showing of this same
                        // instance starts empty.
                        eventNameInput.setText("");
                        preciseCb.setChecked(false);
                        EventDeployPopup.this.dismiss();

                    }else {
                        ToastUtils.showToastMessage("事件名称不能为空");
                    }
                }
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearListener != null) {
                    clearListener.onClear();
                    EventDeployPopup.this.dismiss();
                }
            }
        });


        // A focusable PopupWindow is needed for the EditText to receive keyboard input. Touches
        // outside the popup are not delivered as outside touches.
        setOutsideTouchable(false);
        setFocusable(true);
    }


    public EventDeployPopup setEventListener(EventListener listener) {
        this.eventListener = listener;
        return this;
    }

    public EventDeployPopup setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }
}
