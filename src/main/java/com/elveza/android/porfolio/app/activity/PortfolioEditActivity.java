/*
 * Lets the user choose which extra columns appear as tabs after five fixed rank columns, and saves
 * that choice. The grid list is built as the five fixed names, then the saved tabs read from
 * SpCache under TAB_STR, then one empty trailing slot. Tapping a grid tab removes it and shows its
 * ColumnView in the group layout again. Tapping a ColumnView inserts its tag before the trailing
 * slot and hides that view. The confirm button writes the joined tabs back only if they changed,
 * and initViews must run before initData because initData reads the grid list and the group
 * layout.
 */
package com.elveza.android.porfolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.ColumnAdapter;
import com.elveza.android.porfolio.util.ColumnItem;
import com.elveza.android.porfolio.common.SpCache;
import com.elveza.android.porfolio.ui.ColumnView;
import com.elveza.android.porfolio.ui.DragGrid;
import com.elveza.android.porfolio.ui.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class PortfolioEditActivity extends Activity implements
        View.OnClickListener {
    
    /**
     * Reset to false in initData and flipped by the delete button, which then redraws the grid;
     * being public static, the one value is shared by every instance and reachable from other
     * classes.
     */
    public static boolean editMode = false;
    
    /**
     * Each row is a key and a display name; the order matters because initViews copies the names
     * by index into the first five grid entries, which the click handlers treat as fixed.
     */
    public static final String[][] rankOptions = {
        { "4", "最赚钱" }, { "5", "人气最旺" }, { "0", "日排行" }, { "1", "周排行"}, { "2",
                "月排行" } };
    
    private LinearLayout groupLayout;
    
    private List<ColumnItem> columns;
    
    ArrayList<String> tabNames;
    
    ColumnAdapter gridAdapter;
    
    /**
     * The user tabs as first loaded, joined the same way as on confirm, so the confirm button can
     * compare the two strings directly.
     */
    private String originalTabs;
    
    public PortfolioEditActivity(){
        // Filled in initData with one ColumnItem per rank option.
        columns = new ArrayList<ColumnItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_activity_edit);
        initViews();
        initData();
    }

    private void initViews() {
        String tabs = SpCache.getInstance(this).get("TAB_STR",
                String.class);
        groupLayout = (LinearLayout) findViewById(R.id.llGroup0);
        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnDel).setOnClickListener(this);
        
        DragGrid gridView = (DragGrid) findViewById(R.id.draggridview);
        // A transparent selector stops the grid from drawing its default pressed highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.myScrollView);
        scrollView.setGridView(gridView);
        
        tabNames = new ArrayList<String>();
        tabNames.add(rankOptions[0][1]);
        tabNames.add(rankOptions[1][1]);
        tabNames.add(rankOptions[2][1]);
        tabNames.add(rankOptions[3][1]);
        tabNames.add(rankOptions[4][1]);
        String[] sTabs = splitTabs(tabs);
        if (sTabs != null) {
            for (String tab: sTabs) {
                if ( !TextUtils.isEmpty(tab)) {
                    tabNames.add(tab);
                }
            }
        }
        // Taken before the trailing empty slot is added, so it holds only the loaded user tabs;
        // with saved "A&B&" it is again "A&B&".
        originalTabs = joinTabs(tabNames.subList(5, tabNames.size()).toArray(new String[0]));
        tabNames.add("");
        
        gridAdapter = new ColumnAdapter(this, tabNames);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the five fixed rank columns and the trailing empty slot cannot be removed
                if (position < 5  || position == tabNames.size()-1) {
                    return ;
                }
                // The name is read before removal so its ColumnView can be made visible again.
                String addTag = tabNames.get(position);
                showColumn(addTag);
                tabNames.remove(position);
                gridAdapter.notifyDataSetChanged();
            }
        });
    
    }

    private void initData() {
        editMode = false;
        for (String column[] : rankOptions) {
            columns.add(new ColumnItem(column[0], column[1]));
        }
        // One clickable ColumnView per rank option; a click passes the tag of the view's add
        // control to addTab.
        for (int i = 0; i < columns.size(); i++) {
            ColumnView columnView = new ColumnView(this, columns.get(i).getKey()
                    , columns.get(i).getName());
            columnView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ColumnView cv = (ColumnView) v;
                    addTab(cv.gettvAdd().getTag());
                }
            });
            
            groupLayout.addView(columnView);
        }
        
        // Hides every ColumnView whose column name equals any grid entry, so columns already on
        // the grid cannot be added twice.
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNames.size() > i) {
                hideColumn(tabNames.get(i));
            }
        }
    }
    
    protected void addTab(Object obj) {
        // Inserting at size - 1 keeps the empty slot last: with five fixed names, "A" and "",
        // adding "X" gives five fixed names, "A", "X", "".
        tabNames.add(tabNames.size()-1, (String)obj);
        gridAdapter.notifyDataSetChanged();
        hideColumn((String)obj);
    }

    protected void hideColumn(String column) {
        View child = null;
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            child = groupLayout.getChildAt(i);
            if ((child instanceof ColumnView) && 
                    ((ColumnView)child).getColumnName().equals(column)) {
                child.setVisibility(View.GONE);
            }
        }
    }
    
    protected void showColumn(String column) {
        View child = null;
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            child = groupLayout.getChildAt(i);
            if ((child instanceof ColumnView) && 
                    ((ColumnView)child).getColumnName().equals(column)) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing for a tag not in the grid; otherwise shows its column again and removes only
     * the first matching entry.
     */
    public void removeTab(String tag) {

        int index = indexOfTab(tag);
        if (tabNames == null || index < 0 || index >= tabNames.size()) {
            return;
        }

        showColumn(tag);
        tabNames.remove(index);
        gridAdapter.notifyDataSetChanged();
    }
    
    /**
     * Linear search by equals, returning the first match or -1.
     */
    public int indexOfTab(String tag) {
        for (int i = 0; i < tabNames.size(); i++) {
            if (tabNames.get(i).equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSure) {
            // skip the five fixed rank columns and the trailing empty slot
            int size = tabNames.size() - 5 - 1;
            String[] tags = new String[size];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = tabNames.get(i+5);
            }
            String tagsString = joinTabs(tags);
            // If nothing changed, the activity finishes without writing to SpCache or setting a
            // result.
            if (tagsString.equals(originalTabs)) {
                finish();
            } else {
                SpCache.getInstance(this).put("TAB_STR",
                        joinTabs(tags));
                Intent data = new Intent();
                setResult(2000, data);
                finish();
            }
        } else if (id == R.id.btnDel) {
            editMode = !editMode;
            gridAdapter.notifyDataSetChanged();
        }
    }

    public static String[] splitTabs(String tabs) {
        // A null or empty string gives null, which initViews skips; split drops trailing empty
        // pieces, so "A&B&" gives "A" and "B".
        return TextUtils.isEmpty(tabs) ? null : tabs.split("&");
    }

    /**
     * Every tab, including the last, is followed by "&", so "A" and "B" give "A&B&"; null or an
     * empty array gives an empty string.
     */
    public static String joinTabs(String[] tabs) {
        String result = "";
        if (tabs == null) {
            return result;
        }
        for (String tab : tabs) {
            result += (tab + "&");
        }
        return result;
    }
}
