/*
 * Each test builds one dialog on a fresh activity, shows it, and checks through view ids what it
 * displays and where clicks go. CatTipDialog and TipDialog take parallel arrays of labels and
 * listeners, one slot per button. CustomDialog comes from its Builder. ListChooseDialog reports
 * the picked row on confirm. WithdrawalsDialog starts the password activity with its extras.
 * CodeDialog submits once all four fields hold a character. The plain Application set by @Config
 * is the app the activities run in.
 */
package com.elveza.android.fund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.dialog.ListChooseDialog;
import com.elveza.android.fund.ui.trade.WithdrawalsDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fund bottom dialogs: CatTipDialog and TipDialog (text buttons plus a fixed cancel),
 * CustomDialog (built by its Builder), ListChooseDialog (a BottomDialog with a pick list) and
 * WithdrawalsDialog (picks where the withdrawal goes and opens the password screen) and CodeDialog
 * (four one-character fields for a picture code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundTipDialogsTest {

    /**
     * A new activity per test keeps one test's dialogs and started intents out of the next.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void catTipDialogHidesAnUnusedSecondButtonAndCancelCloses() {
        // The null second label is expected to hide dialog_btn_two; both listener slots are null.
        CatTipDialog dialog = new CatTipDialog(activity(), "拨打客服电话",
                new String[]{"95021", null}, new DialogInterface.OnClickListener[]{null, null});
        dialog.show();
        assertEquals("拨打客服电话", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("95021", ((TextView) dialog.findViewById(R.id.dialog_btn_one)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_two).getVisibility());
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_btn_three);
        assertEquals("取消", cancel.getText().toString());
        // The cancel button has no slot in the arrays, yet clicking it closes the dialog.
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tipDialogPassesTheSecondButtonToItsListenerAndHidesTheServiceEntry() {
        final int[] clicks = {0};
        // The null content is expected to hide dialog_content; the listener in the second slot
        // belongs to the second button.
        TipDialog dialog = new TipDialog(activity(), null, new String[]{"拨打", "复制"},
                new DialogInterface.OnClickListener[]{null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks[0]++;
                    }
                }});
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_content).getVisibility());
        // dialog_btn_rg is expected gone in a TipDialog; the test name calls it the service entry.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_rg).getVisibility());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_btn_three)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_three).getVisibility());
        // The second button calls its listener and leaves the dialog open, whereas the first
        // button, whose listener slot is null, closes it.
        dialog.findViewById(R.id.dialog_btn_two).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(dialog.isShowing());
        dialog.getFirstButton().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogWithOnlyAPositiveButtonHidesTheOtherAndTheDivider() {
        // The title's surrounding spaces are expected trimmed, and the message's <b> tags rendered
        // as markup, leaving only the text.
        CustomDialog dialog = new CustomDialog.Builder(activity()).setTitle("  风险提示 ")
                .setMessage("<b>确认</b>购买").setPositiveButton("我知道了", null).create();
        dialog.show();
        assertEquals("风险提示", dialog.findTitleView().getText().toString());
        assertEquals("确认购买", dialog.getContentView().getText().toString());
        // With no negative button set, both the second button and the divider between the buttons
        // are gone.
        assertEquals(View.GONE, dialog.findSecondButton().getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divider_buttons).getVisibility());
        // The line under the content takes margins that can be cleared.
        dialog.hideLineMargins();
        // Only the left margin is checked after hideLineMargins clears them.
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) dialog.findViewById(R.id.line).getLayoutParams()).leftMargin);
        dialog.findFirstButton().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listChooseDialogReportsTheTappedRowOnConfirm() {
        // The start value of -2 is no row index and not -1, so a callback that never fires leaves
        // a value the assertion rejects.
        final int[] chosen = {-2};
        ListChooseDialog dialog = new ListChooseDialog(activity());
        dialog.setDialogTitle("选择银行卡");
        dialog.setItems(Arrays.asList("工商银行", "招商银行"));
        dialog.setOnSelectListener(new ListChooseDialog.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                chosen[0] = index;
            }
        });
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_list);
        // measure and layout give the RecyclerView a size so it creates row views; without them
        // getChildAt would have no child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("选择银行卡", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The tapped row is reported only through the confirm button, which also closes the
        // dialog.
        list.getChildAt(1).performClick();
        // idle runs any work the row click posted to the main looper before confirm is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withdrawalsDialogBankSectionOpensThePasswordScreenForTheBank() {
        Activity activity = activity();
        // The 2 comes back out as the business_module extra of the started intent.
        WithdrawalsDialog dialog = new WithdrawalsDialog(activity, 2);
        dialog.setLinkedAccountText("6222****1234");
        // With the hqb section shown next to the bank section, the divider between them is
        // expected to be visible.
        dialog.showHqbSection(true, "活期宝", "<font>实时到账</font>");
        // An empty bank hint leaves bank_info_hint gone.
        dialog.showBankSection("");
        dialog.show();
        assertEquals("关联账户：6222****1234", ((TextView) dialog.findViewById(R.id.withdrawal_bank)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.withdrawal_dialog_divider).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bank_info_hint).getVisibility());
        // A tap on the bank container closes the dialog and starts FundWithdrawalsPwdActivity with
        // target 0.
        dialog.findViewById(R.id.bank_container).performClick();
        assertFalse(dialog.isShowing());
        // The shadow activity records each startActivity call, and getNextStartedActivity returns
        // the recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsPwdActivity", next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("target", -1));
        assertEquals(2, next.getIntExtra("business_module", -1));
    }

    @Test
    public void codeDialogSubmitsTheFourTypedCharactersAndKeepsTheLastOfADoubleEntry() {
        final String[] submitted = {null};
        // CodeCallback receives the code as varargs; the test keeps the first value.
        CodeDialog dialog = new CodeDialog(activity(), false, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... codes) {
                submitted[0] = codes[0];
            }
        }, null);
        dialog.show();
        // without a phone number no picture is asked for
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_verification_code).getVisibility());
        ((TextView) dialog.findViewById(R.id.et_code_one)).setText("37");
        // Two characters typed into one field leave only the last, so "37" becomes "7".
        assertEquals("7", ((TextView) dialog.findViewById(R.id.et_code_one)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_code_two)).setText("a");
        ((TextView) dialog.findViewById(R.id.et_code_three)).setText("5");
        // Three filled fields are not enough to submit.
        assertEquals(null, submitted[0]);
        ((TextView) dialog.findViewById(R.id.et_code_four)).setText("K");
        // The fourth character completes the code, and the four fields' values joined in order are
        // submitted.
        assertEquals("7a5K", submitted[0]);
    }

    @Test
    public void codeDialogSubmitsOnceWhenACharacterOfAFullCodeIsReplaced() {
        final int[] submits = {0};
        CodeDialog dialog = new CodeDialog(activity(), false, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... codes) {
                submits[0]++;
            }
        }, null);
        // Filling the fourth field submits once; appending "9" to that full field replaces its
        // character and submits again, for two submits in all.
        dialog.show();
        ((TextView) dialog.findViewById(R.id.et_code_one)).setText("1");
        ((TextView) dialog.findViewById(R.id.et_code_two)).setText("2");
        ((TextView) dialog.findViewById(R.id.et_code_three)).setText("3");
        ((TextView) dialog.findViewById(R.id.et_code_four)).setText("4");
        ((TextView) dialog.findViewById(R.id.et_code_four)).append("9");
        assertEquals(2, submits[0]);
    }
}
