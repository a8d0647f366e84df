/*
 * Shows a two-page welcome guide for the family account feature and routes the user either to an
 * open invitation or to creating a family account. onCreate reads the intent extras first and then
 * builds the views, because initView uses the invitation fields. Image scaling and page heights
 * depend on measured view sizes, so they run in a posted task after layout. A page listener on the
 * paging scroll view shows the invite button and swaps the title bar's back and close buttons as
 * page two is scrolled. Back, close and the back key all go through ActivityBackStack.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.FundPagingScrollView;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundFamilyWelcomeActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    private FundPagingScrollView pagingScrollView;
    private double ratio;
    private GTitleBar titleBar;
    private ImageView floorImage, buttonImage, wallImage, textImage, picImage;
    private View pageOne, pageTwo, adView;
    private ScrollView scrollOne, scrollTwo;
    private int lastScrollY = 0;
    private TextView inviteView;
    private String invitationId;
    private int roleType;
    private String managerId;
    private String managerName = "";
    private String familyId;
    private TextView inviteTipView;
    /**
     * Passed unchanged to FamilyUtils when responding to an invitation; the intent extra of the
     * same name overrides this default.
     */
    private int managerRoleType = 8;//操作管理员角色
    private String noticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_family_welcome);

        // Must run before initView, which reads invitationId and managerName to decide whether to
        // show the invitation tip.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        noticeText = intent.getStringExtra("familynoticetext");
        invitationId = intent.getStringExtra("familyinvitationid");
        managerName = intent.getStringExtra("familymanagername");
        // When the extra is absent, the role type falls back to 8, the same default as
        // managerRoleType.
        roleType = intent.getIntExtra("familyroletype", 8);
        managerId = intent.getStringExtra("managerid");
        familyId = intent.getStringExtra("familyId");
        managerRoleType = intent.getIntExtra("familymanagerroletype", 8);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) this.findViewById(R.id.titlebar);

        TitleBarHelper.setup(this, this.titleBar, 10, "家庭账户");

        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);

        // The close button starts hidden and is only shown by the page listener while page two is
        // scrolled forward, where it replaces the back button.
        titleBar.setCustomRightButton(0, "关闭", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFamilyWelcomeActivity.this, "famaccount.guide.close");
                close();
            }
        });
        titleBar.setRightButtonVisibility(View.GONE);
        pageOne = findViewById(R.id.page1);
        scrollTwo = (ScrollView) findViewById(R.id.scroll2);
        scrollOne = (ScrollView) findViewById(R.id.scroll1);
        pageTwo = findViewById(R.id.page2);
        wallImage = mFindViewById(R.id.wall);
        floorImage = mFindViewById(R.id.floor);
        textImage = mFindViewById(R.id.text);
        picImage = mFindViewById(R.id.pic);
        buttonImage = mFindViewById(R.id.button);

        // Views may not be measured yet; retry shortly if so
        getmHandler().post(new Runnable() {

            @Override
            public void run() {
                if (textImage.getMeasuredWidth() == 0) {
                    getmHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scaleImages();
                            layoutPages();
                        }
                    }, 50);
                } else {
                    scaleImages();
                    layoutPages();
                }

            }
        });

        pagingScrollView = mFindViewById(R.id.pagingview);
        pagingScrollView.setBottomMargin(45);
        pagingScrollView.setOnPageListener(new FundPagingScrollView.PageStateListener() {

            @Override
            public void onPageStateChanged(int currentPage, int pageCount) {
                // Only page 2 reacts. pageCount is compared with the value from the previous call:
                // a larger value fades the invite view in and shows close instead of back, and a
                // smaller value reverses both.
                switch (currentPage) {
                    case 2:
                        if (pageCount > lastScrollY) {
                            inviteView.setVisibility(View.VISIBLE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(200);
                            inviteView.startAnimation(alphaAnimation);
                            titleBar.setLeftButtonVisibility(View.GONE);
                            titleBar.setRightButtonVisibility(View.VISIBLE);
                            EventLogger.logClick(FundFamilyWelcomeActivity.this, "famaccount.guide.down");
                        } else if (pageCount < lastScrollY) {
                            inviteView.setVisibility(View.GONE);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(200);
                            inviteView.startAnimation(alphaAnimation);
                            titleBar.setLeftButtonVisibility(View.VISIBLE);
                            titleBar.setRightButtonVisibility(View.GONE);
                        }
                        // Stored for every page-2 event, so the next event is compared with the
                        // latest value and not the first.
                        lastScrollY = pageCount;
                        break;

                    default:
                        break;
                }

            }
        });
        // The page listener above reads inviteView only when it fires, so assigning it here still
        // comes before any page change.
        inviteView = (TextView) mFindViewById(R.id.tv_invite);
        inviteView.setOnClickListener(this);
        buttonImage = mFindViewById(R.id.button);
        buttonImage.setOnClickListener(this);

        // The tip only appears when the intent carried an invitation id. Tapping it opens the
        // invitation response directly, with no dialog.
        if (!TextUtils.isEmpty(invitationId)) {
            inviteTipView = (TextView) mFindViewById(R.id.tv_invite_tip);
            inviteTipView.setVisibility(View.VISIBLE);
            // The manager's name is shown masked by FamilyUtils.maskName rather than in full.
            inviteTipView.setText(FamilyUtils.maskName(managerName) + "邀请您加入家庭账户，查看详情");
            inviteTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventLogger.logClick(FundFamilyWelcomeActivity.this, "famaccount.guide.info");
                    FamilyUtils.startInviteRespondByInvitation(FundFamilyWelcomeActivity.this, invitationId, managerName, roleType, managerId, familyId, managerRoleType);
                }
            });
        }
    }

    private void scaleImages() {
        // Picks the shrink factor from the screen's width-to-height ratio. For example, 1080/1920
        // = 0.5625 is below 0.6, so the images are scaled to 0.9. 1200/1920 = 0.625 gives 0.8, so
        // the wider screens get the smaller images.
        float scale = (float) DeviceUtil.getScreenWidth(this) / DeviceUtil.getScreenHeight(this);
        if (scale >= 0.6f) {
            resizeView(textImage, true, true, 0.8);
            resizeView(picImage, true, true, 0.8);
            resizeView(buttonImage, true, true, 0.8);

        } else {
            resizeView(textImage, true, true, 0.9);
            resizeView(picImage, true, true, 0.9);
            resizeView(buttonImage, true, true, 0.9);
        }
    }

    private void layoutPages() {
        // Each page fills the screen below the title bar and status bar. For example, 1920 − 144 −
        // 72 gives 1704 px.
        int pageHeight = DeviceUtil.getScreenHeight(this) - titleBar.getMeasuredHeight() - DeviceUtil.getCachedStatusBarHeight();

        ViewGroup.LayoutParams pageOneLayoutParams = pageOne.getLayoutParams();
        pageOneLayoutParams.height = pageHeight;
        pageOne.setLayoutParams(pageOneLayoutParams);

        ViewGroup.LayoutParams pageTwoLayoutParams = scrollTwo.getLayoutParams();
        pageTwoLayoutParams.height = pageHeight;
        scrollTwo.setLayoutParams(pageTwoLayoutParams);

        int adWidth = DeviceUtil.getScreenWidth(this);

        adView = findViewById(R.id.ad1);
        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adView.getLayoutParams();

        // The second page's image becomes the background of ad1. Its intrinsic size then sets
        // ad1's height, so the image keeps its aspect ratio at full screen width.
        Drawable d = new BitmapDrawable(this.getResources(), BitmapUtil.loadBitmap(this, R.drawable.f_family_welcome_2));
        adView.setBackgroundDrawable(d);

        adParams.width = adWidth;
        adParams.height = scaleToWidth(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        adView.setLayoutParams(adParams);
        // The paging view receives the computed image height as the height of page two.
        pagingScrollView.setPageTwoHeight(adParams.height);
    }

    private int scaleToWidth(int source, int adjustHeight) {
        // Scales a height to the screen width, keeping the source aspect ratio, with integer
        // division. For example, a 750×1334 image on a 1080-wide screen gives 1334·1080/750 =
        // 1920. A non-positive source width returns the height unchanged, which avoids dividing by
        // zero.
        return source > 0 ? (adjustHeight * DeviceUtil.getScreenWidth(this)) / source : adjustHeight;
    }

    private void resizeView(View view, boolean width, boolean height, double ratio) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (height) {
            // Multiplies the current measured size, so the result is only right once the view has
            // been measured. For example, 300 px at 0.8 becomes 240. Calling this twice would
            // shrink the view again.
            layoutParams.height = (int) (view.getMeasuredHeight() * ratio);
        }
        if (width) {
            layoutParams.width = (int) (view.getMeasuredWidth() * ratio);
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The invite text and the button image lead to the same action and differ only in the
        // logged event.
        if (v.getId() == R.id.tv_invite || v.getId() == R.id.button) {
            if (v.getId() == R.id.button) {
                EventLogger.logClick(this, "famaccount.guide.open");
            } else {
                EventLogger.logClick(this, "famaccount.guide.invite");
            }

            // A pending invitation blocks creating a new family account. The dialog's second
            // button opens the invitation response and then dismisses the dialog, and cancel just
            // closes it.
            if (!TextUtils.isEmpty(invitationId)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        FamilyUtils.startInviteRespondByInvitation(FundFamilyWelcomeActivity.this, invitationId, managerName, roleType, managerId, familyId, managerRoleType);
                        dialog.dismiss();
                    }

                };
                fundDialogUtil.showDialog(fundDialogUtil.showMessageDialogWithResIds(null, "您有一条待处理的家庭账户邀请，暂不能创建家庭账户。", "取消", getResources().getColor(R.color.f_c6), "去处理邀请", getResources().getColor(R.color.f_c1), null,
                        listener));
            } else {
                // With no invitation, the user goes straight to adding members, with an empty
                // string and role 8.
                FamilyUtils.startAddMemberActivity(FundFamilyWelcomeActivity.this, "", 8);
            }
        }

    }

    private void close() {
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "famaccount.guide.return");
        close();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records this class name under "back2" so ActivityBackStack can return to this screen.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag in the shared data map is cleared before the assets screen starts, so returning
        // here does not redirect again. This screen then finishes, replacing itself with the
        // assets view.
        if (GlobalDataHolder.getInstance().getDataMap().get("familyshouldrefresh") != null) {
            FundLogger.debug("ffff", "onResume FAMILYSHOULDREFRESH:" + GlobalDataHolder.getInstance().getDataMap().get("familyshouldrefresh"));
            GlobalDataHolder.getInstance().getDataMap().put("familyshouldrefresh", null);
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.funduser.activity.family.FundFamilyAssetsActivity");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through ActivityBackStack rather than the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
