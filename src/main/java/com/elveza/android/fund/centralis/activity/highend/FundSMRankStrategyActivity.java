/*
 * Edits which strategy channels the ranking shows as tabs, and in what order. One draggable grid
 * holds the chosen channels and a second grid holds the rest. Tapping an item in one grid moves it
 * to the other, with a bitmap copy animated across a temporary overlay before the adapters change.
 * Edit mode keeps backups of both lists. Cancel copies them back and done replaces them and saves
 * them on a worker thread. Leaving through back or a tap on a chosen channel saves the live lists
 * and, when something changed or a channel was tapped, returns RESULT_STRATEGY with "change" and
 * "currentItem" for FundSMRankFragment.
 */
package com.elveza.android.fund.centralis.activity.highend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundRankTabHelper;
import com.elveza.android.fund.centralis.util.ChannelConfig;
import com.elveza.android.fund.ui.channel.ChannelAdapter;
import com.elveza.android.fund.ui.channel.DragGridAdapter;
import com.elveza.android.fund.ui.channel.FundDragGrid;
import com.elveza.android.fund.ui.channel.FundOtherGridView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;

public class FundSMRankStrategyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static String TAG = "FundSMRankStrategyActivity";
    private GTitleBar titleBar;
    private FundDragGrid dragGrid;
    private FundOtherGridView otherGridView;
    private DragGridAdapter dragAdapter;//列表
    private ChannelAdapter otherAdapter;//其他栏目
    private TextView manageText;
    private TextView tipText;
    /**
     * The channel reported back as current. It starts as the one the fragment passed in, becomes
     * any channel just added, and moves to the previous item when the current one is removed.
     */
    private ChannelItem currentItem;
    private ArrayList<ChannelItem> otherItems = new ArrayList<>();
    /**
     * The backups are the state last confirmed with done, or the state loaded at start.
     * applyChanges copies them back into the adapters when editing is cancelled.
     */
    private ArrayList<ChannelItem> otherBackup = new ArrayList<>();
    private ArrayList<ChannelItem> strategyItems = new ArrayList<>();
    private ArrayList<ChannelItem> strategyBackup = new ArrayList<>();
    /**
     * True while a move animation runs; removeChannel and onItemClick ignore input while it is
     * set, so only one item moves at a time.
     */
    private boolean animating = false;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_smrank_strategy);
        initView();
        initChannels();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 12, "私募排行");
        titleBar.getRightButton().setVisibility(View.VISIBLE);

        dragGrid = (FundDragGrid) findViewById(R.id.strategyGridView);
        otherGridView = (FundOtherGridView) findViewById(R.id.otherGridView);
        manageText = (TextView) findViewById(R.id.manager);
        tipText = (TextView) findViewById(R.id.tip);
        tipText.setVisibility(View.VISIBLE);
        setEditMode(false);
    }

    /**
     * Only swaps the title bar buttons and the tip text. The adapter's editing flag is changed in
     * toggleEditMode, which calls this method.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            tipText.setText("长按拖动可自定义排序");
            titleBar.getLeftButton().setVisibility(View.GONE);
            titleBar.getLeftSpecialButton().setVisibility(View.VISIBLE);
            titleBar.getLeftSpecialButton().setText("取消");
            titleBar.getLeftSpecialButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    // Cancel copies the backups back into the adapters, then toggleEditMode clears
                    // the adapter's editing flag and runs setEditMode(false) again.
                    applyChanges();
                    setEditMode(false);
                    toggleEditMode();
                }
            });
            titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is skipped when the 300 ms interval check returns true.
                    if (CommonUtils.checkClickInterval(300)) {
                        return;
                    }
                    // Snapshots become the new backups. The background save below writes these
                    // copies, not the adapters' own lists.
                    strategyBackup = (ArrayList<ChannelItem>) ((ArrayList<ChannelItem>) dragAdapter.getChannelList()).clone();
                    // ArrayList.clone is shallow: the lists are new but the ChannelItem objects
                    // are shared.
                    otherBackup = (ArrayList<ChannelItem>) ((ArrayList<ChannelItem>) otherAdapter.getChannelItems()).clone();
                    final ArrayList<ChannelItem> strategySnapshot = strategyBackup;
                    final ArrayList<ChannelItem> otherSnapshot = otherBackup;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ChannelConfig.getInstance().setPreferences(getPreference()).saveStrategyChannels(strategySnapshot);
                            ChannelConfig.getInstance().setPreferences(getPreference()).saveOtherChannels(otherSnapshot);
                        }
                    }).start();
                    toggleEditMode();
                }
            });
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        } else {
            tipText.setText("点击切换分类");
            titleBar.getLeftSpecialButton().setVisibility(View.GONE);
            titleBar.getLeftButton().setVisibility(View.VISIBLE);
            titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    onBackPressed();
                }
            });
            titleBar.setCustomRightButton(0, "管理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.checkClickInterval(300)) {
                        return;
                    }
                    toggleEditMode();
                }
            });
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c6));
        }
    }

    private void applyChanges() {
        // Clones are handed to the adapters so that edits change the new lists and leave the
        // backups as they are.
        strategyItems = (ArrayList<ChannelItem>) strategyBackup.clone();
        otherItems = (ArrayList<ChannelItem>) otherBackup.clone();
        dragAdapter.setChannelList(strategyItems);
        otherAdapter.setChannelItems(otherItems);
        dragAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    private void initChannels() {
        if (getIntent() != null && getIntent().getSerializableExtra("currentItem") != null) {
            currentItem = (ChannelItem) getIntent().getSerializableExtra("currentItem");
        }
        strategyItems = (ArrayList<ChannelItem>) ChannelConfig.getInstance().setPreferences(getPreference()).getStrategyChannels();
        // Each backup starts as a copy of the loaded list, so cancelling before any done restores
        // the lists as loaded.
        strategyBackup = (ArrayList<ChannelItem>) strategyItems.clone();
        otherItems = (ArrayList<ChannelItem>) ChannelConfig.getInstance().setPreferences(getPreference()).getOtherChannels();
        otherBackup = (ArrayList<ChannelItem>) otherItems.clone();
        dragAdapter = new DragGridAdapter(this, strategyItems);
        // The grid reports a tap on an item's remove action through this listener, which moves
        // that channel to the other grid.
        dragGrid.setOnChange(new FundDragGrid.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EventLogger.logClick(FundSMRankStrategyActivity.this, "gdlc.rank.tzcl.man.del");
                removeChannel(position);
            }
        });
        dragGrid.setOnLongClick(new FundDragGrid.ItemLongClickListener() {
            @Override
            public void onItemLongClick2(int position) {
                toggleEditMode();
            }
        });
        dragGrid.setAdapter(dragAdapter);
        // The first noEditCount channels are fixed; removeChannel skips any index below this
        // count.
        dragGrid.setNoEditCount(dragAdapter.getNoEditCount());
        otherAdapter = new ChannelAdapter(this, otherItems);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        // Both grids share onItemClick, which tells them apart by the parent's view id.
        dragGrid.setOnItemClickListener(this);
    }

    private void toggleEditMode() {
        if (!dragAdapter.isEditMode()) {
            setEditMode(true);
            manageText.setText("完成");
            dragAdapter.setEditing(true);
            EventLogger.logClick(this, "gdlc.rank.tzcl.manage");
        } else {
            setEditMode(false);
            manageText.setText("管理");
            dragAdapter.setEditing(false);
            EventLogger.logClick(this, "gdlc.rank.tzcl.done");
        }
    }

    private void removeChannel(final int index) {
        if (animating) {
            return;
        }
        // The moving flag is set before the first 50 ms delay and cleared in animateItem's end
        // callback.
        dragAdapter.setMoving(true);
        dragGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fixed channels below noEditCount are not removed. If the item view cannot be
                // captured as a bitmap, nothing is moved either.
                if (index >= dragAdapter.getNoEditCount()) {
                    final ImageView ivClicked = captureView(dragAdapter.getItemView(index));
                    if (ivClicked != null) {
                        TextView tvClicked = (TextView) dragAdapter.getItemView(index).findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        tvClicked.getLocationInWindow(startLocation);
                        final ChannelItem channel = dragAdapter.getItem(index);
                        EventLogger.logClick(FundSMRankStrategyActivity.this, "gdlc.rank.tzcl." + FundRankTabHelper.getTypeCode(channel.getName()));
                        // If the removed channel is the current one, the current channel becomes
                        // the item before it. For example, removing the current channel at index 3
                        // makes index 2 current. Index 0 is excluded because it has no item before
                        // it.
                        if (index > 0 && currentItem != null && currentItem.getName().equals(channel.getName())) {
                            currentItem = dragAdapter.getItem(index - 1);
                        }
                        // The channel is added at the top of the other grid but hidden, so the
                        // animated copy appears to land in that cell; animateItem shows it again
                        // at the end.
                        otherAdapter.setFirstItemVisible(false);
                        otherAdapter.addItemToTop(channel);
                        // The second 50 ms delay lets the other grid lay out its new first cell
                        // before its position is measured as the animation's end point.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception is caught and ignored; then neither the animation
                                // nor setRemovePosition runs.
                                try {
                                    int[] endLocation = new int[2];
                                    View otherFirstItem = otherGridView.getChildAt(otherGridView.getFirstVisiblePosition());
                                    otherFirstItem.getLocationInWindow(endLocation);
                                    animateItem(ivClicked, startLocation, endLocation, channel, dragGrid);
                                    // This only marks the index. The item leaves the drag adapter
                                    // in removeSelectedItem when the animation ends.
                                    dragAdapter.setRemovePosition(index);
                                } catch (Exception e) {

                                }

                            }
                        }, 50);
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (animating) {
            return;
        }
        if (parent.getId() == R.id.otherGridView) {
            EventLogger.logClick(FundSMRankStrategyActivity.this, "gdlc.rank.tzcl.man.add");
            final ImageView ivClicked = captureView(view);
            if (ivClicked != null) {
                TextView tvClicked = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                tvClicked.getLocationInWindow(startLocation);
                final ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getChannelItem(position);
                EventLogger.logClick(FundSMRankStrategyActivity.this, "gdlc.rank.tzcl." + FundRankTabHelper.getTypeCode(channel.getName()));
                // A channel just added becomes the one reported back as current.
                currentItem = channel;
                // Added as a hidden last cell, which is the target of the animation; the matching
                // item leaves the other grid at animation end through setSelectedPosition and
                // removeSelectedItem.
                dragAdapter.setLastItemVisible(false);
                dragAdapter.addItem(channel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            View dragLastItem = dragGrid.getChildAt(dragGrid.getLastVisiblePosition());
                            dragLastItem.getLocationInWindow(endLocation);
                            animateItem(ivClicked, startLocation, endLocation, channel, otherGridView);
                            otherAdapter.setSelectedPosition(position);
                        } catch (Exception ex) {

                        }

                    }
                }, 50);
            }
        }

        if (parent.getId() == R.id.strategyGridView) {
            // A tap that ends a long press only clears the long-click state.
            if (dragGrid.getLongClickState()) {
                dragGrid.setLongClickState(false);
            }
            // Outside edit mode, a tap on a chosen channel saves and exits with that channel as
            // current; in edit mode the tap does nothing here.
            if (!dragAdapter.isEditMode()) {
                final ChannelItem channelItem = ((DragGridAdapter) parent.getAdapter()).getItem(position);
                EventLogger.logClick(FundSMRankStrategyActivity.this, "gdlc.rank.tzcl." + FundRankTabHelper.getTypeCode(channelItem.getName()));
                saveAndExit(channelItem);
            }
        }
    }

    /**
     * targetView is the grid the item comes from, not its destination, and the end callback
     * decides which adapter to finish from it. The copy moves in window coordinates for 300 ms,
     * and fillAfter false lets it snap back just before it is removed.
     */
    private void animateItem(final View ivClicked, int[] startLocation, int[] endLocation, final ChannelItem channelItem, final GridView targetView) {
        int[] locationSource = new int[2];
        ivClicked.getLocationInWindow(locationSource);
        final ViewGroup viewHolder = createOverlay();
        final View viewCopy = attachView(viewHolder, ivClicked, locationSource);
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        viewCopy.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set on start rather than when the method is called, so clicks during the short
                // delays before the animation are stopped only by the moving flag.
                animating = true;
                dragAdapter.setMoving(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolder.removeView(viewCopy);
                final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
                // Removing the overlay from the decor view is posted, so the view tree is not
                // changed while the animation callback is still being dispatched.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(viewHolder);
                    }
                });
                // Coming from the drag grid means a removal: the hidden top cell in the other grid
                // is shown and the marked item leaves the chosen list. Otherwise it is an addition
                // and the reverse happens.
                if (targetView instanceof FundDragGrid) {
                    otherAdapter.setFirstItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.removeSelectedItem();
                } else {
                    dragAdapter.setLastItemVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                animating = false;
                dragAdapter.setMoving(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The child is placed through left and top margins inside the full-window LinearLayout, so its
     * margins equal the window position passed in.
     */
    private View attachView(ViewGroup viewHolder, View child, int[] location) {
        int startX = location[0];
        int startY = location[1];
        viewHolder.addView(child);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = startX;
        params.topMargin = startY;
        child.setLayoutParams(params);
        return child;
    }

    /**
     * Each move adds a new full-size overlay to the window's decor view, so the copy can travel
     * over both grids; animateItem removes it at the end.
     */
    private ViewGroup createOverlay() {
        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        LinearLayout viewHolder = new LinearLayout(FundSMRankStrategyActivity.this);
        viewHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        vg.addView(viewHolder);
        return viewHolder;
    }

    /**
     * The drawing cache is copied with createBitmap before the cache is disabled, so the image
     * survives disabling it. Any failure returns null, and the caller then skips the move.
     */
    private ImageView captureView(View view) {
        try {
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ImageView iv = new ImageView(FundSMRankStrategyActivity.this);
            iv.setImageBitmap(cache);
            return iv;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the adapters' live lists. It runs on exit.
     */
    private void saveChannels() {
        ChannelConfig.getInstance().setPreferences(getPreference()).saveStrategyChannels(dragAdapter.getChannelList());
        ChannelConfig.getInstance().setPreferences(getPreference()).saveOtherChannels(otherAdapter.getChannelItems());
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode only cancels the edits and leaves edit mode; the screen stays open.
        if (dragAdapter.isEditMode()) {
            applyChanges();
            toggleEditMode();
        } else {
            // saveAndExit has already saved the lists. When it returns false there is nothing to
            // report, so the normal back action closes the screen without a result.
            if (!saveAndExit(null)) {
                EventLogger.logClick(this, "gdlc.rank.tzcl.return");
                super.onBackPressed();
            }
        }
    }

    /**
     * The lists are always saved first. Returns true and finishes whenever a result was set:
     * either the chosen list changed, with "change" true and the tapped or tracked channel, or a
     * channel was tapped, with "change" false. Returns false only when nothing changed and
     * channelItem is null.
     */
    public boolean saveAndExit(ChannelItem channelItem) {
        saveChannels();
        if (dragAdapter.isListChanged()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("change", true);
            if (channelItem == null) {
                bundle.putSerializable("currentItem", currentItem);
            } else {
                bundle.putSerializable("currentItem", channelItem);
            }
            intent.putExtras(bundle);
            setResult(FundSMRankFragment.RESULT_STRATEGY, intent);
            finish();
            return true;
        } else {
            if (channelItem != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("change", false);
                bundle.putSerializable("currentItem", channelItem);
                intent.putExtras(bundle);
                setResult(FundSMRankFragment.RESULT_STRATEGY, intent);
                finish();
                return true;
            }
            return false;
        }
    }
}
