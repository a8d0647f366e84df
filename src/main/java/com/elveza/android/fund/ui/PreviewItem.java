/*
 * Label and content row for preview screens: it inflates view_item_preview into itself, shows a
 * label from XML or from setLable, and renders the content as HTML. The is_last_item attribute
 * decides whether the view_PreviewView element is shown. An icon slot can show a bank icon looked
 * up by code, or the fixed hqb drawable.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.BankList;

public class PreviewItem extends LinearLayout {
    private String labelText;
    private View previewView;
    private boolean isLastItem;
    private TextView labelView, contentView;
    private LinearLayout leftContainer, rightContainer;
    private ImageView iconView;

    public PreviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView because it applies labelText and isLastItem; without
        // attrs the label is null and the last-item view stays hidden.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.PreviewItem, 0, 0);
            labelText = a.getString(R.styleable.PreviewItem_label_text);
            isLastItem = a.getBoolean(R.styleable.PreviewItem_is_last_item,
                    false);
            // The TypedArray is recycled only after both values have been copied out.
            a.recycle();
        }
        initView(context);
    }

    public PreviewItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_item_preview, this);

        labelView = (TextView) findViewById(R.id.tvLeftLable);
        labelView.setText(labelText);
        leftContainer = (LinearLayout) findViewById(R.id.llPreviewItemLeft);
        rightContainer = (LinearLayout) findViewById(R.id.llPreviewItemRight);
        contentView = (TextView) findViewById(R.id.tvPreviewItemContent);

        previewView = findViewById(R.id.view_PreviewView);
        // Visibility is decided once, here at construction; no setter changes it later.
        if (isLastItem) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.GONE);
        }

        iconView = (ImageView) findViewById(R.id.imageView_icon);
    }

    /**
     * 设置银行的图标
     *
     * @param bankCode 银行代码
     */
    public void setBankIcon(String bankCode) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(BankList.getBankIcon(bankCode));
        // Content padding is cleared only for bank icons; setHqbIcon leaves the padding as laid
        // out.
        contentView.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置活期宝的图标
     */
    public void setHqbIcon() {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_hqb));
    }

    public void setContent(String text) {
        // A null text leaves the previous content in place.
        if (text != null)
            contentView.setText(Html.fromHtml(text));
    }

    public void setLable(String text) {
        labelView.setText(text);
    }
}
