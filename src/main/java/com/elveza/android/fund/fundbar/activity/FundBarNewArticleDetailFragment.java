/*
 * Shows one fund-bar post inside a host activity: it fetches the post by id, fills a native header
 * (title, author row, a linked card, source line and like button) and renders the body as HTML in
 * a hybrid web view. loadArticle sends the request, articleCallbackRequest stores the first
 * returned post in article and calls bindArticle, and a worker thread builds the HTML that
 * obtainMsg later loads into the web view. The host plugs in listeners for retry, content-ready,
 * like-state and comment info, and reads share text, keywords and the post id through public
 * getters that depend on article and yuanDetail set during binding. Like state is kept per post
 * and user in shared preferences and decides both the icon shown and whether a tap likes or
 * unlikes.
 */
package com.elveza.android.fund.fundbar.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundBarPostInfo;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.share.ShareManager.ItemOperationListener;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundbar.bean.FundBarArticleBean;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarReplyKeyWordsBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.ArticleHtmlBuilder;
import com.elveza.android.fund.fundbar.ui.FundBarUserInfoView;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.hybrid.bridge.HybridActionNames;
import com.elveza.android.fund.hybrid.h5.H5WebHelper;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundEllipsizedTextView;
import com.elveza.android.fund.ui.FundWebView;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.FundShareHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundBarNewArticleDetailFragment extends FundBaseFragment {

	/**
	 * Name under which bindWebViewClient exposes the fragment itself to page scripts.
	 */
	public static final String JS_INTERFACE_NAME = "android";
	/**
	 * Handler message codes that obtainMsg tells apart. MSG_SHARE_IMAGE is sent 3000 ms after
	 * binding to prefetch the share thumbnail; MSG_LOAD_HTML is sent by the worker thread once
	 * htmlContent is ready.
	 */
	private static final int MSG_SHARE_IMAGE = 102;
	private static final int MSG_LOAD_HTML = 103;

	/**
	 * Id of the post to fetch. onCreate reads it from the host intent, and setArticleId or
	 * onNewSearch can replace it without reloading. Report and delete send this value, while
	 * getPostId may prefer ids from the loaded post.
	 */
	private String postId;

	private View rootView;
	private FundLoadingView loadingView;
	private LinearLayout contentContainer;
	private TextView headerTitle;
	private FundBarUserInfoView userInfoView;
	private RelativeLayout extendsLayout;
	private ImageView extendsIcon;
	private TextView extendsTitle;
	private FundEllipsizedTextView extendsSubtitle;
	private TextView articleFrom;
	private LinearLayout likeContainer;
	private ImageView likeIcon;
	private TextView likeCount;
	private FundWebView webView;
	private H5WebHelper hybridWebHelper;
	/**
	 * First post of the last successful response. It is null until then, and most getters and
	 * click handlers return early or fall back while it is null.
	 */
	private FundBarArticleBean article;
	/**
	 * First yuanDetail entry of the bound post, set only in bindArticle. When it is present, the
	 * share headline, share content and keywords switch to their yuanDetail variants, and
	 * getPostId returns its id.
	 */
	private FundBarArticleBean.YuanDetail yuanDetail;

	private RetryListener retryListener;
	private ContentReadyListener contentReadyListener;
	private LikeStateListener likeStateListener;
	private CommentInfoListener commentInfoListener;

	/**
	 * When true, the next like or unlike tap skips its own click event. The like handler resets it
	 * to false after one use.
	 */
	private boolean skipLikeTrack;
	/**
	 * HTML body built on a worker thread and read by obtainMsg on MSG_LOAD_HTML.
	 */
	private String htmlContent;

	// 分享
	private FundShareHelper shareDialog;
	/**
	 * Image loader used by loadImage for the card icons.
	 */
	private ImageLoader2 newsStore = new ImageLoader2("news");
	/**
	 * Local file path of the first post image, used for sharing. It stays empty until
	 * loadShareImage finds or downloads the image.
	 */
	private String shareImagePath = "";

	/**
	 * Reads the post id from the host intent extra. A null intent leaves postId as it was,
	 * possibly set by setArticleId.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			postId = intent.getStringExtra("f_key_bar_article_id");
		}
	}

	/**
	 * Inflates and initialises the layout only once per fragment instance, so views, listeners and
	 * the first loadArticle call survive view recreation. On later calls the cached rootView is
	 * first detached from its old parent, because Android refuses to add a view that already has a
	 * parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_detail_webview_item_new, null);
			initViews();
		}
		ViewGroup viewgroup = (ViewGroup) rootView.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Looks up every view the binding code uses, shows the loading view in place of the content
	 * and wires the web view before the first load. This way bindArticle and the HTML load never
	 * meet null views.
	 */
	private void initViews() {
		loadingView = (FundLoadingView) rootView.findViewById(R.id.loading_article_content);
		contentContainer = (LinearLayout) rootView.findViewById(R.id.ll_article_container);
		headerTitle = (TextView) rootView.findViewById(R.id.articledetail_header_title);
		userInfoView = (FundBarUserInfoView) rootView.findViewById(R.id.articledetail_header_userinfo);
		extendsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_article_detail_extends);
		extendsIcon = (ImageView) rootView.findViewById(R.id.iv_article_detail_icon);
		extendsTitle = (TextView) rootView.findViewById(R.id.tv_extends_title);
		extendsSubtitle = (FundEllipsizedTextView) rootView.findViewById(R.id.tv_extends_subtitle);
		articleFrom = (TextView) rootView.findViewById(R.id.article_detail_from);
		likeContainer = (LinearLayout) rootView.findViewById(R.id.ll_like_container);
		likeIcon = (ImageView) rootView.findViewById(R.id.iv_like_icon);
		likeCount = (TextView) rootView.findViewById(R.id.article_detail_like_count);

		loadingView.setVisibility(View.VISIBLE);
		loadingView.setTips("数据加载中");
		contentContainer.setVisibility(View.GONE);
		// After a failure the loading view doubles as the retry button. Taps inside the
		// rapid-click window are ignored, so one tap sends at most one request.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setTips("数据加载中");
				contentContainer.setVisibility(View.GONE);
				loadArticle();
			}
		});

		webView = (FundWebView) rootView.findViewById(R.id.f_base_webview);

		// The web client must be attached before loadArticle, because the HTML load that follows a
		// successful response goes through that client.
		setupWebView();
		loadArticle();
	}

	/**
	 * Starts the article request. It does nothing while detached or without an id. Otherwise it
	 * hides the content behind the progress view and posts UserId, PassportId and PostId plus the
	 * shared trade parameters; the response arrives in articleCallbackRequest.
	 */
	public void loadArticle() {
		if (getActivity() == null || getArticleId() == null) {
			return;
		}

		loadingView.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
		loadingView.startProgress();

		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
		hashtable.put("PassportId", FundUserManager.getInstance().getUser().getUid());
		hashtable.put("PostId", getArticleId());
		// Adds the common request parameters to the same table before it is sent.
		TradeParamUtil.fillTradeParams(getActivity(), hashtable, true);

		FundBarApi api = FundRetrofit.getService(FundBarApi.class);
		addRequest(api.getArticles(UrlConfig.getFundMcNewUrl() + "ArticleContent", hashtable), articleCallbackRequest);
	}

	/**
	 * Sizes the loading view to fill the screen below the status bar and a 45 dp bar, so the retry
	 * message sits in the visible area. With a 1920 px screen, a 60 px status bar and 45 dp at
	 * density 3 (135 px), the height is 1920 - 60 - 135 = 1725 px. Posting the work with a 5 ms
	 * delay runs it after the current message.
	 */
	private void adjustLoadingHeight() {
		subscriber.postDelayed(new Runnable() {
			@Override
			public void run() {
				int height = DeviceUtil.getScreenHeight(getActivity()) - DeviceUtil.getCachedStatusBarHeight() - DisplayFormatUtil.dpToPx(getActivity(), 45.0f);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
				loadingView.setLayoutParams(layoutParams);
			}
		}, 5);
	}

	/**
	 * Replaces the id used by the next loadArticle call; it does not start a load by itself.
	 */
	public void setArticleId(String articleId) {
		this.postId = articleId;
	}

	public ImageView getLikeImageView() {
		return likeIcon;
	}

	public View getLikeButton() {
		return likeContainer;
	}

	/** A like started from the host's bottom bar, which logs its own click. */
	public void setLikeFromBottom(boolean fromBottom) {
		// This and setSkipLikeTrack write the same flag.
		this.skipLikeTrack = fromBottom;
	}

	/** Bottom of the author row that heads the article, in the fragment's layout. */
	public int getHeaderHeight() {
		// Returns 0 before the view exists. Otherwise it returns the author row's bottom edge
		// within its parent, which is 0 until the row is laid out.
		return userInfoView == null ? 0 : userInfoView.getBottom();
	}

	/**
	 * Picks the id to share with, in this order: the yuanDetail id when it is non-empty, then the
	 * loaded post's id, then the requested postId. Before any load it always returns postId. For
	 * example, with a yuanDetail id of 77 it returns "77" even when the post's own id differs.
	 */
	public String getPostId() {
		if (article == null) {
			return postId;
		}

		if (yuanDetail != null) {
			if (!DisplayFormatUtil.isEmptyValue(yuanDetail.getId() + "")) {
				return yuanDetail.getId() + "";
			}
		}

		if (!DisplayFormatUtil.isEmptyValue(article.getPostId())) {
			return article.getPostId();
		}
		return postId;
	}

	/**
	 * Returns the loaded post's ZFTitle, or null when there is no post or no such title.
	 */
	public String getZfTitle(){
		if(article!=null&&article.getZFTitle()!=null){
			return article.getZFTitle();
		}
		return null;
	}
	/**
	 * 返回分享的标题，有转发贴时需要使用@，已处理
	 */
	public String getShareHeadline() {
		// Without yuanDetail the headline is "@" + poster nickname + "：" + ZFTitle, with an empty
		// string for each missing part, so nickname "abc" and no ZFTitle give "@abc：". With
		// yuanDetail it returns the empty string unless both its NiCheng and its Title are
		// non-empty; it then builds the headline from its NiCheng and its ZFTitle.
		String head = "";
		if (yuanDetail == null) {
			if(getZfTitle()!=null){
				head = getZfTitle();
			}
			head = "@"+(getPosterNickname() != null ? getPosterNickname()
					: "")+"："+head;
		} else {
			if (DisplayFormatUtil.isEmptyValue(yuanDetail.getNiCheng())) {
				return head;
			}

			if (DisplayFormatUtil.isEmptyValue(yuanDetail.getTitle())) {
				return head;
			}

			head = "@" + yuanDetail.getNiCheng() + "：" + yuanDetail.getZFTitle();
		}
		return head;
	}

	/**
	 * Returns the first URL in the post's picture list, or null when there is no post or the list
	 * is empty.
	 */
	public String getFirstPicUrl() {
		if (article != null && article.getAllPic() != null && article.getAllPic().size() > 0) {
			return article.getAllPic().get(0);
		}
		return null;
	}

	/**
	 * Returns the author's nickname, or null when the post, its author info or the nickname is
	 * missing.
	 */
	public String getPosterNickname() {
		if (article != null && article.getPostUserInfo() != null && article.getPostUserInfo().getNiCheng() != null) {
			return article.getPostUserInfo().getNiCheng();
		}
		return null;
	}

	/**
	 * 返回分享的内容，已经添加转发帖的标示
	 */
	public String getShareContent() {
		// Share text is produced only when yuanDetail is set; every other case returns null. The
		// post's content keywords are copied into reply keyword beans so FundBarUtils can
		// highlight them in the content, and toString then keeps only the text without spans. A
		// non-empty author nickname is prefixed, so "text" by author "abc" becomes "//@abc：text".
		if (getActivity() != null && yuanDetail != null) {
			if (article.getContent() == null) {
				return null;
			}
			List<FundBarReplyKeyWordsBean> keyWords = new ArrayList<>();
			if (article.getContentKeyWords() != null && article.getContentKeyWords().size() > 0) {
				for (FundBarArticleBean.ContentKeyWords aticleWord : article.getContentKeyWords()) {
					FundBarReplyKeyWordsBean bean = new FundBarReplyKeyWordsBean();
					bean.setLabel(aticleWord.getLabel());
					bean.setText(aticleWord.getText());
					bean.setAppUrl(aticleWord.getAppUrl());
					keyWords.add(bean);
				}
			}

			SpannableStringBuilder span = new SpannableStringBuilder(article.getContent());
			FundBarUtils.highlightKeyWordsWithAt(getActivity(), span, keyWords, false, "");
			String content = span.toString();
			if (!DisplayFormatUtil.isEmptyValue(getPosterNickname())) {
				content = "//@" + getPosterNickname() + "：" + span.toString();
			}
			return content;

		}
		return null;
	}

	/**
	 * 收集正文内的关键词，转发帖时再附加作者的@关键词
	 */
	public ArrayList<FundBarPostKeyWord> getPostKeyWords() {
		// Returns null before a post loads, otherwise a new list. Each content keyword maps to one
		// entry holding its code, its type and its text as the name. When yuanDetail is set and
		// the author's passport id and nickname are both non-empty, one more entry of type 19 is
		// appended with the passport id and "@" + nickname. A post with two keywords in that case
		// yields three entries.
		if (article == null) {
			return null;
		}

		List<FundBarArticleBean.ContentKeyWords> list = article.getContentKeyWords();
		ArrayList<FundBarPostKeyWord> keywords = new ArrayList<>();
		if (article.getContentKeyWords() != null && article.getContentKeyWords().size() > 0) {
			for (FundBarArticleBean.ContentKeyWords keyWord : list) {
				FundBarPostKeyWord key = new FundBarPostKeyWord();
				key.setCode(keyWord.getCode());
				key.setType(keyWord.getType());
				key.setName(keyWord.getText());
				keywords.add(key);
			}
		}

		if (yuanDetail != null && article.getPostUserInfo() != null) {

			if (!DisplayFormatUtil.isEmptyValue(article.getPostUserInfo().getPassportId()) && !DisplayFormatUtil.isEmptyValue(article.getPostUserInfo().getNiCheng())) {

				FundBarPostKeyWord key = new FundBarPostKeyWord();
				key.setCode(article.getPostUserInfo().getPassportId());
				key.setType(19);
				key.setName("@" + article.getPostUserInfo().getNiCheng());
				keywords.add(key);

			}
		}
		return keywords;
	}

	/**
	 * Fills every native header view from the loaded post and wires their clicks. It touches
	 * views, so it must run on the main thread after initViews. It ends by passing comment info to
	 * commentInfoListener and scheduling the share-image prefetch, so that listener must be set
	 * before the first response arrives.
	 */
	private void bindArticle(FundBarArticleBean article) {
		if (article == null || getActivity() == null) {
			return;
		}

		// A TitleIsShow of -1 hides the title; any other value shows it with emoticons applied.
		if (article.getTitleIsShow() != -1) {
			headerTitle.setVisibility(View.VISIBLE);
			headerTitle.setText(RichTextHelper.applyEmoticons((SpannableString) null, article.getPostTitle()));
		} else {
			headerTitle.setVisibility(View.GONE);
		}

		// 用户信息
		if (article.getPostUserInfo() != null) {
			userInfoView.setIvUserPortrait(article.getPostUserInfo().getPassportId());
			userInfoView.setUserGender(article.getPostUserInfo().getGender());
			userInfoView.setIvVLogo(article.getPostUserInfo().getUserV());
			userInfoView.setTvUserNickName(article.getPostUserInfo().getNiCheng());
			// A non-empty MgrId shows the fixed state (true, -1, 0). Other authors show their fund
			// hold state and profit state.
			if (!DisplayFormatUtil.isEmptyValue(article.getPostUserInfo().getMgrId())) {
				userInfoView.setTvUserState(true, -1, 0);
			} else {
				userInfoView.setTvUserState(false, article.getFundHoldStateNew(), article.getFundProfitState());
			}

			if (userInfoView.getmIvUserPortrait() != null) {
				// The event is logged before the rapid-click check, so it is recorded even for
				// taps that are then ignored.
				userInfoView.getmIvUserPortrait().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventLogger.logContextEvent(getActivity(), "tzxq.yhnc", "27", article.getPostUserInfo().getPassportId());
						if (CommonUtils.isRapidClick()) {
							return;
						}
						setGoBack();
						Intent intent = new Intent(getActivity(), FundBarProfileActivity.class);
						intent.putExtra("uid", article.getPostUserInfo().getPassportId());
						startActivity(intent);
					}
				});
			}
			if (userInfoView.getmTvUserNickname() != null) {
				userInfoView.getmTvUserNickname().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventLogger.logContextEvent(getActivity(), "tzxq.yhnc", "27", article.getPostUserInfo().getPassportId());
						if (CommonUtils.isRapidClick()) {
							return;
						}
						setGoBack();
						Intent intent = new Intent(getActivity(), FundBarProfileActivity.class);
						intent.putExtra("uid", article.getPostUserInfo().getPassportId());
						startActivity(intent);
					}
				});
			}
			
			// When the viewer is the author, the row shows the read count instead of follow
			// controls. A null viewer uid always takes the follow branch.
			if (FundUserManager.getInstance().getUser().getUid() != null && FundUserManager.getInstance().getUser().getUid().equals(article.getPostUserInfo().getPassportId())) {
				userInfoView.setTvUserRead(article.getPostClickCount() + " 阅读");
			} else {
				userInfoView.setTvConcernState(article.getPostUserInfo().isUserIsFollowing(), article.getPostUserInfo().isBlack());
				userInfoView.setTvConcernStateClick(article.getPostUserInfo().getPassportId());
			}
		}

		userInfoView.setTvPostTime(DisplayFormatUtil.relativeTimeFormat(article.getPublishTime(), "yyyy-MM-dd HH:mm"));

		// The linked card comes from one of two sources, checked in order: the first yuanDetail
		// entry, otherwise the first extends entry that has infos. If neither exists, the card is
		// hidden.
		if (article.getYuanDetail() != null && article.getYuanDetail().size() > 0 && article.getYuanDetail().get(0) != null) {
			extendsLayout.setVisibility(View.VISIBLE);
			yuanDetail = article.getYuanDetail().get(0);

			final FundBarArticleBean.YuanDetail fantasyext = article.getYuanDetail().get(0);

			// Icon choice: a non-empty picture URL comes first; otherwise types 1, 10 and 20 fall
			// back to a fixed drawable, and any other type hides the icon.
			if (!DisplayFormatUtil.isEmptyValue(fantasyext.getPic())) {
				extendsIcon.setVisibility(View.VISIBLE);
				CommonUtils.loadNewsImageDefault(extendsIcon, fantasyext.getPic());
			} else if (fantasyext.getType() == 1 || fantasyext.getType() == 10 || fantasyext.getType() == 20) {

				extendsIcon.setVisibility(View.VISIBLE);
				extendsIcon.setImageResource(R.drawable.f_bg_module_news);
			} else if (fantasyext.getType() == 0) {
				
				extendsIcon.setVisibility(View.GONE);
			} else {
				extendsIcon.setVisibility(View.GONE);
			}
			extendsTitle.setVisibility(View.GONE);
			// For types other than 1, 10 and 20, name starts the subtitle, and the clickable span
			// below covers exactly its characters.
			String name = "@" + fantasyext.getNiCheng();
			// A TitleIsShow of -1 makes the card show the content instead of the title. Types 1,
			// 10 and 20 show the bare text; other types show "@" + NiCheng + " : " + text, for
			// example "@abc : hello".
			if (fantasyext.getTitleIsShow() != -1) {

				/*
				 * 资讯类型
				 */
				if (fantasyext.getType() == 1 || fantasyext.getType() == 10 || fantasyext.getType() == 20) {
					extendsSubtitle.setText(DisplayFormatUtil.isEmptyValue(fantasyext.getTitle()) ? "" : fantasyext.getTitle());
				} else {

					if (fantasyext.getType() == 0) {
						extendsSubtitle.setText(name + " : " + (DisplayFormatUtil.isEmptyValue(fantasyext.getTitle()) ? "" : fantasyext.getTitle()));
					} else {
						extendsSubtitle.setText(name + " : " + (DisplayFormatUtil.isEmptyValue(fantasyext.getTitle()) ? "" : fantasyext.getTitle()));
					}
				}
			} else {
				if (fantasyext.getType() == 1 || fantasyext.getType() == 10 || fantasyext.getType() == 20) {
					extendsSubtitle.setText(DisplayFormatUtil.isEmptyValue(fantasyext.getContent()) ? "" : fantasyext.getContent());
				} else {

					if (fantasyext.getType() == 0) {
						extendsSubtitle.setText(name + " : " + (DisplayFormatUtil.isEmptyValue(fantasyext.getContent()) ? "" : fantasyext.getContent()));
					} else {
						extendsSubtitle.setText(name + " : " + (DisplayFormatUtil.isEmptyValue(fantasyext.getContent()) ? "" : fantasyext.getContent()));
					}
				}
			}

			if ((fantasyext.getKeyWordList() != null) && fantasyext.getKeyWordList().size() > 0) {

				// Each keyword whose label appears in the subtitle has every occurrence of that
				// label replaced by its text, one keyword at a time. Entries with a null label or
				// null text are skipped.
				for (int i = 0; i < fantasyext.getKeyWordList().size(); i++) {
					FundBarReplyKeyWordsBean word = fantasyext.getKeyWordList().get(i);
					if (word != null) {
						if (word.getLabel() != null && word.getText() != null) {

							if (extendsSubtitle.getText().toString().contains(word.getLabel())) {
								String content = extendsSubtitle.getText().toString().replace(word.getLabel(), word.getText());
								extendsSubtitle.setText(content);
							}

						}
					}
				}
			}

			// Emoticons are applied to a fresh span built from the plain subtitle text, which is
			// then set back on the view.
			SpannableStringBuilder span = new SpannableStringBuilder(extendsSubtitle.getText().toString());
			FundBarUtils.replaceEmoticons(span, 2);

			// For types other than 1, 10 and 20, the leading "@name" opens the author's profile.
			// LinkMovementMethod is needed for the span to receive taps. Types 1, 10 and 20 get no
			// span.
			if ((fantasyext.getType() != 1 && fantasyext.getType() != 10 && fantasyext.getType() != 20)) {
				span.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						if (CommonUtils.isRapidClick()) {
							return;
						}

						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}

						Intent intent = new Intent(getActivity(), FundBarProfileActivity.class);
						intent.putExtra("uid", fantasyext.getPassportId());
						startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {

						// Styles the link without an underline, in a fixed colour.
						ds.setUnderlineText(false);
						ds.setColor(getResources().getColor(R.color.f_4c618f));

					};
				}, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				extendsSubtitle.setMovementMethod(LinkMovementMethod.getInstance());
			}

			extendsSubtitle.setText(span);

			// Tapping the card opens the linked item. Types 1, 10 and 20 open the news screen with
			// newsId and a type in which 20 is sent as "10", while 1 and 10 pass through
			// unchanged. Every other type opens another article detail screen with the yuanDetail
			// id.
			extendsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (CommonUtils.isRapidClick()) {
						return;
					}
					// 设置返回
					if (getActivity() instanceof GoBackListener) {
						((GoBackListener) getActivity()).setGoBack();
					}

					EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", fantasyext.getId() + "");
					if (fantasyext.getType() == 1 || fantasyext.getType() == 10 || fantasyext.getType() == 20) { // 资讯
						int fantasyseriestype = fantasyext.getType() == 20 ? 10 : fantasyext.getType();
						Intent intent = new Intent();
						intent.setClassName(getActivity(), "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
						intent.putExtra("newsCode", fantasyext.getNewsId());
						intent.putExtra("type", fantasyseriestype + "");
						startActivity(intent);

					} else if (fantasyext.getType() == 0) {
						// 文章

						Intent intent = new Intent(getActivity(), FundBarArticleDetailActivity.class);
						intent.putExtra("f_key_bar_article_id", fantasyext.getId() + "");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), FundBarArticleDetailActivity.class);
						intent.putExtra("f_key_bar_article_id", fantasyext.getId() + "");
						startActivity(intent);
					}
				}
			});

			// The subtitle forwards plain taps to the card, so both open the same target.
			extendsSubtitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					extendsLayout.performClick();
				}
			});

		} else if (article.getExtends() != null && article.getExtends().size() > 0 && article.getExtends().get(0) != null && article.getExtends().get(0).getInfos() != null) {
			extendsLayout.setVisibility(View.VISIBLE);
			final FundBarArticleBean.Extends extend = article.getExtends().get(0);

			// Each handled TYPE (18, 100, 17, 16, 20) sets its own title, subtitle and icon. All
			// of them route the card tap through LinkRouter with the extend's appUrl and log
			// LinkTo when it is present. Any other TYPE leaves the card visible with its views
			// unchanged.
			if (extend.getTYPE() == 18) {
				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getName())) {
					extendsTitle.setVisibility(View.GONE);
				} else {
					extendsTitle.setText(extend.getInfos().getName());
					extendsTitle.setVisibility(View.VISIBLE);
				}

				// The subtitle pairs the participant count and click count with fixed words; for
				// example, 12 and 340 give "12讨论  340浏览".
				extendsSubtitle.setText(extend.getInfos().getParticipantCount() + "讨论  " + extend.getInfos().getClickCount() + "浏览");
				if (!DisplayFormatUtil.isEmptyValue(extend.getInfos().getSquareImg())) {
					// Loads the remote square image, with the topic drawable as placeholder and
					// fallback.
					loadImage(extendsIcon, extend.getInfos().getSquareImg(), R.drawable.f_bar_bg_article_detail_topic);
				} else {
					extendsIcon.setImageResource(R.drawable.f_bar_bg_article_detail_topic);
				}

				extendsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						if (extend.getAppUrl() != null && extend.getAppUrl().getLinkTo() != null) {
							EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", extend.getAppUrl().getLinkTo());
						}
						LinkRouter.open(getActivity(), extend.getAppUrl());
					}
				});
				extendsSubtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						extendsLayout.performClick();
					}
				});

			} else if (extend.getTYPE() == 100) {
				extendsTitle.setVisibility(View.GONE);

				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getTitle())) {
					extendsSubtitle.setVisibility(View.GONE);
				} else {
					extendsSubtitle.setVisibility(View.VISIBLE);
					extendsSubtitle.setText(extend.getInfos().getTitle());
					extendsSubtitle.setTextColor(getResources().getColor(R.color.f_c6));
				}

				// An empty image URL shows the app icon; otherwise the remote image loads with the
				// app icon as placeholder.
				if (DisplayFormatUtil.isEmptyValue(extend.Infos.getImgUrl())) {
					extendsIcon.setImageResource(R.drawable.icon);
				} else {
					loadImage(extendsIcon, extend.getInfos().getImgUrl(), R.drawable.icon);
				}
				
				extendsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						if (extend.getAppUrl() != null && extend.getAppUrl().getLinkTo() != null) {
							EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", extend.getAppUrl().getLinkTo());
						}
						
						LinkRouter.open(getActivity(), extend.getAppUrl());
					}
				});
				extendsSubtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						extendsLayout.performClick();
					}
				});

			} else if (extend.getTYPE() == 17) {
				extendsTitle.setVisibility(View.VISIBLE);

				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getMgrName())) {
					extendsTitle.setText("暂无基金经理");
				} else {
					extendsTitle.setText(extend.getInfos().getMgrName());
				}

				// The subtitle is "管理" followed by the short name, whether or not the short name
				// is empty.
				extendsSubtitle.setText("管理" + extend.getInfos().getShortName());
				extendsIcon.setImageResource(R.drawable.f_bg_module_manager);

				extendsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						if (extend.getAppUrl() != null && extend.getAppUrl().getLinkTo() != null) {
							EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", extend.getAppUrl().getLinkTo());
						}
						LinkRouter.open(getActivity(), extend.getAppUrl());
					}
				});

				extendsSubtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						extendsLayout.performClick();
					}
				});

			} else if (extend.getTYPE() == 16) {
				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getShortName())) {
					extendsTitle.setVisibility(View.GONE);
				} else {
					extendsTitle.setVisibility(View.VISIBLE);
					extendsTitle.setText(extend.getInfos().getShortName());
				}

				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getStockName())) {
					extendsSubtitle.setText("暂无重仓股票");
				} else {
					extendsSubtitle.setText(extend.getInfos().getStockName());
				}

				extendsIcon.setImageResource(R.drawable.f_bg_module_fund);
				extendsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						if (extend.getAppUrl() != null && extend.getAppUrl().getLinkTo() != null) {
							EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", extend.getAppUrl().getLinkTo());
						}
						LinkRouter.open(getActivity(), extend.getAppUrl());
					}
				});
				extendsSubtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						extendsLayout.performClick();
					}
				});
			} else if (extend.getTYPE() == 20) {
				extendsTitle.setVisibility(View.GONE);

				if (DisplayFormatUtil.isEmptyValue(extend.getInfos().getTitle())) {
					extendsSubtitle.setVisibility(View.GONE);
				} else {
					extendsSubtitle.setVisibility(View.VISIBLE);
					extendsSubtitle.setText(extend.getInfos().getTitle());
					extendsSubtitle.setTextColor(getResources().getColor(R.color.f_c6));
				}

				extendsIcon.setImageResource(R.drawable.f_bg_module_pk);
				extendsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (CommonUtils.isRapidClick()) {
							return;
						}
						// 设置返回
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						if (extend.getAppUrl() != null && extend.getAppUrl().getLinkTo() != null) {
							EventLogger.logContextEvent(getActivity(), "tzxq.lianjie", "19", extend.getAppUrl().getLinkTo());
						}
						LinkRouter.open(getActivity(), extend.getAppUrl());
					}
				});
				extendsSubtitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						extendsLayout.performClick();
					}
				});

			}
		} else {
			extendsLayout.setVisibility(View.GONE);
		}

		// The source line opens the product screen for the post's fund code, and the click is
		// logged with the code prefixed by "of".
		articleFrom.setText(article.getPostFrom());
		articleFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setGoBack();
				EventLogger.logContextEvent(getActivity(), "tzxq.jjbar", "25", "of" + article.getCode());
				Intent intent = new Intent(getActivity(), FundBarProductActivity.class);
				intent.putExtra("fundname", article.getPostFrom());
				intent.putExtra("fundcode", article.getCode());
				startActivity(intent);
			}
		});

		// Like display. A like stored locally for this post and viewer adds one to the count from
		// the server, so a server count of 4 with a stored like shows 5. Counts above 9999 are
		// divided by 10000 and passed to formatScaled with a "万" suffix; for example, 12345
		// becomes 1.2345 before formatting. A count of zero shows the word "点赞".
		if (this.article != null) {
			boolean hasLike = SharedPrefsHelper.getPreferences(getActivity()).getBoolean(getLikeStateKey(article.getPostId(), FundUserManager.getInstance().getUser().getUid()), false);
			if(hasLike){
				this.article.setPostLikeCount(this.article.getPostLikeCount() + 1);
			}
			likeCount.setVisibility(View.VISIBLE);
			if (this.article.getPostLikeCount() > 0) {
				likeIcon.setImageResource(hasLike ? R.drawable.f_bar_comment_like_icon : R.drawable.f_bar_comment_unlike_icon);
				String likeCountStr = String.valueOf(this.article.getPostLikeCount());
				if (this.article.getPostLikeCount() > 9999) {
					likeCountStr = DisplayFormatUtil.formatScaled(String.valueOf(this.article.getPostLikeCount() / 10000d), 1, 4) + "万";
				}
				likeCount.setText(likeCountStr);
			} else {
				likeCount.setText("点赞");
				likeIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
			}
			likeIcon.setScaleType(ImageView.ScaleType.FIT_END);
		} 

		// Likes require login through runIfLoggedInDefault. The stored state decides the action:
		// if not liked, likePost is sent; if liked, cancelLikePost is sent. The UI changes only
		// once the server confirms, in updateLikeState.
		likeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				if (FundBarNewArticleDetailFragment.this.article == null) {
					return;
				}

				FundUserManager.getInstance().runIfLoggedInDefault(likeContainer, false, null, new Runnable() {
					@Override
					public void run() {
						boolean likeState = SharedPrefsHelper.getPreferences(getActivity()).getBoolean(getLikeStateKey(FundBarNewArticleDetailFragment.this.article.getPostId(), FundUserManager.getInstance().getUser().getUid()), false);
						if (!likeState) {
							// 点标签，设置统计处理
							if (!skipLikeTrack) {
								EventLogger.logClick(getActivity(), "tzxq.zwx.dzan");
							}
							likePost(FundBarNewArticleDetailFragment.this.article);
						} else {
							// 点标签，设置统计处理
							if (!skipLikeTrack) {
								EventLogger.logClick(getActivity(), "tzxq.zwx.qxdz");
							}
							cancelLikePost(FundBarNewArticleDetailFragment.this.article);
						}
						// Resets after one tap, so a later tap on this fragment's own button is
						// logged again.
						skipLikeTrack = false;
					}
				});
			}
		});

		// 回调
		commentInfoListener.onCommentInfo(article.getPostCommentCount(), article.getType(), article.getPostUserInfo() == null ? "" : article.getPostUserInfo().getPassportId(), article.getNewsId());
	    // Delays the share-image prefetch by 3 s; obtainMsg then runs loadShareImage.
	    subscriber.sendEmptyMessageDelayed(MSG_SHARE_IMAGE, 3000);
	}

	/**
	 * Opens the share sheet only once a post is loaded. The share info is rebuilt on each call, so
	 * it reflects the current shareImagePath and headline. The listener handles report (login
	 * required), delete (after confirmation) and refresh (full reload).
	 */
	public void showShareDialog() {

		if (getActivity() == null) {
			return;
		}

		if (getShareDialog() == null) {
			return;
		}

		if (article == null) {
			return;
		}
		getShareDialog().setShareInfoAndRefresh(buildShareBean());
		getShareDialog().setListener(new ItemOperationListener() {
			@Override
			public void onReport() {

				// Report uses the requested postId, not getPostId.
				if (getActivity() == null || postId == null) {
					return;
				}

				FundUserManager.getInstance().runIfLoggedInDefault(likeContainer, true, "tzxq.more.jubao", new Runnable() {
					@Override
					public void run() {
						setGoBack();
						Intent intent = new Intent(getActivity(), FundBarReportArticleActivity.class);
						intent.putExtra("f_key_bar_article_id", postId);
						startActivity(intent);
					}
				});
			}

			@Override
			public void onDelete() {
				if (getActivity() == null) {
					return;
				}
				EventLogger.logClick(getActivity(), "tzxq.more.delete");
				// In the confirmation dialog, the negative button only dismisses. The positive
				// button dismisses and then calls deletePost.
				loadingHelper.showDialog(loadingHelper.createDialog(null, "确认删除？", "取消", getResources().getColor(R.color.f_c6), "确认", getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int i) {

						if (d != null) {
							d.dismiss();
						}

						deletePost();
					}
				}));



			}

			@Override
			public void onRefresh2() {
				// Same reset as the retry tap: the loading view comes up, the content is hidden,
				// then a fresh request is sent.
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setTips("数据加载中");
				contentContainer.setVisibility(View.GONE);
				loadArticle();

			}
		});
	}

	/**
	 * Receives the article response. A failed result notifies retryListener, shows the retry
	 * message and toasts the first error. A successful result shows the content and binds the
	 * first post when it is non-null. A success with an empty list shows the content container
	 * with nothing bound.
	 */
	private FundCallBack<FundBarBaseBean<List<FundBarArticleBean>>> articleCallbackRequest = new FundCallBack<FundBarBaseBean<List<FundBarArticleBean>>>() {
		@Override
		public void onSuccess(FundBarBaseBean<List<FundBarArticleBean>> result) {

			FundLogger.debug("-----articleContentresult", result.toString());
			if (!result.isSuccess()) {
				retryListener.onRetry();
				adjustLoadingHeight();
				loadingView.setVisibility(View.VISIBLE);
				loadingView.setTips("加载失败，点击重试。");
				contentContainer.setVisibility(View.GONE);
				loadingHelper.showToast(result.getFirstError());
			} else {

				loadingView.setVisibility(View.GONE);
				contentContainer.setVisibility(View.VISIBLE);
				List<FundBarArticleBean> articles = result.getData();
				if(articles != null && articles.size() > 0 && articles.get(0) !=null) {
					// article is assigned before bindArticle because the like display and later
					// getters read the field, not the parameter.
					article = articles.get(0);
					bindArticle(articles.get(0));
					FragmentActivity act = getActivity();
					// A host activity that implements ArticleListener receives the loaded post.
					if(act instanceof ArticleListener) {
						((ArticleListener) act).onArticleLoaded(articles.get(0));
					}

					// The HTML is built off the main thread. The result is handed back through
					// subscriber, so the web view itself is only touched in obtainMsg.
					new Thread(new Runnable() {
						@Override
						public void run() {
							htmlContent = new ArticleHtmlBuilder().setArticle(article).buildHtml();
							subscriber.sendEmptyMessage(MSG_LOAD_HTML);
						}
					}).start();
				}

				// The ad appears only when the post carries an ad with a non-empty image URL, and
				// the ad view becomes visible only after its image loads.
				if (article != null && article.getPostInfoAd() != null && !TextUtils.isEmpty(article.getPostInfoAd().getBackUrl())) {
					final ImageView adView = (ImageView) rootView.findViewById(R.id.ad);
					adView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.logEventWithContext(getContext(), "tzxq.tgw", "19", "19", article.getPostInfoAd().getAppUrl().getLogEventContent());
							LinkRouter.open(getContext(), article.getPostInfoAd().getAppUrl());
						}
					});
					CommonUtils.loadNewsImage(adView, article.getPostInfoAd().getBackUrl(), new Runnable() {

						@Override
						public void run() {
							adView.setVisibility(View.VISIBLE);
						}
					});

				}
			}
		}

		@Override
		public void onError(Response response, Throwable t) {
			super.onError(response, t);
			adjustLoadingHeight();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setTips("加载失败，点击重试。");
			contentContainer.setVisibility(View.GONE);
		}
	};

	/**
	 * Sends the like request only when the user has a customer number; otherwise nothing happens
	 * and the UI stays unchanged.
	 */
	private void likePost(FundBarArticleBean article) {
		if (article == null || getActivity() == null) {
			return;
		}

		if (AccountManager.getInstance().getUser().getCustomerNo(getActivity()) != null) {
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("postid", article.getPostId());
			hashtable.put("userid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
			TradeParamUtil.fillTradeParams(getActivity(), hashtable, true);

			FundBarApi api = FundRetrofit.getService(FundBarApi.class);
			addRequest(api.likePost(UrlConfig.getFundMcNewUrl() + "LikePost", hashtable), likeCallback);
		}
	}

	/**
	 * A success flag together with a true payload counts as done and updates the UI. Anything else
	 * toasts the first error and leaves the state as it was.
	 */
	private FundCallBack<FundBarBaseBean<Boolean>> likeCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
		@Override
		public void onSuccess(FundBarBaseBean<Boolean> result) {
			FundLogger.debug("likePostCallback", result.toString());
			if (result.isSuccess() && result.getData().booleanValue()) {
				updateLikeState(true);
			} else {
				Toast.makeText(getActivity(), result.getFirstError(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Same as likePost, but sends to the cancel endpoint and reports to cancelLikeCallback.
	 */
	private void cancelLikePost(FundBarArticleBean article) {
		if (article == null || getActivity() == null) {
			return;
		}

		if (AccountManager.getInstance().getUser().getCustomerNo(getActivity()) != null) {
			Hashtable<String, String> hashtable = new Hashtable<String, String>();
			hashtable.put("postid", article.getPostId());
			hashtable.put("userid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
			TradeParamUtil.fillTradeParams(getActivity(), hashtable, true);

			FundBarApi api = FundRetrofit.getService(FundBarApi.class);
			addRequest(api.unlikePost(UrlConfig.getFundMcNewUrl() + "CancelLikePost", hashtable), cancelLikeCallback);
		}
	}

	private FundCallBack<FundBarBaseBean<Boolean>> cancelLikeCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
		@Override
		public void onSuccess(FundBarBaseBean<Boolean> result) {
			FundLogger.debug("likePostCallback", result.toString());
			if (result.isSuccess() && result.getData().booleanValue()) {
				updateLikeState(false);
			} else {
				Toast.makeText(getActivity(), result.getFirstError(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Applies a confirmed like or unlike: it adjusts the count by one, redraws the icon and label,
	 * writes the new state under getLikeStateKey with commit, then notifies likeStateListener.
	 * Unliking from 1 reaches 0 and shows "点赞"; liking from 9999 reaches 10000 and switches to the
	 * "万" format.
	 */
	private void updateLikeState(boolean like) {
		if (article == null) {
			return;
		}

		article.setPostLikeCount(like ? article.getPostLikeCount() + 1 : article.getPostLikeCount() - 1);
		if(like){
			likeCount.setVisibility(View.VISIBLE);
			String likeCountStr = String.valueOf(article.getPostLikeCount());
			if (article.getPostLikeCount() > 9999) {
				likeCountStr = DisplayFormatUtil.formatScaled(String.valueOf(article.getPostLikeCount() / 10000d), 1, 4) + "万";
			}

			likeCount.setText(likeCountStr);
			likeIcon.setImageResource(R.drawable.f_bar_comment_like_icon);
		}else{
			if (article.getPostLikeCount() > 0) {
				likeCount.setVisibility(View.VISIBLE);
				String likeCountStr = String.valueOf(article.getPostLikeCount());
				if (article.getPostLikeCount() > 9999) {
					likeCountStr = DisplayFormatUtil.formatScaled(String.valueOf(article.getPostLikeCount() / 10000d), 1, 4) + "万";
				}
				likeCount.setText(likeCountStr);
				likeIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
			} else {
				likeCount.setVisibility(View.VISIBLE);
				likeCount.setText("点赞");
				likeIcon.setImageResource(R.drawable.f_bar_comment_unlike_icon);
			}
		}
		
		likeIcon.setScaleType(ImageView.ScaleType.FIT_END);
		SharedPrefsHelper.getPreferences(getActivity()).edit().putBoolean(getLikeStateKey(article.getPostId(), FundUserManager.getInstance().getUser().getUid()), like).commit();
		likeStateListener.onLikeStateChanged(like);

	}

	/**
	 * Preference key for one post and one user, joined without a separator: post "12" and uid "34"
	 * give "FundbarLikeState1234".
	 */
	public String getLikeStateKey(String postId, String uid) {
		return "FundbarLikeState" + postId + uid;
	}

	/**
	 * Deletes the post with the requested postId. The host must be a FundBarArticleDetailActivity,
	 * since the request, the progress display and the result all go through it.
	 */
	private void deletePost() {
		if (getActivity() == null || postId == null) {
			return;
		}

		final FundBarArticleDetailActivity activity = (FundBarArticleDetailActivity) getActivity();
		activity.startProgress();

		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		// Trade parameters are filled first, so the three keys put afterwards replace any entries
		// with the same name.
		TradeParamUtil.fillTradeParams(activity, hashtable , true);
		hashtable.put("userid", AccountManager.getInstance().getUser().getCustomerNo(activity));
		hashtable.put("passportId", FundUserManager.getInstance().getUser().getUid());
		hashtable.put("postid", postId);

		FundBarApi repo = FundRetrofit.getService(FundBarApi.class);

		activity.addRxRequest(repo.deletePost(UrlConfig.getFundMcNewUrl() + "PostDel", hashtable), new FundRxCallBack<FundBarBaseBean<Boolean>>() {
			@Override
			public void beforeRequest() {
				FundLogger.error("PostDel", "beforeRequest:" + Thread.currentThread().getName());
			}

			@Override
			public void onAsynResponse(FundBarBaseBean<Boolean> response) {
				FundLogger.error("PostDel", "onAsynResponse:" + Thread.currentThread().getName());
				FundLogger.error("PostDel", "onAsynResponse result:" + response);
			}

			@Override
			public void onSuccess(FundBarBaseBean<Boolean> response) {
				activity.closeProgress();
				FundLogger.error("PostDel", "onSuccess :" + Thread.currentThread().getName());
				FundLogger.error("PostDel", "onSuccess result :" + response);

				// On success the host result is set and a toast is shown, then the screen goes
				// back 300 ms later through the activity's handler. A failed result shows the
				// server's first error, or "删除失败" when there is none.
				if (response.isSuccess() && response.getData().booleanValue()) {
					activity.finishWithResult(true);
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
					activity.getmHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ActivityBackStack.goBack(activity);
						}
					}, 300);

				} else {
					String msg = response.getFirstError();
					if (TextUtils.isEmpty(msg)) {
						msg = "删除失败";
					}
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Response response, Throwable t) {
				activity.closeProgress();
				super.onError(response, t);
				FundLogger.error("PostDel", "onError:" + Thread.currentThread().getName());
			}

		});

	}

	/**
	 * Packs the share data into a FundBarPostInfo: the title into content, "nickname:summary" (the
	 * summary defaults to "发表了帖子") into pubDate, and the share URL or a fixed default into source.
	 * The local image path goes into summary, the first picture URL into imageUrl, the post id
	 * into author, the headline into linkUrl and the share content into tip. Without a post the
	 * bean stays empty.
	 */
	private FundBarPostInfo buildShareBean() {
		FundBarPostInfo shareBean = new FundBarPostInfo();
		if (article != null) {
			// 标题
			shareBean.setContent(article.getPostTitle());
			// 内容
			shareBean.setPubDate((article.getPostUserInfo() == null ? "" : article.getPostUserInfo().getNiCheng()) + ":" + (article.getSummary() == null || article.getSummary().length() == 0 ? "发表了帖子" : article.getSummary()));
			// 链接
			shareBean.setSource(article.getShareUrl() == null || article.getShareUrl().equals("") ? "http://fund.example/" : article.getShareUrl());
			// 缩略图静态路径
			shareBean.setSummary(shareImagePath);

			if (article.getAllPic() != null && article.getAllPic().size() > 0) {
				shareBean.setImageUrl(article.getAllPic().get(0));
			} else {
				shareBean.setImageUrl(null);
			}

			// 缩略图
			shareBean.setViewCount(R.drawable.weixin_share_tt_logo);
			shareBean.setAuthor(getPostId());
			// 设置标题
			shareBean.setLinkUrl(getShareHeadline());
			shareBean.setTip(getShareContent());
			shareBean.setKeyWords(getPostKeyWords());
			shareBean.setReplyCount(3);
		}

		return shareBean;
	}

	/**
	 * Creates the share helper once and returns null while detached or before a post loads. The
	 * first footer flag is true only when the post has a non-empty share URL. The second is true
	 * only when the author's passport id equals the current uid, and false whenever author info,
	 * passport id or uid is missing or empty.
	 */
	private FundShareHelper getShareDialog() {
		if (getActivity() == null || article == null) {
			return null;
		}

		if (shareDialog == null) {
			shareDialog = new FundShareHelper(getActivity());
			if (article.getPostUserInfo() == null || (article.getPostUserInfo() != null && article.getPostUserInfo().getPassportId() == null) || "".equals(FundUserManager.getInstance().getUser().getUid())) {
				shareDialog.setFooterEnabled(article.getShareUrl() == null || article.getShareUrl().equals("") ? false : true, false);
			} else {
				shareDialog.setFooterEnabled(article.getShareUrl() == null || article.getShareUrl().equals("") ? false : true, article.getPostUserInfo().getPassportId().equals(FundUserManager.getInstance().getUser().getUid()));
			}

			shareDialog.setTitle("tzxq.more");
			shareDialog.setShareInfo(buildShareBean());
		}
		return shareDialog;
	}

	/**
	 * Finds a local file for the first post image and stores its path. A cached path is used at
	 * once; otherwise the image is downloaded under the "share" key and the path arrives in the
	 * callback. Either way the path is also pushed into an existing share helper, so a sheet built
	 * earlier still gets the thumbnail.
	 */
	public void loadShareImage()
	{
		if (getActivity() == null) {
			return;
		}

		if(article == null) {
			return;
		}

		if (article.getAllPic() == null || article.getAllPic().size() == 0) {
			return;
		}

		final String imgUrl = article.getAllPic().get(0);

		if (DisplayFormatUtil.isEmptyValue(imgUrl)) {
			return;
		}

		String path = ImageLoader2.getCachedPath(getActivity(), imgUrl);

		if (path == null || path.length() == 0) {
			ImageLoader2 loader = new ImageLoader2();
			loader.loadOrDownload(getActivity(), "share", imgUrl, new ImageLoader2.PathCallback() {
				@Override
				public void onLoaded(Drawable drawable, String url, String key, String path) {
					shareImagePath = path;
					if (shareDialog != null && shareDialog.getShareInfo() != null) {
						shareDialog.getShareInfo().setSummary(shareImagePath);
					}
				}
			});
		} else {
			shareImagePath = path;
			if (shareDialog != null && shareDialog.getShareInfo() != null) {
				shareDialog.getShareInfo().setSummary(shareImagePath);
			}
		}
	}

	/**
	 * Shows a cached drawable at once, or the error drawable until the async load finishes. The
	 * URL is set as the view's tag so the callback can match it. findViewWithTag on the view
	 * itself returns the view only when its tag equals the key; otherwise the drawable is set on
	 * the view directly. Exceptions in the callback are swallowed.
	 */
	private void loadImage(final ImageView view, String url, int error) {
		if (view == null || url == null || getActivity() == null) {
			return;
		}
		view.setTag(url);
		Drawable drawable = newsStore.loadAsyncKeyed(getActivity(), "test_imge", url, false, false, new ImageLoader2.PathCallback() {
					@Override
					public void onLoaded(Drawable drawable, String url, String key, String path) {

						try {
							ImageView iv = (ImageView) view.findViewWithTag(key);
							if (iv != null) {
								iv.setImageDrawable(drawable);
							} else {
								view.setImageDrawable(drawable);
							}
						} catch (Exception e) {
							// 视图已失效时忽略
						}
					}
				});

		if (drawable != null) {
			view.setImageDrawable(drawable);
		} else {
			view.setImageResource(error);
		}

	}

	/**
	 * Resume, pause and destroy are forwarded to the web helper, so the page is told when it
	 * appears, disappears and is torn down.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (hybridWebHelper != null) {
			hybridWebHelper.notifyWebViewAppear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (hybridWebHelper != null) {
			hybridWebHelper.notifyWebViewDisappear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hybridWebHelper != null) {
			hybridWebHelper.destroyWebView();
		}
	}

	/**
	 * Handles messages posted through subscriber. MSG_SHARE_IMAGE prefetches the share image, and
	 * MSG_LOAD_HTML loads htmlContent with an empty base URL once the web view and HTML both
	 * exist. Other codes are ignored.
	 */
	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == MSG_SHARE_IMAGE) {
			loadShareImage();
		} else if (msg.what == MSG_LOAD_HTML) {
			if (webView != null && htmlContent != null) {
				webView.loadDataWithBaseURL("", htmlContent, "text/html; charset=UTF-8", null, "");
			}
		}
	}

	/**
	 * Attaches the client and helper, hides the top progress bar and keeps the web view from
	 * taking focus.
	 */
	private void setupWebView() {
		bindWebViewClient(webView);
		webView.setShowTopProgress(false);
		webView.setFocusable(false);
	}

	/**
	 * Exposes the fragment to scripts as "android" only from API 17 upward. It then builds the
	 * H5WebHelper with this listener and loadingHelper.
	 */
	@SuppressLint("JavascriptInterface")
	private void bindWebViewClient(FundWebView web) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
		}
		hybridWebHelper = new H5WebHelper(webView)
				.setWebViewListener(new H5WebHelper.WebViewListener() {
					@Override
					public void onResultCode(int i) {

					}

					@Override
					public void onPageStarted2(WebView webView, String s, Bitmap bitmap) {

					}

					// Signals content ready only at full progress, but runs parseImages in the
					// page after every finish.
					@Override
					public void onPageFinished2(WebView webView, String s) {
						if(webView != null && webView.getProgress() == 100) {
							contentReadyListener.onContentReady();
						}
						parseWebImages();
					}

					@Override
					public void onReceivedTitle2(WebView webView, String s) {

					}

					@Override
					public void onTitleBarAttached(GTitleBar gTitleBar) {

					}

					// Decides how each URL is handled. Empty URLs return false. The image-preview
					// action opens the image viewer when the post has pictures. http and https
					// URLs open the ad activity. Anything else only has its LinkTo argument logged
					// and returns false.
					@Override
					public boolean shouldOverrideUrl(WebView webView, String url) {
						if (url == null || url.trim().equals("")) {
							return false;
						}

                        if (hybridWebHelper != null && article != null && article.getAllPic() != null && article.getAllPic().size() > 0 && getActivity() != null) {
							// The index argument becomes the start position; for example,
							// {"index":"2"} gives pos 2. A missing or non-numeric index is caught
							// and leaves pos unset. All post picture URLs are passed in order.
							if (url.toLowerCase().contains(HybridActionNames.NEWS_IMAGE_PREVIEW)) {
								EventLogger.logClick(getActivity(), "tzxq.photo");
								Bundle bundle = new Bundle();
								try {
									String script = hybridWebHelper.extractArguments(url);
									if (!DisplayFormatUtil.isEmptyValue(script)) {
										JSONObject jsonObject = new JSONObject(script);
										bundle.putInt("pos", Integer.valueOf(jsonObject.optString("index")));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								ArrayList<String> images = new ArrayList<String>();
								for (int i = 0; i < article.getAllPic().size(); i++) {
									images.add(article.getAllPic().get(i));
								}
								bundle.putStringArrayList("images", images);
								Intent intent = new Intent();
								intent.setClassName(getActivity(), "com.elveza.android.fund.news.activity.FundImagesShowActivity");
								intent.putExtras(bundle);
								FundNavigator.notifyGoBack(getActivity());
								startActivity(intent);

								getActivity().overridePendingTransition(R.anim.f_scale_fade_in, 0);
								return true;
							}
						}

						if (url.startsWith("http")) {
							// 通用处理
							if (CommonUtils.isRapidClick()) {
								return true;
							}
							Intent intent = new Intent();
							intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
							// A "#" in the URL adds needparam=true for the ad activity.
							if (url != null && url.contains("#")) {
								intent.putExtra("needparam", true);
							}
							intent.putExtra("commonurl", url);
							getActivity().startActivity(intent);
							setGoBack();
							return true;
						}
						String script = hybridWebHelper.extractArguments(url);
						if (!DisplayFormatUtil.isEmptyValue(script)) {
							try {
								JSONObject jsonObject = new JSONObject(script);
								EventLogger.logContextEvent(getActivity(), "tzxq.keyword", "19", jsonObject.optString("LinkTo"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return false;
					}

					@Override
					public boolean handleBackPressed() {
						return false;
					}

					@Override
					public void onReceivedError2(WebView webView, int i, String s, String s1) {

					}

					@Override
					public String getCurrentUrl() {
						return null;
					}

					@Override
					public void onProgressChanged2(WebView webView, int i) {

					}
				})
				.setDataHelper(loadingHelper);

	}

	/**
	 * Runs parseImages in the loaded page.
	 */
	private void parseWebImages() {
		if (webView != null) {
			webView.loadUrl("javascript:parseImages()");
		}
	}

	public String getArticleId() {
		return postId;
	}

	/**
	 * Only swaps the id; the caller must call loadArticle to refresh.
	 */
	public void onNewSearch(String aid) {
		this.postId = aid;
	}

	public LinearLayout getLikeContainer() {
		return likeContainer;
	}

	public void setSkipLikeTrack(boolean skip) {
		this.skipLikeTrack = skip;
	}

	public ImageView getLikeIcon() {
		return this.likeIcon;
	}

	/**
	 * Implemented by a host activity, which receives onArticleLoaded after each successful bind.
	 */
	public interface ArticleListener  {
		void onArticleLoaded(FundBarArticleBean article);
		void onFollowChanged(boolean followed);
	}

	public void setCommentInfoListener(CommentInfoListener commentInfoListener) {
		this.commentInfoListener = commentInfoListener;
	}

	/**
	 * Receives the comment count, post type, author passport id and news id at the end of
	 * bindArticle.
	 */
	public interface CommentInfoListener{
		void onCommentInfo(long postCommentCount, int type, String passportId, String articleId);
	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}

	/**
	 * Called when the server answers with a failed result, before the retry message is shown.
	 */
	public interface RetryListener {
		void onRetry();
	}

	public void setContentReadyListener(ContentReadyListener contentReadyListener) {
		this.contentReadyListener = contentReadyListener;
	}

	/**
	 * Called from onPageFinished2 once the page reports progress 100.
	 */
	public interface ContentReadyListener {
		void onContentReady();
	}

	public void setLikeStateListener(LikeStateListener likeStateListener) {
		this.likeStateListener = likeStateListener;
	}

	/**
	 * Called with the new state after a like change is confirmed and stored.
	 */
	public interface LikeStateListener {
		void onLikeStateChanged(boolean liked);
	}

	/**
	 * Exposes the author row's follow callback to the host.
	 */
	public FundCallBack<FundBarBaseBean<Boolean>> getFollowCallback() {
		return this.userInfoView.mFollowCallback;
	}

	/**
	 * Returns the same value as getHeaderHeight but without its null check, so it needs the view
	 * to exist.
	 */
	public int getHeaderBottom() {
		return this.userInfoView.getBottom();
	}
}
