/*
 * Renders a list of comment beans as rows of one layout and forwards each row's like, reply and
 * delete taps to the hosting FundBarArticleAllCommentActivity, which the context is cast to.
 * Whether the signed-in user liked a comment is kept in shared preferences under a key built from
 * a prefix, the user id, the topic id and the comment id. Each bind reconciles the bean's like
 * count with that flag. A like tap records its row as pending and asks the activity to send the
 * request, and updatePendingLikeState must then be called with the outcome. Row 0 is the main
 * comment: its holder and bean are tracked for updateFirstLikeState, and its like changes reach
 * OnLikeChangedListener.
 */
package com.elveza.android.fund.fundbar.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarArticleAllCommentActivity;
import com.elveza.android.fund.fundbar.activity.FundBarCommentReplyActivity;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 * */
public class FundBarCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation and resources, and in the click handlers cast to
     * FundBarArticleAllCommentActivity, so those handlers need the adapter to be created with that
     * activity as its context.
     */
    private Context context;
    private FundMoreRecyclerView recyclerView;
    /**
     * Backing list for the rows. setComments, removeComment and clearComments change it without
     * notifying the RecyclerView, so callers must notify after changing it.
     */
    private ArrayList<FundBarCommentBean> comments =  new ArrayList<>();
    /**
     * Compared with the signed-in user id to decide who may delete rows; the author tag uses the
     * activity's static authorId instead.
     */
    private String articleAuthorId;
    private ImageLoader2 newsStorage = new ImageLoader2("news");
    private String articleId;
    private String type;
    private String newsId;
    /**
     * Read only at bind time to show the no-more footer on the last row, so changing it has no
     * effect until rows are rebound.
     */
    private boolean showNoMore = false;

    /**
     * Row captured by the latest like tap and read back by updatePendingLikeState; a newer tap
     * overwrites all three before an earlier request reports back.
     */
    private int pendingLikePosition = -1;
    private CommentViewHolder pendingLikeHolder;
    private FundBarCommentBean pendingLikeComment;

    /**
     * Holder and bean last bound at position 0, so updateFirstLikeState can reach the main comment
     * from outside the row; the holder is dropped when it is recycled for another row, but the
     * bean is kept.
     */
    private CommentViewHolder firstHolder;
    private FundBarCommentBean firstComment;

    /**
     * Told by updatePendingLikeState of like changes on row 0, with the new liked state.
     */
    public interface OnLikeChangedListener {
        void onLikeChanged(boolean isLiked);

    }
    public OnLikeChangedListener listener;
    public FundBarCommentAdapter(Context context, FundMoreRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setArticleAuthorId(String articleAuthorId) {
        this.articleAuthorId = articleAuthorId;
    }

    /**
     * Copies the elements into the adapter's own list instead of keeping the argument, so later
     * changes to the caller's list do not reach the rows.
     */
    public void setComments(List<FundBarCommentBean> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments.clear();
        this.comments.addAll(comments);
    }

    /**
     * Positions at or past the end are ignored.
     */
    public void removeComment(int position){
        if(null==comments||comments.isEmpty()||position>=comments.size()){
            return;
        }
        comments.remove(position);
    }


    public void clearComments(){
        if(null!=comments){
            comments.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_bar_all_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentViewHolder) {
            final CommentViewHolder commentHolder = (CommentViewHolder) holder;
            final FundBarCommentBean comment = comments.get(position);

            // Holders are recycled, so when the holder that showed row 0 is bound to another
            // position it stops being firstHolder, which keeps updateFirstLikeState from writing
            // into an unrelated row.
            if(position == 0){
                firstHolder = commentHolder;
                firstComment = comment;
            } else if (firstHolder == commentHolder) {
                firstHolder = null;
            }

            if (commentHolder.portraitImage != null && comment.getPassportId() != null) {
                CommonUtils.loadNewsImageDefault(commentHolder.portraitImage, ImageUtils.buildImageUrl(comment.getPassportId(), 50));
            }

            // The event is logged before the rapid-click check, so dropped taps are logged too;
            // the host gets setGoBack when it implements GoBackListener, then the profile opens
            // with the passport id as uid.
            commentHolder.portraitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logContextEvent(context, "byhf.yhnc","27", comment.getPassportId());
                    if (CommonUtils.isRapidClick())
                        return;
                    if(context instanceof GoBackListener){
                        ((GoBackListener)context).setGoBack();
                    }
                    Intent intent = new Intent(context, FundBarProfileActivity.class);
                    intent.putExtra("uid", comment.getPassportId());
                    context.startActivity(intent);
                }
            });

            // Gender 1 and 2 each pick a border color with thickness 1; 0 and any other value set
            // no border here.
            switch (comment.getGender()) {
                case 0:
                    break;
                case 1:
                    commentHolder.portraitImage.setBorderInsideColor(context.getResources().getColor(R.color.f_388CFF));
                    commentHolder.portraitImage.setBorderThickness(1);
                    break;
                case 2:
                    commentHolder.portraitImage.setBorderInsideColor(context.getResources().getColor(R.color.f_FF386F));
                    commentHolder.portraitImage.setBorderThickness(1);
                    break;
            }

            // 0 hides the badge but keeps its space, 1 and 2 choose the badge drawable, and any
            // other value leaves the view as it was.
            switch (comment.getUserV()) {
                case 0:
                    commentHolder.vLogoImage.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    commentHolder.vLogoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.f_icon_blue_v));
                    commentHolder.vLogoImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    commentHolder.vLogoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.f_icon_red_v));
                    commentHolder.vLogoImage.setVisibility(View.VISIBLE);
                    break;
            }

            commentHolder.nicknameText.setText(comment.getNiCheng());

            // The tag shows only when the activity's static authorId is non-empty and equals this
            // comment's passport id.
            if (!DisplayFormatUtil.isEmptyValue(FundBarArticleAllCommentActivity.authorId) && comment.getPassportId() != null && comment.getPassportId().equals(FundBarArticleAllCommentActivity.authorId)) {
                commentHolder.authorTag.setText("作者");
                commentHolder.authorTag.setVisibility(View.VISIBLE);
            } else {
                commentHolder.authorTag.setText("");
                commentHolder.authorTag.setVisibility(View.GONE);
            }

            commentHolder.nicknameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logContextEvent(context, "byhf.yhnc","27", comment.getPassportId());
                    if (CommonUtils.isRapidClick())
                        return;

                    if(context instanceof GoBackListener){
                        ((GoBackListener)context).setGoBack();
                    }
                    Intent intent = new Intent(context, FundBarProfileActivity.class);
                    intent.putExtra("uid", comment.getPassportId());
                    context.startActivity(intent);
                }
            });

            // A deleted comment shows its text if any, else a fixed deleted notice, in a padded
            // tinted box; the other branch resets color, padding and background because a recycled
            // holder may still carry the deleted style.
            if (comment.isDeleted()) {
                if (DisplayFormatUtil.isEmptyValue(comment.getTextend())) {
                    commentHolder.contentText.setText("该评论已删除");
                } else {
                    commentHolder.contentText.setText(comment.getTextend());
                }
                commentHolder.contentText.setTextColor(context.getResources().getColor(R.color.f_c7));
                int paddingHorizontal = DisplayFormatUtil.dpToPx(context, 10);
                int paddingVertical = DisplayFormatUtil.dpToPx(context, 8);
                commentHolder.contentText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                commentHolder.contentText.setBackgroundColor(context.getResources().getColor(R.color.f_c18));
            } else {
                commentHolder.contentText.setTextColor(context.getResources().getColor(R.color.f_c6));
                commentHolder.contentText.setPadding(0, 0, 0, 0);
                commentHolder.contentText.setBackgroundColor(context.getResources().getColor(R.color.f_c0));

                bindReplyKeywords(commentHolder.contentText, comment.getTextend(), comment.getReplykeywords());
            }

            // Setting any listener makes the view clickable, so plain taps on the text are
            // consumed here, while link spans still get their taps through the movement method set
            // in bindReplyKeywords.
            commentHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // do nothing
                }
            });

            commentHolder.timeText.setText(DisplayFormatUtil.relativeTimeFormat(comment.getTime(), "yyyy-MM-dd HH:mm"));

            // Row 0 swaps the thin line for the divider; lineView is set again at the end of this
            // method.
            commentHolder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            commentHolder.dividerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // Key example: user id u1, topic id 7 and comment id 42 give
            // "f_key_bar_reply_like_preu1742"; updatePendingLikeState and updateFirstLikeState
            // write the same key.
            final boolean isLiked = SharedPrefsHelper.getPreferences(context).getBoolean("f_key_bar_reply_like_pre"+
                    FundUserManager.getInstance().getUser().getUid() + comment.getTopicId() +  comment.getId(), false);

            // hasAddLike records that the user's own like has already been added to the bean's
            // count. Example: count 5, stored flag true and hasAddLike false give 6 and set
            // hasAddLike, so a rebind stays at 6; once the flag turns false, the next bind takes
            // it back to 5.
            if(isLiked){
                if(!comment.isHasAddLike()){
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    comment.setHasAddLike(true);
                }
            }else{
                if(comment.isHasAddLike()){
                    comment.setHasAddLike(false);
                    comment.setLikeCount(comment.getLikeCount() - 1);
                }
            }

            // A count of zero or below hides the number.
            if (comment.getLikeCount() > 0) {
                commentHolder.likeCountText.setVisibility(View.VISIBLE);
                commentHolder.likeCountText.setText(comment.getLikeCount()+"");
            } else {
                commentHolder.likeCountText.setVisibility(View.GONE);
            }

            commentHolder.likeIcon.setImageResource(isLiked ?
                    R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);

            // position here is the one captured when the row was bound.
            commentHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isRapidClick())
                        return;

                    // Deleted main comments and comments still under review are rejected with a
                    // toast before the login check.
                    if (position == 0 && comment.isDeleted()) {
                        Toast.makeText(context, "该评论已删除,暂不支持该操作", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (comment.isFake()) {
                        Toast.makeText(context, "评论审核中，暂不支持点赞", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    FundUserManager.getInstance().runIfLoggedInDefault(commentHolder.likeIcon, false, null, new Runnable() {
                        @Override
                        public void run() {

                            // The flag is read again at tap time instead of using isLiked from the
                            // bind, since a like result may have changed it after this row was
                            // bound.
                            final boolean isLikedPre = SharedPrefsHelper.getPreferences(context)
                                    .getBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid() +
                                            comment.getTopicId() + comment.getId(), false);

                            // The row is recorded before the request so updatePendingLikeState
                            // knows which holder and bean to update.
                            pendingLikePosition = position;
                            pendingLikeHolder = commentHolder;
                            pendingLikeComment = comment;

                            // Not yet liked sends likeReply, already liked sends cancelLikeReply,
                            // both with the customer number and the topic and comment ids as
                            // strings.
                            if (!isLikedPre) {
                                EventLogger.logClick(context, "byhf.detail.dzan");
                                ((FundBarArticleAllCommentActivity) context).likeReply(AccountManager.getInstance().getUser().getCustomerNo(context),
                                        comment.getTopicId() + "", comment.getId() + "");
                            } else {
                                EventLogger.logClick(context, "byhf.detail.qxdz");
                                ((FundBarArticleAllCommentActivity) context).cancelLikeReply(AccountManager.getInstance().getUser().getCustomerNo(context),
                                        comment.getTopicId() + "", comment.getId() + "");
                            }
                        }
                    });
                }
            });

            commentHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(context, "byhf.detail.reply");
                    if (CommonUtils.isRapidClick())
                        return;
                    if (position == 0 && comment.isDeleted()) {
                        Toast.makeText(context, "该评论已删除,暂不支持该操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (comment.isFake()) {
                        Toast.makeText(context, "此评论正在审核暂不支持回复", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    FundUserManager.getInstance().runIfLoggedInDefault(commentHolder.replyButton, true, null, new Runnable() {
                        @Override
                        public void run() {
                            if(context instanceof GoBackListener){
                                ((GoBackListener)context).setGoBack();
                            }
                            // The hint names the comment's nickname, and articleId, type and
                            // newsId come from the setters, so they must be set before replies
                            // open. Request code 10001 marks a reply to the main comment and 10002
                            // a reply to any other row, letting the activity's result handling
                            // tell them apart.
                            Intent intent = new Intent(context, FundBarCommentReplyActivity.class);
                            intent.putExtra("f_key_hint_text", "回复 " + comment.getNiCheng() + ":");
                            intent.putExtra("f_key_input_text", true);
                            intent.putExtra("f_key_bar_article_id", articleId);
                            intent.putExtra("f_key_huifuid", comment.getId() + "");
                            intent.putExtra("f_key_type", type);
                            intent.putExtra("f_key_newsid", newsId);
                            intent.putExtra("f_key_is_comment_draft", false);

                            ((FundBarArticleAllCommentActivity)context).startActivityForResult(intent, position == 0 ? 10001 : 10002);
                            ((FundBarArticleAllCommentActivity) context).overridePendingTransition(R.anim.f_fade_in, 0);
                        }
                    });

                }
            });

            // With nobody signed in all three flags stay false and the delete button is hidden.
            boolean isUserCommentId;
            boolean isArticleAuthor = false;
            boolean isMainReply = false;

            String loginUid = FundUserManager.getInstance().getUser().getUid();
            if (TextUtils.isEmpty(loginUid)) {
                isArticleAuthor = false;
                isMainReply = false;
                isUserCommentId = false;
            } else {
                isArticleAuthor = loginUid.equals(articleAuthorId);
                // Compares with row 0's author; comments has at least one element whenever a row
                // is being bound.
                isMainReply = loginUid.equals(comments.get(0).getPassportId());
                isUserCommentId = loginUid.equals(comment.getPassportId());
            }

            // Row 0 can be deleted by the article author or by its own author while it is not yet
            // deleted; other rows by their own author or the article author. Example: the main
            // comment's author sees delete on row 0 but not on another user's row 3, unless they
            // also wrote the article.
            boolean isShowDelete = position == 0 ? ((isArticleAuthor || isMainReply) && !comment.isDeleted()) : (isUserCommentId || isArticleAuthor);

            commentHolder.deleteButton.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            // Same deleted and under-review guards as the like and reply buttons.
            commentHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventLogger.logClick(context, "byhf.detail.delete");
                    if (CommonUtils.isRapidClick())
                        return;
                    if (position == 0 && comment.isDeleted()) {
                        Toast.makeText(context, "该评论已删除,暂不支持该操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (comment.isFake()) {
                        Toast.makeText(context, "此评论正在审核暂不支持删除", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Without a dialog util on the activity the tap does nothing.
                    if (((FundBarArticleAllCommentActivity) context).getDialogUtil() != null) {
                        View view2 = LayoutInflater.from(context).inflate(R.layout.f_view_bar_article_detail_bottom, null, false);
                        View deleteText = view2.findViewById(R.id.detail_bottom_delete);
                        View cancelText = view2.findViewById(R.id.detail_bottom_cancle);

                        // Confirming dismisses the sheet and asks the activity to delete by
                        // comment id and author passport id; nothing in this adapter removes the
                        // row at this point.
                        deleteText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CommonUtils.isRapidClick())
                                    return;
                                ((FundBarArticleAllCommentActivity) context).getDialogUtil().dismissCurrentDialog();
                                ((FundBarArticleAllCommentActivity) context).deleteReply(comment.getId(), comment.getPassportId());
                            }
                        });

                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((FundBarArticleAllCommentActivity) context).getDialogUtil().dismissCurrentDialog();
                            }
                        });

                        ((FundBarArticleAllCommentActivity) context).getDialogUtil().dismissCurrentDialog();
                        Dialog dialog = ((FundBarArticleAllCommentActivity) context).getDialogUtil().createDialog(view2);

                        // Touching outside closes the sheet, which acts as cancel.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            });

            // Footer shows only on the last row and only when showNoMore is set. Example: with 5
            // comments and showNoMore true, row 4 shows it.
            commentHolder.noMoreLayout.setVisibility((getShowNoMore() && (position == comments.size() - 1)) ? View.VISIBLE : View.GONE);
            // This runs after the first-row rule above, so lineView ends up hidden on the first
            // row and on that last row when showNoMore is set, and visible on every other row.
            commentHolder.lineView.setVisibility((position == 0 || (getShowNoMore() && (position == comments.size() - 1))) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the position, so a row's id changes when rows are inserted or removed above it.
        return i;
    }

    /**
     * Escapes are undone before spans are built, so keyword and emoticon spans lie over the
     * displayed text. A null label or null unescaped text returns without touching the view, which
     * keeps whatever it showed before.
     */
    private void bindReplyKeywords(TextView label, String content, List<FundBarReplyKeyWordsBean> replyKeyWordsBeen){

        if(label == null)
            return;

        content = FundBarUtils.unescapeHtml(content);

        if(content == null)
            return;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        // Keyword highlighting runs before emoticons are added to the same builder.
        FundBarUtils.highlightKeyWordsWithAt(context, spannableStringBuilder, replyKeyWordsBeen, false, "");

        FundBarUtils.addEmoticons(spannableStringBuilder);

        label.setText(spannableStringBuilder);

        // Needed for any clickable spans in the text to receive taps.
        label.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Applies the outcome of the request started by the last like tap: true adds one and sets
     * hasAddLike, false removes one and clears it, then the pending holder is redrawn and the flag
     * stored. Example: count 3 with isAdd true gives 4 and flag true; the next bind finds
     * hasAddLike already set, so the count stays 4.
     */
    public void updatePendingLikeState(boolean isAdd){
        // Returns when no like tap has been recorded yet.
        if(pendingLikeHolder == null || pendingLikeComment == null)
            return;

        pendingLikeComment.setLikeCount(isAdd ? pendingLikeComment.getLikeCount() + 1: pendingLikeComment.getLikeCount() - 1);
        pendingLikeComment.setHasAddLike(isAdd);

        if (pendingLikeComment.getLikeCount() > 0) {
            pendingLikeHolder.likeCountText.setVisibility(View.VISIBLE);
            pendingLikeHolder.likeCountText.setText(pendingLikeComment.getLikeCount() + "");
        } else {
            pendingLikeHolder.likeCountText.setVisibility(View.GONE);
        }

        pendingLikeHolder.likeIcon.setImageResource(isAdd ?
                R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);

        playLikeAnimation(pendingLikeHolder.likeIcon);

        // commit writes synchronously, so a bind right after reads the new flag.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid()
                 + pendingLikeComment.getTopicId() + pendingLikeComment.getId(), isAdd).commit();

        // Only a like on row 0 reaches the listener, which must be set by then.
        if(pendingLikePosition == 0){
            listener.onLikeChanged(isAdd);
        }
    }

    /**
     * Updates the main comment from outside its row: once a row 0 has been bound, the bean is
     * changed and the flag stored, but the views only while firstHolder is still bound to row 0.
     * Unlike updatePendingLikeState it does not call the listener.
     */
    public void updateFirstLikeState(boolean isLiked){
        if(firstComment == null)
            return;

        firstComment.setLikeCount(isLiked ? firstComment.getLikeCount() + 1: firstComment.getLikeCount() - 1);
        firstComment.setHasAddLike(isLiked);

        if (firstHolder != null) {
            if (firstComment.getLikeCount() > 0) {
                firstHolder.likeCountText.setVisibility(View.VISIBLE);
                firstHolder.likeCountText.setText(firstComment.getLikeCount() + "");
            } else {
                firstHolder.likeCountText.setVisibility(View.GONE);
            }

            firstHolder.likeIcon.setImageResource(isLiked ?
                    R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);

            playLikeAnimation(firstHolder.likeIcon);
        }

        SharedPrefsHelper.getPreferences(context).edit().putBoolean("f_key_bar_reply_like_pre" + FundUserManager.getInstance().getUser().getUid()
                + firstComment.getTopicId() + firstComment.getId(), isLiked).commit();

    }

    /**
     * Scales the icon up to 1.2 and back on both axes over 500 ms at a constant rate, with the two
     * animators started together.
     */
    public void playLikeAnimation(ImageView view){
        if(view == null)
            return;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 1.0f);
        animatorX.setDuration(500);
        animatorY.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }
    /**
     * Looks up each row view once when the row is inflated, so binds don't repeat findViewById.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        public FundCircularImage portraitImage;
        public ImageView vLogoImage;
        public TextView nicknameText;
        public TextView authorTag;
        public ImageView likeIcon;
        public TextView likeCountText;
        public TextView contentText;
        public TextView timeText;
        public TextView replyButton;
        public TextView deleteButton;
        public View lineView;
        public View dividerView;
        public LinearLayout noMoreLayout;

        private CommentViewHolder(View itemView) {
            super(itemView);
            portraitImage = (FundCircularImage) itemView.findViewById(R.id.iv_user_portrait_item);
            vLogoImage = (ImageView) itemView.findViewById(R.id.iv_vlogo_item);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_user_nickname_item);
            authorTag = (TextView) itemView.findViewById(R.id.tv_user_author_item);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_user_like);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_user_like_item);
            contentText = (TextView) itemView.findViewById(R.id.tv_comment_content_item);
            timeText = (TextView) itemView.findViewById(R.id.tv_reply_time_item);

            replyButton = (TextView) itemView.findViewById(R.id.tv_reply_handle_item);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete_handle_item);

            lineView = itemView.findViewById(R.id.comment_item_line);
            dividerView = itemView.findViewById(R.id.comment_item_divider);

            noMoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_no_more);
        }
    }

    public boolean getShowNoMore(){
        return showNoMore;
    }

    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * articleId, type and newsId are only passed to the reply screen as extras.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Needed before any like on row 0 completes, since updatePendingLikeState calls it without a
     * null check.
     */
    public void setListener(OnLikeChangedListener listener){
        this.listener = listener;
    }
}
