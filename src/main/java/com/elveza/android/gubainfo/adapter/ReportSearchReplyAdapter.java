/*
 * Binds a RecyclerView of reports whose subject is a reply. Each row shows the reply author's head
 * and nickname, how long ago the report was filed, the reply text, the title of the parent post,
 * the reason, and a state badge drawn in the state's colour. Any part of a Report may be absent,
 * so each value is swapped for a dash placeholder or 0 before it is shown. The caller sets the
 * list and two click listeners, and must refresh after setData because it doesn't notify.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * The user's reports of replies: the reply's author (head and nickname), when the report was
 * made, the reply's text, the title of the post it answers, the reason and the state in a badge
 * of the state's colour. A tap on a row and a tap on the head tell their listeners.
 */
public class ReportSearchReplyAdapter extends RecyclerView.Adapter<ReportSearchReplyAdapter.ReportSearchReplyViewHolder> {

    private final Context mContext;
    /**
     * Null until setData is called; getItemCount reports zero until then.
     */
    private List<Report> reportList;
    private OnItemClickListener mOnItemClickListener;
    private OnItemHeadClickListener mOnItemHeadClickListener;

    public ReportSearchReplyAdapter(Context context) {
        mContext = context;
    }

    /** Sets the rows; the caller refreshes. */
    public void setData(List<Report> list) {
        // Only the reference is kept, so later changes to the caller's list show once the caller
        // notifies.
        reportList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemHeadClickListener(OnItemHeadClickListener listener) {
        mOnItemHeadClickListener = listener;
    }

    @Override
    public ReportSearchReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_reply, parent, false);
        return new ReportSearchReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchReplyViewHolder holder, final int position) {
        final Report report = reportList.get(position);
        // A null report or user falls through to placeholders: an empty id, four dashes for the
        // nickname and the level "0".
        User user = report == null ? null : report.getReplyUser();
        String userId = user == null ? "" : ReportUtil.getText(user.getUserId(), "");
        String nickName = user == null ? "----" : ReportUtil.getText(user.getUserNickname(), "----");
        String vLevel = user == null || user.getUserV() == null ? "0" : user.getUserV();
        FbInfo fbInfo = report == null ? null : report.getFbInfo();
        // Type and state default to 0 without feedback info, and the reason and state texts below
        // are looked up from those codes.
        int type = fbInfo == null ? 0 : fbInfo.getFbType();
        int state = fbInfo == null ? 0 : fbInfo.getFbState();
        // A missing creation time becomes an empty string rather than being formatted.
        String time = fbInfo == null || fbInfo.getFbCreateTime() == null ? ""
                : NumberFormatUtil.formatRelativeTime(fbInfo.getFbCreateTime());

        AvatarLoader.loadAvatar(holder.imgHead, 10, R.drawable.guba_icon_default_head, userId,
                GubaUtils.getVLevel(vLevel), 0);
        holder.nickName.setText(nickName);
        holder.reportTime.setText(ReportUtil.getText(time, "---- --:--:--"));
        holder.replyContent.setText(ReportUtil.getText(report == null ? null : report.getReplyText(), "-------------"));
        holder.postTitle.setText(ReportUtil.getText(report == null ? null : report.getPostTitle(), "------"));
        holder.reportReason.setText(ReportUtil.getResonByType(type));
        // The state colour is computed once and used for both the badge text and its outline, so
        // the two always match.
        int stateColor = ReportUtil.getStateColorByType(mContext, state);
        holder.reportState.setText(ReportUtil.getStateByType(state));
        holder.reportState.setTextColor(stateColor);
        // A new rounded, outlined drawable is built on every bind because its stroke colour
        // depends on the row's state; the 2 dp corners and 1 dp stroke are converted to pixels
        // first.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DensityUtil2.dpToPx(2.0F));
        shape.setStroke(DensityUtil2.dpToPx(1.0F), stateColor);
        holder.reportState.setBackgroundDrawable(shape);
        // Listeners are set again on each bind, so a recycled holder reports its current report
        // and position; the null checks let the screen leave either listener unset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(report, position);
                }
            }
        });
        holder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemHeadClickListener != null) {
                    mOnItemHeadClickListener.onItemHeadClick(report, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportList == null ? 0 : reportList.size();
    }

    /**
     * Receives a tap on the whole row with the bound report, which may be null, and the position
     * it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }

    /**
     * Receives taps on the head only; the head's own listener takes that click, so a head tap
     * doesn't also reach the row listener.
     */
    public interface OnItemHeadClickListener {
        void onItemHeadClick(Report report, int position);
    }

    /**
     * Finds the seven row views once, at creation, so binding avoids repeated findViewById calls.
     */
    public class ReportSearchReplyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgHead;
        private final TextView nickName;
        private final TextView reportTime;
        private final TextView replyContent;
        private final TextView postTitle;
        private final TextView reportReason;
        private final TextView reportState;

        public ReportSearchReplyViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
