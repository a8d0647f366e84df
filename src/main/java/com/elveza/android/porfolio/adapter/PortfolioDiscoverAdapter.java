package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.DiscoverData;
import com.elveza.service.portfolio.bean.PortfolioRank;

import java.util.List;

/**
 * The portfolio rows of a discover list (a ranking): name, and the rate the list's type ranks by
 * (PortfolioRank.TYPE_PROFIT: total return, TYPE_SELECTED: the list's own rate, TYPE_HOT: the
 * followers); with showHoldInfo, the first holding line too. A row tap goes to the item listener.
 */
public class PortfolioDiscoverAdapter extends BaseListAdapter<DiscoverData> {

    private final int type;
    private final boolean showHoldInfo;
    private DiscoverItemListener itemListener;

    public PortfolioDiscoverAdapter(Context context, int type) {
        this(context, type, false);
    }

    public PortfolioDiscoverAdapter(Context context, int type, boolean showHoldInfo) {
        super(context);
        this.type = type;
        this.showHoldInfo = showHoldInfo;
    }

    public void setDataList(List<DiscoverData> dataList) {
        setData(dataList);
    }

    public void setOnItemClickListener(DiscoverItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_discover;
    }

    /** The rate shown for the item, by the list's type. */
    String rateOf(DiscoverData item) {
        switch (type) {
            case PortfolioRank.TYPE_SELECTED:
                return item.getRateForApp() + "%";
            case PortfolioRank.TYPE_HOT:
                return item.getConcernCnt() == null ? "--" : item.getConcernCnt() + "人关注";
            default:
                return item.getYkRate() + "%";
        }
    }

    @Override
    public void bindView(View convertView, final DiscoverData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_discover_name)).setText(item.getZhuheName());
        ((TextView) convertView.findViewById(R.id.pf_tv_discover_rate)).setText(rateOf(item));
        TextView hold = (TextView) convertView.findViewById(R.id.pf_tv_discover_hold);
        hold.setVisibility(showHoldInfo ? View.VISIBLE : View.GONE);
        hold.setText(item.getHoldInfo1());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        });
    }
}
