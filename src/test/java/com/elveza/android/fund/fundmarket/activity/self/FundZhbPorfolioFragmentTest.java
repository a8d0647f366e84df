package com.elveza.android.fund.fundmarket.activity.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The self-chosen portfolios' page (its host, the self-chosen root page, is still out of the build,
 * so it is hosted here as that page hosts it): with no signed-in fund account it hides the tabs and
 * asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundZhbPorfolioFragmentTest {

    @Test
    public void withoutAnAccountItAsksToSignIn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundZhbPorfolioFragment page = new FundZhbPorfolioFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.refreshContentState();
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlSelfFundHint).getVisibility());
        assertEquals("登录基金账号，开启实盘", ((TextView) root.findViewById(R.id.textview_hint)).getText().toString());
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.f_login_btn)).getText().toString());
    }
}
