/*
 * Lets the user view and edit which functions appear on the home page: the top grid holds the
 * current pages (myPages) and a sectioned grid below lists all functions (allSections). Both lists
 * are loaded from HomeConfigManager and handed to their adapters, and the click handlers change
 * the lists in place and then notify the adapters. The title bar's right button toggles an edit
 * mode where pages can be dragged, added from the lower grid or removed from the top grid, each
 * after a short scale animation. Leaving through that button saves, while back or handleBack
 * discards changes by reloading. The top grid is capped at 9 pages through the lower adapter's
 * add-disabled flag.
 */
package com.elveza.android.berlin.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.FunctionSectionAdapter;
import com.elveza.android.berlin.adapter.HomePageAdapter;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeIndexConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureManageFragment extends BaseFragment {

    private static final String TAG = FeatureManageFragment.class.getSimpleName();

    /**
     * Used only to clear animating 500 ms after a removal.
     */
    private Handler handler = new Handler();

    private Activity activity;
    private EMTitleBar titleBar;

    private RecyclerView myFunctionRecycler; // 我的功能
    private RecyclerView allFunctionRecycler; // 全部功能
    private HomePageAdapter myAdapter;
    private FunctionSectionAdapter allAdapter;

    private View rootView;
    private List<HomePageData> myPages;
    private List<FunctionSection> allSections;
    private FunctionConfigure functionConfigure;

    /**
     * Flipped only by toggleEditMode; it controls drag, the title text and whether item taps open
     * pages.
     */
    private boolean editMode;
    /**
     * Set by adds, removals and finished drags, and reset after the data is saved or reloaded.
     */
    private boolean dataChanged; // 编辑模式下对配置数据是否有更改
    private ItemTouchHelper itemTouchHelper;

    private boolean animating; // 是否正在删除操作的动画中，禁止重复点击

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feature_manage, container, false);

        initViews();

        return rootView;
    }

    /**
     * loadData must run before the two init methods, because their adapters are built from myPages
     * and allSections.
     */
    private void initViews() {
        initTitleBar();
        loadData();
        initMyFunctions();
        initAllFunctions();
    }

    private void loadData() {
        functionConfigure = HomeIndexConfig.getInstance().getFunctionConfigure();
        myPages = HomeConfigManager.getInstance().getHomeFunctionPages(functionConfigure, null);
        allSections = HomeConfigManager.getInstance().getFunctionSections(functionConfigure, null);
    }

    private void initAllFunctions() {
        allFunctionRecycler = (RecyclerView) rootView.findViewById(R.id.list_all_function);
        allFunctionRecycler.setNestedScrollingEnabled(false);
        allFunctionRecycler.setItemAnimator(null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        allFunctionRecycler.setLayoutManager(layoutManager);
        allAdapter = new FunctionSectionAdapter(R.layout.item_function, R.layout.item_function_group_head,
                allSections);
        allAdapter.setAddClickListener(new LegacyItemClickListener() {
            @Override
            public void onClick(final View view, final int position) {

                // Only taps on the corner add control act; other views reported by the adapter are
                // ignored.
                if (view.getId() == R.id.right_top_rl) {
                    final FunctionSection section = allSections.get(position);
                    final HomePageData page = section.t;
                    // A page already on the home page cannot be added twice.
                    if (page.isShowInHome()) {
                        return;
                    }

                    // The 500 ms disable is longer than the 100 ms animation, so a double tap
                    // cannot start a second add of the same item.
                    ViewUtil.disableClickTemporarily(view, 500);

                    final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The cap is checked when the animation ends, so it counts adds that
                            // finished in the meantime; at 9 pages the tap does nothing.
                            if (myPages.size() < 9) {

                                ButtonLogEvent.onEvent("btn", "editpage.addbtn",
                                        new Object[]{page.getTypeName(), page.getTitle()});

                                page.setShowInHome(true);
                                myPages.add(page);
                                // Example: going from 8 to 9 pages disables every add control, so
                                // the whole lower list is refreshed; below 9 only the tapped row
                                // is redrawn.
                                if (myPages.size() >= 9) {
                                    allAdapter.setAddDisabled(true);
                                    allAdapter.notifyDataSetChanged();
                                } else {
                                    allAdapter.notifyItemChanged(position);
                                }
                                // The new page was appended, so it sits at index size - 1.
                                myAdapter.notifyItemInserted(myPages.size() - 1);
                                dataChanged = true;
                                EMLogEvent.w(view, page.getLabel() + ".add");
                            }
                        }
                    };
                    playScaleAnimation(view.findViewById(R.id.right_top_image), listener);
                }
            }
        });
        allAdapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onClick(View view, HomePageData page) {
                // In edit mode, taps on the item body do nothing; only the corner controls act.
                if (!editMode) {
                    EMLogEvent.w(view, page.getLabel());

                    // After logging, the page opens its web URL when that is non-empty and
                    // otherwise its app URL.
                    ButtonLogEvent.onEvent("btn", "allpage.btn",
                            new Object[]{page.getTypeName(), page.getTitle()});

                    // 打开页面
                    UrlOpener.openUrl(view.getContext(), !TextUtils.isEmpty(page.getJumpWebUrl()) ? page.getJumpWebUrl()
                            : page.getJumpAppUrl());
                }
            }
        });
        allFunctionRecycler.setAdapter(allAdapter);
    }

    private void initMyFunctions() {
        View view = rootView.findViewById(R.id.my_function_head);
        TextView tv = (TextView) view.findViewById(R.id.header);
        tv.setText("我的功能");

        myFunctionRecycler = (RecyclerView) rootView.findViewById(R.id.list_current_function);
        myFunctionRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        myFunctionRecycler.setLayoutManager(layoutManager);

        myAdapter = new HomePageAdapter(R.layout.item_function, myPages);
        // The callback drives reordering of myAdapter's items. Dragging stays off until
        // enableDragItem is called on entering edit mode.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(myAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        myAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target,
                    int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

                // Any finished drag counts as a change, whatever the drop position, so leaving
                // through the right button will save.
                LogUtil.debug(TAG, "onItemDragEnd pos : " + pos);

                dataChanged = true;
            }
        });
        myAdapter.setAddClickListener(new LegacyItemClickListener() {
            @Override
            public void onClick(final View view, final int position) {

                if (view.getId() == R.id.right_top_rl) {
                    // Unlike adds, removals shift later positions, so a new removal is refused
                    // while the previous one is still animating or inside its 500 ms tail.
                    if (animating) {
                        return;
                    }
                    animating = true;

                    ViewUtil.disableClickTemporarily(view, 500);

                    final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // position was captured at tap time; if the list has since shrunk
                            // below it, the removal is dropped and the guard is released.
                            if (position >= myPages.size()) {
                                animating = false;
                                return;
                            }
                            final HomePageData page = myPages.get(position);
                            ButtonLogEvent.onEvent("btn", "editpage.delbtn",
                                    new Object[]{page.getTypeName(), page.getTitle()});

                            // The flag is cleared before the page is removed, so the lower list
                            // shows it as addable again.
                            page.setShowInHome(false);
                            myPages.remove(page);
                            // Example: dropping from 9 to 8 while adds were disabled re-enables
                            // them and refreshes everything; otherwise refreshItem redraws only
                            // the removed page's entry.
                            if (myPages.size() < 9 && allAdapter.isAddDisabled()) {
                                allAdapter.setAddDisabled(false);
                                allAdapter.notifyDataSetChanged();
                            } else {
                                allAdapter.refreshItem(page);
                            }
                            myAdapter.notifyItemRemoved(position);
                            dataChanged = true;

                            // Keeps further removals blocked for 500 ms after this one completes.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animating = false;
                                }
                            }, 500);

                            EMLogEvent.w(view, page.getLabel() + ".delete");
                        }
                    };
                    playScaleAnimation(view.findViewById(R.id.right_top_image), listener);
                }
            }
        });
        myFunctionRecycler.setAdapter(myAdapter);
        // The touch helper is attached after the adapter is set, so drag handling works on the
        // populated grid.
        itemTouchHelper.attachToRecyclerView(myFunctionRecycler);
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.head_manager);

        titleBar.setTitleText("全部功能");
        titleBar.setRightText("管理");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonLogEvent.onEvent("btn", "btnedit");
                if (!editMode) {
                    EMLogEvent.w(v.getContext(), "jgg.btn.edit");
                }
                // The current mode is passed as save: entering edit mode passes false, and leaving
                // it passes true, which saves any changes.
                toggleEditMode(editMode);
            }
        });
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back while editing leaves edit mode and discards changes, instead of closing the
                // screen.
                if (editMode) {
                    toggleEditMode(false);
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 切换编辑模式
     * 
     * @param save 是否保存，true : 保存并切换编辑出来，false : 不保存并丢弃编辑过程中的更改
     */
    private void toggleEditMode(boolean save) {
        // The mode is flipped first, and everything below branches on the new value.
        editMode = !editMode;

        /** 根据模式不同修改管理按钮的标题 */
        if (editMode) {
            titleBar.setRightText("完成");
            if (itemTouchHelper != null) {
                myAdapter.enableDragItem(itemTouchHelper);
            }

            // Only on the first entry into edit mode (the preference defaults to true) the flag is
            // cleared and a type 752 HomeEvent with the current pages is posted; later entries
            // skip this.
            if (PrefUtil.getBoolean("showFeatureAdd", true)) {
                PrefUtil.putBoolean("showFeatureAdd", false);
                EventBus.getDefault().post(new HomeEvent().setType(752).setPayload(myPages));
            }
        } else {
            titleBar.setRightText("管理");
            myAdapter.disableDragItem();
        }
        // 放弃编辑
        if (!save && dataChanged) {
            myPages = HomeConfigManager.getInstance().getHomeFunctionPages(functionConfigure, myPages);
            allSections = HomeConfigManager.getInstance().getFunctionSections(functionConfigure, allSections);
            dataChanged = false;
        } else if (save && dataChanged) {
            saveData();
            dataChanged = false;
        }
        // The cap flag is recomputed from the page count on every toggle, so it matches the data
        // that was just saved or reloaded.
        allAdapter.setAddDisabled(myPages.size() >= 9 ? true : false);

        // Edit mode is pushed to both adapters last, after the data and the cap flag are settled.
        myAdapter.setEditMode(editMode);
        allAdapter.setEditMode(editMode);

    }

    /**
     * Saves the show ids of myPages in their current order, skipping empty ids, and posts a type
     * 752 HomeEvent with the list. It logs all labels and then re-reads the FunctionConfigure, so
     * a later discard reloads from the saved state.
     */
    private void saveData() {
        LogUtil.debug(TAG, "save data");
        if (myPages == null) {
            return;
        }
        List<String> showIds = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (HomePageData data : myPages) {
            if (!TextUtils.isEmpty(data.getShowId())) {
                showIds.add(data.getShowId());
            }
            // Labels are collected for every page, even those whose show id was skipped.
            labels.add(data.getLabel());
        }
        HomeConfigManager.getInstance().saveFunctionIds(showIds);

        HomeEvent e = new HomeEvent().setType(752).setPayload(myPages);
        EventBus.getDefault().post(e);

        // Example: labels ["a","b"] give {"function":["a","b"]}.
        String params = "{\"function\":" + GsonUtil.toJson(labels) + "}";
        EMLogEvent.wEventContent(getView(), "jgg.btn.edit.complete", params);

        functionConfigure = HomeIndexConfig.getInstance().getFunctionConfigure();
    }

    /**
     * Scales the view on both axes from 1 to 1.2 and back over 100 ms. The add or remove work
     * happens in the listener's end callback, so it runs only after the pulse.
     */
    private void playScaleAnimation(final View view, final Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        anim.setDuration(100);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((float) animation.getAnimatedValue());
                view.setScaleY((float) animation.getAnimatedValue());
            }
        });
        anim.addListener(listener);
        anim.start();
    }

    /**
     * Behaves like the title bar's left button: it leaves edit mode without saving, or closes the
     * activity when not editing.
     */
    public void handleBack() {
        if (editMode) {
            toggleEditMode(false);
        } else {
            activity.finish();
        }
    }
}
