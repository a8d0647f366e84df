/*
 * Holds one recommended user and binds it into a recycler row with a follow button. setView fills
 * in the avatar, name, recommendation message and verification icon, and wires a row click that
 * opens FundBarProfileActivity. When the hosting context is a FundRequestManager, it also wires
 * the button to send a follow or unfollow request through FundBarUtils.followUser. The
 * UserIsFollowing flag is the shared state: setButton draws the button from it, the request asks
 * for its opposite, and a successful response flips it. Each click logs an analytics event whose
 * name starts with the prefix set by setLogEventPrefix.
 */
package com.elveza.android.fund.fundbar.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.util.FundBarCallbacks;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;
import java.util.List;

import retrofit2.Response;

/**
 * 推荐高手
 */
public class FundBarRecommendUserBean implements FundBarCallbacks, Serializable {
    private List<String> RecommandCode;
    private String RecommandMsg;
    private String PassportId;
    private String Introduce;
    private String NiCheng;//=用户名
    private int Gender;//性别
    private int UserV;//v 标识
    private boolean UserIsFollowing;//是否已关注

    /**
     * Prefix for the analytics event names built on clicks. It is read when the click happens, not
     * when the row is bound, so it must be set before the user taps. If it is never set, string
     * concatenation puts null at the start of each event name.
     */
    private String mLogEventPrefix;

    public List<String> getRecommandCode() {
        return RecommandCode;
    }

    public String getRecommandMsg() {
        return RecommandMsg;
    }

    public String getPassportId() {
        return PassportId;
    }

    public String getNiCheng() {
        return NiCheng;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public boolean isUserIsFollowing() {
        return UserIsFollowing;
    }

    public int getGender() {
        return Gender;
    }

    public int getUserV() {
        return UserV;
    }

    public void setUserIsFollowing(boolean userIsFollowing) {
        UserIsFollowing = userIsFollowing;
    }

    public void setLogEventPrefix(String logEventPrefix) {
        mLogEventPrefix = logEventPrefix;
    }

    /**
     * Returns at once for a null holder or user. The avatar, texts, icon and button state are
     * rewritten on each call. The click listeners capture this user and holder, so a recycled row
     * acts on the user bound last.
     */
    public static void setView(final UserItemHolder holder, final FundBarRecommendUserBean user) {
        if (holder == null || user == null) {
            return;
        }
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        // The follow button gets a listener only when the context can issue requests. Inside, the
        // same context is also cast to BaseActivity for the progress indicator and the error
        // dialog, so the host is expected to be both.
        if (context instanceof FundRequestManager) {
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps that CommonUtils.isRapidClick reports are dropped before
                    // anything is logged or sent.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The event suffix depends on the state before the tap, one suffix when
                    // already following and another when not. The passport id and the joined
                    // RecommandCode list go along as details.
                    EventLogger.logContextEventDetailed(holder.itemView.getContext(), user.mLogEventPrefix + (user.UserIsFollowing ? "qxgz" : "jgz"), "27", user.getPassportId(), "recommand_code:" + DisplayFormatUtil.joinList(user.getRecommandCode()));
                    // The follow work is handed as a Runnable to FundUserManager.runIfLoggedIn
                    // along with the button view, and it runs only when that method invokes it.
                    FundUserManager.getInstance().runIfLoggedIn(holder.buttonLayout, false, null, new Runnable() {
                        @Override
                        public void run() {
                            // A user may not follow themselves. When the recommended passport id
                            // equals the current user's uid, a toast says so and no request or
                            // progress indicator starts. A null passport id skips this check.
                            if (user.getPassportId() != null
                                    && user.getPassportId().equals(FundUserManager.getInstance().getUser().getUid())) {
                                Toast.makeText(context, "关注失败\n不能关注自己", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ((BaseActivity) context).startProgress();
                            // The request asks for the opposite of the current flag: true to
                            // follow when not following, false to unfollow. The progress indicator
                            // started just before is closed in both onError and onSuccess.
                            FundBarUtils.followUser((FundRequestManager) context, user.getPassportId(), !user.UserIsFollowing, new FundCallBack<FundBarBaseBean<Boolean>>() {
                                @Override
                                public void onError(Response call, Throwable error) {
                                    super.onError(call, error);
                                    ((BaseActivity) context).closeProgress();
                                }

                                @Override
                                public void onSuccess(FundBarBaseBean<Boolean> listFundBarBaseBean) {
                                    ((BaseActivity) context).closeProgress();
                                    // The flag flips only when the response reports success and
                                    // its Boolean data is true. A successful response with false
                                    // data closes the progress indicator and changes nothing else.
                                    // A failed response shows its first error in a dialog. On the
                                    // flip the button is redrawn, and the toast reads 关注成功 after a
                                    // follow or 取消关注成功 after an unfollow.
                                    if (listFundBarBaseBean.isSuccess()) {
                                        if (listFundBarBaseBean.getData()) {
                                            user.setUserIsFollowing(!user.isUserIsFollowing());
                                            setButton(holder, user.UserIsFollowing);
                                            Toast.makeText(context, (user.UserIsFollowing ? "" : "取消") + "关注成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ((BaseActivity) context).getDialogUtil().showErrorDialog(listFundBarBaseBean.getFirstError());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        // The avatar URL is built from the passport id by ImageUtils.buildImageUrl, and the border
        // style comes from the Gender value.
        CommonUtils.loadNewsImageDefault(holder.avatarView, ImageUtils.buildImageUrl(user.getPassportId(), 50));
        FundBarUtils.setAvatarBorderByType(context, holder.avatarView, user.getGender());
        holder.nameView.setText(user.getNiCheng());
        holder.signView.setText(user.getRecommandMsg());

        // UserV 1 shows the blue V drawable and 2 the red one. Any other value hides the icon,
        // which also clears an icon left by a previous bind.
        if (user.getUserV() == 1) { //蓝V用户
            holder.vIcon.setImageResource(R.drawable.f_icon_blue_v);
            holder.vIcon.setVisibility(View.VISIBLE);
        } else if (user.getUserV() == 2) {//红V用户
            holder.vIcon.setImageResource(R.drawable.f_icon_red_v);
            holder.vIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vIcon.setVisibility(View.GONE);
        }

        // A row tap logs the detail event and lets a host context that implements
        // ProfileOpenListener react first. It then calls CommonUtils.goBackIfPossible and opens
        // FundBarProfileActivity with the passport id under the uid extra.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logContextEventDetailed(holder.itemView.getContext(), user.mLogEventPrefix + "detail", "27", user.getPassportId(), "recommand_code:" + DisplayFormatUtil.joinList(user.getRecommandCode()));
                if (context instanceof ProfileOpenListener) {
                    ((ProfileOpenListener) context).onProfileOpen();
                }
                CommonUtils.goBackIfPossible(itemView);
                context.startActivity(new Intent(context, FundBarProfileActivity.class)
                        .putExtra("uid", user.getPassportId()));
            }
        });
        // The button is drawn last from the current flag, so a recycled row never shows the
        // previous user's follow state.
        setButton(holder, user.UserIsFollowing);

    }

    /**
     * Both branches set the plus icon, label, label color and background together, so either value
     * fully replaces the other look. A null holder is ignored.
     */
    public static void setButton(UserItemHolder holder, boolean isFocus) {
        if (holder == null) {
            return;
        }
        if (isFocus) {
            holder.plusIcon.setVisibility(View.GONE);
            holder.followView.setText("已关注");
            holder.followView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c8));
            holder.buttonLayout.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
        } else {
            holder.plusIcon.setVisibility(View.VISIBLE);
            holder.followView.setText("关注");
            holder.followView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            holder.buttonLayout.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        }
    }

    /**
     * Inflates f_item_hot_user into a new LinearLayout wrapper that serves as the row view.
     */
    public static View getView(Context context) {
        View itemView = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.f_item_hot_user, (ViewGroup) itemView);
        return itemView;
    }


    /**
     * Looks up the seven child views once per holder. The fields are public, so setView and
     * setButton read them directly.
     */
    public static class UserItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout buttonLayout;
        public FundCircularImage avatarView;
        public TextView nameView;
        public TextView signView;
        public ImageView plusIcon;
        public TextView followView;
        public ImageView vIcon;

        public UserItemHolder(View itemView) {
            super(itemView);
            buttonLayout = CommonUtils.findViewById(itemView, R.id.buttonLayout);
            avatarView = (FundCircularImage) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            signView = (TextView) itemView.findViewById(R.id.sign);
            plusIcon = CommonUtils.findViewById(itemView, R.id.plus);
            followView = CommonUtils.findViewById(itemView, R.id.follow);
            vIcon = CommonUtils.findViewById(itemView, R.id.v);
        }
    }

    /**
     * Implemented by a hosting context that wants to know a profile is about to open. setView
     * calls it before starting FundBarProfileActivity, and skips it when the context does not
     * implement it.
     */
    public interface ProfileOpenListener {
        void onProfileOpen();
    }

}
