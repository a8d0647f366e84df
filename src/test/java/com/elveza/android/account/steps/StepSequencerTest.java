/*
 * Checks the message order StepSequencer sends to its handler. Six calls to advance are made while
 * only five codes are expected, so the sixth call must send nothing and the finish code must
 * appear exactly once.
 */
package com.elveza.android.account.steps;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The steps go out to the handler one by one, then the finish message once. */
@RunWith(RobolectricTestRunner.class)
public class StepSequencerTest {

    @Test
    public void eachAdvanceSendsTheNextStepThenTheFinish() {
        final List<Integer> sent = new ArrayList<>();
        // The handler just records each message's what value in arrival order.
        StepSequencer sequencer = new StepSequencer(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        });

        for (int i = 0; i < 6; i++) {
            sequencer.advance();
        }
        // Messages only sit in the main looper's queue until this idle runs it, so the list is
        // compared after every queued message has been handled.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(StepSequencer.STEP_INIT, StepSequencer.STEP_FIRST, StepSequencer.STEP_SECOND,
                StepSequencer.STEP_THIRD, StepSequencer.FINISH_MESSAGE), sent);
    }
}
