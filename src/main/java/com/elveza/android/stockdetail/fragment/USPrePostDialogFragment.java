/*
 * Shows a bottom-anchored dialog that holds a pre-/post-market chart child fragment for one stock,
 * with two tabs to switch session and a close button. Callers must call bindData before show,
 * because onCreateView reads displayType to style the tabs and configure the chart. onStart binds
 * the stock to the chart, and onResume/onStop activate and inactivate it, each only when a stock
 * was bound. A tab click swaps the type and restarts the chart in place.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData.DisplayType;
import com.elveza.android.stockdetail.fragment.chart.USPrePostChartFragment;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.stock.bean.Stock;

public class USPrePostDialogFragment extends DialogFragment implements View.OnClickListener {

	private USPrePostChartFragment chartFragment;
	private DisplayType displayType;
	private Stock stock;
	private TextView flagText;
	private TextView preButton;
	private TextView postButton;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the app dialog theme; setStyle must run here in
        // onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_us_pre_post, container, false);

        flagText = (TextView) view.findViewById(R.id.pre_post_flag);
        preButton = (TextView) view.findViewById(R.id.pre_btn);
        postButton = (TextView) view.findViewById(R.id.post_btn);
        preButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
        
        View closeBtn = view.findViewById(R.id.pre_post_close);
        closeBtn.setOnClickListener(this);

        // Any displayType other than PRE, including null when bindData was never called, gets the
        // post-market styling. Color 21_1 marks the active tab and 16_1 the inactive one, the same
        // pairing onClick uses.
        if(displayType == DisplayType.PRE) {
        	flagText.setText("盘前行情");
        	preButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
        	postButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        	postButton.setClickable(true);
        }else {
        	flagText.setText("盘后行情");
        	preButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        	postButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
        	postButton.setClickable(true);
        }
        
        // The chart is added through the child fragment manager under a fixed tag, so it belongs
        // to this dialog. Its type is set here, before onStart binds any stock.
        chartFragment = (USPrePostChartFragment) loadChildFragment(R.id.chart_container, USPrePostChartFragment.class, "USPrePostChartFragment");
        chartFragment.setDisplayType(displayType);

        return view;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Runs on every start and pins the dialog window to the bottom edge, full width and 260dp
    	// tall, with no dimming behind it.
    	Window window = getDialog().getWindow();
    	WindowManager.LayoutParams wlp = window.getAttributes();

    	wlp.gravity = Gravity.BOTTOM;
    	wlp.height = DensityUtil2.dpToPx(260);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	wlp.dimAmount = 0;
    	window.setAttributes(wlp);
    	window.setBackgroundDrawable(new ColorDrawable(ColorUtil.getColor(R.color.stock_minute_bg_color)));
    	
    	// The stock is bound again on every start, so a stopped chart has its stock back before
    	// onResume activates it.
    	if (stock != null) {
    	    if (chartFragment != null) {
                chartFragment.bindStock(stock);
            }
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (stock != null) {
    		if(chartFragment != null){
    			chartFragment.activate();
    		}
    	}
    }
    
    @Override
    public void onStop() {
    	// Pairs with onResume: the chart is inactivated only under the same stock and chart checks
    	// that gated its activation.
    	super.onStop();
    	if (stock != null) {
    		if(chartFragment != null){
    			chartFragment.inactivate();
    		}
    	}
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
    	// Any exception from showing, such as committing after the host has saved its state, is
    	// printed and swallowed. The call then returns without a dialog instead of crashing.
    	try {
	    	super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pre_btn) {
            // Clicking the tab that is already active does nothing. Otherwise the label and tab
            // colors flip and the new type is pushed to the chart. The chart is then inactivated,
            // reset and activated, in that order.
            if(displayType != DisplayType.PRE) {
            	flagText.setText("盘前行情");
                preButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
                postButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                
                displayType = DisplayType.PRE;
                chartFragment.setDisplayType(displayType);
    			chartFragment.inactivate();
                chartFragment.reset();
    			chartFragment.activate();
            }
        } else if (id == R.id.post_btn) {
            // Mirrors the pre-market branch for the post-market tab.
            if(displayType != DisplayType.POST) {
            	flagText.setText("盘后行情");
                preButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                postButton.setTextColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
                displayType = DisplayType.POST;
                chartFragment.setDisplayType(displayType);
    			chartFragment.inactivate();
                chartFragment.reset();
    			chartFragment.activate();
            }
        } else if (id == R.id.pre_post_close) {
            this.dismiss();
        }
    }
    
    
    /**
     * 转入参数
     */
    public void bindData(Stock stock, DisplayType displayType) {
    	// Only stores the values and touches no views, so it must be called before the dialog is
    	// shown for the tabs and chart to reflect them.
    	this.stock = stock;
    	this.displayType = displayType;
    }

    public Fragment loadChildFragment(int containerId, Class<? extends Fragment> fragClass, String fragTag) {
        // Delegates to FragmentUtil with the child fragment manager; the caller casts the result
        // to the fragment class it asked for.
        return FragmentUtil.showFragment(getChildFragmentManager(), containerId, fragClass, fragTag);
    }
}
