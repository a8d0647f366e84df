/*
 * Shows a full-screen scan screen that keeps the display on, and places IdCardScanFragment in its
 * container once the camera can be used. On M and later it asks for camera permission and waits
 * for message 0 on the handler registered with setCameraHandler; on older versions it shows the
 * fragment at once. Activity results are passed on to the fragment.
 */
package com.elveza.android.berlin.kaihu.idscan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.util.Logger2;

public class IdCardRecognitionActivity extends BaseActivity {

    private IdCardScanFragment scanFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the permission request so that a grant message can reach the handler.
        setCameraHandler(cameraHandler);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_id_card_recognition);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        }else {
            showScanFragment();
        }
    }

    private Handler cameraHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // camera permission granted
                case 0:
                    showScanFragment();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the scan fragment, and only after it has been created.
        if (scanFragment != null) {
            scanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.e("KaihuWebPresenter","IdCardRecognitionActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.e("KaihuWebPresenter","IdCardRecognitionActivity onPause");
    }


    /**
     * Reuses the existing fragment on repeat calls. commitAllowingStateLoss lets the replace go
     * through even if it runs after the activity state was saved, as a handler callback may.
     */
    final void showScanFragment() {
        if (null == scanFragment) {
            scanFragment = new IdCardScanFragment();
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.scan_fl, scanFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
