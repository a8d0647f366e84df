/*
 * Under Robolectric no WeChat app is installed, so the share call finds WeChat missing and shows
 * an install-prompt alert instead of sharing. The test reads that alert's title and message
 * through ShadowAlertDialog.
 */
package com.elveza.android.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeixinUtilTest {

    @Test
    public void withoutWeChatTheShareOffersItsDownloadInstead() {
        // A plain Activity is enough to serve as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WeixinUtil.sendFundToWximg(activity, WXAPIFactory.createWXAPI(activity, WeixinUtil.APP_ID),
                "https://fund.samplefin.example/detail", "基金详情", "description", false);

        // The alert is read right after the call with no looper idling, so the share shows it
        // synchronously.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        ShadowAlertDialog shadow = Shadows.shadowOf(alert);
        assertEquals("安装提示", shadow.getTitle().toString());
        assertEquals("您还没有安装微信，可先下载", shadow.getMessage().toString());
    }
}
