package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/**
 * The coin dialogs of a trade result's post (as FundTradeResultNewPostView shows them): the reward
 * dialog leaves closing to its close listener and its bottom button to its action listener; the
 * success dialog shows the coins won and closes itself three seconds after its animation starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPostDialogsTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits out the rapid-click window (700 ms) of CommonUtils. */
    private static long clock;

    private static void pause() {
        // The click clock reads System.currentTimeMillis: both the emulated and the real clock move
        // on past the window.
        clock = Math.max(clock, System.currentTimeMillis()) + 10000;
        android.os.SystemClock.setCurrentTimeMillis(clock);
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void rewardDialogLeavesClosingAndClaimingToItsListeners() {
        final int[] calls = new int[2];
        PostRewardDialog dialog = new PostRewardDialog(activity());
        dialog.show();
        dialog.getTitleText().setText("发表成功，获得财富币奖励！");
        dialog.setAmount("点击领取财富币奖励。");
        dialog.setBottomText("领取财富币");
        dialog.setActionListener(new PostRewardDialog.OnRewardActionListener() {
            @Override
            public void onAction() {
                calls[0]++;
            }
        });
        dialog.setCloseListener(new PostRewardDialog.OnRewardCloseListener() {
            @Override
            public void onClose() {
                calls[1]++;
            }
        });
        assertEquals("领取财富币", ((TextView) dialog.findViewById(R.id.tv_reward_post_bottom)).getText().toString());
        assertEquals("点击领取财富币奖励。", ((TextView) dialog.findViewById(R.id.tv_post_reward_amount)).getText().toString());

        pause();
        dialog.findViewById(R.id.iv_post_reward_close).performClick();
        assertEquals(1, calls[1]);
        assertTrue("a close listener decides whether the dialog closes", dialog.isShowing());

        pause();
        dialog.findViewById(R.id.tv_reward_post_bottom).performClick();
        assertEquals(1, calls[0]);
    }

    @Test
    public void rewardDialogWithoutCloseListenerClosesItself() {
        PostRewardDialog dialog = new PostRewardDialog(activity());
        dialog.show();
        pause();
        dialog.findViewById(R.id.iv_post_reward_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void successDialogShowsTheCoinsAndClosesAfterThreeSeconds() {
        PostSuccessDialog dialog = new PostSuccessDialog(activity());
        dialog.show();
        dialog.setAmount("+20");
        dialog.playAnimation();
        assertEquals("+20", ((TextView) dialog.findViewById(R.id.tv_post_reward_amount)).getText().toString());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }
}
