/*
 * Shows the functions that are not yet on the home page in a four-column grid grouped under
 * headers, and lets the user add one of them. initRecycler builds the list from HomeConfigManager,
 * using the FunctionConfigure from HomeIndexConfig. It drops items already shown at home and
 * removes any header left with no items under it. Tapping an item appends it to the selected
 * pages, saves their show ids, posts a HomeEvent carrying that list on EventBus and finishes the
 * host activity.
 */
package com.elveza.android.berlin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.adapter.FunctionSectionAdapter;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.FunctionConfigure;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.HomeIndexConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeatureAddFragment extends BaseFragment {

    private Activity activity;

    private View rootView;
    private EMTitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Filtered list that the adapter displays; it is filled once in initRecycler and is not
     * changed after that.
     */
    private List<FunctionSection> sections = new ArrayList<>();
    private FunctionSectionAdapter adapter;
    private FunctionConfigure functionConfigure;
    private List<HomePageData> selectedPages; // 已经选中的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feature_add, container, false);
        initRecycler();
        return rootView;
    }

    private void initRecycler() {
        initTitleBar();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);

        functionConfigure = HomeIndexConfig.getInstance().getFunctionConfigure();
        // Pages currently on the home page; the click handler appends to this same list and then
        // sends it in the event.
        selectedPages = HomeConfigManager.getInstance().getHomeFunctionPages(functionConfigure, null);
        List<FunctionSection> temp = HomeConfigManager.getInstance().getFunctionSections(functionConfigure, null);
        FunctionSection last = null;
        // Example: [H1, A(shown), H2, B] gives [H2, B]. A is skipped, and when H2 arrives the
        // previous kept entry H1 is a header with no items, so H1 is removed.
        for (FunctionSection data : temp) {
            // 跳过已在首页显示的功能
            if (!data.isHeader && data.t != null && data.t.isShowInHome()) {
                continue;
            }
            // 连续两个分组头时，去掉前一个空分组
            if (last != null && last.isHeader && data.isHeader) {
                sections.remove(last);
            }
            sections.add(data);
            last = data;
        }
        // A header kept at the very end has no items after it, so the loop's pairwise check cannot
        // catch it and it is removed here.
        if (last != null && last.isHeader) {
            sections.remove(last);
        }
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FunctionSectionAdapter(R.layout.item_function, R.layout.item_function_group_head, sections);
        adapter.setDividerHidden(true);
        adapter.setItemClickListener(new ItemClickListener<HomePageData>() {
            @Override
            public void onClick(View view, HomePageData page) {
                ButtonLogEvent.onEvent("btn", "addpage.btn", new Object[]{page.getTypeName(), page.getTitle()});
                // With 9 or more selected pages the tap only shows a toast, and nothing is saved
                // or closed.
                if (selectedPages.size() >= 9) {
                    Toast.makeText(getContext(), "最多只能添加7个", Toast.LENGTH_SHORT).show();
                } else {
                    // The page is added first so the saved ids and the event payload both include
                    // it; finishing the activity comes last.
                    selectedPages.add(page);

                    List<String> showIds = new ArrayList<>();
                    for (HomePageData d : selectedPages) {
                        showIds.add(d.getShowId());
                    }
                    HomeConfigManager.getInstance().saveFunctionIds(showIds);
                    HomeEvent e = new HomeEvent().setType(752).setPayload(selectedPages);
                    EventBus.getDefault().post(e);
                    activity.finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.head);

        titleBar.setTitleText("添加功能");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the title bar saves nothing.
                activity.finish();
            }
        });
    }

}
