/*
 * Shows a bottom-anchored dialog with two linked wheels, one for provinces and one for the cities
 * of the chosen province, and reports the chosen pair of list indexes to a listener. initCity
 * turns a province code and a city code into starting indexes. show then inflates the layout,
 * fills both wheels and moves them to those indexes, so initCity has to run before show for a
 * preset choice to appear; without it both wheels start at 0. When the province wheel stops, the
 * city wheel is refilled from the new province's list, and the finish button passes both wheel
 * positions back.
 */
package com.elveza.emlive.view.component;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.account.model.GetProvinceResponse;
import com.elveza.live.ui.picker.lib.WheelView;
import com.elveza.live.ui.picker.lib.adapters.ArrayWheelAdapter;
import com.elveza.live.ui.picker.lib.OnWheelScrollListener;

import java.util.List;

// 省份、城市两级选择
public class CityPickerView {
    Dialog dialog;
    WheelView province;
    WheelView city;
    List<GetProvinceResponse.Data.Province> mProvinces;
    CityPickerListener mListener;
    private Context mContext;
    private int mCurrentProvince;
    private int mCurrentCity;

    public CityPickerView(Context context, List<GetProvinceResponse.Data.Province> provinces, CityPickerListener listener) {
        mContext = context;
        mListener = listener;
        mProvinces = provinces;
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * Finds the province whose code equals selectProv, then the first city in it whose code equals
     * selectCity. For provinces [A, B], where B holds cities [x, y], calling with B and y gives
     * province 1 and city 1. Calling with an unknown province gives 0 and 0, since the inner
     * search never ran.
     */
    public void initCity(String selectProv, String selectCity) {
        int pCurrent;
        int cCurrent = 0;
        if (mProvinces == null) {
            pCurrent = 0;
        } else {
            // when no city matches, the city index ends up at the list size; when no province
            // matches, the first province is used
            for (pCurrent = 0; pCurrent < mProvinces.size(); pCurrent++) {
                if (selectProv.equals(mProvinces.get(pCurrent).getCode())) {
                    while (cCurrent < mProvinces.get(pCurrent).getData().size()
                            && !selectCity.equals(mProvinces.get(pCurrent).getData().get(cCurrent).getCode())) {
                        cCurrent++;
                    }
                    break;
                }
            }
            if (pCurrent == mProvinces.size()) {
                pCurrent = 0;
            }
        }

        mCurrentProvince = pCurrent;
        mCurrentCity = cCurrent;
        Log.i(TAG, "@Rowe pro city is " + mCurrentProvince + "\n" + mCurrentCity);

    }

    /**
     * Rebuilds the city wheel from the province at index current, so current must be a valid index
     * into the province list. The city wheel is moved to current2 only when isProv is true.
     */
    public void resetCityAdapter(int current, int current2, boolean isProv) {
        mCurrentProvince = current;
        mCurrentCity = current2;
        ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<>(mContext, mProvinces.get(mCurrentProvince).getData().toArray());
        adapter.setTextSize(17);
        city.setViewAdapter(adapter);
        if (isProv) {
            city.setCurrentItem(mCurrentCity);
        }
    }

    public void show() {
        dialog = new Dialog(mContext, R.style.CityPicker);

        dialog.setContentView(getCityPick());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        dialog.show();
    }

    /*
     Reloads the city wheel when the province wheel stops scrolling
      */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int provider = province.getCurrentItem();
            city.getCurrentItem();
            // Passing 0 with isProv true moves the city wheel back to the first city of the newly
            // chosen province.
            resetCityAdapter(provider, 0, true);
        }
    };

    OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int provider = province.getCurrentItem();
            city.getCurrentItem();
            // With isProv false the city list is reloaded for the current province, but the city
            // position is not set here.
            resetCityAdapter(provider, 0, false);
        }
    };

    /*
     get city picker view
      */
    private View getCityPick() {
        View view = View.inflate(mContext, R.layout.wheel_city_picker, null);
        View finish = view.findViewById(R.id.finish);

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener receives wheel positions, which are indexes into the province list
                // and into that province's city list, not codes.
                int provider = province.getCurrentItem();
                int cil = city.getCurrentItem();
                mListener.onSelect(provider, cil);
            }
        });

        province = (WheelView) view.findViewById(R.id.province);
        ArrayWheelAdapter<Object> adapter = new ArrayWheelAdapter<>(mContext, mProvinces.toArray());
        adapter.setTextSize(17);
        province.setViewAdapter(adapter);
        province.addScrollingListener(scrollListener);

        city = (WheelView) view.findViewById(R.id.city);
        // The city list has to be loaded before the setCurrentItem calls below so that the stored
        // city index refers to this province's cities.
        resetCityAdapter(mCurrentProvince, mCurrentCity, false);
        city.addScrollingListener(cityScrollListener);

        province.setVisibleItems(5);
        city.setVisibleItems(5);
        province.setDrawShadows(false);
        city.setDrawShadows(false);
        Log.i(TAG, "@Rowe pro is" + mCurrentProvince + " city is" + mCurrentCity);
        province.setCurrentItem(mCurrentProvince);
        city.setCurrentItem(mCurrentCity);
        return view;
    }

    public void setOnListener(CityPickerListener l) {
        this.mListener = l;
    }

    public static interface CityPickerListener {
        public abstract void onSelect(int curPCode, int curCCode);
    }
}
