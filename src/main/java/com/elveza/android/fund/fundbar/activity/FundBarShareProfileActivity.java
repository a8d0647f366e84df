/*
 * Shows a user's forum profile as a shareable poster card and hands a screenshot of it to the
 * share sheet. onCreate reads the profile figures from the launching Intent into fields, and
 * initView then binds them to the views and draws a QR code. initView also registers the share,
 * tracking and cancel callbacks on a ShareManager that sits inside the share-content layout. When
 * a share option is picked, the profile layout is captured to an image file once, and that path is
 * reused by every later share action. Back presses and cancel both leave through ActivityBackStack
 * rather than a plain finish.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundBarShareProfileActivity extends BaseActivity implements GoBackListener {
    /**
     * Container that ShareManager is attached to; the share option views live inside it.
     */
    LinearLayout shareContentLayout;
    /**
     * The poster area that is captured to an image file when the user shares.
     */
    LinearLayout profileLayout;

    private ImageView posterImageView;
    private FundCircularImage portraitView;
    private TextView nicknameView;
    private TextView signView;
    private TextView fansNumView;
    private TextView zanView;
    private TextView commentView;
    private TextView rankNumberView;
    private TextView unitView;
    private TextView plusView;
    private TextView rankDescView;
    private ImageView codeBarView;

    private String fansNum;
    private String zanNum;
    private String commentNum;
    private String userId;
    private String nickname;
    private String sign;
    private int gender;
    /**
     * Popularity rank; 0, the Intent default, means no rank and is shown as a placeholder by
     * updateRankView.
     */
    private long hotRank;
    /**
     * 1 selects the monthly-rank label; any other value, including the default 0, selects the
     * weekly one.
     */
    private int hotRankType;
    private String qrUrl;

    private ShareManager shareHelper;
    /**
     * Cached screenshot path; stays null until the first share action and is then reused, so the
     * capture happens at most once per activity instance.
     */
    private String shareImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so the poster is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.f_activity_fundbar_share_profile);

        // Must run before initView, which reads every field this fills in.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        fansNum = intent.getStringExtra("fundbar_fansnum");
        zanNum = intent.getStringExtra("fundbar_zannum");
        commentNum = intent.getStringExtra("fundbar_commentnum");
        userId = intent.getStringExtra("fundbar_uid");
        nickname = intent.getStringExtra("fundbar_nickname");
        sign = intent.getStringExtra("fundbar_sign");
        gender = intent.getIntExtra("fundbar_gender", 0);
        hotRank = intent.getLongExtra("fundbar_hotrank", 0);
        hotRankType = intent.getIntExtra("fundbar_hotranktype", 0);
        qrUrl = intent.getStringExtra("fundbar_qrurl");
    }

    @Override
    protected void initView() {
        shareContentLayout = (LinearLayout) mFindViewById(R.id.ll_sharecontent);
        profileLayout = (LinearLayout) mFindViewById(R.id.ll_profile);
        posterImageView = (ImageView) mFindViewById(R.id.iv_fundbar_share_profile);
        portraitView = (FundCircularImage) mFindViewById(R.id.iv_portrait);
        nicknameView = (TextView) mFindViewById(R.id.tv_nickname);
        signView = (TextView) mFindViewById(R.id.tv_sign);
        fansNumView = (TextView) mFindViewById(R.id.tv_fansnum);
        zanView = (TextView) mFindViewById(R.id.tv_zan);
        commentView = (TextView) mFindViewById(R.id.tv_comment);
        rankNumberView = (TextView) mFindViewById(R.id.tv_ranknumber);
        unitView = (TextView) mFindViewById(R.id.tv_unit);
        plusView = (TextView) mFindViewById(R.id.tv_plus);
        rankDescView = (TextView) mFindViewById(R.id.tv_rank_desc);
        codeBarView = (ImageView) mFindViewById(R.id.iv_codebar);

        // With no QR link supplied, a profile link is built from userId; if userId is also null,
        // the string "null" ends up in it.
        if (DisplayFormatUtil.isEmptyValue(qrUrl)) {
            qrUrl = "https://bar.example/index.html#goPage=personDetailView&tar=ta&userid=" + userId;
        }
        // The QR bitmap is drawn at 60dp converted to pixels for this screen's density.
        CommonUtils.showQrCode(this, qrUrl, codeBarView, DisplayFormatUtil.dpToPx(this, 60.0F), false);

        // Profile views and the rank are only filled in when a user id is present; otherwise they
        // keep their layout defaults.
        if (!TextUtils.isEmpty(userId)) {
            ImageLoader2 utils = new ImageLoader2("news");
            FundBarUtils.loadAvatar(this, utils, portraitView, userId);
            FundBarUtils.setAvatarBorderByType(this, portraitView, gender);

            nicknameView.setText(nickname);
            signView.setText(sign);
            fansNumView.setText(fansNum);
            commentView.setText(commentNum);
            zanView.setText(zanNum);

            updateRankView();
        }

        // Once measured, keep the header image at a 610:190 aspect ratio
        getmHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = posterImageView.getLayoutParams();
                // The int cast truncates; a measured width of 1080px gives 1080 × 190 / 610 =
                // 336.39, so the height becomes 336px.
                layoutParams.height = (int) (posterImageView.getMeasuredWidth() * 190.0 / 610.0);
                posterImageView.setLayoutParams(layoutParams);
            }
        }, 50);

        shareHelper = new ShareManager(this, shareContentLayout);
        shareHelper.setShareTypes2(ShareManager.ShareType.SHARE_FORWARD, ShareManager.ShareType.SHARE_WEIXIN,
                ShareManager.ShareType.SHARE_WEIXIN_MOMENTS, ShareManager.ShareType.SHARE_WEIBO,
                ShareManager.ShareType.SHARE_QQ, ShareManager.ShareType.SHARE_COPY);
        shareHelper.setCallback(new ShareManager.ShareEventListener() {
            @Override
            public void onTrack(String actionTag) {
                // Maps share events to click tags, so ".cancel" is logged as "rqyhb.share.cancel"
                // and any other tag such as ".x" as "rqyhb.x".
                if (actionTag.equals(".cancel"))
                    EventLogger.logClick(FundBarShareProfileActivity.this, "rqyhb.share" + actionTag);
                else
                    EventLogger.logClick(FundBarShareProfileActivity.this, "rqyhb" + actionTag);
            }
        });
        shareHelper.setShareTypeHandler(new ShareManager.ShareTypeHandler() {
            @Override
            public void onShareType(int type) {
                // Captures the poster only on the first pick, so later picks share the same file
                // even if the views have changed since.
                if (shareImagePath == null) {
                    shareImagePath = CommonUtils.captureViewToFile(profileLayout);
                }
                switch (type) {
                    case 0:
                        shareHelper.sharePicture(FundBarShareProfileActivity.this, shareImagePath);
                        break;
                    case 1:
                        shareHelper.shareImage(FundBarShareProfileActivity.this, shareImagePath);
                        break;
                    case 2:
                        shareHelper.shareWeiboText(FundBarShareProfileActivity.this, shareImagePath);
                        break;
                    case 3:
                        shareHelper.shareImageToQQ(FundBarShareProfileActivity.this, shareImagePath);
                        break;
                    case 7:
                        shareHelper.copyToClipboard("https://app.example/app");
                        break;
                    case 8:
                        // Closes any open post editor first, so that the new post started with
                        // this image does not leave a second editor on the stack.
                        ActivityBackStack.finishActivities("com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
                        FundNavigator.FundBarNavigator.startPostWithImage(FundBarShareProfileActivity.this, null, shareImagePath);
                        finish();
                        break;
                }
            }
        });
        // Cancelling the share bar leaves this screen through the back stack, just like the back
        // key.
        shareHelper.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundBarShareProfileActivity.this);
            }
        });

        // Runs even when userId is empty, so the rank label is always set.
        if (hotRankType == 1) {
            rankDescView.setText("本月人气排名");
        } else {
            rankDescView.setText("本周人气排名");
        }
    }

    /**
     * Picks one of four displays from hotRank: a no-rank placeholder for 0, the plain number below
     * 10000, a value scaled to units of ten thousand up to 99999, and a fixed capped value with
     * the unit and plus marks from 100000 up. A negative rank falls into the plain-number branch.
     */
    private void updateRankView() {
        if (hotRank == 0) {
            rankNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            rankNumberView.setText("暂无排名");
            rankDescView.setTextColor(getResources().getColor(R.color.grey_7e6a61));
            unitView.setVisibility(View.GONE);
            plusView.setVisibility(View.GONE);
        } else if (hotRank < 10000) {
            // For example, a rank of 537 is shown as "537" with no unit or plus mark.
            rankNumberView.setText(String.valueOf(hotRank));

            rankNumberView.setTextColor(getResources().getColor(R.color.f_c1));
            rankDescView.setTextColor(getResources().getColor(R.color.red_fb6e37));
            unitView.setVisibility(View.GONE);
            plusView.setVisibility(View.GONE);
        } else if (hotRank >= 10000 && hotRank < 100000) {
            // Shown in units of ten thousand
            String rankStr = DisplayFormatUtil.formatTwoDecimalsDouble(hotRank * 1.0 / 10000);
            // Only the final character is dropped, so 20000 gives "2.00" and is shown as "2.0",
            // while 15000 gives "1.50" and is left unchanged.
            if (rankStr.endsWith(".00")) {
                rankStr = DisplayFormatUtil.safeSubstring(rankStr, 0, rankStr.length() - 1);
            }
            rankNumberView.setText(rankStr);

            rankNumberView.setTextColor(getResources().getColor(R.color.f_c1));
            unitView.setTextColor(getResources().getColor(R.color.f_c1));
            rankDescView.setTextColor(getResources().getColor(R.color.red_fb6e37));
            unitView.setVisibility(View.VISIBLE);
            plusView.setVisibility(View.GONE);
        } else {
            // Ranks of 100000 and above are not shown exactly; the fixed "10" with the unit and
            // plus views visible stands for the capped display.
            rankNumberView.setText("10");
            unitView.setVisibility(View.VISIBLE);
            plusView.setVisibility(View.VISIBLE);
            rankDescView.setTextColor(getResources().getColor(R.color.grey_7e6a61));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the exit goes through ActivityBackStack rather than the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        ActivityBackStack.goBack(this);
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2" so ActivityBackStack can tell where a later back
        // navigation should return to.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the share platforms' screens go to ShareManager, which only exists once
        // initView has run.
        if (shareHelper != null)
            shareHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
