/*
 * Holds shared helpers for the fund bar (forum) screens. Network helpers build Hashtable parameter
 * sets and queue follow and like requests on a FundRequestManager; the like helper also stores the
 * like state per user and post in the default SharedPreferences. Text helpers add clickable
 * keyword, @-mention, profile and emoticon spans to SpannableStringBuilders and fold long text
 * behind a clickable suffix. They share the static keyWordColor, which highlightKeyWords sets and
 * the span classes read when they draw. Result helpers turn the Intent returned from the reply
 * screen into comment changes on list beans, then refresh the RecyclerView. The static postList
 * keeps posts added with addPost, newest first, until clearPosts.
 */
package com.elveza.android.fund.fundbar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarListBaseFragment;
import com.elveza.android.fund.fundbar.activity.FundBarProfileActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarFuReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.CommentBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean.HuifuDetailBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.FundEllipsizedTextView;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.SpanClickListener;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmotionMap;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class FundBarUtils {

    /**
     * Start of every like key; buildLikeKey appends the login uid and the post id to it.
     */
    private static final String likeKeyPrefix = "FundBarLike";

    private OnIdClickListener onIdClickListener;

    /**
     * Sends s to FundLogger under one fixed tag, so fund bar debug output can be filtered
     * together.
     */
    public static void logDebug(String s) {
        FundLogger.debug("FundBarDebug", s);
    }

    /**
     * Fills in and returns the same table, creating one when param is null, so callers may chain
     * or pass null. Both ids must be non-null, because Hashtable throws NullPointerException on a
     * null value.
     */
    public static Hashtable<String, String> addCommonParams(Hashtable<String, String> param) {
        if (param == null) {
            param = new Hashtable<String, String>();
        }
        param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
        param.put("PassportId", FundUserManager.getInstance().getUser().getUid());
        return param;
    }

    /**
     * A like key is only built when both the post id and the login uid are present, so likes stay
     * apart per user and per post; null means nothing can be stored or read.
     */
    private static String buildLikeKey(String postId) {
        if (DisplayFormatUtil.isEmpty(postId)) return null;
        String loginUid = FundUserManager.getInstance().getUser().getUid();
        if (DisplayFormatUtil.isEmpty(loginUid)) return null;
        return likeKeyPrefix + loginUid + postId;
    }

    /**
     * A missing key, or loadPassFlag returning false, reports not liked without reading
     * preferences; otherwise the stored flag is returned, defaulting to false.
     */
    public static boolean getLikeState(String postId) {
        String key = buildLikeKey(postId);
        if (DisplayFormatUtil.isEmpty(key) || !FundUserManager.getInstance().loadPassFlag()) {
            return false;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Unlike getLikeState this does not check loadPassFlag; any non-null key is written. apply()
     * writes to disk in the background, while the in-memory value can be read at once.
     */
    public static void setLikeState(String postId, boolean isLiked) {
        String key = buildLikeKey(postId);
        if (key != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
            sharedPrefs.edit().putBoolean(key, isLiked).apply();
        }
    }

    /**
     * Does nothing when param is null. customerNo and UserId get the same value, and
     * BrowsePassportId and followuid both get fUid, only when fUid is non-null.
     */
    public static void addUserParams(Hashtable<String, String> param, String fUid) {
        if (param != null) {
            param.put("customerNo", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            param.put("PassportId", FundUserManager.getInstance().getUser().getUid());
            if (fUid != null) {
                param.put("BrowsePassportId", fUid);
                param.put("followuid", fUid);
            }
        }
    }

    /**
     * The endpoint name is the base URL plus "FollowUser" when follow is true or
     * "CancelFollowUser" when it is false. Trade params are filled first, so addUserParams
     * overwrites any key they share.
     */
    public static void followUser(FundRequestManager requestManager, String followUserId, boolean follow, FundCallBack<FundBarBaseBean<Boolean>> responseCallBack) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        TradeParamUtil.fillTradeParams(AppContextHolder.getContext(), params, true);
        addUserParams(params, followUserId);
        // Puts the interceptor's own flag key into the request with the value "true".
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");

        requestManager.addRequest(FundRetrofit.getService(FundBarApi.class)
                .followUser(UrlConfig.getFundMcNewUrl() + (follow? "" : "Cancel") + "FollowUser", params), responseCallBack);
    }

    /**
     * When the server reports success, the cached like flag is flipped and the caller's callback
     * then runs. alreadyLiked picks the endpoint: true calls "CancelLikePost", false calls
     * "LikePost".
     */
    public static void likePost(FundRequestManager requestManager, boolean alreadyLiked, String postId, final FundCallBack<FundBarBaseBean<Boolean>> callBack) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("PostId", postId);
        addCommonParams(params);

        // Filled after addCommonParams, so any key set here replaces the common value.
        TradeParamUtil.fillTradeParams(AppContextHolder.getContext(), params, true);

        FundCallBack<FundBarBaseBean<Boolean>> wrappedCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
            @Override
            public void onSuccess(FundBarBaseBean<Boolean> response) {
                // Only a data value of Boolean.TRUE changes the cache; false or null leaves it as
                // it was, while callBack still sees the response.
                if (Boolean.TRUE.equals(response.getData())) {
                    // The new state is the opposite of alreadyLiked: cancelling a like stores
                    // false, a new like stores true.
                    setLikeState(postId, alreadyLiked == false);
                }

                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            // Errors are passed on unchanged and leave the stored like state alone.
            @Override
            public void onError(Response call, Throwable t) {
                if (callBack != null) {
                    callBack.onError(call, t);
                }
            }
        };

        requestManager.addRequest(FundRetrofit.getService(FundBarApi.class)
                .likePost(UrlConfig.getFundMcNewUrl() + (alreadyLiked ? "Cancel" : "") + "LikePost", params), wrappedCallback);

    }

    /**
     * context must be an Activity, because it is cast to start the reply screen for a result.
     * Request code 5004 is the one handleFragmentResult and handleListResult take as a
     * single-reply result.
     */
    public static void startCommentReply(Context context, String articleId, String huifuId, String toastHint, String newsId, int type) {
        FundNavigator.notifyGoBack(context);
        Intent intent = new Intent().setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarCommentReplyActivity");
        intent.putExtra("f_key_bar_article_id", articleId);
        // Optional extras are only put when non-empty, so the reply screen can tell missing from
        // blank.
        if (!TextUtils.isEmpty(huifuId)) {
            intent.putExtra("f_key_huifuid", huifuId);
        }
        if (!TextUtils.isEmpty(toastHint)) {
            intent.putExtra("f_key_hint_text", toastHint);
        }
        if (!TextUtils.isEmpty(newsId)) {
            intent.putExtra("f_key_newsid", newsId);
        }
        // A negative type leaves the extra out; other values travel as a String, not an int.
        if (type >= 0) {
            intent.putExtra("f_key_type", String.valueOf(type));
        }
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 5004);
        // Only the incoming screen gets a fade animation; 0 gives the outgoing screen no
        // animation.
        activity.overridePendingTransition(R.anim.f_fade_in, 0);
    }

    /**
     * Opens the post editor by class name, without waiting for a result.
     */
    public static void startPost(Context activity) {
        FundNavigator.notifyGoBack(activity);
        Intent intent = new Intent().setClassName(activity, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
        activity.startActivity(intent);
    }

    /**
     * Shows spacer only when textView fills totalLines and is cut off, judged from the laid-out
     * text; a hidden textView always hides the spacer.
     */
    public static void updateSpacerVisibility(final TextView textView, final View spacer, final int totalLines) {
        if (textView == null || spacer == null) return;

        if (textView.getVisibility() == View.VISIBLE) {
            // Posted so that it runs after the TextView has been laid out; before that getLayout()
            // can still be null and the line count would not be known.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    final Layout layout = textView.getLayout();
                    if (layout == null)
                        return;
                    final int lineCount = layout.getLineCount();
                    final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);

                    FundLogger.log("comment lines=" + lineCount + ", ellipsisCount=" + ellipsisCount);

                    final int spacerVisibility;
                    // With totalLines 3 the spacer shows for 4 lines, or for 3 lines when the last
                    // line has ellipsized characters; 3 lines with nothing cut off, or fewer
                    // lines, hide it.
                    if ((lineCount > totalLines) || (lineCount == totalLines && ellipsisCount > 0)) {
                        spacerVisibility = View.VISIBLE;
                    } else {
                        spacerVisibility = View.GONE;
                    }
                    spacer.setVisibility(spacerVisibility);
                }
            });
        } else {
            spacer.setVisibility(View.GONE);
        }
        // Runs right away, before the posted runnable sets the visibility in the visible case.
        spacer.requestLayout();
    }

    /**
     * Replaces every literal occurrence of each keyword label with its text; no spans are added.
     * Labels go through Pattern.quote so regex characters in them match as plain text.
     */
    public static void replaceKeyWords(SpannableStringBuilder ssb, List<FundBarReplyKeyWordsBean> replyKeyWords) {
        if (ssb == null || replyKeyWords == null || replyKeyWords.size() == 0) {
            return;
        }
        for (FundBarReplyKeyWordsBean keywordBean : replyKeyWords) {
            Pattern pattern = Pattern.compile(Pattern.quote(keywordBean.getLabel()));
            Matcher matcher = pattern.matcher(ssb.toString());
            while (matcher.find()) {
                String replacedText = keywordBean.getText();
                ssb.replace(matcher.start(), matcher.end(), replacedText);

                // A new matcher on the changed text, because the replacement shifts later offsets;
                // each search starts again from the beginning.
                matcher = pattern.matcher(ssb.toString());
            }
        }
    }

    /**
     * Shared color for keyword and profile spans. It is read on every draw, so a later
     * highlightKeyWords call recolors spans that already exist.
     */
    private static int keyWordColor = Color.parseColor("#4c618f");

    /**
     * Sets the shared color before anything else, even when there is nothing to highlight. A null
     * or unparsable color falls back to the default. Returns true if any keyword matched; a
     * keyword that throws is skipped and the rest still run.
     */
    public static boolean highlightKeyWords(Context with, SpannableStringBuilder ssb, List<FundBarReplyKeyWordsBean> replyKeyWords, OnIdClickListener listener, String fullUrl, String color) {
        if (color != null) {
            try {
                keyWordColor = Color.parseColor(color);
            } catch (Exception e) {
                keyWordColor = Color.parseColor("#4c618f");
            }
        } else {
            keyWordColor = Color.parseColor("#4c618f");
        }
        if (ssb == null || replyKeyWords == null || replyKeyWords.size() == 0) {
            return false;
        }
        boolean ret = false;
        for (FundBarReplyKeyWordsBean keywordBean : replyKeyWords) {
            try {
                ret |= highlightKeyWord(with, ssb, keywordBean, listener, fullUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Replaces each occurrence of the label with the keyword text and covers the new text with a
     * KeyWordSpan. With a listener the span reports the keyword id; without one it opens the
     * keyword's app link.
     */
    public static boolean highlightKeyWord(Context with, SpannableStringBuilder ssb, FundBarReplyKeyWordsBean keywordBean, OnIdClickListener listener, String fullUrl) {
        if (ssb == null || keywordBean == null) {
            return false;
        }
        boolean ret = false;
        Pattern pattern = Pattern.compile(Pattern.quote(keywordBean.getLabel()));
        Matcher matcher = pattern.matcher(ssb);
        while (matcher.find()) {
            ret = true;
            int start = matcher.start();
            String replacedText = keywordBean.getText();

            ssb.replace(start, matcher.end(), replacedText);

            // The span end is measured from the new text, since replacement and label may differ
            // in length.
            int end = start + replacedText.length();

            if (listener != null) {
                ssb.setSpan(new KeyWordSpan(with, keywordBean.getId(), listener, fullUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new KeyWordSpan(with, keywordBean.getAppUrl(), fullUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Reset after every replacement so that matching continues on the edited builder from
            // its start.
            matcher = pattern.matcher(ssb);

        }
        return ret;
    }

    /**
     * Same loop as highlightKeyWords but with the @-mention form, and it leaves keyWordColor
     * unchanged.
     */
    public static boolean highlightKeyWordsWithAt(Context with, SpannableStringBuilder ssb, List<FundBarReplyKeyWordsBean> replyKeyWords, boolean isFullText, String fullUrl) {
        if (ssb == null || replyKeyWords == null || replyKeyWords.size() == 0) {
            return false;
        }
        boolean ret = false;
        for (FundBarReplyKeyWordsBean keywordBean : replyKeyWords) {
            try {
                ret |= highlightKeyWordWithAt(with, ssb, keywordBean, isFullText, fullUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean highlightKeyWordWithAt(Context with, SpannableStringBuilder ssb, FundBarReplyKeyWordsBean keywordBean, boolean isFullText, String fullUrl) {
        if (ssb == null || keywordBean == null) {
            return false;
        }
        boolean ret = false;
        Pattern pattern = Pattern.compile(Pattern.quote(keywordBean.getLabel()));
        Matcher matcher = pattern.matcher(ssb.toString());
        while (matcher.find()) {
            int start = matcher.start();
            String rawText = keywordBean.getText();
            // without replacement text the match is left as it is and the search moves on
            if (rawText == null)
                continue;
            // Without isFullText, or without "@", the text goes in unchanged and the span covers
            // all of it.
            String replacedText = isFullText && rawText.contains("@") ? "//"+rawText+":" : rawText;

            ssb.replace(start, matcher.end(), replacedText);
            ssb.setSpan(new KeyWordSpan(with, keywordBean.getAppUrl(), fullUrl), isFullText && rawText.contains("@") ? start + 2 : start, isFullText && rawText.contains("@") ? start + 2 + rawText.length() : start + rawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ret = true;

            matcher = pattern.matcher(ssb.toString());

        }
        return ret;
    }

    /**
     * A clickable keyword span drawn in the shared keyword color, with no underline. Its behavior
     * comes from the constructor used: open a link, or report an id.
     */
    public static class KeyWordSpan extends ClickableSpan {
        private View.OnClickListener clickListener;

        /**
         * A click with a non-null link logs the event only when fullUrl is non-empty, then sends
         * the link to LinkRouter; a null link makes the click do nothing.
         */
        KeyWordSpan(final Context context, final FundHomeMoreLinkItem link, final String fullUrl) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (link != null) {
                        if (!TextUtils.isEmpty(fullUrl)) {
                            EventLogger.logEvent(context, fullUrl, "19", link.getLogEventContent());
                        }
                        FundNavigator.notifyGoBack(context);
                        LinkRouter.open(context, link);
                    }
                }
            };
        }

        /**
         * A click forwards only the keyword id to listener; fullUrl is not used on this path.
         */
        KeyWordSpan(final Context context, final int id, final OnIdClickListener listener, String fullUrl) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIdClick(id);
                    }
                }
            };
        }

        /**
         * Sets the color on every draw, so a span follows later changes to keyWordColor.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(keyWordColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }
    }

    /**
     * Same as replaceEmoticons with alignment 2.
     */
    public static void addEmoticons(SpannableStringBuilder str) {
        replaceEmoticons(str, 2);
    }

    /**
     * Covers every bracketed word token, such as "[smile]", with an image span when EmotionMap has
     * a drawable for it. The text itself is not changed, and unknown tokens stay as plain text.
     */
    public static void replaceEmoticons(SpannableStringBuilder str, int alignment) {
        if (str == null) return;

        Pattern pattern = Pattern.compile("\\[\\w+\\]");
        // Matching a String copy is safe here because only spans are added and the text keeps its
        // length.
        Matcher matcher = pattern.matcher(str.toString());

        while (matcher.find()) {
            Drawable d = EmotionMap.getDrawable(matcher.group());
            if (d != null) {
                str.setSpan(new RichTextHelper.WeakDrawableSpan(d, alignment), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Colors each keyword occurrence, adds emoticon images, then shows the builder. An empty
     * builder returns at once, and tv keeps its old text.
     */
    public static void setKeyWordText(FundEllipsizedTextView tv, SpannableStringBuilder builder, List<FundBarPostKeyWord> keywords) {
        if (TextUtils.isEmpty(builder)) {
            return;
        }
        if (keywords == null || keywords.size() == 0) {
            replaceEmoticons(builder, 2);
            tv.setText(builder, TextView.BufferType.NORMAL);
            return;
        }
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i).getName();
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            // Every occurrence gets its own span. ForegroundColorSpan keeps the color it was built
            // with, so these spans do not follow later changes to keyWordColor.
            Matcher matcher = pattern.matcher(builder);
            while (matcher.find()) {
                builder.setSpan(
                        new ForegroundColorSpan(keyWordColor),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }//匹配关键字
        replaceEmoticons(builder, 2);
        tv.setText(builder, TextView.BufferType.NORMAL);
    }

    /**
     * Callback for KeyWordSpans built with an id instead of a link.
     */
    public interface OnIdClickListener {
        void onIdClick(int id);
    }

    /**
     * Links only the first occurrence of name that has no ProfileLinkSpan yet, then stops; called
     * again, it links the next free occurrence. A null content or an empty name does nothing.
     */
    public static void highlightProfileLink(Context ctx, final SpannableStringBuilder content, final String name, String uid, String url) {
        if (content == null || TextUtils.isEmpty(name)) {
            return;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(name));
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            ProfileLinkSpan[] spans = content.getSpans(start, matcher.end(), ProfileLinkSpan.class);
            if (spans.length == 0) {
                ProfileLinkSpan span = new ProfileLinkSpan(ctx, uid, url);
                // Inclusive at both ends, so text typed right at either edge is added to the link.
                content.setSpan(span, start, start + name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
        }
    }

    /**
     * Clickable name that opens the profile screen for uid, drawn like keyword spans.
     */
    public static class ProfileLinkSpan extends ClickableSpan {
        View.OnClickListener clickListener;

        /**
         * A click logs the event only when url is non-empty, then starts the profile screen with
         * uid as the "uid" extra.
         */
        public ProfileLinkSpan(final Context context, final String uid, final String url) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        EventLogger.logEvent(context, url, "27", uid);
                    }
                    FundNavigator.notifyGoBack(context);
                    context.startActivity(
                            new Intent(context, FundBarProfileActivity.class)
                                    .putExtra("uid", uid)
                    );
                }
            };
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(keyWordColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }
    }

    /**
     * Static list shared by the whole process: addPost puts new posts at the front and clearPosts
     * empties it. addComments takes its own list argument of the same name, which hides this field
     * inside that method.
     */
    public static final ArrayList<FundBarListBean> postList = new ArrayList<FundBarListBean>();

    /**
     * Puts the comments, in the given order, at the front of the first post whose id equals
     * fromArticleId and returns that post's index. Returns -1 when the input is empty, null, or no
     * post matches. getComments() must not be null for the matched post.
     */
    public static int addComments(List<FundBarListBean> postList, String fromArticleId, CommentBean... comments) {
        if (comments == null || comments.length == 0
                || postList == null || postList.size() == 0
                || TextUtils.isEmpty(fromArticleId)) {
            return -1;
        }
        int idx = -1;
        for (int i = 0; i < postList.size(); i++) {
            FundBarListBean bean = postList.get(i);
            if (bean.getPostId() != null && bean.getPostId().equals(fromArticleId)) {
                bean.getComments().addAll(0, Arrays.asList(comments));
                // The count grows by the number of comments added.
                bean.setPostCommentCount(bean.getPostCommentCount() + comments.length);
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * The count drops by the number of ids given, whether or not each id is in the loaded
     * comments, and never goes below 0. Returns true whenever the inputs are non-empty.
     */
    public static boolean removeComments(FundBarListBean article, ArrayList<Long> commentIds) {
        if (article == null || commentIds == null || commentIds.size() == 0) {
            return false;
        }

        int count = article.getPostCommentCount() - commentIds.size();
        article.setPostCommentCount(count);
        if (article.getPostCommentCount() < 0) {
            article.setPostCommentCount(0);
        }
        if (article.getComments() != null && article.getComments().size() > 0) {
            // Goes backwards so that removing an item does not shift the items still to be
            // checked.
            for (int i = article.getComments().size() - 1; i >= 0; i--) {
                CommentBean comment = article.getComments().get(i);
                try {
                    if (commentIds.contains(Long.parseLong(comment.getId()))) {
                        article.getComments().remove(i);
                    }
                } catch (Exception e) {
                    // comments whose id is not a number are kept
                }
            }
        }
        return true;
    }

    /**
     * Builds a one-item array from the single reply the reply screen returned, marked as fake so
     * it can be told from server comments. Returns null when data is null, the article id is
     * empty, or the result is not a FundBarReplyBean.
     */
    public static CommentBean[] buildFakeCommentsFromReply(Intent data) {
        if (data == null) {
            return null;
        }
        String fromArticleId = data.getStringExtra("f_key_bar_article_id");
        Serializable fakeComment = data.getSerializableExtra("f_key_success_result");
        if (DisplayFormatUtil.isEmpty(fromArticleId)) {
            return null;
        }
        if (fakeComment != null && fakeComment instanceof FundBarReplyBean) {
            FundBarReplyBean reply = (FundBarReplyBean) fakeComment;
            logDebug(reply.toString());
            CommentBean out = new CommentBean();
            out.bFakeComment = true;
            out.setTopicId(fromArticleId);
            // The nickname comes from the signed-in user, since the reply was just written on this
            // device.
            out.setNiCheng(FundUserManager.getInstance().getUser().getmEasNickName(AppContextHolder.getContext()));
            out.setId(reply.getReplyId());
            out.setTextEnd(reply.getReplyText());
            out.setReplyKeyWords(reply.getReplyKeyWords());
            // Only the first entry of getFuReplys is used as the comment this one replies to.
            if (reply.getFuReplys() != null && reply.getFuReplys().size() > 0) {
                HuifuDetailBean huifudetail = new HuifuDetailBean();
                FundBarFuReplyBean fureply = reply.getFuReplys().get(0);
                huifudetail.setNiCheng(fureply.getNiCheng());
                huifudetail.setPassportId(fureply.getPassportId());
                huifudetail.setId(fureply.getId());
                out.setHuifuDetails(huifudetail);
            }

            return new CommentBean[]{out};
        }
        return null;
    }

    /**
     * Returns null when the list extra is missing or has the wrong type: iterating or casting then
     * throws, the exception is caught, and comments stays null.
     */
    public static CommentBean[] buildFakeCommentsFromList(Intent data) {
        if (data == null) {
            return null;
        }
        CommentBean[] comments = null;
        try {
            //noinspection unchecked
            ArrayList<CommentBean> fakeComments = (ArrayList<CommentBean>) data.getSerializableExtra("f_key_fake_list");
            for (CommentBean comment : fakeComments) {
                comment.bFakeComment = true;
            }
            comments = new CommentBean[fakeComments.size()];
            fakeComments.toArray(comments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comments;
    }

    /**
     * 单纯处理数据，返回true表示是需要处理的请求码，false表示不是需要处理的请求码（所于数据在Fragment中取得）
     */
    public static boolean handleFragmentResult(int requestCode, int resultCode, Intent data, FundBarListBaseFragment<FundBarListBean, FundBarItemView>... fragments) {
        // Returns false only for request codes it does not handle. For 5004 or 5007 it returns
        // true even when the result code means there is nothing to apply.
        if (requestCode != 5004
                && requestCode != 5007) {
            return false;
        }
        if (resultCode != 101 && resultCode != 103) {
            return true;
        }
        // Each non-null fragment with an adapter gets the same result applied to its own items and
        // RecyclerView.
        for (FundBarListBaseFragment<FundBarListBean, FundBarItemView> fragment : fragments) {
            if (fragment != null && fragment.createAdapter() != null) {
                handleListResult(requestCode, resultCode, data, fragment.createAdapter().getItems(), fragment.getRecyclerView());
            }
        }
        return true;
    }

    /**
     * Applies one result to a list: it removes a deleted article, or adds new fake comments and
     * removes deleted comment ids, then refreshes the adapter only if something changed. The
     * return value follows the same rules as handleFragmentResult.
     */
    public static boolean handleListResult(int requestCode, int resultCode, Intent data, List<FundBarListBean> itemBeans,
                                           RecyclerView recyclerView) {
        if (requestCode != 5004
                && requestCode != 5007) {
            return false;
        }
        if (resultCode != 101 && resultCode != 103) {
            return true;
        }
        String fromArticleId = data.getStringExtra("f_key_bar_article_id");
        if (TextUtils.isEmpty(fromArticleId)) {
            return true;
        }

        boolean isArticleDeleted = data.getBooleanExtra("f_key_is_article_deleted", false);
        // Deleting the article ends the method at the first match; returning right after remove
        // also keeps the for-each loop from going on over a list that has changed.
        if (isArticleDeleted) {
            for (FundBarListBean bean : itemBeans) {
                if (!TextUtils.isEmpty(bean.getPostId()) && bean.getPostId().equals(fromArticleId)) {
                    itemBeans.remove(bean);

                    if (itemBeans.size() == 0 && recyclerView instanceof FundMoreRecyclerView) {
                        ((FundMoreRecyclerView) recyclerView).setHeaderEnable(true);//没有数据后需要设置可以下拉刷新
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                    return true;
                }
            }
        }

        int commentAdded = -1;
        CommentBean[] newComments = null;
        // 5004 comes from startCommentReply and carries one reply bean; the other accepted code
        // carries a whole list of fake comments.
        if (requestCode == 5004) {
            newComments = buildFakeCommentsFromReply(data);
        } else {
            newComments = buildFakeCommentsFromList(data);
        }
        // A null array from either builder makes addComments return -1, so nothing is added.
        commentAdded = FundBarUtils.addComments(itemBeans, fromArticleId, newComments);

        boolean commentsDeleted = false;
        Serializable deletedCommentIds = data.getSerializableExtra("f_key_reply_id_list");
        // Only the first post with this id has comments removed.
        if (deletedCommentIds != null && !TextUtils.isEmpty(fromArticleId)) {
            try {
                @SuppressWarnings("unchecked")
                        ArrayList<Long> commentIds = (ArrayList<Long>) deletedCommentIds;
                for (FundBarListBean bean : itemBeans) {
                    if (fromArticleId.equals(bean.getPostId())) {
                        commentsDeleted = FundBarUtils.removeComments(bean, commentIds);
                        break;
                    }
                }
            } catch (Exception e) {
                // an unexpected id list leaves the comments unchanged
            }

        }

        // No refresh when nothing matched, which avoids rebinding the whole list.
        if (recyclerView != null && recyclerView.getAdapter() != null
                && (commentAdded >= 0 || commentsDeleted)) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        return true;
    }

    /**
     * Loads a resized avatar URL into imageView, with a default drawable as the placeholder.
     */
    public static void loadAvatar(Context context, ImageLoader2 task, FundCircularImage imageView, String url) {
        CommonUtils.loadImage(task, imageView, ImageUtils.buildImageUrl(url, 50), com.elveza.android.fund.base.R.drawable.f_qt_048);
    }

    /**
     * Types 1 and 2 pick their own colors; any other type keeps -1, which as an ARGB int is opaque
     * white. The border thickness is set every time.
     */
    public static void setAvatarBorderByType(Context context, FundCircularImage imageView, int type) {
        imageView.setBorderThickness(context.getResources().getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_1));
        int borderColor = -1;
        switch (type) {
            case 1:
                borderColor = DisplayFormatUtil.getColor(com.elveza.android.fund.base.R.color.f_388CFF);
                break;
            case 2:
                borderColor = DisplayFormatUtil.getColor(com.elveza.android.fund.base.R.color.f_FF386F);
                break;
        }
        imageView.setBorderOutsideColor(borderColor);
        imageView.postInvalidate();
    }

    /**
     * Levels "1" and "2" pick the same two colors as types 1 and 2; an empty or other level gives
     * white.
     */
    public static void setAvatarBorderByLevel(Context context, FundCircularImage imageView, String level) {
        imageView.setBorderThickness(context.getResources().getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_1));
        if (TextUtils.isEmpty(level)) {
            imageView.setBorderOutsideColor(android.graphics.Color.WHITE);
        } else {
            int borderColor = android.graphics.Color.WHITE;
            if (level.equals("1")) {
                borderColor = DisplayFormatUtil.getColor(com.elveza.android.fund.base.R.color.f_388CFF);
            } else if (level.equals("2")) {
                borderColor = DisplayFormatUtil.getColor(com.elveza.android.fund.base.R.color.f_FF386F);
            }
            imageView.setBorderOutsideColor(borderColor);

        }
        imageView.postInvalidate();
    }

    /**
     * Counts under 10000 are shown as they are, and so are negative counts. From 10000 to 99999
     * the count is shown in units of 10000, kept to two decimals. A result ending in ".00" loses
     * its last character, so 10000 shows "1.0万". From 100000 on the same capped text is returned.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 100000) {
            double result = count / 10000.0;
            String s = DisplayFormatUtil.formatDecimal(String.valueOf(result), 2);
            String end = "万";
            if (s.endsWith(".00")) {
                return s.substring(0, s.length() - 1) + end;
            } else return s + end;
        } else {
            return "10万+";
        }
    }

    /**
     * Shows builder, then before the first draw cuts it to maxLines and ends it with "..." plus
     * appText, with only appText clickable. Text that fits is left as it is.
     */
    public static void collapseText(final TextView view, final int maxLines, final SpannableStringBuilder builder, final String appText, final View.OnClickListener listener) {
        view.setText(builder);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the cut happens only once, even though setText below would
                // trigger another pre-draw pass.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (view.getLayout() != null && view.getLineCount() > maxLines) {

                    //获取视图的第maxLine行末尾字符的位置。
                    int lineEndIndex = view.getLayout().getLineEnd(maxLines - 1);
                    try {
                        // 删去了超出maxLines放不下的字符、我们后加的省略号和“全部”两个字。
                        builder.replace(lineEndIndex - ("..." + appText).length(), builder.length(), "");
                        builder.append("..." + appText);

                        // 把“全部”两个字变成可点击的
                        ClickableSpan clickable = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (listener != null) {
                                    listener.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setUnderlineText(false);
                                ds.setColor(view.getResources().getColor(R.color.f_4c618f));
                            }
                        };
                        // Starts at the clickable suffix, which is the last appText.length()
                        // characters after the append.
                        builder.setSpan(clickable, builder.length() - appText.length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        view.setText(builder);
                        // Needed so that touches reach the ClickableSpan.
                        view.setOnTouchListener(SpanClickListener.getInstance());

                    } catch (Exception e) {
                        // A short last line can make the cut start below zero; the exception is
                        // caught and the full text stays shown.
                        e.printStackTrace();
                    }
                }
                // Returning true lets this frame draw, with the cut text when it was applied.
                return true;
            }
        });
    }

    /**
     * Uses "全部" as the clickable suffix.
     */
    public static void collapseTextWithDefault(final TextView view, final int maxLines, final SpannableStringBuilder builder, final View.OnClickListener listener) {
        collapseText(view, maxLines, builder, "全部", listener);
    }

    /**
     * Decodes only the entities in the keys list; any other entity stays as it is. null gives
     * null.
     */
    public static String unescapeHtml(String raw) {
        if (raw == null) {
            return null;
        }

        String[] keys = {
                "&nbsp;", "&lt;", "&gt;", "&amp;", "&quot;",
                "&yen;", "&euro;", "&copy;", "&times;"
        };
        String[] values = {
                " ", "<", ">", "&", "\"",
                "¥", "€", "©", "×"
        };

        // Each entity is replaced once, in list order. "&amp;lt;" gives "&lt;" because "&lt;" is
        // handled before "&amp;".
        for (int i = 0; i < keys.length; i++) {
            if (raw.contains(keys[i])) {
                raw = raw.replace(keys[i], values[i]);
            }
        }

        return raw;
    }

    /**
     * The new post goes to index 0, so postList stays newest first; a null post is ignored.
     */
    public static void addPost(FundBarListBean post) {
        if (post == null || postList == null) {
            return;
        }
        if (postList.size() == 0) {
            postList.add(0, post);
        } else {
            postList.add(0, post);
        }
    }

    public static void clearPosts() {
        if (postList == null) {
            return;
        }
        postList.clear();
    }

    /**
     * Calls loadFunds, then returns the codes from getSelfFunds joined with commas, for example
     * "A,B" for A and B. Returns "" when there are none.
     */
    public static String getSelfOperCodes(){
        com.elveza.android.fund.util.selfmanager.SelfFundManager2.getInstance().setContext(AppContextHolder.getContext()).loadFunds(FundUserManager.getInstance().loadPassFlag());
        Vector<FundSelfOperBean> fundsOptional = FundUserManager.getInstance().getSelfFunds();

        if (fundsOptional != null && fundsOptional.size() != 0) {
            ArrayList<String> fundCodes = new ArrayList<String>();
            for(FundSelfOperBean bean : fundsOptional){
                fundCodes.add(bean.getFcode());
            }
            if(fundCodes.size() == 0){
                return "";
            }

            StringBuilder stringBuilder = new StringBuilder();

            // No comma goes before the first code, so the result has no leading or trailing comma.
            boolean isFirst = true;
            for(String code : fundCodes){
                if(!isFirst) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(code);
                isFirst = false;
            }
            return stringBuilder.toString();
        }

        return "";
    }
}
