/*
 * Lets the user choose which columns the self-stock table shows and in what order.
 * onActivityCreated binds the DragListView to a DisplayKeyAdapter, and it must run before
 * onResume, which uses keyAdapter. onResume loads the current display keys from SelfStockManager
 * and clears the adapter's modified flag. onPause writes the adapter's keys back only if the flag
 * was set in between.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.DisplayKeyAdapter;
import com.elveza.android.ui.DragListView;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.List;

/**
 * The "list fields" page of the self-stock manager: the using group's table keys, each switched
 * on or off and dragged into order; changes are stored when the page pauses.
 */
public class SelfStockTableKeySettingFragment extends AbsFragment {

    private DragListView keyListView;
    private DisplayKeyAdapter keyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_self_stock_table_key_setting_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        keyListView = (DragListView) getView().findViewById(R.id.key_list);
        keyAdapter = new DisplayKeyAdapter(mActivity);
        keyListView.setAdapter(keyAdapter);
        // A drag can start only from the adapter's handle view.
        keyListView.setTouchDragResourceId(keyAdapter.getDragHandleId());
    }

    @Override
    public void onResume() {
        super.onResume();
        List<SelfDisplayKeyConfigPo> keys = SelfStockManager.getInstance().getCurrentDisplayKeys(true);
        keyAdapter.setKeys(keys, true);
        // Cleared after loading, so only edits made after this point cause a write in onPause.
        keyAdapter.modified = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyAdapter.modified) {
            SelfStockManager.getInstance().updateCurrentDisplayKeyConfig(keyAdapter.getKeys());
            // Cleared so that a later pause with no new edits stores nothing.
            keyAdapter.modified = false;
        }
    }
}
