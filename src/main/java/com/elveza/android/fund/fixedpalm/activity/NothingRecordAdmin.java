/*
 * Puts a centered TextView over the activity's content view to show either an empty-list message
 * or a loading message, and finds that view again by its tag. Each tag gets at most one view,
 * which later calls reuse and give new text. Each add call first removes the other tag's view, so
 * the two states replace each other.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The empty and loading states of a list page, laid over the page's content: addNullRecord shows
 * the text and, on a tap, removes itself and calls the refresh listener; addLoadingRecord shows
 * "加载中..." until removeLoadingRecord.
 */
public class NothingRecordAdmin {
    /**
     * The tags are how add and remove find the overlay again; findViewWithTag returns the first
     * match, so each tag must stay unique within the content view.
     */
    private static final String NULL_TAG = "nothing_record_null";
    private static final String LOADING_TAG = "nothing_record_loading";

    public interface onReFlushListener {
        void reFlush();
    }

    public static void addNullRecord(Activity activity, String text, final onReFlushListener listener) {
        remove(activity, LOADING_TAG);
        // Calling again replaces the click listener on the reused view, so only the latest
        // listener runs on a tap.
        final TextView record = add(activity, NULL_TAG, text + "\n点击刷新");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) record.getParent()).removeView(record);
                if (listener != null) {
                    listener.reFlush();
                }
            }
        });
    }

    public static void addLoadingRecord(Activity activity) {
        remove(activity, NULL_TAG);
        add(activity, LOADING_TAG, "加载中...");
    }

    public static void removeLoadingRecord(Activity activity) {
        remove(activity, LOADING_TAG);
        remove(activity, NULL_TAG);
    }

    private static TextView add(Activity activity, String tag, String text) {
        // android.R.id.content is the frame holding the activity's layout, so views added to it
        // are drawn over that layout.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView record = (TextView) content.findViewWithTag(tag);
        if (record == null) {
            record = new TextView(activity);
            record.setTag(tag);
            record.setGravity(Gravity.CENTER);
            content.addView(record, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        record.setText(text);
        return record;
    }

    private static void remove(Activity activity, String tag) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View record = content.findViewWithTag(tag);
        if (record != null) {
            content.removeView(record);
        }
    }
}
