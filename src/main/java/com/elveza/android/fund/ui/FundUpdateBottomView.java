/*
 * A bottom bar offering an app update, with a title, a subtitle, a close control and an update
 * button. setData fills the texts from an UpgradeInfo. The two setters attach click handlers that
 * forward to the caller's listener, and until a setter runs its control does nothing.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

public class FundUpdateBottomView extends LinearLayout {

    private Context context;
    private CloseListener closeListener;
    private UpdateListener updateListener;

    public FundUpdateBottomView(Context context) {
        super(context);
        initView(context, null);
    }

    public FundUpdateBottomView(Context context, AttributeSet attrs) {        //该构造方法才是真正通过xml文件加载调用到的
        super(context, attrs);
        initView(context, attrs);
    }

    private View closeView;
    private Button updateButton;

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this view, so the controls found below are its children.
        inflater.inflate(R.layout.f_update_bottom_view, this);

        closeView = this.findViewById(R.id.close);
        updateButton = (Button) this.findViewById(R.id.update);
    }

    /**
     * Looks up both text views on each call instead of caching them.
     */
    public void setData(FundGlobalConfigManager.UpgradeInfo info) {
        TextView title = findViewById(R.id.text1);
        title.setText(info.getBottomTitle());
        TextView subTitle = findViewById(R.id.text2);
        subTitle.setText(info.getBottomSubTitle());
    }

    /**
     * Stores the listener and attaches the handler; calling again replaces both.
     */
    public void setCloseClick(CloseListener listener) {
        closeListener = listener;

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onClose();
            }
        });
    }

    public void setUpdateClick(UpdateListener listener) {
        updateListener = listener;

        // The handler reads the field at click time, so the most recently set listener is the one
        // notified.
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateListener.onUpdate();
            }
        });
    }

    public interface CloseListener {
        void onClose();
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
