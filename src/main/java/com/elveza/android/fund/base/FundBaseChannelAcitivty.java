/*
 * Runs a channel editor screen with two grids: the user's chosen channels in a draggable grid and
 * the remaining channels in a second grid. Tapping a tile moves its channel across, with a bitmap
 * copy of the tile flying over the window between the two grids. The title bar, the long press and
 * the back key switch edit mode, and snapshots of both lists let Cancel undo edits made since the
 * last Done. On leaving, the screen returns whether the list changed and which channel is current.
 * Subclasses load and save the lists and give the result code.
 */
package com.elveza.android.fund.base;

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

import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.channel.ChannelAdapter;
import com.elveza.android.fund.ui.channel.DragGridAdapter;
import com.elveza.android.fund.ui.channel.FundDragGrid;
import com.elveza.android.fund.ui.channel.FundOtherGridView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;

public abstract class FundBaseChannelAcitivty extends BaseActivity implements AdapterView.OnItemClickListener {

    protected FundDragGrid userGrid;
    protected FundOtherGridView otherGrid;
    protected DragGridAdapter userAdapter;
    protected ChannelAdapter otherAdapter;

    protected GTitleBar titleBar;
    protected TextView manageView, tipView;

    /**
     * Set true when a move animation starts and false when it ends; both click paths return early
     * while it is set, so only one move runs at a time.
     */
    protected boolean animating = false;

    protected ArrayList<ChannelItem> otherItems = new ArrayList<>();
    /**
     * Shallow clones of the lists taken at load and again on Done; restoreItems copies them back
     * on Cancel or on back in edit mode.
     */
    protected ArrayList<ChannelItem> otherItemsBackup = new ArrayList<>();
    protected ArrayList<ChannelItem> userItems = new ArrayList<>();
    protected ArrayList<ChannelItem> userItemsBackup = new ArrayList<>();
    /**
     * Starts as the intent's "currentItem" extra, or null; becomes the channel just added, or its
     * left neighbour when the current channel is removed; returned when finishing without an
     * explicit item.
     */
    protected ChannelItem currentItem;
    public static String channelTag = "ChannelActivity";

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_channel);
        // initView must run first, because initData uses the grids it looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 12, getManageLabel());
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        userGrid = (FundDragGrid) findViewById(R.id.userGridView);
        otherGrid = (FundOtherGridView) findViewById(R.id.otherGridView);
        manageView = (TextView) findViewById(R.id.manager);
        tipView = (TextView) findViewById(R.id.tip);
        tipView.setVisibility(View.VISIBLE);
        // Installs the normal-mode title bar buttons and hint before any data is loaded.
        setEditMode(false);
    }

    protected String getManageLabel() {
        return "管理";
    }

    protected String getEnterHint() {
        return "点击进入频道";
    }

    protected String getDoneLabel() {
        return "完成";
    }

    protected String getEditHint() {
        return "长按拖动可自定义排序";
    }

    /**
     * Only rewires the title bar and hint text; the adapter's edit flag is changed by
     * toggleEditMode, which calls this method.
     */
    public void setEditMode(boolean editing) {
        if (editing) {
            tipView.setText(getEditHint());
            titleBar.getLeftButton().setVisibility(View.GONE);
            titleBar.getLeftSpecialButton().setVisibility(View.VISIBLE);
            titleBar.getLeftSpecialButton().setText("取消");
            titleBar.getLeftSpecialButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    // Cancel restores the snapshots, and toggleEditMode then sees the adapter
                    // still editing, so it switches back to normal mode and clears the adapter's
                    // edit flag.
                    restoreItems();
                    setEditMode(false);
                    toggleEditMode();
                    onCancelEdit();
                }
            });
            titleBar.setCustomRightButton(0, getDoneLabel(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    // Done takes the current adapter lists as the new snapshots, so a later Cancel
                    // returns here; saving runs on a background thread while the UI leaves edit
                    // mode at once.
                    userItemsBackup = (ArrayList<ChannelItem>) ((ArrayList<ChannelItem>) userAdapter.getChannelList()).clone();
                    otherItemsBackup = (ArrayList<ChannelItem>) ((ArrayList<ChannelItem>) otherAdapter.getChannelItems()).clone();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveChannels();
                        }
                    }).start();
                    toggleEditMode();
                    onConfirmEdit();
                }
            });
            // The right button colour marks the mode: f_c1 while editing, f_c6 otherwise.
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        } else {
            tipView.setText(getEnterHint());
            titleBar.getLeftSpecialButton().setVisibility(View.GONE);
            titleBar.getLeftButton().setVisibility(View.VISIBLE);
            titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    onBackPressed();
                }
            });
            titleBar.setCustomRightButton(0, getManageLabel(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) return;
                    toggleEditMode();
                    onEnterEdit();
                }
            });
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c6));
        }
    }

    /**
     * Clones again so that later edits through the adapters cannot change the snapshots.
     */
    private void restoreItems() {
        userItems = (ArrayList<ChannelItem>) userItemsBackup.clone();
        otherItems = (ArrayList<ChannelItem>) otherItemsBackup.clone();
        userAdapter.setChannelList(userItems);
        otherAdapter.setChannelItems(otherItems);
        userAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    protected abstract ArrayList<ChannelItem> loadUserItems();

    protected abstract ArrayList<ChannelItem> loadOtherItems();

    private void initData() {
        if (this.getIntent() != null && this.getIntent().getSerializableExtra("currentItem") != null)
            currentItem = (ChannelItem) this.getIntent().getSerializableExtra("currentItem");
        userItems = loadUserItems();
        userItemsBackup = (ArrayList<ChannelItem>) userItems.clone();
        otherItems = loadOtherItems();
        otherItemsBackup = (ArrayList<ChannelItem>) otherItems.clone();
        userAdapter = new DragGridAdapter(this, userItems);
        // A tap reported by the drag grid moves that channel out of the user list; a long press
        // switches edit mode.
        userGrid.setOnChange(new FundDragGrid.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                moveUserItemToOther(position);
            }
        });
        userGrid.setOnLongClick(new FundDragGrid.ItemLongClickListener() {
            @Override
            public void onItemLongClick2(int position) {
                toggleEditMode();
            }
        });
        userGrid.setAdapter(userAdapter);
        // Positions below the adapter's no-edit count are fixed; for example, with a count of 2,
        // taps on positions 0 and 1 never move a channel.
        userGrid.setNoEditCount(userAdapter.getNoEditCount());

        // Called after the user grid has its adapter but before otherAdapter is created, so on
        // first creation otherAdapter is still null here.
        setupChannelData();

        otherAdapter = new ChannelAdapter(this, otherItems);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
    }

    protected abstract void setupChannelData();

    /**
     * The adapter's edit flag decides the direction, so every path into or out of edit mode goes
     * through here.
     */
    private void toggleEditMode() {
        if (!userAdapter.isEditMode()) {
            setEditMode(true);
            manageView.setText(getDoneLabel());
            userAdapter.setEditing(true);
        } else {
            setEditMode(false);
            manageView.setText(getManageLabel());
            userAdapter.setEditing(false);
        }
    }

    /**
     * Waits 50 ms, snapshots the tile, adds its channel hidden to the top of the other grid, and
     * waits 50 ms more so that grid's first visible child can act as the target; the tile leaves
     * the user list only when the animation ends.
     */
    private void moveUserItemToOther(final int position) {
        if (animating) {
            return;
        }
        userAdapter.setMoving(true);
        userGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= userAdapter.getNoEditCount()) {
                    final ImageView moveImageView = captureViewBitmap(userAdapter.getItemView(position));
                    if (moveImageView != null) {
                        TextView moveTextView = (TextView) userAdapter.getItemView(position).findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        moveTextView.getLocationInWindow(startLocation);
                        final ChannelItem channel = userAdapter.getChannelItem(position);
                        // Passes "current" to the left neighbour, e.g. removing the current
                        // channel at position 3 makes position 2 current; position > 0 keeps the
                        // index from reaching -1.
                        if (position > 0 && currentItem != null && currentItem.getName().equals(channel.getName())) {
                            currentItem = userAdapter.getChannelItem(position - 1);
                        }
                        otherAdapter.setFirstItemVisible(false);
                        otherAdapter.addItemToTop(channel);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Any failure while locating the target view stops the animation
                                // and the removal marking without notice.
                                try {
                                    int[] endLocation = new int[2];
                                    otherGrid.getChildAt(otherGrid.getFirstVisiblePosition()).getLocationInWindow(endLocation);
                                    animateItemMove(moveImageView, startLocation, endLocation, channel, userGrid);
                                    userAdapter.setRemovePosition(position);
                                } catch (Exception ignored) {
                                }
                            }
                        }, 50L);
                        // Reported right after scheduling, before the animation has moved the
                        // tile.
                        onChannelRemoved(channel.getId());
                    }
                }
            }
        }, 50L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (animating) {
            return;
        }
        // Mirror of the removal path: the channel becomes current, is appended hidden to the user
        // list, and flies to the user grid's last visible child.
        if (parent.getId() == R.id.otherGridView) {
            final ImageView moveImageView = captureViewBitmap(view);
            if (moveImageView != null) {
                TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getChannelItem(position);
                currentItem = channel;
                userAdapter.setLastItemVisible(false);
                userAdapter.addItem(channel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            animateItemMove(moveImageView, startLocation, endLocation, channel, otherGrid);
                            otherAdapter.setSelectedPosition(position);
                        } catch (Exception ignored) {
                        }
                    }
                }, 50L);
                onChannelAdded(currentItem.getId());
            }
        }
        if (parent.getId() == R.id.userGridView) {
            // A tap on the user grid clears any pending long-press state; outside edit mode it
            // leaves the screen and returns the tapped channel.
            if (userGrid.getLongClickState()) {
                userGrid.setLongClickState(false);
            }
            if (!userAdapter.isEditMode()) {
                finishWithResult(((DragGridAdapter) parent.getAdapter()).getChannelItem(position));
            }
        }
    }

    protected void onChannelAdded(String id) {

    }

    protected void onChannelRemoved(String id) {

    }

    /**
     * Attaches the tile copy to a full-window overlay and translates it by the window coordinates
     * of the source and target text views, taken as offsets from where the copy is placed.
     */
    private void animateItemMove(View sourceView, int[] sourceLocation, int[] targetLocation, final ChannelItem item, final GridView targetGrid) {
        int[] viewLocation = new int[2];
        sourceView.getLocationInWindow(viewLocation);
        final ViewGroup animationViewGroup = createOverlayLayer();
        final View movingView = attachViewAt(animationViewGroup, sourceView, viewLocation);
        TranslateAnimation animation = new TranslateAnimation(sourceLocation[0], targetLocation[0], sourceLocation[1], targetLocation[1]);
        animation.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(animation);
        movingView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
                userAdapter.setMoving(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationViewGroup.removeView(movingView);
                // Callers pass the grid the tile came from: the drag grid means a removal, so the
                // other grid's new first tile is shown and the marked user item dropped; otherwise
                // the user grid's new last tile is shown and the other grid's selected item
                // dropped.
                if (targetGrid instanceof FundDragGrid) {
                    otherAdapter.setFirstItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeSelectedItem();
                } else {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                animating = false;
                userAdapter.setMoving(false);
            }
        });
    }

    private View attachViewAt(ViewGroup parent, View view, int[] location) {
        int left = location[0];
        int top = location[1];
        parent.addView(view);
        // -2 is WRAP_CONTENT; the margins place the copy at the given window location inside the
        // overlay.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,
                -2);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * A full-size LinearLayout added to the decor view, so the moving copy can draw above both
     * grids.
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        decorView.addView(linearLayout);
        return linearLayout;
    }

    /**
     * Drops any stale cache to force a fresh render, then copies the cache so the bitmap survives
     * disabling it; returns null on any failure, and callers then skip the move.
     */
    private ImageView captureViewBitmap(View view) {
        try {
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * In edit mode, back acts as Cancel; otherwise the default back handling runs only when
     * finishWithResult has not already finished the activity.
     */
    @Override
    public void onBackPressed() {
        if (userAdapter.isEditMode()) {
            restoreItems();
            toggleEditMode();
        } else {
            if (!finishWithResult(null)) {
                onBeforeFinish();
                super.onBackPressed();
            }
        }
    }

    protected abstract void saveChannels();

    protected void onBeforeFinish() {

    }

    protected void onEnterEdit() {

    }

    protected void onConfirmEdit() {

    }

    protected void onCancelEdit() {

    }

    protected abstract int getResultCode();

    /**
     * Always saves first, on the caller's thread. A changed list finishes with change=true and the
     * given item, or currentItem when the item is null; an unchanged list with an item finishes
     * with change=false; an unchanged list with no item returns false and stays open.
     */
    public boolean finishWithResult(ChannelItem item) {
        saveChannels();
        if (userAdapter.isListChanged()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("change", true);
            if (item == null) {
                bundle.putSerializable("currentItem", currentItem);
            } else {
                bundle.putSerializable("currentItem", item);
            }
            intent.putExtras(bundle);
            this.setResult(getResultCode(), intent);
            finish();
            return true;
        }
        if (item != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("change", false);
            bundle.putSerializable("currentItem", item);
            intent.putExtras(bundle);
            this.setResult(getResultCode(), intent);
            finish();
            return true;
        }
        return false;
    }
}
