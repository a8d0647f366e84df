/*
 * Shows one of two portfolio rank lists chosen by the intent's arg_type: 1 for real and 0 for
 * virtual. Fragments are kept in a map by type, so switching hides every known one and shows or
 * creates the chosen one. On recreation, fragments the manager restored are found by their
 * class-name tags and put back into the map, so they are reused and not added twice. Any exception
 * during setup finishes the activity.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.RealPortfolioRankFragment;
import com.elveza.android.porfolio.app.fragment.VirtualPortfolioRankFragment;
import com.elveza.android.porfolio.widget.RankHeader;
import com.elveza.service.portfolio.bean.PortfolioRank;

import java.util.HashMap;
import java.util.Map;

public class PortfolioRankActivity extends BaseActivity {
    
    /**
     * The keys match the type values 0 and 1 used in showFragment.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

    private TitleListener titleListener = new TitleListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            int type = intent.getIntExtra("arg_type", 0);
            String title = intent.getStringExtra("arg_rank");
            
            setContentView(R.layout.pf_activity_discover_portfolio);
            
            RankHeader header = RankHeader.Factory.create(findViewById(R.id.title));
            header.setType(type);
            header.setListener(titleListener);
            if (savedInstanceState != null) {
                Fragment real = getSupportFragmentManager().findFragmentByTag(RealPortfolioRankFragment.class.getSimpleName());
                if (real != null) {
                    fragments.put(1, real);
                }
                Fragment virtual = getSupportFragmentManager().findFragmentByTag(VirtualPortfolioRankFragment.class.getSimpleName());
                if (virtual != null) {
                    fragments.put(0, virtual);
                }
            }
            showFragment(type, title);
        }catch (Exception e) {
            finish();
        }
        
    }

    /**
     * A type already in the map is just shown. A new fragment gets a PortfolioRank argument only
     * when a title is given. A type other than 0 or 1 returns before the commit, so nothing on
     * screen changes.
     */
    final void showFragment(int type, String title) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        
        for (Map.Entry<Integer, Fragment> entry: fragments.entrySet()) {
            ft.hide(entry.getValue());
        }
        
        if (fragments.containsKey(type)) {
            ft.show(fragments.get(type));
        } else {
            Fragment fragment = null;
            switch (type) {
            case 1:
                fragment = new RealPortfolioRankFragment();
                break;
            case 0:
                fragment = new VirtualPortfolioRankFragment();
                break;
            default:
                break;
            }
            if (fragment == null) {
                return;
            }
            if (title != null) {
                Bundle args = new Bundle();
                PortfolioRank rank = PortfolioRank.rankOf(type, title);
                args.putParcelable(PortfolioRank.class.getSimpleName(), rank);
                fragment.setArguments(args);
            }
            // The tag is the class simple name, which is what onCreate looks up after recreation.
            ft.add(R.id.container, fragment, fragment.getClass().getSimpleName());
            fragments.put(type, fragment);
        }
        // Allows the commit even after the activity state has been saved.
        ft.commitAllowingStateLoss();
    }
}
