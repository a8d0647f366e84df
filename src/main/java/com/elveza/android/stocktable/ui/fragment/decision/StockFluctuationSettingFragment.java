/*
 * Lets the user choose which stock fluctuation kinds are followed, in a basic and an expanded
 * group. Both groups are read from StockTablePrefs when the view is made, and each group's list
 * and switch are bound to them. A group switch stores its on state at once and shows or hides that
 * group's list, and a kind's switch changes the item in the loaded list and stores the whole group
 * again.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.PkydSettingAdapter;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.helper.StockTablePrefs;
import com.elveza.android.ui.UISwitch;

import java.util.List;

/**
 * 个股异动设置: the fluctuation kinds (盘口异动科目) a user follows, in two groups, the basic
 * ones and the expanded ones. Each group has a switch of its own, and its list shows only while
 * that switch is on; a switched kind is stored at once (StockTablePrefs), which is what the
 * fluctuation list subscribes to.
 */
public class StockFluctuationSettingFragment extends Fragment {

    private List<PKYDSettingItem> basicItems;
    private List<PKYDSettingItem> expandItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_stock_fluctuation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded once per view; these are the same list objects the adapters show and the switch
        // callbacks change and save.
        basicItems = StockTablePrefs.loadPkydBasicItems();
        expandItems = StockTablePrefs.loadPkydExpandItems();

        final RecyclerView basicList = bindList(view, R.id.rv_basic_items, basicItems, true);
        final RecyclerView expandList = bindList(view, R.id.rv_expand_items, expandItems, false);

        UISwitch basicSwitch = (UISwitch) view.findViewById(R.id.switch_basic_items);
        basicSwitch.setSwitchState(StockTablePrefs.isPkydBasicItemOn());
        // The first visibility follows the stored state, so a group that is off starts hidden
        // without waiting for a tap.
        basicList.setVisibility(StockTablePrefs.isPkydBasicItemOn() ? View.VISIBLE : View.GONE);
        basicSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // Stored before the list is shown or hidden, so the state is saved even if the
                // view is gone by then.
                StockTablePrefs.setPkydBasicItemOn(on);
                basicList.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });

        UISwitch expandSwitch = (UISwitch) view.findViewById(R.id.switch_expand_items);
        expandSwitch.setSwitchState(StockTablePrefs.isPkydExpandItemOn());
        expandList.setVisibility(StockTablePrefs.isPkydExpandItemOn() ? View.VISIBLE : View.GONE);
        expandSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                StockTablePrefs.setPkydExpandItemOn(on);
                expandList.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Binds one group's list; basic picks which StockTablePrefs group the changes are saved to.
     */
    private RecyclerView bindList(View root, int id, final List<PKYDSettingItem> items, final boolean basic) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // Nested scrolling is turned off for the list.
        list.setNestedScrollingEnabled(false);
        PkydSettingAdapter adapter = new PkydSettingAdapter(items);
        // The adapter leaves the item as it is: the change is made and stored here.
        adapter.setSwitchChangeListener(new PkydSettingAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(int pos, boolean on) {
                // pos is taken as an index into the same list the adapter was given, and the whole
                // group is saved after each change, not only the changed item.
                items.get(pos).setOn(on);
                if (basic) {
                    StockTablePrefs.savePkydBasicItems(items);
                } else {
                    StockTablePrefs.savePkydExpandItems(items);
                }
            }
        });
        list.setAdapter(adapter);
        return list;
    }
}
