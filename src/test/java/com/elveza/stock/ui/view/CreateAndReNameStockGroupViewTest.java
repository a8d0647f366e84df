/*
 * Drives CreateAndReNameStockGroupView inside a Robolectric activity with empty group info. The
 * test calls onConfirm and onEventMainThread directly and watches the hint text view and the
 * groupId passed to the OnBackListener. The same view and hint are reused, so each step depends on
 * the state the previous one left.
 */
package com.elveza.stock.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.module.stock.api.R;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The group name box: a blank name is refused, a server refusal is shown, a created group is handed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class CreateAndReNameStockGroupViewTest {

    /**
     * Written only by the listener. It stays null after a refusal, which shows onSaveResult passed
     * on no id.
     */
    private String savedId;

    @Test
    public void blankNameRefusalAndCreatedGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreateAndReNameStockGroupView view = new CreateAndReNameStockGroupView(activity);
        view.setGroupInfo("", "");
        view.setOnBackListener(new CreateAndReNameStockGroupView.OnBackListener() {
            @Override
            public void onSaveResult(boolean success, String groupName, String groupId) {
                savedId = groupId;
            }
        });
        TextView hint = (TextView) view.findViewById(R.id.hint_message_tv);

        // The name box is still empty, so confirming shows the input-name hint instead of saving.
        view.onConfirm();
        assertEquals(activity.getString(R.string.input_group_name_hint), hint.getText().toString());

        ((EditText) view.findViewById(R.id.group_name_et)).setText("Banks");
        // An event whose payload is a String is treated as a refusal, and its text is shown in the
        // hint.
        view.onEventMainThread(new SelfStockEvent(901, "Banks", "too many groups", 1));
        assertEquals("too many groups", hint.getText().toString());
        assertNull(savedId);

        // An event carrying a SelfStockGroupPo is a created group: its id reaches the listener and
        // the hint is cleared to "".
        view.onEventMainThread(new SelfStockEvent(901, "Banks", new SelfStockGroupPo("u", "g9", "Banks", "1", "1"), 2));
        assertEquals("g9", savedId);
        assertEquals("", hint.getText().toString());
    }
}
