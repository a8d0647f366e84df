/*
 * Shows a portfolio's recent position adjustments in a RecyclerView, plus a button that opens the
 * full adjustment records. The list can be filled from either of two item types, PfAdjustItem or
 * CPfAdjustItem. Each type has its own adapter, created on first use and reused later. Every bind
 * clears the adapter's selection, loads the new data, attaches that adapter to the list and
 * replaces the button's click handler with one that captures the ids of this bind.
 */
package com.elveza.android.porfolio.app.detail2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.display.section.BaseSection;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustDetailAdapter;
import com.elveza.android.porfolio.adapter.VPfAdjustAdapter;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.PfAdjustItem;

import java.util.Arrays;
import java.util.List;

/**
 * Adjust list section
 */
public class AdjustSection extends BaseSection {

    private RecyclerView adjustList;
    private AdjustDetailAdapter itemAdapter;
    private VPfAdjustAdapter adjustAdapter;
    private View detailButton;

    public AdjustSection(Fragment fragment, @NonNull View sectionView) {
        super(fragment, sectionView);
        // Items get 1-unit dividers with no divider after the last item. Nested scrolling is off,
        // so the list moves with its enclosing scroll container.
        adjustList = (RecyclerView) findView(R.id.rv_recent_adjust);
        //adjust list setting
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(1);
        dividerItemDecoration.setDividerColor(R.color.em_skin_color_10);
        dividerItemDecoration.setDrawLastDivider(false);
        adjustList.addItemDecoration(dividerItemDecoration);
        adjustList.setLayoutManager(new LinearLayoutManager(getContext()));
        adjustList.setNestedScrollingEnabled(false);

        detailButton = findView(R.id.tv_adjust_detail);
    }

    /**
     * 绑定v接口调仓记录表
     */
    public void bindAdjustList(List<PfAdjustItem> adjustItems,
                               final String uid, final String zhId, final String zhName) {

        // A null list leaves the current adapter and button handler unchanged. Unlike
        // bindAdjustItems, this method never switches the section to its empty or content state.
        if (adjustItems != null) {
            if (adjustAdapter == null) {
                adjustAdapter = new VPfAdjustAdapter();
            }
            // Selection is cleared because the adapter instance is reused across binds.
            adjustAdapter.clearSelection();
            adjustAdapter.setPfInfo(uid, zhId, zhName);
            adjustAdapter.setDataList(adjustItems);
            adjustList.setAdapter(adjustAdapter);
            // The handler is replaced on each bind so that the click opens records for the uid,
            // zhId and zhName passed in this time.
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "zjtc.sytc");
                    PfNavigator.openAdjustRecords(getContext(), uid, zhId, zhName);
                }
            });
        }
    }

    /**
     * 绑定c接口调仓记录表
     */
    public void bindAdjustItems(CPfAdjustItem[] items,
                                final String uid, final String pfId, final boolean singleItem) {

        // Null or empty input shows the empty state and returns before the adapter or button
        // handler is touched.
        if (items == null || items.length == 0) {
            showEmpty();
            return;
        }
        showContent();
        // Arrays.asList wraps the array as a fixed-size list backed by it.
        List<CPfAdjustItem> itemList = Arrays.asList(items);
        if (itemAdapter == null) {
            itemAdapter = new AdjustDetailAdapter();
        }
        itemAdapter.clearSelection();
        itemAdapter.setUid(uid);
        itemAdapter.setDataList(itemList);
        adjustList.setAdapter(itemAdapter);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zjtc.sytc");
                // singleItem chooses between the user's adjustment records and the records of one
                // portfolio, pfId.
                if (singleItem) {
                    PfNavigator.openAdjustRecordsByUser(getContext(), uid);
                } else {
                    PfNavigator.openAdjustRecordsByPf(getContext(), uid, pfId);
                }
            }
        });
    }
}
