/*
 * Binds a horizontal strip of recommended tags. In onCreate, each holder's RecyclerView gets a
 * horizontal LinearLayoutManager, a QATagItemDecoration with 15 dp spacing and its own
 * TagRecyclerViewAdapter. bindData then feeds the ListQATag's list into that adapter. When the
 * same object is bound again it skips the reload and only refreshes the adapter if the skin theme
 * has changed.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.QATagItemDecoration;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 推荐bar
 */
public class QATagAdapter extends ItemViewBinder<ListQATag> {

    /**
     * State is kept on the binder, not the holder. onCreate replaces mAdapter each time, so
     * bindData works on the adapter attached to the holder's own RecyclerView.
     */
    private TagRecyclerViewAdapter mAdapter;
    /**
     * The theme seen at the last setup or refresh. This single value is shared by every holder
     * this binder creates.
     */
    private SkinTheme mCurrentTheme;
    private ListQATag mData;

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_column;
    }

    @Override
    public void onCreate(ItemViewHolder holder) {
        super.onCreate(holder);

        // Baseline for the theme comparison in bindData.
        mCurrentTheme = SkinManager.getCurrentTheme();

        Context mContext = holder.getParams().get(QAHomeFragment.$CONTEXT);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.horizontalRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        QATagItemDecoration decoration = new QATagItemDecoration();
        // 15 dp, converted to pixels, passed as the decoration's divider size.
        decoration.setDividerHeight(DensityUtil2.dpToPx(15.0F));
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new TagRecyclerViewAdapter();
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void bindData(ItemViewHolder holder, ListQATag data, int position) {

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.horizontalRecyclerView);
        TagRecyclerViewAdapter adapter = (TagRecyclerViewAdapter) recyclerView.getAdapter();
        // The bound ListQATag is kept as a view tag under the RecyclerView's own id and compared
        // by reference, so a new but equal object still reloads. For the same object, only a
        // change of the current theme triggers notifyDataSetChanged, which makes the adapter
        // rebind its items.
        if (recyclerView.getTag(R.id.horizontalRecyclerView) == data) {
            if (SkinManager.getCurrentTheme() != mCurrentTheme) {
                mCurrentTheme = SkinManager.getCurrentTheme();
                adapter.notifyDataSetChanged();
            }
        } else {
            mData = data;
            recyclerView.setTag(R.id.horizontalRecyclerView, data);
            // A new object replaces the adapter's list and refreshes every item.
            adapter.setData(data.getList());
            adapter.notifyDataSetChanged();
        }

    }
}
