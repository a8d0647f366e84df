/*
 * Hosts HomeLiveFragment in a FrameLayout built in code. onCreate first stores the Serializable
 * "segue" extra in the public segue field, then adds the fragment only on a fresh start.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.view.fragment.HomeLiveFragment;

/**
 * The live home: HomeLiveFragment, its tab chosen by the segue (extra "segue") that opened it.
 */
public class HomeActivity extends AppCompatActivity {
    public PageSegue segue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        segue = (PageSegue) getIntent().getSerializableExtra("segue");
        FrameLayout content = new FrameLayout(this);
        // The container needs a fixed id: the transaction targets it, and after recreation the
        // FragmentManager puts the restored fragment back into the view with this id.
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new HomeLiveFragment()).commitNow();
        }
    }
}
