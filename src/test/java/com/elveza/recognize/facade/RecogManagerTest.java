package com.elveza.recognize.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.beans.IdResult;
import com.elveza.recognize.beans.RecognizeResult;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.contract.ScanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An ID-card scan opens the scan screen with the caller's app key and mode, turns the scan-result
 * broadcast into an IdResult for the callback, and stops listening once the scan reports it has
 * finished.
 */
@RunWith(RobolectricTestRunner.class)
public class RecogManagerTest {

    @Test
    public void idScanResultReachesTheCallbackUntilFinished() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString(RecogConsts.EXTRA_APP_KEY, "key-1");
        final List<RecognizeResult> results = new ArrayList<RecognizeResult>();

        RecogManager.getInstance(app, extras).startScanWithMode(RecogConsts.RECOG_TYPE.ID_SCAN,
                RecogConsts.RECOG_MODE.REAR, new ScanCallback() {
                    @Override
                    public void onScanResult(RecognizeResult result) {
                        results.add(result);
                    }
                });

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecogConsts.ID_ACTIVITY_CLASS, started.getComponent().getClassName());
        assertEquals("key-1", started.getStringExtra(RecogConsts.EXTRA_APP_KEY));
        assertSame(RecogConsts.RECOG_MODE.REAR, started.getSerializableExtra(RecogConsts.EXTRA_SCAN_MODE));

        CardInfo card = new CardInfo();
        card.setName("Test Person");
        card.setId_number("110101199001011234");
        app.sendBroadcast(result(RecogConsts.STATE_RUNNING).putExtra(RecogConsts.EXTRA_RESULT_MESSAGE, card)
                .putExtra(RecogConsts.EXTRA_RESULT_PATH, "/tmp/id.jpg"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        IdResult id = (IdResult) results.get(0);
        assertEquals(RecogConsts.STATE_RUNNING, id.getState());
        assertSame(RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL, id.getChannel());
        assertEquals("/tmp/id.jpg", id.getImagePath());
        assertEquals("110101199001011234", id.getCardInfo().getId_number());

        // finished: no callback, and later broadcasts are no longer received
        app.sendBroadcast(result(RecogConsts.STATE_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(result(RecogConsts.STATE_RUNNING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(RecogConsts.ACTION_SCAN_RESULT)).isEmpty());
    }

    private static Intent result(int state) {
        return new Intent(RecogConsts.ACTION_SCAN_RESULT)
                .putExtra(RecogConsts.EXTRA_RESULT_STATE, state)
                .putExtra(RecogConsts.EXTRA_RESULT_CHANNEL, RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL)
                .putExtra(RecogConsts.EXTRA_RESULT_TYPE, RecogConsts.RECOG_TYPE.ID_SCAN);
    }
}
