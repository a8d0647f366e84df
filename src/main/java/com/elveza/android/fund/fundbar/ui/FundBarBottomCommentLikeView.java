/*
 * Bottom bar for a post: inflates a layout holding a draft line, a comment icon and three action
 * items (comment, like, share) and keeps references to their views. Callers decide for each item
 * whether it shows and which listener it gets, and attach listeners to the draft line and the
 * comment icon. The draft line is refreshed from a stored reply draft keyed by post id. Some child
 * views are exposed through getters so callers can update counts and the like icon.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.fundbar.bean.FundBarCommentReplyDraftBean;
import com.elveza.android.fund.fundbar.util.CommentReplyDraftStore;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.ui.FundEllipsizedTextView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundBarBottomCommentLikeView extends RelativeLayout{
    private Context context;
    private ImageView commentIcon;
    private FundEllipsizedTextView draftText;
    private LinearLayout bottomContainer;
    private RelativeLayout bottomCommentLayout;
    private ImageView bottomCommentIcon;
    private TextView bottomCommentCount;
    private RelativeLayout bottomLikeLayout;
    private ImageView bottomLikeIcon;
    private TextView bottomLikeCount;
    private RelativeLayout bottomShareLayout;
    private ImageView bottomShareIcon;
    private TextView bottomShareCount;

    public FundBarBottomCommentLikeView(Context context) {
        this(context, null);
    }

    public FundBarBottomCommentLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with this view as parent, so each lookup below searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.f_view_bar_bottom_comment_like, this);

        commentIcon = (ImageView) CommonUtils.findViewById(this, R.id.iv_comment);
        draftText = (FundEllipsizedTextView) CommonUtils.findViewById(this, R.id.tv_comment_draft);
        bottomContainer = (LinearLayout) CommonUtils.findViewById(this, R.id.ll_bottom_container);
        bottomCommentLayout = (RelativeLayout) CommonUtils.findViewById(this, R.id.rl_bottom_comment);
        bottomCommentIcon = (ImageView) CommonUtils.findViewById(this, R.id.iv_bottom_comment);
        bottomCommentCount = (TextView) CommonUtils.findViewById(this, R.id.tv_bottom_comment_count);
        bottomLikeLayout = (RelativeLayout) CommonUtils.findViewById(this, R.id.rl_bottom_like);
        bottomLikeIcon = (ImageView) CommonUtils.findViewById(this, R.id.iv_bottom_like);
        bottomLikeCount = (TextView) CommonUtils.findViewById(this, R.id.tv_bottom_comment_like);
        bottomShareLayout = (RelativeLayout) CommonUtils.findViewById(this, R.id.rl_bottom_share);
        bottomShareIcon = (ImageView) CommonUtils.findViewById(this, R.id.iv_bottom_share);
        bottomShareCount = (TextView) CommonUtils.findViewById(this, R.id.tv_bottom_comment_share);
    }

    /**
     * 设置comment like share几个item的显示和点击事件
     * @param isFirstDisplay 是否显示评论
     * @param commentClickListener 评论点击事件
     * @param isSecondDisplay 是否显示点赞
     * @param likeClickListener 点赞点击事件
     * @param isThirdDisplay 是否显示分享
     * @param shareClickListener 分享点击事件
     */
    public void setShowBottomItem(boolean isFirstDisplay, OnClickListener commentClickListener,
                                     boolean isSecondDisplay,OnClickListener likeClickListener,
                                     boolean isThirdDisplay,OnClickListener shareClickListener) {

        // Applies the three items in a fixed order; each call is independent of the others, so the
        // order does not change the result.
        setBottomComment(isFirstDisplay, commentClickListener);
        setBottomLike(isSecondDisplay, likeClickListener);
        setBottomShare(isThirdDisplay, shareClickListener);
    }

    /**
     * A hidden item uses GONE, so it takes no space. A listener is attached only when the item is
     * shown, and hiding the item does not remove a listener set by an earlier call.
     */
    public void setBottomComment(boolean isFirstDisplay, OnClickListener clickListener){
        bottomCommentLayout.setVisibility(isFirstDisplay ? VISIBLE : GONE);

        if (isFirstDisplay) {
            bottomCommentLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Same rules as setBottomComment, for the like item.
     */
    public void setBottomLike(boolean isSecondDisplay, OnClickListener clickListener){
        bottomLikeLayout.setVisibility(isSecondDisplay ? VISIBLE : GONE);

        if (isSecondDisplay) {
            bottomLikeLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Same rules as setBottomComment, for the share item.
     */
    public void setBottomShare(boolean isThirdDisplay, OnClickListener clickListener) {
        bottomShareLayout.setVisibility(isThirdDisplay ? VISIBLE : GONE);

        if (isThirdDisplay) {
            bottomShareLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置下方草稿和评论的点击事件
     * @param clickListenerEt 底部草稿点击事件
     * @param clickListenerIv 底部评论
     */
    public void setBottomEtAndIvComment(OnClickListener clickListenerEt,OnClickListener clickListenerIv){
        // Either listener may be null, which leaves that view with no click handler.
        draftText.setOnClickListener(clickListenerEt);
        commentIcon.setOnClickListener(clickListenerIv);
    }


    /**
     * 设置草稿文字
     */
    public void setDraftText(SharedPreferences sp,String postId) {
        // Looks up the saved draft for this post id in the given preferences.
        FundBarCommentReplyDraftBean draftBean = CommentReplyDraftStore.getInstance().getDraft(sp,postId);
        // A draft counts only if isEmptyValue rejects its content as empty. A missing or empty
        // draft goes to the else branch, which also deletes the stored entry.
        if (draftBean != null && !DisplayFormatUtil.isEmptyValue(draftBean.getContent())) {
            String tempStr = "[草稿]" + draftBean.getContent();
            SpannableStringBuilder ssb = new SpannableStringBuilder(tempStr);
            // The range 0 to 4 is exactly the four characters of the "[草稿]" prefix, so only the
            // label is coloured and the draft content keeps its normal colour.
            ssb.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.f_b02f00)), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Limited to one line, so a long draft takes a single line in the bar.
            draftText.setMaxLines(1);
            // Hands the coloured text and the draft's keywords to FundBarUtils, which sets them on
            // the view.
            FundBarUtils.setKeyWordText(draftText, ssb, draftBean.getKeyWords());
        } else {
            CommentReplyDraftStore.getInstance().clearDraft(sp,postId);
            // Empty text lets the hint show in place of a draft.
            draftText.setText("");
            draftText.setHint("评论...");
        }
    }

    /**
     * Exposed so callers can write the comment count.
     */
    public TextView getTvBottomCommentCount() {
        return bottomCommentCount;
    }

    public TextView getTvCommentDraft() {
        return draftText;
    }

    public ImageView getIvBottomLike() {
        return bottomLikeIcon;
    }
}
