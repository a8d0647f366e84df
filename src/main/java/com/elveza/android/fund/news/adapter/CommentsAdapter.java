/*
 * Runs a RecyclerView of article comments in which position 0 is always the header view and the
 * positions after it hold either one comment row per list entry or a single empty/retry row. The
 * adapter owns the comment list; addComments, insertComment and clearComments change it without
 * notifying the view, so callers must call a notify method afterwards. Binding a row wires its
 * like, reply, profile, dialogue and fold/expand actions. A like updates the row at once and
 * reverts the data if the server call fails. Like and reply clicks record the clicked view in
 * likeView or replyView, which the host reads through getLikeView and getReplyView.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.activity.FundSeeDialogueActivity;
import com.elveza.android.fund.news.activity.newdetail.FundNewsCommentsFragment;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.util.ArticleLikeReplyManager;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_RESERVED = 1;
    /**
     * getItemViewType returns only COMMENT, HEADER and EMPTY, and onCreateViewHolder builds a
     * comment row for any type other than HEADER or EMPTY.
     */
    public static final int VIEW_TYPE_COMMENT = 6;
    public static final int VIEW_TYPE_HEADER = 7;
    public static final int VIEW_TYPE_EMPTY = 8;
    public static final int VIEW_TYPE_NONE = 0;

    /**
     * Request code handed to FundUserManager.checkLogin when a like click finds the user logged
     * out.
     */
    public static final int REQUEST_LOGIN = 0x60;

    private Context context;
    /**
     * Called from the empty row's click in both empty states, so the host decides whether a click
     * reloads or opens a first comment.
     */
    public OnRetryListener retryListener;
    private View headerView;
    private FundMoreRecyclerView recyclerView;
    private String artCode;
    private FundNewsCommentsFragment commentsFragment;
    /**
     * When true, the last comment row shows lastTagLayout; set by the host through setHasMore.
     */
    private boolean hasMore;

    public interface OnReplyListener {
        void onReply(FundCommentBean comment);
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Any nonzero value, not only 1, selects the retry prompt in onBindViewHolder.
     */
    private int emptyState = 0;//0:暂无数据，点击抢沙发，1：请求失败，点击重试
    /**
     * Stays false until setEmptyState is called; while false an empty list yields only the header
     * row and no empty row.
     */
    private boolean emptyStateSet = false;

    /**
     * Size in dp applied to comment text on every bind; quoted source text uses two less.
     */
    private int textSize;

    public CommentsAdapter(Context context, View headerView, FundMoreRecyclerView recyclerView, String artCode, FundNewsCommentsFragment commentsFragment) {
        this.context = context;
        this.headerView = headerView;
        this.recyclerView = recyclerView;
        this.artCode = artCode;
        this.commentsFragment = commentsFragment;

        // The comments field is declared below without an initializer, so it is always null here;
        // creating the list now lets getItemCount and binding run before any comments arrive.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        textSize = FontSizeUtil.getFontSizeDp(FontSizeUtil.getArticleFontSize());

        // Gives RichTextHelper a ContentActionListener so that link clicks inside rendered comment
        // text reach this adapter's navigation code.
        RichTextHelper.setListener(new ContentActionListener(context));
    }

    /**
     * Appends in the given order and does not notify; a null argument makes ArrayList.addAll throw
     * a NullPointerException.
     */
    public void addComments(List<FundCommentBean> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments.addAll(comments);
    }

    /**
     * Clamps indexes past the end to an append; for example with 3 comments, index 5 inserts at 3.
     * Index 0 puts the comment directly under the header. A negative index reaches ArrayList.add
     * and throws.
     */
    public void insertComment(FundCommentBean comment,int index){
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        if(comments.size()>=index){
            this.comments.add(index,comment);
        }else{
            this.comments.add(comments.size(),comment);
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it change what the rows show once the
     * view is notified.
     */
    public List<FundCommentBean> getComments() {
        return comments;
    }

    private List<FundCommentBean> comments;

    /**
     * Empties the list rather than replacing it, so a reference obtained from getComments stays
     * valid.
     */
    public void clearComments() {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        comments.clear();
    }

    /**
     * Besides picking the prompt, this flag makes getItemCount report 2 for an empty list, which
     * creates the empty row.
     */
    public void setEmptyState(int emptyState) {
        this.emptyState = emptyState;
        emptyStateSet = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_HEADER) {
            try {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The same headerView instance is reused and only gets match-parent width; if none
                // was passed, a blank View stands in so position 0 still has a holder.
                if (headerView != null) {
                    headerView.setLayoutParams(layoutParams);
                } else {
                    headerView = new View(context);
                }
                viewHolder = new HeaderViewHolder(headerView);
            } catch (Exception e) {
                e.printStackTrace();
                headerView = new View(context);
                viewHolder = new HeaderViewHolder(headerView);
            }

        } else if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.f_item_comments_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.f_item_comments_list, parent, false);
            viewHolder = new CommentViewHolder(view);
        }
        return viewHolder;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The header content is managed by whoever supplied headerView, so nothing is bound here.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // 头部视图无需绑定
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            final EmptyViewHolder emptyHolder = (EmptyViewHolder) viewHolder;
            // The empty row only exists when emptyStateSet is true (see getItemCount), so in
            // practice it is made visible here.
            if (emptyStateSet) {
                emptyHolder.itemRoot.setVisibility(View.VISIBLE);
            } else {
                emptyHolder.itemRoot.setVisibility(View.INVISIBLE);
            }
            // State 0 shows the invitation to post the first comment; any other value shows the
            // network-failure reload prompt.
            if (emptyState == 0) {
                //0:暂无数据，点击抢沙发，1：请求失败，点击重试
                emptyHolder.emptyText.setText("暂无评论，点击抢沙发");
                emptyHolder.emptyText.setTextColor(Color.parseColor("#0066FF"));
            } else {
                emptyHolder.emptyText.setText("网络不给力,点击重新加载");
                emptyHolder.emptyText.setTextColor(Color.parseColor("#666666"));
            }
            // The listener is set on every bind because holders are recycled.
            emptyHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        } else {
            final CommentViewHolder holder = (CommentViewHolder) viewHolder;
            // Position 0 is the header, so adapter position p shows comments[p - 1]; for example
            // position 1 binds the first comment.
            final FundCommentBean comment = comments.get(position - 1);
            if (comment != null) {
                // The size is set on every bind so that a change made through setTextSize reaches
                // recycled rows.
                holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                holder.sourceContentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

                // 是否标记<热门评论/最新评论>
                if (comment.isFirstHot()) {
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.headTag.setText("热门评论");
                } else if (comment.isFirst()) {
                    holder.headLayout.setVisibility(View.VISIBLE);
                    holder.headTag.setText("最新评论");
                } else {
                    holder.headLayout.setVisibility(View.GONE);
                }

                // Comment rows run from position 1 to comments.size(), so this matches only the
                // last comment; with 20 comments and more pages left, row 20 shows the tag.
                if (hasMore && position == comments.size()) {
                    holder.lastTagLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.lastTagLayout.setVisibility(View.GONE);
                }

                // The user id doubles as the avatar key: buildImageUrl turns it into an image URL
                // with size argument 50, and the same id opens the profile.
                String imgUrlstr = comment.getUserId();

                if (imgUrlstr != null && imgUrlstr.length() > 0) {
                    if (holder.avatarImage != null && comment.getUserId() != null) {
                        CommonUtils.loadNewsImageDefault(holder.avatarImage, ImageUtils.buildImageUrl(comment.getUserId(), 50));
                    }

                    holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserSpace(comment);
                        }
                    });
                } else {
                    // Recycled rows may still carry another user's image and click listener, so
                    // both are reset when there is no user id.
                    holder.avatarImage.setImageResource(R.drawable.f_qt_048);
                    holder.avatarImage.setOnClickListener(null);
                }

                holder.nameText.setText(comment.getNameFormat());
                holder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserSpace(comment);
                    }
                });
                holder.timeText.setText(DisplayFormatUtil.relativeTimeFormat(comment.getReplyPublishTime(), "yyyy-MM-dd HH:mm"));

                // A missing formatted count hides the counter; the "0" text keeps a stale number
                // from showing if doLike later makes it visible.
                if (StringUtil.isEmpty(comment.getReplyLikeCountFormat())) {
                    holder.likeCountText.setText("0");
                    holder.likeCountText.setVisibility(View.GONE);
                } else {
                    holder.likeCountText.setText(comment.getReplyLikeCountFormat());
                    holder.likeCountText.setVisibility(View.VISIBLE);
                }

                // 是否"已赞"
                if (comment.isReplyIsLiked()) {
                    holder.likeIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
                }

                // doLike reads the like icon back through the clicked view's tag, so this tag must
                // be set before the listener can fire.
                holder.moreLayout.setTag(holder.likeIcon);
                holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        EventLogger.logClick(context, "news.pinglun.lz.dzan");
                        // Comments still under review (isTempShow) show an explanatory dialog and
                        // block the like.
                        if (comment.isTempShow()) {
                            new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                            return;
                        }
                        if (!CommonUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
                        } else {
                            // The clicked view is recorded before the login check. If checkLogin
                            // returns false, likeView stays set for the host to read through
                            // getLikeView; if it returns true, it is cleared and the like runs at
                            // once.
                            likeView = v;
                            if (FundUserManager.getInstance().checkLogin(context, REQUEST_LOGIN)) {
                                likeView = null;
                                doLike(v, comment, holder);
                            }
                        }
                    }
                });

                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isRapidClick drops repeated taps so that one reply is not started twice.
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }

                        EventLogger.logClick(context, "news.pinglun.by.plun");
                        if (comment.isTempShow()) {
                            new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                            return;
                        }
                        // Recorded so the host can find the row being replied to through
                        // getReplyView.
                        replyView = v;
                        if (replyListener != null) {
                            replyListener.onReply(comment);
                        }
                    }
                });

                // bindContentText builds a fresh text each bind, so the fold state stored on the
                // comment decides how the text appears.
                bindContentText(holder.contentText, comment);

                holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }

                        if (comment.isTempShow()) {
                            new DialogManager(context).showSingleButtonTextDialog(null, "您的发言正在审核中，暂不支持评论、点赞等操作，请稍后再试。", "知道了", null).show();
                            return;
                        }

                        replyView = v;
                        // With passFlag set, a tap on the row starts a reply through
                        // replyListener. Otherwise it starts an activity for result with request
                        // code 1006, passing the current activity's class name as FROM_PAGE.
                        if (FundUserManager.getInstance().passFlag) {
                            replyListener.onReply(comment);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("FROM_PAGE", context.getClass().getName());
                            NavigationHelper.startActivityForResultChecked(context, context.getClass().getName(), bundle, 1006);
                            FundNavigator.notifyGoBack(context);
                        }
                    }
                });

                // 有"引用"?
                if (StringUtil.isEmpty("" + comment.getSourceReplyId()) || "0".equals("" + comment.getSourceReplyId())) {
                    holder.sourceLayout.setVisibility(View.GONE);
                } else {
                    holder.sourceLayout.setVisibility(View.VISIBLE);

                    bindSourceText(holder.sourceContentText, comment);
                }

                // 查看与LZ的对话
                if (comment.getReplyDialogId() != null && comment.getReplyDialogId().length() > 1) {
                    holder.lookTalkText.setVisibility(View.VISIBLE);
                    holder.lookTalkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, FundSeeDialogueActivity.class);
                            intent.putExtra("DialogId", "" + comment.getReplyDialogId());
                            // The fragment's isCaifuhao flag and the article code go along so the
                            // dialogue screen can load the right thread.
                            intent.putExtra("isCaifu", commentsFragment.isCaifuhao);
                            intent.putExtra("artCode", artCode);
                            ((BaseActivity) context).parseLinkToIntent(intent);
                            FundNavigator.notifyGoBack(context);
                            context.startActivity(intent);
                            EventLogger.logClick(context, "news.pinglun.allhf");

                        }
                    });
                } else {
                    holder.lookTalkText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Renders a comment body with a fold toggle. When the comment is folded and laid out longer
     * than three lines, the text is cut back and "...全文" is appended, with a click span that
     * expands it. When the comment is expanded and longer than three lines, "收起" is appended as a
     * collapse link. Each click flips the comment's fold flag and calls this method again to
     * rebuild the text.
     */
    private void bindContentText(final TextView textView, final FundCommentBean comment) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(comment.getCompleteReplyText());
        textView.setText(builder);
        // A folded comment is capped at 4 lines, so its line count can still exceed 3 and trigger
        // the cut; 1000 effectively removes the cap.
        textView.setMaxLines(comment.isFold() ? 4 : 1000);
        final ViewTreeObserver vto = textView.getViewTreeObserver();
        // Line counts are known only after layout, so the work waits for the next pre-draw and
        // unregisters itself at once so it runs a single time per bind.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Texts of three lines or fewer keep their plain text with no expand or collapse
                // link, in either fold state.
                if (textView.getLineCount() <= 3 || textView.getLayout() == null) {
                    return true;
                }
                int line = 3;
                if (comment.isFold()) {
                    Layout layout = textView.getLayout();
                    // getLineEnd(2) is the character offset just past the third visual line; for
                    // example, if the third line ends at offset 60, j is 60.
                    int j = layout.getLineEnd(line - 1);
                    FundLogger.debug("onPreDraw", layout.getText().toString() + "--" + j);
                    try {
                        // Continuing the example, characters 56 onward are removed and the
                        // five-character suffix is appended, giving length 61. If j is below 4,
                        // replace throws, the catch logs it and the uncut text stays. The 4-line
                        // cap still applies to the new text.
                        builder.replace(j - 4, builder.length(), "");//替换多余的回复文字
                        builder.append("...全文");
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                comment.setFold(!comment.isFold());
                                bindContentText(textView, comment);
                                EventLogger.logClick(context, "news.pinglun.allnr");
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                            }
                        };
                        // The span covers only the last two characters, the "全文" part of the
                        // suffix, so only that word responds to clicks.
                        builder.setSpan(clickableSpan, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(builder);
                        // SpanClickListener handles touches on this TextView so the ClickableSpan
                        // can receive the tap.
                        textView.setOnTouchListener(SpanClickListener.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Reached only for expanded text longer than three lines; the two appended
                        // characters become the collapse link through the span below.
                        builder.append("收起");
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                comment.setFold(!comment.isFold());
                                bindContentText(textView, comment);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(context.getResources().getColor(com.elveza.android.fund.fundbar.R.color.f_4c618f));
                            }
                        };
                        builder.setSpan(clickableSpan, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(builder);
                        textView.setOnTouchListener(SpanClickListener.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Same fold logic as bindContentText, applied to the quoted source comment. It uses the
     * comment's foldSource flag, prefixes the quoted user name to the text, and logs no click
     * event on expand.
     */
    private void bindSourceText(final TextView textView, final FundCommentBean comment) {
        // The name lookup takes the context as a BaseActivity, so the adapter must be created with
        // a BaseActivity context.
        final SpannableStringBuilder builder = new SpannableStringBuilder(comment.getSourceReplyUserName((BaseActivity) context, false));
        builder.append(comment.getCompleteSourceReplyText());
        textView.setText(builder);
        textView.setMaxLines(comment.isFoldSource() ? 4 : 1000);
        final ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (textView.getLineCount() <= 3 || textView.getLayout() == null) {
                    return true;
                }
                int line = 3;
                if (comment.isFoldSource()) {
                    Layout layout = textView.getLayout();
                    int j = layout.getLineEnd(line - 1);
                    FundLogger.debug("onPreDraw", layout.getText().toString() + "--" + j);
                    try {
                        // The cut offset comes from the combined name-plus-text layout, so the
                        // name prefix counts toward the three visible lines.
                        builder.replace(j - 4, builder.length(), "");//替换多余的回复文字
                        builder.append("...全文");
                        ClickableSpan clickableSpan = new ClickableSpan() {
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
                        };
                        builder.setSpan(clickableSpan, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(builder);
                        textView.setOnTouchListener(SpanClickListener.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        builder.append("收起");
                        ClickableSpan clickableSpan = new ClickableSpan() {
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
                        };
                        builder.setSpan(clickableSpan, builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(builder);
                        textView.setOnTouchListener(SpanClickListener.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The argument goes through FontSizeUtil.getFontSizeDp just as in the constructor; rows pick
     * up the new size the next time they are bound.
     */
    public void setTextSize(int textSize) {
        this.textSize = FontSizeUtil.getFontSizeDp(textSize);
    }

    /**
     * Does nothing for a comment with no user id, so avatar and name clicks on anonymous rows do
     * nothing.
     */
    private void openUserSpace(FundCommentBean comment) {
        if (comment != null && comment.getUserId() != null && comment.getUserId().length() > 0) {
            FundNavigator.AdPageNavigator.openProfile(context, comment.getUserId());
            EventLogger.logContextEvent(context, "news.pinglun.yhnc", "27", comment.getUserId());
        }
    }

    /**
     * Position 1 becomes the empty row only when there are no comments; every other position other
     * than 0 is a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return VIEW_TYPE_HEADER;
        if (position == 1) {
            if (comments == null || comments.size() == 0) {
                return VIEW_TYPE_EMPTY;
            }
        }
        return VIEW_TYPE_COMMENT;
    }

    /**
     * N comments give N + 1 rows, counting the header. With no comments there are 2 rows once
     * setEmptyState has been called, otherwise only the header.
     */
    @Override
    public int getItemCount() {
        if (comments != null && comments.size() > 0) {
            return comments.size() + 1;
        } else {
            if (emptyStateSet) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * The id is the row position, so a row's id changes whenever comments are inserted above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up every child view once per holder so that binding only sets values and listeners.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemRoot;
        LinearLayout headLayout;
        TextView headTag;
        FundCircularImage avatarImage;
        TextView nameText;
        LinearLayout moreLayout;
        TextView likeCountText;
        ImageView likeIcon;
        TextView commentButton;
        TextView timeText;
        TextView contentText;
        LinearLayout sourceLayout;
        TextView sourceContentText;
        TextView lookTalkText;
        LinearLayout lastTagLayout;

        public CommentViewHolder(View view) {
            super(view);

            itemRoot = (LinearLayout) view.findViewById(R.id.item_root);
            headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
            headTag = (TextView) view.findViewById(R.id.head_tag);
            avatarImage = (FundCircularImage) view.findViewById(R.id.img_logo);
            nameText = (TextView) view.findViewById(R.id.txt_name);
            moreLayout = (LinearLayout) view.findViewById(R.id.txt_more_layout);
            likeCountText = (TextView) view.findViewById(R.id.txt_like);
            likeIcon = (ImageView) view.findViewById(R.id.tv_good);
            commentButton = (TextView) view.findViewById(R.id.tv_comment);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            contentText = (TextView) view.findViewById(R.id.txt_content);
            sourceLayout = (LinearLayout) view.findViewById(R.id.ll_source);
            sourceContentText = (TextView) view.findViewById(R.id.txt_content_source);
            lookTalkText = (TextView) view.findViewById(R.id.txt_look_talk);
            lastTagLayout = (LinearLayout) view.findViewById(R.id.is_last_tag);
        }

    }

    /**
     * The empty row's root is toggled for visibility and its text carries the prompt and the retry
     * click.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;
        LinearLayout itemRoot;

        public EmptyViewHolder(View view) {
            super(view);
            emptyText = (TextView) view.findViewById(R.id.comments_empty);
            itemRoot = (LinearLayout) view.findViewById(R.id.item_root);
        }

    }

    /**
     * View last clicked for a like that required login; cleared when the like runs straight away.
     */
    private View likeView;
    /**
     * View last clicked to start a reply, from either the reply button or the row itself.
     */
    private View replyView;
    private OnReplyListener replyListener;

    public View getLikeView() {
        return likeView;
    }

    public View getReplyView() {
        return replyView;
    }

    public void setReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * 评论:"赞"功能
     */
    private void doLike(final View v, final FundCommentBean comment, final CommentViewHolder holder) {
        // A comment already liked locally only shows a toast, so repeated taps never send a second
        // request.
        if (comment.isReplyIsLiked()) {
            Toast.makeText(context, "您已经赞过该评论", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag set in onBindViewHolder is the row's like icon, which anchors the fragment's
        // floating animation and gets its own scale animation.
        ImageView imageView = (ImageView) v.getTag();
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        // The animation starts 5dp right of the icon's left edge on screen, at the icon's top.
        int x = location[0] + DisplayFormatUtil.dpToPx(context, 5f);
        int y = location[1];
        commentsFragment.startLikeAnimation(x, y);
        holder.likeIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.info_comment_zan_scale);
        imageView.startAnimation(animation);
        comment.setReplyIsLiked(true);
        int replyLikeCount = comment.getReplyLikeCount();
        // The displayed count is raised before the request: below 9999 it becomes count+1 as
        // digits, and exactly 9999 becomes "1.0万". Above 9999 the display text is left as it is
        // while the numeric count still rises.
        if (replyLikeCount < 9999) {
            comment.setReplyLikeCountValue("" + (replyLikeCount + 1));
        } else if (replyLikeCount == 9999) {
            comment.setReplyLikeCountValue("1.0万");
        }
        // The numeric count always rises by one so a failed request can roll it back by one.
        comment.setReplyLikeCount(replyLikeCount + 1);
        holder.likeCountText.setText(comment.getReplyLikeCountFormat());
        if (holder.likeCountText.getVisibility() != View.VISIBLE) {
            holder.likeCountText.setVisibility(View.VISIBLE);
        }
        // 请求服务器接口
        ArticleLikeReplyManager manager = new ArticleLikeReplyManager();
        // The request goes out after the row already shows the like. On failure the liked flag and
        // numeric count are reverted and the list redraws; on success nothing more happens.
        manager.likeReply(artCode, comment.getReplyId(), commentsFragment.isCaifuhao, new ArticleLikeReplyManager.LikeCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    comment.setReplyIsLiked(false);
                    comment.setReplyLikeCount(comment.getReplyLikeCount() - 1);
                    // The whole list is redrawn because the row's position is not tracked here.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 评论内容:链接点击事件
     */
    public class ContentActionListener implements RichTextHelper.LinkListener {

        /**
         * The argument is not kept; getContext and the click handlers use the enclosing adapter's
         * context.
         */
        public ContentActionListener(Context context) {
        }

        /**
         * 获取Context
         */
        private Context getContext() {
            return context;
        }

        @Override
        public void onUrlClick(String url) {
            try {
                if (getContext() == null) {
                    return;
                }
                Intent it = new Intent();
                // The target activity is named by a class-name string and receives the clicked URL
                // under "commonurl"; the URL is also logged with the click event.
                it.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                it.putExtra("commonurl", url);
                context.startActivity(it);
                FundNavigator.notifyGoBack(context);
                EventLogger.logContextEvent(context, "news.pinglun.by.keyword", "19", url);
            } catch (final Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onFundClick(String code, String Name) {
            try {
                if (getContext() == null) {
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }

        }

        @Override
        public void onAccountClick(String temp, String userId) {
            try {
                if (getContext() == null) {
                    return;
                }
                if (CommonUtils.isRapidClick()) {
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        @Override
        public void onStockClick(String inner_code, String market_code) {
            try {
                if (TextUtils.isEmpty(inner_code) || TextUtils.isEmpty(market_code)) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Logger2.logException(e);
            }
        }

        /**
         * 基金链接点击事件
         */
        @Override
        public void onFundLinkClick(String fundCode, String tag) {
            // A rapid repeat tap is ignored; otherwise a FundInfo carrying only the fund code
            // opens the fund detail screen.
            if (CommonUtils.isRapidClick()) {
                return;
            }
            FundInfo bean = new FundInfo();
            bean.setCode(fundCode);
            FundNavigator.FundDetailNavigator.startFundDetail(context, bean);
            EventLogger.logClick(context, "news.pinglun.by.keyword");
        }
    }
}
