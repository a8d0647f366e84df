package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Weibo share account page, opened by intent (its opener, the fund "more" list, is not built
 * yet): a bound account shows "取消绑定" and a tap unbinds it; a new bind needs the Weibo app,
 * which the stand-in lacks, so the page stays unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class FundWeiboManageActivityTest {

    @After
    public void restore() {
        FundApp.weiboUser.removeBindSina();
        ActivityBackStack.resetStack();
    }

    @Test
    public void unbindsABoundAccountAndAFailedSignInLeavesItUnbound() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        FundApp.weiboUser.bindSinaWeibo("token-1", 0, "示例用户");
        ActivityController<FundWeiboManageActivity> controller = Robolectric.buildActivity(FundWeiboManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundWeiboManageActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundWeiboManageActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button bind = (Button) page.findViewById(R.id.new_tag1);
        assertEquals("取消绑定", bind.getText().toString());

        bind.performClick();
        assertEquals("绑定", bind.getText().toString());
        assertEquals(false, FundApp.weiboUser.isSinaBind());

        bind.performClick();
        assertEquals("绑定", bind.getText().toString());
        assertEquals(false, FundApp.weiboUser.isSinaBind());
    }
}
