/*
 * Shows a list of discussion posts, binding author, board, title, abstract and counts for each
 * one. Taps go to profile, fund product and article screens through FundNavigator, and each is
 * logged with EventLogger. setTopics either replaces the list, when markRefresh was called before
 * it, or appends to it. It then flags at most one post, found by id or else by publish time, to
 * show an alert bar whose click goes to the listener from setActionListener. Avatars load through
 * ImageLoader2, with the URL kept as the view tag so that a late result only lands on a view still
 * showing that URL.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundTopicDiscussBean;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * After a refresh this holds the caller's list reference, so later appends go into that same
     * list.
     */
    private List<FundTopicDiscussBean> topics = new ArrayList<>();
    private ImageLoader2 imageLoader;
    /**
     * Once a post is flagged, later appends skip the flagging step until markRefresh and the next
     * setTopics reset it.
     */
    private boolean hasPublishTimeShown;
    /**
     * Set by markRefresh and used up by the next setTopics, which then replaces the list instead
     * of appending to it.
     */
    private boolean refreshPending;
    private PortfolioNewsAdapter.OnNewsActionListener lastItemListener;
    private int scrollFlag;
    private DialogManager toaster;

    public TopicListAdapter(Context c, DialogManager toaster) {
        super();
        context = c;
        imageLoader = new ImageLoader2("news");
        this.toaster = toaster;
    }

    /**
     * Creates a DialogManager on first use when the constructor was given null.
     */
    public DialogManager getToaster() {
        if (toaster == null) {
            toaster = new DialogManager(context);
        }
        return toaster;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View topicView = LayoutInflater.from(context).inflate(R.layout.f_itemlist_profolio_topics, parent, false);
        return new TopicViewHolder(topicView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicViewHolder topicHolder = (TopicViewHolder) holder;
        // getItemCount equals topics.size(), so position is in range here; a null entry leaves the
        // holder as it was.
        if (topics != null && topics.size() > 0 && topics.get(position) != null) {
            final FundTopicDiscussBean topic = topics.get(position);
            // The alert never appears on the first row, even when that post is flagged. The else
            // branch clears the click listener so a recycled holder does not keep it.
            if (position != 0 && topic.isShouldShowLastPublishTime()) {
                topicHolder.alertView.setVisibility(View.VISIBLE);
                if (lastItemListener != null) {
                    topicHolder.alertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lastItemListener.onAlertClick();
                        }
                    });
                }
            } else {
                topicHolder.alertView.setVisibility(View.GONE);
                topicHolder.alertView.setOnClickListener(null);
            }
            loadUserPic(topicHolder.userPic, topic.getPost_user().getUser_pic());
            topicHolder.userPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty user id shows a toast instead of opening the profile; the event is
                    // logged in both cases.
                    if (DisplayFormatUtil.isEmptyValue(topic.getPost_user().getUser_id())) {
                        getToaster().sendToastMessage("用户不存在");
                    } else {
                        FundNavigator.FundBarNavigator.startProfile(context, topic.getPost_user().getUser_id());
                    }
                    EventLogger.logContextEvent(context, "column.talks.customer", "27", topic.getPost_user().getUser_id());
                }
            });
            topicHolder.nickname.setText(topic.getPost_user().getUser_nickname());
            topicHolder.lastTime.setText("发表  " + topic.getPost_publish_time());
            if (!TextUtils.isEmpty(topic.getPost_title())) {
                topicHolder.title.setText(topic.getPost_title());
                topicHolder.title.setVisibility(View.VISIBLE);
                topicHolder.title.getPaint().setFakeBoldText(true);
            } else {
                topicHolder.title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(topic.getPost_abstract())) {
                topicHolder.content.setText(topic.getPost_abstract());
                topicHolder.content.setVisibility(View.VISIBLE);
            } else {
                topicHolder.content.setVisibility(View.GONE);
            }
            // The title is hidden when the abstract begins with the whole title. Example: title
            // "ABC" and abstract "ABCDEF" give abstractHead "ABC", so only the abstract shows.
            if (!TextUtils.isEmpty(topic.getPost_title()) && !TextUtils.isEmpty(topic.getPost_abstract())) {
                int titleLength = topic.getPost_title().length();
                int abstractLength = topic.getPost_abstract().length();
                if (abstractLength >= titleLength) {
                    String abstractHead = topic.getPost_abstract().substring(0, titleLength);
                    if (abstractHead.equals(topic.getPost_title())) {
                        topicHolder.title.setVisibility(View.GONE);
                    }
                }

            }

            topicHolder.stockbarName.setText(topic.getPost_guba().getStockbar_name());
            topicHolder.stockbarName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fundCode = null;
                    // Any exception while resolving or opening the fund is swallowed, and the
                    // event is then not logged.
                    try {
                        fundCode = topic.getPost_guba().getStockbar_code();
                        // Example: "of000001" becomes "000001" before the pinyin lookup and
                        // navigation.
                        if (fundCode != null && fundCode.startsWith("of")) {
                            fundCode = fundCode.replace("of", "");
                        }
                        FundNavigator.FundBarNavigator.startFundProduct(context, fundCode, FundUserManager.queryFundPinyin(context, fundCode));
                        EventLogger.logContextEvent(context, "column.talks.jjbar", "25", topic.getPost_guba().getStockbar_code());
                    } catch (Exception ex) {

                    }
                }
            });

            // A comment count equal to the string "0" switches the line to the read count.
            // Otherwise the comment count is followed by the last update time.
            String bottomInfo = "评论  " + topic.getPost_comment_count();
            if (topic.getPost_comment_count().equals("0")) {
                bottomInfo = "阅读  " + topic.getPost_click_count();
            } else {
                bottomInfo += "  | 更新于  " + topic.getPost_last_time();
            }
            topicHolder.commentCount.setText(bottomInfo);
            topicHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores a tap that CommonUtils treats as a rapid repeat, so the article is
                    // not opened twice.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    FundNavigator.FundBarNavigator.startArticleDetail(context, topic.getPost_id(), false);
                    EventLogger.logContextEvent(context, "column.talks.details", "26", topic.getPost_id());
                }
            });
        }
    }

    private void loadUserPic(final FundCircularImage imageView, final String url) {
        // The callback looks up the stored tag on the image view itself, and findViewWithTag
        // matches the view's own tag. If the holder has since been rebound to another URL, the
        // late drawable is dropped.
        imageView.setTag(url);
        Drawable loadImage = imageLoader.loadAsyncKeyed(context,
                "test_imge", url, true, true, new ImageLoader2.PathCallback() {
                    @Override
                    public void onLoaded(final Drawable image, String imageKey,
                                         String tag, String path) {
                        try {
                            final ImageView oldImagView = (ImageView) imageView
                                    .findViewWithTag(tag);
                            if (oldImagView != null) {
                                oldImagView.setImageDrawable(image);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        // A drawable returned at once is used directly; otherwise the placeholder shows until the
        // callback arrives.
        if (loadImage != null) {
            imageView.setImageDrawable(loadImage);
        } else {
            imageView.setImageResource(R.drawable.f_qt_048);
        }
    }


    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Does not notify the RecyclerView. When both publish arguments are non-null, the first pass
     * flags the post whose id matches publishIdGet and clears the flag on all others. If none
     * matches, the second pass flags the first post whose year-inclusive publish time compares at
     * or below publishTimeGet. This is a plain string comparison, so both times need the same
     * fixed-width format.
     */
    public void setTopics(List<FundTopicDiscussBean> datas, String publishTimeGet, String publishIdGet) {
        if (refreshPending) {
            hasPublishTimeShown = false;
            topics = datas;
            refreshPending = false;
        } else {
            topics.addAll(datas);
        }
        if (!hasPublishTimeShown && publishTimeGet != null && publishIdGet != null) {
            for (FundTopicDiscussBean topic : topics) {
                if (topic.getPost_id().equals(publishIdGet)) {
                    hasPublishTimeShown = true;
                    topic.setShouldShowLastPublishTime(true);
                } else {
                    topic.setShouldShowLastPublishTime(false);
                }
            }
            if (!hasPublishTimeShown) {
                for (int i = 0, l = topics.size(); i < l; i++) {
                    String publishTime = publishTimeGet;
                    String publishTimeItem = topics.get(i).getPost_publish_timeWithYear();
                    if (publishTime.compareTo((publishTimeItem)) >= 0) {
                        hasPublishTimeShown = true;
                        topics.get(i).setShouldShowLastPublishTime(true);
                        break;
                    }
                }
            }
        }
    }

    public List<FundTopicDiscussBean> getTopics() {
        return topics;
    }

    public void markRefresh() {
        refreshPending = true;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        View root;
        FundCircularImage userPic;
        TextView nickname;
        TextView stockbarName;
        TextView lastTime;
        TextView title;
        TextView content;
        TextView commentCount;

        View alertView;
        View contentView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            userPic = (FundCircularImage) itemView.findViewById(R.id.user_pic);
            nickname = (TextView) itemView.findViewById(R.id.user_nickname);
            stockbarName = (TextView) itemView.findViewById(R.id.tv_stockbar_name);
            lastTime = (TextView) itemView.findViewById(R.id.post_last_time);
            title = (TextView) itemView.findViewById(R.id.post_title);
            content = (TextView) itemView.findViewById(R.id.post_content);
            commentCount = (TextView) itemView.findViewById(R.id.post_comment_count);
            alertView = itemView.findViewById(R.id.profolio_topics_alert);
            contentView = itemView.findViewById(R.id.topic_content);
        }
    }

    public interface OnPublishTimeClickListener {
        public void onPublishTimeClick();
    }

    /**
     * Must be set before rows are bound, because the alert click listener is only attached while
     * this listener is non-null.
     */
    public void setActionListener(PortfolioNewsAdapter.OnNewsActionListener l) {
        this.lastItemListener = l;
    }
}
