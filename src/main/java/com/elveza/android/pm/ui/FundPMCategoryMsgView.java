/*
 * Renders one message row whose layout depends on the message's TemplateType. setBean stores the
 * bean, makes the row its own click listener and maps the type code through resolveMsgType.
 * setType then resets every sub-view to a neutral state and reveals only the parts that type
 * needs. Trade types fill a detail list from the bean's trade map, multi-picture messages nest one
 * child view per child message, and HTML messages render markup. Finally the category header is
 * set up, and rows without a usable link lose their detail area and click handling.
 */
package com.elveza.android.pm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 消息列表通用的消息项，根据 TemplateType 值区分不同的消息类型
 */

public class FundPMCategoryMsgView extends FundPMBaseItemView {
    /**
     * Views are looked up once in initViews. setType toggles and resets them on each bind, so the
     * same row can be rebound to another message.
     */
    private RelativeLayout bigPicLayout;
    private ImageView bigImage;
    private TextView insideText;

    private LinearLayout contentLayout;
    private TextView topText;

    private TextView contentText;
    private ImageView smallImage;

    private RelativeLayout detailLayout;

    private View dividerView;

    private LinearLayout tradeLayout;
    private ImageView tradeIcon;
    private TextView tradeTitle;
    private TextView tradeTime;
    private LinearLayout moneyLayout;
    private TextView tradeAmount;
    private LinearLayout tradeDetailLayout;

    private LinearLayout childrenLayout;

    // 定义不同的消息类型
    private enum FundPMCategoryMsgType {
        /**
         * resolveMsgType chooses the constant. MultiSmallPic has no template code; it is only used
         * for children nested inside a MultiBigPic row.
         */
        OnlyTitle,
        NoPic,
        SmallPic,
        BigPic,
        TradeApply,
        TradeComplete,
        TradeNotice,
        MultiBigPic,
        MultiSmallPic,
        Html
    }

    /**
     * Every constructor calls initViews, so the view fields are set before setBean can run.
     */
    public FundPMCategoryMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FundPMCategoryMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundPMCategoryMsgView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // new children.
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_notification_message, this);

        topText = (TextView) findViewById(R.id.textview_top);
        bigPicLayout = (RelativeLayout) findViewById(R.id.layout_big_pic);
        bigImage = (ImageView) findViewById(R.id.imageview_big);
        insideText = (TextView) findViewById(R.id.textview_inside);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        contentText = (TextView) findViewById(R.id.textview_content);
        smallImage = (ImageView) findViewById(R.id.imageview_small);
        detailLayout = (RelativeLayout) findViewById(R.id.layout_detail);
        dividerView = findViewById(R.id.divider);
        tradeLayout = (LinearLayout) findViewById(R.id.layout_trade);
        tradeIcon = (ImageView) findViewById(R.id.imageview_trade_icon);
        tradeTitle = (TextView) findViewById(R.id.textview_trade_title);
        tradeTime = (TextView) findViewById(R.id.textview_trade_time);
        moneyLayout = (LinearLayout) findViewById(R.id.layout_money);
        tradeAmount = (TextView) findViewById(R.id.textview_trade_amount);
        tradeDetailLayout = (LinearLayout) findViewById(R.id.layout_trade_detail);
        childrenLayout = (LinearLayout) findViewById(R.id.layout_children);
    }

    @Override
    public void setBean(FundPMBeanV2 bean) {
        // Top-level rows are never treated as nested, so their type always comes from the template
        // code.
        bindBean(bean, false);
    }

    private void bindBean(FundPMBeanV2 bean, boolean isInsideView) {
        // A null bean leaves the previous content and listener in place.
        if (bean == null) {
            return;
        }

        this.bean = bean;

        // The listener is registered before setType, which may remove it again for MultiBigPic
        // rows or for rows without a link.
        setOnClickListener(this);

        setType(resolveMsgType(this.bean.getTemplateType(), isInsideView));
    }

    /**
     * 根据不同的消息类型显示不同的内容
     *
     * @param type 消息类型
     */
    public void setType(FundPMCategoryMsgType type) {
        // Reset phase. It hides every section, restores placeholders and FIT_CENTER scaling,
        // returns the content text to 12dip grey with 4 lines, and clears dynamic children. This
        // keeps a reused row from carrying state over from the previous message, such as a
        // MultiSmallPic's 17dip black text or old trade lines.
        topText.setVisibility(GONE);
        bigPicLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        detailLayout.setVisibility(GONE);
        bigImage.setVisibility(GONE);
        insideText.setVisibility(GONE);
        contentText.setVisibility(GONE);
        smallImage.setVisibility(GONE);
        dividerView.setVisibility(INVISIBLE);
        smallImage.setImageResource(R.drawable.f_image_placehold);
        smallImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bigImage.setImageResource(R.drawable.f_image_placehold);
        bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentText.setTextColor(getResources().getColor(R.color.grey_666666));
        contentText.setMaxLines(4);

        tradeLayout.setVisibility(GONE);
        moneyLayout.setVisibility(GONE);
        tradeDetailLayout.setVisibility(GONE);
        tradeDetailLayout.removeAllViews();

        childrenLayout.setVisibility(GONE);
        childrenLayout.removeAllViews();

        // Only MultiBigPic makes the picture area clickable with a selector background, so both
        // are undone here.
        bigPicLayout.setClickable(false);
        bigPicLayout.setBackgroundColor(Color.TRANSPARENT);

        FundLogger.debug("TemplateType:" + bean.getMessageId() + "," + type);
        switch (type) {
            // Title-only: the alert text and the detail area.
            case OnlyTitle:
                topText.setVisibility(VISIBLE);
                detailLayout.setVisibility(VISIBLE);

                topText.setText(this.bean.getAlert());
                break;
            case NoPic:
                topText.setVisibility(VISIBLE);

                // The content block appears only when isEmptyValue says the content is non-empty.
                if (!DisplayFormatUtil.isEmptyValue(bean.getContent())) {
                    contentLayout.setVisibility(VISIBLE);
                    contentText.setVisibility(VISIBLE);
                    contentText.setText(this.bean.getContent());
                }

                detailLayout.setVisibility(VISIBLE);

                topText.setText(this.bean.getAlert());
                break;
            case SmallPic:
                topText.setVisibility(VISIBLE);
                smallImage.setVisibility(VISIBLE);
                detailLayout.setVisibility(VISIBLE);

                // The content block is also shown when only a picture URL exists; its text is then
                // the possibly empty content.
                if (!DisplayFormatUtil.isEmptyValue(bean.getContent()) || !DisplayFormatUtil.isEmptyValue(bean.getPicUrl())) {
                    contentLayout.setVisibility(VISIBLE);
                    contentText.setVisibility(VISIBLE);
                    contentText.setText(this.bean.getContent());
                }

                topText.setText(this.bean.getAlert());
                // Without a picture URL, setImage leaves the placeholder from the reset.
                setImage(smallImage);
                break;
            case BigPic:
                topText.setVisibility(VISIBLE);
                bigPicLayout.setVisibility(VISIBLE);

                if (!DisplayFormatUtil.isEmptyValue(bean.getContent())) {
                    contentLayout.setVisibility(VISIBLE);
                    contentText.setVisibility(VISIBLE);
                    contentText.setText(this.bean.getContent());
                }

                detailLayout.setVisibility(VISIBLE);

                // Sets the big image height to the dip_120 dimension. The reset above does not
                // restore this height.
                ViewGroup.LayoutParams layoutParams = bigImage.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dip_120);
                bigImage.setLayoutParams(layoutParams);

                topText.setText(this.bean.getAlert());
                setImage(bigImage);
                bigImage.setVisibility(VISIBLE);
                break;
            case MultiBigPic:
                // The parent shows the big picture with the alert text over it. Each child message
                // gets a nested FundPMCategoryMsgView, which resolveMsgType renders as
                // MultiSmallPic.
                bigPicLayout.setVisibility(VISIBLE);
                bigImage.setVisibility(VISIBLE);
                insideText.setVisibility(VISIBLE);

                setImage(bigImage);
                insideText.setText(this.bean.getAlert());

                if (this.bean.getChildMessages() != null && this.bean.getChildMessages().size() > 0) {
                    childrenLayout.setVisibility(VISIBLE);

                    for (FundPMBeanV2 b : this.bean.getChildMessages()) {
                        // New child views are built on every bind. The previous ones were dropped
                        // by removeAllViews in the reset.
                        FundPMCategoryMsgView msgView = new FundPMCategoryMsgView(getContext());
                        msgView.bindBean(b, true);
                        msgView.setOnClickListener(msgView);
                        childrenLayout.addView(msgView);
                    }
                }

                // 父容器不能响应，这样点击子View的时候，子View可以响应点击操作
                setOnClickListener(null);
                // Only the picture area opens the parent's link, with the selector background as
                // press feedback.
                bigPicLayout.setOnClickListener(this);
                bigPicLayout.setBackgroundResource(R.drawable.trademain_selector);

                break;
            case MultiSmallPic:
                // Compact layout for a nested child: alert text in 17dip black, at most 3 lines,
                // beside the small image, with the divider visible. The reset restores these
                // settings on the next bind.
                dividerView.setVisibility(VISIBLE);
                contentLayout.setVisibility(VISIBLE);
                contentText.setVisibility(VISIBLE);
                smallImage.setVisibility(VISIBLE);

                contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                contentText.setMaxLines(3);
                contentText.setTextColor(Color.BLACK);
                contentText.setText(this.bean.getAlert());

                setImage(smallImage);

                break;
            case TradeNotice:
                // no break
            case TradeApply:
                // Shared by TradeNotice (via the fall-through) and TradeApply. With a trade map,
                // the title and time are filled in, then each other non-empty entry becomes a
                // "key：value" line. TradeTitle, TradeDate and TradeIsSucess are left out of these
                // lines.
                Map<String, String> tradeMap = this.bean.getTradeMap();
                if (tradeMap != null) {
                    tradeLayout.setVisibility(VISIBLE);

                    setTradeTitleTime(tradeMap);

                    // 交易申请成功/失败的图标
                    if (type == FundPMCategoryMsgType.TradeApply) {
                        String isSuccess = tradeMap.get("TradeIsSucess");
                        // The value counts as success when it is "true" in any letter case or
                        // exactly "1". Null or any other value selects the fail icon; for example
                        // "TRUE" gives success and "0" gives fail.
                        boolean success = "true".equalsIgnoreCase(isSuccess) || "1".equals(isSuccess);
                        tradeIcon.setImageResource(success ? R.drawable.f_icon_pm_success : R.drawable.f_icon_pm_fail);
                    }

                    tradeDetailLayout.setVisibility(VISIBLE);
                    // Lines appear in the iteration order of the map returned by getTradeMap.
                    for (Map.Entry<String, String> entry : tradeMap.entrySet()) {
                        if (
                                !entry.getKey().equals("TradeTitle")
                                        && !entry.getKey().equals("TradeDate")
                                        && !entry.getKey().equals("TradeIsSucess")
                                        && entry.getValue() != null
                                        && !entry.getValue().equals("")
                                ) {
                            tradeDetailLayout.addView(new TradeDetailLineView(getContext(), entry.getKey(), entry.getValue()));
                        }
                    }
                }

                // 交易通知的图标
                if (type == FundPMCategoryMsgType.TradeNotice) {
                    tradeIcon.setImageResource(R.drawable.f_icon_pm_message);
                }

                detailLayout.setVisibility(VISIBLE);
                break;
            case TradeComplete:
                // The trade layout is shown even when the map is null. Title and time are cleared
                // first because setTradeTitleTime returns early on a null map, so " 划账" is then
                // appended to an empty time.
                tradeLayout.setVisibility(VISIBLE);

                Map<String, String> finishTradeMap = this.bean.getTradeMap();

                tradeTitle.setText("");
                tradeTime.setText("");
                setTradeTitleTime(finishTradeMap);

                tradeTime.setText(tradeTime.getText() + " 划账");
                tradeIcon.setImageResource(R.drawable.f_icon_pm_money);

                if (finishTradeMap != null) {
                    moneyLayout.setVisibility(VISIBLE);
                    String tradeMoney = finishTradeMap.get("TradeMoney");
                    // A missing TradeMoney shows just "¥ ". TradeMoney is not excluded in the loop
                    // below, so it also appears as a detail line.
                    tradeAmount.setText("¥ " + (tradeMoney != null ? tradeMoney : ""));

                    tradeDetailLayout.setVisibility(VISIBLE);
                    for (Map.Entry<String, String> entry : finishTradeMap.entrySet()) {
                        if (
                                !entry.getKey().equals("TradeTitle")
                                        && !entry.getKey().equals("TradeDate")
                                        && !entry.getKey().equals("TradeIsSucess")
                                        && entry.getValue() != null
                                        && !entry.getValue().equals("")
                                ) {
                            tradeDetailLayout.addView(new TradeDetailLineView(getContext(), entry.getKey(), entry.getValue()));
                        }
                    }
                }

                detailLayout.setVisibility(VISIBLE);
                break;
            case Html:
                // With a null map only the detail area is shown. Otherwise the title and time are
                // filled, any markup is rendered with Html.fromHtml into a new TextView, and an
                // icon is chosen from TradeIsSucess.
                Map<String, String> tradeMapHtml = this.bean.getTradeMap();
                if (tradeMapHtml == null) {
                    detailLayout.setVisibility(VISIBLE);
                    break;
                }

                tradeLayout.setVisibility(VISIBLE);

                setTradeTitleTime(tradeMapHtml);

                String html = tradeMapHtml.get("markup");
                if (!TextUtils.isEmpty(html)) {
                    tradeDetailLayout.setVisibility(VISIBLE);

                    TextView htmlTextView = new TextView(getContext());
                    // 15dp is converted to pixels here and passed with COMPLEX_UNIT_PX, so the
                    // result matches 15dip.
                    htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayFormatUtil.dpToPx(getContext(), 15));
                    htmlTextView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c7));
                    htmlTextView.setText(Html.fromHtml(html));
                    htmlTextView.setLineSpacing(0, 1.2f);
                    tradeDetailLayout.addView(htmlTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                int trueImage;
                // TradeIsSucess must hold an integer; Integer.parseInt throws
                // NumberFormatException on null or non-numeric text. 0 selects fail, 1 success, 2
                // message and 3 money.
                switch (Integer.parseInt(tradeMapHtml.get("TradeIsSucess"))) {
                    case 0:
                        trueImage = R.drawable.f_icon_pm_fail;
                        break;
                    case 1:
                        trueImage = R.drawable.f_icon_pm_success;
                        break;
                    case 2:
                        trueImage = R.drawable.f_icon_pm_message;
                        break;
                    case 3:
                        trueImage = R.drawable.f_icon_pm_money;
                        break;
                    default:
                        // Resource id 0 clears the icon for any other number.
                        trueImage = 0;
                        break;
                }
                tradeIcon.setImageResource(trueImage);

                detailLayout.setVisibility(VISIBLE);
                break;
        }

        // Runs after the switch for every type, so the category header is set whatever the content
        // layout is.
        setNameLayout(this, bean, imageLoader);

        // A row counts as linkless when its link is null, or when both the ad id and the link
        // target are empty. Such a row loses the detail area and its own click handling,
        // overriding the switch; a MultiBigPic picture area keeps its listener.
        if (this.bean.getLink() == null || (DisplayFormatUtil.isEmptyValue(this.bean.getLink().getAdId()) && DisplayFormatUtil.isEmptyValue(this.bean.getLink().getLinkTo()))) {
            detailLayout.setVisibility(GONE);
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * Codes map as T01 BigPic, T02 SmallPic, T03 OnlyTitle, T04 NoPic, T05 MultiBigPic, T06
     * TradeApply, T07 TradeComplete, T08 TradeNotice and T13 Html. Any other code falls back to
     * OnlyTitle. The log line reads this.bean, which bindBean assigns before calling this.
     */
    private FundPMCategoryMsgType resolveMsgType(String templateTypeStr, boolean isInsideView) {
        FundLogger.debug("TemplateTypeStr:" + bean.getMessageId() + "," + templateTypeStr);

        // Nested children skip the code lookup entirely.
        if (isInsideView) return FundPMCategoryMsgType.MultiSmallPic;

        if (templateTypeStr.equals("T01")) {
            return FundPMCategoryMsgType.BigPic;
        } else if (templateTypeStr.equals("T02")) {
            return FundPMCategoryMsgType.SmallPic;
        } else if (templateTypeStr.equals("T03")) {
            return FundPMCategoryMsgType.OnlyTitle;
        } else if (templateTypeStr.equals("T04")) {
            return FundPMCategoryMsgType.NoPic;
        } else if (templateTypeStr.equals("T05")) {
            return FundPMCategoryMsgType.MultiBigPic;
        } else if (templateTypeStr.equals("T06")) {
            return FundPMCategoryMsgType.TradeApply;
        } else if (templateTypeStr.equals("T07")) {
            return FundPMCategoryMsgType.TradeComplete;
        } else if (templateTypeStr.equals("T08")) {
            return FundPMCategoryMsgType.TradeNotice;
        } else if (templateTypeStr.equals("T13")) {
            return FundPMCategoryMsgType.Html;
        } else {
            return FundPMCategoryMsgType.OnlyTitle;
        }
    }

    private void setTradeTitleTime(Map<String, String> tradeDataMap) {
        // A null map leaves the title and time texts as they were.
        if (tradeDataMap == null) return;

        tradeTitle.setText(tradeDataMap.get("TradeTitle"));

        // The time source is TradeDate when it is non-empty, otherwise the bean's push time.
        String timeStr = bean.getPushTime();

        String tradeDateStr = tradeDataMap.get("TradeDate");
        if (!DisplayFormatUtil.isEmptyValue(tradeDateStr)) timeStr = tradeDateStr;

        // 日期格式化
        Date date = null;
        // Three input patterns are tried in order: the Chinese 年月日点分 form, then the dash form and
        // the slash form, both with seconds. One formatter is reused through applyPattern. If all
        // three fail, date stays null and the raw string is shown unchanged.
        SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分", Locale.CHINA);
        try {
            date = chineseFormat.parse(timeStr);
        } catch (ParseException e) {
            chineseFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                date = chineseFormat.parse(timeStr);
            } catch (ParseException pe) {
                chineseFormat.applyPattern("yyyy/MM/dd HH:mm:ss");
                try {
                    date = chineseFormat.parse(timeStr);
                } catch (ParseException pParseException) {
                }
            }
        }

        if (date != null) {
            // A parsed date is reformatted to month, day, hour and minute only, dropping the year
            // and seconds.
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            timeStr = outputFormat.format(date);
        }

        tradeTime.setText(timeStr);
    }

    private void setImage(final ImageView target) {
        // Without a URL the target keeps the placeholder and FIT_CENTER scaling from the reset.
        if (DisplayFormatUtil.isEmptyValue(bean.getPicUrl())) {
            return;
        }

        // A drawable returned at once is applied immediately; a later one is applied by the
        // listener. Both paths switch the target to FIT_XY, which the next setType resets to
        // FIT_CENTER.
        Drawable drawable = imageLoader.loadWithListener(getContext(), bean.getPicUrl(), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable image, String uri, String noticeName) {
                target.setImageDrawable(image);
                target.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        if (drawable != null) {
            target.setImageDrawable(drawable);
            target.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * One label/value line of the trade detail list, inflated from its own layout. The label gets
     * a full-width colon appended, so tag "A" with detail "B" shows "A：" beside "B".
     */
    private class TradeDetailLineView extends LinearLayout {
        private TextView tagView;
        private TextView detailView;

        public TradeDetailLineView(Context context, String tag, String detail) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.f_layout_notification_trade_detail_line, this);

            tagView = (TextView) findViewById(R.id.textview_tag);
            detailView = (TextView) findViewById(R.id.textview_detail);

            setTagAndDetail(tag, detail);
        }

        public void setTagAndDetail(String tag, String detail) {
            tagView.setText(tag + "：");
            detailView.setText(detail);
        }
    }
}
