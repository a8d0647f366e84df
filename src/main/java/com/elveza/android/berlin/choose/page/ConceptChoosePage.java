/*
 * First step of the choice flow, showing concepts. loadData shows loading and asks the repository
 * for concept and industry data. The reply arrives as an event with code 611: its concept list
 * fills items, and its industry list is kept for the next step. getNextPage builds the industry
 * page from that list only once and reuses it afterwards.
 */
package com.elveza.android.berlin.choose.page;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.bean.ConceptIndustryResponse;
import com.elveza.android.berlin.choose.ChooseListView;
import com.elveza.android.berlin.choose.ChoosePresenter;
import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.request.HomeFlowRepository;

import java.util.List;

public class ConceptChoosePage extends ChoosePresenter<ConceptIndustryResponse.ConceptIndustry> {

    private List<ConceptIndustryResponse.ConceptIndustry> industries;
    private ChoosePresenter nextPage;

    @Override
    public void attach(ChooseListView view) {
        super.attach(view);

        view.setText(R.id.description_choose, "喜欢的概念");
    }

    @Override
    public ChoosePresenter getNextPage() {
        if (this.nextPage == null) {
            this.nextPage = new IndustryChoosePage(this.industries);
        }

        return this.nextPage;
    }

    @Override
    public String getTitle() {
        return "概念";
    }

    @Override
    public void loadData() {
        view.showLoading();
        HomeFlowRepository.getInstance().fetchConceptIndustry();
    }

    @Override
    public String getKey() {
        return "concept";
    }

    /**
     * EventBus delivers this on the main thread because the base attach registers the presenter.
     * On a successful parse, the first batch of concepts is shown, and an empty concept list leads
     * loadNextBatch to the end state. A missing, unparsable or unsuccessful 611 reply shows the
     * end. Other codes are ignored.
     */
    public void onEventMainThread(HomeEventBuilder eventBuilder) {
        if (eventBuilder.resultCode == 611) {
            if (eventBuilder.cancelled && eventBuilder.data != null) {
                ConceptIndustryResponse response =
                        GsonUtil.fromJson((String) eventBuilder.data, ConceptIndustryResponse.class);
                if (response != null && response.success()) {
                    ConceptIndustryResponse.Data data = response.getData();

                    if (data != null) {
                        if (data.getConceptList() != null) {
                            this.items.addAll(data.getConceptList());
                        }

                        this.industries = data.getIndustryList();
                    }

                    loadNextBatch();
                    return;
                }
            }

            this.view.showEnd();
        }
    }
}
