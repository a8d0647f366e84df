/*
 * Lets the user choose which functions appear on the home page, up to seven, and reorder them. The
 * configuration is read once into two lists. The current home functions go in a four-column grid
 * that can be dragged in edit mode. All functions, grouped into sections, go in a staggered grid
 * with an add badge on each item. Add and remove play a short scale animation and change the
 * shared lists only when it ends, setting dataChanged. Saving persists the ordered ids and posts
 * them on EventBus; leaving edit mode any other way rebuilds both lists from the configuration
 * snapshot.
 */
package com.elveza.android.berlin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elveza.android.berlin.adapter.FunctionSectionAdapter;
import com.elveza.android.berlin.adapter.HomePageAdapter;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeIndexConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FunctionManagerActivity extends BaseActivity {

    private static final String LOG_TAG = FunctionManagerActivity.class.getSimpleName();

    private TitleBar titleBar;
    private RecyclerView currentFunctionList, allFunctionList;
    private HomePageAdapter currentFunctionAdapter;
    private List<HomePageData> currentFunctions;
    private FunctionSectionAdapter allFunctionAdapter;
    private List<FunctionSection> allFunctionItems;
    private ItemTouchHelper touchHelper;
    /**
     * editMode flips on every setEditMode call. dataChanged is set by add, remove and drag end,
     * and cleared when setEditMode saves or rebuilds. removing blocks a second removal until 500
     * ms after the first one finishes.
     */
    private boolean editMode;
    private boolean dataChanged;
    private boolean removing;
    /**
     * Copy of the stored configuration, taken at load and after every save, used to rebuild the
     * lists when edits are discarded.
     */
    private FunctionConfigure configure;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_manager);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // While editing, back leaves edit mode with exit false, so unsaved changes are dropped
        // rather than saved.
        if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        initTitleBar();
        // Data must load before the two list setups, because both adapters are built around
        // currentFunctions and allFunctionItems.
        loadData();
        initCurrentFunctionList();
        initAllFunctionList();
    }

    private void loadData() {
        FunctionConfigure function = HomeIndexConfig.getInstance().getFunctionConfigure();
        if (function != null) {
            // When the stored configuration is null, configure stays null, yet both lists are
            // still built from that null value.
            configure = function.clone();
        }
        currentFunctions = HomeConfigManager.getInstance().getHomeFunctionPages(function, null);
        allFunctionItems = HomeConfigManager.getInstance().getFunctionSections(function, null);
    }

    private void initAllFunctionList() {
        allFunctionList = (RecyclerView) findViewById(R.id.list_all_function);
        allFunctionList.setNestedScrollingEnabled(false);
        // With no item animator, notifyItemChanged after an add redraws the row without the
        // default change animation.
        allFunctionList.setItemAnimator(null);
        allFunctionList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        allFunctionAdapter = new FunctionSectionAdapter(R.layout.item_function, R.layout.item_function_group_head, allFunctionItems);
        allFunctionAdapter.setAddClickListener(new LegacyItemClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                if (view.getId() == R.id.right_top_rl) {
                    final HomePageData data = allFunctionItems.get(position).t;
                    // Items already on the home page ignore the tap.
                    if (data.isShowInHome()) {
                        return;
                    }
                    ViewUtil.disableClickTemporarily(view, 500);
                    playScaleAnimation(view.findViewById(R.id.right_top_image), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The cap of seven is checked when the animation ends, not at tap
                            // time, because another add may have completed during this one's 100
                            // ms.
                            if (currentFunctions.size() >= 7) {
                                return;
                            }
                            data.setShowInHome(true);
                            currentFunctions.add(data);
                            // Example: with six current functions this add makes seven, so every
                            // add badge is disabled and the whole section list redrawn; with four
                            // it becomes five and only the tapped row is refreshed.
                            if (currentFunctions.size() >= 7) {
                                allFunctionAdapter.setAddDisabled(true);
                                allFunctionAdapter.notifyDataSetChanged();
                            } else {
                                allFunctionAdapter.notifyItemChanged(position);
                            }
                            // The new item was appended, so it is inserted at the last index of
                            // the current grid.
                            currentFunctionAdapter.notifyItemInserted(currentFunctions.size() - 1);
                            dataChanged = true;
                            EMLogEvent.w(view, data.getLabel() + ".add");
                        }
                    });
                }
            }
        });
        allFunctionList.setAdapter(allFunctionAdapter);
    }

    private void initCurrentFunctionList() {
        TextView header = (TextView) findViewById(R.id.my_function_head).findViewById(R.id.header);
        // The header says "My functions (shown on the home page, at most 7)"; the span bolds its
        // first four characters, the "My functions" part.
        SpannableString content = new SpannableString("我的功能（首页展示功能，最多添加7个）");
        content.setSpan(new StyleSpan(Typeface.BOLD),
                0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setText(content);
        currentFunctionList = (RecyclerView) findViewById(R.id.list_current_function);
        currentFunctionList.setNestedScrollingEnabled(false);
        currentFunctionList.setLayoutManager(new GridLayoutManager(this, 4));
        currentFunctionAdapter = new HomePageAdapter(R.layout.item_function, currentFunctions);
        // The touch helper is attached to the current list below, but dragging only works after
        // setEditMode calls enableDragItem.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(currentFunctionAdapter);
        touchHelper = new ItemTouchHelper(callback);
        currentFunctionAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder source, int from) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder source, int to) {
                AppLog.log(LOG_TAG, "onItemDragEnd pos : " + to);
                // Only the end of a drag marks the order as changed; start and move are ignored.
                dataChanged = true;
            }
        });
        currentFunctionAdapter.setAddClickListener(new LegacyItemClickListener() {
            @Override
            public void onClick(final View view, final int position) {
                // removing lets only one removal run at a time. It is reset on the stale-position
                // path, or 500 ms after a successful removal.
                if (view.getId() == R.id.right_top_rl && !removing) {
                    removing = true;
                    ViewUtil.disableClickTemporarily(view, 500);
                    playScaleAnimation(view.findViewById(R.id.right_top_image), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The position was captured at tap time; if earlier removals shrank
                            // the list below it, nothing is removed.
                            if (position >= currentFunctions.size()) {
                                removing = false;
                                return;
                            }
                            final HomePageData data = currentFunctions.get(position);
                            data.setShowInHome(false);
                            // The item is removed by object, then the adapter is told about the
                            // captured position.
                            currentFunctions.remove(data);

                            // Dropping below seven while add was disabled re-enables every add
                            // badge, which needs a full redraw; otherwise only the matching
                            // section entry is refreshed through refreshItem.
                            if (currentFunctions.size() < 7 && allFunctionAdapter.isAddDisabled()) {
                                allFunctionAdapter.setAddDisabled(false);
                                allFunctionAdapter.notifyDataSetChanged();
                            } else {
                                allFunctionAdapter.refreshItem(data);
                            }
                            currentFunctionAdapter.notifyItemRemoved(position);
                            dataChanged = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removing = false;
                                }
                            }, 500);
                            EMLogEvent.w(view, data.getLabel() + ".delete");
                        }
                    });
                }
            }
        });
        currentFunctionList.setAdapter(currentFunctionAdapter);
        touchHelper.attachToRecyclerView(currentFunctionList);
    }

    /**
     * The title bar's right text passes the current editMode, so tapping "Save" while editing
     * passes true and persists the changes, while tapping "Edit" passes false. Back and the left
     * button pass false while editing, so pending changes are replaced by lists rebuilt from the
     * configure snapshot.
     */
    private void setEditMode(boolean exit) {
        if (editMode) {
            EMLogEvent.w(this, "jgg.btn.edit.complete");
        }
        editMode = !editMode;
        if (editMode) {
            // The label reads "Save" while editing and "Edit" otherwise.
            titleBar.setRightText("保存");
            if (touchHelper != null) {
                currentFunctionAdapter.enableDragItem(touchHelper);
            }
        } else {
            titleBar.setRightText("编辑");
            currentFunctionAdapter.disableDragItem();
        }
        if (!exit && dataChanged) {
            // Rebuilds both lists from the snapshot, passing the current lists as the second
            // argument.
            currentFunctions = HomeConfigManager.getInstance().getHomeFunctionPages(configure, currentFunctions);
            allFunctionItems = HomeConfigManager.getInstance().getFunctionSections(configure, allFunctionItems);
            dataChanged = false;
        } else if (exit && dataChanged) {
            saveData();
            dataChanged = false;
        }
        // Recomputed after every toggle, so the add badges follow the list size that is now in
        // effect.
        allFunctionAdapter.setAddDisabled(currentFunctions.size() >= 7);
        currentFunctionAdapter.setEditMode(editMode);
        allFunctionAdapter.setEditMode(editMode);
    }

    /**
     * Stores the show ids in their current order and posts a HomeEvent of type 752 carrying the
     * list. It then re-clones configure from the stored configuration, so later discards fall back
     * to the saved state.
     */
    private void saveData() {
        AppLog.log(LOG_TAG, "save data");
        if (currentFunctions != null) {
            List<String> ids = new ArrayList<>();
            for (HomePageData d : currentFunctions) {
                ids.add(d.getShowId());
            }
            HomeConfigManager.getInstance().saveFunctionIds(ids);
            EventBus.getDefault().post(new HomeEvent()
                    .setType(752)
                    .setPayload(currentFunctions));
            FunctionConfigure function = HomeIndexConfig.getInstance().getFunctionConfigure();
            if (function != null) {
                configure = function.clone();
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.head_manager);
        titleBar.setTitleNameCenter("全部功能");
        titleBar.setRightTextVisibility(View.VISIBLE);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing editMode makes this tap save when leaving edit mode (true) and skip
                // saving when entering it (false).
                setEditMode(editMode);
            }
        });
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the back key: while editing it leaves edit mode without saving.
                if (editMode) {
                    setEditMode(false);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Scales the view from 1 to 1.2 and back to 1 over 100 ms. The caller's listener runs at the
     * end, and that is where the list changes happen.
     */
    private void playScaleAnimation(final View view, Animator.AnimatorListener lis) {
        ValueAnimator va = ValueAnimator.ofFloat(1, 1.2f, 1);
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((float) animation.getAnimatedValue());
                view.setScaleY((float) animation.getAnimatedValue());
            }
        });
        va.addListener(lis);
        va.start();
    }
}
