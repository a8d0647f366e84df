/*
 * Renders one community post in a list as a LinearLayout inflated from a fixed layout, and routes
 * each tap on it to a screen, a toast, a network request or a host callback. setBean is the entry
 * point: it stores the bean, clears the extend area, fills in author, tags, title, content, counts
 * and replies, and then appends images, a quoted post and link modules through addExtendView,
 * which stacks them with spacing. onClick tells the tapped child apart by identity, and the like,
 * block and detail actions all read the same stored bean, so setBean must run before any of them.
 * The item type chooses between a compact home style, which forwards clicks to an
 * ItemClickListener, and a full list style that logs events and opens screens itself. Blocking and
 * liking go through a FundRequestManager, then report to a PostListener fragment or refresh the
 * like display.
 */
package com.elveza.android.fund.fundbar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity;
import com.elveza.android.fund.fundbar.activity.FundBarPicturesActivity;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.activity.FundBarTodaysEssenceActivity;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.CommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendCompareBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendFundBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendH5Bean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendManagerBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.ExtendTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.PicBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundbar.util.InsertableView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The view is its own click listener: each child that should react is wired to this, and onClick
 * tells them apart by comparing views.
 */
public class FundBarItemView extends LinearLayout implements View.OnClickListener, InsertableView {

    /**
     * Static, so one loader is shared by every item view in the process; avatars and single images
     * are loaded through it.
     */
    protected static ImageLoader2 newsTracker = new ImageLoader2("news");
    /**
     * Column count for the multi-image grid.
     */
    private final int gridColumns = 3;
    /**
     * At most this many thumbnails appear in the grid; the last visible cell shows how many more
     * pictures exist.
     */
    private final int maxPreviewCount = 3;
    public TextView title;
    public TextView content;
    public FundCircularImage head;
    public TextView nickName;
    public TextView userTag;
    public TextView managerTag;
    public TextView postTag;
    public TextView barName;
    public TextView likeCount;
    public TextView replyCount;
    public TextView postTime;
    protected ImageView vIcon;
    protected ImageView likeIcon;
    protected ImageView relayImage;
    protected ImageView replyIcon;
    protected LinearLayout extendLayout;
    protected LinearLayout insertLayout;
    protected LinearLayout clickLayout;
    protected LinearLayout closeLayout;
    protected LinearLayout likeLayout;
    protected LinearLayout commentLayout;
    protected FundBarReplyLayout replyLayout;
    protected View barNameLayout;
    protected View relayView;
    /**
     * Post currently bound; null until the first setBean with a non-null bean, and most handlers
     * read it without a null check.
     */
    protected FundBarListBean bean;
    public TextView relayViewText;
    private GridView imageGrid;
    /**
     * Receives post, head and content taps only while the item is in home style.
     */
    public ItemClickListener mItemClickListener;
    private PicGridAdapter imageAdapter;
    /**
     * Display mode: 2 means home style (see isHomeItem), 1 hides the bar name, and any other value
     * gives the full list style.
     */
    private int itemType = 0;
    /**
     * Prepended to every event name this view logs, so it should be set before the item is bound
     * or tapped.
     */
    private String logEventPrefix;
    /**
     * When set, the reply preview shows one real comment instead of three.
     */
    private boolean isEssence = false;
    public TextView likeReplyCountText;
    /**
     * A dimension resource id, not a pixel value; it is resolved with getDimensionPixelSize
     * wherever the spacing is needed.
     */
    private final int gridSpacing = R.dimen.dip_3;
    /**
     * Selects the profile variants of the bar-name and post-tap event names.
     */
    private boolean isProfileItem = false;
    // 用于屏蔽功能，刷新页面
    private FundBaseFragment parentFragment = null;

    public FundBarItemView(Context context) {
        super(context);
        initViews();
    }

    public FundBarItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundBarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only this constructor keeps a fragment, so block results reach a PostListener only for items
     * built through it.
     */
    public FundBarItemView(FundBaseFragment parent) {
        super(parent.getContext());
        parentFragment = parent;
        initViews();
    }

    /**
     * Inflates the item layout into this view and caches its children. The manager tag, user tag,
     * like and comment areas get their listeners later in setBean, because whether they react
     * depends on the bean.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_fundbar, this);
        nickName = (TextView) CommonUtils.findViewById(this, R.id.nickName);
        userTag = (TextView) CommonUtils.findViewById(this, R.id.userTag);
        managerTag = (TextView) CommonUtils.findViewById(this, R.id.managerTag);
        title = (TextView) CommonUtils.findViewById(this, R.id.title);
        content = (TextView) CommonUtils.findViewById(this, R.id.content);
        postTag = (TextView) CommonUtils.findViewById(this, R.id.postTag);
        barName = (TextView) CommonUtils.findViewById(this, R.id.barName);
        likeCount = (TextView) CommonUtils.findViewById(this, R.id.likeCount);
        replyCount = (TextView) CommonUtils.findViewById(this, R.id.replyCount);
        postTime = (TextView) CommonUtils.findViewById(this, R.id.postTime);
        vIcon = (ImageView) CommonUtils.findViewById(this, R.id.vIcon);
        likeIcon = (ImageView) CommonUtils.findViewById(this, R.id.likeIcon);
        replyIcon = (ImageView) CommonUtils.findViewById(this, R.id.replyIcon);
        head = (FundCircularImage) CommonUtils.findViewById(this, R.id.head);
        barNameLayout = CommonUtils.findViewById(this, R.id.barNameLayout);
        extendLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.extendLayout);
        insertLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.insertLayout);
        clickLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.clickLayout);
        replyLayout = (FundBarReplyLayout) CommonUtils.findViewById(this, R.id.replyLayout);
        closeLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.close);
        likeLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.likeLayout);
        commentLayout = (LinearLayout) CommonUtils.findViewById(this, R.id.commentLayout);
        likeReplyCountText = (TextView) CommonUtils.findViewById(this, R.id.likeCommentCountText);
        // Adds 5dp of extra spacing between content lines, with no line-height multiplier.
        int dip5 = getResources().getDimensionPixelSize(R.dimen.dip_5);
        content.setLineSpacing(dip5, 1.0f);
        head.setOnClickListener(this);
        nickName.setOnClickListener(this);
        barName.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // A tap on any empty part of the item counts as a post tap in onClick.
        setOnClickListener(this);
    }

    /**
     * Empty or null titles clear the text; otherwise RichTextHelper turns emoticon codes in the
     * text into spans.
     */
    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            title.setText("");
        } else {
            CharSequence spanValue = RichTextHelper.applyEmoticons((SpannableString) null, text);
            title.setText(spanValue);
        }
    }

    /**
     * Reads keywords from the stored bean, so it relies on setBean having assigned the bean first.
     * A null text hides the content view entirely, while an empty one still shows it.
     */
    public void setContent(String text, int maxLine) {
        if (text == null) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // highlightKeyWords returns whether it made any clickable keyword spans, which decides
            // below whether a touch handler is needed.
            boolean haveLink =
                    FundBarUtils.highlightKeyWords(getContext(), ssb, bean.getContentKeyWords(), null, logEventPrefix + "keyword", null);
            FundBarUtils.addEmoticons(ssb);
            content.setText(ssb);
            // The shared span touch listener is installed only when there are links, so plain
            // content keeps the item's own tap handling.
            if (haveLink) {
                content.setOnTouchListener(SpanClickListener.getInstance());
            }
            // collapseText limits the content to maxLine lines and uses the given label as its
            // expand link; tapping that link opens the detail screen the same way a post tap does.
            FundBarUtils.collapseText(content, maxLine, ssb, "全文", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Home items report to the host listener and list items log the event with the
                    // post id. In both cases a post still under review only gets a toast.
                    if (isHomeItem()) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onContentClick();
                        }
                    } else {
                        EventLogger.logContextEvent(getContext(), logEventPrefix + "allnr", "26", bean.getPostId());
                    }
                    if (bean.isShamPost()) {
                        showShamPostToast();
                        return;
                    }
                    gotoArticleDetail();
                }
            });
        }
    }

    /**
     * The default avatar drawable is shown until the image loads.
     */
    public void setHead(String value) {
        CommonUtils.loadImage(newsTracker, head, value, R.drawable.f_qt_048);
    }

    /**
     * Runs once, just before the next draw when layout widths are known, and then removes itself.
     * If post time plus bar name plus 15dp overflow the row, the bar name is narrowed to what
     * remains: for a 600px row, 150px of time, a 500px name and 30px for 15dp, 680 > 600, so the
     * name gets 600 - 150 - 30 = 420px. Otherwise it wraps its content.
     */
    public void adjustBarNameWidth() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                Paint barNamePaint = barName.getPaint();
                Paint posTimePaint = postTime.getPaint();
                int dip15 = getResources().getDimensionPixelSize(R.dimen.dip_15);
                float posTimeWidth = posTimePaint.measureText(postTime.getText().toString());
                float barNameWidth = barNamePaint.measureText(barName.getText().toString());
                if (posTimeWidth + barNameWidth + dip15 > barNameLayout.getWidth()) {
                    barName.getLayoutParams().width = (int) (barNameLayout.getWidth() - posTimeWidth - dip15);
                } else {
                    barName.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                }
                barName.requestLayout();
                return true;
            }
        });
    }

    /**
     * Binds a post and replaces everything shown for the previous one; a null bean leaves the view
     * as it was. The extend area is emptied first and rebuilt from images, the quoted post and
     * link modules, so repeated calls on a recycled view do not stack old content.
     */
    public void setBean(final FundBarListBean bean) {
        if (bean == null) {
            return;
        }
        // The previous bean is kept only to compare author ids, so the avatar is reloaded only
        // when the author changes between binds.
        final FundBarListBean beanOld = this.bean;
        this.bean = bean;
        // This also detaches the reused grid and quoted-post views, which are added back below if
        // the new post needs them.
        extendLayout.removeAllViews();
        FundBarListBean.PostUserInfoBean puser = bean.getPostUserInfo();
        if (puser != null) {
            FundBarListBean.PostUserInfoBean user = bean.getPostUserInfo();
            if (beanOld == null || beanOld.getPostUserInfo() == null || beanOld.getPostUserInfo().getPassportId() == null
                    || !beanOld.getPostUserInfo().getPassportId().equals(user.getPassportId())) {
                setHead(ImageUtils.buildImageUrl(user.getPassportId(), 50));
            }

            nickName.setText(user.getNiCheng());
            // userV 1 and 2 pick the two badge icons; any other value clears the icon by using
            // resource 0.
            vIcon.setImageResource(user.getUserV() == 1 ? R.drawable.f_icon_blue_v :
                    user.getUserV() == 2 ? R.drawable.f_icon_red_v :
                            0);
            // The manager tag is shown and made clickable only when the author's stype is exactly
            // "401".
            if ("401".equals(user.getStype())) {
                managerTag.setText("基金经理");
                managerTag.setVisibility(View.VISIBLE);
                managerTag.setOnClickListener(this);
            } else {
                managerTag.setText("");
                managerTag.setVisibility(View.GONE);
            }
            // A negative hold state hides the user tag. State 0 shows the history label, 1 to 2
            // short term, 3 to 11 medium term and 12 or more long term; for example, 5 gives
            // medium term.
            if (bean.getFundHoldStateNew() < 0) {
                userTag.setOnClickListener(null);
                userTag.setClickable(false);
                userTag.setVisibility(View.GONE);
            } else {
                userTag.setVisibility(View.VISIBLE);
                String tag = bean.getFundHoldStateNew() == 0 ? "历史持有" :
                        bean.getFundHoldStateNew() < 3 ? "短期持有" :
                                bean.getFundHoldStateNew() < 12 ? "中期持有" : "长期持有";
                userTag.setText(tag);
                userTag.setOnClickListener(this);
            }
            // Color follows hold state first and profit state second: hold state 0 is grey,
            // otherwise profit state 0 is green and any other value red. The colors are applied
            // even when the tag is hidden.
            int tagColor;
            int resId;
            if (bean.getFundHoldStateNew() == 0) {
                tagColor = 0xff83a6cf;
                resId = R.drawable.f_bg_fundbar_item_user_tag_grey;
            } else if (bean.getFundProfitState() == 0) {
                tagColor = 0xff89c255;
                resId = R.drawable.f_bg_fundbar_item_user_tag_green;
            } else {
                tagColor = 0xffee7f7f;
                resId = R.drawable.f_bg_fundbar_item_user_tag_red;
            }
            userTag.setTextColor(tagColor);
            userTag.setBackgroundResource(resId);
            // FundBarUtils sets the avatar border from the author's gender value.
            FundBarUtils.setAvatarBorderByType(getContext(), head, user.getGender());
        } else {
            // Without author info each author field is reset, so nothing from a previously bound
            // post remains.
            head.setImageResource(R.drawable.f_qt_048);
            nickName.setText("");
            vIcon.setImageResource(0);
            managerTag.setText("");
            managerTag.setVisibility(View.GONE);
            userTag.setOnClickListener(null);
            userTag.setClickable(false);
            userTag.setVisibility(View.GONE);
        }
        // Show post type 1 gets the pinned label and type 2 the featured label. Other values hide
        // the tag and leave its text as it was.
        postTag.setVisibility(bean.getShowPostType() == 1 || bean.getShowPostType() == 2 ? VISIBLE : GONE);
        if (bean.getShowPostType() == 1) {
            postTag.setText("置顶");
            postTag.setTextColor(0xffff6435);
            postTag.setBackgroundResource(R.drawable.f_bg_ffefea_tab);
        } else if (bean.getShowPostType() == 2) {
            postTag.setText("精选");
            postTag.setTextColor(0xfffb9a00);
            postTag.setBackgroundResource(R.drawable.f_bg_f68400_tab);
        }
        // Line limits: a pinned post allows 1 title line and 2 content lines, another post with a
        // visible title allows 2 and 3, and without a title the content gets 5 lines. A title
        // counts as visible only when it is non-empty and titleIsShow is not -1.
        int maxTitleLine = 2;
        int maxContentLine = 3;
        boolean isTopPost = bean.getShowPostType() == 1;
        if (isTopPost) {
            if (!TextUtils.isEmpty(bean.getPostTitle()) && bean.getTitleIsShow() != -1) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            maxContentLine = 2;
            maxTitleLine = 1;
        } else if (!TextUtils.isEmpty(bean.getPostTitle()) && bean.getTitleIsShow() != -1) {
            title.setVisibility(View.VISIBLE);
            maxContentLine = 3;
        } else {
            title.setVisibility(View.GONE);
            maxContentLine = 5;
            maxTitleLine = 1;
        }
        title.setMaxLines(maxTitleLine);
        content.setMaxLines(maxContentLine);
        // The title is HTML-unescaped before emoticons are applied.
        setTitle(FundBarUtils.unescapeHtml(bean.getPostTitle()));
        setContent(bean.getContent(), maxContentLine);
        // The bar name is shown for posts with isFund 1 or bar type 3; type 1 items hide it
        // regardless.
        if (bean.getIsFund() == 1 || bean.getBarType() == 3) {
            barName.setVisibility(VISIBLE);
            barName.setText(bean.getPostFrom());
        } else {
            barName.setVisibility(GONE);
            barName.setText("");
        }
        if (itemType == 1) {
            barName.setVisibility(GONE);
        }
        // relativeTimeFormat gets the publish time together with the pattern for the full date
        // form.
        postTime.setText(DisplayFormatUtil.relativeTimeFormat(bean.getPublishTime(), "yyyy-MM-dd HH:mm"));
        // Width adjustment is only needed when the bar name shares the row with the time.
        if (barName.getVisibility() == VISIBLE) {
            adjustBarNameWidth();
        }
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        // Home style replaces the reply preview and the like and comment buttons with one summary
        // line built by buildLikeText.
        if (isHomeItem()) {
            replyLayout.setVisibility(GONE);
            likeLayout.setVisibility(GONE);
            commentLayout.setVisibility(GONE);
            String likeReplyCount = buildLikeText(bean);
            likeReplyCountText.setText(likeReplyCount);
            likeReplyCountText.setVisibility(VISIBLE);
        } else {
            // Reply views from the previous bind are removed before the new ones are built.
            replyLayout.removeAllViews();
            boolean useReplyLayout = bean.getComments() != null && bean.getComments().size() > 0;
            if (useReplyLayout) { // 构造回帖的Item
                // Comments flagged bFakeComment are counted so they can be shown on top of the
                // real-comment limit and left out of the check for more comments.
                int commentFakeCount = 0;
                for (CommentBean commentBean : bean.getComments()) {
                    if (commentBean.bFakeComment) {
                        commentFakeCount++;
                    }
                }
                // Three real comments are shown normally, and one for pinned or essence posts.
                int realCommentCount = 3;
                if (isTopPost || isEssence) {
                    realCommentCount = 1;
                }
                // For example, 10 comments in total with 2 fake ones leaves 8 real ones. With a
                // limit of 3 the loop shows up to 5 list entries, and since 8 > 3 a link to all
                // comments is added.
                int moreCommentReal = bean.getPostCommentCount() - commentFakeCount;
                // The loop also stops at the list size, so a list shorter than the limit is shown
                // in full.
                for (int i = 0; i < bean.getComments().size() && i < commentFakeCount + realCommentCount; i++) {
                    CommentBean comment = bean.getComments().get(i);
                    FundReplyViewContainer replyView =
                            new FundReplyViewContainer(getContext(), comment, logEventPrefix, bean.getNewsId(), bean.getType());
                    replyLayout.addReplyView(replyView);
                }
                if (moreCommentReal > realCommentCount) {
                    // The link shows the total comment count, fake ones included.
                    replyLayout.addMoreTextForList(bean.getPostCommentCount());
                    replyLayout.setOnMoreTextClickListener(new FundBarReplyLayout.ReplyMoreClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeated taps are dropped before logging, so one open is
                            // logged once.
                            if (CommonUtils.isRapidClick()) {
                                return;
                            }
                            EventLogger.logContextEvent(getContext(), logEventPrefix + "allhf", "26", bean.getPostId());
                            // A context that implements GoBackListener is told before the screen
                            // is left; the same step comes before other navigations in this view.
                            if (getContext() instanceof GoBackListener) {
                                ((GoBackListener) getContext()).setGoBack();
                            }
                            Intent intent = new Intent(getContext(), FundBarArticleDetailActivity.class);
                            intent.putExtra("f_key_bar_article_id", bean.getPostId());
                            // The extra flag asks the detail screen for the comment list of the
                            // post.
                            intent.putExtra("f_key_comment_list", true);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
            // Only list style shows the like area, so the like state is refreshed only here.
            setLikeState();
        }
        // A single picture is shown at its own aspect ratio; two or more go to the grid.
        if (bean.getPic() != null && bean.getPic().size() > 0) {
            if (bean.getPic().size() == 1) {
                addSingleImage(bean.getPic().get(0).getFilename(), bean.getPic().get(0).getPicRatio());
            } else {
                addGridImages(bean.getPic());
            }
        }

        // Only the first quoted-post entry is shown.
        if (bean.getYuanDetail() != null && bean.getYuanDetail().size() > 0) {
            addRelayView(bean.getYuanDetail().get(0));
        }

        if (bean.getExtends() != null) {
            for (ExtendBean extend : bean.getExtends()) {
                addModuleView(extend);
            }
        }
        // The extend area is hidden when none of the steps above added a child.
        extendLayout.setVisibility(extendLayout.getChildCount() == 0 ? GONE : VISIBLE);
    }

    /**
     * Reads the like state for the post id from FundBarUtils and applies it to both the reply
     * layout and the like icon. The like and reply area is visible when the post has comments, has
     * a positive like count, or is liked. The like count comes from the bean as bound, and this
     * method does not change it.
     */
    public void setLikeState() {
        boolean useReplyLayout = bean.getComments() != null && bean.getComments().size() > 0;
        boolean liked = FundBarUtils.getLikeState(bean.getPostId());
        boolean showLikeReplyArea = useReplyLayout || bean.getPostLikeCount() > 0 || liked;
        replyLayout.setLikeView(bean.getPostLikeCount(), liked);
        likeIcon.setImageResource(FundBarUtils.getLikeState(bean.getPostId()) ? R.drawable.f_icon_fundbar_like_pressed : R.drawable.f_icon_fundbar_like);
        replyLayout.setVisibility(!showLikeReplyArea ? GONE : VISIBLE);
    }

    /**
     * Builds the home summary line. For 3 likes and 5 comments it returns "3赞 | 5评", for 0 likes
     * and 5 comments "5评", and an empty string when both counts are 0.
     */
    private String buildLikeText(FundBarListBean bean) {
        String likeReplyCount = "";
        if (bean.getPostLikeCount() == 0 && bean.getPostCommentCount() != 0) {
            likeReplyCount = bean.getPostCommentCount() + "评";
        } else if (bean.getPostLikeCount() != 0 && bean.getPostCommentCount() == 0) {
            likeReplyCount = bean.getPostLikeCount() + "赞";
        } else if (bean.getPostLikeCount() != 0 && bean.getPostCommentCount() != 0) {
            likeReplyCount = bean.getPostLikeCount() + "赞" + " | " + bean.getPostCommentCount() + "评";
        }
        return likeReplyCount;
    }

    /**
     * Holds at most one inserted view: earlier ones are removed first, and a null argument just
     * clears and hides the area.
     */
    @Override
    public void insertView(View v) {
        insertLayout.removeAllViews();
        if (v != null) {
            // A view can have only one parent, so it is detached from its current one. A failure
            // there is ignored and addView is still tried.
            if (v.getParent() != null) {
                try {
                    ((ViewGroup) v.getParent()).removeView(v);
                } catch (Exception e) {
                }
            }
            insertLayout.addView(v);
        }
        insertLayout.setVisibility(insertLayout.getChildCount() == 0 ? GONE : VISIBLE);
    }

    @Override
    public void removeInsertedView() {
        insertLayout.removeAllViews();
        insertLayout.setVisibility(GONE);
    }

    public void addExtendView(View v) {
        addExtendView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each child after the first gets a 10dp top margin, so the stacked images, quoted post and
     * modules are spaced apart while the first one sits flush.
     */
    public void addExtendView(View v, int width, int height) {
        if (v == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(width, height);
        if (extendLayout.getChildCount() > 0) {
            int marginTop = getResources().getDimensionPixelSize(R.dimen.dip_10);
            lp.setMargins(0, marginTop, 0, 0);
        }
        extendLayout.addView(v, lp);
    }

    /**
     * The grid and its adapter are created once per item view and reused. The click listener reads
     * the current bean at tap time, so it follows later rebinds.
     */
    public void addGridImages(final List<PicBean> pics) {
        if (imageAdapter == null) {
            imageAdapter = new PicGridAdapter();
        }
        if (imageGrid == null) {
            imageGrid = new GridView(getContext());
            // Only horizontal spacing is set; with three columns and the adapter capped at three
            // cells, the grid holds a single row.
            imageGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(gridSpacing));
            imageGrid.setNumColumns(gridColumns);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Home style opens the post itself, or shows a toast for a post under review,
                    // instead of the image viewer.
                    if (isHomeItem()) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onPostClick();
                        }
                        if (bean.isShamPost()) {
                            showShamPostToast();
                            return;
                        }
                        gotoArticleDetail();
                    } else {
                        EventLogger.logClick(getContext(), logEventPrefix + "photo");
                        // The viewer gets every picture's file name, not only the three visible
                        // ones, together with the tapped position.
                        ArrayList<String> paths = new ArrayList<String>();
                        for (PicBean pic : bean.getPic()) {
                            paths.add(pic.getFilename());
                        }
                        CommonUtils.goBackIfPossible(FundBarItemView.this);
                        Intent intentShowImage = new Intent();
                        // The viewer activity is addressed by a class name string, so no
                        // compile-time reference to it is needed.
                        intentShowImage.setClassName(getContext(), "com.elveza.android.fund.news.activity.FundImagesShowActivity");
                        intentShowImage.putExtra("images", paths).putExtra("pos", position);
                        getContext().startActivity(intentShowImage);
                    }
                }
            });
        }
        // The adapter copies the list, so later changes to the caller's list do not reach the
        // grid.
        imageAdapter.setPics(pics);
        imageAdapter.notifyDataSetChanged();
        addExtendView(imageGrid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The size depends on the width-to-height ratio. At 1.75 or wider the image spans the screen
     * minus two 15dp margins and 40dp; on a 1080px screen at 3x with ratio 2 that is 1080 - 90 -
     * 120 = 870px wide by 435px high. From 1 up to 1.75 the width is fixed at 220dp, and below 1
     * the height is fixed at 180dp with the width scaled, so ratio 0.5 at 3x gives 270px by 540px.
     * An empty path adds nothing.
     */
    public void addSingleImage(final String imagePath, float imageRatio) {
        if (DisplayFormatUtil.isEmptyValue(imagePath)) {
            return;
        }
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int width;
        int height;
        if (imageRatio >= 1.75) {
            width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dip_15) * 2 - getResources().getDimensionPixelSize(R.dimen.dip_40);
            height = (int) (width / imageRatio);
        } else if (imageRatio >= 1) {
            width = getResources().getDimensionPixelSize(R.dimen.dip_220);
            height = (int) (width / imageRatio);
        } else {
            height = getResources().getDimensionPixelSize(R.dimen.dip_180);
            width = (int) (height * imageRatio);
        }
        // A solid placeholder color fills the view until the image loader replaces it.
        imageView.setBackgroundResource(R.drawable.trademain_selector);
        imageView.setImageResource(R.color.f_c18);
        // Home style items give the image no listener of its own, so a tap falls through to the
        // item.
        if (itemType != 2) {
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), logEventPrefix + "photo");
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(imagePath);
                    CommonUtils.goBackIfPossible(imageView);
                    imageView.getContext().startActivity(new Intent(imageView.getContext(), FundBarPicturesActivity.class).putExtra(
                            "fundbar_pics", images));
                }
            });
        }

        // The view is added before loading so it already has its final size when the image
        // arrives.
        addExtendView(imageView, width, height);
        CommonUtils.loadImageWithDefault(newsTracker, imageView, imagePath);
    }

    /**
     * The quoted-post view is inflated once per item view and reused across binds; setBean has
     * already removed it from the extend area.
     */
    public void addRelayView(final FundBarArticleBean.YuanDetail detail) {
        if (relayView == null) {
            relayView = LayoutInflater.from(getContext()).inflate(R.layout.f_layout_fundbar_relay_view, this, false);
            relayView.setOnClickListener(this);
            relayViewText = (TextView) CommonUtils.findViewById(relayView, R.id.text);
        }
        relayImage = (ImageView) CommonUtils.findViewById(relayView, R.id.image);
        // A picture URL takes priority. Without one, types 1, 10 and 20 get the default news image
        // and other types show no image.
        if (!TextUtils.isEmpty(detail.getPic())) {
            CommonUtils.loadNewsImageDefault(relayImage, detail.getPic());
            relayImage.setVisibility(VISIBLE);
        } else if (detail.getType() == 1 || detail.getType() == 10 || detail.getType() == 20) {
            relayImage.setImageResource(R.drawable.f_bg_module_news);
            relayImage.setVisibility(VISIBLE);
        } else {
            relayImage.setVisibility(GONE);
        }
        String nick = "@" + detail.getNiCheng();
        SpannableStringBuilder ssb;
        // The quoted title is used only when it is non-empty and titleIsShow is not -1; otherwise
        // the content text is used.
        if (detail.getTitleIsShow() == -1 || TextUtils.isEmpty(detail.getZFTitle())) {
            ssb = new SpannableStringBuilder(detail.getContent());
        } else {
            ssb = new SpannableStringBuilder(detail.getZFTitle());
        }
        FundBarUtils.replaceKeyWords(ssb, detail.getKeyWordList());
        // For all types except 1, 10 and 20, the author's nickname is prefixed as "@name：" and
        // linked to the author's profile.
        if (detail.getType() != 1 && detail.getType() != 10 && detail.getType() != 20) {
            ssb.insert(0, nick + "：");
            FundBarUtils.highlightProfileLink(getContext(), ssb, nick, detail.getPassportId(), null);
        }

        FundBarUtils.addEmoticons(ssb);
        relayViewText.setText(ssb);
        // The touch listener makes the profile and keyword spans clickable, while the view's own
        // listener handles other taps.
        relayViewText.setOnTouchListener(SpanClickListener.getInstance());
        addExtendView(relayView);
    }

    /**
     * Each call inflates a new module view and appends it. infos is parsed with Gson into the bean
     * class for the module TYPE; a parse failure is printed and leaves the defaults of empty title
     * and content and the placeholder image.
     */
    public void addModuleView(final ExtendBean extend) {
        final View moduleView = LayoutInflater.from(getContext()).inflate(R.layout.f_layout_fundbar_item_module, null);
        ImageView moduleImage = (ImageView) CommonUtils.findViewById(moduleView, R.id.image);
        TextView moduleTitle = (TextView) CommonUtils.findViewById(moduleView, R.id.title);
        TextView moduleContent = (TextView) CommonUtils.findViewById(moduleView, R.id.content);
        int imageId = R.drawable.f_pic_no_load_default;
        String title = "";
        String image = null;
        String content = "";
        JsonElement infos = extend.getInfos();
        Gson gson = new Gson();
        switch (extend.getTYPE()) {
            default:
                break;
            case 100:
                // Types 100 and 18 also carry an image URL, which is loaded below over the default
                // drawable.
                imageId = R.drawable.icon;
                try {
                    ExtendH5Bean extendBean = gson.fromJson(infos, ExtendH5Bean.class);
                    title = extendBean.Title;
                    image = extendBean.imgurl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                imageId = R.drawable.f_bg_module_fund;
                try {
                    ExtendFundBean extendBean = gson.fromJson(infos, ExtendFundBean.class);
                    title = extendBean.ShortName;
                    // Falls back to a fixed message when the fund has no stock name.
                    content = TextUtils.isEmpty(extendBean.StockName) ? "暂无重仓股票" : extendBean.StockName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                imageId = R.drawable.f_bg_module_manager;
                try {
                    ExtendManagerBean extendBean = gson.fromJson(infos, ExtendManagerBean.class);
                    title = extendBean.MgrName;
                    content = "管理" + extendBean.ShortName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    ExtendTopicBean extendBean = gson.fromJson(infos, ExtendTopicBean.class);
                    title = extendBean.Name;
                    image = extendBean.SquareImg;
                    // Shows the participant and click counts with a fixed gap between them.
                    content = extendBean.ParticipantCount + "讨论       " + extendBean.ClickCount + "浏览";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                imageId = R.drawable.f_bg_module_pk;
                try {
                    ExtendCompareBean extendBean = gson.fromJson(infos, ExtendCompareBean.class);
                    title = extendBean.Title;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        moduleImage.setImageResource(imageId);
        // Without infos the module keeps its layout's own text and shows only the default image.
        if (extend.getInfos() != null) {
            moduleTitle.setText(title);
            moduleContent.setText(content);
            // Topic modules always allow a two-line title and one content line. Other modules let
            // the title take two lines only when there is no content.
            if (extend.getTYPE() == 18) {
                moduleTitle.setMaxLines(2);
                moduleContent.setMaxLines(1);
            } else {
                if (TextUtils.isEmpty(content)) {
                    moduleContent.setVisibility(GONE);
                    moduleTitle.setMaxLines(2);
                } else {
                    moduleContent.setVisibility(VISIBLE);
                    moduleTitle.setMaxLines(1);
                }
            }
            if ((extend.getTYPE() == 18 || extend.getTYPE() == 100) && !DisplayFormatUtil.isEmptyValue(image)) {
                CommonUtils.loadNewsImage(moduleImage, image);
            }
        }
        moduleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Modules without a target link ignore taps.
                if (extend.getAppUrl() == null) {
                    return;
                }
                long adId = extend.getAppUrl().getAdId();
                String linkTo = extend.getAppUrl().getLinkTo();
                // The event carries the link target, or the ad id as text when the target is
                // empty.
                EventLogger.logContextEvent(getContext(), logEventPrefix + "lianjie", "19",
                        TextUtils.isEmpty(linkTo) ? adId + "" : linkTo);
                CommonUtils.goBackIfPossible(moduleView);
                LinkRouter.open(v.getContext(), extend.getAppUrl());
            }
        });
        addExtendView(moduleView);
    }

    /**
     * Every handled view goes through this one method. A tap inside the rapid-click window of
     * CommonUtils is dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        // Author taps need author info. Home style forwards to the listener and opens userIdLink
        // when present; list style logs the event and opens the profile screen with the author's
        // passport id.
        if (v.equals(head) || v.equals(nickName)) {
            if (bean == null || bean.getPostUserInfo() == null) {
                return;
            }
            if (isHomeItem()) {
                if (mItemClickListener != null) {
                    mItemClickListener.onHeadClick();
                }
                if (bean.getUserIdLink() != null) {
                    if (getContext() instanceof GoBackListener) {
                        ((GoBackListener) getContext()).setGoBack();
                    }
                    LinkRouter.open(getContext(), bean.getUserIdLink());
                }
            } else {
                EventLogger.logContextEvent(getContext(), logEventPrefix + "lz.yhnc", "27", bean.getPostUserInfo()
                        .getPassportId());
                if (getContext() instanceof GoBackListener) {
                    ((GoBackListener) getContext()).setGoBack();
                }
                getContext().startActivity(
                        new Intent(getContext(), FundBarProfileActivity.class).putExtra("uid", bean.getPostUserInfo()
                                .getPassportId()));
            }
        } else if (v.equals(barName)) {
            // Opens the fund bar product screen with the post's origin name and code; the event
            // name depends on isProfileItem.
            if (bean == null) {
                return;
            }
            EventLogger.logContextEvent(getContext(), logEventPrefix + (isProfileItem ? "jjb" : "jjbar"), "25", "of"
                    + bean.getCode());
            if (getContext() instanceof GoBackListener) {
                ((GoBackListener) getContext()).setGoBack();
            }
            Intent intent = new Intent(getContext(), FundBarProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fundname", bean.getPostFrom());
            bundle.putString("fundcode", bean.getCode());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v.equals(this)) {
            // A post tap first logs or notifies, then stops with a toast for a post under review,
            // and otherwise opens the detail screen.
            if (isHomeItem()) {
                if (mItemClickListener != null) {
                    mItemClickListener.onPostClick();
                }
            } else {
                EventLogger.logContextEvent(getContext(), logEventPrefix + (isProfileItem ? "post" : "neirong"), "26",
                        bean.getPostId());
            }
            if (bean.isShamPost()) {
                showShamPostToast();
                return;
            }
            gotoArticleDetail();
        } else if (v.equals(closeLayout)) {
            EventLogger.logClick(getContext(), "sqsy.fxian.fxnr.close");
            // The block menu is a dialog inflated without being attached to this view; one shared
            // listener handles all four choices.
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.f_item_fundbar_block, this, false);
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(dialogView);
            OnClickListener l = new OnClickListener() {
                @Override
                public void onClick(View newView) {
                    // The choices map to block types: no interest is 3, bad content 0, block
                    // author 1 and block bar 2. An unknown id only closes the dialog.
                    int type = -1;
                    int id = newView.getId();
                    if (id == R.id.nointrest) {
                        EventLogger.logClick(getContext(), "sqsy.fxian.close.uninterested");
                        type = 3;
                    } else if (id == R.id.badcontent) {
                        EventLogger.logClick(getContext(), "sqsy.fxian.close.content");
                        type = 0;
                    } else if (id == R.id.blockuser) {
                        EventLogger.logClick(getContext(), "sqsy.fxian.close.author");
                        type = 1;
                    } else if (id == R.id.blockbar) {
                        EventLogger.logClick(getContext(), "sqsy.fxian.close.jjbar");
                        type = 2;
                    }
                    if (type >= 0) {
                        int index = -1;
                        // The index is this item view's own tag as set by the list; without an
                        // Integer tag it stays -1.
                        Object objTag = getTag();
                        if (objTag != null && objTag instanceof Integer) {
                            index = (Integer) objTag;
                        }
                        handleBlockAction(type, newView, index);
                    }
                    dialog.dismiss();
                }
            };
            dialogView.findViewById(R.id.nointrest).setOnClickListener(l);
            dialogView.findViewById(R.id.badcontent).setOnClickListener(l);
            // The dialog is placed relative to the close button's position in the window.
            int[] location = new int[2];
            closeLayout.getLocationInWindow(location);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.TOP);
            lp.x = 0;
            // With less than 245dp above the button, the dialog opens at the button's top with the
            // bottom arrow hidden; otherwise it opens 195dp above it with the top arrow hidden.
            // For a button at y = 300px on a 2x screen, 300 - 490 < 0, so the dialog opens below.
            if (location[1] - DisplayFormatUtil.dpToPx(getContext(), 245) < 0) {
                dialogView.findViewById(R.id.arrow_bottom).setVisibility(View.GONE);
                lp.y = location[1];
            } else {
                dialogView.findViewById(R.id.arrow_top).setVisibility(View.GONE);
                lp.y = location[1] - DisplayFormatUtil.dpToPx(getContext(), 195);
            }
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView blockUserText = (TextView) dialogView.findViewById(R.id.blockuser);
            blockUserText.setOnClickListener(l);
            FundBarListBean.PostUserInfoBean blockUser = bean.getPostUserInfo();
            blockUserText.setText("屏蔽作者:" + (blockUser != null ? blockUser.getNiCheng() : ""));
            TextView blockButton = (TextView) dialogView.findViewById(R.id.blockbar);
            // The bar block choice appears only for bar type 1 posts that have both an origin name
            // and a post id.
            if (!TextUtils.isEmpty(bean.getPostFrom()) && !TextUtils.isEmpty(bean.getPostId()) && bean.getBarType() == 1) {
                blockButton.setOnClickListener(l);
                blockButton.setText("不看基金吧：" + bean.getPostFrom());
                blockButton.setVisibility(VISIBLE);
            } else {
                blockButton.setVisibility(GONE);
            }
            dialog.show();
        } else if (v.equals(likeLayout)) {
            // A post under review only gets a toast and an event, with no login check.
            if (bean.isShamPost()) {
                showShamPostToast();
                EventLogger.logClick(getContext(), logEventPrefix + "lz.dzan");
                return;
            }
            // The current state is read before the login check so that the request can toggle it;
            // the event name differs for like and unlike.
            final boolean like = FundBarUtils.getLikeState(bean.getPostId());
            FundUserManager.getInstance().runIfLoggedIn(likeLayout, false, logEventPrefix + (like ? "lz.qxdz" : "lz.dzan"), new Runnable() {
                @Override
                public void run() {
                    requestLike(like);
                }
            });
        } else if (v.equals(commentLayout)) {
            if (bean.isShamPost()) {
                showShamPostToast();
                EventLogger.logClick(getContext(), logEventPrefix + "lz.plun");
                return;
            }
            // The comment screen is opened through runIfLoggedIn with the post id, news id and
            // type.
            FundUserManager.getInstance().runIfLoggedIn(commentLayout, true, logEventPrefix + "lz.plun", new Runnable() {
                @Override
                public void run() {
                    FundBarUtils.startCommentReply(getContext(), bean.getPostId(), null, null, bean.getNewsId(), bean.getType());
                }
            });
        } else if (v.equals(managerTag)) {
            EventLogger.logClick(getContext(), logEventPrefix + "lz.label");
            Toast.makeText(getContext(), "基金经理身份已认证", Toast.LENGTH_SHORT).show();
        } else if (v.equals(userTag)) {
            EventLogger.logClick(getContext(), logEventPrefix + "lz.label");
            // Hold state 0 gives the former-holder tip; otherwise profit state 0 reports a
            // negative return and any other value a positive one.
            String tip = bean.getFundHoldStateNew() == 0 ? "曾持有此基金" : "持有此基金收益为" + (bean.getFundProfitState() == 0 ? "负" : "正");
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        } else if (v.equals(relayView)) {
            // Needs a quoted post. Types 1, 10 and 20 open the news article screen by class name
            // with the news id; other types open the bar detail screen with the quoted post's id.
            FundBarUtils.logDebug("RelayClicked:");
            if (bean == null || bean.getYuanDetail() == null || bean.getYuanDetail().size() == 0) {
                return;
            }
            Context context = getContext();
            CommonUtils.goBackIfPossible(this);
            int type = bean.getYuanDetail().get(0).getType();
            if (type == 1 || type == 10 || type == 20) {
                if (type != 10 && type != 20) {
                    type = bean.getYuanDetail().get(0).getType();
                } else {
                    type = 10; // 10和20需要合并
                }

                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                intent.putExtra("newsCode", bean.getYuanDetail().get(0).getNewsId() + "");
                intent.putExtra("type", type + "");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, FundBarArticleDetailActivity.class).putExtra("f_key_bar_article_id",
                        bean.getYuanDetail().get(0).getId() + ""));
            }
        }
    }

    private void showShamPostToast() {
        Toast.makeText(getContext(), "帖子审核中，暂不支持该操作", Toast.LENGTH_SHORT).show();
    }

    /**
     * Home style opens homeLink through LinkRouter and does nothing when it is null. List style
     * opens the detail screen for a result with request code 5007 when an activity can be found
     * from this view, and otherwise starts it plainly from the context.
     */
    public void gotoArticleDetail() {
        if (bean == null) {
            return;
        }
        if (isHomeItem()) {
            if (bean.getHomeLink() != null) {
                LinkRouter.open(getContext(), bean.getHomeLink());
                CommonUtils.goBackIfPossible(this);
            }
        } else {
            Intent intent = new Intent(getContext(), FundBarArticleDetailActivity.class);
            intent.putExtra("f_key_bar_article_id", bean.getPostId());
            Context context = getContext();
            Activity activity = CommonUtils.getActivityFromView(this);
            if (activity != null) {
                activity.startActivityForResult(intent, 5007);
            } else {
                context.startActivity(intent);
            }
            CommonUtils.goBackIfPossible(this);
        }
    }

    /**
     * Sends the block request for the bound post, with ShieldType set to the given type plus the
     * common and trade parameters. The call is queued, and progress shown, only when the context
     * is a FundRequestManager; otherwise nothing is sent. On success with true data a PostListener
     * fragment gets onPostChanged with this bean, and progress closes on both success and error.
     */
    public void requestBlockPost(final int type) {
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("PostId", bean.getPostId());
        params.put("ShieldType", type + "");

        FundBarUtils.addCommonParams(params);
        TradeParamUtil.fillTradeParams(getContext(), params, true);
        Call<FundBarBaseBean<Boolean>> call =
                FundRetrofit.getService(FundBarApi.class).postShield(UrlConfig.getFundMcNewUrl() + "CommunityPostShield", params);
        FundCallBack<FundBarBaseBean<Boolean>> callback = new FundCallBack<FundBarBaseBean<Boolean>>() {
            @Override
            public void onSuccess(FundBarBaseBean<Boolean> response) {
                if (response.isSuccess() && response.getData()) {
                    if (parentFragment != null && parentFragment instanceof PostListener) {
                        ((PostListener) parentFragment).onPostChanged(bean);
                    }
                }
                closeProgress();
            }

            @Override
            public void onError(Response response, Throwable t) {
                super.onError(response, t);
                closeProgress();
            }
        };
        if (getContext() instanceof FundRequestManager) {
            ((FundRequestManager) getContext()).addRequest(call, callback);
            startProgress();
        }
    }

    /**
     * A post without an id cannot be blocked by request, so only its list position is reported.
     * Type 0 is sent at once, and the other types go through the login check first.
     */
    private void handleBlockAction(final int type, final View view, int index) {
        if (TextUtils.isEmpty(bean.getPostId())) {
            // 帖子id为空时不请求屏蔽，只按位置通知移除
            if (index >= 0 && parentFragment != null && parentFragment instanceof PostListener) {
                ((PostListener) parentFragment).onPostRemoved(index);
            }
            return;
        }
        if (type == 0) {
            requestBlockPost(type);
        } else {
            FundUserManager.getInstance().runIfLoggedInDefault(view, true, null, new Runnable() {
                @Override
                public void run() {
                    requestBlockPost(type);
                }
            });
        }
    }

    /**
     * Progress is shown only when the context is a BaseActivity. closeProgress has the same
     * condition, so the two calls stay paired.
     */
    public void startProgress() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).startProgress();
        }
    }

    public void closeProgress() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).closeProgress();
        }
    }

    /**
     * Requires the context to be a FundRequestManager, because it is cast without a check. like is
     * the state before the tap and is passed to likePost. On a true response the like display is
     * refreshed through setLikeState; otherwise the first error message is shown.
     */
    public void requestLike(final boolean like) {
        FundBarUtils.likePost((FundRequestManager) getContext(), like, bean.getPostId(), new FundCallBack<FundBarBaseBean<Boolean>>() {
            @Override
            public void onSuccess(FundBarBaseBean<Boolean> response) {
                if (response.isSuccess() && Boolean.TRUE.equals(response.getData())) {
                    setLikeState();
                } else {
                    Toast.makeText(getContext(), response.getFirstError(), Toast.LENGTH_SHORT).show();
                }
                closeProgress();
            }

            @Override
            public void onError(Response response, Throwable t) {
                super.onError(response, t);
                closeProgress();
            }
        });
    }

    /**
     * Makes the close button visible; its listener was already set in initViews.
     */
    public void showClose() {
        closeLayout.setVisibility(VISIBLE);
    }

    public int getType() {
        return itemType;
    }

    public void setType(int type) {
        itemType = type;
    }

    /**
     * Disables taps on the bar name. setBean never sets this listener again, so the change lasts
     * across rebinds.
     */
    public void disableBarNameClick() {
        barName.setOnClickListener(null);
        barName.setClickable(false);
    }

    /**
     * Disables taps on the avatar and nickname for good, since only initViews sets their
     * listeners.
     */
    public void disableHeadNameClick() {
        head.setOnClickListener(null);
        head.setClickable(false);
        nickName.setOnClickListener(null);
        nickName.setClickable(false);
    }

    public void setLogEventPrefix(String logEventPrefix) {
        this.logEventPrefix = logEventPrefix;
    }

    public void setProfileItem(boolean isProfileItem) {
        this.isProfileItem = isProfileItem;
    }

    /**
     * Home style is item type 2.
     */
    public boolean isHomeItem() {
        return itemType == 2;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Backs the image grid with at most three cells, each showing a picture's S500 URL.
     */
    class PicGridAdapter extends BaseAdapter {

        ArrayList<PicBean> pics = new ArrayList<PicBean>();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        public void setPics(List<PicBean> pics) {
            this.pics.clear();
            this.pics.addAll(pics);
        }

        @Override
        public int getCount() {
            // For 5 pictures this returns 3.
            int count = pics.size();
            return count > maxPreviewCount ? maxPreviewCount : count;
        }

        @Override
        public Object getItem(int position) {
            return getPicUrl(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getPicUrl(int position) {
            return pics.get(position).getS500();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.f_item_fundbar_image_gridview, parent, false);

            }
            // Each cell is sized every time it is bound, from the extend area's current width: for
            // a 900px area with 9px spacing, (900 - 18) / 3 = 294px wide and 90dp high.
            convertView.setLayoutParams(new AbsListView.LayoutParams((extendLayout.getWidth() - getResources().getDimensionPixelSize(gridSpacing) * 2) / 3,
                    getResources().getDimensionPixelSize(R.dimen.dip_90)));
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder color clears a recycled cell's old picture before the new one loads.
            image.setImageDrawable(getResources().getDrawable(R.color.f_c18));
            CommonUtils.loadNewsImageDefault(image, getPicUrl(position));

            TextView extra = (TextView) convertView.findViewById(R.id.text);
            // The last visible cell shows the hidden count; with 5 pictures the third cell reads
            // "2张".
            if (pics.size() > maxPreviewCount && position == maxPreviewCount - 1) {
                extra.setText(pics.size() - maxPreviewCount + "张");
                extra.setVisibility(View.VISIBLE);
            } else {
                extra.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Implemented by the host fragment so it can update its list after a block.
     */
    public interface PostListener {
        /**
         * 屏蔽请求成功后回调
         */
        void onPostChanged(FundBarListBean data);

        /**
         * 帖子id为空时，按列表位置移除
         */
        void onPostRemoved(int position);

    }

    /**
     * In home style these taps go to the host instead of being logged; onExtraClick has no caller
     * in this view.
     */
    public interface ItemClickListener {
        public void onPostClick();

        public void onHeadClick();

        public void onContentClick();

        public void onExtraClick();
    }

    /**
     * 展示今日精华入口
     */
    public void showEssenceEntrance() {
        // The arrow is tinted yellow before it is shown.
        Drawable drawable = TintUtils.tintDrawable(getResources().getDrawable(R.drawable.arrow_qt_0091),
                DisplayFormatUtil.getColorRes(R.color.yellow_fb9200));

        ((ImageView) findViewById(R.id.arrow_essence)).setImageDrawable(drawable);
        View essenceView = findViewById(R.id.layout_essence);
        essenceView.setVisibility(View.VISIBLE);
        // Logs the tap and then opens today's essence screen.
        essenceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(), "sqsy.fxian.jht.more");
                CommonUtils.goBackIfPossible(FundBarItemView.this);
                getContext().startActivity(new Intent(getContext(), FundBarTodaysEssenceActivity.class));
            }
        });
    }

    /**
     * 隐藏今日精华入口
     */
    public void hideEssenceEntrance() {
        findViewById(R.id.layout_essence).setVisibility(View.GONE);
    }

    /**
     * Must be set before setBean, since it only affects how many comments the next bind shows.
     */
    public void setJinghua(boolean isJinghua) {
        isEssence = isJinghua;
    }
}
