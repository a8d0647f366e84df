/*
 * Manages popups over an Activity. Items are registered in order with addItem. show builds one
 * SuspendView lazily, attaches it once to the given layout and binds the first item whose
 * shouldShow is true, marking that item shown. The shown flag blocks further binding, in this call
 * and later ones, until the close button resets it; tapping the image hides the view but leaves
 * shown true. clear releases every item and drops the view and activity references.
 */
package com.elveza.android.fund.ui.dialog.suspend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity页面弹窗资源管理者
 * <br/>指定的ViewGroup控件将用于承载弹窗控件。
 */
public class SuspendManager {

    public static final String TAG = "b";
    private Activity activity;
    private List<SuspendItem> items = new ArrayList<SuspendItem>();
    /**
     * True while a bound popup has not been closed with the close button.
     */
    private boolean shown=false;
    /**
     * Guards against adding suspendView to the layout twice.
     */
    private boolean added=false;
    private SuspendView suspendView;

    public SuspendManager(Activity activity){
        this.activity = activity;

    }


    /**
     * 添加弹窗元素，添加表示将来可能会展示出来
     * @param item
     */
    public void addItem(SuspendItem item){
        // Items equal to one already held are ignored, so the first-added order decides priority.
        if(!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * 展示弹窗，如果有多个，默认排在前面的会先展示，除非前面的不符合条件。
     * @param rootLayout xml布局中ViewGroup类型的容器控件
     */
    public void show(RelativeLayout rootLayout){
        if(suspendView==null) {
            suspendView = new SuspendView(activity);
            // MATCH_PARENT lets the clickable view cover the whole root layout and take its
            // touches.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            suspendView.setLayoutParams(params);
        }

        // shouldShow runs for every item even after a bind, since it is checked before shown.
        // Example: if guide says no and ad says yes, ad is bound and marked.
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).shouldShow()&&!shown) {
                if(!added) {
                    rootLayout.addView(suspendView);
                    added=true;
                }
                suspendView.bind(items.get(i));
                // Marked as soon as it is bound, so it counts as shown even if the user never taps
                // it.
                items.get(i).markShown();
                shown=true;
            }
        }
    }


    public void clear(){
        for (SuspendItem item : items) {
            item.release();
        }
        items.clear();
        suspendView=null;
        activity=null;
    }


    /**
     * 弹窗元素接口
     */
    public interface SuspendItem{

        boolean shouldShow();
        void markShown();
        void bindImage(ImageView imageView);
        void bindCloseImage(ImageView imageView);
        /**
         * A non-null URL takes precedence over bindImage.
         */
        String getImageUrl();
        /**
         * A non-null link takes precedence over onAction.
         */
        FundHomeMoreLinkItem getLink();
        void onAction();
        void release();
    }

    /**
     * Inner class so the close button can reset the manager's shown flag.
     */
    private class SuspendView extends LinearLayout {
        ImageView contentImage;
        ImageView closeImage;
        SuspendItem item;
        Context context;

        public SuspendView(Context context) {
            this(context, null);
        }

        public SuspendView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SuspendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            initView();
        }

        private void initView() {
            LayoutInflater.from(context).inflate(R.layout.f_layout_dialog_suspend, this);
            setClickable(true);
            contentImage = (ImageView) findViewById(R.id.ivImageContent);
            contentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link is opened if present, otherwise onAction runs. Either way the view is
                    // hidden and "jjcp.pop.done" is logged, but shown stays true.
                    if(item!=null){
                        if(item.getLink()!=null) {
                            LinkRouter.open(context, item.getLink());
                        }else{
                            item.onAction();
                        }
                    }
                    setVisibility(GONE);
                    EventLogger.logClick(context, "jjcp.pop.done");
                }
            });
            closeImage = (ImageView) findViewById(R.id.ivClose);
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting shown lets a later show() bind the next eligible item.
                    setVisibility(GONE);
                    shown=false;
                    EventLogger.logClick(context,"jjcp.pop.close");
                }
            });
        }

        public void bind(SuspendItem item){
            this.item=item;
            // Undoes the GONE set by an earlier tap or close.
            setVisibility(VISIBLE);
            if(item.getImageUrl()!=null){
                Picasso.with(context).load(item.getImageUrl()).into(contentImage);
            }else {
                item.bindImage(contentImage);
            }
            item.bindCloseImage(closeImage);
        }


        /**
         * Records this view class's name, not the activity's, under "back2".
         */
        public void recordGoBack() {
            Bundle b = new Bundle();
            b.putString("back2", getClass().getName());
            ActivityBackStack.pushRecord(b);
        }
    }

}
