/*
 * Renders a home-screen card for one hot topic that it parses from JSON text. setData parses the
 * text and stores the bean in hotTopic. It then builds one inflated item view, hands it to the
 * base class as the only content view, and wires up the title's "more" area. The base class gets
 * the title and hint through the overridden getters, which read hotTopic. buildItemView caches the
 * child views in a TopicViewHolder, and bindItem fills in the texts, sizes the two opinion cards
 * and adds the click routing. bindArgues and bindArgueCard then lay out and color those two cards
 * from the topic type and the color strings in the JSON.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHotTopicBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class FundHomeHotTopicView extends FundHomeBaseItemView {
    /**
     * Stays null until setData accepts input; getTitleName and getTitleHint read it directly.
     */
    private FundHotTopicBean hotTopic;
    /**
     * Reused across calls and cleared on each accepted setData, so it holds exactly the one item
     * view just built.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    /**
     * Type 1 shows the vs image and both argue tags; every other topic type value takes the
     * taller, tagless card layout in bindArgues.
     */
    private final static int TOPIC_TYPE_ONE = 1;
    private final static int TOPIC_TYPE_TWO = 2;

    public FundHomeHotTopicView(Context context) {
        super(context);
        setContext(context);
    }

    public FundHomeHotTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public FundHomeHotTopicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    /**
     * Fills the inherited context field, which the more-link handler and the tag background
     * styling use.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected String getTitleName() {
        return hotTopic.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return hotTopic.getSubTitle();
    }

    /**
     * The more area is reported as visible here, but setData still hides it when moreText is null
     * or empty.
     */
    @Override
    protected boolean isTitleMoreVisible() {
        return true;
    }

    /**
     * No footer text is needed; setData also hides the footer view.
     */
    @Override
    protected String getFootName() {
        return null;
    }

    /**
     * Empty text, JSON that does not parse, or fewer than two items all return early and leave the
     * previous topic and visibility unchanged. For example, a payload with one item never replaces
     * hotTopic. The minimum of two is what lets bindArgues read items 0 and 1.
     */
    public void setData(String text) {
        if (DisplayFormatUtil.isEmptyValue(text)) {
            return;
        }
        FundHotTopicBean parsed = JsonUtil.fromJson(text, FundHotTopicBean.class);
        if (parsed == null || parsed.getItems() == null || parsed.getItems().size() < 2) {
            return;
        }
        hotTopic = parsed;
        contentViews.clear();
        View view = buildItemView(hotTopic);
        contentViews.add(view);
        setContentViews(contentViews);
        getFootView().setVisibility(View.GONE);
        setVisibility(VISIBLE);

        // Clearing the listener when there is no link stops a listener from an earlier call from
        // firing for this data.
        if (hotTopic.getMoreLink() != null) {
            getTitleMoreLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that come too fast, so a double tap opens the link only once.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Reads the hotTopic field at click time, so it routes with whatever data was
                    // set last.
                    LinkRouter.openWithLog(context, hotTopic.getMoreLink(), "jjsy.ryht.more", "19", hotTopic.getMoreLink().getLinkTo());
                }
            });
        } else {
            getTitleMoreLayout().setOnClickListener(null);
        }
        // A non-empty moreText is shown in blue with the arrow image hidden; otherwise the whole
        // more area is hidden, even if a link exists.
        if (hotTopic.getMoreText() != null && hotTopic.getMoreText().length() > 0) {
            getTitleMoreLayout().setVisibility(View.VISIBLE);
            getTitleMoreTextView().setText(hotTopic.getMoreText());
            getTitleMoreTextView().setTextColor(getResources().getColor(R.color.blue_008AFF));
            getTitleMoreImgView().setVisibility(View.GONE);
        } else {
            getTitleMoreLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Caches the item's child views; if root is null, every field stays null.
     */
    class TopicViewHolder {
        View root;
        TextView tagView;
        TextView topicNameView;
        TextView topicCountView;
        View firstSection;
        TextView firstTag;
        TextView firstContent;
        View secondSection;
        TextView secondTag;
        TextView secondContent;
        ImageView vsImage;

        TopicViewHolder(View root) {
            if (root != null) {
                this.root = root;
                tagView = (TextView) root.findViewById(R.id.textview_tag);
                topicNameView = (TextView) root.findViewById(R.id.f_topic_name);
                topicCountView = (TextView) root.findViewById(R.id.f_topic_count);
                firstSection = root.findViewById(R.id.opinion_first_section);
                firstTag = (TextView) root.findViewById(R.id.opinion_first_tag);
                firstContent = (TextView) root.findViewById(R.id.opinion_first_content);
                secondSection = root.findViewById(R.id.opinion_second_section);
                secondTag = (TextView) root.findViewById(R.id.opinion_second_tag);
                secondContent = (TextView) root.findViewById(R.id.opinion_second_content);
                vsImage = (ImageView) root.findViewById(R.id.vs_image);
            }
        }
    }

    private View buildItemView(FundHotTopicBean newTopic) {
        // Inflated with no parent; the holder is also stored as the view's tag.
        View layout = getLayoutInflater().inflate(R.layout.f_home_new_topic_item, null, false);
        TopicViewHolder topicViewHolder = new TopicViewHolder(layout);
        layout.setTag(topicViewHolder);
        bindItem(topicViewHolder, newTopic);
        return layout;
    }

    private void bindItem(TopicViewHolder topicViewHolder, final FundHotTopicBean newTopic) {
        String tipText = DisplayFormatUtil.emptyIfInvalid(newTopic.getHotTip());
        topicViewHolder.tagView.setText(tipText);
        DisplayFormatUtil.applyTextColorBackground(context, topicViewHolder.tagView);
        String topicName = DisplayFormatUtil.emptyIfInvalid(newTopic.getTopicName());
        topicViewHolder.topicNameView.setText(topicName);
        String topicCount = DisplayFormatUtil.emptyIfInvalid(newTopic.getClickCount()) + "  "
                + DisplayFormatUtil.emptyIfInvalid(newTopic.getParticipantCount());
        topicViewHolder.topicCountView.setText(topicCount);
        // Splits the screen width into two cards with three 15dp gaps, using integer division. At
        // 1080 px wide and density 3: (1080 - 45 * 3) / 2 = 472 px per card.
        int singleWidth = (DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dpToPx(getContext(), 15.0F) * 3) / 2;
        setViewWidth(topicViewHolder.firstSection, singleWidth);
        setViewWidth(topicViewHolder.secondSection, singleWidth);
        bindArgues(newTopic.getTopicType(), newTopic.getItems(), topicViewHolder);

        // Captured as a final value for the click handler, which logs with the suffix "0" for type
        // 1 and "1" for any other type.
        final boolean isTypeOne = newTopic.getTopicType() == TOPIC_TYPE_ONE;
        topicViewHolder.root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (newTopic != null && newTopic.getLink() != null) {
                    // goBack runs before the link opens. Any exception thrown by openWithLog is
                    // swallowed, so a bad link does not end the tap with a crash.
                    goBack();
                    try {
                        LinkRouter.openWithLog(getContext(), newTopic.getLink(), "jjsy.ryht.gd." + (isTypeOne?"0":"1"), "19", newTopic.getLink().getLinkTo());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Items 0 and 1 fill the first and second cards, and any further items are ignored. Each
     * branch sets visibility explicitly in both directions, so every card ends up in a known state
     * for its type.
     */
    private void bindArgues(int topicType, List<FundHotTopicBean.TopicArgueBean> items, TopicViewHolder topicViewHolder) {
        bindArgueCard(topicViewHolder.firstSection, topicViewHolder.firstTag, topicViewHolder.firstContent, items.get(0));
        bindArgueCard(topicViewHolder.secondSection, topicViewHolder.secondTag, topicViewHolder.secondContent, items.get(1));
        if (topicType == TOPIC_TYPE_ONE) {
            topicViewHolder.vsImage.setVisibility(VISIBLE);
            topicViewHolder.firstTag.setVisibility(View.VISIBLE);
            topicViewHolder.secondTag.setVisibility(View.VISIBLE);
        } else {
            // Non-type-1 cards get an 81dp height and a 10dp top margin on the content; at density
            // 3 that is 243 px and 30 px.
            int newSectionHeight = DeviceUtil.dpToPx(getContext(), 81.0F);
            setViewHeight(topicViewHolder.firstSection, newSectionHeight);
            setViewHeight(topicViewHolder.secondSection, newSectionHeight);
            int newTopMargin = DeviceUtil.dpToPx(getContext(), 10.0F);
            setTopMargin(topicViewHolder.firstContent, newTopMargin);
            setTopMargin(topicViewHolder.secondContent, newTopMargin);
            topicViewHolder.firstTag.setVisibility(View.GONE);
            topicViewHolder.secondTag.setVisibility(View.GONE);
            topicViewHolder.vsImage.setVisibility(View.GONE);
        }
    }

    /**
     * Edits the view's existing layout params in place, then sets them again so the change is
     * applied; the view must already have params.
     */
    private void setViewWidth(View view, int newWidth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = newWidth;
        view.setLayoutParams(params);
    }

    private void setViewHeight(View view, int newHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeight;
        view.setLayoutParams(params);
    }

    /**
     * Casts to MarginLayoutParams, so the view's parent has to give it margin-capable params.
     */
    private void setTopMargin(View view, int newTopMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = newTopMargin;
        view.setLayoutParams(params);
    }

    private void bindArgueCard(View articleView, TextView tagView, TextView contentView, FundHotTopicBean.TopicArgueBean topicArgueBean) {
        // Integer.MIN_VALUE marks a color that could not be parsed
        int defColor = Integer.MIN_VALUE;
        // Any parse failure, including a missing color string, leaves the sentinel in place so the
        // default card color is used.
        try {
            defColor = Color.parseColor(topicArgueBean.getCardColor());
        } catch (Exception e) {
        }
        // Both backgrounds are cast to GradientDrawable, so the layout must give these views shape
        // backgrounds; setColor recolors them in place.
        GradientDrawable articleBackGround = (GradientDrawable) articleView.getBackground();
        if (defColor != Integer.MIN_VALUE) {
            articleBackGround.setColor(defColor);
        } else {
            articleBackGround.setColor(getResources().getColor(R.color.f_E9F5FF));
        }
        // Resets the sentinel so that a bad tip color falls back to the default rather than
        // reusing the card color.
        defColor = Integer.MIN_VALUE;
        try {
            defColor = Color.parseColor(topicArgueBean.getTipColor());
        } catch (Exception e) {
        }
        GradientDrawable tagBackGround = (GradientDrawable) tagView.getBackground();
        if (defColor != Integer.MIN_VALUE) {
            tagBackGround.setColor(defColor);
        } else {
            tagBackGround.setColor(getResources().getColor(R.color.blue_52a2ff));
        }
        // Both texts go through emptyIfInvalid before display.
        tagView.setText(DisplayFormatUtil.emptyIfInvalid(topicArgueBean.getArgueTip()));
        contentView.setText(DisplayFormatUtil.emptyIfInvalid(topicArgueBean.getTopicText()));
    }
}
