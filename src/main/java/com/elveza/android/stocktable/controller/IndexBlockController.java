package com.elveza.android.stocktable.controller;

import android.support.v4.app.Fragment;

import com.elveza.android.data.DataMap;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.bean.IndexInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the indexes that each IndexBlockView shows and draws them into it. In setting mode a
 * block shows its index's name on one line.
 */
public class IndexBlockController {

    private Fragment fragment;
    private boolean settingMode;
    private boolean paused;
    private int iconPadding;
    private int iconWidth;
    private int iconHeight;
    private Map<IndexBlockView, List<IndexInfo>> blockIndexes = new HashMap<IndexBlockView, List<IndexInfo>>();

    public IndexBlockController(Fragment fragment, boolean settingMode) {
        this.fragment = fragment;
        this.settingMode = settingMode;
    }

    public void setSizes(int iconPadding, int iconWidth, int iconHeight) {
        this.iconPadding = iconPadding;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    /** Shows index one in block one and index two in block two; a null index leaves its block empty. */
    public void bindIndexes(IndexBlockView blockOne, IndexInfo indexOne, IndexBlockView blockTwo, IndexInfo indexTwo) {
        paused = false;
        setIndex(blockOne, indexOne);
        setIndex(blockTwo, indexTwo);
    }

    /** Puts the index into the block in place of what it showed. */
    public void setIndex(IndexBlockView block, IndexInfo index) {
        if (block == null) {
            return;
        }
        List<IndexInfo> list = new ArrayList<IndexInfo>(1);
        if (index != null) {
            list.add(index);
        }
        blockIndexes.put(block, list);
        draw(block);
    }

    public List<IndexInfo> getIndexList(IndexBlockView block) {
        return blockIndexes.get(block);
    }

    public boolean containsIndex(IndexBlockView block, String code) {
        List<IndexInfo> list = blockIndexes.get(block);
        if (list == null || code == null) {
            return false;
        }
        for (IndexInfo info : list) {
            if (info != null && code.equals(info.getCode())) {
                return true;
            }
        }
        return false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** A tap on an index of a block bound by bindIndex; a mark toggled on it. */
    public interface OnIndexBlockListener {
        void onIndexClick(IndexInfo indexInfo);

        void onMarkSelected(boolean markSelected);
    }

    /** The stocks of the bound indexes, once read. */
    public interface OnStockListListener {
        void onStockListLoaded(List<StockInfo> datas);
    }

    private OnIndexBlockListener indexBlockListener;
    private OnStockListListener stockListListener;

    public void setOnIndexBlockListener(OnIndexBlockListener listener) {
        this.indexBlockListener = listener;
    }

    public void setOnStockListListener(OnStockListListener listener) {
        this.stockListListener = listener;
    }

    /** Shows the indexes side by side in the block; a tap on one of them goes to the index listener. */
    public void bindIndex(final IndexBlockView block, List<IndexInfo> indexes) {
        if (block == null) {
            return;
        }
        paused = false;
        final List<IndexInfo> list = indexes == null ? new ArrayList<IndexInfo>() : new ArrayList<IndexInfo>(indexes);
        blockIndexes.put(block, list);
        draw(block);
        block.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int which = block.getWhichBlockPressedIndex();
                block.resetPressed();
                List<IndexInfo> current = blockIndexes.get(block);
                if (indexBlockListener != null && current != null && which >= 0 && which < current.size()) {
                    indexBlockListener.onIndexClick(current.get(which));
                }
            }
        });
    }

    public void applySkin() {
        for (IndexBlockView block : blockIndexes.keySet()) {
            draw(block);
        }
    }

    private void draw(IndexBlockView block) {
        List<IndexInfo> list = blockIndexes.get(block);
        int count = list != null ? list.size() : 0;
        DataMap[] maps = new DataMap[count];
        for (int i = 0; i < count; i++) {
            DataMap map = new DataMap();
            map.put(IndexBlockView.DRAW_TYPE, IndexBlockView.DrawType.ONE_LINE);
            map.put(IndexBlockView.ONE_LINE_TEXT, list.get(i).getName());
            if (settingMode) {
                map.put(IndexBlockView.ONE_LINE_TEXT_SIZE, DensityUtil2.dpToPx(16.0F));
            }
            maps[i] = map;
        }
        block.setData(maps);
    }
}
