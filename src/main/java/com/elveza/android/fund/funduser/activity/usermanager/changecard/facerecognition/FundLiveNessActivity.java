/*
 * Shows the face liveness check full screen with its own return button, and makes every back
 * action, from that button or the system key, ask for confirmation first. onCreate sets the window
 * features, lets the parent build its screen, then hides the parent's title bar and wires the
 * return button to onBackPressed. onBackPressed only opens a two-button dialog. Only its confirm
 * button calls the parent's back handling, so the screen is left only after the user agrees.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard.facerecognition;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.linkface.R;
import com.elveza.linkface.liveness.ui.LivenessActivity;
import com.elveza.linkface.liveness.ui.TitleBarView;

public class FundLiveNessActivity extends LivenessActivity {

    protected DialogManager dialogHelper;
    private ImageButton returnButton;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // requestWindowFeature only works before content is added to the window, so both window
        // calls come ahead of the parent's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // These lookups rely on the layout being in place once super.onCreate returns, since this
        // class sets no content view itself.
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.title_bar_layout);
        titleBarView.setTitle("人脸识别");
        titleBarView.setVisibility(View.GONE);
        returnButton = (ImageButton)findViewById(R.id.linkface_return_btn);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed(){
          showExitDialog();

    }

    // Asks the user to confirm leaving the face check.
    private void showExitDialog() {
        // The helper is made on first use and kept, so the cancel button dismisses through the
        // same instance that showed the dialog.
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(this);
        }
        Dialog dialog = dialogHelper.showMessageDialog("确定退出吗？", (CharSequence) "露个脸就能通过。退出后将导致换卡审核失败。", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogHelper.dismissCurrentDialog();
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling the parent's onBackPressed directly skips this override; going
                        // through it would just open the dialog again.
                        FundLiveNessActivity.super.onBackPressed();
                        dialogHelper.dismissCurrentDialog();
                    }
                });
        dialog.show();
        // The extra colour and margin styling apply only when the helper returned a CustomDialog;
        // other dialog types are shown as they are.
        if (dialog instanceof CustomDialog) {
            CustomDialog customDialog = (CustomDialog) dialog;
            customDialog.setSecondTextColor(Color.parseColor("#ff4400"));
            customDialog.hideLineMargins();
        }
    }
}
