/*
 * Builds and fills one row of a post list for a list adapter. Builder collects the inflater,
 * context, listeners and style flags, and buildView hands them to the static getView. getView
 * reuses the holder stored as the row's tag, or makes a new one. A new holder copies the settings
 * (initData), inflates and finds its views (initView), and every call then fills the row from the
 * GInfoData at that position (bindData). Reposted content goes into a nested holder that holds
 * only three views. Clicks go to the supplied listeners, and image taps open a viewer activity by
 * class name.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.viewholder.OrderViewHolder;
import com.elveza.android.gubainfo.adapter.viewholder.PortfolioViewHolder;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns one inflated row and keeps the builder settings it was created with; a
 * recycled row is never reconfigured, only rebound.
 */
public class NormalViewHolder {
    protected View convertView;

    public TextView userName, title, txtClickCount, txtCommentCount, txtIsTop, txtFowardCount, txtFackTip, txtLookAll,
            txtLike, txtGood, txtLastReplyTime, txtTime, txtFrom;
    public SpannableTextView text;
    public LinearLayout llFoward, llComment, llClick, llLookAll, llLikeAndReply, llCountLayout, llRetweetedLayout;
    public ImageView imageProfile;
    public ImageView txtReply;
    public RatingBar influLevel;
    public TextView txtInfluLevelTip, txtAgeTip;
    public TextView txtAge, txtFakePost;
    //分割线
    public View viewBottomLine, aboveBottomLine;
    //九宫格图片控件
    public NineGridLayout viewNineGrid;
    //转载
    public View viewRetweeted, retweetedLine;
    /**
     * Nested holder for the reposted block; initView sets only its title, text and viewNineGrid,
     * so its other fields stay null and must not be used.
     */
    public NormalViewHolder holderRetweeted;
    public OrderViewHolder orderViewHolder;
    public PortfolioViewHolder portfolioViewHolder;

    /**
     * When set, the row runs in a compact mode: the count bar is hidden, the reply-time tip never
     * shows and the reposted text is always hidden.
     */
    private boolean isReweetedLineShow = false;
    private boolean hideRightUpBotton = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener imageProfileClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private GListAdapter.OnItemContentClickListener itemContentClickListener;
    /**
     * Value 1 picks the black layout and also lets any pinned or typed post show the type badge.
     */
    private int mStyleType = 0;
    /**
     * List types 1 and 4 keep the separate last-reply-time label; every other type moves that time
     * into txtFackTip instead.
     */
    private int mListType = 0;
    private boolean canShowTopSimpleView;
    private boolean isBottomLine;

    /**
     * Protected so subclasses and the nested repost holder can be built without a Builder; such an
     * instance has no context, inflater or listeners.
     */
    protected NormalViewHolder() {
    }

    /**
     * Adapter-style recycling: a convertView whose tag is not a NormalViewHolder (null, or a row
     * from another holder type) is thrown away and a new row is inflated. Builder settings take
     * effect only on that creation path, so a reused row keeps the settings of the builder that
     * first made it. parent is not used for inflation.
     */
    private static View getView(Builder builder, int position, List items, ArrayList<GInfoData> infoList, View convertView, ViewGroup parent) {
        NormalViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof NormalViewHolder)) {
            viewHolder = new NormalViewHolder();
            viewHolder.initData(builder);
            viewHolder.initView();
            convertView = viewHolder.getView();
            // The default tag marks the row as ours; bindData later uses the layout id as a second
            // tag key for the raw item.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NormalViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position, items, infoList);
        return convertView;
    }

    protected View getView() {
        return convertView;
    }

    /**
     * Must run before initView, which reads mInflater, isReweetedLineShow, hideRightUpBotton and
     * isBottomLine.
     */
    protected void initData(Builder builder) {
        this.mInflater = builder.mInflater;
        this.mContext = builder.mContext;
        this.imageProfileClickListener = builder.imageProfileClickListener;
        this.isReweetedLineShow = builder.isReweetedLineShow;
        this.hideRightUpBotton = builder.hideRightUpBotton;
        this.itemContentClickListener = builder.itemContentClickListener;
        this.itemClickListener = builder.itemClickListener;
        this.mStyleType = builder.mStyleType;
        this.mListType = builder.mListType;
        this.isBottomLine = builder.isBottomLine;
        this.canShowTopSimpleView = builder.canShowTopSimpleView;
    }

    /**
     * Subclasses can override this to supply another layout, but initView still looks up the same
     * view ids, so that layout must contain them.
     */
    protected int onGetLayoutId() {
        return mStyleType == 1 ? R.layout.item_gubainfo_listview_black : R.layout.item_gubainfo_listview;
    }

    protected void initView() {
        // Inflated with no parent, so the root's layout params from XML are not applied until the
        // list attaches the row.
        convertView = mInflater.inflate(onGetLayoutId(), null);

        userName = (TextView) convertView.findViewById(R.id.txt_name);
        imageProfile = (ImageView) convertView.findViewById(R.id.img_profile);
        title = (TextView) convertView.findViewById(R.id.txt_title);
        text = (SpannableTextView) convertView.findViewById(R.id.txt_content);
        txtTime = (TextView) convertView.findViewById(R.id.txt_time);
        txtFrom = (TextView) convertView.findViewById(R.id.txt_from);
        viewRetweeted = convertView.findViewById(R.id.lay_retweeted);
        txtClickCount = (TextView) convertView.findViewById(R.id.txt_click_count);
        txtCommentCount = (TextView) convertView.findViewById(R.id.txt_comment_count);
        txtFowardCount = (TextView) convertView.findViewById(R.id.txt_foward_count);
        txtLookAll = (TextView) convertView.findViewById(R.id.txt_look_all);
        llFoward = (LinearLayout) convertView.findViewById(R.id.ll_foward);
        llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        llClick = (LinearLayout) convertView.findViewById(R.id.ll_click);
        llLookAll = (LinearLayout) convertView.findViewById(R.id.ll_look_all);
        txtLastReplyTime = (TextView) convertView.findViewById(R.id.txt_last_reply_time);
        txtIsTop = (TextView) convertView.findViewById(R.id.txt_istop);
        txtReply = (ImageView) convertView.findViewById(R.id.txt_reply);
        llLikeAndReply = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
        txtGood = (TextView) convertView.findViewById(R.id.txt_good);
        txtLike = (TextView) convertView.findViewById(R.id.txt_like);
        txtFackTip = (TextView) convertView.findViewById(R.id.txt_fack_tip);
        txtInfluLevelTip = (TextView) convertView.findViewById(R.id.txt_influ_level_tip);
        influLevel = (RatingBar) convertView.findViewById(R.id.influ_level);
        txtAgeTip = (TextView) convertView.findViewById(R.id.txt_user_age_tip);
        txtAge = (TextView) convertView.findViewById(R.id.user_age);
        viewBottomLine = convertView.findViewById(R.id.viewBottomLine);
        viewNineGrid = (NineGridLayout) convertView.findViewById(R.id.view_nine_grid);
        txtFakePost = (TextView) convertView.findViewById(R.id.txt_fake_post);

        // Portfolio and order blocks get their own holders over sub-views of this row and are
        // filled on every bind.
        portfolioViewHolder = new PortfolioViewHolder(convertView.findViewById(R.id.lay_portfolio));
        orderViewHolder = new OrderViewHolder(convertView.findViewById(R.id.lay_order));
        holderRetweeted = new NormalViewHolder();
        holderRetweeted.title = (TextView) convertView.findViewById(R.id.txt_title_retweeted);
        holderRetweeted.text = (SpannableTextView) convertView.findViewById(R.id.txt_content_retweeted);
        holderRetweeted.viewNineGrid = (NineGridLayout) convertView.findViewById(R.id.view_nine_grid_retweeted);
        // Compact mode: the like/reply bar follows hideRightUpBotton, the reply time, count bar
        // and separator colour are hidden, and the pending-review label gets a comment-specific
        // text.
        if (isReweetedLineShow) {
            if (hideRightUpBotton) {
                llLikeAndReply.setVisibility(View.GONE);
            } else {
                llLikeAndReply.setVisibility(View.VISIBLE);
            }
            txtLastReplyTime.setVisibility(View.GONE);
            llCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            aboveBottomLine = convertView.findViewById(R.id.above_bottom_line);
            aboveBottomLine.setBackgroundColor(Color.TRANSPARENT);
            llCountLayout.setVisibility(View.GONE);
            txtFakePost.setText("评论审核中，仅自己可见");
        }

        // Makes the bottom divider a 1-pixel light gray line; without the flag the layout's own
        // divider is left as is.
        if (isBottomLine) {
            ViewGroup.LayoutParams params = viewBottomLine.getLayoutParams();
            params.height = 1;
            viewBottomLine.setLayoutParams(params);
            viewBottomLine.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Resets every view it touches, because the row may still show a previous post. infoList must
     * hold an entry at tempPosition, or get throws. items is optional: if it is null or too short,
     * info is null and click listeners receive null.
     */
    protected void bindData(int tempPosition, List items, ArrayList<GInfoData> infoList) {
        //设置每一个item的信息
        Object info = null;
        try {
            info = items != null && items.size() > tempPosition ? items.get(tempPosition) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw item is stored under the layout id as key so the default tag, which holds this
        // holder, is kept.
        convertView.setTag(R.layout.item_gubainfo_listview, info);
        final GInfoData ginfo = infoList.get(tempPosition);
        // Influence and age start visible, then a blank user id or a sock-puppet account hides
        // them, and fake data overrides everything. The later checks win, so this order must be
        // kept.
        setInfluVisible(View.VISIBLE);
        txtFrom.setVisibility(View.VISIBLE);
        txtTime.setVisibility(View.VISIBLE);
        txtFakePost.setVisibility(View.GONE);
        userName.setText(ginfo.getUserName());
        if (StringUtil.isBlank(ginfo.getUser_id())) {
            setInfluVisible(View.GONE);
        } else {
            if (ginfo.isUser_is_majia()) {
                // 马甲账号不显示影响力等级
                setInfluVisible(View.GONE);
            } else {
                setInfluVisible(View.VISIBLE);
            }
        }
        // Fake (locally inserted) posts hide author stats, source and time and show only the
        // pending label.
        if (ginfo.isFackData()) {

            setInfluVisible(View.GONE);

            txtFrom.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);

            txtFakePost.setVisibility(View.VISIBLE);
        }
        txtAge.setText(ginfo.getUserAge());
        // The influence level is halved onto the rating bar, e.g. level 7 shows 3.5 stars.
        influLevel.setRating(ginfo.getInfluLevel() / 2f);
        imageProfile.setVisibility(View.VISIBLE);

        AvatarLoader.loadAvatarFromUrl(ginfo.getProfileImageUrl(), imageProfile, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(ginfo.getvUser1()));
        // Both the avatar and the name carry the position as default tag and the raw item under
        // the layout-id key, so one shared listener can tell which row was tapped.
        if (imageProfileClickListener != null) {
            imageProfile.setTag(tempPosition);
            imageProfile.setTag(R.layout.item_gubainfo_listview, info);
            imageProfile.setOnClickListener(imageProfileClickListener);

            userName.setTag(tempPosition);
            userName.setTag(R.layout.item_gubainfo_listview, info);
            userName.setOnClickListener(imageProfileClickListener);
        }

        if (StringUtil.isBlank(ginfo.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(ginfo.getTitle());
            title.setVisibility(View.VISIBLE);
        }

        // Hidden here by default; only the non-1/4 list-type branch below can show it again.
        txtFackTip.setVisibility(View.GONE);

        //帖子类型
        if ((mStyleType == 1 && (ginfo.getIsTop() != 0 || ginfo.getArticleType() != 0)) || ginfo.getArticleType() == 11 || ginfo.getArticleType() == 32) {
            if (ginfo.getArticleType() == 11 || (ginfo.getArticleType() == 32 && ginfo.getStatus() == 9)) {
                txtIsTop.setBackgroundResource(R.drawable.gubainfo_red_bg);
            } else {
                if (ginfo.getIsTop() == 2 || (ginfo.getIsTop() == 1 && ginfo.getArticleType() == 0)) {
                    txtIsTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
                } else {
                    txtIsTop.setBackgroundResource(R.drawable.gubainfo_blue_bg);
                }
            }
            String articleType = GubaInfoUtil.getArticleType(ginfo.getArticleType(), ginfo.getIsTop(), ginfo.getStatus());
            // A badge without a title is hidden, even when the type text exists.
            if (!TextUtils.isEmpty(articleType) && !TextUtils.isEmpty(ginfo.getTitle())) {
                txtIsTop.setText(articleType);
                txtIsTop.setVisibility(View.VISIBLE);
            } else {
                txtIsTop.setVisibility(View.GONE);
            }
        } else {
            txtIsTop.setVisibility(View.GONE);
        }

        // Reset each bind because the same view may have been changed for another row.
        text.setMaxLines(4);
        if (TextUtils.isEmpty(ginfo.getText())) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(ginfo.getText());
            text.setVisibility(View.VISIBLE);
        }


        txtTime.setText(ginfo.getPublishTime());
        txtFrom.setText(ginfo.getFrom());

        // A blank reply time clears the tip text, so a recycled row cannot show an older time.
        if (StringUtil.isBlank(ginfo.getLastReplyTime())) {
            txtLastReplyTime.setVisibility(View.GONE);
            txtFackTip.setText("");
        } else {
            txtLastReplyTime.setVisibility(View.VISIBLE);
            txtLastReplyTime.setText(ginfo.getLastReplyTime() + "  ");
            // 最近回复时间
            if (mListType != 1 && mListType != 4) {
                SpannableString spannableString = getSpannableString(this, tempPosition, info, ginfo);
                txtFackTip.setText(spannableString);
            }
        }
        // Runs after the block above on purpose: for these list types the plain time label is
        // hidden again even when a time exists, so the time appears only in txtFackTip. The tip is
        // shown only outside compact mode and when the stock name is not grayed.
        if (mListType != 1 && mListType != 4) {
            txtLastReplyTime.setVisibility(View.GONE);
            if (!ginfo.isStockNameGray() && !isReweetedLineShow) {
                txtFackTip.setVisibility(View.VISIBLE);
            }
        }

        txtClickCount.setText(ginfo.getClcikCount());
        txtCommentCount.setText(ginfo.getReadCount());
        txtFowardCount.setText(ginfo.getFowardCount());
        // The like count goes to whichever bar is visible at bind time: the like/reply bar hides a
        // count of exactly "0", while the look-all label always shows it.
        if (llLikeAndReply.getVisibility() == View.VISIBLE) {
            if (ginfo.getLikeCount().equals("0")) {
                txtLike.setVisibility(View.GONE);
            } else {
                txtLike.setVisibility(View.VISIBLE);
                txtLike.setText(ginfo.getLikeCount());
            }
            //设置点赞相关UI
            GubaUtils.setLikeView(ginfo.isLiked(), txtGood);
        } else {
            txtLookAll.setText(ginfo.getLikeCount());
            //设置点赞相关UI
            GubaUtils.setLikeView(ginfo.isLiked(), txtLookAll);
        }
        // Null and empty picture lists both hide the grid.
        if (ginfo.getThumbnailPicList() != null && ginfo.getThumbnailPicList().size() > 0) {
            // len is fixed at bind time; the click handler reads the list again and assumes it
            // still has len entries.
            final int len = ginfo.getThumbnailPicList().size();
            viewNineGrid.setImages(ginfo.getThumbnailPicList().toArray(new String[len]));
            viewNineGrid.setOnItemClickListerner(new NineGridLayout.OnItemClickListerner() {

                @Override
                public void onItemClick(View v, int position) {
                    String[] ss = new String[len];
                    for (int i = 0; i < len; i++) {
                        String s = ginfo.getThumbnailPicList().get(i);
                        if (s != null) {
                            // Removes a size path segment to request the full image, e.g.
                            // ".../size200/a.jpg" becomes ".../a.jpg".
                            s = s.replaceAll("/size[0-9]+/", "/");
                        }
                        ss[i] = s;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", ss);
                    intent.putExtra("pos", position);
                    // The viewer activity is chosen by class name, so this module does not need a
                    // compile-time link to it; the intent carries the URL array and the tapped
                    // index.
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            viewNineGrid.setVisibility(View.VISIBLE);

        } else {
            viewNineGrid.setVisibility(View.GONE);
        }
        portfolioViewHolder.setData(ginfo);
        orderViewHolder.setData(ginfo);

        // The reposted block is shown when the source title or the source text is non-blank.
        if (UrlUtil2.isBlank(ginfo.getTextSource()) && UrlUtil2.isBlank(ginfo.getTitleSource())) {
            //转载
            viewRetweeted.setVisibility(View.GONE);
        } else {
            viewRetweeted.setVisibility(View.VISIBLE);
            setViewRetweeted(this, tempPosition, infoList);

        }

        // Each content area sends the same listener a type code with the position and raw item: 0
        // source, 2 forward, 3 comment, 4 click count, 5 badge, 6 reply time and tip, 7 look-all
        // and like, 8 reply. New listeners are made on every bind, so they always carry the
        // current position.
        if (itemContentClickListener != null) {
            txtFrom.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 0, info));
            llFoward.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 2, info));
            llComment.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 3, info));
            llClick.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 4, info));
            // The look-all view also carries this holder and the post under its own id, so the
            // listener can update the like UI in place.
            llLookAll.setTag(this);
            llLookAll.setTag(R.id.ll_look_all, ginfo);
            llLookAll.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 7, info));

            txtIsTop.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 5, info));
            txtLastReplyTime.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 6, info));

            txtReply.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 8, info));
            txtGood.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 7, info));

            // 最近回复时间
            txtFackTip.setOnClickListener(new GListAdapter.OnContentClickListener(tempPosition, itemContentClickListener, 6, info));

        }

        // The row's click hands the post to the caller by tagging the clicked view with ginfo
        // under the view's own id; the AdapterView argument is null and the id is 0, so the
        // listener must not rely on them.
        if (itemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(v.getId(), ginfo);
                    itemClickListener.onItemClick(null, v, tempPosition, 0L);
                }
            });
        }
    }

    //设置转载
    private void setViewRetweeted(NormalViewHolder holder, int tempPosition, ArrayList<GInfoData> infoList) {
        final GInfoData ginfo = infoList.get(tempPosition);
        if (TextUtils.isEmpty(ginfo.getTitleSource())) {
            holder.holderRetweeted.title.setVisibility(View.GONE);
        } else {
            holder.holderRetweeted.title.setText(ginfo.getTitleSource());
            holder.holderRetweeted.title.setVisibility(View.VISIBLE);

        }

        if (TextUtils.isEmpty(ginfo.getTextSource())) {
            holder.holderRetweeted.text.setVisibility(View.GONE);
        } else {
            holder.holderRetweeted.text.setText(ginfo.getTextSource());
            holder.holderRetweeted.text.setVisibility(View.VISIBLE);

            // Type 11 reposts get 3 text lines, all others 4.
            if (ginfo.getArticleType() == 11) {
                holder.holderRetweeted.text.setMaxLines(3);
            } else {
                holder.holderRetweeted.text.setMaxLines(4);
            }
        }
        if (ginfo.getThumbnailPicListSource() != null && ginfo.getThumbnailPicListSource().size() > 0) {

            final int len = ginfo.getThumbnailPicListSource().size();
            holder.holderRetweeted.viewNineGrid.setImages(ginfo.getThumbnailPicListSource().toArray(new String[len]));
            holder.holderRetweeted.viewNineGrid.setOnItemClickListerner(new NineGridLayout.OnItemClickListerner() {

                @Override
                public void onItemClick(View v, int position) {
                    String[] ss = new String[len];
                    for (int i = 0; i < len; i++) {
                        String s = ginfo.getThumbnailPicListSource().get(i);
                        if (s != null) {
                            s = s.replaceAll("/size[0-9]+/", "/");
                        }
                        ss[i] = s;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", ss);
                    intent.putExtra("pos", position);
                    intent.setClassName(mContext, "com.elveza.android.news.activity.NewsImageViewerActivity");
                    mContext.startActivity(intent);
                }
            });
            holder.holderRetweeted.viewNineGrid.setVisibility(View.VISIBLE);
        } else {
            holder.holderRetweeted.viewNineGrid.setVisibility(View.GONE);
        }
        // Applied last, so compact mode hides the reposted text even when it was just set.
        if (isReweetedLineShow) {
            holder.holderRetweeted.text.setVisibility(View.GONE);
        }
    }

    /**
     * 设置影响力等级和用户年龄界面的可见性
     *
     * @param visible 可见性
     */
    public void setInfluVisible(int visible) {
        // The same value goes to all four views, so level and age are always shown or hidden
        // together.
        txtInfluLevelTip.setVisibility(visible);
        influLevel.setVisibility(visible);
        txtAgeTip.setVisibility(visible);
        txtAge.setVisibility(visible);
    }

    @NonNull
    private SpannableString getSpannableString(NormalViewHolder holder, int tempPosition, Object info, GInfoData ginfo) {
        // The span covers only the time part, from the end of the prefix to the end of the string;
        // e.g. a 5-character time gives a span over indices 4 to 9.
        String strAllContent = NormalViewHolder.NEW_REPLY + ginfo.getLastReplyTime();
        SpannableString spannableString = new SpannableString(strAllContent);
        MyReplaceSpan blackSpan = new MyReplaceSpan(ginfo.getLastReplyTime());
        spannableString.setSpan(blackSpan, NEW_REPLY.length(), strAllContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static final String NEW_REPLY = "发表于：";

    public static class Builder {
        private Context mContext;
        private LayoutInflater mInflater;
        private View.OnClickListener imageProfileClickListener;
        private GListAdapter.OnItemContentClickListener itemContentClickListener;
        private AdapterView.OnItemClickListener itemClickListener;
        private boolean isReweetedLineShow = false;
        private boolean hideRightUpBotton = false;
        private int mStyleType = 0;
        private int mListType = 0;
        private boolean canShowTopSimpleView;
        private boolean isBottomLine;

        public Builder inflater(LayoutInflater inflater) {
            mInflater = inflater;
            return this;
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder imageProfileClickListener(View.OnClickListener listener) {
            imageProfileClickListener = listener;
            return this;
        }

        public Builder isReweetedLineShow(boolean isShow) {
            isReweetedLineShow = isShow;
            return this;
        }

        public Builder hideRightUpBotton(boolean hide) {
            hideRightUpBotton = hide;
            return this;
        }

        public Builder itemContentClickListener(GListAdapter.OnItemContentClickListener listener) {
            itemContentClickListener = listener;
            return this;
        }

        public Builder itemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        public Builder mStyleType(int type) {
            mStyleType = type;
            return this;
        }

        public Builder mListType(int type) {
            mListType = type;
            return this;
        }

        public Builder isBottomLine(boolean isBottom) {
            isBottomLine = isBottom;
            return this;
        }

        public Builder canShowTopSimpleView(boolean canShow) {
            canShowTopSimpleView = canShow;
            return this;
        }

        public View buildView(int position, List items, ArrayList<GInfoData> list, View convertView, ViewGroup parent) {
            return getView(this, position, items, list, convertView, parent);
        }
    }
}
