package com.elveza.android.porfolio.widget;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

/**
 * The title of the portfolio ranking screen: a back button and two switches, the simulated
 * portfolios' ranking (type 0) and the real portfolios' ranking (type 1). The switch of the current
 * type is marked selected; tapping the other one tells the listener the new type.
 */
public class RankHeader implements View.OnClickListener {

    /** Told when the back button or a type switch is tapped. */
    public interface Listener {
        void onBack();

        void onTypeSelected(int type);
    }

    public static class Factory {
        /** Wraps the title view, which holds the back button and the two switches. */
        public static RankHeader create(View titleView) {
            return new RankHeader(titleView);
        }
    }

    private final TextView virtualSwitch;
    private final TextView realSwitch;
    private Listener listener;
    private int type = -1;

    private RankHeader(View titleView) {
        titleView.findViewById(R.id.pf_rank_header_back).setOnClickListener(this);
        virtualSwitch = (TextView) titleView.findViewById(R.id.pf_rank_header_virtual);
        realSwitch = (TextView) titleView.findViewById(R.id.pf_rank_header_real);
        virtualSwitch.setOnClickListener(this);
        realSwitch.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Marks the switch of the type (0 simulated, 1 real) selected. */
    public void setType(int type) {
        this.type = type;
        virtualSwitch.setSelected(type == 0);
        realSwitch.setSelected(type == 1);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pf_rank_header_back) {
            if (listener != null) {
                listener.onBack();
            }
            return;
        }
        int selected = v == realSwitch ? 1 : 0;
        if (selected != type) {
            setType(selected);
            if (listener != null) {
                listener.onTypeSelected(selected);
            }
        }
    }
}
