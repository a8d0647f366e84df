/*
 * Pairs a presenter with a view interface. The presenter is given its view through init and takes
 * a news id and a type. The view receives progress and success-with-message results for the
 * collect, cancel and report actions.
 */
package com.elveza.search;

public interface ArticleCollectPresenter {

    void init(ArticleCollectView collectView);

    void setNewsId(String newsId);

    void setGubaType(String channelType);

    void doCollect();

    void cancelCollect();

    void doReport();

    void destroy();

    public interface ArticleCollectView {

        void showProgress();

        void onCollectResult(boolean isSuccess, String message);

        void hideProgress();

        void onReportResult(boolean isSuccess, String message);

        void onReportResult();

        void onCancelCollectResult(boolean isSuccess, String message);
    }
}
