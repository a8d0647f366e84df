/*
 * Displays an example image in a zoomable photo view, with the drawable resource id taken from the
 * intent, and closes on a tap or a drag-out gesture.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.photoview.FundPhotoView;
import com.elveza.android.fund.ui.photoview.PhotoViewListeners;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 示例
 */

public class FundChangeCardExampleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.f_activity_change_card_example);
        FundPhotoView fundPhotoView = (FundPhotoView) findViewById(R.id.f_image_example);

        // A missing "resource" extra yields 0; then no image is set and the view keeps what the
        // layout gives it.
        int resId = getIntent().getIntExtra("resource", 0);
        if (resId != 0) {
            fundPhotoView.setImageResource(resId);
        }

        // A tap goes back through ActivityBackStack, while a drag-out calls finish directly.
        fundPhotoView.setOnViewTapListener(new PhotoViewListeners.OnViewTapListener(){
            @Override
            public void onViewTap(View view, float x, float y) {

                ActivityBackStack.goBack(FundChangeCardExampleActivity.this);
            }
        });

        fundPhotoView.setPhotoViewAttacherTouchLListener(new PhotoViewListeners.OnPhotoViewAttacherTouchListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onTouchMove() {
            }

            @Override
            public void onTouchUp() {
            }

            @Override
            public void onDragExit() {
                finish();
            }

            @Override
            public void onTouchCancel() {
            }

            // Returning true lets the view offer drag-to-exit; the other touch callbacks are left
            // empty.
            @Override
            public boolean canDragToExit() {
                return true;
            }
        });
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
