/*
 * Draws the filter header row of the Q&A list and lets the user switch between all, questions and
 * answers through a popup. bindData reads the current filter type and the three popup labels from
 * the QALabel, shows the matching title and resets the arrow. A tap on the row opens
 * UserHomeQAPopWindow, whose three entries set the type and pass it to the fragment's requestList
 * callback. The arrow points up while the popup is open and down once it is dismissed.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.ui.UserHomeQAPopWindow;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;

import skin.lib.SkinManager;

public class UserHomeQALabelAdapter extends ItemViewBinder<QALabel> {
    /**
     * These fields live on the binder, not on each holder, so they keep the values from the most
     * recent bindData call, and setArrow changes the image of the row bound last.
     */
    private ImageView imgLabel;
    //0代表全部，2代表回答，1代表问题
    private int type = 0;
    private String[] labelNames;
    private TextView tvTitle, tvLabel;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_label;
    }

    @Override
    public void bindData(ItemViewHolder holder, final QALabel item, int position) {
        final Context mContext = holder.getParams().get(UserHomeQAFragment.$CONTEXT);
        // The fragment must put its context and a requestList callback into the holder params
        // under these keys; the callback is what turns a filter choice into a new list request.
        final UserHomeQAFragment.requestList requestListener = holder.getParams().get(UserHomeQAFragment.$requestList);

        labelNames = item.getLabelNames();
        type = item.getType();

        tvTitle = holder.getView(R.id.tv_title);
        tvLabel = holder.getView(R.id.tv_label);
        imgLabel = holder.getView(R.id.img_label);
        LinearLayout llLabel = holder.getView(R.id.ll_label);

        // A type outside 0 to 2 leaves the title text as it was.
        switch (type) {
            case 0:
                tvTitle.setText("全部");
                break;
            case 1:
                tvTitle.setText("问题");
                break;
            case 2:
                tvTitle.setText("回答");
                break;
            default:
                break;
        }

        // Each bind starts with the down arrow, because no popup is open for a freshly bound row.
        setArrow(false);

        llLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(mContext, labelNames, requestListener, v);
            }
        });
    }

    private void showPop(Context context, final String[] labelNames, final UserHomeQAFragment.requestList requestListener, View v) {
        final UserHomeQAPopWindow popWindow = new UserHomeQAPopWindow(context);
        // labelNames must hold at least three entries in the order all, question, answer; a
        // shorter array throws ArrayIndexOutOfBoundsException here when the row is tapped.
        popWindow.getTVListAll().setText(labelNames[0]);
        popWindow.getTVListQuestion().setText(labelNames[1]);
        popWindow.getTVListAnswer().setText(labelNames[2]);

        popWindow.setQAListAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "wenda.profile.filter.all");
                popWindow.dismiss();
                // The type is stored before request is called, so a popup opened later passes the
                // new value to show(); after choosing questions, for example, it opens with type
                // 1.
                type = 0;
                requestListener.request(type);
            }
        });
        popWindow.setQAListQuestionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "wenda.profile.filter-q");
                popWindow.dismiss();
                type = 1;
                requestListener.request(type);
            }
        });
        popWindow.setQAListAnswerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "wenda.profile.filter-a");
                popWindow.dismiss();
                type = 2;
                requestListener.request(type);
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(false);
            }
        });
        // The arrow turns up only after show(). The dismiss listener set above turns it back down
        // whether the user picks an entry or the popup closes some other way.
        popWindow.show(v, type);
        setArrow(true);
    }

    private void setArrow(boolean isShow) {
        Drawable drawable;
        // Both drawables are loaded through SkinManager's resources, not the context's.
        if (isShow) {
            drawable = SkinManager.getResources().getDrawable(R.drawable.guba_user_home_arrow_up);
        } else {
            drawable = SkinManager.getResources().getDrawable(R.drawable.guba_user_home_arrow_down);
        }
        imgLabel.setImageDrawable(drawable);
    }
}
