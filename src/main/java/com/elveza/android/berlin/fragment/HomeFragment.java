/*
 * Shows a recommended feed as a pull-to-refresh list. A presenter fetches and caches items and
 * calls back through the ChooseFlowView methods, which merge results into one shared items list
 * and then notify the adapter. The list starts as five copies of a single placeholder, which the
 * first real data clears; refreshed batches are prepended, extra pages are appended, and each
 * merge drops filtered and repeated items while keeping order. When the head item changes between
 * refreshes, a marker row is inserted before the old head, and confirming the dislike popup
 * deletes an item and shows a short animated tip. The presenter is attached and the EventBus
 * subscription made in onCreateView, and both are undone in onDestroyView.
 */
package com.elveza.android.berlin.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.RecommendSettingActivity;
import com.elveza.android.berlin.choose.ChooseFlowView;
import com.elveza.android.berlin.choose.page.RecommendPresenter;
import com.elveza.android.berlin.ui.RecommendDislikePopup;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.decoration.LinearDividerDecoration;
import com.elveza.android.berlin.ui.home.adapter.RecommendReasonAdapter;
import com.elveza.android.berlin.ui.home.bean.HomeEmptyItem;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.berlin.ui.home.multitype.MultiTypeAdapter;
import com.elveza.android.berlin.ui.home.privider.BlogItemProvider;
import com.elveza.android.berlin.ui.home.privider.ButtonItemProvider;
import com.elveza.android.berlin.ui.home.privider.CFHItemProvider;
import com.elveza.android.berlin.ui.home.privider.EmptyItemProvider;
import com.elveza.android.berlin.ui.home.privider.GongGaoItemProvider;
import com.elveza.android.berlin.ui.home.privider.GubaItemProvider;
import com.elveza.android.berlin.ui.home.privider.IPOItemViewProvider;
import com.elveza.android.berlin.ui.home.privider.MultiImageAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.NewsAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.NewsItemProvider;
import com.elveza.android.berlin.ui.home.privider.PortfolioListItemProvider;
import com.elveza.android.berlin.ui.home.privider.QaItemProvider;
import com.elveza.android.berlin.ui.home.privider.RefreshItemProvider;
import com.elveza.android.berlin.ui.home.privider.SingleImageAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.SinglePortfolioItemProvider;
import com.elveza.android.berlin.ui.home.privider.StockContestItemProvider;
import com.elveza.android.berlin.ui.home.privider.YanBaoItemProvider;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.ui.ptrlayout.recycler.HeaderWrapperAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ResourceUtil;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.BlogStyleItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.IpoStyleItem;
import com.elveza.sdk.home.bean.MultiImageAdStyleItem;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;
import com.elveza.sdk.home.bean.PortfolioStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.RecommendTag;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.StockContestStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.request.HomeFlowRepository;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 资讯recommend列表页面
 */
public class HomeFragment extends BaseFragment implements ChooseFlowView<BaseFlowItem>, ItemActionListener<BaseFlowItem> {

    private PtrRecyclerView recyclerView;
    private HeaderWrapperAdapter adapter;
    private LinearDividerDecoration itemDecoration;
    /**
     * Runs the delayed scroll and tip-hide tasks; all pending ones are dropped in onDestroyView so
     * none touches a destroyed view.
     */
    private Handler handler = new Handler();
    /**
     * Set just before a programmatic autoRefresh so the refresh listener does not log it as a user
     * pull; the listener clears it again.
     */
    private boolean scrollingToTop;
    private TextView messageTip;


    /**
     * Shared by reference with MultiTypeAdapter, so every method mutates it in place and then
     * notifies the adapter; replacing the list object would leave the adapter showing the old one.
     */
    private List<BaseFlowItem> items = new ArrayList<>();
    /**
     * One reused marker instance, so it can be found and removed before being reinserted at a new
     * position.
     */
    private final HomeRefreshItem refreshItem = new HomeRefreshItem();
    /**
     * The same instance is added five times as a placeholder, and a single contains check detects
     * any of them.
     */
    private final HomeEmptyItem emptyItem = new HomeEmptyItem();
    /**
     * Head of the list after the latest refresh; it stays null until the first replaceItems, and
     * initViews uses that to decide whether to load.
     */
    private BaseFlowItem topItem;
    /**
     * Head before the latest refresh, compared with topItem in placeRefreshItem.
     */
    private BaseFlowItem previousTopItem;
    private View rootView;
    private RecommendDislikePopup dislikePopup;
    private RecommendPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, while attach and detach follow each view created and
        // destroyed.
        presenter = new RecommendPresenter();

        refreshItem.setInfoCode("HomeRefreshItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_home_new, container, false);
        // Attached before initViews, because initViews may ask the presenter to load, and results
        // come back through this view.
        presenter.attach(this);
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            // Each resume reloads tags and then redraws every row; skipped when no view has been
            // built yet.
            HomeTagHelper.loadTags(new HomeTagHelper.TagsLoadedListener() {
                @Override
                public void onTagsLoaded() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(dislikePopup != null) {
            dislikePopup.dismiss();
        }
        // The presenter's cache is saved on every pause, so a later loadLastCache can restore the
        // feed.
        presenter.saveCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The refresh header colour is taken from the current skin on each theme change, matching
        // the value set in setupRecyclerView.
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));

        if(itemDecoration != null) {
            itemDecoration.reloadDivider();
        }
    }

    private void initViews() {
        setupRecyclerView();
        messageTip = (TextView) rootView.findViewById(R.id.message_tip);

        // Fields outlive the view, so when a recreated view already has data (topItem set), the
        // kept items list is shown again without refreshing or loading the cache.
        if (topItem == null) {
            // Both a network refresh and the cached list are requested; whichever arrives is
            // merged through the same dedupe path.
            presenter.refresh();
            // 刷新读取列表项,如果已经显示无需刷新
            presenter.loadLastCache();
        }
    }

    private void scrollToTopDelayed(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag must be set before autoRefresh so the refresh listener sees it.
                scrollingToTop = true;
                recyclerView.scrollToPosition(0);
                recyclerView.autoRefresh();
            }
        }, delay);
    }

    private void setupRecyclerView() {
        recyclerView = (PtrRecyclerView) rootView.findViewById(R.id.ptr_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Placeholders are added only to an empty list, and all five are the same object.
        if (CollectionUtil.isEmpty(items)) {
            for (int i = 0; i < 5; i++) {
                items.add(emptyItem);
            }
        }

        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(BlogStyleItem.class, new BlogItemProvider(this));
        multiTypeAdapter.register(ButtonStyleItem.class, new ButtonItemProvider());
        multiTypeAdapter.register(HomeEmptyItem.class, new EmptyItemProvider());
        multiTypeAdapter.register(GongGaoItem.class, new GongGaoItemProvider(this));
        multiTypeAdapter.register(IpoStyleItem.class, new IPOItemViewProvider());
        multiTypeAdapter.register(MultiImageAdStyleItem.class, new MultiImageAdItemProvider());
        multiTypeAdapter.register(NewsAdStyleItem.class, new NewsAdItemProvider(this));
        multiTypeAdapter.register(NewsStyleItem.class, new NewsItemProvider(this));
        multiTypeAdapter.register(PortfolioListStyleItem.class, new PortfolioListItemProvider());
        multiTypeAdapter.register(HomeRefreshItem.class, new RefreshItemProvider());
        multiTypeAdapter.register(SingleImageAdStyleItem.class, new SingleImageAdItemProvider());
        multiTypeAdapter.register(PortfolioStyleItem.class, new SinglePortfolioItemProvider(this));
        multiTypeAdapter.register(StockContestStyleItem.class, new StockContestItemProvider());
        multiTypeAdapter.register(YanBaoStyleItem.class, new YanBaoItemProvider(this));
        multiTypeAdapter.register(CFHStyleItem.class, new CFHItemProvider(this));
        multiTypeAdapter.register(QaItem.class, new QaItemProvider());
        multiTypeAdapter.register(GubaItem.class, new GubaItemProvider(this));


        adapter = new HeaderWrapperAdapter(multiTypeAdapter);

        // With no headers, the divider start index below works out to 1.
        adapter.setHeaderCount(0);

        itemDecoration = new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setLeftInset(0);
        itemDecoration.setRightInset(0);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.setStartIndex(adapter.getHeaderCount() + 1);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!scrollingToTop) {
                    // The logged page number is items.size() / 10, e.g. 25 items logs 2;
                    // programmatic refreshes from scrollToTopDelayed are skipped.
                    ButtonLogEvent.record("page", 5, "refresh", new Object[]{Integer.valueOf(items.size() / 10)});
                }

                // Cleared on every refresh, so only the one refresh following scrollToTopDelayed
                // goes unlogged.
                scrollingToTop = false;
                presenter.refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ButtonLogEvent.record("page", 4, "pagedown", new Object[]{Integer.valueOf(items.size() / 10)});
                presenter.loadTopPage();
            }
        });
        // The class name is the key under which the last update time is stored.
        recyclerView.setLastUpdateTimeKey(getClass().getName());
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
    }

    /**
     * 去重补充后的列表
     */
    private int removeDuplicateItems() {
        // LinkedHashSet keeps the first occurrence of equal items in list order. Because refreshes
        // are prepended, the new copy wins: [A,B] plus refreshed [B,C] gives [B,C,A,B], then
        // [B,C,A].
        Set<BaseFlowItem> filteredItems = new LinkedHashSet<>();
        for (BaseFlowItem item : items) {

            // Items the presenter reports as filtered are removed here as well as repeats.
            if(!presenter.isFiltered(item)){
                filteredItems.add(item);
            }

        }

        items.clear();
        items.addAll(filteredItems);
        return items.size();
    }

    /**
     * 如果列表中还是占位的空项，则先清空列表
     */
    private void clearEmptyPlaceholder() {
        // Every merge clears placeholders before adding real items, so a single placeholder means
        // the list holds nothing else.
        if (items.contains(emptyItem)) {
            items.clear();
        }
    }

    /**
     * 如果刷新列表的时候的首项，发生了变化，则显示刷新上次未读信息
     */
    private void placeRefreshItem() {
        // No marker on the first refresh (no previous head) or when the head did not change.
        if (previousTopItem == null || previousTopItem.equals(topItem)) {
            return;
        }

        // 先移除刷新行
        if (items.contains(refreshItem)) {
            // Removed first so at most one marker exists in the list.
            items.remove(refreshItem);
        }

        // 重新计算并插入刷新行消息位置
        int pos = items.indexOf(previousTopItem);
        if (pos > 0 && pos < items.size() && (previousTopItem.getInfoType() == items.get(pos).getInfoType())) {
            items.add(pos, refreshItem);
        }
    }

    public void onEvent(HomeEvent event) {
        // Events of type 754 scroll to the top and refresh at once; scrollingToTop is not set, so
        // this refresh is logged.
        if (event.type == 754) {
            recyclerView.scrollToPosition(0);
            recyclerView.autoRefresh();
        }
    }

    private void updateEmptyState() {

        // When only placeholders or nothing is left, the presenter is asked for the cached list.
        if (items.contains(emptyItem) || items.size() == 0) {
            presenter.loadLastCache();
        }
    }

    private void hideMessageTip() {
        // Height is read once at the start. The tip slides up by moving its top margin from 0 to
        // -height over 300 ms; at the end the margin is reset and the view set GONE so the next
        // show starts in place.
        final int height = messageTip.getHeight();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageTip.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                params.topMargin = -(int) (value * height);
                messageTip.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.topMargin = 0;
                messageTip.setVisibility(View.GONE);
            }
        });

        animator.setDuration(300);
        animator.start();
    }

    /**
     * 显示提示消息
     *
     * @param message 提示文案
     */
    private void showMessageTip(String message) {
        messageTip.setText(message);
        messageTip.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One fraction drives alpha and scale together from 0 to 1; the pivot is
                // recomputed each frame so scaling stays centred on the current size.
                float value = animation.getAnimatedFraction();
                messageTip.setAlpha(value);
                messageTip.setPivotX(messageTip.getWidth() / 2);
                messageTip.setPivotY(messageTip.getHeight() / 2);
                messageTip.setScaleX(value);
                messageTip.setScaleY(value);
            }
        });

        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void showMessageTipThenHide(String message) {
        // Only runs while the tip is GONE, which stays false until the hide animation ends, about
        // 1.3 s after showing; tips requested in that window are dropped, not queued.
        if (messageTip.getVisibility() == View.GONE) {
            showMessageTip(message);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMessageTip();
                }
            }, 1000);
        }
    }

    @Override
    public void onAction(View view, final BaseFlowItem item) {
        // The popup is built on first use and reused for later items.
        if (dislikePopup == null) {
            dislikePopup = new RecommendDislikePopup(getActivity());
        }

        List<RecommendTag> recommendTags = item.getRecommendTags();
        // 添加默认TAG（不够好，已经看过）
        if(!recommendTags.contains(RecommendTag.NOT_GOOD_TAG)) {
            recommendTags.add(0, RecommendTag.NOT_GOOD_TAG);
        }
        if(!recommendTags.contains(RecommendTag.ALREADY_SEE_TAG)) {
            recommendTags.add(0, RecommendTag.ALREADY_SEE_TAG);
        }

        RecommendReasonAdapter.ReasonSelectListener reasonSelectListener = new RecommendReasonAdapter.ReasonSelectListener() {
            @Override
            public void onReasonSelected(View tag, RecommendTag item1) {
                // The two default tags get their own menu points; any other tag uses this one.
                String menuPoint = "zx.list.delete.tag";
                if(RecommendTag.ALREADY_SEE_TAG.equals(item1)) {
                    menuPoint = "zx.list.delete.read";
                } else if(RecommendTag.NOT_GOOD_TAG.equals(item1)) {
                    menuPoint = "zx.list.delete.awful";
                }
                // Each toggle is logged with the item's current list position and whether the tag
                // is now on or off.
                HomeConfigManager.logAction(tag, menuPoint, item.getInfoType(),
                        item.getInfoCode(), items.indexOf(item),
                        new String[]{"Reason", item1.getTagName(), "tagtype", item1.isSelected() ? "on" : "off"});

            }
        };


        dislikePopup.show(view, recommendTags, reasonSelectListener, new RecommendDislikePopup.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 删除item
                HomeFlowRepository.getInstance().deleteRecommendInfo(AccountManager.user.getUID(), item);
                // 刷新列表
                int itemPosition = items.indexOf(item);
                // Removal and the tip happen only if the item is still in the list; indexOf
                // returns -1 otherwise.
                if (itemPosition >= 0) {
                    items.remove(itemPosition);
                    adapter.notifyItemRemoved(itemPosition + 1);

                    // Shown directly rather than through showMessageTipThenHide, so it appears
                    // even while another tip is visible.
                    showMessageTip("将会减少此类资讯的推荐");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMessageTip();
                        }
                    }, 1000);
                }

                // 统计选中的标签
                String tagStr = "";
                // Names of selected tags are joined by commas, e.g. two selected tags "a" and "b"
                // give "a,b"; none selected gives an empty string.
                for(RecommendTag tag : item.getRecommendTags()) {
                    if(tag.isSelected()) {
                        tagStr = TextUtils.isEmpty(tagStr) ? tag.getTagName() : tagStr + "," + tag.getTagName();
                    }
                }

                // The position found before the removal above is logged.
                HomeConfigManager.logAction(null, "zx.list.delete.confirm", item.getInfoType(),
                        item.getInfoCode(), itemPosition, new String[]{"Reason", tagStr});
            }
        });
    }

    @Override
    public void refreshPortrait() {
        // Goes through the refresh listener to presenter.refresh, and is logged, since
        // scrollingToTop is false.
        recyclerView.autoRefresh();
        Toast.makeText(getContext(), "已按设置内容重新为您推荐", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty(boolean hasMore) {
        // hasMore chooses a passing tip; otherwise the list shows the same text as a failed state.
        updateEmptyState();

        if (hasMore) {
            showMessageTipThenHide("没有更多资讯了，休息一会吧");
        } else {
            recyclerView.setLoadFailed("没有更多资讯了，休息一会吧");
        }
    }

    @Override
    public void showEnd(boolean showEmpty) {
        // showEmpty chooses a passing network tip; otherwise the load-more footer is marked
        // failed.
        updateEmptyState();

        if (showEmpty) {
            showMessageTipThenHide("数据加载失败，请检查网络");
        } else {
            recyclerView.loadMoreFailed();
        }
    }

    @Override
    public void replaceItems(@NonNull List<BaseFlowItem> refreshItems) {
        clearEmptyPlaceholder();
        // 跟上次刷新的首项比较添加刷新行
        previousTopItem = topItem;
        items.addAll(0, refreshItems);
        topItem = items.get(0);

        // The count is the batch size before filtering and dedupe.
        showMessageTipThenHide(String.format("为您推荐了%s条资讯", refreshItems.size()));

        // The marker is placed before dedupe runs on the merged list.
        placeRefreshItem();
        removeDuplicateItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendItems(@NonNull List<BaseFlowItem> moreList) {
        clearEmptyPlaceholder();
        items.addAll(moreList);
        removeDuplicateItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCachedItems(List<BaseFlowItem> initList) {
        // An empty cache leaves the list, placeholders included, unchanged, but the adapter is
        // still notified.
        if(!CollectionUtil.isEmpty(initList)) {
            clearEmptyPlaceholder();
            items.addAll(initList);
            removeDuplicateItems();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // After an error, the list scrolls to the top and refreshes again 100 ms later, unlogged.
        scrollToTopDelayed(100);
    }

    @Override
    public void showPortraitDialog() {
        DialogUtil2.showDialog(getActivity(), "推荐新闻不满意？", ResourceUtil.getString(R.string.portrait_set_tips),
                "我想看", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Confirming the dialog opens the recommendation settings screen.
                        Intent intent = new Intent(getContext(), RecommendSettingActivity.class);
                        startActivity(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh header's loading state.
        recyclerView.refreshComplete();
    }

    @Override
    public void clearItems() {
        // Clears placeholders and the marker too; an empty list later makes updateEmptyState load
        // the cache.
        items.clear();
        adapter.notifyDataSetChanged();
    }

}
