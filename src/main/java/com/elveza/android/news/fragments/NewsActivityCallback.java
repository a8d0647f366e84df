package com.elveza.android.news.fragments;

import android.os.Bundle;

/**
 * A news page that hosts the guba's reply list and takes the counts it reports: event 1 the
 * totals ("allCount", "managerCount", "type", "id"), 4 a reply added here ("id"), 6 the share
 * count ("shareCount", "id").
 */
public interface NewsActivityCallback {
    void setCountFromGuBa(Bundle data, int event);
}
