/*
 * Binds a RecyclerView of reports whose subject is a user. Each row shows the reported user's head
 * and nickname (taken from the report's post user), the relative time of the report, the
 * user-report reason, and a state badge outlined in the state's colour. Missing report, user or
 * feedback data is replaced with placeholders, so every row still binds. The caller supplies the
 * list and an optional row listener, and refreshes after setData.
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
 * The user's reports of users: the reported user's head and nickname, when the report was made,
 * its reason (ReportUtil's user reasons) and its state in a badge of the state's colour. A tap on
 * a row tells the item listener.
 */
public class ReportSearchUserAdapter extends RecyclerView.Adapter<ReportSearchUserAdapter.ReportSearchUserViewHolder> {

    private final Context mContext;
    /**
     * Stored by reference and null until setData; the count is zero while it is null.
     */
    private List<Report> reportList;
    private OnItemClickListener mOnItemClickListener;

    public ReportSearchUserAdapter(Context context) {
        mContext = context;
    }

    /** Sets the rows; the caller refreshes. */
    public void setData(List<Report> list) {
        reportList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ReportSearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_user, parent, false);
        return new ReportSearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchUserViewHolder holder, final int position) {
        final Report report = reportList.get(position);
        // The user shown comes from getPostUser, unlike the reply report rows, which show the
        // reply's author.
        User user = report == null ? null : report.getPostUser();
        String userId = user == null ? "" : ReportUtil.getText(user.getUserId(), "");
        String nickName = user == null ? "----" : ReportUtil.getText(user.getUserNickname(), "----");
        // Without a level, the string "0" is passed to GubaUtils.getVLevel, and the head loads
        // with whatever level that maps to.
        String vLevel = user == null || user.getUserV() == null ? "0" : user.getUserV();
        FbInfo fbInfo = report == null ? null : report.getFbInfo();
        // The reason and state codes default to 0 when the feedback block is absent.
        int type = fbInfo == null ? 0 : fbInfo.getFbType();
        int state = fbInfo == null ? 0 : fbInfo.getFbState();
        String time = fbInfo == null || fbInfo.getFbCreateTime() == null ? ""
                : NumberFormatUtil.formatRelativeTime(fbInfo.getFbCreateTime());

        AvatarLoader.loadAvatar(holder.imgHead, 10, R.drawable.guba_icon_default_head, userId,
                GubaUtils.getVLevel(vLevel), 0);
        holder.nickName.setText(nickName);
        holder.reportTime.setText(ReportUtil.getText(time, "---- --:--:--"));
        // Reasons here come from the user-report lookup (getUserResonByType), not the one used for
        // reply reports.
        holder.reportReason.setText(ReportUtil.getUserResonByType(type));
        // One colour drives both the state text and the badge outline.
        int stateColor = ReportUtil.getStateColorByType(mContext, state);
        holder.reportState.setText(ReportUtil.getStateByType(state));
        holder.reportState.setTextColor(stateColor);
        // The badge background is rebuilt on every bind because its stroke follows the state
        // colour; the corners are 2 dp and the stroke 1 dp.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(DensityUtil2.dpToPx(2.0F));
        shape.setStroke(DensityUtil2.dpToPx(1.0F), stateColor);
        holder.reportState.setBackgroundDrawable(shape);
        // Registered again on each bind, so the callback gets this row's report and the position
        // it was bound at; a tap does nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(report, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportList == null ? 0 : reportList.size();
    }

    /**
     * Gets the report, which may be null, and the position from the bind.
     */
    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }

    /**
     * Holds the five row views, found once when the holder is created.
     */
    public class ReportSearchUserViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgHead;
        private final TextView nickName;
        private final TextView reportTime;
        private final TextView reportReason;
        private final TextView reportState;

        public ReportSearchUserViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
