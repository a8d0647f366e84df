/*
 * Binds each HoldChangeData to a row of pf_item_hold_change and sends the row's three taps (row,
 * share, comment) to listeners the host sets later, each checked for null at tap time. The noData
 * flag set by onNoData overrides the data, and getCount reports zero until onDataLoaded clears it;
 * setDataList alone does not clear it. Ownership is checked on every bind by comparing userId with
 * the signed-in user's UID, so the share and comment views follow whichever account is signed in
 * when the rows are drawn.
 */
package com.elveza.android.porfolio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.HoldChangeData;

import java.util.List;

/**
 * The rows of "all holding changes" of one portfolio: stock, time, share before → after, price.
 * A row tap opens the stock through the event handler; share and comment show only on the
 * owner's (userId) own portfolio.
 */
public class TcHoldChangeAdapter extends BaseListAdapter<HoldChangeData> {

    /** Told when a row's stock is tapped. */
    public interface EventHandler {
        void onOpenStock(String stockCode, String stockName);
    }

    /**
     * Compared on every bind with the signed-in user's UID; a null or empty value means no row
     * shows share or comment.
     */
    private final String userId;
    private EventHandler eventHandler;
    private OnShareListener shareListener;
    private OnCommentListener commentListener;
    private boolean noData;

    public TcHoldChangeAdapter(Activity activity, String userId) {
        super(activity);
        this.userId = userId;
    }

    public void setDataList(List<HoldChangeData> dataList) {
        setData(dataList);
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.commentListener = listener;
    }

    /** A refresh found no change: the list shows nothing. */
    public void onNoData() {
        noData = true;
        // Redraws at once so the rows vanish; clearing the flag in onDataLoaded redraws nothing by
        // itself.
        notifyDataSetChanged();
    }

    public void onDataLoaded() {
        noData = false;
    }

    @Override
    public int getCount() {
        return noData ? 0 : super.getCount();
    }

    private boolean isOwner() {
        // TextUtils.isEmpty guards the equals call, so a null userId never reaches userId.equals
        // and counts as not the owner.
        return !TextUtils.isEmpty(userId) && userId.equals(AccountManager.user.getUID());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_hold_change;
    }

    @Override
    public void bindView(View convertView, final HoldChangeData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_change_name)).setText(item.getStkName());
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_change_time)).setText(item.getTzrq() + " " + item.getTzsj());
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_change_change)).setText(percent(item.getHold1()) + " → " + percent(item.getHold2()));
        ((TextView) convertView.findViewById(R.id.pf_tv_hold_change_price)).setText(item.getCjjg());
        // Listeners are set on every bind, so each one captures this row's item, and the handler
        // field is read at tap time rather than bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventHandler != null) {
                    eventHandler.onOpenStock(item.getStkMktCode(), item.getStkName());
                }
            }
        });
        View share = convertView.findViewById(R.id.pf_tv_hold_change_share);
        View comment = convertView.findViewById(R.id.pf_tv_hold_change_comment);
        // Only the views are hidden; their listeners are still set below, but a GONE view takes no
        // taps.
        int visibility = isOwner() ? View.VISIBLE : View.GONE;
        share.setVisibility(visibility);
        comment.setVisibility(visibility);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare(item.getStkMktCode());
                }
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onComment(item.getStkMktCode());
                }
            }
        });
    }

    /** A share as a fraction ("0.20") shown as a percentage ("20.00%"); other text as it is. */
    static String percent(String fraction) {
        try {
            // Example: "0.2" parses to 0.2, times 100 gives 20.0, printed as "20.00%"; the "%%"
            // writes a literal percent sign.
            return String.format("%.2f%%", Double.parseDouble(fraction) * 100);
        } catch (Exception e) {
            // A null input throws from parseDouble and shows "--"; text that is not a number, such
            // as "--", comes back unchanged.
            return fraction == null ? "--" : fraction;
        }
    }
}
