/*
 * Lets the user choose the two indexes shown in the display blocks by dragging an item from a grid
 * of indexes onto one of two block views. On resume the saved choice from SelfStockManager is
 * marked selected in the grid adapter and bound to both blocks through IndexBlockController. A
 * touch listener on the grid snapshots the pressed item into a floating window (DragOverlay) on
 * ACTION_DOWN and moves it on ACTION_MOVE. On ACTION_UP it hit-tests the finger against the
 * blocks' screen rectangles, assigns the index and persists the selection. The touch fields and
 * pressedPosition carry the pressed item from the down event to the drop.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.IndexSettingAdapter;
import com.elveza.android.stocktable.controller.IndexBlockController;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.selfstock.bean.IndexInfo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.helper.SelfStockIndexHelper;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.List;

import skin.lib.SkinTheme;

public class DisplayIndexSettingFragment extends AbsFragment {

    private GridView indexGrid;
    private IndexBlockView indexBlockOne;
    private IndexBlockView indexBlockTwo;

    private IndexSettingAdapter indexAdapter;
    private IndexBlockController blockController;
    private DragOverlay dragOverlay;

    private Rect blockOneRect;
    private Rect blockTwoRect;
    private int touchX;
    private int touchY;
    private float touchRawX = 0;
    private float touchRawY = 0;
    private int pressedPosition;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller is built in onAttach, before any view exists. The icon sizes are
        // converted from dp so that they scale with screen density.
        blockController = new IndexBlockController(this, true);
        int iconPadding = DensityUtil2.dpToPx(15.0F);
        int iconWidth = DensityUtil2.dpToPx(19.0F);
        int iconHeight = DensityUtil2.dpToPx(13.0F);
        blockController.setSizes(iconPadding, iconWidth, iconHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_index_setting_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView(), which only returns the inflated layout once onCreateView has
        // run, so it cannot move earlier than this callback.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no saved index record exists, nothing is marked and the blocks stay unbound.
        SelfStockIndexPo indexPo = SelfStockManager.getInstance().getIndexPo();
        if (indexPo != null) {
            String oneIndexCode = SelfStockIndexHelper.resolveIndexCode1(indexPo);
            String twoIndexCode = SelfStockIndexHelper.resolveIndexCode2(indexPo);
            // findIndexInfo searches the adapter's list and may return null. A null result skips
            // the selection mark but is still passed to bindIndexes.
            IndexInfo oneIndex = SelfStockIndexHelper.findIndexInfo(oneIndexCode, indexAdapter.getData());
            if (oneIndex != null) {
                oneIndex.setSelected(true);
            }
            IndexInfo twoIndex = SelfStockIndexHelper.findIndexInfo(twoIndexCode, indexAdapter.getData());
            if (twoIndex != null) {
                twoIndex.setSelected(true);
            }
            // Redraws the grid so the selected flags set just above become visible.
            indexAdapter.notifyDataSetChanged();
            blockController.bindIndexes(indexBlockOne, oneIndex, indexBlockTwo, twoIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        blockController.pause();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        blockController.applySkin();
    }

    private void initViews() {
        indexBlockOne = (IndexBlockView) getView().findViewById(R.id.index_one_bv);
        indexBlockOne.setNotCanOnClick(true);
        indexBlockTwo = (IndexBlockView) getView().findViewById(R.id.index_two_bv);
        indexBlockTwo.setNotCanOnClick(true);

        indexGrid = (GridView) getView().findViewById(R.id.index_gv);
        indexAdapter = new IndexSettingAdapter(mActivity);
        List<IndexInfo> indexList = SelfStockIndexHelper.getIndexList();
        indexAdapter.setData(indexList);
        indexGrid.setAdapter(indexAdapter);
        indexGrid.setOnTouchListener(gridTouchListener);
    }

    private View.OnTouchListener gridTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN always leaves this false, so the GridView still handles the press. MOVE
            // and UP return true only while the overlay is shown, which keeps the grid from
            // scrolling or clicking during a drag.
            boolean consumed = false;
            // Local coordinates are used for pointToPosition. Raw screen coordinates are used for
            // the overlay window and the block hit-test, because both live in screen space.
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取点击的索引
                    pressedPosition = indexGrid.pointToPosition(touchX, touchY);
                    if (pressedPosition == -1) {
                        break;
                    }

                    // pointToPosition gives an adapter position, but getChildAt needs an index
                    // among the visible children. For example, position 7 with first visible
                    // position 4 gives child 3.
                    int pressedChildIndex = pressedPosition - indexGrid.getFirstVisiblePosition();
                    if (pressedChildIndex <= -1) {
                        break;
                    }

                    View pressedView = indexGrid.getChildAt(pressedChildIndex);
                    if (pressedView == null) {
                        break;
                    }

                    int dragWidth = pressedView.getWidth();
                    int dragHeight = pressedView.getHeight();
                    // A view that has not been laid out has zero size, and no bitmap or overlay
                    // can be made from it.
                    if (dragWidth <= 0 || dragHeight <= 0) {
                        break;
                    }

                    // The overlay is created once and reused for every later drag.
                    if (dragOverlay == null) {
                        dragOverlay = new DragOverlay(getContext());
                    }
                    dragOverlay.setItemSize(dragWidth, dragHeight);
                    dragOverlay.computePosition(touchRawX, touchRawY);

                    // The item's look is captured from its drawing cache with createBitmap before
                    // the cache is destroyed. The overlay then shows that captured image.
                    pressedView.setDrawingCacheEnabled(true);
                    Bitmap cache = Bitmap.createBitmap(pressedView.getDrawingCache());
                    pressedView.destroyDrawingCache();

                    if (cache != null) {
                        dragOverlay.show(cache);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A non-null shownView is the marker that a drag is in progress.
                    if (dragOverlay != null && dragOverlay.shownView != null) {
                        dragOverlay.move(touchRawX, touchRawY);
                        consumed = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With no drag in progress, a release only refreshes the grid so that its
                    // pressed state redraws.
                    if (dragOverlay == null || dragOverlay.shownView == null) {
                        indexAdapter.notifyDataSetChanged();
                        break;
                    }

                    consumed = true;

                    // Each block's screen rectangle is measured on the first drop and then kept
                    // for all later drops.
                    if (blockOneRect == null) {
                        blockOneRect = getRectOnScreen(indexBlockOne);
                    }
                    if (blockTwoRect == null) {
                        blockTwoRect = getRectOnScreen(indexBlockTwo);
                    }

                    // Block one is tested first. A drop outside both blocks only hides the
                    // overlay.
                    if (blockOneRect.contains((int) touchRawX, (int) touchRawY)) {
                        assignToBlock(indexBlockOne, true);
                    } else if (blockTwoRect.contains((int) touchRawX, (int) touchRawY)) {
                        assignToBlock(indexBlockTwo, false);
                    }

                    pressedPosition = -1;

                    dragOverlay.hide();
                    break;
            }

            return consumed;
        }
    };

    /**
     * Returns the view's bounds in screen coordinates so they match raw touch points. A null view
     * gives null. Example: a view at (40, 300) of size 200x80 gives Rect(40, 300, 240, 380).
     */
    private Rect getRectOnScreen(View view) {
        if (view == null) {
            return null;
        }
        int[] windowPosition = new int[2];
        view.getLocationOnScreen(windowPosition);
        Rect rect = new Rect();
        rect.set(windowPosition[0],
                windowPosition[1],
                windowPosition[0] + view.getWidth(),
                windowPosition[1] + view.getHeight());
        return rect;
    }

    /**
     * Floating copy of the dragged grid item, shown as an ImageView added straight to the
     * WindowManager. TOP|LEFT gravity makes layoutParams.x and y absolute offsets from the
     * screen's top-left corner.
     */
    private class DragOverlay {
        private WindowManager windowManager;
        private WindowManager.LayoutParams layoutParams;

        public int posX;
        public int posY;
        public int itemWidth;
        public int itemHeight;
        public int minX;
        public int minY;
        public ImageView dragImage;
        public ImageView shownView;

        public DragOverlay(Context context) {
            dragImage = new ImageView(context);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Not focusable and not touchable, so touch events keep reaching the grid underneath.
            // The layout flags let x and y be measured from the screen edge, matching raw touch
            // coordinates.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.windowAnimations = 0;
        }

        public void setItemSize(int w, int h) {
            this.itemWidth = w;
            this.itemHeight = h;
        }

        public void computePosition(float rawX, float rawY) {
            // Centres the image on the finger. minX and minY are left at 0 in this class, so the
            // clamp only stops the image from going off the left or top edge. Example: rawX 100
            // with width 160 gives 20; rawX 50 gives -30, which is clamped to 0.
            posX = (int) (rawX - itemWidth * 1f / 2);
            posX = posX > minX ? posX : minX;
            posY = (int) (rawY - itemHeight * 1f / 2);
            posY = posY > minY ? posY : minY;
        }

        public void show(Bitmap bitmap) {
            // Removes any overlay still shown, so the same ImageView is never added to the window
            // manager twice.
            hide();
            layoutParams.x = posX;
            layoutParams.y = posY;
            layoutParams.alpha = 0.95f;
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;

            shownView = dragImage;
            shownView.setImageBitmap(bitmap);
            windowManager.addView(shownView, layoutParams);
        }

        public void hide() {
            if (shownView != null) {
                windowManager.removeView(shownView);
                shownView = null;
            }
        }

        /**
         * Recentres the already-added overlay on the new finger position. It may only be called
         * while shownView is non-null.
         */
        public void move(float rawX, float rawY) {
            computePosition(rawX, rawY);
            layoutParams.x = posX;
            layoutParams.y = posY;
            windowManager.updateViewLayout(shownView, layoutParams);
        }
    }

    /**
     * Puts the grid item pressed at ACTION_DOWN into the given block. It returns early if that
     * position has no index, if the index is already in either block, or if no saved index record
     * exists.
     */
    private void assignToBlock(IndexBlockView blockView, boolean isBlockOne) {
        IndexInfo oneIndex = indexAdapter.getIndex(pressedPosition);
        if (oneIndex == null) {
            return;
        }

        if (blockController.containsIndex(indexBlockOne, oneIndex.getCode())
                || blockController.containsIndex(indexBlockTwo, oneIndex.getCode())) {
            return;
        }

        if (SelfStockManager.getInstance().getIndexPo() == null) {
            return;
        }

        String codeToFind = null;
        // Each index currently in the target block is unselected. codeToFind ends up holding the
        // code of the last one, which tells the adapter which selection is being replaced.
        List<IndexInfo> replacedList = blockController.getIndexList(blockView);
        if (replacedList != null) {
            for (IndexInfo index : replacedList) {
                index.setSelected(false);
                codeToFind = index.getCode();
            }
        }

        oneIndex.setSelected(true);
        // Logs the choice with a tag that depends on which block received the drop.
        EMLogEvent.wTUseTouch(indexBlockOne,
                isBlockOne ? "zx.guanli.xszs.zs1" : "zx.guanli.xszs.zs2",
                oneIndex.getCode());
        indexAdapter.updateSelection(oneIndex.getCode(), codeToFind);
        // setIndex must run before saveSelection, because saveSelection reads the blocks' contents
        // back from the controller.
        blockController.setIndex(blockView, oneIndex);
        saveSelection();
    }

    /**
     * Persists, for each block, the first entry with a non-blank code. A block with no such entry
     * saves null for both its code and its name.
     */
    private void saveSelection() {
        List<IndexInfo> indexOne = blockController.getIndexList(indexBlockOne);
        List<IndexInfo> indexTwo = blockController.getIndexList(indexBlockTwo);
        IndexInfo oneValidIndex = firstValidStock(indexOne);
        IndexInfo twoValidIndex = firstValidStock(indexTwo);
        String oneIndexCode = oneValidIndex != null ? oneValidIndex.getCode() : null;
        String oneIndexName = oneValidIndex != null ? oneValidIndex.getName() : null;
        String twoIndexCode = twoValidIndex != null ? twoValidIndex.getCode() : null;
        String twoIndexName = twoValidIndex != null ? twoValidIndex.getName() : null;
        SelfStockManager.getInstance().saveDisplayIndexes(oneIndexCode, oneIndexName, twoIndexCode, twoIndexName);
    }

    /**
     * Returns the first element that is non-null and has a non-blank code. It returns null for a
     * null list, an empty list, or a list with no such element.
     */
    private IndexInfo firstValidStock(List<IndexInfo> list) {
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                IndexInfo index = list.get(i);
                if (index != null && StringUtil.isNotBlank(index.getCode())) {
                    return index;
                }
            }
        }
        return null;
    }

}
