/*
 * Shows an update dialog with the version, scrollable change notes and one action button whose
 * behavior depends on dialogType. Type 0 offers to download the update, with its size in the
 * button text, and starts it through ApkInstaller.startUpdate. Type 1 offers to install an APK
 * already in UpdateService.checkDownloadDir. The cancel button stores the user's notice choice per
 * version name, and clicks are reported to Tracker under type-specific event names.
 */
package com.elveza.android.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.ui.view.MyScrollView;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;

public class UpdateDialog extends Dialog {
    private TextView versionNameView;
    private TextView downloadNoticeView;
    private TextView detailView;
    private ImageView cancelButton;
    private TextView updateButton;
    private CheckBox noticeCheckBox;
    private MyScrollView detailScrollView;
    private View coverView;
    private SilenceUpdateData updateData;
    private int dialogType;

    /**
     * Both fields are set before initView because bindData reads dialogType and setButtonsForType
     * reads updateData.
     */
    public UpdateDialog(Context context, SilenceUpdateData updateData, int dialogType) {
        super(context, R.style.updateDialogTheme);
        this.updateData = updateData;
        this.dialogType = dialogType;
        initView(context, updateData);
    }

    private void initView(Context context, SilenceUpdateData updateData) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_silenceupdate,
                null);
        setContentView(contentView);
        bindViews(contentView);
        bindData(updateData);
        // Touches outside the dialog do not dismiss it, so it closes through its buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    private void bindViews(View contentView) {
        versionNameView = (TextView) contentView.findViewById(R.id.tv_version_name);
        downloadNoticeView = (TextView) contentView.findViewById(R.id.tv_download_notice);
        detailView = (TextView) contentView.findViewById(R.id.tv_update_detail);
        cancelButton = (ImageView) contentView.findViewById(R.id.iv_cancel);
        updateButton = (TextView) contentView.findViewById(R.id.tv_update_now);
        noticeCheckBox = (CheckBox) contentView.findViewById(R.id.cb_update_notice);
        detailScrollView = (MyScrollView) contentView.findViewById(R.id.sc_update_detail);
        coverView = contentView.findViewById(R.id.view_cover);

        /**********添加了滚动事件监听******/
        detailScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Hides the cover once the scroll is within 30 px of the bottom. With content 500
                // px high in a 200 px view the maximum y is 300, so the cover disappears from y
                // 270 on.
                if (y >= detailScrollView.getChildAt(0).getHeight() - detailScrollView.getHeight() - 30)
                    coverView.setVisibility(View.INVISIBLE);
                else
                    coverView.setVisibility(View.VISIBLE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (updateData != null) {
                    // The stored flag is the inverse of the checkbox, so a checked box saves false
                    // under isUpdateNotice plus the version name.
                    DownloadHelper.put("isUpdateNotice" + updateData.getVersionName(), !noticeCheckBox.isChecked());
                }
                if (dialogType == 0) {
                    Tracker.getInstance().track(view , "update.update.cancel", "click");
                } else {
                    Tracker.getInstance().track(view , "update.setup.cancel", "click");
                }
                dismiss();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Types other than 0 and 1 only dismiss; a null updateData also skips the action
                // and the tracking.
                switch (dialogType) {
                    case 0:
                        if (updateData != null) {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.update_downloading), Toast.LENGTH_SHORT).show();
                            ApkInstaller.startUpdate(getContext(), updateData, true, false, true);
                            Tracker.getInstance().track(view , "update.update", "click");
                        }
                        break;
                    case 1:
                        if (updateData != null) {
                            // Matches the apkFilePath that UpdateService.handleUpdateData derives
                            // from the same upgrade URL.
                            File apkFile = new File(UpdateService.checkDownloadDir + DownloadHelper.getFileName(updateData.getUpGradeUrl()));
                            ApkInstaller.installApk(getContext(), apkFile, updateData.getMd5());
                            Tracker.getInstance().track(view , "update.setup", "click");
                        }
                        break;
                }
                dismiss();
            }
        });

        // Only reports the change; the cancel button reads the checked state later.
        noticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (dialogType == 0) {
                    Tracker.getInstance().track(compoundButton , "update.update.bzts", "click");
                } else {
                    Tracker.getInstance().track(compoundButton , "update.setup.bzts", "click");
                }
            }
        });

    }

    private void bindData(SilenceUpdateData updateData) {
        // With null data the views keep their layout defaults and the button text is not set.
        if (updateData != null) {
            setVersionText("V" + updateData.getVersionName());
            setDetailText(updateData.getDetails());
            adjustLayoutForHint(updateData.isDisplayHint());
            setButtonsForType(dialogType);
        }
    }

    private void setVersionText(String text) {
        versionNameView.setText(text);
    }

    private void setDetailText(String text) {
        detailView.setText(text);
    }


    private void adjustLayoutForHint(boolean hint) {
        noticeCheckBox.setVisibility(hint ? View.VISIBLE : View.GONE);
        // Showing the checkbox costs one line of detail height.
        double maxlines = hint ? 5.0 : 6.0;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailScrollView
                .getLayoutParams();
        double maxHeight = (maxlines - 0.1) * DownloadHelper.getLineHeight(detailView.getTextSize());
        float lineSpace = 9.0F;
        // The height is (lines - 0.1) line heights plus (lines - 1) gaps of 9 dp. With 40 px lines
        // at density 2, the hint layout gets 4.9 * 40 + 4 * 18 = 268 px and the plain one gets 5.9
        // * 40 + 5 * 18 = 326 px. The params object is changed in place during construction,
        // before the first layout.
        params.height = (int) (maxHeight + (maxlines - 1) * DensityUtil.dpToPx(getContext(), lineSpace));
    }

    private void setButtonsForType(int type) {
        switch (type) {
            case 0:
                downloadNoticeView.setVisibility(View.GONE);
                StringBuilder builder = new StringBuilder();
                // Builds the label from the update-now string, a left bracket, the download size
                // and a right bracket; all parts except the size come from resources.
                builder.append(getContext().getResources().getString(
                        R.string.update_button_update_now)).append(
                        getContext().getResources().getString(R.string.update_left_brackets))
                        .append(updateData.getSize())
                        .append(getContext().getResources().getString(R.string.update_right_brackets));
                updateButton.setText(builder.toString());
                break;
            case 1:
                downloadNoticeView.setVisibility(View.VISIBLE);
                updateButton.setText(getContext().getResources().getString(
                        R.string.update_button_install_now));
                break;
        }
    }
}
