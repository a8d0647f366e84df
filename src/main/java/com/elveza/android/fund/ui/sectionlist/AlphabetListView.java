package com.elveza.android.fund.ui.sectionlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The letter bar beside a sectioned list: one letter a section, top to bottom. Touching a letter
 * scrolls the list to the row the provider names for it; the list's pinned header marks its
 * section here through setSelectSection.
 */
public class AlphabetListView extends LinearLayout {

    /** Gives the list row where a section starts. */
    public interface SectionPositionProvider {
        int getSectionPosition(String section);
    }

    private ListView listView;
    private SectionPositionProvider provider;
    private List<String> sections;
    private int selectedSection = -1;

    public AlphabetListView(Context context) {
        this(context, null);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Shows one letter a section name and scrolls listView by provider's positions. */
    public void setAdapter(ListView listView, ListAdapter adapter, SectionPositionProvider provider, List<String> sections) {
        this.listView = listView;
        this.provider = provider;
        this.sections = sections;
        removeAllViews();
        if (sections == null) {
            return;
        }
        for (String section : sections) {
            TextView letter = new TextView(getContext());
            letter.setText(section);
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(11);
            addView(letter, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
        setSelectSection(selectedSection);
    }

    /** Marks the section's letter; -1 marks none. */
    public void setSelectSection(int section) {
        selectedSection = section;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == section ? Color.RED : Color.GRAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections == null || sections.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * sections.size());
        index = Math.max(0, Math.min(sections.size() - 1, index));
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setSelectSection(index);
            if (listView != null && provider != null) {
                listView.setSelection(provider.getSectionPosition(sections.get(index)));
            }
        }
        return true;
    }
}
