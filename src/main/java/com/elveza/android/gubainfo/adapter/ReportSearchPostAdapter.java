/*
 * Shows report search results in a RecyclerView, one row per Report, with the poster's avatar and
 * name, the report time, the post title and content, the report reason and a state badge.
 * onBindViewHolder starts from placeholder text and replaces each field only when the report
 * supplies a usable value, then colours the state badge from the report state. Row and avatar taps
 * go to two listener interfaces, which are bound only when both are set. setData stores the list
 * without refreshing, so callers call notifyDataSetChanged.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * 举报搜索adapter
 */
public class ReportSearchPostAdapter extends RecyclerView.Adapter<ReportSearchPostAdapter.ReportSearchPostViewHolder> {

    public OnItemClickListener mOnItemClickListener;
    public OnItemHeadClickListener mOnItemHeadClickListener;
    private Context mContext;
    private List<Report> reportList;

    public ReportSearchPostAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<Report> l) {
        // Stores the list by reference and does not notify the view.
        this.reportList = l;
    }

    /**
     * 初始化Viewholder
     */
    @Override
    public ReportSearchPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_post, parent, false);
        return new ReportSearchPostViewHolder(view);
    }

    /**
     * 初始化数据
     */
    @Override
    public void onBindViewHolder(ReportSearchPostViewHolder reportViewHolder, final int position) {
        // A null row, or a null or empty list, leaves the recycled row's previous contents as they
        // were.
        if (reportList != null && reportList.size() > 0 && reportList.get(position) != null) {
            final Report report = reportList.get(position);

            // Placeholders shown when the report lacks the matching value.
            String headimgURL = "";
            String vLevel = "0";
            String nickName = "----";
            String reportTime = "---- --:--:--";
            String postTitle = "------";
            String postContent = "-------------";

            // The reason, state and colour start from code 0 and are replaced only when the report
            // has FbInfo.
            String textReasonType = ReportUtil.getResonByType(0);
            String textReportState = ReportUtil.getStateByType(0);
            int textReportStateColor = ReportUtil.getStateColorByType(mContext, 0);

            if (report.getPostUser() != null) {
                User user = report.getPostUser();

                // When the user id exists it becomes the avatar identifier, with a blank id
                // reduced to an empty string. Only when the id is null does the post IP become the
                // interim name.
                if (user.getUserId() != null) {
                    headimgURL = user.getUserId();
                    if (!StringUtil.isNotBlank(headimgURL)) {
                        headimgURL = "";
                    }
                } else if (report.getPostIp() != null) {
                    nickName = report.getPostIp();
                    if (!StringUtil.isNotBlank(nickName)) {
                        nickName = "----";
                    }
                }

                // 昵称或IP为空白时保留之前的值
                if (user.getUserNickname() != null) {
                    String userNickname = user.getUserNickname();
                    if (StringUtil.isNotBlank(userNickname)) {
                        nickName = userNickname;
                    }
                } else if (report.getPostIp() != null) {
                    String postIp = report.getPostIp();
                    if (StringUtil.isNotBlank(postIp)) {
                        nickName = postIp;
                    }
                }

                // The V level is turned into a string for GubaUtils.getVLevel.
                vLevel = user.getUserV() + "";
            } else if (report.getPostIp() != null) {
                nickName = report.getPostIp();
                if (!StringUtil.isNotBlank(nickName)) {
                    nickName = "----";
                }
            }

            if (report.getFbInfo() != null) {
                FbInfo fbInfo = report.getFbInfo();

                if (fbInfo.getFbCreateTime() != null) {
                    // A blank formatted time falls back to the placeholder.
                    reportTime = NumberFormatUtil.formatRelativeTime(fbInfo.getFbCreateTime());
                    if (!StringUtil.isNotBlank(reportTime)) {
                        reportTime = "---- --:--:--";
                    }
                }
                // The reason, state text and state colour are each derived from the type and state
                // codes in FbInfo.
                textReasonType = ReportUtil.getResonByType(fbInfo.getFbType());
                textReportState = ReportUtil.getStateByType(fbInfo.getFbState());
                textReportStateColor = ReportUtil.getStateColorByType(mContext, fbInfo.getFbState());
            }

            // The title and content are replaced whenever they are non-null, so an empty string
            // shows as empty rather than as dashes.
            if (report.getPostTitle() != null) {
                postTitle = report.getPostTitle();
            }

            if (report.getPostContent() != null) {
                postContent = report.getPostContent();
            }

            //头像
            AvatarLoader.loadAvatar(reportViewHolder.imgHead, 10, R.drawable.guba_icon_default_head, headimgURL,
                    GubaUtils.getVLevel(vLevel), 0);
            reportViewHolder.nickName.setText(nickName);
            reportViewHolder.reportTime.setText(reportTime);
            reportViewHolder.postTitle.setText(postTitle);
            reportViewHolder.postContent.setText(postContent);
            reportViewHolder.reportReason.setText(textReasonType);
            reportViewHolder.reportState.setText(textReportState);
            reportViewHolder.reportState.setTextColor(textReportStateColor);

            // A new drawable is made on each bind, giving the badge a rounded outline with a 2dp
            // corner radius and a 1dp stroke in the same colour as the state text.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtil2.dpToPx(2.0F));
            shape.setStroke(DensityUtil2.dpToPx(1.0F), textReportStateColor);
            reportViewHolder.reportState.setBackgroundDrawable(shape);
        }
        // Both listeners must be set before either handler is attached.
        if (mOnItemClickListener != null && mOnItemHeadClickListener != null) {
            if (reportList.size() > 0) {
                reportViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report is read from the list at tap time, using the position
                        // captured at bind time.
                        mOnItemClickListener.onItemClick(reportList.get(position), position);
                    }
                });
                reportViewHolder.imgHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemHeadClickListener.onItemHeadClick(reportList.get(position), position);
                    }
                });
            }
        }
    }

    /**
     * item数量
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return reportList != null && reportList.size() > 0 ? reportList.size() : 0;
    }

    /**
     * 設置监听事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemHeadClickListener(OnItemHeadClickListener onItemHeadClickListener) {
        this.mOnItemHeadClickListener = onItemHeadClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }


    public interface OnItemHeadClickListener {
        void onItemHeadClick(Report report, int position);
    }

    /**
     * Looks up all child views once when the holder is created, so binding only has to set their
     * contents.
     */
    public class ReportSearchPostViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReportSearchPost;
        private ImageView imgHead;
        private TextView nickName;

        private TextView txtReportTime;
        private TextView reportTime;
        private TextView postTitle;
        private TextView postContent;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;

        public ReportSearchPostViewHolder(View itemView) {
            super(itemView);

            llReportSearchPost = (LinearLayout) itemView.findViewById(R.id.ll_report_search_post);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            txtReportTime = (TextView) itemView.findViewById(R.id.txt_report_time);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postContent = (TextView) itemView.findViewById(R.id.post_content);
            txtReportReason = (TextView) itemView.findViewById(R.id.text_report);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
