/*
 * Inflates a small module cell with an image, a title and a content line. The getters hand out
 * those three views so callers can fill them.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;

public class FundBarItemeModuleView extends LinearLayout {
    private Context mContext;
    private ImageView typeImage;
    private TextView topTitle;
    private TextView bottomDes;

    public FundBarItemeModuleView(Context context) {
        super(context);
        initView(context);
    }

    public FundBarItemeModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundBarItemeModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout and returns this view, so the
        // lookups below search the children just added.
        View view = inflater.inflate(R.layout.f_layout_fundbar_item_module, this);
        typeImage = (ImageView) view.findViewById(R.id.image);
        topTitle = (TextView) view.findViewById(R.id.title);
        bottomDes = (TextView) view.findViewById(R.id.content);
    }

    public ImageView getTypeImage() {
        return typeImage;
    }

    public TextView getTopTittle() {
        return topTitle;
    }

    public TextView getBottomDes() {
        return bottomDes;
    }

}
