/*
 * Binds an article's top-level comments to RecyclerView rows, each showing the poster's portrait,
 * nickname, author tag, badge, text with keyword spans and emoticons, time, up to three child
 * replies and a like counter. Tapping a row or a child reply opens the screen listing all replies.
 * The reply, delete and like actions are wrapped in FundUserManager's runIfLoggedIn calls, and the
 * host context is cast to FundBarArticleDetailActivity to launch screens and delete. A like goes
 * through the fragment, and updateLikeState then applies the outcome to the row and comment saved
 * at tap time. A per-user like flag in shared preferences is reconciled with the server count on
 * each bind.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarArticleAllCommentActivity;
import com.elveza.android.fund.fundbar.activity.FundBarArticleCommentFragment;
import com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity;
import com.elveza.android.fund.fundbar.activity.FundBarCommentReplyActivity;
import com.elveza.android.fund.fundbar.activity.FundBarNewArticleDetailFragment;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.ui.FundBarAriticleReplyViewContainer;
import com.elveza.android.fund.fundbar.ui.FundBarReplyLayout;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.FundFixedMoreRecyclerView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class FundBarCommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX_SHOWN_REPLIES = 3;
    private Context context;
    /**
     * Adapter-owned list that setComments and addComments copy into; rows are read from it by
     * position.
     */
    private List<FundBarCommentBean> comments = new ArrayList<>();
    private String articleId;
    private String type;
    private String newsId;
    private String authorId;
    /**
     * Row and comment of the most recent like tap, saved before the like or cancel request so that
     * updateLikeState can apply the result to them.
     */
    private CommentViewHolder lastViewHolder;
    private FundBarCommentBean lastComment;
    /**
     * May be null; every use is guarded, and without it the like requests, the delete sheet and
     * position recording are skipped.
     */
    private FundBarArticleCommentFragment fragment;
    private FundFixedMoreRecyclerView recyclerView;
    /**
     * Chooses the author-only variant of each analytics event name logged here, and is passed on
     * to the reply screen.
     */
    private boolean onlyAuthor;
    /**
     * Read through getHasMoreData when the last row is bound, to choose between the noMore footer
     * and the divider.
     */
    private boolean hasMoreData;

    /**
     * The context is later cast to FundBarArticleDetailActivity when replying, deleting or opening
     * all comments, so it must be that activity for those actions to work.
     */
    public FundBarCommentAdapter2(Context context, FundFixedMoreRecyclerView recyclerView, FundBarArticleCommentFragment fragment, String articleId, String authorId, String newsId, String type, boolean onlyAuthor) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        this.articleId = articleId;
        this.authorId = authorId;
        this.newsId = newsId;
        this.type = type;
        this.onlyAuthor = onlyAuthor;
    }

    /**
     * Copies the given elements into the adapter's own list, so the caller's list is not kept; no
     * notify call is made, so the caller must refresh the RecyclerView, and a null argument makes
     * addAll throw.
     */
    public void setComments(List<FundBarCommentBean> comments) {
        if (this.comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
        }

    }

    /**
     * Appends a page of comments; as with setComments, the caller must notify the RecyclerView.
     */
    public void addComments(List<FundBarCommentBean> comments) {
        if (this.comments != null) {
            this.comments.addAll(comments);
        }

    }

    /**
     * Returns the live list, so changes made by the caller alter what the adapter binds.
     */
    public List<FundBarCommentBean> getComments() {
        return this.comments;
    }

    @Override
    public int getItemCount() {
        // Yields 0 for both an empty list and a null list.
        return this.comments != null && this.comments.size() > 0 ? this.comments.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row inflates the same layout and viewType is ignored, so every holder is a
        // CommentViewHolder.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.f_detail_normal_item, viewGroup, false);
        return new FundBarCommentAdapter2.CommentViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only CommentViewHolder instances.
        final CommentViewHolder viewHolder2 = (CommentViewHolder) viewHolder;
        final FundBarCommentBean comment = comments.get(position);
        // The sort header in the shared row layout is always hidden (8 is View.GONE).
        viewHolder2.sortLayout.setVisibility(8);
        // The portrait URL is built from the poster id at size 50; loading is skipped when the id
        // is null.
        if (viewHolder2.portrait != null && comment.getPassportId() != null) {
            CommonUtils.loadNewsImageDefault(viewHolder2.portrait, ImageUtils.buildImageUrl(comment.getPassportId(), 50));
        }

        // The event is logged on every tap, even one the rapid-click guard then rejects. A tap
        // that passes the guard marks go-back on the host and opens the poster's profile.
        viewHolder2.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.yhnc" : "tzxq.byhf.yhnc", "27", comment.getPassportId());
                if (!CommonUtils.isRapidClick()) {
                    if (FundBarCommentAdapter2.this.context instanceof GoBackListener) {
                        ((GoBackListener) FundBarCommentAdapter2.this.context).setGoBack();
                    }

                    Intent mIntent = new Intent(FundBarCommentAdapter2.this.context, FundBarProfileActivity.class);
                    mIntent.putExtra("uid", comment.getPassportId());
                    FundBarCommentAdapter2.this.context.startActivity(mIntent);
                }

            }
        });
        viewHolder2.nickname.setText(comment.getNiCheng());
        // The tag shows only when an article author id is known and equals this comment's poster
        // id; otherwise it is emptied and hidden, which also resets recycled rows.
        if (!DisplayFormatUtil.isEmptyValue(authorId) && comment.getPassportId() != null && comment.getPassportId().equals(authorId)) {
            viewHolder2.authorTag.setText("作者");
            viewHolder2.authorTag.setVisibility(0);
        } else {
            viewHolder2.authorTag.setText("");
            viewHolder2.authorTag.setVisibility(8);
        }

        // The nickname leads to the same logging and profile navigation as the portrait.
        viewHolder2.nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.yhnc" : "tzxq.byhf.yhnc", "27", comment.getPassportId());
                if (!CommonUtils.isRapidClick()) {
                    if (FundBarCommentAdapter2.this.context instanceof GoBackListener) {
                        ((GoBackListener) FundBarCommentAdapter2.this.context).setGoBack();
                    }

                    Intent mIntent = new Intent(FundBarCommentAdapter2.this.context, FundBarProfileActivity.class);
                    mIntent.putExtra("uid", comment.getPassportId());
                    FundBarCommentAdapter2.this.context.startActivity(mIntent);
                }

            }
        });
        // Gender 1 and gender 2 give the portrait a border of thickness 1 in two different color
        // resources; 0 and any other value leave the border as it is.
        switch (comment.getGender()) {
            case 0:
            default:
                break;
            case 1:
                viewHolder2.portrait.setBorderInsideColor(this.context.getResources().getColor(R.color.f_388CFF));
                viewHolder2.portrait.setBorderThickness(1);
                break;
            case 2:
                viewHolder2.portrait.setBorderInsideColor(this.context.getResources().getColor(R.color.f_FF386F));
                viewHolder2.portrait.setBorderThickness(1);
        }

        // Level 0 hides the badge but keeps its space (4 is View.INVISIBLE); levels 1 and 2 show
        // one of two badge drawables.
        switch (comment.getUserV()) {
            case 0:
                viewHolder2.vLogo.setVisibility(4);
                break;
            case 1:
                viewHolder2.vLogo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.f_icon_blue_v));
                viewHolder2.vLogo.setVisibility(0);
                break;
            case 2:
                viewHolder2.vLogo.setImageDrawable(this.context.getResources().getDrawable(R.drawable.f_icon_red_v));
                viewHolder2.vLogo.setVisibility(0);
        }

        // Deleted comments get a different text color and a tinted background with 10 dp side and
        // 8 dp vertical padding; live comments reset padding and colors, so a recycled row loses
        // the deleted look.
        if (comment.isDeleted()) {
            viewHolder2.content.setTextColor(this.context.getResources().getColor(R.color.f_c7));
            int horizontalMargin = DisplayFormatUtil.dpToPx(this.context, 10.0F);
            int verticalMargin = DisplayFormatUtil.dpToPx(this.context, 8.0F);
            viewHolder2.content.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            viewHolder2.content.setBackgroundColor(this.context.getResources().getColor(R.color.f_c18));
        } else {
            viewHolder2.content.setTextColor(this.context.getResources().getColor(R.color.f_c6));
            viewHolder2.content.setPadding(0, 0, 0, 0);
            viewHolder2.content.setBackgroundColor(this.context.getResources().getColor(R.color.f_c0));
        }

        // The deleted placeholder is used only when the comment is deleted and its text is empty;
        // a deleted comment that still has text shows that text.
        String content = comment.isDeleted() && DisplayFormatUtil.isEmptyValue(comment.getTextend()) ? "该评论已删除" : comment.getTextend();
        this.bindContentText(viewHolder2.content, content, comment.getReplykeywords(), viewHolder2.itemView, comment);
        viewHolder2.replyTime.setText(DisplayFormatUtil.relativeTimeFormat(comment.getTime(), "yyyy-MM-dd HH:mm"));
        // Deleted and under-review (fake) comments only get a toast. Otherwise the row position is
        // stored with the fragment, and after the login check the reply editor opens for this
        // comment.
        viewHolder2.replyHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.plun" : "tzxq.byhf.plun");
                if (!CommonUtils.isRapidClick()) {
                    if (comment.isDeleted()) {
                        Toast.makeText(FundBarCommentAdapter2.this.context, "该评论已删除,暂不支持该操作", 0).show();
                    } else if (comment.isFake()) {
                        Toast.makeText(FundBarCommentAdapter2.this.context, "此评论正在审核暂不支持回复", 0).show();
                    } else {
                        if (FundBarCommentAdapter2.this.fragment != null) {
                            FundBarCommentAdapter2.this.fragment.setPageOffset(position);
                        }

                        FundUserManager.getInstance().runIfLoggedInDefault(viewHolder2.replyHandle, true, null, new Runnable() {
                            @Override
                            public void run() {
                                if (FundBarCommentAdapter2.this.context instanceof GoBackListener) {
                                    ((GoBackListener) FundBarCommentAdapter2.this.context).setGoBack();
                                }

                                // The extras give the reply screen the hint with the nickname, the
                                // article, type and news ids, the target comment id as a string
                                // and the author-only flag; the result returns to the host under
                                // request code 1002.
                                Intent mIntent = new Intent(FundBarCommentAdapter2.this.context, FundBarCommentReplyActivity.class);
                                mIntent.putExtra("f_key_hint_text", "回复 " + comment.getNiCheng() + ":");
                                mIntent.putExtra("f_key_input_text", true);
                                mIntent.putExtra("f_key_bar_article_id", FundBarCommentAdapter2.this.articleId);
                                mIntent.putExtra("f_key_type", FundBarCommentAdapter2.this.type);
                                mIntent.putExtra("f_key_newsid", FundBarCommentAdapter2.this.newsId);
                                mIntent.putExtra("f_key_is_comment_draft", false);
                                mIntent.putExtra("f_key_huifuid", "" + comment.getId());
                                mIntent.putExtra("f_key_is_comment_draft", false);
                                mIntent.putExtra("f_key_is_only_author", FundBarCommentAdapter2.this.onlyAuthor);
                                ((FundBarArticleDetailActivity) FundBarCommentAdapter2.this.context).startActivityForResult(mIntent, 1002);
                                ((FundBarArticleDetailActivity) FundBarCommentAdapter2.this.context).overridePendingTransition(R.anim.f_fade_in, 0);
                            }
                        });
                    }
                }
            }
        });
        // Delete is offered only when the current uid is non-empty, matches the comment's poster
        // or the article author, and the comment is not deleted; every other row hides the button.
        String uId = FundUserManager.getInstance().getUser().getUid();
        if (!TextUtils.isEmpty(uId) && (uId.equals(comment.getPassportId()) || uId.equals(this.authorId)) && !comment.isDeleted()) {
            viewHolder2.replyDelete.setVisibility(0);
            viewHolder2.replyDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!CommonUtils.isRapidClick()) {
                        // The deleted and under-review checks are made again inside the runnable,
                        // after the login step has run.
                        FundUserManager.getInstance().runIfLoggedIn(viewHolder2.replyDelete, false, onlyAuthor ? "tzxq.author.byhf.delete" : "tzxq.byhf.delete", new Runnable() {
                            @Override
                            public void run() {
                                if (comment.isDeleted()) {
                                    Toast.makeText(FundBarCommentAdapter2.this.context, "该评论已删除,暂不支持该操作", 0).show();
                                } else if (comment.isFake()) {
                                    Toast.makeText(FundBarCommentAdapter2.this.context, "此评论正在审核暂不支持删除", 0).show();
                                } else {
                                    // The confirmation sheet is built only when the fragment and
                                    // its dialog helper both exist; otherwise the tap has no
                                    // effect.
                                    if (FundBarCommentAdapter2.this.fragment != null && FundBarCommentAdapter2.this.fragment.getDialogHelper() != null) {
                                        View paramsView = LayoutInflater.from(FundBarCommentAdapter2.this.context).inflate(R.layout.f_view_bar_article_detail_bottom, null, false);
                                        paramsView.findViewById(R.id.detail_bottom_delete).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!CommonUtils.isRapidClick()) {
                                                    // Confirm closes the sheet first, then asks the host
                                                    // activity to delete by comment id and poster id.
                                                    FundBarCommentAdapter2.this.fragment.getDialogHelper().dismissCurrentDialog();
                                                    ((FundBarArticleDetailActivity) FundBarCommentAdapter2.this.context).deleteReply(comment.getId(), comment.getPassportId());
                                                }

                                            }
                                        });
                                        paramsView.findViewById(R.id.detail_bottom_cancle).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                FundBarCommentAdapter2.this.fragment.getDialogHelper().dismissCurrentDialog();
                                            }
                                        });
                                        // An open dialog is dismissed before the new sheet is
                                        // created, and a touch outside the new sheet cancels it.
                                        FundBarCommentAdapter2.this.fragment.getDialogHelper().dismissCurrentDialog();
                                        Dialog dialog = FundBarCommentAdapter2.this.fragment.getDialogHelper().createDialog(paramsView);
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                    }

                                }
                            }
                        });
                    }

                }
            });
        } else {
            viewHolder2.replyDelete.setVisibility(8);
        }

        // Cleared and hidden before binding so that a recycled row never keeps another comment's
        // replies; bindChildReplies makes it visible again if it adds any.
        viewHolder2.replyLayout.setVisibility(8);
        viewHolder2.replyLayout.removeAllViews();
        this.bindChildReplies(viewHolder2.replyLayout, comment, position);
        // The more link carries the total count. It shows when the total exceeds three, or when a
        // fake sub-comment was removed and the total is still above the number of replies held.
        // For example, total 5 with 3 held meets the first rule; total 2 with 1 held and the flag
        // set meets the second.
        if (comment.bFakeSubCommentDeleted && comment.getChildReplaysNum() - comment.getChildReplays().size() > 0
                || comment.getChildReplaysNum() > 3) {
            viewHolder2.replyLayout.addMoreText(comment.getChildReplaysNum());
            viewHolder2.replyLayout.setVisibility(0);
        }

        // A tap anywhere on the row records its position and opens the full reply list for this
        // comment.
        viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.ckan" : "tzxq.byhf.ckan");
                if (FundBarCommentAdapter2.this.fragment != null) {
                    FundBarCommentAdapter2.this.fragment.setPageOffset(position);
                }

                FundBarCommentAdapter2.this.openAllComments(comment);
            }
        });
        // Keep the displayed like count in line with the locally stored like state
        boolean liked = SharedPrefsHelper.getPreferences(this.context).getBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() + comment.getTopicId() + comment.getId(), false);
        // hasAddLike marks that the count already includes this user's like. For example, a server
        // count of 4 with the flag true and hasAddLike false shows 5 and sets hasAddLike, so a
        // later rebind keeps 5. A false flag with hasAddLike true takes that added like back off.
        if (liked) {
            if (!comment.isHasAddLike()) {
                comment.setLikeCount(comment.getLikeCount() + 1);
                comment.setHasAddLike(true);
            }
        } else if (comment.isHasAddLike()) {
            comment.setHasAddLike(false);
            comment.setLikeCount(comment.getLikeCount() - 1);
        }

        // A count of zero or below hides the number entirely.
        if (comment.getLikeCount() > 0) {
            viewHolder2.likeCount.setVisibility(0);
            viewHolder2.likeCount.setText(comment.getLikeCount() + "");
        } else {
            viewHolder2.likeCount.setVisibility(8);
        }

        // The icon follows the stored flag rather than the count.
        viewHolder2.likeIcon.setImageResource(liked ? R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);
        // Deleted and under-review comments only get a toast. Otherwise, after the login check,
        // the flag is read again so that like or cancel is chosen from the current stored state.
        viewHolder2.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClick()) {
                    if (comment.isDeleted()) {
                        Toast.makeText(FundBarCommentAdapter2.this.context, "该评论已删除,暂不支持该操作", 0).show();
                    } else if (comment.isFake()) {
                        Toast.makeText(FundBarCommentAdapter2.this.context, "评论审核中，暂不支持点赞", 0).show();
                    } else {
                        FundUserManager.getInstance().runIfLoggedInDefault(viewHolder2.likeIcon, false, null, new Runnable() {
                            @Override
                            public void run() {
                                boolean liked = SharedPrefsHelper.getPreferences(FundBarCommentAdapter2.this.context).getBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() + comment.getTopicId() + comment.getId(), false);
                                // Saves this row and comment for updateLikeState; a later tap on
                                // another row replaces them.
                                FundBarCommentAdapter2.this.lastViewHolder = viewHolder2;
                                FundBarCommentAdapter2.this.lastComment = comment;
                                if (FundBarCommentAdapter2.this.fragment != null) {
                                    if (!liked) {
                                        EventLogger.logClick(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.dzan" : "tzxq.byhf.dzan");
                                        // Sends the customer number, topic id and comment id as
                                        // strings; the count on screen changes only when
                                        // updateLikeState runs.
                                        FundBarCommentAdapter2.this.fragment.likeReply(AccountManager.getInstance().getUser().getCustomerNo(FundBarCommentAdapter2.this.context), comment.getTopicId() + "", comment.getId() + "");
                                    } else {
                                        EventLogger.logClick(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.qxdz" : "tzxq.byhf.qxdz");
                                        FundBarCommentAdapter2.this.fragment.cancelLikeReply(AccountManager.getInstance().getUser().getCustomerNo(FundBarCommentAdapter2.this.context), comment.getTopicId() + "", comment.getId() + "");
                                    }
                                }

                            }
                        });
                    }
                }

            }
        });
        // On the last row, when getHasMoreData() is true, the noMore footer is shown and the
        // divider hidden; every other case shows the divider and hides noMore.
        viewHolder2.noMore.setVisibility(this.getHasMoreData() && position == this.comments.size() - 1 ? 0 : 8);
        viewHolder2.divider.setVisibility(this.getHasMoreData() && position == this.comments.size() - 1 ? 8 : 0);
        // The ellipsize strip from the layout is always hidden; folding is handled in
        // bindContentText instead.
        viewHolder2.ellipsizeLayout.setVisibility(8);
    }

    /**
     * Adds one reply view for each non-null entry among the first three child replies, and each
     * view opens the full reply list when tapped. Null entries are skipped but still count toward
     * the three. The layout becomes visible only when at least one view is added; a null or empty
     * list adds nothing and leaves visibility as the caller set it.
     */
    public void bindChildReplies(FundBarReplyLayout replyLayout, final FundBarCommentBean comment, final int position) {
        if (replyLayout != null && comment != null && comment.getChildReplays() != null && !comment.getChildReplays().isEmpty()) {
            for (int i = 0; i < comment.getChildReplays().size() && i < 3; ++i) {
                FundBarCommentBaseBean commentBaseBean = comment.getChildReplays().get(i);
                if (commentBaseBean != null) {
                    FundBarAriticleReplyViewContainer v = new FundBarAriticleReplyViewContainer(this.context, commentBaseBean);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FundBarCommentAdapter2.this.fragment != null) {
                                FundBarCommentAdapter2.this.fragment.setPageOffset(position);
                            }

                            FundBarCommentAdapter2.this.openAllComments(comment);
                        }
                    });
                    replyLayout.addReplyView(v);
                    replyLayout.setVisibility(0);
                }
            }

        }
    }

    /**
     * Runs the text through FundBarUtils.unescapeHtml, adds keyword and @ spans and emoticons,
     * then shows it. Folded comments are limited to five lines and trimmed after layout. A null
     * view or a null unescaped result leaves the view untouched.
     */
    private void bindContentText(final TextView textView, final String text, final List<FundBarReplyKeyWordsBean> keyWords, final View itemView, final FundBarCommentBean comment) {
        if (textView != null) {
            String content = FundBarUtils.unescapeHtml(text);
            if (content != null) {
                final SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // Returns whether any clickable span was added; only then is SpanClickListener
                // attached as the view's touch listener.
                boolean bind = FundBarUtils.highlightKeyWordsWithAt(this.context, builder, keyWords, false, onlyAuthor ? "tzxq.author.byhf.keyword" : "tzxq.byhf.keyword");
                FundBarUtils.addEmoticons(builder);
                // 10000 lines works as no limit for unfolded text.
                textView.setMaxLines(comment.isFold() ? 5 : 10000);
                textView.setText(builder);
                if (bind) {
                    textView.setOnTouchListener(SpanClickListener.getInstance());
                }

                if (comment.isFold()) {
                    // Cut folded text after five lines and append a clickable "全部" link
                    textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the trim runs once per bind. It
                            // waits for a pre-draw pass because line breaks are known only after
                            // layout.
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Text of five lines or fewer stays as it was set.
                            if (textView.getLineCount() > 5 && textView.getLayout() != null) {
                                Layout layout = textView.getLayout();
                                // Line index 4 is the fifth line, and its end offset is where the
                                // kept text stops.
                                int offset = layout.getLineEnd(4);
                                FundLogger.debug("onPreDraw", layout.getText().toString() + "--" + offset);

                                try {
                                    // Removes the last four characters of the fifth line and
                                    // everything after them, then appends the five-character
                                    // suffix. For example, if the fifth line ends at 120, 116
                                    // characters are kept and the new length is 121.
                                    builder.replace(offset - 4, builder.length(), "");
                                    builder.append("...全部");
                                    // Only the last two characters, the 全部 label, are clickable
                                    // (flag 18 is SPAN_INCLUSIVE_INCLUSIVE). A click unfolds the
                                    // comment and rebinds the original text, which now takes the
                                    // unfolded path and shows all lines.
                                    builder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            EventLogger.logClick(FundBarCommentAdapter2.this.context, onlyAuthor ? "tzxq.author.byhf.plqw" : "tzxq.byhf.plqw");
                                            comment.setFold(false);
                                            FundBarCommentAdapter2.this.bindContentText(textView, text, keyWords, itemView, comment);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Drawn as colored link text without an underline.
                                            ds.setUnderlineText(false);
                                            ds.setColor(FundBarCommentAdapter2.this.context.getResources().getColor(R.color.f_4c618f));
                                        }
                                    }, builder.length() - 2, builder.length(), 18);
                                    textView.setText(builder);
                                    textView.setOnTouchListener(SpanClickListener.getInstance());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
                }

            }
        }
    }

    /**
     * Opens the all-replies screen for one comment. It passes the article ids, the comment itself,
     * and the headline, first image and post keywords from the host's detail fragment, each empty
     * when unavailable. Nothing happens on a rapid repeat tap or when the host has no detail
     * fragment. The result returns under request code 107.
     */
    public void openAllComments(FundBarCommentBean comment) {
        if (!CommonUtils.isRapidClick()) {
            FundBarNewArticleDetailFragment detailFragment = ((FundBarArticleDetailActivity) this.context).getDetailFragment();
            if (detailFragment != null) {
                if (this.context instanceof GoBackListener) {
                    ((GoBackListener) this.context).setGoBack();
                }

                String headline = "";
                if (detailFragment != null && detailFragment.getShareHeadline() != null) {
                    headline = detailFragment.getShareHeadline();
                }

                String imageUrl = "";
                if (detailFragment != null && detailFragment.getFirstPicUrl() != null) {
                    imageUrl = detailFragment.getFirstPicUrl();
                }

                ArrayList<FundBarPostKeyWord> postKeyWords = new ArrayList<>();
                if (detailFragment != null && detailFragment.getPostKeyWords() != null) {
                    postKeyWords = detailFragment.getPostKeyWords();
                }

                if (this.context instanceof GoBackListener) {
                    ((GoBackListener) this.context).setGoBack();
                }

                Intent mIntent = new Intent(this.context, FundBarArticleAllCommentActivity.class);
                mIntent.putExtra("articleID", this.articleId);
                mIntent.putExtra("f_key_type", this.type);
                mIntent.putExtra("newsid", this.newsId);
                mIntent.putExtra("authorId", this.authorId);
                mIntent.putExtra("commentBean", comment);
                mIntent.putExtra("title", headline);
                mIntent.putExtra("image", imageUrl);
                mIntent.putExtra("postContent", "");
                mIntent.putExtra("postKeyWords", postKeyWords);
                mIntent.putExtra("f_key_is_comment_draft", false);
                ((FundBarArticleDetailActivity) this.context).startActivityForResult(mIntent, 107);
                ((FundBarArticleDetailActivity) this.context).overridePendingTransition(R.anim.bottom_in, 0);
            }
        }

    }

    /**
     * Applies the last like or cancel result to the row and comment saved at tap time. The count
     * moves by one and hasAddLike follows the new state, so the next bind makes no further change.
     * For example, count 5 liked becomes 6 with hasAddLike true, and a rebind finds the flag and
     * hasAddLike both true and keeps 6.
     */
    public void updateLikeState(boolean isLiked) {
        if (this.lastViewHolder != null || this.lastComment != null) {
            this.lastComment.setLikeCount(isLiked ? this.lastComment.getLikeCount() + 1 : this.lastComment.getLikeCount() - 1);
            this.lastComment.setHasAddLike(isLiked);
            if (this.lastComment.getLikeCount() > 0) {
                this.lastViewHolder.likeCount.setVisibility(0);
                this.lastViewHolder.likeCount.setText(this.lastComment.getLikeCount() + "");
            } else {
                this.lastViewHolder.likeCount.setVisibility(8);
            }

            this.lastViewHolder.likeIcon.setImageResource(isLiked ? R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);
            this.playLikeAnimation(this.lastViewHolder.likeIcon);
            // Written under the same key that onBindViewHolder reads; commit writes synchronously,
            // so an immediate rebind sees the new flag.
            SharedPrefsHelper.getPreferences(this.context).edit().putBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() + this.lastComment.getTopicId() + this.lastComment.getId(), isLiked).commit();
        }
    }

    /**
     * Scales the icon to 1.2 and back on both axes together over 500 ms at constant speed.
     */
    private void playLikeAnimation(ImageView iView) {
        if (iView != null) {
            ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(iView, "scaleX", new float[]{1.0F, 1.2F, 1.0F});
            ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(iView, "scaleY", new float[]{1.0F, 1.2F, 1.0F});
            scaleXAnimation.setDuration(500L);
            scaleYAnimation.setDuration(500L);
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.setInterpolator(new LinearInterpolator());
            scaleSet.playTogether(scaleXAnimation, scaleYAnimation);
            scaleSet.start();
        }
    }

    /**
     * Affects author tags and delete rights only for rows bound after the call.
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Read when the reply and all-replies screens are launched, not during binding.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Like type, read only when the reply and all-replies screens are launched.
     */
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public boolean getHasMoreData() {
        return this.hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Holds a row's views, looked up once per inflated row so that each bind reuses them.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout sortLayout;
        public FundCircularImage portrait;
        public ImageView vLogo;
        public TextView nickname;
        public TextView authorTag;
        public ImageView likeIcon;
        public TextView likeCount;
        public TextView content;
        public LinearLayout ellipsizeLayout;
        public TextView replyTime;
        public TextView replyHandle;
        public TextView replyDelete;
        public FundBarReplyLayout replyLayout;
        public View divider;
        public LinearLayout noMore;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.sortLayout = (RelativeLayout) itemView.findViewById(R.id.ll_comment_sort);
            this.portrait = (FundCircularImage) itemView.findViewById(R.id.iv_detail_user_portrait_item);
            this.vLogo = (ImageView) itemView.findViewById(R.id.iv_detail_vlogo_item);
            this.nickname = (TextView) itemView.findViewById(R.id.tv_detail_user_nickname_item);
            this.authorTag = (TextView) itemView.findViewById(R.id.tv_detail_user_author);
            this.likeIcon = (ImageView) itemView.findViewById(R.id.iv_detail_user_like_item);
            this.likeCount = (TextView) itemView.findViewById(R.id.tv_detail_user_like_item);
            this.content = (TextView) itemView.findViewById(R.id.tv_detail_comment_content_item);
            // The ellipsize strip's label is set once here, even though onBindViewHolder hides the
            // strip on every bind.
            this.ellipsizeLayout = (LinearLayout) itemView.findViewById(R.id.ellipsizeLayout_item);
            ((TextView) this.ellipsizeLayout.findViewById(R.id.all)).setText("全部");
            this.replyTime = (TextView) itemView.findViewById(R.id.tv_detail_reply_time_item);
            this.replyHandle = (TextView) itemView.findViewById(R.id.tv_detail_reply_handle_item);
            this.replyDelete = (TextView) itemView.findViewById(R.id.tv_detail_reply_delete_item);
            this.replyLayout = (FundBarReplyLayout) itemView.findViewById(R.id.detail_replyLayout);
            this.divider = itemView.findViewById(R.id.comment_detail_item_line);
            this.noMore = (LinearLayout) itemView.findViewById(R.id.article_comment_no_more);
        }
    }
}
