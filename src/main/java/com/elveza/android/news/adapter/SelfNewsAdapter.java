/*
 * Binds TabSelfListItem entries for a tab type fixed at construction. The tab type decides whether
 * a category tag prefixes the stock line and which log label a tap reports. bindSelfNews uses the
 * info type to choose the tag text, the log id and the code that serves as both highlight key and
 * navigation target. It also shortens the time text and builds the stock line. A tap with a
 * non-blank code opens news detail or a post screen by info type, then logs with the tab label and
 * a 1-based location.
 */
package com.elveza.android.news.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsLogHelper;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.TabSelfListItem;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * <p>
 * 我的资讯列表adapter
 * <p>
 */
public abstract class SelfNewsAdapter extends ThemedNewsAdapter {
    /**
     * Reused for every row and cleared with setLength(0) at the start of each bind.
     */
    private StringBuilder textBuilder;
    /**
     * Tab 0 prefixes the category tag to each stock line. getLogLabel maps tabs 0 to 3 to labels
     * and any other value to an empty one.
     */
    private int tabType = 0;

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_self_news;
    }

    @Override
    public void onFillItemView(AdapterViewHolder holder, Object itemData, int position) {
        TabSelfListItem item = (TabSelfListItem) itemData;
        bindSelfNews(holder, item, position);

    }

    public SelfNewsAdapter(int tabType) {
        this.tabType = tabType;
        this.textBuilder = new StringBuilder();
    }

    public void bindSelfNews(final AdapterViewHolder holder, final TabSelfListItem item, final int position) {
        TextView title;
        TextView time;
        TextView content;
        title = (TextView) holder.getView(R.id.listitem_title);
        time = (TextView) holder.getView(R.id.listitem_time);
        content = (TextView) holder.getView(R.id.listitem_content_left);

        String timeText = DateUtil.formatTime(item.getUpdateTime(), DateUtil.minuteFormat);
        final int infoType = item.getInfoType();
        String actionCode = item.getCode();
        String tag = ResourceUtil.getString(R.string.tag_news);
        // These defaults (news tag, log id "16", the item's code) remain for info type 1 and any
        // unlisted type.
        String logId = "16";
        switch (infoType) {
            //研报
            case 16:
                tag = ResourceUtil.getString(R.string.tag_report);
                logId = "18";
                actionCode = item.getInfoCode();
                break;
            //公告
            case 2:
                // Notices keep only the first 10 characters of the formatted time.
                if (timeText != null && timeText.length() > 10) {
                    timeText = timeText.substring(0, 10);
                }
                tag = ResourceUtil.getString(R.string.tag_notice);
                logId = "17";
                actionCode = item.getInfoCode();
                break;
            //资讯
            case 1:
            default:
                break;
        }

        // When the text begins with DateUtil.currentYear(), the first 5 characters are dropped. A
        // 10-character notice time therefore keeps its last 5.
        if (timeText.startsWith(DateUtil.currentYear())) {
            timeText = timeText.substring(5);
        }

        String newsTitle = item.getTitle();
        String stockcode = item.getSecurityCode();
        String stockname = item.getSecurityName();

        // Clears the previous row's text from the shared builder.
        textBuilder.setLength(0);
        // On tab 0 the line is tag + stock name + " " + stock code. On other tabs it is only name,
        // space and code.
        if (tabType == 0) {
            textBuilder.append(tag);
        }
        textBuilder.append(stockname).append(" ").append(stockcode);
        time.setText(timeText);
        title.setText(newsTitle);
        content.setText(textBuilder.toString());

        // Reports and notices are highlighted by info code, other rows by the item code.
        // Highlighted titles use skin color 16, others skin color 13.
        if (isHighlighted(actionCode)) {
            title.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
        } else {
            title.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
        }

        final String finalActionCode = actionCode;
        final String finalLogId = logId;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String Label = getLogLabel();
                Map<String, String> map = new HashMap<String, String>();
                map.put("Label", Label);
                // Position is reported 1-based, so the first row logs "1".
                map.put("Location", String.valueOf(position + 1));
                // A blank code skips both navigation and logging.
                if (StringUtil.isNotBlank(finalActionCode)) {
                    switch (infoType) {
                        case 1:
                            NewsNavigator.openNewsDetail(v.getContext(), v, finalActionCode, "1", false);
                            break;
                        case 16:
                            NewsNavigator.openGubaPost(v, finalActionCode, "2");
                            break;
                        case 2:
                            NewsNavigator.openGubaPost(v, finalActionCode, "3");
                            break;
                        // An unlisted info type opens nothing but is still logged, with log id
                        // "16".
                        default:
                            break;

                    }
                    NewsLogHelper.logWithMap(v, finalLogId, finalActionCode, map);
                }
            }
        });
    }

    @NonNull
    private String getLogLabel() {
        // Stays empty for tab types outside 0 to 3.
        String Label = "";
        switch (tabType) {
            case 0:
                Label = "zixuan.all";
                break;
            case 1:
                Label = "zixuan.xw";
                break;
            case 2:
                Label = "zixuan.gg";
                break;
            case 3:
                Label = "zixuan.yb";
                break;
            default:
                break;
        }
        return Label;
    }

}
