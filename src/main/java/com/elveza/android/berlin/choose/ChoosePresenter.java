/*
 * Base presenter for one step of a multi-step choice flow. Attaching a view can register the
 * presenter on the default EventBus and then starts loadData, and detach undoes both. Subclasses
 * fill items, and loadNextBatch moves up to nine of them into shownItems on each call and hands
 * that batch to the view. When items runs out, shownItems is recycled into it. saveUserPortrait
 * flattens the chosen codes, reports them and caches them under a per-user key.
 */
package com.elveza.android.berlin.choose;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.bean.ConceptIndustryResponse;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.sdk.home.request.HomeFlowRepository;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ChoosePresenter<T> {
    protected LinkedList<T> items = new LinkedList<>();
    protected LinkedList<T> shownItems = new LinkedList<>();
    protected ChooseListView view;

    /**
     * Registration comes before loadData so that a reply to a request started in loadData can
     * reach this presenter.
     */
    public void attach(ChooseListView view) {
        this.view = view;
        if(needsEventBus()) {
            EventBus.getDefault().register(this);
        }

        loadData();
    }

    public void detach() {
        if(needsEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        view = null;
    }

    protected boolean needsEventBus() {
        return true;
    }

    public ChoosePresenter getNextPage() {
        return null;
    }

    public abstract String getTitle();

    public void loadData() {

    }

    public String getKey() {
        return "";
    }

    /**
     * A null or empty map does nothing; otherwise the code of every entry in every list value is
     * collected in map iteration order.
     */
    public void saveUserPortrait(Map<String, List<ConceptIndustryResponse.ConceptIndustry>> map) {
        if (map != null && !map.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, List<ConceptIndustryResponse.ConceptIndustry>> entry : map.entrySet()) {
                for (ConceptIndustryResponse.ConceptIndustry item : entry.getValue()) {
                    list.add(item.getCode());
                }
            }
            HomeFlowRepository.getInstance().reportColdBoot(AccountManager.user.getUID(), list);
            CacheManager.forKey("user_portrait" + AccountManager.user.getUID()).save(list);
        }
    }
    /**
     * Example: 20 items give batches of 9, 9 and 2. The next call finds items empty, moves all 20
     * back from shownItems and starts again with 9. If both lists are empty, the view shows the
     * end instead.
     */
    public void loadNextBatch() {
        if (this.items.size() == 0) {
            if (this.shownItems.size() > 0) {
                this.items.addAll(this.shownItems);
                this.shownItems.clear();
            } else {
                this.view.showEnd();
                return;
            }
        }
        List<T> nextBatchItems = new ArrayList<>();
        while (this.items.size() > 0 && nextBatchItems.size() < 9) {
            T item = this.items.removeFirst();
            nextBatchItems.add(item);
            this.shownItems.addLast(item);
        }

        this.view.showItems(nextBatchItems);
    }
}
