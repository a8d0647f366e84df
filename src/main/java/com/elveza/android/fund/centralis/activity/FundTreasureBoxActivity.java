/*
 * Runs a screen with a home grid of chosen beans, a categorized catalogue in an expandable list,
 * and a drag grid for rearranging the choice in an edit mode. The title bar's right button text
 * doubles as the mode flag: "管理" means view mode and "完成" means edit mode, and every handler
 * compares against these literals. Edits land in the static backupItems list while homeItems keeps
 * what the home grid shows. "完成" copies backupItems into homeItems and saves their ids to
 * preferences, while cancel or back copies homeItems back into backupItems. onCreate must read the
 * extras, build the views and then mark selections, in that order, because each step uses fields
 * the one before it sets.
 */
package com.elveza.android.fund.centralis.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.SudokuCategoryAdapter;
import com.elveza.android.fund.centralis.adapter.TreasureBoxGridAdapter;
import com.elveza.android.fund.centralis.adapter.TreasureHomeGridAdapter;
import com.elveza.android.fund.centralis.util.FundExpandableListView;
import com.elveza.android.fund.centralis.util.FundTreasureBoxDragGridView;
import com.elveza.android.fund.centralis.util.FundTreasureBoxExpandableListContainerScrollView;
import com.elveza.android.fund.centralis.util.OnPageSelectListener;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundTreasureBoxActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {

    private GTitleBar titleBar;

    /**
     * Static, so the list outlives this activity and is shared by every instance; getIntentData
     * replaces it only when the intent carries extras, and the home grid adapter is given
     * whichever list is current when initView runs.
     */
    public static ArrayList<FundNewSudokuBean> homeItems = new ArrayList<FundNewSudokuBean>();

    /**
     * Working list edited in edit mode and handed to the drag grid adapter; it holds the same bean
     * objects as homeItems, so a flag set on a bean shows in both lists.
     */
    public static ArrayList<FundNewSudokuBean> backupItems = new ArrayList<FundNewSudokuBean>();

    private LinearLayout dragContainer;

    private LinearLayout expandHeader;

    private GridView homeGridView;

    private FundTreasureBoxDragGridView dragGridView;

    // 当homeGridView中的数目为0时，显示提示。
    private TextView manageHintView;

    private TreasureHomeGridAdapter homeGridAdapter;

    private TreasureBoxGridAdapter dragAdapter;

    private FundNewSudokuItems sudokuItems;

    private FundTreasureBoxExpandableListContainerScrollView scrollView;

    private LinearLayout topLayout;

    private FundExpandableListView expandableListView;

    private SudokuCategoryAdapter expandableAdapter;

    /**
     * Handler tied to the root activity; onBeanClick passes it to LinkRouter when opening a bean's
     * link.
     */
    private HandlerManager.MessageHandler linkHelper;

    private TextView dragTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_treasurebox);
        getIntentData();
        initView();
        // Runs after initView because it uses titleBar, dragAdapter and expandableListView; until
        // it has run, expandableAdapter is null, which is why other methods check it before use.
        markSelectedItems();
    }

    @Override
    protected void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Catalogue of all beans from the HomeItems extra; it stays null when the intent has
            // no extras.
            sudokuItems = (FundNewSudokuItems) getIntent().getExtras().getSerializable("HomeItems");

            homeItems = (ArrayList<FundNewSudokuBean>) getIntent().getExtras().getSerializable("Home9Items");
            // With no list in the extras, an empty list is used, so both lists start empty.
            if (homeItems == null) {
                homeItems = new ArrayList<FundNewSudokuBean>();
            }

            // Walking backwards means remove(i) only shifts entries already checked; a forward
            // loop would skip the bean after each removal. Beans with id -1 or 10000 are dropped,
            // so neither grid ever shows them.
            for (int i = homeItems.size() - 1; i >= 0; i--) {
                if (homeItems.get(i).getId() == -1 || homeItems.get(i).getId() == 10000) {
                    homeItems.remove(i);
                }
            }

            // backupItems is emptied and refilled with the same bean references, so it starts
            // equal to homeItems but is a separate list that edits can change on their own.
            backupItems.clear();
            for (int i = 0; i < homeItems.size(); i++) {
                backupItems.add(homeItems.get(i));
            }
        }
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.treasurebox_titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "百宝箱");
        // One listener serves both modes; the button's current text decides whether this click
        // enters edit mode or commits the edit.
        titleBar.setCustomRightButton(0, "管理", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClick()) {
                    if (titleBar.getRightButton().getText().toString().equals("管理")) {
                        enterEditMode();
                        // Recording clickManager keeps the red dot on the manage button hidden on
                        // later visits, since initView and exitEditMode read this flag.
                        SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).edit().putBoolean("clickManager", true).apply();
                        EventLogger.logClick(FundTreasureBoxActivity.this, "btn.nav.manage");
                    } else {
                        // Commit path: the title bar returns to view mode, then homeItems is
                        // refilled from backupItems so the home grid takes on the edited list.
                        titleBar.getRightButton().setText("管理");
                        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c13));
                        titleBar.getTitleNameView().setText("百宝箱");

                        titleBar.getLeftButton().setText("  ");
                        Drawable d = getResources().getDrawable(R.drawable.f_hd_005_02);
                        // The minimum width is passed as the height too, so the back icon is drawn
                        // as a square.
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumWidth());
                        titleBar.getLeftButton().setCompoundDrawables(d, null, null, null);
                        // Clearing and re-adding keeps the same homeItems list object instead of
                        // assigning a new one.
                        homeItems.clear();

                        for (int i = 0; i < backupItems.size(); i++) {
                            homeItems.add(backupItems.get(i));
                        }

                        dragAdapter.exitEditMode();
                        if (expandableAdapter != null) {
                            expandableAdapter.exitEditMode();
                        }
                        homeGridAdapter.notifyDataSetChanged();
                        // With nothing chosen, a getCount() of 0, the hint takes the home grid's
                        // place; with one or more beans the grid shows and the hint hides.
                        manageHintView.setVisibility(homeGridAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
                        homeGridView.setVisibility(homeGridAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);
                        dragTipView.setVisibility(View.GONE);
                        dragGridView.setVisibility(View.GONE);
                        dragContainer.setVisibility(View.GONE);
                        expandHeader.setVisibility(View.VISIBLE);
                        // The dot follows clickManager: hidden once the manage button has been
                        // pressed, shown again otherwise, for example when edit mode was entered
                        // only by a long press on the catalogue.
                        if (SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).getBoolean("clickManager", false)) {
                            if (titleBar.findViewById(R.id.rigth_hot_dot).getVisibility() == View.VISIBLE) {
                                titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.GONE);
                            }
                        } else {
                            if (titleBar.findViewById(R.id.rigth_hot_dot).getVisibility() == View.GONE) {
                                titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.VISIBLE);
                            }
                        }

                        // Both flags are written as true on every commit; nothing in this class
                        // reads them back.
                        SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).edit().putBoolean("editTreasureBox", true).apply();
                        SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).edit().putBoolean("savedHomePush", true).apply();

                        // Ids are saved last, once homeItems holds the committed list.
                        saveHomeItems();
                    }
                }
            }
        });
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c13));

        titleBar.getRightButton().setPadding(0, 0, 0, 0);
        titleBar.getLeftButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        // A user who has never pressed manage sees the dot, placed 3 dp below the top of its
        // frame.
        boolean clickManager = SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).getBoolean("clickManager", false);
        if (!clickManager) {
            ImageView img = (ImageView) titleBar.findViewById(R.id.rigth_hot_dot);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            params.topMargin = DisplayFormatUtil.dpToPx(this, 3);
            img.setLayoutParams(params);
            img.setVisibility(View.VISIBLE);
        }

        dragContainer = (LinearLayout) findViewById(R.id.ll_container_dragGridView);
        expandHeader = (LinearLayout) findViewById(R.id.ll_ExpandableListView_header);

        homeGridView = (GridView) findViewById(R.id.home_gridview);
        dragGridView = (FundTreasureBoxDragGridView) findViewById(R.id.gridview);
        manageHintView = (TextView) findViewById(R.id.tv_manage_hint);

        dragTipView = (TextView) findViewById(R.id.tv_drag_tip);

        expandableListView = (FundExpandableListView) findViewById(R.id.expandableListView);
        scrollView = (FundTreasureBoxExpandableListContainerScrollView) findViewById(R.id.sv_index);
        topLayout = (LinearLayout) findViewById(R.id.ll_sv_top);

        // Giving topLayout focus in touch mode keeps initial focus on the top layout rather than
        // on one of its child views.
        topLayout.setFocusable(true);
        topLayout.setFocusableInTouchMode(true);
        topLayout.requestFocus();

        // Edit-only views start hidden; enterEditMode and the catalogue long press show them.
        dragContainer.setVisibility(View.GONE);
        dragGridView.setVisibility(View.GONE);

        // The drag grid works on backupItems and the home grid on homeItems; keeping the two lists
        // apart is what lets an edit be either committed or cancelled.
        dragAdapter = new TreasureBoxGridAdapter(this, backupItems);
        homeGridAdapter = new TreasureHomeGridAdapter(this, homeItems);

        homeGridView.setAdapter(homeGridAdapter);
        homeGridView.setNumColumns(8);
        homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!CommonUtils.isRapidClick()) {
                    // Only a grid of at least eight entries reacts, and only at its last cell:
                    // with 8 items, position 7 opens edit mode and positions 0 to 6 do nothing
                    // here.
                    if ((homeGridAdapter.getCount() >= 8) && (i == homeGridAdapter.getCount() - 1)) {
                        enterEditMode();
                    }
                }
            }
        });

        dragGridView.setAdapter(dragAdapter);

        manageHintView.setVisibility(homeGridAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);

        homeGridView.setVisibility(homeGridAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);

        // Drag start and end positions from the grid are passed on to the enclosing scroll view's
        // startDrag and endDrag.
        dragGridView.setTreasureBoxDragCallback(new OnPageSelectListener() {
            @Override
            public void onPageSelected(int from) {
                scrollView.startDrag(from);
            }

            @Override
            public void onPageDeselected(int to) {
                scrollView.endDrag(to);
            }
        });

        dragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The count comes from the adapter's current list, so it includes beans added or
                // removed during this edit. Returning false leaves the long press unconsumed.
                int count = ((TreasureBoxGridAdapter) dragGridView.getAdapter()).getItems().size();
                dragGridView.startDrag(position, count);
                return false;
            }
        });

        linkHelper = HandlerManager.getInstance().getHandler(FundRootActivity.instance);
    }

    /**
     * Switches to edit mode: the right button becomes "完成", which every mode check reads, the left
     * button turns into a text-only cancel button, and the drag grid, its tip and container appear
     * while the catalogue header hides. The home grid is refreshed and its empty hint reapplied.
     */
    private void enterEditMode() {
        titleBar.getRightButton().setText("完成");
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.getTitleNameView().setText("编辑百宝箱");
        titleBar.getLeftButton().setText("取消");
        titleBar.getLeftButton().setCompoundDrawables(null, null, null, null);

        dragAdapter.enterEditMode();
        if (expandableAdapter != null) {
            expandableAdapter.enterEditMode();
        }
        homeGridAdapter.notifyDataSetChanged();
        manageHintView.setVisibility(homeGridAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
        homeGridView.setVisibility(homeGridAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);

        dragTipView.setVisibility(View.VISIBLE);
        dragGridView.setVisibility(View.VISIBLE);
        dragContainer.setVisibility(View.VISIBLE);
        expandHeader.setVisibility(View.GONE);
        if (titleBar.findViewById(R.id.rigth_hot_dot).getVisibility() == View.VISIBLE) {
            titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.GONE);
        }

    }

    /**
     * 标记已经选中的项
     */
    private void markSelectedItems() {

        // This flags the catalogue beans and the homeItems beans whose ids match. The inner loop stops
        // at the first match, so if an id appears twice in homeItems, only its first bean is
        // flagged.
        for (int i = 0; i < sudokuItems.getItems().size(); i++) {
            for (int j = 0; j < homeItems.size(); j++) {
                if (sudokuItems.getItems().get(i).getId() == homeItems.get(j).getId()) {
                    homeItems.get(j).setSelected(true);
                    sudokuItems.getItems().get(i).setSelected(true);
                    break;
                }
            }
        }

        // The group indicator is removed because all groups are expanded just below and cannot be
        // collapsed.
        expandableListView.setGroupIndicator(null);
        expandableAdapter = new SudokuCategoryAdapter(FundTreasureBoxActivity.this, sudokuItems);
        expandableListView.setAdapter(expandableAdapter);

        for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }

        // groups stay expanded; clicks on headers are consumed
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // A long press on a catalogue row enters edit mode only from view mode. It repeats most of
        // enterEditMode but skips the home grid refresh and empty hint, and it does not set
        // clickManager, so the dot comes back after a cancel. Returning false leaves the press
        // unconsumed.
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (titleBar.getRightButton().getText().toString().equals("管理")) {
                    titleBar.getRightButton().setText("完成");
                    titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
                    titleBar.getTitleNameView().setText("编辑百宝箱");
                    titleBar.getLeftButton().setText("取消");
                    titleBar.getLeftButton().setCompoundDrawables(null, null, null, null);
                    if (titleBar.findViewById(R.id.rigth_hot_dot).getVisibility() == View.VISIBLE) {
                        titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.GONE);
                    }
                    dragAdapter.enterEditMode();
                    if (expandableAdapter != null) {
                        expandableAdapter.enterEditMode();
                    }
                    dragTipView.setVisibility(View.VISIBLE);
                    dragGridView.setVisibility(View.VISIBLE);
                    dragContainer.setVisibility(View.VISIBLE);
                    expandHeader.setVisibility(View.GONE);
                }

                return false;
            }
        });

    }

    /**
     * Only ids are stored, skipping null entries, under a key ending in the selected server index;
     * with index 2 the key is custom9grid2, so each server index keeps its own home list.
     */
    private void saveHomeItems() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < homeItems.size(); i++) {
            if (homeItems.get(i) != null)
                list.add(homeItems.get(i).getId());
        }
        SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(this), "custom9grid" + ServerAddressManager.getInstance(this).getSelectedIndex(), list);

    }

    /**
     * Adds a catalogue bean during editing: it is flagged selected and appended to backupItems
     * only, so homeItems and the home grid change only when the edit is committed.
     */
    public void addBean(FundNewSudokuBean bean) {
        bean.setSelected(true);
        backupItems.add(bean);
        // expandableAdapter is used here without a null check, so this must only run after
        // markSelectedItems has built it.
        expandableAdapter.notifyDataSetChanged();
        dragAdapter.notifyDataSetChanged();
        homeGridAdapter.notifyDataSetChanged();
    }

    /**
     * Ids are compared by value, so any catalogue bean with the same id matches, and only the
     * first match has its flag cleared. This method does not take the bean out of backupItems; it
     * only updates the flag and refreshes all three views.
     */
    public void removeBean(FundNewSudokuBean bean) {
        for (int i = 0; i < sudokuItems.getItems().size(); i++) {
            if (bean.getId() == sudokuItems.getItems().get(i).getId()) {
                sudokuItems.getItems().get(i).setSelected(false);
                break;
            }
        }
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }
        dragAdapter.notifyDataSetChanged();
        homeGridAdapter.notifyDataSetChanged();
    }

    public void onBeanClick(FundNewSudokuBean bean, String position) {
        // Taps open links only in view mode; in edit mode this method does nothing.
        if (titleBar.getRightButton().getText().toString().equals("管理")) {

            // A bean with a hot label or background word is marked as clicked on its first tap;
            // the has-checks skip the write on later taps, and the catalogue refresh below redraws
            // the bean.
            if (!DisplayFormatUtil.isEmptyValue(bean.getHot())) {
                if (!bean.hasClickedHot(this)) {
                    bean.setClickedHot(this);
                }
            }
            if (!DisplayFormatUtil.isEmptyValue(bean.getBackgroundWord())) {
                if (!bean.hasClickBackgroundWordVersion(this)) {
                    bean.setClickBackgroundWordVersion(this);
                }
            }
            if (expandableAdapter != null) {
                expandableAdapter.notifyDataSetChanged();
            }
            Bundle bundle = new Bundle();
            // The event code joins a fixed prefix with the position string, so position "3" gives
            // jjsy.btn.3.
            bundle.putString("logsession_preeventcode", "jjsy.btn." +position);
            // The info code is added only when the bean has a link; the link itself is passed to
            // dispatchLink either way.
            if (bean.getLink() != null) {
                bundle.putString("logsession_Infocode", bean.getLink().getLinkTo());
            }
            bundle.putString("logsession_Infocode_type", "20");
            LinkRouter.dispatchLink(this, linkHelper, bean.getLink(), bundle);
            setGoBack();
        }

    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this class under back2 onto ActivityBackStack, done after each
        // link dispatch.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        // Return is logged only in view mode, where the left button leaves the screen; in edit
        // mode the same button acts as cancel.
        if (titleBar.getRightButton().getText().toString().equals("管理")) {
            EventLogger.logClick(this, "btn.nav.return");
        }
        exitEditMode();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default handling does not finish the
        // activity; exitEditMode either cancels the edit or, in view mode, leaves through
        // ActivityBackStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "btn.nav.return");
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitEditMode() {

        // Cancel path: the title bar returns to view mode and the edit is discarded by rebuilding
        // backupItems from homeItems, the reverse of the commit branch in the manage button
        // listener.
        if (titleBar.getRightButton().getText().toString().equals("完成")) {

            titleBar.getRightButton().setText("管理");
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c13));
            titleBar.getTitleNameView().setText("百宝箱");

            titleBar.getLeftButton().setText("  " );
            Drawable d = getResources().getDrawable(R.drawable.f_hd_005_02);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumWidth());
            titleBar.getLeftButton().setCompoundDrawables(d, null, null, null);

            dragTipView.setVisibility(View.GONE);
            dragGridView.setVisibility(View.GONE);
            dragContainer.setVisibility(View.GONE);
            expandHeader.setVisibility(View.VISIBLE);
            boolean clickManager = SharedPrefsHelper.getPreferences(FundTreasureBoxActivity.this).getBoolean("clickManager", false);
            // The dot reappears only while clickManager is false, which is the case when edit mode
            // was reached by a catalogue long press rather than the manage button.
            if (!clickManager) {
                titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.VISIBLE);
            }
            backupItems.clear();

            // These ids let every catalogue bean's flag be reset to match homeItems, undoing flags
            // that addBean and removeBean changed during the edit; for example, a bean added and
            // then cancelled loses its selected flag again.
            ArrayList<Integer> set = new ArrayList<Integer>();
            for (int i = 0; i < homeItems.size(); i++) {
                backupItems.add(homeItems.get(i));
                set.add(homeItems.get(i).getId());
            }

            for (int i = 0; i < sudokuItems.getItems().size(); i++) {
                if (set.contains(sudokuItems.getItems().get(i).getId())) {
                    sudokuItems.getItems().get(i).setSelected(true);

                } else {
                    sudokuItems.getItems().get(i).setSelected(false);
                }
            }
            // The drag grid leaves edit mode after backupItems has been rebuilt, so it redraws the
            // restored list.
            dragAdapter.exitEditMode();

            homeGridAdapter.notifyDataSetChanged();

            if (expandableAdapter != null) {
                expandableAdapter.exitEditMode();
            }

        } else if (titleBar.getRightButton().getText().equals("管理")) {
            // In view mode the screen leaves through ActivityBackStack rather than a direct
            // finish.
            ActivityBackStack.goBack(this);
        }
    }

}
