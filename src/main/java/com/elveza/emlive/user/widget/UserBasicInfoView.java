/*
 * Inflates a layout into this view, then shows gender with age, a star sign and a level for a
 * User, Anchor or UserSimple. Each initView overload runs the same three private setters in order,
 * then a protected setNewView hook. The constructor also passes the label row to the protected
 * addNewView hook, so subclasses can add and fill extra labels without touching the base fields.
 */
package com.elveza.emlive.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elribex.android.util.StarSignUtils;

public class UserBasicInfoView extends RelativeLayout {
    private MsgView    mTvSexAge;
    private MsgView    mTvStar;
    private MsgView    mLevel;

    public UserBasicInfoView(Context context) {
        this(context, null);
    }

    public UserBasicInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserBasicInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        // Attaches to this layout because attachToRoot is true, so the returned view is this and
        // the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_userbasicinfo, this, true);
        mTvSexAge = (MsgView) view.findViewById(R.id.host_sex_age);
        mTvStar = (MsgView) view.findViewById(R.id.tv_host_star);
        mLevel = (MsgView) view.findViewById(R.id.host_level);

        // Runs during construction, before any subclass field initializers, so an override must
        // not rely on its own fields yet.
        addNewView((LinearLayout) view.findViewById(R.id.base_label_root));
    }

    protected void addNewView(LinearLayout llBaseLabelRoot) {
    }

    /**
     * The user must be non-null, and its birthday feeds both the age and the star sign.
     */
    public void initView(User user) {
        setGenderAndAge(user.getGender(), user.getBirthday());
        setStar(user.getBirthday());
        setLevel(user.getLevel());
        setNewView(user);
    }

    protected void setNewView(User user) {
    }

    public void initView(Anchor anchor) {
        setGenderAndAge(anchor.getGender(), anchor.getBirthday());
        setStar(anchor.getBirthday());
        setLevel(anchor.getLevel());
        setNewView(anchor);
    }

    protected void setNewView(Anchor anchor) {
    }

    public void initView(UserSimple user) {
        setGenderAndAge(user.getGender(), user.getBirthday());
        setStar(user.getBirthday());
        setLevel(user.getLevel());
        setNewView(user);
    }

    protected void setNewView(UserSimple user) {
    }

    private void setGenderAndAge(int gender, String birthday) {
        mTvSexAge.setGenderAndAge(gender, birthday);
    }

    private void setStar(String birthday) {
        // Hides the star label when no sign is derived, including a null or empty result;
        // otherwise the sign is looked up again for the text and its colour is taken from the same
        // birthday.
        if (TextUtils.isEmpty(StarSignUtils.getStarSign(birthday))) {
            mTvStar.setVisibility(View.GONE);
        } else {
            mTvStar.setVisibility(View.VISIBLE);
            mTvStar.setText(StarSignUtils.getStarSign(birthday));
            mTvStar.setBackgroundColor(StarSignUtils.getStarSignColor(birthday));
        }
    }

    private void setLevel(int level) {
        mLevel.setLevel(level);
    }
}
