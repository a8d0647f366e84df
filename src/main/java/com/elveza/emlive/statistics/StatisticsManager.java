package com.elveza.emlive.statistics;

import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the live pages' statistics: page stays (sessions) and numbered events, until they are
 * taken for upload.
 */
public class StatisticsManager {
    private static StatisticsManager instance;

    private final List<SessionDataObject> sessions = new ArrayList<SessionDataObject>();
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<String> namedEvents = new ArrayList<String>();
    private final List<String[]> bannerClicks = new ArrayList<String[]>();

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /** A stay without a stay time is not recorded. */
    public synchronized void recordSession(SessionDataObject session) {
        if (session != null && session.getSessionStayTime() != null) {
            sessions.add(session);
        }
    }

    public synchronized void recordEvent(int type) {
        events.add(type);
    }


    /** A named event of a page (a tap on one of its buttons, e.g. "sz.aqdj"); an empty name is dropped. */
    public synchronized void onEvent(String name) {
        if (name != null && name.length() > 0) {
            namedEvents.add(name);
        }
    }

    /** A tap on a banner of the live list: its picture and the page it opens. */
    public synchronized void logBannerClick(String imgUrl, String url) {
        bannerClicks.add(new String[] {imgUrl, url});
    }
}
