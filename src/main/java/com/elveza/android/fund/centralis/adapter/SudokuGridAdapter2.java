/*
 * Fills one category's grid cells, each showing an icon, a title and, depending on mode, either a
 * hint bubble and hot dot or an add badge. The constructor fixes homeIds, the ids on the home
 * grid. It reads a serialized list from preferences when the editTreasureBox flag is set, and
 * otherwise takes the bean's home id list cut to its first nine. In normal mode, homeIds hides the
 * bubble and hot dot of items already on the home grid. In edit mode, a tap on the badge area of
 * an unselected item plays a short fade and then asks FundTreasureBoxActivity to add it, provided
 * the activity holds fewer than nine items. Items with id -1 are drawn as blank placeholder cells.
 */
package com.elveza.android.fund.centralis.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundTreasureBoxActivity;
import com.elveza.android.fund.centralis.ui.FundNewHome9GridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SudokuGridAdapter2 extends BaseAdapter {
    private Context context;
    private boolean editMode = false;
    /**
     * Ids of items on the home grid; the bubble and hot dot are suppressed for these.
     */
    private ArrayList<Integer> homeIds = new ArrayList<>();
    private ArrayList<FundNewSudokuBean> items = new ArrayList<>();

    public SudokuGridAdapter2(Context context, boolean editMode, ArrayList<FundNewSudokuBean> items, FundNewSudokuItems bean) {
        this.context = context;
        this.editMode = editMode;
        this.items = items;
        // The stored key appends the selected server index, so index 2 reads "custom9grid2". When
        // nothing is stored, homeIds keeps its initial empty list.
        if (SharedPrefsHelper.getPreferences(context).getBoolean("editTreasureBox", false)) {
            if (SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid"
                    + ServerAddressManager.getInstance(context).getSelectedIndex()) != null) {
                homeIds = (ArrayList<Integer>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid"
                        + ServerAddressManager.getInstance(context).getSelectedIndex());
            }
        } else {
            if (bean.getSudokuHomeDIds() != null) {
                homeIds = bean.getSudokuHomeDIds();
                // 首页最多保留前9个
                if (homeIds.size() >= 10) {
                    // remove(int) removes by index here, walking down from the end. A list of 12
                    // loses indexes 11, 10 and 9 and keeps 9 ids.
                    for (int i = homeIds.size() - 1; i >= 9; i--) {
                        homeIds.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final GridItemHolder itemHolder;
        // Cells are recycled through the tag holder, so every branch below has to set each view it
        // might have changed for another item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.f_items_cate_child, null);
            itemHolder = new GridItemHolder(view);
            view.setTag(itemHolder);
        } else {
            itemHolder = (GridItemHolder) view.getTag();
        }
        // Any exception while binding is printed, and the view is returned as bound so far.
        try {
            final FundNewSudokuBean bean = items.get(i);
            // 占位项
            if (bean.getId() == -1) {
                // The placeholder width is the first screen metric divided by 4, one column of the
                // four-column grid; for 1080 this is 270.
                AbsListView.LayoutParams pl = new AbsListView.LayoutParams((int) DeviceUtil.getScreenMetrics(context)[0] / 4, AbsListView.LayoutParams.WRAP_CONTENT);
                itemHolder.container.setLayoutParams(pl);
                // Every view is reset because a recycled cell may still carry a real item's icon,
                // text, badge and click listener. The Picasso request is cancelled so a pending
                // load cannot fill the blank cell.
                itemHolder.container.setBackgroundResource(0);
                itemHolder.iconView.setImageResource(0);
                itemHolder.iconView.setBackgroundResource(0);
                itemHolder.hotDot.setVisibility(View.GONE);
                itemHolder.titleView.setText("");
                itemHolder.bubbleLayout.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.color.white);
                Picasso.with(context).cancelRequest(itemHolder.iconView);
                itemHolder.deleteImage.setVisibility(View.GONE);
                itemHolder.deleteLayout.setOnClickListener(null);
                return view;
            }
            // The placeholder branch returns above, so the title, icon and mode handling below
            // run only for real items.
            itemHolder.titleView.setText(bean.getTitle());

            // Without a network image, the pending Picasso request is cancelled before the local
            // resource is set, so a late download cannot overwrite it.
            if (DisplayFormatUtil.isEmptyValue(bean.getFrontImg())) {
                Picasso.with(context).cancelRequest(itemHolder.iconView);
                itemHolder.iconView.setImageResource(bean.getFrontImgId());
            } else {
                Picasso.with(context).load(bean.getFrontImg()).into(itemHolder.iconView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    // The local fallback applies only when mIdIcons is non-null, the selected
                    // server index is neither 0 nor 1, and the map has the id; otherwise the icon
                    // is left untouched.
                    @Override
                    public void onError() {
                        // 网络图片加载失败时使用本地图标
                        if (FundNewHome9GridView.mIdIcons != null && ServerAddressManager.getInstance(context).getSelectedIndex() != 0
                                && ServerAddressManager.getInstance(context).getSelectedIndex() != 1) {
                            if (FundNewHome9GridView.mIdIcons.containsKey(bean.getId()))
                                itemHolder.iconView.setImageResource(FundNewHome9GridView.mIdIcons.get(bean.getId()));
                        }
                    }
                });
            }
            // Edit mode always shows the badge, with f_qt_063 for beans already selected and
            // f_qt_061 otherwise. The hot dot is made INVISIBLE rather than GONE so it keeps its
            // space.
            if (editMode) {
                itemHolder.gridItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_treasurebox_9grid_item));
                itemHolder.bubbleLayout.setVisibility(View.GONE);
                itemHolder.hotDot.setVisibility(View.INVISIBLE);
                itemHolder.deleteImage.setVisibility(View.VISIBLE);
                if (bean.isSelected()) {
                    itemHolder.deleteImage.setBackgroundResource(R.drawable.f_qt_063);
                } else {
                    itemHolder.deleteImage.setBackgroundResource(R.drawable.f_qt_061);
                }
            } else {
                itemHolder.deleteImage.setVisibility(View.GONE);
                // In normal mode the bubble shows only for a non-empty background word on an item
                // not in homeIds. It also requires that either the word version was not clicked or
                // the bean has no word version. With a null homeIds, the first branch leaves the
                // bubble's visibility untouched.
                if (!DisplayFormatUtil.isEmptyValue(bean.getBackgroundWord())) {
                    if (!bean.hasClickBackgroundWordVersion(context)) {
                        if (homeIds != null) {
                            if (homeIds.contains(bean.getId())) {
                                itemHolder.bubbleLayout.setVisibility(View.INVISIBLE);
                            } else {
                                itemHolder.bubbleLayout.setVisibility(View.VISIBLE);
                                itemHolder.bubbleHint.setText(bean.getBackgroundWord());
                                updateBubble(itemHolder);
                            }
                        }

                    } else {
                        if (DisplayFormatUtil.isEmptyValue(bean.getBackgroundWordVersion())) {
                            if (homeIds.contains(bean.getId())) {
                                itemHolder.bubbleLayout.setVisibility(View.INVISIBLE);
                            } else {
                                itemHolder.bubbleLayout.setVisibility(View.VISIBLE);
                                itemHolder.bubbleHint.setText(bean.getBackgroundWord());
                                updateBubble(itemHolder);
                            }
                        } else {
                            itemHolder.bubbleLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    itemHolder.bubbleLayout.setVisibility(View.INVISIBLE);
                }

                // Titles over 4 characters are measured, and the margin is half of the 76 dp cell
                // width minus the text width, less 1 dp. A 60 dp title gives (76 - 60) / 2 - 1 = 7
                // dp and keeps room for the dot; a 66 dp title gives 4 dp, below 5 dp, so the dot
                // is removed.
                if (bean.getTitle().length() > 4) {
                    float textWidth = itemHolder.titleView.getPaint().measureText(itemHolder.titleView.getText().toString());

                    // Only the width of these params feeds the calculation; they are not set on
                    // any view.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayFormatUtil.dpToPx(context, 76), DisplayFormatUtil.dpToPx(context, 80));
                    float marginX = (params.width - textWidth) / 2.0F - DisplayFormatUtil.dpToPx(context, 1);
                    // 标题过长时没有空间显示红点
                    if (marginX < DisplayFormatUtil.dpToPx(context, 5)) {
                        itemHolder.hotDot.setVisibility(View.GONE);
                    } else {
                        // No hot text, or a hot item already clicked, keeps the dot hidden but in
                        // place.
                        if (DisplayFormatUtil.isEmptyValue(bean.getHot()) || bean.hasClickedHot(context)) {
                            itemHolder.hotDot.setVisibility(View.INVISIBLE);
                        } else {
                            if (homeIds != null) {
                                // The dot is made visible first and hidden when the id is found,
                                // so an empty homeIds leaves it visible.
                                itemHolder.hotDot.setVisibility(View.VISIBLE);
                                for (int j = 0; j < homeIds.size(); j++) {
                                    if (bean.getId() == homeIds.get(j)) {
                                        itemHolder.hotDot.setVisibility(View.GONE);
                                        break;
                                    }
                                    if (j == homeIds.size() - 1) {
                                        itemHolder.hotDot.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Titles of 4 characters or fewer skip the width check and follow the same dot
                    // rules.
                    if (DisplayFormatUtil.isEmptyValue(bean.getHot()) || bean.hasClickedHot(context)) {
                        itemHolder.hotDot.setVisibility(View.INVISIBLE);
                    } else {
                        if (homeIds != null) {
                            itemHolder.hotDot.setVisibility(View.VISIBLE);
                            for (int j = 0; j < homeIds.size(); j++) {
                                if (bean.getId() == homeIds.get(j)) {
                                    itemHolder.hotDot.setVisibility(View.GONE);
                                    break;
                                }
                                if (j == homeIds.size() - 1) {
                                    itemHolder.hotDot.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            // The badge click listener is installed only in edit mode.
            if (editMode) {
                itemHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which checkClickInterval(1000) reports true are ignored.
                        if (CommonUtils.checkClickInterval(1000))
                            return;
                        // With fewer than 9 items held by the activity, an unselected bean is
                        // added after the fade. At 9 or more, an unselected bean only raises a
                        // toast saying the home page takes at most 9 apps. Selected beans are
                        // ignored in both cases.
                        if (FundTreasureBoxActivity.backupItems.size() < 9) {
                            if (!bean.isSelected()) {
                                playClickAnimation(itemHolder.iconView, itemHolder.deleteImage, bean);
                            }
                        } else {
                            if (!bean.isSelected()) {
                                ToastUtil.showToastWithGravity(context, "首页最多添加9个应用", Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    // 根据提示文字宽度调整气泡位置
    private void updateBubble(GridItemHolder gridHolder) {
        // The needed bubble width is the measured hint text plus 4 dp on each side. The threshold
        // w is the first screen metric minus 40 dp (5 + 5 + 10 + 10 + 10), divided by 8; for 360
        // dp this is 40 dp.
        float bubbleHintWidth = gridHolder.bubbleHint.getPaint().measureText(gridHolder.bubbleHint.getText().toString())
                + DisplayFormatUtil.dpToPx(context, 4) + DisplayFormatUtil.dpToPx(context, 4);
        float w = (DeviceUtil.getScreenMetrics(context)[0] - DisplayFormatUtil.dpToPx(context, 5) - DisplayFormatUtil.dpToPx(context, 5) - DisplayFormatUtil.dpToPx(context, 10) - DisplayFormatUtil.dpToPx(context, 10) - DisplayFormatUtil.dpToPx(context, 10)) / 8.0F;
        // A bubble at least w wide is pinned to the parent's top right. A narrower one has both
        // rules removed, since addRule with 0 clears a rule, and is placed w from the left.
        if (bubbleHintWidth >= w) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridHolder.bubbleHint.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            gridHolder.bubbleHint.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridHolder.bubbleHint.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.leftMargin = (int) ((DeviceUtil.getScreenMetrics(context)[0] - DisplayFormatUtil.dpToPx(context, 5) - DisplayFormatUtil.dpToPx(context, 5) - DisplayFormatUtil.dpToPx(context, 10) - DisplayFormatUtil.dpToPx(context, 10) - DisplayFormatUtil.dpToPx(context, 10)) / 8.0F);
            gridHolder.bubbleHint.setLayoutParams(lp);
        }
    }

    /**
     * Fades the icon's alpha from 1 to 0.5 and back over 100 ms with a linear interpolator, then
     * adds the bean through the activity once the animation ends. context must be a
     * FundTreasureBoxActivity.
     */
    private void playClickAnimation(ImageView img, final ImageView deleteImage, final FundNewSudokuBean bean) {
        // With no icon view there is no animation, and the bean is not added.
        if (img == null)
            return;
        ObjectAnimator m2 = ObjectAnimator.ofFloat(img, "alpha", 1f, 0.5f, 1);
        m2.setDuration(100);
        AnimatorSet bet = new AnimatorSet();
        bet.setInterpolator(new LinearInterpolator());
        bet.playTogether(m2);
        bet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((FundTreasureBoxActivity) context).addBean(bean);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bet.start();
    }

    /**
     * Caches the cell's child views so getView does not look them up on each bind.
     */
    private class GridItemHolder {
        private RelativeLayout bubbleLayout;
        private TextView bubbleHint;
        private ImageView iconView;
        private TextView titleView;
        private ImageView hotDot;
        private RelativeLayout deleteLayout;
        private ImageView deleteImage;
        private LinearLayout gridItemLayout;
        private FrameLayout container;

        private GridItemHolder(View view) {
            container = (FrameLayout) view.findViewById(R.id.item_container);
            gridItemLayout = (LinearLayout) view.findViewById(R.id.ll_cate_grid_item);
            bubbleLayout = (RelativeLayout) view.findViewById(R.id.rl_bubble_item);
            bubbleHint = (TextView) view.findViewById(R.id.tv_bubble_hint_item);
            iconView = (ImageView) view.findViewById(R.id.icon_item);
            titleView = (TextView) view.findViewById(R.id.tv_title_item);
            hotDot = (ImageView) view.findViewById(R.id.hot_dot_item);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete_img);
            deleteImage = (ImageView) view.findViewById(R.id.delete_img_item);
        }
    }
}
