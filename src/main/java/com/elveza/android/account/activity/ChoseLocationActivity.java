/*
 * Builds a plain ListView in code from the location string array. A tapped row is returned to the
 * caller as the text after its last '+', then the activity closes. Back leaves without a result.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.account.R;

/**
 * The list of phone locations (R.array.account_locations, "name +number" each); a tap returns
 * the location's number as LOCATION_NO with RESULT_OK.
 */
public class ChoseLocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chose_location_title);
        // Final so the click listener below can index the same array the adapter shows.
        final String[] locations = getResources().getStringArray(R.array.account_locations);
        ListView list = new ListView(this);
        // The id lets the framework save and restore the list's state, for example its scroll
        // position.
        list.setId(R.id.lv_locations);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, locations));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = locations[position];
                Intent data = new Intent();
                // The digits come from the text after the last '+'. "Country +49" gives "49". A
                // row without '+' gives -1 + 1 = 0, so the whole row text is returned.
                data.putExtra("LOCATION_NO", item.substring(item.lastIndexOf('+') + 1));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }
}
