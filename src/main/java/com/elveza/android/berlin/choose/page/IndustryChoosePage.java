/*
 * Second step of the choice flow, listing the industries handed over by the concept page. It skips
 * EventBus, and because it keeps the empty base loadData, attach shows the first batch of up to
 * nine directly. getNextPage creates the stock page only once.
 */
package com.elveza.android.berlin.choose.page;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.bean.ConceptIndustryResponse;
import com.elveza.android.berlin.choose.ChooseListView;
import com.elveza.android.berlin.choose.ChoosePresenter;

import java.util.List;

public class IndustryChoosePage extends ChoosePresenter<ConceptIndustryResponse.ConceptIndustry> {

    private ChoosePresenter nextPage;

    /**
     * A null list leaves items empty, so the first batch shows the end state.
     */
    public IndustryChoosePage(List<ConceptIndustryResponse.ConceptIndustry> industries) {
        if (industries != null) {
            this.items.addAll(industries);
        }
    }

    @Override
    protected boolean needsEventBus() {
        return false;
    }

    @Override
    public void attach(ChooseListView view) {
        super.attach(view);

        view.setText(R.id.description_choose, "喜欢的行业");
        loadNextBatch();
    }

    @Override
    public ChoosePresenter getNextPage() {
        if (this.nextPage == null) {
            this.nextPage = new StockChoosePage();
        }

        return this.nextPage;
    }

    @Override
    public String getTitle() {
        return "行业";
    }

    @Override
    public String getKey() {
        return "industry";
    }
}
