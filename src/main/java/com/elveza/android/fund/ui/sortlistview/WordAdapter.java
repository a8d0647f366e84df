package com.elveza.android.fund.ui.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * The rare-character list: one row per character with its pinyin; the first row of each letter
 * group shows the letter above it. getPositionForSection finds the first row of a letter for the
 * side bar.
 */
public class WordAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<WordItem> list;

    public WordAdapter(Context context, List<WordItem> list) {
        this.context = context;
        this.list = list;
    }

    /** Shows another list (the filtered one, or the whole list again). */
    public void updateListView(List<WordItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        WordItem word = list.get(position);
        if (position == getPositionForSection(getSectionForPosition(position))) {
            TextView letter = new TextView(context);
            letter.setText(word.getFirstLetter());
            row.addView(letter);
        }
        TextView text = new TextView(context);
        text.setText(word.getText() + "  " + word.getPinyin());
        row.addView(text);
        return row;
    }

    /** The group letter (as a char) of the row at position. */
    @Override
    public int getSectionForPosition(int position) {
        String letter = list.get(position).getFirstLetter();
        return letter.length() > 0 ? letter.charAt(0) : 0;
    }

    /** The first row whose group letter is section, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letter = list.get(i).getFirstLetter();
            if (letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
