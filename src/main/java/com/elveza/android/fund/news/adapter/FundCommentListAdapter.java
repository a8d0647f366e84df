/*
 * Binds a list of comment beans to reusable rows: each row shows a section header, avatar, name,
 * relative time, like icon and count, the reply text, an optional quoted source reply, and a link
 * to the dialogue thread. getView reuses inflated rows through a view holder and rebinds every
 * field on each call, so each branch sets both the shown and the hidden state. A like tap updates
 * the bean and the row at once, then asks ArticleLikeReplyManager to persist it and rolls back if
 * that fails. Comment taps go to an OnCommentClickListener, which must be set before the first
 * tap. Long texts are folded after layout by a one-shot pre-draw pass that trims them to about
 * three lines and appends a clickable toggle.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundCommentListFragment;
import com.elveza.android.fund.news.activity.FundSeeDialogueActivity;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.util.ArticleLikeReplyManager;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.helper.Logger2;

import java.util.List;

public class FundCommentListAdapter extends BaseAdapter {

    /**
     * Request code passed to the login check, so the host can match the login result to a like
     * attempt.
     */
    public static final int LOGIN_REQUEST_CODE = 96;
    /**
     * Set only when the context passed in is a BaseActivity; the navigation paths below (profile,
     * dialogue, links) use it directly.
     */
    private BaseActivity activity;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Article code sent with like requests and passed to the dialogue screen.
     */
    private String artCode;
    /**
     * When true, the last row shows its end-of-list marker.
     */
    private boolean showLastTag;

    /**
     * Held by reference, not copied; the adapter writes like state, counts and fold flags back
     * into these beans, so the caller sees the changes.
     */
    private List<FundCommentBean> comments;

    private ImageLoader2 imageLoader;
    /**
     * Views from the most recent like or comment tap, read by the host through the getters below.
     * likeClickView stays set only when the login check did not pass.
     */
    private View likeClickView, commentClickView;

    public View getLikeClickView() {
        return likeClickView;
    }

    public View getCommentClickView() {
        return commentClickView;
    }

    private OnCommentClickListener commentClickListener;

    /**
     * Supplies the isCaiFu flag for requests and intents, and receives the screen position of a
     * like tap.
     */
    private FundCommentListFragment fragment;

    /**
     * Size in dp applied to the reply text and source text on every bind.
     */
    private int textSize;

    /**
     * Besides storing its inputs, the constructor registers a LinkClickHandler through
     * RichTextHelper.setListener, a class-level call, so link taps in rich text are routed to this
     * adapter's handler.
     */
    public FundCommentListAdapter(Context context, List<FundCommentBean> comments, String artCode,
                                  FundCommentListFragment fragment) {
        inflater = LayoutInflater.from(context);
        this.comments = comments;
        this.context = context;

        this.artCode = artCode;
        this.fragment = fragment;

        if (this.context instanceof BaseActivity) {
            activity = (BaseActivity) this.context;
        }

        imageLoader = new ImageLoader2("news");
        RichTextHelper.setListener(new LinkClickHandler(this.context));

        // Converts the saved article font size setting to a dp value.
        textSize = FontSizeUtil.getFontSizeDp(FontSizeUtil.getArticleFontSize());
    }

    /**
     * Takes effect on the next bind; the caller must notify a data change for rows already on
     * screen.
     */
    public void setShowLastTag(boolean showLastTag) {
        this.showLastTag = showLastTag;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Inflating with a null
        // parent means the root's layout_ attributes are not applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f_item_comments_list, null);
            holder = new CommentViewHolder();
            holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root);
            holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_layout);
            holder.headTag = (TextView) convertView.findViewById(R.id.head_tag);
            holder.logoImage = (FundCircularImage) convertView.findViewById(R.id.img_logo);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.txt_more_layout);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.txt_like);

            holder.likeIcon = (ImageView) convertView.findViewById(R.id.tv_good);
            holder.commentButton = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);

            holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);

            holder.sourceLayout = (LinearLayout) convertView.findViewById(R.id.ll_source);
            holder.sourceContentText = (TextView) convertView.findViewById(R.id.txt_content_source);

            holder.lookTalkText =  (TextView) convertView.findViewById(R.id.txt_look_talk);
            holder.lastTagLayout = (LinearLayout) convertView.findViewById(R.id.is_last_tag);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A null bean skips all binding, so a recycled row keeps whatever it showed before.
        final FundCommentBean comment = comments.get(position);

        if (comment != null) {

            // Reapplied on every bind so that a size change from setTextSize also reaches recycled
            // rows.
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            holder.sourceContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);


            // The header shows only on the bean marked first of the hot section or first of the
            // latest section; when both flags are set, the hot label wins.
            if (comment.isFirstHot() || comment.isFirst()) {
                holder.headLayout.setVisibility(View.VISIBLE);
                if (comment.isFirstHot()) {
                    holder.headTag.setText("热门评论");
                } else if (comment.isFirst()) {
                    holder.headTag.setText("最新评论");
                }
            } else {
                holder.headLayout.setVisibility(View.GONE);
            }

            // The end marker goes only on the final position and only while showLastTag is on.
            if (showLastTag && position == comments.size() - 1) {
                holder.lastTagLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lastTagLayout.setVisibility(View.GONE);
            }

            // With a user id, the avatar URL is built from that id at size 50 and the avatar opens
            // the profile. Otherwise a placeholder is shown and the listener is cleared, so a
            // recycled row cannot open the previous user.
            if (comment.getUserId() != null && comment.getUserId().length() > 0) {
                if (holder.logoImage != null && comment.getUserId() != null) {
                    CommonUtils.loadNewsImageDefault(holder.logoImage, ImageUtils.buildImageUrl(comment.getUserId(), 50));// 修改头像.
                }
                holder.logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserPage(comment);
                    }
                });
            } else {
                holder.logoImage.setImageResource(R.drawable.f_qt_048);
                holder.logoImage.setOnClickListener(null);
            }

            holder.nameText.setText(comment.getNameFormat());
            holder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUserPage(comment);
                }
            });
            // The publish time is shown relative to now, with the given pattern used as the date
            // format.
            holder.timeText.setText(DisplayFormatUtil.relativeTimeFormat(comment.getReplyPublishTime(), "yyyy-MM-dd HH:mm"));

            // An empty formatted count hides the label; "0" is still written so the text is
            // defined if the label is shown again later.
            if (StringUtil.isEmpty(comment.getReplyLikeCountFormat())) {
                holder.likeCountText.setText("0");
                holder.likeCountText.setVisibility(View.GONE);
            } else {
                holder.likeCountText.setText(comment.getReplyLikeCountFormat());
                holder.likeCountText.setVisibility(View.VISIBLE);
            }

            if (comment.isReplyIsLiked()) {
                holder.likeIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
            } else {
                holder.likeIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
            }
            // The icon is stored as the layout's tag so the click handler can read it from the
            // tapped view.
            holder.likeLayout.setTag(holder.likeIcon);
            final CommentViewHolder boundHolder = holder;

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A comment still under review shows a notice dialog and blocks the like,
                    // before any network or login check.
                    if(comment.isTempShow()){
                        new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                        return;
                    }
                    if (!CommonUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Recorded before the login check and cleared only when the check passes, so
                    // after a failed check the host can see which like view was tapped.
                    likeClickView = v;
                    if (FundUserManager.getInstance().checkLogin(context, LOGIN_REQUEST_CODE)) {
                        likeClickView = null;
                        // A like is one-way here: an already-liked comment only shows a toast.
                        if (comment.isReplyIsLiked()) {
                            Toast.makeText(context, "您已经赞过该评论", Toast.LENGTH_SHORT).show();
                        } else {
                            // The icon's screen position, shifted 5dp to the right, goes to the
                            // fragment. Example: icon at (100, 600) at density 3 gives 5dp = 15px,
                            // so (115, 600) is sent.
                            ImageView img = (ImageView) v.getTag();
                            int[] location = new int[2];
                            img.getLocationOnScreen(location);
                            int px = DisplayFormatUtil.dpToPx(context, 5.0F);
                            int x = location[0] + px;
                            int y = location[1];

                            fragment.setClickPosition(x, y);

                            // The icon, animation, flag and count are updated before the request
                            // is sent, so the row reacts at once.
                            boundHolder.likeIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.info_comment_zan_scale);
                            img.startAnimation(animation);
                            comment.setReplyIsLiked(true);
                            // The formatted text before the like is kept for the rollback in the
                            // callback.
                            final String likeCountFormat = comment.getReplyLikeCountFormat();
                            int likeCount = comment.getReplyLikeCount();
                            // Display text: below 9999 it becomes the new count as plain digits
                            // (41 gives "42"); at exactly 9999 it becomes the ten-thousand form
                            // "1.0万"; above 9999 the text is left as is, while the numeric count
                            // below still increments.
                            if (likeCount < 9999) {
                                comment.setReplyLikeCountValue(likeCount + 1 + "");
                            } else if (likeCount == 9999) {
                                comment.setReplyLikeCountValue("1.0万");
                            }
                            comment.setReplyLikeCount(likeCount + 1);
                            boundHolder.likeCountText.setText(comment.getReplyLikeCountFormat());
                            // A label hidden for a zero count is shown once the first like lands.
                            if (boundHolder.likeCountText.getVisibility() != View.VISIBLE) {
                                boundHolder.likeCountText.setVisibility(View.VISIBLE);
                            }
                            // The request result arrives through the callback. On failure the
                            // count is decremented from its current value rather than restored
                            // from a saved number.
                            ArticleLikeReplyManager likeReplyManager = new ArticleLikeReplyManager();
                            likeReplyManager.likeReply(artCode, comment.getReplyId(), fragment.isCaiFu,
                                    new ArticleLikeReplyManager.LikeCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            // On failure the liked flag, numeric count and display
                                            // text are reverted, and every visible row is rebound
                                            // from the beans.
                                            if (!success) {
                                                comment.setReplyIsLiked(false);
                                                comment.setReplyLikeCountValue(likeCountFormat);
                                                comment.setReplyLikeCount(comment.getReplyLikeCount() - 1);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                        }
                    }
                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within the rapid-click window are ignored.
                    if(CommonUtils.isRapidClick()) return;

                    if(comment.isTempShow()){
                        new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                        return;
                    }
                    commentClickView = v;
                    // The bean itself is handed to the listener; the tapped button is kept in
                    // commentClickView for the host.
                    commentClickListener.onCommentClick(comment);

                }
            });

            bindReplyText(holder.contentText, comment);

            // A tap anywhere on the row goes through the same review gate as the comment button.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(CommonUtils.isRapidClick()) return;
                    if(comment.isTempShow()){
                        new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                        return;
                    }
                    commentClickView = v;
                    // With passFlag set, the tap acts like the comment button. Otherwise an
                    // activity is started by the context's own class name, with that name as
                    // FROM_PAGE and request code 1006.
                    if (FundUserManager.getInstance().passFlag) {
                        commentClickListener.onCommentClick(comment);
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("FROM_PAGE", context.getClass().getName());

                        NavigationHelper.startActivityForResultChecked(context, context.getClass().getName(), extras, 1006);
                        FundNavigator.notifyGoBack(activity);

                    }
                }
            });

            // The source reply id is turned into text, so a numeric 0 or empty text hides the
            // quoted block; any other value shows it and binds its text.
            if (StringUtil.isEmpty("" + comment.getSourceReplyId()) || "0".equals("" + comment.getSourceReplyId())) {
                holder.sourceLayout.setVisibility(View.GONE);
            } else {
                holder.sourceLayout.setVisibility(View.VISIBLE);
                bindSourceText(holder.sourceContentText, comment);
            }

            // The dialogue link appears only for a dialogue id longer than one character; a
            // single-character id hides it.
            if (comment.getReplyDialogId() != null && comment.getReplyDialogId().length() > 1) {
                holder.lookTalkText.setVisibility(View.VISIBLE);
                holder.lookTalkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialogue screen gets the dialogue id, the isCaifu flag and the
                        // article code. The intent then passes through parseLinkToIntent before it
                        // is started.
                        Intent intent = new Intent();
                        intent.setClass(context, FundSeeDialogueActivity.class);
                        String id = "" + comment.getReplyDialogId();
                        intent.putExtra("DialogId", id);

                        intent.putExtra("isCaifu",fragment.isCaiFu);
                        intent.putExtra("artCode",artCode);
                        activity.parseLinkToIntent(intent);
                        FundNavigator.notifyGoBack(activity);
                        activity.startActivity(intent);

                    }
                });
            } else {
                holder.lookTalkText.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Shows the full reply, caps it at 4 lines when folded (1000 otherwise), then waits for layout
     * before adding the toggle, because line counts and offsets exist only after the text is
     * measured.
     */
    private void bindReplyText(final TextView textView, final FundCommentBean comment) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(comment.getCompleteReplyText());
        textView.setText(builder);
        textView.setMaxLines(comment.isFold() ? 4 : 1000);
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs once per bind; setting the trimmed
                // text below would otherwise trigger it again.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Texts of three lines or fewer get no toggle and stay as set.
                if (textView.getLineCount() > 3 && textView.getLayout() != null) {
                    if (comment.isFold()) {
                        final Layout layout = textView.getLayout();
                        // getLineEnd(2) is the end offset of the third line. Example: if it ends
                        // at 60, chars 56 onward are removed (56 remain) and "...全文" adds 5,
                        // giving 61 chars, so the ellipsis and toggle fit on or near the third
                        // line.
                        int curLastVisibleCharacterPositon = layout.getLineEnd(2);
                        FundLogger.debug("onPreDraw", layout.getText().toString() + "--" + curLastVisibleCharacterPositon);
                        // If the third line ends before offset 4, the start index is negative; the
                        // catch leaves the untrimmed text as it was.
                        try {
                            builder.replace(curLastVisibleCharacterPositon - 4, builder.length(), "");
                            builder.append("...全文");
                            // The span covers the last two characters (the toggle label). A tap
                            // flips the fold flag and rebinds from the full text, which schedules
                            // a fresh pre-draw pass.
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    comment.setFold(!comment.isFold());
                                    bindReplyText(textView, comment);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                                }
                            }, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            textView.setText(builder);
                            // A touch listener routes taps to the clickable spans in the text
                            // view.
                            textView.setOnTouchListener(SpanClickListener.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // In the unfolded state the full text stays, and a collapse label is
                        // appended at its end; the span covers those last two characters.
                        try {
                            //加上收起字符串
                            builder.append("收起");
                            //收起字符串加点击
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    comment.setFold(!comment.isFold());
                                    bindReplyText(textView, comment);

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                                }
                            }, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            textView.setText(builder);
                            textView.setOnTouchListener(SpanClickListener.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true lets this frame draw; the new text shows in a later frame.
                return true;
            }
        });
    }

    /**
     * Same flow as bindReplyText for the quoted reply, but the text begins with the source
     * author's name and the state is kept in the bean's separate isFoldSource flag. The context is
     * cast to BaseActivity here.
     */
    private void bindSourceText(final TextView textView, final FundCommentBean comment) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(
                comment.getSourceReplyUserName((BaseActivity)context, false));
        builder.append(comment.getCompleteSourceReplyText());
        textView.setText(builder);
        textView.setMaxLines(comment.isFoldSource() ? 4 : 1000);
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (textView.getLineCount() > 3 && textView.getLayout() != null) {
                    if (comment.isFoldSource()) {
                        final Layout layout = textView.getLayout();
                        int curLastVisibleCharacterPositon = layout.getLineEnd(2);
                        FundLogger.debug("onPreDraw", layout.getText().toString() + "--" + curLastVisibleCharacterPositon);
                        try {
                            // Offsets count the name prefix too, since the layout measures the
                            // combined text.
                            builder.replace(curLastVisibleCharacterPositon - 4, builder.length(), "");
                            builder.append("...全文");
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    comment.setFoldSource(!comment.isFoldSource());
                                    bindSourceText(textView, comment);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                                }
                            }, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            textView.setText(builder);
                            textView.setOnTouchListener(SpanClickListener.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            //加上收起字符串
                            builder.append("收起");
                            //收起字符串加点击
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    comment.setFoldSource(!comment.isFoldSource());
                                    bindSourceText(textView, comment);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                                }
                            }, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            textView.setText(builder);
                            textView.setOnTouchListener(SpanClickListener.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sets a separate toggle button's label for the folded or expanded state, and caps the content
     * at 5 lines or removes the cap.
     */
    private void updateFoldButton(TextView foldButton, boolean isFold, TextView content) {
        if (isFold) {
            foldButton.setText("展开全文");
            content.setMaxLines(5);
            content.invalidate();
        } else {
            foldButton.setText("收起");
            content.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Converts the setting to dp and rebinds the visible rows so the new size is applied.
     */
    public void setTextSize(int textSize) {
        this.textSize = FontSizeUtil.getFontSizeDp(textSize);

        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, found once when the row is inflated, so that rebinding a
     * recycled row does not search the view tree again.
     */
    private class CommentViewHolder {
        LinearLayout itemRoot;
        LinearLayout headLayout;
        TextView headTag;

        FundCircularImage logoImage;
        TextView nameText;
        TextView timeText;
        LinearLayout likeLayout;
        ImageView likeIcon;

        TextView likeCountText;
        TextView commentButton;
        LinearLayout sourceLayout;
        TextView contentText;
        TextView contentFoldText;

        TextView sourceContentText;
        TextView sourceFoldText;
        TextView lookTalkText;
        LinearLayout lastTagLayout ;
    }

    /**
     * The view is tagged with its URL before loading. A non-null return from the loader is applied
     * at once; otherwise the callback applies the image later.
     */
    private void loadAvatar(final FundRoundCornerImageView imageView, String url) {
        imageView.setTag(url);
        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", url, true, true, new ImageLoader2.PathCallback() {

            @Override
            public void onLoaded(Drawable drawable, String key, String tag, String path) {
                try {

                    // findViewWithTag on the view itself matches only while its tag still equals
                    // the loaded key, so a late image for a view that has since been given another
                    // URL is dropped. Errors in the callback are ignored.
                    FundRoundCornerImageView view = (FundRoundCornerImageView) imageView.findViewWithTag(tag);
                    if (view != null) {
                        view.setNewDrawable(drawable);
                        view.invalidate();
                    }
                } catch (Exception e) {
                }
            }
        });

        if (drawable != null) {
            imageView.setNewDrawable(drawable);
            imageView.invalidate();
        }
    }

    /**
     * Only a bean with a non-empty user id opens the profile page, and each such open is logged as
     * a named analytics event carrying that id.
     */
    private void openUserPage(FundCommentBean comment) {
        if (comment != null && comment.getUserId() != null && comment.getUserId().length() > 0) {
            FundNavigator.AdPageNavigator.openProfile(activity, comment.getUserId());

            EventLogger.logNamedEvent(activity,"news.pinglun.yhnc","27", comment.getUserId());
        }
    }

    /**
     * Must be set before any comment tap, since both tap handlers call the listener directly.
     */
    public void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(FundCommentBean comment);
    }

    /**
     * Receives link taps from rich text. The constructor argument is not stored; getContext
     * returns the adapter's own context field.
     */
    public class LinkClickHandler implements RichTextHelper.LinkListener {
        public LinkClickHandler(final Context context) {

        }

        private Context getContext() {
            return context;
        }

        @Override
        public void onUrlClick(String url) {
            try {
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent();
                // The target is set by class name string, with the tapped URL as the commonurl
                // extra.
                intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("commonurl", url);
                activity.startActivity(intent);
                FundNavigator.notifyGoBack(activity);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onFundClick(String code, String name) {
            try {
                if (getContext() == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onAccountClick(String accountId, String name) {
            try {
                if (getContext() == null) {
                    return;
                }

                if (CommonUtils.isRapidClick()) return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onStockClick(String code, String name) {
            try {
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name))
                    return;
                if (getContext() == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onFundLinkClick(String code, String name) {
            if (CommonUtils.isRapidClick()) return;
            FundInfo fund = new FundInfo();
            fund.setCode(code);
            FundNavigator.FundDetailNavigator.startFundDetail(activity, fund);

        }
    }
}
