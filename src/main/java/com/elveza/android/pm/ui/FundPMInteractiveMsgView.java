/*
 * Shows one interactive push message as a row with a nickname, a reply, an optional post and an
 * image. Each constructor inflates the row layout into this view and caches its child views, so
 * setBean can run afterwards. setBean reads strings from the bean's trade map by fixed keys and
 * fills those views. The image may arrive later through a load callback.
 */
package com.elveza.android.pm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.Map;

/**
 * 互动消息
 */

public class FundPMInteractiveMsgView extends FundPMBaseItemView {
    private TextView nickNameView;
    private TextView replyView;
    private TextView postView;
    private ImageView imageView;

    public FundPMInteractiveMsgView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public FundPMInteractiveMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundPMInteractiveMsgView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_interactive_msg, this);
        nickNameView = (TextView) findViewById(R.id.NickName);
        replyView = (TextView) findViewById(R.id.Reply);
        postView = (TextView) findViewById(R.id.Post);
        imageView = (ImageView) findViewById(R.id.Image);
    }

    @Override
    public void setBean(FundPMBeanV2 bean) {
        // A null bean is ignored, and the row keeps whatever it showed before.
        if (bean == null) return;
        this.bean = bean;
        setNameLayout(this, bean, imageLoader);
        this.setOnClickListener(this);
        Map<String, String> map = bean.getTradeMap();
        // Without a trade map, the bean and click listener are still set, but the text and image
        // views are left untouched.
        if (map == null) return;

        nickNameView.setText(map.get("NickName"));
        String reply = map.get("Reply");
        // An empty or missing reply writes "" instead of skipping, so text from a previously bound
        // bean does not stay visible.
        if (!TextUtils.isEmpty(reply))
            replyView.setText(RichTextHelper.applyEmoticons((SpannableString) null, reply));//reply
        else
            replyView.setText("");
        String post = map.get("Post");
        // The post line is hidden when empty and made visible again otherwise, because the same
        // view may have been hidden for an earlier bean.
        if (TextUtils.isEmpty(post)) {
            postView.setVisibility(GONE);
        } else {
            postView.setVisibility(VISIBLE);
            postView.setText(RichTextHelper.applyEmoticons((SpannableString) null, post));//post
        }
        // load image
        imageView.setImageDrawable(null);
        // The line above clears the old image first. If this call returns a non-null drawable, it
        // is shown at once; otherwise the listener sets the drawable once it has loaded.
        Drawable drawable = imageLoader.loadWithListener(getContext(), map.get("Image"), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, String uri) {
                imageView.setImageDrawable(imageDrawable);
            }
        });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

    }


}
