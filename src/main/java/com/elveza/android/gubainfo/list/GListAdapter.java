/*
 * Turns the rows of a list of GInfoData into views for a ListView, picking for each row one of
 * seven layouts: related topics, post guide, item ad, compact pinned post, picture banner, user
 * banner or normal post. getItemViewType chooses the layout from which field of the row is set,
 * and getView builds or reuses the matching view. Most rows go to view holder classes and to one
 * NormalViewHolder.Builder made on first use, which copies the adapter's display flags and
 * listeners at that moment, so setters should run before rows are drawn. Taps on banner parts
 * reach the OnItemContentClickListener through OnContentClickListener, with the row position, a
 * click type and the row's record from sourceList.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.list.viewholer.BannerUserViewHoler;
import com.elveza.android.gubainfo.list.viewholer.ItemAdViewHolder;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.list.viewholer.RelativeTopicViewHolder;
import com.elveza.android.gubainfo.list.viewholer.SelectPostViewHolder;
import com.elveza.android.gubainfo.list.viewholer.TopPostViewHolder;
import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.gubainfo.network.bean.BannerRePic;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.view.sliding.SlidingViewPager;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义LIst adapter
 *
 */
public class GListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int LAYOUT_NORMAL = 0;
    private static final int LAYOUT_PIC = 1;
    private static final int LAYOUT_USER = 2;
    private static final int LAYOUT_SELECT_TOPIC = 3;// 相关帖子
    private static final int LAYOUT_SELECT_POST = 4;// 股吧导读
    private static final int LAYOUT_ITEM_AD = 5;// 条目广告
    private static final int LAYOUT_TOP_SIMPLE = 6;// 置顶简洁版
    /**
     * Count without LAYOUT_TOP_SIMPLE. getViewTypeCount adds one for it when canShowTopSimpleView
     * is on, because ListView needs every type below the count: types 0 to 6 need a count of 7.
     */
    private static final int LAYOUT_COUNT = 6;

    /**
     * Values passed as the type argument of OnItemContentClickListener.onClick, so one listener
     * can tell which part of a row was tapped. Within this class only the four banner types are
     * sent.
     */
    public static final int TYPE_FROM_CLICK = 0;
    public static final int TYPE_FROM_SOURCE_CLICK = 1;
    public static final int TYPE_REFER_CLICK = 2;
    public static final int TYPE_REPLY_CLICK = 3;
    public static final int TYPE_READMORE_CLICK = 4;
    public static final int TYPE_GUDONG_CLICK = 5;
    public static final int TYPE_LAST_REPLY_TIME_CLICK = 6;
    public static final int TYPE_LIKE_CLICK = 7;
    public static final int TYPE_REPLY_RIGHTUP_CLICK = 8;
    public static final int TYPE_BANNER_FOLLOW_CLICK = 9;//关注
    public static final int TYPE_BANNER_CHANGE_GROUP_CLICK = 10;//换一批
    public static final int TYPE_BANNER_USER_CLICK = 11;//用户点击
    public static final int TYPE_BANNER_PIC_CLICK = 12;//图片点击
    public static final int TYPE_ITME_AD_CLOSE_CLICK = 13;//关闭广告图标点击

    /**
     * Style values passed on to the row builder through setStyleType.
     */
    public static final int STYLE_TYPE_WHITE = 0;
    public static final int STYLE_TYPE_BLACK = 1;

    /**
     * Held by reference, not copied. getCount, getItem and getItemViewType read it directly, so
     * the owner's changes show after notifyDataSetChanged.
     */
    private ArrayList<GInfoData> listGubaInfoData;
    private boolean isReweetedLineShow = false;// 是否显示评论左边线
    private boolean hideRightUpBotton = false;// 是否隐藏滑块按钮用于 分享和回复
    private int mStyleType = STYLE_TYPE_WHITE;
    private int mListType = 0;//列表类型
    private boolean isBottomLine;//是否显示底部线条
    /**
     * Set it before the list takes the adapter and before the first normal row is drawn. ListView
     * reads getViewTypeCount when the adapter is set, and the builder copies this flag only once.
     */
    private boolean canShowTopSimpleView;//置顶简洁版

    /**
     * Records read by the same position as listGubaInfoData. Each lookup here checks the size
     * first and passes on the record, which may be null.
     */
    private List sourceList;//数据源记录

    /**
     * 记录变更的位置
     */
    int mPosition = -1;

    /**
     * The context supplies the inflater. For picture banners it must be a BaseActivity, because
     * getViewPic casts it to read the screen size.
     */
    public GListAdapter(Context context, ArrayList<GInfoData> listGubaInfoData, List sourceList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listGubaInfoData = listGubaInfoData;
        this.sourceList = sourceList;
    }

    @Override
    public int getViewTypeCount() {
        return canShowTopSimpleView ? LAYOUT_COUNT + 1 : LAYOUT_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position out of range falls through to LAYOUT_NORMAL.
        if (listGubaInfoData != null && position >= 0 && position < listGubaInfoData.size()) {
            // The order sets priority: select topic beats select post, which beats item ad.
            // Banners and pinned rows are checked only when none of these is set.
            if (listGubaInfoData.get(position).getSelectTopic() != null) {
                return LAYOUT_SELECT_TOPIC;
            } else if (listGubaInfoData.get(position).getSelectPost() != null) {
                return LAYOUT_SELECT_POST;
            } else if (listGubaInfoData.get(position).getItemAd() != null) {
                return LAYOUT_ITEM_AD;
            } else {
                Banner banner = listGubaInfoData.get(position).getBanner();
                // While the compact pinned layout is on, banners are not tested at all, so a
                // banner row that is not compact pinned is drawn as LAYOUT_NORMAL.
                if (canShowTopSimpleView) {
                    if (TopPostViewHolder.isTopSimpleView(position, sourceList, maxTopPosition)) {
                        int position2 = LAYOUT_TOP_SIMPLE;
                        // maxTopPosition shrinks to the last compact pinned row as rows are typed.
                        // With rows 0 to 2 pinned and row 3 not, asking for row 2 finds row 3
                        // unpinned and sets maxTopPosition to 2. This state changes inside a
                        // lookup, so its value depends on which positions ListView has already
                        // asked about.
                        if (position < maxTopPosition) {//是否刷新最大置顶数
                            if (!TopPostViewHolder.isTopSimpleView(position + 1, sourceList, maxTopPosition)) {
                                maxTopPosition = position;
                            }
                        }
                        return position2;
                    }
                } else if (banner != null) {
                    // A banner of neither kind falls through to LAYOUT_NORMAL.
                    if (banner.isBannerPic()) {
                        return LAYOUT_PIC;
                    } else if (banner.isBannerUser()) {
                        return LAYOUT_USER;
                    }
                }
            }
        }
        return LAYOUT_NORMAL;
    }

    @Override
    public boolean isEmpty() {
        // This and getCount assume listGubaInfoData is non-null, unlike getItemViewType.
        return listGubaInfoData.size() == 0;
    }

    @Override
    public int getCount() {
        return listGubaInfoData.size();
    }

    @Override
    public Object getItem(int position) {
        return listGubaInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows above it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The type is worked out again here, so the branch always matches the type ListView used
        // to pick the recycled view it passes in.
        switch (getItemViewType(position)) {
            case LAYOUT_PIC:
                view = getViewPic(position, view, parent);
                break;
            case LAYOUT_USER:
                view = getViewUser(position, view, parent);
                break;
            case LAYOUT_SELECT_TOPIC:
                view = RelativeTopicViewHolder.getView(mInflater, position, sourceList, view, parent);
                break;
            case LAYOUT_SELECT_POST:
                // The post guide uses the shared normal-row builder, so the builder must exist
                // first.
                initBuilder();
                view = SelectPostViewHolder.getView(builder, position, sourceList, listGubaInfoData, view, parent);
                break;
            case LAYOUT_ITEM_AD:
                view = ItemAdViewHolder.getView(mInflater, position, sourceList, view, itemContentClickListener);
                break;
            case LAYOUT_TOP_SIMPLE:
                view = TopPostViewHolder.getViewTopSimple(mInflater, position, maxTopPosition, sourceList, view, parent);
                break;
            default:
                view = getViewNormal(position, view, parent);
                break;
        }
        return view;
    }

    /**
     * Starts at the largest int, so every position counts as below it until getItemViewType lowers
     * it. Each compact pinned row receives it.
     */
    private int maxTopPosition = Integer.MAX_VALUE;//最大置顶数

    public View getViewPic(int position, View view, ViewGroup parent) {

        SlidingViewPager viewPager;
        // A recycled view that is not a pager is dropped. A new pager is one sixth of the screen
        // height: a 1920-pixel-high screen gives 320-pixel rows.
        if (view == null || !(view instanceof SlidingViewPager)) {
            viewPager = new SlidingViewPager(mContext);
            viewPager.setParentViewGroup(parent);
            DisplayMetrics metrics = new DisplayMetrics();
            ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            viewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    metrics.heightPixels / 6));
            view = viewPager;
        } else {
            viewPager = (SlidingViewPager) view;
        }

        Object object = null;
        try {
            // The record is optional. Any exception while reading it is printed and leaves it
            // null.
            object = sourceList != null && sourceList.size() > position ? sourceList.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Banner banner = listGubaInfoData.get(position).getBanner();
        if (banner != null && banner.getBanner_re() != null) {

            // Pages are rebuilt on each bind, so a reused pager does not keep the previous
            // banner's pictures.
            viewPager.removeAllViews();

            ArrayList<BannerRePic> rePics = banner.getBanner_re().getRePics();
            if (rePics != null) {

                final int size = rePics.size();
                // With one picture or none there is nothing to slide through, so sliding stops.
                if (size <= 1) {
                    viewPager.stopSliding();
                }
                for (int i = 0; i < size; i++) {
                    BannerRePic picItem = rePics.get(i);
                    // The first null entry ends the loop, and pictures after it are not shown.
                    if (picItem == null) {
                        break;
                    }
                    View itemView = mInflater.inflate(R.layout.item_gubainfo_hots_viewpager, null);

                    TextView list_item_viewpager_tv = (TextView) itemView.findViewById(R.id.list_item_viewpager_tv);
                    ImageView list_item_viewpager_img = (ImageView) itemView.findViewById(R.id.list_item_viewpager_img);
                    list_item_viewpager_img.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.displayImage(picItem.getBanner_pic_url(), list_item_viewpager_img,
                            R.drawable.bulletin_board_defaults);
                    String bannertitle = picItem.getBanner_title();
                    // A null or empty title hides the caption instead of leaving a blank strip.
                    if (TextUtils.isEmpty(bannertitle)) {
                        list_item_viewpager_tv.setVisibility(View.GONE);
                    } else {
                        list_item_viewpager_tv.setText(bannertitle);
                        list_item_viewpager_tv.setVisibility(View.VISIBLE);
                    }

                    // The picture and its index, keyed by the layout id, are put on the image only
                    // when a listener exists, so the listener can read them back from the clicked
                    // view.
                    if (itemContentClickListener != null) {
                        list_item_viewpager_img.setTag(picItem);
                        list_item_viewpager_img.setTag(R.layout.item_gubainfo_hots_viewpager, i);
                        list_item_viewpager_img.setOnClickListener(new OnContentClickListener(position,
                                itemContentClickListener, TYPE_BANNER_PIC_CLICK, object));
                    }

                    viewPager.addView(itemView);
                }
            }
        }
        return view;
    }

    public View getViewUser(int position, View view, ViewGroup parent) {
        BannerUserViewHoler holers;
        // The tag marks a view built here. Any other recycled view is replaced by a fresh
        // inflation.
        if (view != null && view.getTag() instanceof BannerUserViewHoler) {
            holers = (BannerUserViewHoler) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.ui_gubainfo_banner_user, null);
            holers = new BannerUserViewHoler();
            holers.change_group = (TextView) view.findViewById(R.id.change_group);

            ArrayList<View> views = new ArrayList<View>();
            View layout0 = view.findViewById(R.id.layout1);
            View layout1 = view.findViewById(R.id.layout2);
            View layout2 = view.findViewById(R.id.layout3);

            views.add(layout0);
            views.add(layout1);
            views.add(layout2);

            // Exactly three slots, matching layout1 to layout3, so at most three recommended users
            // are ever shown.
            holers.holers = new ArrayList<BannerUserViewHoler.Holer>();
            for (int i = 0; i < 3; i++) {
                BannerUserViewHoler.Holer holer = new BannerUserViewHoler.Holer();
                holer.layout = views.get(i);
                holer.head_image = (ImageView) views.get(i).findViewById(R.id.head_image);
                holer.user_name = (TextView) views.get(i).findViewById(R.id.user_name);
                holer.content = (TextView) views.get(i).findViewById(R.id.content);
                holer.add_attention = (Button) views.get(i).findViewById(R.id.add_attention);
                holers.holers.add(holer);
            }

            view.setTag(holers);
        }

        Object object = null;
        try {
            object = sourceList != null && sourceList.size() > position ? sourceList.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Banner banner = listGubaInfoData.get(position).getBanner();
        if (banner != null && banner.getBanner_re() != null) {

            // The change-group button gets a new listener on each bind, so it reports this row's
            // position and record.
            if (itemContentClickListener != null) {
                holers.change_group.setOnClickListener(new OnContentClickListener(position, itemContentClickListener,
                        TYPE_BANNER_CHANGE_GROUP_CLICK, object));
            }

            ArrayList<GubaUserDataList> reUsers = banner.getBanner_re().getReUsers();
            if (reUsers != null) {

                // The loop runs over the three slots, not over reUsers. Slots without a matching
                // entry in reUsers are hidden.
                final int size = holers.holers.size();
                for (int i = 0; i < size; i++) {
                    BannerUserViewHoler.Holer holer = holers.holers.get(i);
                    if (i >= reUsers.size()) {
                        holer.layout.setVisibility(View.GONE);
                        continue;
                    }
                    holer.layout.setVisibility(View.VISIBLE);
                    GubaUserDataList dataList = reUsers.get(i);

                    AvatarLoader.loadAvatar(holer.head_image, 10, R.drawable.guba_icon_default_head,
                            dataList.uId, GubaUtils.getVLevel(dataList.uV), 0);

                    holer.user_name.setText(dataList.uNickName);
                    holer.content.setText(dataList.uIntroduce);

                    if (dataList.isFollow) {
                        holer.add_attention.setText("取消关注");
                    } else {
                        holer.add_attention.setText("添加关注");
                    }

                    // The follow button and the whole slot both carry the user data and the slot
                    // index under R.id.add_attention, but send different click types, so a
                    // listener can tell a follow tap from a tap on the user.
                    if (itemContentClickListener != null) {
                        holer.add_attention.setTag(dataList);
                        holer.add_attention.setTag(R.id.add_attention, i);
                        holer.add_attention.setOnClickListener(new OnContentClickListener(position,
                                itemContentClickListener, TYPE_BANNER_FOLLOW_CLICK, object));
                        holer.layout.setTag(dataList);
                        holer.layout.setTag(R.id.add_attention, i);
                        holer.layout.setOnClickListener(new OnContentClickListener(position, itemContentClickListener,
                                TYPE_BANNER_USER_CLICK, object));
                    }
                }
            }
        }
        return view;
    }

    public View getViewNormal(int position, View view, ViewGroup parent) {
        // Normal rows get the same position, sourceList and row list as the other layouts.
        initBuilder();
        return builder.buildView(position, sourceList, listGubaInfoData, view, parent);
    }

    NormalViewHolder.Builder builder;

    /**
     * Made once. Flags and listeners are copied at that moment, so later calls to setStyleType,
     * setListType, showLeftLine, hideRightUpButton or the listener setters do not reach an
     * existing builder.
     */
    private void initBuilder() {
        if (builder == null) {
            builder = new NormalViewHolder.Builder();
            builder.inflater(mInflater).context(mContext).imageProfileClickListener(imageProfileClickListener)
                    .isReweetedLineShow(isReweetedLineShow).hideRightUpBotton(hideRightUpBotton)
                    .itemContentClickListener(itemContentClickListener).itemClickListener(itemClickListener)
                    .mStyleType(mStyleType).mListType(mListType).isBottomLine(isBottomLine)
                    .canShowTopSimpleView(canShowTopSimpleView);
        }
    }

    public void setChangedPosition(int position) {
        mPosition = position;
    }

    public void setCanShowTopSimpleView(boolean canShowTopSimpleView) {
        this.canShowTopSimpleView = canShowTopSimpleView;
    }

    public void setOnImageProfileClickListener(View.OnClickListener l) {
        imageProfileClickListener = l;
    }

    private OnItemContentClickListener itemContentClickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private View.OnClickListener imageProfileClickListener;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * 显示评论左边线
     */
    public void showLeftLine() {
        isReweetedLineShow = true;
    }

    /**
     * 隐藏评论左边线
     */
    public void hideLeftLine() {
        isReweetedLineShow = false;
    }

    /**
     * 隐藏分享和回复按钮
     */
    public void hideRightUpButton() {
        hideRightUpBotton = true;
    }

    public void setBottomLine() {
        isBottomLine = true;
    }

    @Override
    public void onClick(View v) {

        Object obj = v.getTag();

        if (obj != null && obj instanceof PostArticle) {
            PostArticle item = (PostArticle) obj;
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener l) {
        itemContentClickListener = l;
    }

    /**
     * 添加点击相应
     *
     */
    public interface OnItemContentClickListener {
        /**
         * Gets the row position, the tapped view and a TYPE_ value. For taps sent through
         * OnContentClickListener, the row's record is on the view under
         * R.layout.item_gubainfo_listview.
         */
        void onClick(int position, View v, int type);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setStyleType(int styleType) {
        this.mStyleType = styleType;
    }

    public int getListType() {
        return mListType;
    }

    public void setListType(int mListType) {
        this.mListType = mListType;
    }

    /**
     * Binds one view's tap to a fixed row position, click type and record. A new one is made on
     * each bind, so a recycled view reports its current row.
     */
    public static class OnContentClickListener implements View.OnClickListener {

        OnItemContentClickListener l;

        int position;

        int type;

        Object tagObject;

        public OnContentClickListener(int position, OnItemContentClickListener l, int type, Object tagObject) {
            this.position = position;
            this.l = l;
            this.type = type;
            this.tagObject = tagObject;
        }

        @Override
        public void onClick(View view) {
            if (l != null) {
                // The record is put on the view just before the call, so the listener reads the
                // record for this binding even when other rows reuse the view.
                view.setTag(R.layout.item_gubainfo_listview, tagObject);
                l.onClick(position, view, type);
            }
        }

    }

}
