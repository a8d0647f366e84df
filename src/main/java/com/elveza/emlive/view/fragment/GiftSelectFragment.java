/*
 * Shows gifts from a given GiftAdapter in a four-column grid and passes gift selections on to that
 * adapter. The adapter comes from the constructor and is shared with the caller that created it.
 * With the no-argument constructor it stays null, the grid gets no adapter, and onGiftSelect does
 * nothing.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.adapter.GiftAdapter;
import com.elveza.emlive.view.component.OnGiftSelectListener;

@SuppressLint("ValidFragment")
public class GiftSelectFragment extends Fragment implements OnGiftSelectListener {

    private RecyclerView recyclerView;


    private GiftAdapter adapter;

    public GiftSelectFragment() {
    }

    public GiftSelectFragment(GiftAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_select, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_present_item1);
        // Four gifts per row; for example, 10 gifts fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onGiftSelect(GiftItem giftItem) {
        if (adapter != null) {
            adapter.setSelectedGift(giftItem);
        }
    }
}
