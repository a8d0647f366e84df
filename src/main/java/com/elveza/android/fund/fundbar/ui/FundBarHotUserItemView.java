/*
 * Inflates one hot-user row and looks up its portrait, rank, trophy, name, message and follow
 * views. Callers fetch these views through the getters to fill them. setUserGender puts a colored
 * border of thickness 1 on the portrait for gender codes 1 and 2.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;

public class FundBarHotUserItemView extends LinearLayout {

    private Context mContext;

    private FundCircularImage headImg;
    private TextView numType;
    private ImageView trophy;
    private TextView name;
    private TextView message;
    private TextView focus;

    public FundBarHotUserItemView(Context context) {
        super(context);
        initView(context);
    }

    public FundBarHotUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundBarHotUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors run this, so the child views exist whichever constructor the layout
     * system uses; the inflated layout must contain each of these IDs, or the fields would not
     * hold the views.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.f_item_list_hot_user, this);
        headImg = (FundCircularImage) CommonUtils.findViewById(this, R.id.head_portrait);
        numType = (TextView) CommonUtils.findViewById(this, R.id.numType);
        trophy = (ImageView) CommonUtils.findViewById(this, R.id.trophy);
        name = (TextView) CommonUtils.findViewById(this, R.id.name);
        message = (TextView) CommonUtils.findViewById(this, R.id.message);
        focus = (TextView) CommonUtils.findViewById(this, R.id.focus);
    }

    /**
     * Codes 1 and 2 each pick their own border color with thickness 1; any other value leaves the
     * portrait's current border unchanged.
     */
    public void setUserGender(int gender) {
        switch (gender) {
            case 1: {
                headImg.setBorderInsideColor(mContext.getResources().getColor(R.color.f_388CFF));
                headImg.setBorderThickness(1);
                break;
            }
            case 2: {
                headImg.setBorderInsideColor(mContext.getResources().getColor(R.color.f_FF386F));
                headImg.setBorderThickness(1);
                break;
            }
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public FundCircularImage getHeadImg() {
        return headImg;
    }

    /**
     * These setters only replace the stored reference, and the view inflated into the layout stays
     * in place, so a replacement is not shown unless the caller adds it somewhere itself.
     */
    public void setHeadImg(FundCircularImage headImg) {
        this.headImg = headImg;
    }

    public TextView getNumType() {
        return numType;
    }

    public void setNumType(TextView numType) {
        this.numType = numType;
    }

    public ImageView getTrophy() {
        return trophy;
    }

    public void setTrophy(ImageView trophy) {
        this.trophy = trophy;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getMessage() {
        return message;
    }

    public void setMessage(TextView message) {
        this.message = message;
    }

    public TextView getFocus() {
        return focus;
    }

    public void setFocus(TextView focus) {
        this.focus = focus;
    }
}
