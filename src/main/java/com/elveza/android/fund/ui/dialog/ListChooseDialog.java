/*
 * A bottom dialog that shows a title, a single-choice list of strings with a tick on the chosen
 * row, and a confirm button that reports the chosen index. Tapping a row only updates
 * selectedIndex, redraws the rows and calls the onSelected hook. The listener hears only on
 * confirm, after which the dialog dismisses and onConfirm runs. Items and title are read once,
 * when onCreate builds the views, so setItems and setDialogTitle must be called before the dialog
 * is first shown.
 */
package com.elveza.android.fund.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.fundtable.ListDividerDecoration;
import com.elveza.android.fund.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表选择对话框
 */
public class ListChooseDialog extends BottomDialog {
    private TextView titleView;
    private RecyclerView recyclerView;
    private View rootView;
    private LayoutInflater inflater;
    OnSelectListener listener;
    /**
     * -1 means no row is ticked; confirming then passes -1 to the listener.
     */
    protected int selectedIndex = -1;
    private ListAdapter2 adapter;
    private TextView confirmView;
    private List<String> items = new ArrayList<String>();
    private String title = "";


    public interface OnSelectListener {
        void onSelect(int index);
    }

    public ListChooseDialog(Context context) {
        super(context);
    }

    public ListChooseDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BottomDialog's onCreate creates contentLayout, which initViews below
        // inflates into and adds to.
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        inflater = LayoutInflater.from(getContext());
        initViews();
        // When CommonUtils.isRapidClick() reports true, the cancel is ignored here.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                //当点击区域为透明区域时取消对话框
                dismissIfShowing();
            }

        });
    }

    private void initViews() {
        // contentLayout supplies layout params but attachToRoot is false; addView at the end
        // attaches it as the first page.
        rootView = inflater.inflate(R.layout.f_dialog_bottom_listchoose, contentLayout, false);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);

        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        // The order is listener, then dismiss, then the onConfirm hook.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelect(selectedIndex);
                }
                dismissIfShowing();
                onConfirm();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(context));
        // The adapter receives the items list held at this moment; a later setItems replaces only
        // the field and is not passed to the adapter here.
        adapter = new ListAdapter2(context);
        recyclerView.setAdapter(adapter);
        addView(rootView);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Takes effect only before onCreate; see the adapter construction in initViews.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * The title text view is filled once in initViews, so later calls do not change the shown
     * title.
     */
    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    protected void onSelected() {
    }

    protected void onConfirm() {
    }

    /**
     * Example: with row 0 selected, tapping row 2 sets selectedIndex to 2 and rebinds every row,
     * so row 0 loses its tick and turns f_c6 while row 2 gets the tick and f_c1.
     */
    BaseRecyclerAdapter.RecyclerItemClickListener itemClickListener = new BaseRecyclerAdapter.RecyclerItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            onSelected();
        }
    };

    /**
     * Inner adapter reading the outer items, selectedIndex and inflater, so it sees the current
     * selection on each bind.
     */
    class ListAdapter2 extends BaseRecyclerAdapter {

        public ListAdapter2(Context context) {
            super(context, items);
        }

        protected void bindItem(RecyclerViewHolder holder, String item, int position) {
            holder.getTextView(R.id.tv_itemname).setText(item);
            if (position == selectedIndex) {
                holder.getImageView(R.id.iv_tick).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_itemname).setTextColor(context.getResources().getColor(R.color.f_c1));
            } else {
                holder.getImageView(R.id.iv_tick).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_itemname).setTextColor(context.getResources().getColor(R.color.f_c6));
            }
        }

        @Override
        protected void convert(RecyclerViewHolder holder, Object item, int pos) {
            bindItem(holder, (String) item, pos);
        }

        @Override
        public RecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.f_item_listchoose_dialog, parent, false);
            return new RecyclerViewHolder(view, itemClickListener);
        }

        /**
         * Delegates so that every holder is built with itemClickListener attached.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }

}
