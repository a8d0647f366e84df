/*
 * Fills a multiple-choice list with every category and pre-checks those already stored as
 * followed. On 完成, it collects the checked categories in list order, saves them, returns them as
 * an OK result and finishes. The categories field and the list rows share positions, which is how
 * checked positions map back to categories. The back button finishes without saving or setting a
 * result.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.helper.ConcernedCategoryStore;
import com.elveza.android.stocktable.helper.StockCategoryLists;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the followed categories of the market's category page: every category with a check mark
 * on the followed ones; "完成" stores the checked ones and hands them back under "key_list".
 */
public class EditConcernedCategoryActivity extends BaseActivity {

    private ListView listView;
    private List<StockCategory> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_concerned_category);

        // The order of this list fixes the row positions that both the pre-check and the save loop
        // rely on.
        categories = StockCategoryLists.getAllCategories();
        List<String> names = new ArrayList<String>(categories.size());
        for (StockCategory category : categories) {
            names.add(category.getName());
        }
        listView = (ListView) findViewById(R.id.category_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<StockCategory> followed = ConcernedCategoryStore.getConcernedCategories();
        // With no stored selection, every row starts unchecked.
        if (followed != null) {
            for (int i = 0; i < categories.size(); i++) {
                // The match uses the list's contains, so it depends on how StockCategory compares
                // for equality.
                listView.setItemChecked(i, followed.contains(categories.get(i)));
            }
        }

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("编辑我的关注").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("完成").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StockCategory> checked = new ArrayList<StockCategory>();
                // In multiple-choice mode this array is available. Positions that were never
                // checked read as false.
                SparseBooleanArray positions = listView.getCheckedItemPositions();
                for (int i = 0; i < categories.size(); i++) {
                    if (positions.get(i)) {
                        checked.add(categories.get(i));
                    }
                }
                // An empty selection is stored and returned too, which clears every followed
                // category.
                ConcernedCategoryStore.saveConcernedCategories(checked);
                Intent data = new Intent();
                // Passing the list as a parcelable extra requires StockCategory to be Parcelable.
                data.putParcelableArrayListExtra("key_list", checked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
