package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.util.helper.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a user action (BaseActionEvent.LOGIN) and its steps: startEvent/startStep note the start,
 * endStep records the step's time and result, endEvent closes the action for the given uid and
 * forgets its steps. The records go to the log, and the current action to LogEventSettings.
 */
public class EMActionEventHelper {

    private static final String TAG = "EMActionEventHelper";

    private static final Map<String, Long> eventStarts = new HashMap<String, Long>();
    private static final Map<String, Long> stepStarts = new HashMap<String, Long>();

    public static synchronized void startEvent(String event) {
        eventStarts.put(event, System.currentTimeMillis());
        LogEventSettings.setEventId(event);
    }

    public static synchronized void startStep(String event, String step) {
        stepStarts.put(event + "." + step, System.currentTimeMillis());
        LogEventSettings.setEventParams(event, event + "." + step);
    }

    /** Ends a step that was started; a step never started records nothing. */
    public static synchronized void endStep(String event, String step, boolean success) {
        Long start = stepStarts.remove(event + "." + step);
        if (start == null) {
            return;
        }
        Logger2.info(TAG, event + "." + step + " " + (success ? "ok" : "failed") + " in "
                + (System.currentTimeMillis() - start) + " ms");
    }

    /** Ends an action that was started; its unfinished steps are dropped. */
    public static synchronized void endEvent(String event, String uid) {
        Long start = eventStarts.remove(event);
        java.util.Iterator<String> it = stepStarts.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().startsWith(event + ".")) {
                it.remove();
            }
        }
        if (start == null) {
            return;
        }
        Logger2.info(TAG, event + " ended for uid " + uid + " in " + (System.currentTimeMillis() - start) + " ms");
    }

    public static synchronized boolean isEventStarted(String event) {
        return eventStarts.containsKey(event);
    }

    public static void reportLoginEvent(EmAppLoginEventInfo info) {
        if (info == null) {
            return;
        }
        Logger2.info(TAG, "login of uid " + info.getUid() + " took " + info.getSpendTime() + " ms");
    }
}
