/*
 * Article-page header that shows the author's avatar, nickname and a subscribe toggle, all filled
 * by setArticleBean from the author info inside the bound article's extension. Tapping the header
 * opens the author's page in a web activity. Tapping the toggle posts either a subscribe or an
 * unsubscribe form request, chosen by the flag currently stored in the article. When the response
 * succeeds, the callback flips that flag, restyles the toggle and broadcasts the new state. The
 * article object is therefore the shared record of subscription state for the click handler, the
 * styling method and the callback.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.video.FundVideoHeaderView;
import com.elveza.android.fund.news.bean.FundArticleBean;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseCFHBean;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * 文档详情,彩富号头部组件
 */

public class FundCFHHeaderView extends LinearLayout {
    private RelativeLayout layout;
    private FundRoundCornerImageView avatarView;
    private TextView nameView, subscribeView;

    private Context context;
    /**
     * Null until setArticleBean receives an article with author info; read by both click handlers
     * and by subscribeCallback.
     */
    private FundArticleBean article;
    private ImageLoader2 imageLoader;

    public FundCFHHeaderView(Context context) {
        super(context);
        init(context);
    }

    public FundCFHHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundCFHHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.f_view_caifuhao_header, this);

        layout = (RelativeLayout) findViewById(R.id.f_cfh_layout);
        avatarView = (FundRoundCornerImageView) findViewById(R.id.f_caifuhao_img);
        nameView = (TextView) findViewById(R.id.tv_cfhname);
        subscribeView = (TextView) findViewById(R.id.tv_subscrib);

        imageLoader = new ImageLoader2("news");
        subscribeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundCFHHeaderView.this.context, "cfh.content.dingyue");
                changeDingYue();
            }
        });
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page opens only when the whole chain down to the account id is present;
                // otherwise the tap does nothing.
                if (null != article && null != article.getCaifuhaoExtend() && null != article.getCaifuhaoExtend().getAuthorInfo() &&
                        null != article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()) {
                    FundNavigator.notifyGoBack(context);
                    Intent intent = new Intent();
                    intent.setClassName(context,
                            "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    // Example: for account id 42 the extra under "commonurl" is UrlConfig.unitUrl
                    // followed by /FortuneAccount/index.html#goPage=indexView&accountId=42, and
                    // the activity is started by class name.
                    intent.putExtra(
                            "commonurl",
                            UrlConfig.unitUrl
                                    + "/FortuneAccount/index.html#goPage=indexView&accountId="
                                    + article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
                    context.startActivity(intent);
                }
            }
        });
    }

    public void setArticleBean(FundArticleBean articleBean) {
        // An article without author info is ignored, so any earlier article and its views stay in
        // place; otherwise the name, the avatar and the toggle style are all refreshed from it.
        if (null != articleBean && null != articleBean.getCaifuhaoExtend() && null != articleBean.getCaifuhaoExtend().getAuthorInfo()) {
            this.article = articleBean;
            nameView.setText(articleBean.getCaifuhaoExtend().getAuthorInfo().getNickName());
            loadAvatar(avatarView, articleBean.getCaifuhaoExtend().getAuthorInfo().getPortrait());
            setSubsBtnStyle(articleBean.getCaifuhaoExtend().isSubsribe());
        }
    }

    /**
     * The request is built only when removeFundAndSave returns true for
     * FundVideoHeaderView.CodeDingYue; otherwise the tap has no effect beyond the click log.
     */
    public void changeDingYue() {
        if (FundUserManager.getInstance().removeFundAndSave(context, FundVideoHeaderView.CodeDingYue)) {
            Hashtable<String, String> hashtable = new Hashtable<>();
            // "id" is sent only if author info with an account id exists. "type" is sent only when
            // an article is bound.
            if (null != article && null != article.getCaifuhaoExtend() && null != article.getCaifuhaoExtend().getAuthorInfo()
                    && null != article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id()) {
                hashtable.put("id", article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id());
            }
            if (null != article) {
                hashtable.put("type", "1");
            }
            String uid = FundUserManager.getInstance().getUser().getUid();
            if (null != uid) {
                hashtable.put("PassportID", uid);
            }
            // The map goes through TradeUrlUtil.fillParamsMap and the result is cast back to
            // Hashtable, so that method must return a Hashtable.
            hashtable = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getContext(), hashtable);
            retrofit2.Call addOrRemoveCall;
            // The stored flag picks the endpoint: subscribed leads to unsubscribe, and with no
            // article or no extension the subscribe URL is used.
            if (null != article && null != article.getCaifuhaoExtend() && article.getCaifuhaoExtend().isSubsribe()) {
                addOrRemoveCall = FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhUnsubscribeUrl(), hashtable);
            } else {
                addOrRemoveCall = FundRetrofit.getDefaultService().postForm(UrlConfig.getCfhSubscribeUrl(), hashtable);
            }
            // The request is queued, with its result going to subscribeCallback, only when the
            // context is a BaseActivity; any other context sends nothing.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).addRequest(addOrRemoveCall, subscribeCallback);
            }
        }
    }

    /**
     * Besides restyling the toggle, this writes isSubs back into the bound article, so that the
     * next tap chooses the matching endpoint.
     */
    public void setSubsBtnStyle(boolean isSubs) {
        if (isSubs) {
            subscribeView.setTextColor(this.getResources().getColor(
                    com.elveza.android.fund.base.R.color.f_c16));
            subscribeView
                    .setBackgroundResource(com.elveza.android.fund.base.R.drawable.fund_buy_disable_2);
            subscribeView.setText("已订阅");
        } else {
            subscribeView.setTextColor(this.getResources().getColor(
                    com.elveza.android.fund.base.R.color.f_c1));
            subscribeView
                    .setBackgroundResource(com.elveza.android.fund.base.R.drawable.fund_buy_unselected_1);
            subscribeView.setText("+ 订阅");
        }
        if (null != article && null != article.getCaifuhaoExtend()) {
            article.getCaifuhaoExtend().setSubsribe(isSubs);
        }
    }

    /**
     * Sends action com.broadcast.cfhstate with the account id as cfhId and state "1" for
     * subscribed or "0" for not.
     */
    private void sendStateBroadcast(String cfhId, String state) {
        final Intent intent = new Intent();
        intent.setAction("com.broadcast.cfhstate");
        intent.putExtra("cfhId", cfhId);
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    /**
     * The avatar is tagged with the URL before loading starts. The callback then updates the
     * avatar only if findViewWithTag, which also checks the avatar itself, finds a view tagged
     * with the loaded key, so a result whose key does not match the current tag is dropped.
     */
    private void loadAvatar(final FundRoundCornerImageView avatar, String url) {
        avatar.setTag(url);
        Drawable avatarDrawable = imageLoader.loadAsyncKeyed(context, "test_imge", url, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable drawable, String target, String key, String path) {
                try {
                    FundRoundCornerImageView imageView = (FundRoundCornerImageView) avatar
                            .findViewWithTag(key);
                    if (null != imageView) {
                        imageView.setNewDrawable(drawable);
                        imageView.invalidate();
                    }
                } catch (Exception e) {
                }
            }
        });
        // A non-null return means the image was available at once, so it is shown now; otherwise
        // only the callback shows it.
        if (null != avatarDrawable) {
            avatar.setNewDrawable(avatarDrawable);
            avatar.invalidate();
        }
    }

    /**
     * Handles the subscribe and unsubscribe responses. A successful body flips the stored flag,
     * and empty, unparsable or unsuccessful responses leave everything unchanged.
     */
    private FundProgressCallBack subscribeCallback = new FundProgressCallBack() {

        @Override
        public void onSuccess(Object result) {
            if (null != result) {
                BaseCFHBean base = JsonUtil.fromJson(result.toString(),
                        BaseCFHBean.class);
                if (null != base && base.isSucceed() && null != article && null != article.getCaifuhaoExtend() && null != article.getCaifuhaoExtend().getAuthorInfo()) {
                    // setSubsribe here and again inside setSubsBtnStyle both store the same
                    // negated value, so the broadcast below reads the new state.
                    boolean isSubscrib = article.getCaifuhaoExtend().isSubsribe();
                    article.getCaifuhaoExtend().setSubsribe(!isSubscrib);
                    setSubsBtnStyle(!isSubscrib);
                    sendStateBroadcast(article.getCaifuhaoExtend().getAuthorInfo().getAccount_Id(), article.getCaifuhaoExtend().isSubsribe() ? "1"
                            : "0");
                }
            }
        }

        @Override
        public void beforeRequest() {
        }

        @Override
        public void onError(Response<String> response, Throwable t) {
        }
    };
}
