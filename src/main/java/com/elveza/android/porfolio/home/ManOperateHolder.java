/*
 * Shows a PfHome's operation list in a ListView through a ManOperateAdapter, and links a "more"
 * label to the full operation screen. init, called from the BaseHolder constructor, creates the
 * adapter once, attaches an item listener that only logs clicks, and wires the more label. bind
 * replaces the adapter's contents whenever a non-empty array arrives.
 */
package com.elveza.android.porfolio.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.ManOperateAdapter;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.home.base.BaseHolder;
import com.elveza.service.portfolio.bean.PfHome;

import java.util.Arrays;

public class ManOperateHolder extends BaseHolder<PfHome> implements View.OnClickListener {

    private ManOperateAdapter operateAdapter;

    public ManOperateHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        TextView more = (TextView) findViewById(R.id.tv_more);
        ListView lvContent = (ListView) findViewById(R.id.lv_content);
        operateAdapter = new ManOperateAdapter(getContext());
        operateAdapter.setListener(new OperateItemListener());
        lvContent.setAdapter(operateAdapter);
        more.setOnClickListener(this);
    }

    /**
     * A null or empty array leaves the adapter untouched, so the list keeps showing whatever the
     * previous bind put there rather than going blank.
     */
    public void bind(PfHome homeData) {
        PfHome.OperatePfInfo[] manOperate = homeData.getManOperate();
        if (manOperate != null && manOperate.length > 0) {
            // Clearing before setData keeps old and new rows from mixing, and the notify call
            // afterwards makes the ListView redraw with the new list.
            operateAdapter.clear();
            operateAdapter.setData(Arrays.asList(manOperate));
            operateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {   //更多
            EMLogEvent.w(v, "zhsy.gscz.more");

            PfNavigator.openOperateMore(v.getContext());
        }
    }

    /**
     * Both callbacks only log an event per position: positions 0, 1 and 2 each have their own
     * event name, and any other position is ignored.
     */
    private class OperateItemListener implements ManOperateAdapter.ItemListener {

        @Override
        public void onDanyeItemClick(View view, int position) {
            switch (position) {
                case 0:
                    EMLogEvent.w(view, "zhsy.gscz.danye.wz1");
                    break;
                case 1:
                    EMLogEvent.w(view, "zhsy.gscz.danye.wz2");
                    break;
                case 2:
                    EMLogEvent.w(view, "zhsy.gscz.danye.wz3");
                    break;
            }
        }

        @Override
        public void onSytcItemClick(View view, int position) {
            switch (position) {
                case 0:
                    EMLogEvent.w(view, "zhsy.gscz.sytc.wz1");
                    break;
                case 1:
                    EMLogEvent.w(view, "zhsy.gscz.sytc.wz2");
                    break;
                case 2:
                    EMLogEvent.w(view, "zhsy.gscz.sytc.wz3");
                    break;
            }
        }

    }

}
