/*
 * Builds a home-page section of study article rows on FundHomeBaseItemView, using its
 * setContentViews, getContentView and getFootView. setData rebuilds a list of row and divider
 * views from a FundSMStudyBean and passes it to setContentViews. Each row shows a title, optional
 * content, author name, read count and an image loaded through ImageLoader2, and opens the item's
 * link on tap. The section title and hint come from the bean through the overridden getters, the
 * title's more marker is off and the footer has no name.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundSMStudyBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * Home section that lists study articles. initLayout starts it GONE, and setData never changes
 * its visibility.
 */
public class FundSMStudyView extends FundHomeBaseItemView{

    /**
     * Holds the last non-null data; the title getters read it.
     */
    private FundSMStudyBean studyBean;
    protected SharedPreferences preferences;
    private ArrayList<View> contentViews = new ArrayList<View>();
    private ArrayList<StudyItemHolder> itemHolders = new ArrayList<>();
    private Context context14;
    /**
     * 15 dp converted to pixels once at construction.
     */
    private int itemMarginPx;

    public FundSMStudyView(Context context) {
        super(context);
        initFields(context);
    }

    @Override
    protected void initLayout() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
        param.setMargins(0, 0, 0, 0);
        setLayoutParams(param);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
    }

    public FundSMStudyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFields(context);
    }

    public FundSMStudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields(context);
    }

    /**
     * Each constructor calls this after super. The loader is created here, so the fallback in
     * getAsyncImageLoader applies only while the field is null.
     */
    private void initFields(Context context) {
        context14 = context;
        itemMarginPx = DisplayFormatUtil.dpToPx(context14, 15);
        preferences = SharedPrefsHelper.getPreferences(context);
        asyncImageLoader = new ImageLoader2();
    }

    @Override
    protected String getTitleName() {
        // Returns null until setData has received non-null data.
        return studyBean == null ? null : studyBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return studyBean == null ? null : studyBean.getSubTitle();
    }

    public void setData(FundSMStudyBean data) {

        try {
            // Both lists are cleared first so every call rebuilds from scratch; null data still
            // passes an empty list to setContentViews.
            contentViews.clear();
            itemHolders.clear();

            if (data != null) {
                studyBean = data;
                if (studyBean != null) {

                    // With no title, the outer margins are zeroed and a divider leads the list.
                    // The cast relies on the LinearLayout params set in initLayout.
                    if (studyBean.getTitle() == null || studyBean.getTitle().length() <= 0) {
                        // With no title, the outer margins are zeroed and a divider leads the
                        // list; the cast relies on the LinearLayout params set in initLayout.
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getLayoutParams();
                        param.setMargins(0, 0, 0, 0);
                        View line = getDivider();
                        contentViews.add(line);
                    }
                    if (studyBean.getItems() != null && studyBean.getItems().size() > 0) {

                        int size = studyBean.getItems().size();
                        // Rows alternate with dividers: createDivider(15) between rows and
                        // getDivider after the last. E.g. three items give row, divider, row,
                        // divider, row, divider, six views, or seven with the leading divider when
                        // the title is empty.
                        for (int i = 0; i < size; i++) {
                            View item = createItemView(studyBean.getItems().get(i), i);
                            contentViews.add(item);
                            if (i == size - 1) {
                                View line = getDivider();
                                contentViews.add(line);
                            } else {
                                View line = createDivider(15);
                                contentViews.add(line);
                            }
                        }

                    }
                }
            }
            if (contentViews.size() >= 0) {
                setContentViews(contentViews);

                // The footer gets a pressable background and a listener whose body is empty.
                getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    private View createItemView(final FundSMStudyBean.ItemBean item, final int position) {

        // Inflated against the content view for layout params but not attached; setContentViews
        // adds it later.
        View view = getLayoutInflater().inflate(R.layout.f_sm_study_item_layout,getContentView(),false);
        StudyItemHolder holder = new StudyItemHolder();
        holder.rootView = view;
        holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
        holder.subTitleView = (TextView) view.findViewById(R.id.tvSubtitle);
        holder.userNameView = (TextView) view.findViewById(R.id.tvUsername);
        holder.readCountView = (TextView) view.findViewById(R.id.tvReadCount);
        holder.headImageView = (FundRoundCornerImageView) view.findViewById(R.id.ivHeadimg);
        view.setTag(holder);
        // Holders are kept in row order and cleared together with contentViews.
        itemHolders.add(holder);
        bindItem(holder,item,position);

        return view;

    }

    class StudyItemHolder{
        View rootView;
        TextView titleView;
        TextView subTitleView;
        TextView userNameView;
        TextView readCountView;
        FundRoundCornerImageView headImageView;
    }

    private void bindItem(StudyItemHolder holder, final FundSMStudyBean.ItemBean item, final int position) {


        holder.titleView.setText(item.getTitle());
        // Empty content hides the subtitle view, though its text is still set below.
        if (DisplayFormatUtil.isEmptyValue(item.getContent())) {
            holder.subTitleView.setVisibility(GONE);
        } else {
            holder.subTitleView.setVisibility(VISIBLE);
        }
        holder.subTitleView.setText(item.getContent());
        holder.userNameView.setText(item.getNickName());
        // The read count is shown with a fixed suffix appended.
        holder.readCountView.setText(item.getReadCount()+"阅读");
        loadArtImage(item.getArtImage(),holder.headImageView);

        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid taps are ignored. goBack runs before routing, and routing needs a link
                // with a non-null linkTo; the log code is "gdlc.smyj." plus the row position, e.g.
                // "gdlc.smyj.0" for the first row.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                goBack();

                if (item.getLink() != null && item.getLink().getLinkTo()!= null) {
                    LinkRouter.openWithLog(context14, item.getLink(),
                            "gdlc.smyj."+position,"19", item.getLink().getLinkTo());
                }
            }
        });
    }

    private void loadArtImage(String imageUrl, final FundRoundCornerImageView imagePortrait) {
        // An empty URL leaves the image view unchanged.
        if (!DisplayFormatUtil.isEmptyValue(imageUrl)) {
            loadImage(imageUrl, imagePortrait, false);
        }
    }

    /**
     * A drawable returned by loadWithListener is applied at once, and one passed to the listener
     * is applied when it arrives; null on either path leaves the image unchanged. isVip is passed
     * for both of the loader's flags.
     */
    public void loadImage(String imageUrl, final FundRoundCornerImageView imageView, boolean isVip) {
        if (DisplayFormatUtil.isEmptyValue(imageUrl)) {
            return;
        }
        Drawable cachedImage = getAsyncImageLoader().loadWithListener(context14, imageUrl, isVip, isVip, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, String filePath) {
                if (imageDrawable != null) {
                    imageView.setNewDrawable(imageDrawable);
                    imageView.invalidate();
                }
            }
        });

        if (cachedImage != null) {
            imageView.setNewDrawable(cachedImage);
            imageView.invalidate();
        }
    }

    private ImageLoader2 getAsyncImageLoader() {
        // Lazy fallback built with the "news" argument, used only if the field is null.
        if (asyncImageLoader == null) {
            asyncImageLoader = new ImageLoader2("news");
        }
        return asyncImageLoader;
    }


    private ImageLoader2 asyncImageLoader;

    @Override
    protected boolean isTitleMoreVisible() {
        // Returns false so the base class hides the title's more marker.
        return false;
    }

    @Override
    protected String getFootName() {
        // A null footer name.
        return null;
    }
}
