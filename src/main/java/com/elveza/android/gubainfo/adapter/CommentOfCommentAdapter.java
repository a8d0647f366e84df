/*
 * Lists replies to a comment through a multi-type adapter that has a single view type, so every
 * row uses one binder. The binder fills each row: avatar, name, date and like count, plus the
 * reply text, which gets a clickable "评论@name" prefix linking to the replied-to user when a source
 * name exists. Tapping like flips the liked flag and count on the reply object, redraws the view
 * at once, then sends the like or unlike request. Tapping comment opens a reply dialog prefilled
 * from the row's reply.
 */
package com.elveza.android.gubainfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataKey;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.list.SpannableTextView;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.guba.api.GubaApiImpl;

import skin.lib.SkinManager;

/**
 * 评论的评论适配器
 */

public class CommentOfCommentAdapter extends MultiTypeAdapter<ReplyArticle> {
    /**
     * Every row is the same kind, so the one binder below serves all of them.
     */
    @Override
    public int getViewType(ReplyArticle data, int position) {
        return 0;
    }

    @Override
    public ItemViewBinder<ReplyArticle> onCreateItemViewAdapter(int viewType) {
        return new CommentOfCommentAdapter.CommentItemViewAdapter();
    }

    public static class CommentItemViewAdapter extends ItemViewBinder<ReplyArticle> {
        /**
         * Key for a row flag read from the holder params and passed to the reply dialog intent.
         */
        public static final DataKey<Boolean> $IsReferVisble = DataKey.of("$IsReferVisble");

        @Override
        protected int onGetLayoutId() {
            return R.layout.item_gubainfo_coc;
        }

        @Override
        public void bindData(final ItemViewHolder holder, final ReplyArticle data, int position) {

            final Context context = holder.itemView.getContext();

            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvDate = (TextView) holder.getView(R.id.tv_date);
            SpannableTextView tvContent = (SpannableTextView) holder.getView(R.id.tv_text);
            final TextView tvComment = (TextView) holder.getView(R.id.tv_comment);
            final TextView tvGood = (TextView) holder.getView(R.id.tv_good);
            ImageView headView = (ImageView) holder.getView(R.id.coc_head);

            // The value under this key is unboxed, so it has to be set in the holder params before
            // binding.
            final boolean mIsReferVisble = holder.getParams().get($IsReferVisble);

            AvatarLoader.loadAvatar(headView, 10, R.drawable.guba_icon_default_head, data.getUserId(), GubaUtils.getVLevel(data.getVUserFormat()), 0);

            tvName.setText(ReplyArticleUtils.getUserNameFormat(data));//设置用户名

            SpannableString span;//设置评论内容
            // With a source name the text starts with "评论@name" and the span from index 2 to the
            // end of that prefix covers "@name"; e.g. name "abc" gives "评论@abc", length 6, span 2
            // to 6.
            if (!TextUtils.isEmpty(ReplyArticleUtils.getSourceNameFormat(data))) {
                String at = "评论@" + ReplyArticleUtils.getSourceNameFormat(data);
                CharSequence replyText = SpannableUtil.handText(at + data.getReply_text());
                // Keeps an existing SpannableString from handText so its spans stay, and wraps any
                // other CharSequence so setSpan can be called.
                if (replyText instanceof SpannableString) {
                    span = (SpannableString) replyText;
                } else {
                    span = new SpannableString(replyText);
                }
                span.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHome(context, data.getSource_reply_user_id());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link takes the skin colour with no underline.
                        ds.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_24));
                        ds.setUnderlineText(false);
                    }
                }, 2, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                CharSequence replyText = SpannableUtil.handText(data.getReply_text());
                if (replyText instanceof SpannableString) {
                    span = (SpannableString) replyText;
                } else {
                    span = new SpannableString(replyText);
                }
            }
            tvContent.setText(span);

            tvDate.setText(data.getReplyPublishTimeFormat());

            tvGood.setText(formatLikeCount(data.getReply_like_count()));
            GubaUtils.setLikeView(data.getIsLikedFormat(), tvGood);
            tvGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast here and again to BaseActivity in goodClick, so
                    // the list must live in a BaseActivity.
                    goodClick((Activity) context, data, tvGood);
                }
            });

            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply dialog targets this reply's id within its source post and is
                    // prefilled by getReplyDraftsData.
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(context, data.getSource_post_id(), 0, data.getReply_id(), ReplyArticleUtils.getUserNameFormat(data), getReplyDraftsData(data), mIsReferVisble);
                    context.startActivity(intent);
                }
            });

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startUserHome(context, data.getUserId());
                }
            });
        }

        private void goodClick(Activity context, ReplyArticle data, TextView tvGood) {
            // Liking goes ahead only when openLoginDialog returns false.
            if (!((BaseActivity) context).openLoginDialog()) {
                if (data == null) {
                    return;
                }

                if (data.getIsLikedFormat()) {
                    data.setReply_is_like("false");
                    // A count that is not numeric is taken as zero, as in formatLikeCount.
                    int zan = parseLikeCount(data.getReply_like_count());
                    // The count never goes below zero: 0 is raised to 1 before the decrement, so
                    // "0" stays "0" and "5" becomes "4".
                    if (zan == 0) {
                        zan = 1;
                    }
                    --zan;
                    data.setReply_like_count((zan) + "");

                    GubaUtils.setLikeView(false, tvGood);//点赞状态
                    tvGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));//放大动画效果
                    tvGood.setText(formatLikeCount(data.getReply_like_count()));

                    // The view and data are updated before the request, and the shown code does
                    // not roll them back if it fails.
                    GubaApiImpl.getInstance().cancelLikeReply(data.getReply_id(), data.getSource_post_id(), 0);

                } else {
                    data.setReply_is_like("true");
                    // A count of "5" becomes "6"; a count that is not a number is taken as 0 and
                    // becomes "1".
                    data.setReply_like_count((parseLikeCount(data.getReply_like_count()) + 1) + "");

                    GubaUtils.setLikeView(true, tvGood);//点赞状态
                    tvGood.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));//放大动画效果
                    tvGood.setText(formatLikeCount(data.getReply_like_count()));

                    GubaApiImpl.getInstance().likeReply(data.getReply_id(), data.getSource_post_id(), 0);

                }
            }
        }

        /**
         * Text the reply dialog is prefilled with: the user to answer, the quoted reply text and
         * the post title.
         */
        private DraftsData getReplyDraftsData(ReplyArticle article) {
            DraftsData draftsData = new DraftsData();
            draftsData.setAtText(ReplyArticleUtils.getUserNameFormat(article));
            draftsData.setSourceReplyText(article.getReply_text());
            draftsData.setPostTitle(article.getSource_post_title());
            return draftsData;
        }

        /**
         * Any count that Integer.parseInt rejects, including null, counts as zero.
         */
        private static int parseLikeCount(String likeCount) {
            try {
                return Integer.parseInt(likeCount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * 点赞数显示格式化
         */
        private static String formatLikeCount(String likeCount) {
            // A zero or non-numeric count shows as empty text; any other count shows the original
            // string, e.g. "12" stays "12".
            int count = 0;
            try {
                count = Integer.parseInt(likeCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return (count == 0) ? "" : likeCount;
        }
    }
}
