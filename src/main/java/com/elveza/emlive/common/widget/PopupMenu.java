/*
 * Shows a small drop-down menu of actions on one recorded post beside an anchor view, and passes
 * the chosen action to an OperateSocialListener. The constructor inflates the layout, dims the
 * whole activity window and picks which items are visible from the post's anchor id. The
 * overridden dismiss brings the window back to full opacity, and each close path in this class
 * goes through it. Delete either reports a publish cancellation at once or first asks for
 * confirmation in a dialog, and only that dialog's positive button calls back with the post id.
 */
package com.elveza.emlive.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.android.util.DensityUtil;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private int mButtonCount = 0;
    private View mAnchorView;
    private View mPopView;
    private OperateSocialListener mListener;
    private boolean mIsShowing = false;
    private View mItemShield;
    private View mItemReport;
    private String mUid;
    private String mSocialId;
    private boolean mIsLabelSpec;
    private View mItemDelete;
    private TextView mTvDelete;
    private RecordEntity mRecordEntity;
    public Activity mActivity;

    /**
     * recordEntity must have a non-null anchor, because its id chooses the visible items and is
     * passed to the shield and report callbacks.
     */
    public PopupMenu(Activity activity, View anchorView, RecordEntity recordEntity, boolean isLabelSpec) {
        super(activity);

        this.mAnchorView = anchorView;
        this.mActivity = activity;
        this.mUid = recordEntity.getAnchor().getId();
        this.mIsLabelSpec = isLabelSpec;
        this.mSocialId = String.valueOf(recordEntity.getId());
        this.mRecordEntity = recordEntity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_popup_menu, null);
        setContentView(mPopView);
        setWidth(DensityUtil.dpToPx(130));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable set lets a tap outside
        // close the window, and that close runs the overridden dismiss.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // Dimming starts here at construction rather than in showLocation, and only dismiss sets
        // the alpha back to 1.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);

        // 初始化控件
        mItemShield = mPopView.findViewById(R.id.ly_shield);
        mItemReport = mPopView.findViewById(R.id.ly_report);
        mItemDelete = mPopView.findViewById(R.id.ly_delete);
        mTvDelete = (TextView) mPopView.findViewById(R.id.tv_delete);

        // 设置监听
        mItemShield.setOnClickListener(this);
        mItemReport.setOnClickListener(this);
        mItemDelete.setOnClickListener(this);

        // 设置初始状态
        initView(mUid, mIsLabelSpec);
    }


    /**
     * Picks items by case: the current user's own post gets only Delete; otherwise a label-spec
     * post gets only Report, and any other post gets Shield and Report. This method only makes
     * items visible, so any item it doesn't name keeps the visibility the layout gives it.
     */
    private void initView(String uId, boolean isLabelSpec) {
        if (UserManager.getUserId().equals(uId)) {
            mItemDelete.setVisibility(View.VISIBLE);
        } else if (isLabelSpec) {
            mItemReport.setVisibility(View.VISIBLE);
        } else {
            mItemShield.setVisibility(View.VISIBLE);
            mItemReport.setVisibility(View.VISIBLE);
        }
    }


    public int getButtonCount() {
        return mButtonCount;
    }

    /**
     * x and y are pixel offsets from the anchor, passed to showAsDropDown; mIsShowing follows only
     * this method and hide.
     */
    public void showLocation(int x, int y) {
        mIsShowing = true;
        showAsDropDown(mAnchorView, x, y);
    }

    public void hide() {
        mIsShowing = false;
        dismiss();
    }

    public boolean isPoping() {
        return mIsShowing;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing and the menu stays open.
        if (mListener != null) {
            if (v.getId() == R.id.ly_shield) {
                mListener.onShieldClick(mUid);
            } else if (v.getId() == R.id.ly_report) {
                mListener.onReportClick(mUid, mSocialId);
            } else if (v.getId() == R.id.ly_delete) {
                // 未发布的列表用cancel，已发表的用删除
                if (!TextUtils.isEmpty(mRecordEntity.getPublishTimeStamp())) {
                    mListener.onCancelPublish(mRecordEntity);
                    dismiss();
                } else {
                    showDeleteAlertDialog();
                    dismiss();
                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. The positive button hands
     * the post id (mSocialId) to onDelSocialClick, so the listener must still be set when it is
     * pressed.
     */
    private void showDeleteAlertDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(mActivity, R.color.black))
                .content(R.string.delete_social)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mListener.onDelSocialClick(mSocialId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, so the result is 5.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Closes the window first, then sets window alpha back to 1, undoing the 0.6 set in the
     * constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 1f;
        mActivity.getWindow().setAttributes(params);
    }

    public void setOnItemClickListener(OperateSocialListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View menu, int position, View anchor);
    }

    /**
     * Shield and report receive the post's anchor id, delete receives the post id in its uid
     * parameter, and cancel-publish receives the whole record.
     */
    public interface OperateSocialListener {

        void onShieldClick(String uid);
        void onDelSocialClick(String uid);

        // 举报
        void onReportClick(String uid, String socialId);

        // 取消发布，未发布的列表删除
        void onCancelPublish(RecordEntity recordEntity);
    }
}
