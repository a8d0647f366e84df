/*
 * Shows a topic page as a list of TextViews, with row 0 for the ArticleDetailBean itself and rows
 * 1 to n for the entries of its contents list. Every position above 0 is therefore shifted down by
 * one when reading the list. The adapter keeps the list returned by getContents, and getList hands
 * out that same reference.
 */
package com.elveza.android.fund.fundbar.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.bean.ArticleDetailBean;
import com.elveza.android.fund.fundbar.bean.ReplyBean;

import java.util.ArrayList;

/** A topic page as a list: the topic first (title, author, time, text), then its replies. */
public class PostListAdapter extends BaseAdapter {
    private final Context context;
    private final ArticleDetailBean detail;
    private final ArrayList<Object> list;

    public PostListAdapter(Context context, ArticleDetailBean detail) {
        this.context = context;
        this.detail = detail;
        this.list = detail.getContents();
    }

    public ArrayList<Object> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Adds one row for the topic header, so an empty reply list still shows one row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? detail : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is a TextView, and otherwise builds a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (position == 0) {
            view.setText(detail.getTitle() + "\n" + detail.getAuthor() + " " + detail.getPublishTime()
                    + "\n" + detail.getReplyText());
        } else {
            // The cast expects every contents entry to be a ReplyBean, and any other type throws
            // ClassCastException.
            ReplyBean reply = (ReplyBean) list.get(position - 1);
            view.setText(reply.getFloor() + " " + reply.getUserName() + " " + reply.getTime() + "\n"
                    + reply.getContent());
        }
        return view;
    }
}
