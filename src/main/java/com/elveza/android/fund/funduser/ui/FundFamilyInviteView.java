/*
 * Shows the two sides of a family-account invitation. The manager side defaults to the signed-in
 * user's masked nickname. The invited member is shown by role icon, with either the role name or a
 * masked person name. The layout is inflated into the view itself, and the four child views are
 * cached for the setters.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.usermanager.AccountManager;

/**
 * 家庭账户邀请页面
 */

public class FundFamilyInviteView extends LinearLayout {
    private FundCircularImage memberImage, managerImage;
    private TextView managerNameView, memberNameView;
    private Context context;

    public FundFamilyInviteView(Context context) {
        this(context, null);
    }

    public FundFamilyInviteView(Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFamilyInviteView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.f_family_invite, this);

        memberImage = (FundCircularImage) findViewById(R.id.image_member);
        managerImage = (FundCircularImage) findViewById(R.id.image_manager);

        managerNameView = (TextView) findViewById(R.id.tv_manager_name);
        memberNameView = (TextView) findViewById(R.id.tv_member_name);

        // The nickname is read once at construction; setManagerName can replace it later.
        managerNameView.setText(FamilyUtils.maskName(
                AccountManager.getInstance().getUser().getNickName(context)));
    }

    /**
     * Labels the member slot with the role's name, for use when no person name is known.
     */
    public void setInviteRole(int role) {
        memberImage.setImageResource(FamilyUtils.getFamilyRoleIcon(role));
        memberNameView.setText(FamilyUtils.getFamilyRoleName(role));
    }

    /**
     * Sets the same role icon as the single-argument form, but shows the masked person name
     * instead of the role name.
     */
    public void setInviteRole(int role, String name) {
        memberImage.setImageResource(FamilyUtils.getFamilyRoleIcon(role));
        memberNameView.setText(FamilyUtils.maskName(name));
    }

    /**
     * Replaces the default manager shown at construction with a masked name and a role icon.
     */
    public void setManagerName(String name, int role) {
        managerNameView.setText(FamilyUtils.maskName(name));
        managerImage.setImageResource(FamilyUtils.getFamilyRoleIcon(role));
    }
}
