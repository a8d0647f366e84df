/*
 * Shows a follow-type message. setBean first clears the nickname, reply text, image and click
 * listener, then fills them from the trade map entries NickName, Reply and Image, and sets up the
 * shared category header. A counter that grows on every bind lets an image callback tell whether
 * its row has since been rebound, so a late image for an earlier bean is dropped.
 */
package com.elveza.android.pm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.Map;

/**
 * 关注消息项
 */

public class FundPMFollowMsgView extends FundPMBaseItemView {
    private TextView nickNameView;
    private TextView replyView;
    private ImageView imageView;
    /**
     * Incremented on each setBean. Each image callback captures the value from its own bind and
     * only applies its image while the two still match.
     */
    private int imageLoadSeq;

    public FundPMFollowMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FundPMFollowMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundPMFollowMsgView(Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_follow_msg, this);
        nickNameView = (TextView) findViewById(R.id.NickName);
        replyView = (TextView) findViewById(R.id.Reply);
        imageView = (ImageView) findViewById(R.id.Image);
    }

    @Override
    public void setBean(FundPMBeanV2 bean) {
        // Clearing happens before the null checks, so a null bean or a bean without a trade map
        // leaves an empty, unclickable row. Bumping the counter here also invalidates any pending
        // load from the previous bind.
        imageView.setImageResource(0);
        final int loadSeq = ++imageLoadSeq;
        replyView.setText("");
        nickNameView.setText("");
        setOnClickListener(null);

        if (bean == null) {
            return;
        }

        this.bean = bean;
        Map<String, String> tradeMap = bean.getTradeMap();

        if (tradeMap == null) {
            return;
        }

        // setNameLayout reads this.bean, which was assigned just above.
        setNameLayout(this, bean, imageLoader);

        setOnClickListener(this);

        nickNameView.setText(tradeMap.get("NickName"));
        replyView.setText(tradeMap.get("Reply"));

        final ImageView target = imageView;
        Drawable drawable = imageLoader.loadWithListener(getContext(), tradeMap.get("Image"), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable image, String uri, String noticeName) {
                if (loadSeq == imageLoadSeq) {
                    target.setImageDrawable(image);
                }
            }
        });

        // A drawable returned directly belongs to the current bind, so it is applied without the
        // sequence check.
        if (drawable != null) {
            target.setImageDrawable(drawable);
        }
    }
}
