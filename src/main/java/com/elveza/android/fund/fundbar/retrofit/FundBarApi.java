/*
 * Declares the Retrofit endpoints for the fund bar feature. Every method sends an HTTP POST whose
 * form-urlencoded body is built from the caller's string map, to a URL the caller passes at call
 * time instead of one fixed in an annotation. Retrofit generates the implementation, and its
 * configured converter turns each response body into the declared wrapper, FundBarBaseBean or
 * BaseSearchBean. Methods returning Call send nothing until executed or enqueued. Methods
 * returning Observable need an RxJava 2 call adapter registered on the Retrofit instance, or
 * Retrofit throws IllegalArgumentException when it parses that method.
 */
package com.elveza.android.fund.fundbar.retrofit;

import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarBoardBean;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarFindRecommendBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotBarBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotUserBean;
import com.elveza.android.fund.fundbar.bean.FundBarHotUserConfigBean;
import com.elveza.android.fund.fundbar.bean.FundBarLikeArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarLikeReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarManagerBean;
import com.elveza.android.fund.fundbar.bean.FundBarNetDiagramBean;
import com.elveza.android.fund.fundbar.bean.FundBarNetExpansionBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostRewardBean;
import com.elveza.android.fund.fundbar.bean.FundBarRankDiagramBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendUserBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarSearchFundBean;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarStockBean;
import com.elveza.android.fund.fundbar.bean.FundBarTotalProfitBean;
import com.elveza.android.fund.fundbar.bean.FundBarUserBean;
import com.elveza.android.fund.fundbar.bean.FundCFHColumnBean;
import com.elveza.android.fund.fundbar.bean.FundCommunityFollowFavorInfoBean;
import com.elveza.android.fund.fundbar.bean.FundCompositeList2Bean;
import com.elveza.android.fund.fundbar.bean.FundMBManagerPassBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.fundbar.bean.FundProfileCFHArticleBean;
import com.elveza.android.fund.fundbar.retrofit.bean.FundBarOpenSelectFundBean;
import com.elveza.android.fund.fundbar.retrofit.bean.FundUserListBean;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * No method carries a path of its own, so one service instance from Retrofit.create can reach any
 * path or host the caller passes in the str argument.
 */
public interface FundBarApi {

    /**
     * An absolute str replaces the Retrofit base URL, and a relative one is resolved against it.
     * Retrofit throws IllegalArgumentException while building the request if the map is null or
     * holds a null key or value.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarFindRecommendBean>> findRecommend(@Url String str, @FieldMap Map<String, String> map);

    /**
     * The first BaseSearchBean type argument here is a single FundBarManagerBean, while the other
     * search methods in this interface use lists.
     */
    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<FundBarManagerBean, String>> searchManager(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarArticleBean>>> getArticles(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Declared with exactly the same types as getCommentsPage below. Because the endpoint comes
     * from str, the server path each one hits is decided by the caller, not by which method is
     * chosen.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarCommentBean>>> getComments(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundBarStockBean>, String>> searchStock(@Url String str, @FieldMap Map<String, String> map);

    /**
     * This is the only BaseSearchBean method whose second type argument is FundBarNetExpansionBean
     * rather than String, so that part of the response is parsed into an object.
     */
    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundBarNetDiagramBean>, FundBarNetExpansionBean>> getNetDiagram(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundBarRankDiagramBean>, String>> getRankDiagram(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundBarTotalProfitBean>, String>> getTotalProfit(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Sends the same request and parses the same type as getTotalProfit. With the standard RxJava
     * 2 adapter it emits the parsed body once, or fails with HttpException on a non-2xx status,
     * instead of handing back a Call.
     */
    @POST
    @FormUrlEncoded
    Observable<BaseSearchBean<List<FundBarTotalProfitBean>, String>> getTotalProfitObservable(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarBoardBean>> getBoard(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarCommentBean>>> getCommentsPage(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarReplyBean>> getReply(@Url String str, @FieldMap Map<String, String> map);

    /**
     * The payload is typed Object, so no bean is bound to it. Only the wrapper's own fields are
     * typed, and the caller must inspect or cast whatever the converter produces for the payload.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Object>> submit(@Url String str, @FieldMap Map<String, String> map);

    /**
     * The payload is a boxed Boolean, like the other toggle-style methods here, so it may hold
     * null. Unboxing it without a check can throw NullPointerException.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> follow(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> unfollow(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> likePost(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> unlikePost(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> favorPost(@Url String str, @FieldMap Map<String, String> map);

    /**
     * This is the Observable form of deleteItem, declared further down. Both take the same
     * arguments and parse to FundBarBaseBean<Object>.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Object>> deleteItemObservable(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundCommunityFollowFavorInfoBean>> getFollowFavorInfo(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundCompositeList2Bean>>> getCompositeList(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundProfileCFHArticleBean>>> getCfhArticles(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundCFHColumnBean>> getCfhColumn(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarRecommendUserBean>>> getRecommendUsers(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> updateStatus(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Uses the same arguments and payload type as updateStatus but returns an Observable, so the
     * request runs on subscription instead of on execute or enqueue.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Boolean>> updateStatusObservable(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<FundBarHotUserConfigBean>> getHotUserConfig(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundMBUserBasicInfoBean>> getUserBasicInfo(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarListBean>>> getBarList(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarLikeArticleBean>>> getLikedArticles(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarLikeReplyBean>>> getLikedReplies(@Url String str, @FieldMap Map<String, String> map);

    /**
     * The two-argument BaseSearchBean wrapper here has a list of FundMBManagerPassBean as its
     * first part and a String as its second.
     */
    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundMBManagerPassBean>, String>> searchMbManagerPass(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarPostRewardBean>> rewardPost(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Parses into the same FundBarPostRewardBean as rewardPost. Which action the server takes
     * depends only on the URL and fields the caller sends.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarPostRewardBean>> rewardReply(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> followBar(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> unfollowBar(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> followUser(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> unfollowUser(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Has the same signature as getBarList. Any difference between the two lies in the str and map
     * the caller supplies.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarListBean>>> getBarListPage(@Url String str, @FieldMap Map<String, String> map);

    /**
     * This is the only method whose list payload is declared as ArrayList rather than List, so the
     * converter must build that concrete class and callers receive it without a cast.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<ArrayList<FundUserListBean>>> getUserList(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarOpenSelectFundBean>> getOpenSelectFund(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Despite the List in its name, the payload is a single FundBarOpenSelectFundBean, exactly as
     * in getOpenSelectFund.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarOpenSelectFundBean>> getOpenSelectFundList(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarHotUserBean>> getHotUser(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarHotTopicBean>>> getHotTopics(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarHotBarBean>>> getHotBars(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> deleteArticle(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Returns an Observable with a Boolean payload, while deleteItem and deleteItemObservable
     * parse to Object. Switching a caller between these methods changes how the result must be
     * read.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Boolean>> deletePost(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarUserBean>>> getBarUsers(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<List<FundBarSearchTopicBean>>> searchTopics(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<BaseSearchBean<List<FundBarSearchFundBean>, String>> searchFunds(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Object>> deleteItem(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> likeReply(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> cancelLikeReply(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Sends only the form fields from the map. No multipart body or file part is declared, so
     * anything uploaded must already be encoded as a string value.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> passportUpload(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> report(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> shieldModule(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> postShield(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> updateBlackList(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> removeMyBlackUser(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> updateAlias(@Url String str, @FieldMap Map<String, String> map);

    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Boolean>> updateUserIntroduction(@Url String str, @FieldMap Map<String, String> map);

    /**
     * This is the Observable form of report, with identical arguments and payload type.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Boolean>> reportRx(@Url String str, @FieldMap Map<String, String> map);

    /**
     * The Boolean payload comes through the Observable. A non-2xx response reaches the subscriber
     * as an error rather than as a value.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Boolean>> publicDeleteReply(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Returns an Observable with the same untyped Object payload as submit, so comment results
     * need the same manual handling.
     */
    @POST
    @FormUrlEncoded
    Observable<FundBarBaseBean<Object>> publishComment(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Parses into the same FundBarPostRewardBean as rewardPost and rewardReply. Its name binds it
     * to no particular endpoint, so what it does depends on the URL passed.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<FundBarPostRewardBean>> request(@Url String str, @FieldMap Map<String, String> map);

    /**
     * Has the same signature as submit and deleteItem: any form POST to the given URL, with an
     * untyped payload.
     */
    @POST
    @FormUrlEncoded
    Call<FundBarBaseBean<Object>> post(@Url String str, @FieldMap Map<String, String> map);

}
