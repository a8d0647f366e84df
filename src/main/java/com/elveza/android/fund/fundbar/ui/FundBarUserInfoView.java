/*
 * Renders a poster's header row for a fund-bar post. The constructor inflates one layout, and
 * callers then fill in the portrait, gender border, V badge, nickname, holding-status tag, read
 * count or follow button through the setters. The read count and follow button share one slot:
 * setTvUserRead hides the follow button and setTvConcernState hides the read count, so whichever
 * runs last decides what shows. Follow state lives in mConcerned. setTvConcernState seeds it,
 * setTvConcernStateClick wires the button to a follow or unfollow request, and mFollowCallback
 * flips it on success and redraws through updateConcernState, which also notifies a hosting
 * ArticleListener.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarNewArticleDetailFragment;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * 基金吧UserInfoView
 */
public class FundBarUserInfoView extends LinearLayout {
    private Context mContext;
    private FundCircularImage mIvUserPortrait;
    private ImageView mIvVLogo;
    private TextView mTvUserNickname;
    private TextView mTvUserState;
    private TextView mTvUserRead;
    private TextView mTvPostTime;
    private TextView mTvConcernState;

    /**
     * Current follow state. It is seeded by setTvConcernState, flipped only by mFollowCallback
     * after the server confirms, and read at click time to choose between follow and unfollow.
     */
    private boolean mConcerned;
    /**
     * Pixel paddings computed once in initView from 9, 5 and 3 dp. updateConcernState reuses
     * mTagPaddingH as the vertical padding of the followed button and mTagPaddingV for the
     * unfollowed one.
     */
    private int mConcernPadding;
    private int mTagPaddingH, mTagPaddingV;

    /**
     * The holding-tag click listener reads this field rather than the parameter, so the toast
     * reports the flag from the most recent setTvUserState call.
     */
    private int mProfitFlag;//用户收益正负

    private RelativeLayout mUserNameLayout;

    public FundBarUserInfoView(Context context) {
        this(context, null);
    }

    public FundBarUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so every child view is looked up before any setter can run.
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.f_view_bar_userinfo, this);
        mIvUserPortrait = (FundCircularImage) CommonUtils.findViewById(this, R.id.iv_user_portrait);
        mIvVLogo = (ImageView) CommonUtils.findViewById(this, R.id.iv_vlogo);
        mTvUserNickname = (TextView) CommonUtils.findViewById(this, R.id.tv_user_nickname);
        mTvUserState = (TextView) CommonUtils.findViewById(this, R.id.tv_user_state);
        mTvUserRead = (TextView) CommonUtils.findViewById(this, R.id.tv_user_read);
        mTvPostTime = (TextView) CommonUtils.findViewById(this, R.id.tv_post_time);
        mTvConcernState = (TextView) CommonUtils.findViewById(this, R.id.tv_concern_state);

        mUserNameLayout = (RelativeLayout) CommonUtils.findViewById(this, R.id.f_user_name_layout);

        // dp values are converted to pixels once here instead of on every restyle.
        mConcernPadding = DisplayFormatUtil.dpToPx(context, 9);
        mTagPaddingH = DisplayFormatUtil.dpToPx(context, 5);
        mTagPaddingV = DisplayFormatUtil.dpToPx(context, 3);
    }

    /**
     * 设置头像
     *
     * @param url
     */
    public void setIvUserPortrait(String url) {
        // A null url is skipped and the current portrait is left as it is. The 50 is passed to
        // buildImageUrl together with the url.
        if (url != null && mIvUserPortrait != null) {
            CommonUtils.loadNewsImageDefault(mIvUserPortrait, ImageUtils.buildImageUrl(url, 50));
        }
    }

    /**
     * 设置头像显示的性别
     */
    public void setUserGender(int sex) {
        // Values other than 1 and 2 leave the border colour and thickness from any earlier call
        // unchanged.
        switch (sex) {
            case 1://男
                mIvUserPortrait.setBorderInsideColor(mContext.getResources().getColor(R.color.f_388CFF));
                mIvUserPortrait.setBorderThickness(1);
                break;
            case 2://女
                mIvUserPortrait.setBorderInsideColor(mContext.getResources().getColor(R.color.f_FF386F));
                mIvUserPortrait.setBorderThickness(1);
                break;
        }
    }

    /**
     * 设置VLogo
     *
     * @param type
     */
    public void setIvVLogo(int type) {
        // Type 0 uses INVISIBLE rather than GONE, so the badge keeps its layout space. Any type
        // other than 0, 1 or 2 changes nothing.
        if (mIvVLogo == null)
            return;
        switch (type) {
            case 0://不显示
                mIvVLogo.setVisibility(INVISIBLE);
                break;
            case 1://蓝V
                mIvVLogo.setImageDrawable(getResources().getDrawable(
                        R.drawable.f_icon_blue_v_large
                ));
                mIvVLogo.setVisibility(VISIBLE);
                break;
            case 2://红V
                mIvVLogo.setImageDrawable(getResources().getDrawable(
                        R.drawable.f_icon_red_v_large
                ));
                mIvVLogo.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 设置用户昵称
     *
     * @param name
     */
    public void setTvUserNickName(CharSequence name) {
        mTvUserNickname.setText(name);
    }

    /**
     * 设置用户头像下的文本 LZ 对应的 基金经理, 持有时间以及收益情况
     *
     * @param isFundManager 是否是 基金经理, true 则是基金经理, false则计算持有时间相关
     * @param dayCount      持有时长
     * @param flag          0-代表持仓未赢利，1-代表持仓赢利
     */
    public void setTvUserState(boolean isFundManager, int dayCount, int flag) {
        // Stored before branching so that the holding tag's click toast always sees the latest
        // flag.
        mProfitFlag = flag;
        // In the fund-manager branch, dayCount and flag do not affect the display.
        if (isFundManager) {//基金经理对应的数据点击展示数据
            mTvUserState.setText("基金经理");
            mTvUserState.setTextColor(getResources().getColor(R.color.f_c0));
            mTvUserState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            mTvUserState.setPadding(mTagPaddingH, mTagPaddingV, mTagPaddingH, mTagPaddingV);
            mTvUserState.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_bg_user_state));
            mTvUserState.setVisibility(View.VISIBLE);
            mTvUserState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(mContext, "tzxq.lz.label");
                    Toast.makeText(mContext, "基金经理身份已认证", Toast.LENGTH_SHORT).show();
                }
            });
        } else {//非基金经理的点击展示具体收益
            // A negative dayCount hides the tag. 0 shows the past-holding tag. 1–2 is short term,
            // 3–12 is medium and 13 or more is long, so 12 gives medium and 13 gives long. In all
            // three holding cases, flag 1 picks the red text and background and any other flag
            // picks green.
            if (dayCount >= 0) {//0 曾持有, 小于3 短期, 不超过12 中期, 其余长期
                mTvUserState.setVisibility(View.VISIBLE);
                if (dayCount == 0) {//曾经持有过该基金
                    mTvUserState.setText("历史持有");
                    mTvUserState.setTextColor(getResources().getColor(R.color.f_A8B9CC));
                    mTvUserState.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_bar_user_tag_bg_grey));
                } else {
                    if (dayCount < 3) {//短期持有
                        mTvUserState.setText("短期持有");
                        mTvUserState.setTextColor(flag == 1 ? getResources().getColor(R.color.f_ee7f7f) : getResources().getColor(R.color.green_47B151));
                        mTvUserState.setBackgroundDrawable(flag == 1 ? getResources().getDrawable(R.drawable.f_bar_user_tag_bg_red) : getResources().getDrawable(R.drawable.f_bar_user_tag_bg_green));
                    } else if (dayCount <= 12) {//中期持有
                        mTvUserState.setText("中期持有");
                        mTvUserState.setTextColor(flag == 1 ? getResources().getColor(R.color.f_ee7f7f) : getResources().getColor(R.color.green_47B151));
                        mTvUserState.setBackgroundDrawable(flag == 1 ? getResources().getDrawable(R.drawable.f_bar_user_tag_bg_red) : getResources().getDrawable(R.drawable.f_bar_user_tag_bg_green));
                    } else {//长期持有
                        mTvUserState.setText("长期持有");
                        mTvUserState.setTextColor(flag == 1 ? getResources().getColor(R.color.f_ee7f7f) : getResources().getColor(R.color.green_47B151));
                        mTvUserState.setBackgroundDrawable(flag == 1 ? getResources().getDrawable(R.drawable.f_bar_user_tag_bg_red) : getResources().getDrawable(R.drawable.f_bar_user_tag_bg_green));
                    }
                }
                // Padding is applied after the background because setting a background drawable
                // can replace padding with the drawable's own.
                mTvUserState.setPadding(mTagPaddingH, mTagPaddingV, mTagPaddingH, mTagPaddingV);
                mTvUserState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                //点击展示持有收益情况
                mTvUserState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logClick(mContext, "tzxq.lz.label");
                        // dayCount is the value captured from this call, while mProfitFlag is read
                        // live when the tag is tapped.
                        Toast.makeText(mContext, dayCount == 0 ? "曾持有此基金" : "持有此基金收益为" + (mProfitFlag == 1 ? "正" : "负"), Toast.LENGTH_SHORT).show();
                    }
                });
            } else
                mTvUserState.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户阅读数
     *
     * @param count
     */
    public void setTvUserRead(String count) {
        // The read count and the follow button occupy the same place, so showing the count hides
        // the button.
        mTvConcernState.setVisibility(GONE);
        mTvUserRead.setText(count);
    }

    /**
     * 设置帖子发布时间
     *
     * @param time
     */
    public void setTvPostTime(String time) {
        mTvPostTime.setText(time);
    }

    /**
     * 设置是否已关注
     *
     * @param flag
     */
    public void setTvConcernState(boolean flag, boolean isReplyUser) {
        // Hides the read count so the follow button takes its place. updateConcernState then
        // styles the button and notifies any listener.
        mTvUserRead.setVisibility(GONE);
        mConcerned = flag;
        updateConcernState(flag);
    }

    /**
     * The context is cast to FundRequestManager inside the click handler, so it must implement
     * that type. fundCode is passed straight through to FundBarUtils.followUser.
     */
    public void setTvConcernStateClick(final String fundCode) {
        if (mContext == null)
            return;
        mTvConcernState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the rapid-click check, so taps that are then ignored
                // are still logged.
                EventLogger.logClick(mContext, mConcerned ? "tzxq.btn.qxgz" : "tzxq.btn.jgz");
                if (CommonUtils.isRapidClick())
                    return;
                // The request runs only through runIfLoggedInDefault and asks for the opposite of
                // mConcerned. mConcerned itself is not changed here; only mFollowCallback changes
                // it once the response arrives.
                FundUserManager.getInstance().runIfLoggedInDefault(mTvConcernState, false, null, new Runnable() {
                    @Override
                    public void run() {
                        FundBarUtils.followUser((FundRequestManager) mContext, fundCode, !mConcerned, mFollowCallback);
                    }
                });
            }
        });
    }

    /**
     * 隐藏阅读和关注状态
     */
    public void hideUserReaderAndConcernState() {
        mTvUserRead.setVisibility(GONE);
        mTvConcernState.setVisibility(GONE);
    }

    /**
     * 更新关注状态
     */
    private void updateConcernState(boolean flag) {
        // The two styles differ in text, colour, background and vertical padding; the text size is
        // 14 dp in both.
        if (flag) {
            mTvConcernState.setText("已关注");
            mTvConcernState.setTextColor(getResources().getColor(R.color.f_c8));
            mTvConcernState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvConcernState.setPadding(mConcernPadding, mTagPaddingH, mConcernPadding,
                    mTagPaddingH);
            mTvConcernState.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_bg_bar_concern_state_concerned));
        } else {
            mTvConcernState.setText("+ 关注");
            mTvConcernState.setTextColor(getResources().getColor(R.color.f_c1));
            mTvConcernState.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvConcernState.setPadding(mConcernPadding, mTagPaddingV, mConcernPadding,
                    mTagPaddingV);
            mTvConcernState.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_bg_bar_concern_state_unconcerned));
        }
        // The hosting context is notified on every redraw, including the initial one from
        // setTvConcernState, but only if it implements ArticleListener.
        if (getContext() instanceof FundBarNewArticleDetailFragment.ArticleListener)
            ((FundBarNewArticleDetailFragment.ArticleListener) getContext()).onFollowChanged(flag);
    }

    public FundCircularImage getmIvUserPortrait() {
        return mIvUserPortrait;
    }

    public ImageView getmIvVLogo() {
        return mIvVLogo;
    }

    public TextView getmTvUserNickname() {
        return mTvUserNickname;
    }

    public TextView getmTvUserState() {
        return mTvUserState;
    }

    public TextView getmTvUserRead() {
        return mTvUserRead;
    }

    public TextView getmTvPostTime() {
        return mTvPostTime;
    }

    public TextView getmTvConcernState() {
        return mTvConcernState;
    }

    /**
     * 关注
     */
    public FundCallBack<FundBarBaseBean<Boolean>> mFollowCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> bean) {
            // The toast is created with empty text and filled in below, so success and failure
            // share one show call.
            Toast t = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
            // Success needs both isSuccess and a true data value. The state is flipped rather than
            // set to the requested value. For example, if mConcerned is false, the request asks
            // for true; on success mConcerned becomes true and the toast reads "关注成功". The reverse
            // case adds the "取消" prefix.
            if (bean.isSuccess() && bean.getData()) {
                mConcerned = !mConcerned;
                updateConcernState(mConcerned);
                t.setText((mConcerned ? "" : "取消") + "关注成功");
            } else {
                // On any failure, the state is left unchanged and the first server error is shown.
                t.setText(bean.getFirstError());
            }
            t.show();
        }
    };

    public RelativeLayout getUserNameLayout() {
        return mUserNameLayout;
    }
}
