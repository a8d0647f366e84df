/*
 * Runs the screen for composing and sending a post, a repost or a reply. It reads the launch
 * extras and restores a saved draft when launched empty. The user can then add text, emoticons,
 * photos, friend, topic and fund tags, and attachment cards. Cards live in extrasList and in-text
 * tags in keywordList; picker results in onActivityResult grow both, publishing sends them with
 * the text, and leaving can save them as a draft keyed by fundCode. Publishing first uploads
 * photos or the label image on a worker thread, then calls publishPost, or publishReply for
 * postType 21. keyboardListener and the face and fund toggles decide what the bottom panel shows
 * around the soft keyboard, detaching the listener for 200 ms around each switch.
 */
package com.elveza.android.fund.fundbar.activity.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBarCurrentFundBean;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundMKeywordsBean;
import com.elveza.android.fund.bean.FundTextBean;
import com.elveza.android.fund.bean.extra.SelectableItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarManagerBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostDraftBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostExtras;
import com.elveza.android.fund.fundbar.bean.FundBarPostResltLabel;
import com.elveza.android.fund.fundbar.bean.FundBarSearchTopicBean;
import com.elveza.android.fund.fundbar.bean.FundBarStockBean;
import com.elveza.android.fund.fundbar.bean.FundBarUserBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemeModuleView;
import com.elveza.android.fund.fundbar.ui.FundBarPostImageView;
import com.elveza.android.fund.fundbar.ui.FundBarUserInfoView;
import com.elveza.android.fund.fundbar.ui.FundPostDeleteView;
import com.elveza.android.fund.fundbar.util.FundBarPostUploader;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundbar.util.PostDraftStore;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundFaceView;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmotionMap;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.KeyboardHeightHelper;
import com.elveza.android.fund.util.RichTextHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.ui.image.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements GoBackListener through setGoBack, which records this class on ActivityBackStack each
 * time a picker screen is started for a result.
 */
public class FundBarPostActivity extends BaseRxActivity implements GoBackListener {
    /**
     * Used when a non-repost launch carries no fund code, so drafts are then stored under this
     * key. It is also sent as the news type for postType 100 reposts.
     */
    private static final String defaultCode = "jjdt";
    private final int panelDelay = 200;
    private FundFaceView faceView;
    private GTitleBar titleBar;
    private RelativeLayout postLayout;
    private RelativeLayout repostLayout;
    private FundBarUserInfoView userInfoView;
    private FundKeyWordEditText contentEdit;
    private ScrollView contentScroll;
    private FundLoadingView loadingView;
    private FundBarPostImageView imageView;
    private LinearLayout fundLayout, faceLayout, topicLayout, imageLayout, friendsLayout;
    private LinearLayout repostFundLayout, repostFaceLayout, repostTopicLayout, repostFriendsLayout;
    private ImageView fundImage, faceImage, repostFaceImage;
    private LinearLayout bottomContentLayout;
    private FrameLayout bottomLayout;
    private LinearLayout insertContentLayout, fundItemsLayout;
    private AppCompatCheckBox replyCheckBox;
    private InputMethodManager inputMethodManager;
    private KeyboardHeightHelper keyboardHelper;
    private RelativeLayout mRootView;
    private KeyboardHeightHelper.KeyboardListener keyboardListener;
    /**
     * Keyboard height in pixels, seeded from KeyboardHeightHelper.getSavedKeyboardHeight and
     * updated by keyboardListener. The card area's minimum height and both bottom panels are sized
     * to it.
     */
    private int keyboardHeight;
    private LinearLayout marketTrendLayout, rankTrendLayout, mostStockLayout, fundManagerLayout;

    /**
     * Image label picked through request 103 or passed in as bar_labels_list_result. It backs the
     * single type 14 or 15 card and supplies the local image path that publish uploads. It is set
     * to null when that card is deleted.
     */
    private FundBarPostResltLabel resultLabel;

    /**
     * Set from fundbar_is_repost. A repost shows repostLayout, may always publish, hides card
     * delete controls, skips draft loading and always clears the stored draft on exit.
     */
    private boolean isRepost = false;

    /**
     * Attachment extras sent with the post, one per card; null until something is added. The add
     * paths keep at most one 14/15 and one 16/17 entry, and addTopicKeyword appends type 18 only
     * at publish time.
     */
    private List<FundBarPostExtras> extrasList;
    /**
     * In-text tags: friends are type 19, topics 18 and funds 1 to 3. A tag survives
     * removeUnmatchedKeywords only while its exact name still occurs in the text. Null until the
     * first tag is added.
     */
    private List<FundBarPostKeyWord> keywordList;

    /**
     * Stays -1 when absent. A positive value adds a card in initViews. Type 21 routes the publish
     * button to publishReply, 20 goes back two screens after success, and 18 and 1 choose their
     * own title text.
     */
    private int postType;
    /**
     * Middle segment of every analytics event name logged here; it becomes "repost" for reposts.
     */
    private String pageSource = "post";
    private String title;
    private String titleImage;
    private String imagePath;
    private String postText;
    private String huifuId;
    private String postUrl;
    private String fundCode;
    private String fundName;
    /**
     * One-shot request from the launch intent to open the emoticon panel after the first resume;
     * autoOpenFacePanel clears it.
     */
    private boolean showFaceOnResume;

    /**
     * True when the launch carried a label result. Both a successful publish and exitActivity then
     * jump to FundBarProductActivity instead of going back.
     */
    private boolean isProductFlow;

    /**
     * Sent as t_type by publishReply; defaults to 1 when the extra is missing.
     */
    private int postTType = 1;

    //发评论时 是否转发评论
    private boolean isReplyChecked = false;

    /**
     * 是否是假帖
     */
    private boolean isShamPost = false;

    /**
     * Handles the asset status reply from requestFundInfo by parsing it as raw JSON. Only when
     * Success is true, Data exists and IsHolding is true does the header's user state change.
     * TotalProfitRate goes to setChangeText with its percent sign stripped ("12.34%" becomes
     * "12.34"), then the text is overwritten with a fixed holding label, padding and a background.
     * JSON errors and request failures leave the header untouched.
     */
    private FundCallBack fundInfoCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object response) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if (json.optBoolean("Success") && json.optJSONObject("Data") != null) {
                        JSONObject data = json.optJSONObject("Data");
                        boolean IsHolding = data.optBoolean("IsHolding");
                        String total = data.optString("TotalProfitRate");
                        if (IsHolding) {
                            String rate = total.replace("%", "");
                            DisplayFormatUtil.setChangeText(FundBarPostActivity.this, userInfoView.getmTvUserState(), rate, 2, "--");
                            userInfoView.getmTvUserState().setText("持有");
                            int padding = DisplayFormatUtil.dpToPx(FundBarPostActivity.this, 5f);
                            userInfoView.getmTvUserState().setPadding(padding, 0, padding, 0);
                            DisplayFormatUtil.applyTextColorBackground(FundBarPostActivity.this, userInfoView.getmTvUserState());
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onError(Response call, Throwable error) {

        }
    };
    /**
     * Completion handler for publishReply. On success it broadcasts a SelectableItem with the
     * checkbox state and the response JSON, then sets result code 101 with the data string, clears
     * the draft for fundCode and leaves. hideLoading runs first in every branch.
     */
    private FundCallBack<FundBarBaseBean<Object>> replyCallback = new FundCallBack<FundBarBaseBean<Object>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Object> resultData) {
            hideLoading();
            FundLogger.debug("replyCallback", resultData.toString());
            if (resultData.isSuccess() && resultData.getData() != null) {
                SelectableItem item = new SelectableItem();
                item.setSelected(replyCheckBox.isChecked());
                String json = JsonUtil.toJson(resultData.getData());
                item.setText(json);
                EventBus.getDefault().post(item);
                // Unlike the handler in publishPost, the shampostinfo entry is looked at here
                // whatever isShamPost holds.
                if (json != null) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj != null) {
                            JSONObject jsonInfo = obj.optJSONObject("shampostinfo");
                            if (jsonInfo != null && !DisplayFormatUtil.isEmptyValue(jsonInfo.toString())) {
                                FundBarListBean shamBean = JsonUtil.fromJson(jsonInfo.toString(), FundBarListBean.class);
                                // The sham entry is added only when FundBarUtils.postList already
                                // exists.
                                if (shamBean != null && FundBarUtils.postList != null) {
                                    shamBean.setShamPost(true);
                                    FundBarUtils.addPost(shamBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("f_key_success_result", resultData.getData().toString());
                FundBarPostActivity.this.setResult(101, intent);
                ToastUtil.show(FundBarPostActivity.this, "发表成功");
                PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
                ActivityBackStack.goBack(FundBarPostActivity.this);
            } else if (resultData != null && resultData.getFirstError() != null) {
                String errorMsg = resultData.getFirstError();
                if (errorMsg != null && errorMsg.length() > 0) {
                    ToastUtil.show(FundBarPostActivity.this, errorMsg);
                } else {
                    ToastUtil.show(FundBarPostActivity.this, "发表失败");
                }
            } else {
                ToastUtil.show(FundBarPostActivity.this, "发表失败");
            }
        }

        @Override
        public void onError(Response call, Throwable throwable) {

            hideLoading();
            ToastUtil.show(FundBarPostActivity.this, "发表失败");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before initTitleBar and initViews, which branch on isRepost,
        // postType, imagePath and fundCode. initKeyboard comes last because it needs mRootView and
        // the panels found in initViews.
        readIntentExtras();
        setContentView(R.layout.f_activity_bar_post);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initTitleBar();

        initViews();
        initKeyboard();
    }

    /**
     * 获取从前进面传递进来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isRepost = intent.getBooleanExtra("fundbar_is_repost", false);
            showFaceOnResume = intent.getBooleanExtra("fundbar_is_show_face", false);
            imagePath = intent.getStringExtra("fundbar_post_image");
            postType = intent.getIntExtra("fundbar_post_type", -1);
            postText = intent.getStringExtra("fundbar_post_text");
            title = intent.getStringExtra("fundbar_post_tittle");
            titleImage = intent.getStringExtra("fundbar_post_tittle_image");
            huifuId = intent.getStringExtra("fundbar_post_huifu_id");
            postUrl = intent.getStringExtra("fundbar_post_url");
            fundCode = intent.getStringExtra("fundbar_post_code");
            postTType = intent.getIntExtra("fundbar_post_t_type", 1);
            // A label result marks the product flow and seeds extrasList with one entry carrying
            // the label's type and fund code, with empty image and redirect URLs. The label image
            // itself is uploaded later from resultLabel.getPath().
            String resultList = intent.getStringExtra("bar_labels_list_result");
            if (resultList != null && resultList.length() > 0) {
                resultLabel = JsonUtil.fromJson(resultList, FundBarPostResltLabel.class);
                if (resultLabel != null) {
                    isProductFlow = true;
                    if (extrasList == null) {
                        extrasList = new ArrayList<>();
                    }
                    FundBarPostExtras extras = new FundBarPostExtras();
                    extras.setType(resultLabel.getType());
                    extras.setCode(resultLabel.getFundCode());
                    extras.setImgurl("");
                    extras.setRedirecturl("");
                    extrasList.add(extras);
                }
            }
            // Tags supplied by the caller are appended to keywordList so insertContent can
            // register them with the editor.
            if (intent.getSerializableExtra("fundbar_post_key_words_list") != null) {
                FundMKeywordsBean keywordsBean = (FundMKeywordsBean) intent.getSerializableExtra("fundbar_post_key_words_list");
                if (keywordsBean != null && keywordsBean.getKeywords() != null && keywordsBean.getKeywords().size() > 0) {
                    if (keywordList == null) {
                        keywordList = new ArrayList<>();
                    }
                    keywordList.addAll(keywordsBean.getKeywords());
                }
            }
            if (isRepost) {
                pageSource = "repost";
            }
        }
        // fundName is looked up only for a supplied code. A non-repost without a code falls back
        // to defaultCode, which later becomes the draft key and news type. A repost without a code
        // keeps it empty or null, and requestFundInfo skips only the null case.
        if (!DisplayFormatUtil.isEmptyValue(fundCode)) {
            fundName = StockQueryHelper.getInstance(this).getFundName(fundCode);
        } else {
            if (!isRepost && DisplayFormatUtil.isEmptyValue(fundCode)) {
                fundCode = defaultCode;
            }
        }

    }

    /**
     * 接收相册选中的图片
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Photos chosen on a screen that returns through a new intent arrive as the "selected"
        // list and are handed to imageView.setImages; a null list is passed through unchanged.
        super.onNewIntent(intent);
        if(intent == null){
            return;
        }
        ArrayList<String> photoList = intent.getStringArrayListExtra("selected");
        if(imageView != null){
            imageView.setImages(photoList);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        mRootView = (RelativeLayout) findViewById(R.id.f_post_root_layout);
        // 用户信息
        userInfoView = (FundBarUserInfoView) findViewById(R.id.f_bar_user);
        contentEdit = (FundKeyWordEditText) findViewById(R.id.f_edit_input);
        insertContentLayout = (LinearLayout) findViewById(R.id.f_inseart_content);
        // 选择的图片
        imageView = (FundBarPostImageView) findViewById(R.id.f_images_view);
        contentScroll = (ScrollView) findViewById(R.id.f_content);

        postLayout = (RelativeLayout) findViewById(R.id.f_post_layout);

        fundLayout = (LinearLayout) findViewById(R.id.f_fund_layout);
        fundImage = (ImageView) findViewById(R.id.f_fund_img);

        faceLayout = (LinearLayout) findViewById(R.id.f_face_layout);
        faceImage = (ImageView) findViewById(R.id.f_face_img);

        topicLayout = (LinearLayout) findViewById(R.id.f_topic_layout);

        imageLayout = (LinearLayout) findViewById(R.id.f_image_layout);

        friendsLayout = (LinearLayout) findViewById(R.id.f_friends_layout);

        repostLayout = (RelativeLayout) findViewById(R.id.f_re_post_layout);

        repostFundLayout = (LinearLayout) findViewById(R.id.f_repost_fund_layout);

        repostTopicLayout = (LinearLayout) findViewById(R.id.f_repost_topic_layout);

        repostFriendsLayout = (LinearLayout) findViewById(R.id.f_repost_friends_layout);

        repostFaceLayout = (LinearLayout) findViewById(R.id.f_repost_face_layout);

        repostFaceImage = (ImageView) findViewById(R.id.f_repost_face_img);

        // The repost toolbar has fund, face, topic and friend buttons but no image button. Its
        // fund button opens the fund picker directly instead of the fund panel.
        if (isRepost) {
            repostLayout.setVisibility(View.VISIBLE);
        } else {
            postLayout.setVisibility(View.VISIBLE);
        }

        replyCheckBox = (AppCompatCheckBox) findViewById(R.id.f_is_reply);

        bottomContentLayout = (LinearLayout) findViewById(R.id.f_bottom_content_layout);

        bottomLayout = (FrameLayout) findViewById(R.id.f_bottom_layout);

        fundItemsLayout = (LinearLayout) findViewById(R.id.f_funds_item_lalyout);

        marketTrendLayout = (LinearLayout) findViewById(R.id.f_market_trend_layout);

        rankTrendLayout = (LinearLayout) findViewById(R.id.f_rank_trend_layout);

        mostStockLayout = (LinearLayout) findViewById(R.id.f_most_stock_layout);

        fundManagerLayout = (LinearLayout) findViewById(R.id.f_fund_manager_layout);

        faceView = (FundFaceView) findViewById(R.id.faceView);
        loadingView = (FundLoadingView) findViewById(R.id.loading_board);

        fundLayout.setOnClickListener(clickListener);
        faceLayout.setOnClickListener(clickListener);
        topicLayout.setOnClickListener(clickListener);
        imageLayout.setOnClickListener(clickListener);
        friendsLayout.setOnClickListener(clickListener);
        repostFundLayout.setOnClickListener(clickListener);
        repostFaceLayout.setOnClickListener(clickListener);
        repostTopicLayout.setOnClickListener(clickListener);
        repostFriendsLayout.setOnClickListener(clickListener);
        faceView.setOnItemFaceClickListener(faceClickListener);
        contentEdit.setOnClickListener(clickListener);

        marketTrendLayout.setOnClickListener(clickListener);
        rankTrendLayout.setOnClickListener(clickListener);
        mostStockLayout.setOnClickListener(clickListener);
        fundManagerLayout.setOnClickListener(clickListener);

        // The checkbox only logs here; its state is read when a post or reply is sent.
        replyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".tspl");
            }
        });

        insertContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the card area open the keyboard only while the area holds no cards.
                if (insertContentLayout.getChildCount() == 0) {
                    EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".srunr");
                    inputMethodManager.showSoftInput(contentEdit, 0);
                }
            }
        });

        // 图片监听
        imageView.setOnSelectedChangeListener(new FundBarPostImageView.SelectedChangeListener() {
            @Override
            public void onCleared() {
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".schutp");
                updatePublishButton();
            }

            @Override
            public void onChanged() {
                // Photos and the image label card exclude each other: when the photo selection
                // changes, the first type 14 or 15 extra and its card are dropped. The loop breaks
                // right after the removal, so iteration does not go on over the changed list.
                if (extrasList != null && extrasList.size() > 0) {
                    for (FundBarPostExtras extra : extrasList) {
                        if (extra.getType() == 14 || extra.getType() == 15) {
                            removeExtraView(extra.getType());
                            extrasList.remove(extra);
                            break;
                        }
                    }
                }
                updatePublishButton();
            }
        });

        // 输入监听
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePublishButton();
            }
        });
        // 关键字删除监听
        contentEdit.setOnKeyWordsDeleteListener(new FundKeyWordEditText.OnKeyWordsDeleteListener() {
            @Override
            public void onKeyWordsDelete(FundTextBean deleteWord) {
                // When the editor deletes a tagged span, the first keyword with the same name is
                // removed; with duplicate names only one goes.
                if (deleteWord == null || deleteWord.getText() == null) {
                    return;
                }
                if (keywordList == null || keywordList.size() <= 0) {
                    return;
                }
                for (FundBarPostKeyWord word : keywordList) {
                    if (word.getName().equals(deleteWord.getText())) {
                        keywordList.remove(word);
                        break;
                    }
                }
            }
        });

        // A draft is restored only for a fresh non-repost launch without image, text or URL. It
        // overwrites keywordList, extrasList and resultLabel, including the label extra added in
        // readIntentExtras. Its text becomes postText and is inserted below.
        if (DisplayFormatUtil.isEmptyValue(imagePath) && DisplayFormatUtil.isEmptyValue(postText) && DisplayFormatUtil.isEmptyValue(postUrl) && !isRepost) {
            FundBarPostDraftBean draftBean = PostDraftStore.getInstance().getDraft(getPreference(), fundCode);
            if (draftBean != null) {
                if (draftBean.getContent() != null) {
                    postText = draftBean.getContent();
                }
                if (draftBean.getPaths() != null && draftBean.getPaths().size() > 0) {
                    if (imagePath == null || imagePath.length() == 0) {
                        imageView.setImages(draftBean.getPaths());
                    }
                }
                if (draftBean.getKeywords() != null && draftBean.getKeywords().size() > 0) {
                    keywordList = draftBean.getKeywords();
                }
                if (draftBean.getExtrases() != null && draftBean.getExtrases().size() > 0) {
                    extrasList = draftBean.getExtrases();
                }
                if (draftBean.getResltLabel() != null) {
                    resultLabel = draftBean.getResltLabel();
                }
            }
        }

        if (imagePath != null && imagePath.length() > 0) {
            imageView.setImages(imagePath);
        }
        // Intent or draft text goes in through insertContent, which also registers the current
        // keywords with the editor.
        if (postText != null) {
            insertContent(postText);
        }
        // A positive postType replaces extrasList with a fresh list for one card built from the
        // intent. Only types 20 and 100 are put in that list; for other types the card is drawn
        // but the extra is neither sent nor saved. For 100 the code field carries the title and
        // the redirect URL carries postUrl.
        if (postType > 0) {
            extrasList = new ArrayList<>();
            FundBarPostExtras extras = new FundBarPostExtras();
            extras.setType(postType);
            extras.setTittle(title);
            extras.setDes("");
            extras.setImgurl("");
            extras.setCode(fundCode);
            extras.setRedirecturl("");
            if (postType == 20) {
                extrasList.add(extras);
            } else if (postType == 100) {
                extras.setImgurl(titleImage);
                extras.setCode(title);
                extras.setRedirecturl(postUrl);
                extrasList.add(extras);
            }
            addExtraView(extras);
            // Type 21 forces the repost checkbox on and 100 forces it off. Both hide it with
            // INVISIBLE, which keeps its space.
            if (postType == 21) {
                replyCheckBox.setChecked(true);
                replyCheckBox.setVisibility(View.INVISIBLE);
            } else if (postType == 100) {
                replyCheckBox.setChecked(false);
                replyCheckBox.setVisibility(View.INVISIBLE);
            }
        } else if (extrasList != null && extrasList.size() > 0) {
            for (FundBarPostExtras temp : extrasList) {//草稿
                addExtraView(temp);
            }
        }
        // These run after the text and extrasList are final, so the publish button and header
        // reflect the restored state.
        refreshUserInfo();
        updatePublishButton();
        requestFundInfo();
        // For type 22 the cursor moves to the start, ahead of any inserted text.
        if (postType == 22) {
            contentEdit.setSelection(0);
        }
    }

    /**
     * Queries the asset status URL for the current customer and fundCode through addRequest, with
     * fundInfoCallback handling the reply. Skipped only when fundCode is null.
     */
    private void requestFundInfo() {
        if (fundCode == null) {
            return;
        }
        Hashtable<String, String> param = new Hashtable<>();
        param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        param.put("FundCode", fundCode);
        Map<String, String> map = TradeUrlUtil.fillParamsMap(this, param);
        String url = FundApiUrls.fundAssetStatusUrl;
        addRequest(FundRetrofit.getDefaultService().getString(url, map), fundInfoCallback);
    }

    /**
     * 添加展示当前扩展信息的视图
     *
     * @param extras
     */
    private FundPostDeleteView addExtraView(final FundBarPostExtras extras) {
        // Builds the card for one extra inside a FundPostDeleteView and adds it to
        // insertContentLayout, tagged with the type so removeExtraView can find it. Returns the
        // wrapper, or null for a null extra, for a 14 or 15 extra without resultLabel, or for a
        // type with no card layout. Only 14 to 17, 20 to 22 and 100 are drawn.
        if (extras == null) {
            return null;
        } else if (extras.getType() == 14 || extras.getType() == 15) {
            if (resultLabel == null)
                return null;
            // Types 14 and 15 show the stored label image at full width. Tapping it reopens
            // FundBarQuotationActivity with the current label, and the result comes back through
            // request 103.
            ImageView imageView = new ImageView(FundBarPostActivity.this);
            LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(linearLayoutLp);
            final ImageView finalImageView = imageView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultLabel != null) {
                        Intent intent = new Intent(FundBarPostActivity.this, FundBarQuotationActivity.class);
                        intent.putExtra("bar_search_fund_code", resultLabel.getFundCode());
                        intent.putExtra("bar_search_fund_name", resultLabel.getFundName());
                        intent.putExtra("bar_search_to", resultLabel.getType());
                        intent.putExtra("bar_labels_list_result", JsonUtil.toJson(resultLabel));
                        startActivityForResult(intent, 103);
                        FundNavigator.notifyGoBack(FundBarPostActivity.this);
                    }
                }
            });
            FundPostDeleteView fundPostDeleteView = new FundPostDeleteView(FundBarPostActivity.this, imageView);

            // Decoding is posted to the view's queue, so it runs after this method returns and
            // reads resultLabel's path at that moment.
            finalImageView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtil.decodeFile(resultLabel.getPath());
                    finalImageView.setImageBitmap(bitmap);
                }
            });
            // Any existing 14 or 15 card is removed first. The new card goes to index 0, so the
            // image card stays above the text cards.
            removeExtraView(extras.getType());
            fundPostDeleteView.setTag(extras.getType());
            insertContentLayout.addView(fundPostDeleteView, 0);


            // Deleting the image card also drops its extra and resultLabel, so publish no longer
            // uploads the label image.
            fundPostDeleteView.setOnDeleteViewDelete(new FundPostDeleteView.OnDeleteViewDeleteListener() {
                @Override
                public void onDeleteClick(View view) {
                    insertContentLayout.removeView(view);
                    extrasList.remove(extras);
                    resultLabel = null;
                    updatePublishButton();
                    EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".schutp");
                }
            });
            updatePublishButton();
            return fundPostDeleteView;
        }
        // 文字类型
        FundBarItemeModuleView moduleView = new FundBarItemeModuleView(FundBarPostActivity.this);
        if (extras.getType() == 16) {
            moduleView.getTypeImage().setImageResource(R.drawable.f_bg_module_fund);
        } else if (extras.getType() == 17) {
            moduleView.getTypeImage().setImageResource(R.drawable.f_bg_module_manager);
        } else if (extras.getType() == 20) {
            moduleView.getTypeImage().setImageResource(R.drawable.f_bg_module_pk);
            moduleView.getTopTittle().setLines(2);
            moduleView.getBottomDes().setVisibility(View.GONE);
            // Type 20 rewrites the extra's code from bar_search_current_funds in the launch
            // intent. Codes A and B build "A,B," and the trailing comma is cut to give "A,B".
            // Without that extra, the code stays fundCode.
            if (getIntent().getSerializableExtra("bar_search_current_funds") != null) {
                FundBarCurrentFundBean currentBean = (FundBarCurrentFundBean) getIntent().getSerializableExtra("bar_search_current_funds");
                if (currentBean != null && currentBean.getCurrFunds() != null) {
                    String codes = "";
                    for (Fund temp : currentBean.getCurrFunds()) {
                        codes += temp.getmFundCode() + ",";
                    }
                    // An empty fund list skips the cut and leaves the code as an empty string.
                    if (codes != null && codes.length() > 0) {
                        codes = codes.substring(0, codes.length() - 1);
                    }
                    extras.setCode(codes);
                }
            }


        } else if (extras.getType() == 21) {
            moduleView.getTopTittle().setLines(2);
            moduleView.getBottomDes().setVisibility(View.GONE);
            moduleView.getTypeImage().setImageResource(R.drawable.f_bg_module_news);
        } else if (extras.getType() == 22) {
            moduleView.getTopTittle().setLines(2);
            moduleView.getBottomDes().setVisibility(View.GONE);
            moduleView.getTypeImage().setScaleType(ImageView.ScaleType.FIT_XY);
            // Types 22 and 100 load titleImage into the card with a placeholder and an error
            // image. When there is no image, 22 hides the image view and 100 shows a bundled icon.
            // Both copy titleImage into the extra's image URL.
            if (titleImage != null && titleImage.length() > 0) {
                moduleView.getTypeImage().setVisibility(View.VISIBLE);
                ImageUtils.loadPicassoRequest(FundBarPostActivity.this, titleImage).placeholder(R.drawable.f_placeholder_listitem_square).error(R.drawable.f_placeholder_listitem_square).into(moduleView.getTypeImage());
            } else {
                moduleView.getTypeImage().setVisibility(View.GONE);
            }
            extras.setImgurl(titleImage);
        } else if (extras.getType() == 100) {
            moduleView.getTopTittle().setLines(2);
            moduleView.getBottomDes().setVisibility(View.GONE);
            moduleView.getTypeImage().setScaleType(ImageView.ScaleType.FIT_XY);
            if (titleImage != null && titleImage.length() > 0) {
                moduleView.getTypeImage().setVisibility(View.VISIBLE);
                ImageUtils.loadPicassoRequest(FundBarPostActivity.this, titleImage).placeholder(R.drawable.f_placeholder_listitem_square).error(R.drawable.f_placeholder_listitem_square).into(moduleView.getTypeImage());
            } else {
                moduleView.getTypeImage().setImageResource(R.drawable.icon);
                moduleView.getTypeImage().setVisibility(View.VISIBLE);
            }
            extras.setImgurl(titleImage);
        } else {
            return null;
        }

        // The title goes through RichTextHelper.applyAllLinks so tags in it render as links. An
        // empty title or description leaves the card's defaults.
        if (!DisplayFormatUtil.isEmptyValue(extras.getTittle())) {
            moduleView.getTopTittle().setText(RichTextHelper.applyAllLinks(FundBarPostActivity.this, null, extras.getTittle(), false));
        }
        if (!DisplayFormatUtil.isEmptyValue(extras.getDes())) {
            moduleView.getBottomDes().setText(extras.getDes());
        }

        FundPostDeleteView fundPostDeleteView = new FundPostDeleteView(FundBarPostActivity.this, moduleView);
        // Only 16 and 17 share a slot in removeExtraView. Other text types are not removed first,
        // so calling this twice for one of them adds two cards.
        removeExtraView(extras.getType());
        fundPostDeleteView.setTag(extras.getType());
        insertContentLayout.addView(fundPostDeleteView);
        // Cards in a repost have no delete control and no delete listener.
        if (!isRepost) {
            fundPostDeleteView.setOnDeleteViewDelete(new FundPostDeleteView.OnDeleteViewDeleteListener() {
                @Override
                public void onDeleteClick(View view) {
                    insertContentLayout.removeView(view);
                    if (extrasList.contains(extras)) {
                        extrasList.remove(extras);
                    }
                    updatePublishButton();
                    EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".schutp");
                }
            });
            fundPostDeleteView.getDeleteView().setVisibility(View.VISIBLE);
        } else {
            fundPostDeleteView.getDeleteView().setVisibility(View.GONE);
        }
        updatePublishButton();
        return fundPostDeleteView;
    }

    /**
     * Removes one card from the slot group of the given type, either 14/15 or 16/17. It checks the
     * lower tag first and stops at the first view found; other types remove nothing.
     */
    private void removeExtraView(int type) {
        if (type == 14 || type == 15) {
            View view = insertContentLayout.findViewWithTag(14);
            if (view != null) {
                insertContentLayout.removeView(view);
                return;
            } else {
                view = insertContentLayout.findViewWithTag(15);
                if (view != null) {
                    insertContentLayout.removeView(view);
                    return;
                }
            }
        } else if (type == 16 || type == 17) {
            View view = insertContentLayout.findViewWithTag(16);
            if (view != null) {
                insertContentLayout.removeView(view);
                return;
            } else {
                view = insertContentLayout.findViewWithTag(17);
                if (view != null) {
                    insertContentLayout.removeView(view);
                    return;
                }
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);

        // The title follows the mode. isShamPost ends up true only for a plain post launched
        // without an image path; publishPost uses it to flag the broadcast item and to add the
        // returned sham entry.
        if (isRepost) {
            TitleBarHelper.setup(FundBarPostActivity.this, titleBar, 77, "转发");
            isShamPost = false;
        } else if (postType == 18) {
            TitleBarHelper.setup(FundBarPostActivity.this, titleBar, 77, "转发话题");
            isShamPost = false;
        } else if (postType == 1) {
            TitleBarHelper.setup(FundBarPostActivity.this, titleBar, 77, "转发基金");
            isShamPost = false;
        } else {
            if (DisplayFormatUtil.isEmptyValue(imagePath)) {
                isShamPost = true;
            } else {
                isShamPost = false;
            }
            TitleBarHelper.setup(FundBarPostActivity.this, titleBar, 77, "发帖");
        }

        // The back arrow goes through the same draft prompt as the system back key.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDraftAndExit();
            }
        });

        titleBar.getTitleNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.getSecondRightBtn().setVisibility(View.GONE);

        titleBar.getRightButton().setText("发表");
        titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));

        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommonUtils.isRapidClick drops repeated taps before anything is sent.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (postType == 21) {
                    publishReply();
                } else {
                    publish();
                }
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".fabiao");
            }
        });
    }

    /**
     * 判断是否可以发表
     */
    private void updatePublishButton() {
        // For a non-repost, the publish button is disabled and greyed when there is no text, no
        // extra and no selected image. A repost may always publish, even when empty.
        if (!isRepost) {
            boolean hasContent = contentEdit != null && contentEdit.getText() != null && contentEdit.getText().length() > 0;
            boolean hasExtras = extrasList != null && extrasList.size() > 0;
            boolean hasImage = imageView != null && imageView.getSelectedImages() != null && imageView.getSelectedImages().size() > 0;
            if (!hasContent && !hasExtras && !hasImage) {
                titleBar.getRightButton().setClickable(false);
                titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c8));
            } else {
                titleBar.getRightButton().setClickable(true);
                titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
            }
        } else {
            titleBar.getRightButton().setClickable(true);
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        }

    }

    /**
     * 发表帖子，有图片时先在子线程上传图片
     */
    private void publish() {
        // Shows loading and hides the keyboard, then takes one of three paths. It uploads the
        // selected photos first, or uploads the local image of a 14 or 15 extra first, or
        // publishes at once. Uploads run on a new Thread and publishPost is called from the upload
        // callback.
        showLoading();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        if (imageView != null && imageView.getmResultPhotoList() != null && imageView.getmResultPhotoList().size() > 0) {
            // Photo paths are copied into a final list for the worker thread.
            final List<String> paths = new ArrayList<>();
            for (PhotoInfo photoInfo : imageView.getmResultPhotoList()) {
                paths.add(photoInfo.getPhotoPath());
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FundBarImageUploader.uploadImagesDefault(FundBarPostActivity.this, paths, new FundBarImageUploader.UploadCallback() {
                            @Override
                            public void onSuccess2(ArrayList<FundBarImageUploader.UploadImageInfo> list) {
                                hideLoading();
                                // Each name and ratio is prefixed by a comma that substring(1)
                                // later strips. Files f1 and f2 with ratios 1.5 and 0.75 give
                                // imageUrls "f1,f2" and imageIds "1.5,0.75". The hideLoading here
                                // is followed by showLoading again inside publishPost.
                                String fileNames = "";
                                String ratios = "";
                                if (list != null && list.size() > 0) {
                                    for (FundBarImageUploader.UploadImageInfo info : list) {
                                        fileNames = fileNames + "," + info.getFileName();
                                        ratios = ratios + "," + info.getRatio();
                                    }
                                    imageUrls = fileNames.substring(1);
                                    imageIds = ratios.substring(1);
                                    publishPost();
                                } else {
                                    ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                }
                            }

                            @Override
                            public void onFailure(Response call, Throwable error) {
                                if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                                    ToastUtil.show(FundBarPostActivity.this, error.getMessage());
                                } else {
                                    ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                }
                                hideLoading();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                hideLoading();
                            }
                        });
                    }
                }
            }).start();
        } else {
            // Without photos, a 14 or 15 card needs its local image uploaded so the extra can
            // carry the server file name as its image URL.
            if (findFundExtra() != null) {
                if (resultLabel != null && resultLabel.getPath() != null) {
                    final List<String> paths = new ArrayList<>();
                    paths.add(resultLabel.getPath());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FundBarImageUploader.uploadImagesDefault(FundBarPostActivity.this, paths, new FundBarImageUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess2(ArrayList<FundBarImageUploader.UploadImageInfo> list) {
                                        // findFundExtra is checked again because the card may have
                                        // been deleted during the upload.
                                        if (list != null && list.size() > 0 && findFundExtra() != null) {
                                            String fileName = list.get(0).getFileName();
                                            findFundExtra().setImgurl(fileName);
                                            imageUrls = fileName;
                                            imageIds = "" + list.get(0).getRatio();
                                            publishPost();
                                        } else {
                                            hideLoading();
                                            ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Response call, Throwable error) {
                                        if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                                            ToastUtil.show(FundBarPostActivity.this, error.getMessage());
                                        } else {
                                            ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                        }
                                        hideLoading();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(FundBarPostActivity.this, "图片上传失败，请重试");
                                        hideLoading();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    publishPost();
                }
            } else {
                // Without any upload, imageUrls and imageIds keep whatever an earlier attempt
                // stored, or null.
                publishPost();
            }
        }
    }

    /**
     * Returns the first extra of type 14 or 15, or null. The add paths replace that extra rather
     * than adding a second one.
     */
    private FundBarPostExtras findFundExtra() {
        if (extrasList != null && extrasList.size() > 0) {
            for (FundBarPostExtras temp : extrasList) {
                if (temp.getType() == 14 || temp.getType() == 15) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Final send for posts and reposts. Text over 5000 characters stops with a toast and hides
     * loading. Otherwise it chooses newsType and code, cleans the keywords, adds the topic extra
     * and hands everything to FundBarPostUploader.uploadPost.
     */
    private void publishPost() {
        String textStr = "";
        if (contentEdit != null && contentEdit.getText() != null) {
            textStr = contentEdit.getText().toString();
        }
        if (!DisplayFormatUtil.isEmptyValue(textStr) && textStr.length() > 5000) {
            ToastUtil.show(this, "输入文字过长");
            hideLoading();
            return;
        }
        showLoading();
        isReplyChecked = replyCheckBox.isChecked();

        String newsType = "";

        String code = "";

        // A repost other than type 20 sends fundCode as code. Its newsType is "zf" for type 22,
        // defaultCode with an empty code for type 100, and empty otherwise. Every other case sends
        // fundCode as newsType with an empty code, so a non-repost launched without a code sends
        // defaultCode.
        if ((isRepost && (postType != 20))) {
            code = fundCode;
            if (postType == 22) {
                newsType = "zf";
            }
            // 基金动态
            if (postType == 100) {
                newsType = defaultCode;
                code = "";
            }

        } else {
            newsType = fundCode;
        }

        // Unmatched keywords are removed first, so addTopicKeyword only looks at tags still
        // present in the text.
        removeUnmatchedKeywords();
        addTopicKeyword();
        FundBarPostUploader.uploadPost(this, newsType, "", contentEdit.getText().toString(), imageUrls, imageIds, code, huifuId, isReplyChecked, false, extrasList, keywordList, new FundCallBack<FundBarBaseBean<Object>>() {
            @Override
            public void onSuccess(FundBarBaseBean<Object> resultData) {
                hideLoading();
                // On success the draft for fundCode is cleared. A SelectableItem goes out on
                // EventBus with the checkbox state, isShamPost as its visible flag and the
                // response data as JSON.
                if (resultData != null && resultData.isSuccess()) {
                    ToastUtil.show(FundBarPostActivity.this, "发表成功");
                    PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
                    SelectableItem item = new SelectableItem();
                    item.setSelected(replyCheckBox.isChecked());
                    item.setVisible(isShamPost);
                    String json = JsonUtil.toJson(resultData.getData());
                    item.setText(json);
                    EventBus.getDefault().post(item);
                    // Only sham posts add the returned shampostinfo entry to FundBarUtils, and
                    // only when its post list already exists.
                    if (isShamPost && json != null) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj != null) {
                                JSONObject jsonInfo = obj.optJSONObject("shampostinfo");
                                if (jsonInfo != null && !DisplayFormatUtil.isEmptyValue(jsonInfo.toString())) {
                                    FundBarListBean shamBean = JsonUtil.fromJson(jsonInfo.toString(), FundBarListBean.class);
                                    if (shamBean != null && FundBarUtils.postList != null) {
                                        shamBean.setShamPost(true);
                                        FundBarUtils.addPost(shamBean);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // After success, the product flow jumps to FundBarProductActivity, type 20
                    // goes back two records and every other case goes back one.
                    if (isProductFlow) {
                        ActivityBackStack.gotoActivity(FundBarPostActivity.this, FundBarProductActivity.class);
                    } else if (postType == 20) {
                        ActivityBackStack.goBackBy(FundBarPostActivity.this, 2);
                    } else {
                        ActivityBackStack.goBack(FundBarPostActivity.this);
                    }
                } else if (resultData != null && resultData.getFirstError() != null) {
                    String errorMsg = resultData.getFirstError();
                    if (errorMsg != null && errorMsg.length() > 0) {
                        ToastUtil.show(FundBarPostActivity.this, errorMsg);
                    } else {
                        ToastUtil.show(FundBarPostActivity.this, "发表失败");
                    }
                } else {
                    ToastUtil.show(FundBarPostActivity.this, "发表失败");
                }
            }

            @Override
            public void onError(Response call, Throwable throwable) {
                // The base callback's error handling runs before loading is hidden and the failure
                // toast shows.
                super.onError(call, throwable);
                hideLoading();
                ToastUtil.show(FundBarPostActivity.this, "发表失败");
            }
        });
    }

    private void removeUnmatchedKeywords() {
        if (keywordList == null || keywordList.size() == 0) {
            return;
        }
        if (contentEdit == null || contentEdit.getText() == null || DisplayFormatUtil.isEmptyValue(contentEdit.getText().toString())) {
            if (keywordList != null) {
                keywordList.clear();
            }
            return;
        }
        String content = contentEdit.getText().toString();
        Iterator<FundBarPostKeyWord> iterator = keywordList.iterator();
        while (iterator.hasNext()) {
            FundBarPostKeyWord itemPostKeyWord = iterator.next();
            if (!content.contains(itemPostKeyWord.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Turns the first topic tag found in the text into a type 18 extra. It does nothing for
     * reposts, for an empty keyword list, or when a 16 or 17 card is attached.
     */
    private void addTopicKeyword() {
        if (isRepost) {
            return;
        }
        if (keywordList == null || keywordList.size() == 0) {
            return;
        }
        if (extrasList != null && extrasList.size() > 0) {
            for (FundBarPostExtras temp : extrasList) {
                if (temp.getType() == 16 || temp.getType() == 17) {
                    return;
                }
            }
        }
        if (keywordList != null && keywordList.size() > 0) {
            FundBarPostKeyWord topicWord = null;
            // Matches are visited in text order and compared by exact equality, hash marks
            // included, with the names of type 18 keywords; the first match with a keyword wins.
            // For the text "a #X# b #Y#" with only "#Y#" as a topic keyword, "#X#" is skipped and
            // "#Y#" is used.
            Pattern pattern = Pattern.compile("#[^#]+#");
            Matcher matcher = pattern.matcher(contentEdit.getText().toString());
            while (matcher.find()) {
                String match = matcher.group();
                if (match != null && !DisplayFormatUtil.isEmptyValue(match)) {
                    for (FundBarPostKeyWord temp : keywordList) {
                        if (temp == null)
                            continue;
                        if (temp.getType() == 18 && temp.getName() != null) {
                            if (temp.getName().equals(match)) {
                                topicWord = temp;
                                break;
                            }
                        }
                    }
                    if (topicWord != null) {
                        break;
                    }
                }
            }
            if (topicWord != null) {
                FundBarPostExtras extras = new FundBarPostExtras();
                extras.setType(18);
                extras.setCode(topicWord.getCode());
                extras.setTittle(topicWord.getName());
                if (extrasList == null) {
                    extrasList = new ArrayList<>();
                }
                // Earlier type 18 extras are removed first, so repeated publish attempts keep a
                // single topic extra.
                removeTopicExtras();
                extrasList.add(extras);
            }
        }

    }

    /**
     * Removes every type 18 extra through the iterator, which allows removal during the walk.
     */
    private void removeTopicExtras() {
        if (extrasList != null && extrasList.size() > 0) {
            Iterator<FundBarPostExtras> iterator = extrasList.iterator();
            while (iterator.hasNext()) {
                FundBarPostExtras temp = iterator.next();
                if (temp.getType() == 18) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Comma-joined uploaded file names and ratios, set by the upload callbacks in publish and sent
     * by publishPost. They keep their values across publish attempts.
     */
    private String imageUrls;
    private String imageIds;

    /**
     * 发表新闻评论
     */
    private void publishReply() {
        // Sends a reply directly, with no image upload and no topic extra. Text over 1000
        // characters stops with a toast.
        String textStr = "";
        if (contentEdit != null && contentEdit.getText() != null) {
            textStr = contentEdit.getText().toString();
        }
        if (!DisplayFormatUtil.isEmptyValue(textStr) && textStr.length() > 1000) {
            ToastUtil.show(this, "输入文字过长");
            hideLoading();
            return;
        }
        showLoading();
        // 隐藏键盘
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }

        // The checkbox state becomes is_repost. Keywords are trimmed before keywordlist is added,
        // and it is added only when some remain.
        isReplyChecked = replyCheckBox.isChecked();
        removeUnmatchedKeywords();
        Hashtable<String, String> paramsMap = new Hashtable<>();
        paramsMap.put("userid", AccountManager.getInstance().getUser().getCustomerNo(this));
        // tid and newsid both carry fundCode, or an empty string when it is empty. huifuid is
        // always sent empty here.
        paramsMap.put("tid", DisplayFormatUtil.isEmptyValue(fundCode) ? "" : fundCode);
        paramsMap.put("newsid", DisplayFormatUtil.isEmptyValue(fundCode) ? "" : fundCode);
        paramsMap.put("type", "1");
        paramsMap.put("huifuid", "");
        paramsMap.put("text", contentEdit.getText().toString());
        paramsMap.put("is_repost", "" + isReplyChecked);
        paramsMap.put("t_type", "" + postTType);
        if (keywordList != null && keywordList.size() > 0) {
            paramsMap.put("keywordlist", JsonUtil.toJson(keywordList) == null ? "" : JsonUtil.toJson(keywordList));
        }
        // passportid is put into the map after fillTradeParams has added its parameters.
        TradeParamUtil.fillTradeParams(this, paramsMap, true);
        paramsMap.put("passportid", FundUserManager.getInstance().getUser().getUid());
        // The response is handled by replyCallback.
        addRequest(FundRetrofit.getService(FundBarApi.class).post(UrlConfig.getFundMcNewUrl() + "Reply", paramsMap), replyCallback);
    }

    private void refreshUserInfo() {
        // When loadPassFlag is true, the header shows the user's portrait and nickname. It hides
        // read count, post time and follow state, centres the name vertically and hides the V logo
        // while keeping its space. Otherwise the whole header is INVISIBLE, still taking up its
        // space.
        if (FundUserManager.getInstance().loadPassFlag()) {
            userInfoView.setVisibility(View.VISIBLE);
            userInfoView.setIvUserPortrait(FundUserManager.getInstance().getUser().getUid());
            userInfoView.setTvUserNickName(FundUserManager.getInstance().getUser().getmEasNickName(this));
            userInfoView.getmTvUserNickname().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            userInfoView.getmTvUserRead().setVisibility(View.GONE);
            userInfoView.getmTvPostTime().setVisibility(View.GONE);
            userInfoView.getmTvConcernState().setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userInfoView.getUserNameLayout().getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            userInfoView.getUserNameLayout().setLayoutParams(lp);
            userInfoView.getmIvVLogo().setVisibility(View.INVISIBLE);
        } else {
            userInfoView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * One listener for every toolbar and panel item, dispatched by view id. The post toolbar's
     * fund button toggles the fund panel, and each branch logs its own event.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == fundLayout.getId()) {//基金
                toggleFundPanel();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj");
            } else if (view.getId() == repostFundLayout.getId()) {
                pickFund();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj");
            } else if (view.getId() == faceLayout.getId() || view.getId() == repostFaceLayout.getId()) {//表情
                toggleFacePanel();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzbq");
            } else if (view.getId() == topicLayout.getId() || view.getId() == repostTopicLayout.getId()) {//话题
                pickTopic();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzht");
            } else if (view.getId() == imageLayout.getId()) {//图片
                pickImage();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xztp");
            } else if (view.getId() == friendsLayout.getId() || view.getId() == repostFriendsLayout.getId()) {//好友
                pickFriends();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzyh");
            } else if (view.getId() == marketTrendLayout.getId()) {
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj.hqzs");
                Intent intent = new Intent(FundBarPostActivity.this, FundBarSearchActivity.class);
                intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
                intent.putExtra("fundbar_post_is_show_not_click", true);
                intent.putExtra("bar_search_to", 14);
                if (!DisplayFormatUtil.isEmptyValue(fundCode) && !DisplayFormatUtil.isEmptyValue(fundName)) {
                    FundBarCurrentFundBean currentBean = new FundBarCurrentFundBean();
                    Fund fund = new Fund();
                    fund.setmFundCode(fundCode);
                    fund.setmFundName(fundName);
                    List<Fund> currFunds = new ArrayList<Fund>();
                    currFunds.add(fund);
                    currentBean.setCurrFunds(currFunds);
                    intent.putExtra("bar_search_current_funds", currentBean);
                }
                startActivityForResult(intent, 103);
                setGoBack();
            } else if (view.getId() == rankTrendLayout.getId()) {
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj.pmzs");
                Intent intent = new Intent(FundBarPostActivity.this, FundBarSearchActivity.class);
                intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
                intent.putExtra("fundbar_post_is_show_not_click", true);
                intent.putExtra("bar_search_to", 15);
                if (!DisplayFormatUtil.isEmptyValue(fundCode) && !DisplayFormatUtil.isEmptyValue(fundName)) {
                    FundBarCurrentFundBean currentBean = new FundBarCurrentFundBean();
                    Fund fund = new Fund();
                    fund.setmFundCode(fundCode);
                    fund.setmFundName(fundName);
                    List<Fund> currFunds = new ArrayList<Fund>();
                    currFunds.add(fund);
                    currentBean.setCurrFunds(currFunds);
                    intent.putExtra("bar_search_current_funds", currentBean);
                }
                startActivityForResult(intent, 103);
                setGoBack();
            } else if (view.getId() == mostStockLayout.getId()) {
                pickStock();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj.zcgp");
            } else if (view.getId() == fundManagerLayout.getId()) {
                pickFundManager();
                EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".xzjj.jjjl");
            }
        }
    };
    private FundFaceView.OnFaceClickListener faceClickListener = new FundFaceView.OnFaceClickListener() {
        @Override
        public void onFaceClick(View parent, Bitmap faceBitmap, String key) {
            // The "del" key deletes backwards from the cursor, and at position 0 nothing happens.
            // If the character before the cursor is "]", removeImageSpans handles it. Otherwise
            // contentEdit.selfDelete runs, and when it returns false one character is deleted.
            // Other keys insert the name EmotionMap gives for the key.
            if (key.equals("del")) {
                int start = contentEdit.getSelectionStart();
                String delBody = contentEdit.getText().toString();
                if (start > 0) {
                    if ("]".equals(delBody.substring(start - 1, start))) {
                        removeImageSpans(start);
                    } else {
                        if (!contentEdit.selfDelete()) {
                            contentEdit.getText().delete(start - 1, start);
                        }
                    }
                }
            } else {
                String textBar = EmotionMap.getEmotionName(key);
                insertFaceText(textBar);
            }
        }
    };

    /**
     * 表情图标点击
     */
    private void toggleFacePanel() {
        // The keyboard listener is detached during the switch because hiding the keyboard would
        // make it set bottomLayout to GONE and close the panel just opened; it is reattached 200
        // ms later. With the fund panel open, the face panel replaces it. With the keyboard up,
        // the face panel replaces the keyboard. With the face panel open, the keyboard comes back.
        // With nothing open, the face panel opens.
        keyboardHelper.setOnKeyboardListener(null);

        if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.VISIBLE && fundItemsLayout.getVisibility() == View.VISIBLE) {
            showFacePanel();
            setFundIconOn();
            setFaceIconsOff();
        } else if (keyboardHelper.isKeyboardShowing()) {
            showFacePanel();

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
            setFaceIconsOff();
        } else if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.VISIBLE && faceView.getVisibility() == View.VISIBLE) {
            setFaceIconsOn();
            if (inputMethodManager != null) {
                EventLogger.logClick(this, "jjb." + pageSource + ".srunr");
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
        } else if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.GONE) {
            showFacePanel();
            setFaceIconsOff();
        }
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 基金图标点击
     */
    private void toggleFundPanel() {
        // Mirror of toggleFacePanel for the fund panel: the same 200 ms listener detach and the
        // same four cases with the panels swapped.
        keyboardHelper.setOnKeyboardListener(null);

        if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.VISIBLE && faceView.getVisibility() == View.VISIBLE) {
            showFundPanel();
            setFaceIconsOn();
            setFundIconOff();
        } else if (keyboardHelper.isKeyboardShowing()) {
            showFundPanel();

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
            setFundIconOff();
        } else if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.VISIBLE && fundItemsLayout.getVisibility() == View.VISIBLE) {
            setFundIconOn();

            if (inputMethodManager != null) {
                EventLogger.logClick(this, "jjb." + pageSource + ".srunr");
                inputMethodManager.showSoftInput(contentEdit, 0);
            }
        } else if (!keyboardHelper.isKeyboardShowing() && bottomLayout.getVisibility() == View.GONE) {
            showFundPanel();
            setFundIconOff();
        }
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 添加基金经理扩展项
     */
    private void addManagerExtra(String fundCode, final String fundName) {
        // Replaces any 16 or 17 extra with a type 17 card for the picked fund. The title shows a
        // loading text and the description the fund name, then FundMNShareInfo is queried. A
        // non-empty JJJL becomes the title of the card and the extra; a missing value or an error
        // gives a fixed no-manager text. fundCode and fundName here are the picked fund and shadow
        // the fields, which stay unchanged.
        if (extrasList == null) {
            extrasList = new ArrayList<>();
        }

        // Only the first 16 or 17 extra is removed before the loop stops; addExtraView removes the
        // matching card.
        for (FundBarPostExtras temp : extrasList) {
            if (temp.getType() == 16 || temp.getType() == 17) {
                extrasList.remove(temp);
                break;
            }
        }
        final FundBarPostExtras extras = new FundBarPostExtras();
        extras.setType(17);
        extras.setCode(fundCode);
        extras.setImgurl("");
        extras.setTittle("加载中...");
        extras.setDes("管理" + fundName);
        extras.setRedirecturl("");
        extrasList.add(extras);
        final FundPostDeleteView deleteView = addExtraView(extras);
        // The parameter map comes from fillTradeParams, and FCODE is then set to the picked fund.
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(FundBarPostActivity.this, null, true);
        params.put("FCODE", fundCode);
        addRequest(FundRetrofit.getService(FundBarApi.class).searchManager(UrlConfig.getFundMNewApiUrl() + "FundMNShareInfo", params), new FundCallBack<BaseSearchBean<FundBarManagerBean, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<FundBarManagerBean, String> resultData) {
                if (resultData != null && resultData.getDatas() != null && resultData.getDatas().getJJJL() != null && resultData.getDatas().getJJJL().length() > 0) {
                    View childView = deleteView.getmContentView();
                    if (childView != null && childView instanceof FundBarItemeModuleView) {
                        ((FundBarItemeModuleView) childView).getTopTittle().setText(resultData.getDatas().getJJJL());
                    }
                    extras.setTittle(resultData.getDatas().getJJJL());
                } else {
                    View childView = deleteView.getmContentView();
                    if (childView != null && childView instanceof FundBarItemeModuleView) {
                        ((FundBarItemeModuleView) childView).getTopTittle().setText("暂无基金经理");
                    }
                    extras.setTittle("暂无基金经理");
                }
            }

            @Override
            public void onError(Response call, Throwable error) {
                View childView = deleteView.getmContentView();
                if (childView != null && childView instanceof FundBarItemeModuleView) {
                    ((FundBarItemeModuleView) childView).getTopTittle().setText("暂无基金经理");
                }
                extras.setTittle("暂无基金经理");
            }
        });
    }

    /**
     * 添加基金重仓扩展项
     *
     * @param fundCode
     * @param fundName
     */
    private void addPositionExtra(String fundCode, String fundName) {
        // Shares the 16/17 slot with the manager card. Any such extra is replaced with a type 16
        // card titled with the fund name and a loading description, then FundMNPositionList is
        // queried.
        if (extrasList == null) {
            extrasList = new ArrayList<>();
        }

        for (FundBarPostExtras temp : extrasList) {
            if (temp.getType() == 16 || temp.getType() == 17) {
                extrasList.remove(temp);
                break;
            }
        }
        final FundBarPostExtras extras = new FundBarPostExtras();
        extras.setType(16);
        extras.setCode(fundCode);
        extras.setImgurl("");
        extras.setTittle(fundName);
        extras.setDes("加载中...");
        extras.setRedirecturl("");
        extrasList.add(extras);
        final FundPostDeleteView deleteView = addExtraView(extras);
        updatePublishButton();
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(FundBarPostActivity.this, null, true);
        params.put("FCODE", fundCode);
        addRequest(FundRetrofit.getService(FundBarApi.class).searchStock(UrlConfig.getFundMNewApiUrl() + "FundMNPositionList", params), new FundCallBack<BaseSearchBean<List<FundBarStockBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundBarStockBean>, String> resultData) {
                if (resultData != null && resultData.getDatas() != null) {
                    String names = "";
                    // Each share name is followed by "、", so stocks S1 and S2 give "S1、S2、" with
                    // the trailing mark kept. An empty result shows a no-holdings text on the card
                    // but stores an empty string in the extra.
                    for (FundBarStockBean temp : resultData.getDatas()) {
                        names += temp.getShareName() + "、";
                    }
                    View childView = deleteView.getmContentView();
                    if (childView != null && childView instanceof FundBarItemeModuleView) {
                        FundBarItemeModuleView module = ((FundBarItemeModuleView) childView);
                        if (DisplayFormatUtil.isEmptyValue(names)) {
                            module.getBottomDes().setText("暂无重仓股票");
                        } else {
                            module.getBottomDes().setText(names);
                        }
                    }
                    extras.setDes(names);
                } else {
                    View childView = deleteView.getmContentView();
                    if (childView != null && childView instanceof FundBarItemeModuleView) {
                        ((FundBarItemeModuleView) childView).getBottomDes().setText("暂无重仓股票");
                    }
                    extras.setDes("暂无重仓股票");
                }
            }

            @Override
            public void onError(Response call, Throwable error) {
                View childView = deleteView.getmContentView();
                if (childView != null && childView instanceof FundBarItemeModuleView) {
                    ((FundBarItemeModuleView) childView).getBottomDes().setText("暂无重仓股票");
                }
                extras.setDes("暂无重仓股票");
            }
        });
    }

    /**
     * 选择图片图标点击
     */
    private void pickImage() {
        // Closes the bottom panel, with the listener detached for 200 ms, and asks imageView to
        // start photo selection.
        keyboardHelper.setOnKeyboardListener(null);
        bottomLayout.setVisibility(View.GONE);
        imageView.toSelectImage();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }


    /**
     * 提到朋友图标点击
     */
    private void pickFriends() {
        // Opens friend search for request 101, and the chosen user comes back as an "@" tag.
        // setGoBack then records this screen on the back stack.
        keyboardHelper.setOnKeyboardListener(null);
        bottomLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, FundBarSearchActivity.class);
        intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFriends);
        startActivityForResult(intent, 101);
        setGoBack();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 话题图标点击
     */
    private void pickTopic() {
        // Opens topic search for request 102, and the chosen topic comes back as an in-text tag.
        keyboardHelper.setOnKeyboardListener(null);
        bottomLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, FundBarSearchActivity.class);
        intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchTopic);
        startActivityForResult(intent, 102);
        setGoBack();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 添加基金详情
     */
    private void pickFund() {
        // Opens fund search for request 104, and the chosen fund comes back as an in-text tag. The
        // post's own fund goes along when its code and name are known.
        keyboardHelper.setOnKeyboardListener(null);
        bottomLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, FundBarSearchActivity.class);
        intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
        if (!DisplayFormatUtil.isEmptyValue(fundCode) && !DisplayFormatUtil.isEmptyValue(fundName)) {
            FundBarCurrentFundBean currentBean = new FundBarCurrentFundBean();
            Fund fund = new Fund();
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            List<Fund> currFunds = new ArrayList<Fund>();
            currFunds.add(fund);
            currentBean.setCurrFunds(currFunds);
            intent.putExtra("bar_search_current_funds", currentBean);
        }
        startActivityForResult(intent, 104);
        setGoBack();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 添加重仓股
     */
    private void pickStock() {
        // Opens fund search for request 105, which leads to addPositionExtra. Unlike the other
        // pickers it leaves bottomLayout as it is.
        keyboardHelper.setOnKeyboardListener(null);
        Intent intent = new Intent(this, FundBarSearchActivity.class);
        intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
        intent.putExtra("fundbar_post_is_show_not_click", true);
        if (!DisplayFormatUtil.isEmptyValue(fundCode) && !DisplayFormatUtil.isEmptyValue(fundName)) {
            FundBarCurrentFundBean currentBean = new FundBarCurrentFundBean();
            Fund fund = new Fund();
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            List<Fund> currFunds = new ArrayList<Fund>();
            currFunds.add(fund);
            currentBean.setCurrFunds(currFunds);
            intent.putExtra("bar_search_current_funds", currentBean);
        }
        startActivityForResult(intent, 105);
        setGoBack();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * 添加基金经理
     */
    private void pickFundManager() {
        // Opens fund search for request 106, which leads to addManagerExtra. It also leaves
        // bottomLayout as it is.
        keyboardHelper.setOnKeyboardListener(null);
        Intent intent = new Intent(this, FundBarSearchActivity.class);
        intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
        intent.putExtra("fundbar_post_is_show_not_click", true);
        if (!DisplayFormatUtil.isEmptyValue(fundCode) && !DisplayFormatUtil.isEmptyValue(fundName)) {
            FundBarCurrentFundBean currentBean = new FundBarCurrentFundBean();
            Fund fund = new Fund();
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            List<Fund> currFunds = new ArrayList<Fund>();
            currFunds.add(fund);
            currentBean.setCurrFunds(currFunds);
            intent.putExtra("bar_search_current_funds", currentBean);
        }
        startActivityForResult(intent, 106);
        setGoBack();
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.setOnKeyboardListener(keyboardListener);
            }
        }, 200);
    }

    /**
     * The face view and the fund list share bottomLayout and are shown one at a time.
     */
    private void showFacePanel() {
        bottomLayout.setVisibility(View.VISIBLE);
        fundItemsLayout.setVisibility(View.GONE);
        faceView.setVisibility(View.VISIBLE);
    }

    private void showFundPanel() {
        bottomLayout.setVisibility(View.VISIBLE);
        fundItemsLayout.setVisibility(View.VISIBLE);
        faceView.setVisibility(View.GONE);
    }

    /**
     * Deletes the text covered by one ImageSpan found in [0, start]; the loop acts only on the
     * last element of the array getSpans returns. The whole span range goes at once, so an image
     * span is never cut in half. With no spans nothing is deleted.
     */
    private void removeImageSpans(int start) {
        Spanned spanned = contentEdit.getEditableText();
        ImageSpan[] spans = spanned.getSpans(0, start, ImageSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            if (i == spans.length - 1) {
                int spanStart = spanned.getSpanStart(spans[i]);
                int spanEnd = spanned.getSpanEnd(spans[i]);
                contentEdit.getText().delete(spanStart, spanEnd);
            }
        }
        contentEdit.invalidate();
    }

    /**
     * Wraps the tag text in a FundTextBean and hands it to contentEdit.setObject to insert. Each
     * caller adds the matching keyword to keywordList itself.
     */
    private void insertFundSpan(String key) {
        FundTextBean newText = new FundTextBean();
        newText.setText(key);
        contentEdit.setObject(newText);
    }

    /**
     * Cleared when the 103, 105 or 106 picker is cancelled, so the next onResume does not reopen
     * the keyboard; onResume sets it back to true. This relies on onActivityResult running before
     * onResume when the picker returns.
     */
    private boolean shouldRefocus = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked user becomes "@" plus the nickname, for example "@u1". It is stored as a type
        // 19 keyword with the passport id as its code.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                FundBarUserBean user = (FundBarUserBean) data.getSerializableExtra("f_bar_result");
                if (user != null) {
                    String insertStr = "@" + user.getUserNickName();
                    insertFundSpan(insertStr);
                    if (keywordList == null) {
                        keywordList = new ArrayList<>();
                    }
                    FundBarPostKeyWord keyWord = new FundBarPostKeyWord();
                    keyWord.setCode(user.getPassportId());
                    keyWord.setType(19);
                    keyWord.setName(insertStr);
                    keywordList.add(keyWord);
                }
            }
        } else if (requestCode == 102) {
            // The topic name is inserted and stored unchanged as a type 18 keyword with the topic
            // id; addTopicKeyword later compares it with the #...# text.
            if (resultCode == RESULT_OK && data != null) {
                FundBarSearchTopicBean topic = (FundBarSearchTopicBean) data.getSerializableExtra("f_bar_result");
                if (topic != null) {
                    insertFundSpan(topic.getName());
                    if (keywordList == null) {
                        keywordList = new ArrayList<>();
                    }
                    FundBarPostKeyWord keyWord = new FundBarPostKeyWord();
                    keyWord.setCode(topic.getHtid());
                    keyWord.setType(18);
                    keyWord.setName(topic.getName());
                    keywordList.add(keyWord);
                }
            }
        } else if (requestCode == 103) {
            // A new label replaces the old one. The first 14 or 15 extra is dropped, a new extra
            // with the label's type and code is added and drawn, and the photo selection is
            // cleared, so photos and the label card stay exclusive.
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("bar_labels_list_result");
                resultLabel = JsonUtil.fromJson(result, FundBarPostResltLabel.class);

                if (extrasList == null) {
                    extrasList = new ArrayList<>();
                }
                for (FundBarPostExtras temp : extrasList) {
                    if (temp.getType() == 14 || temp.getType() == 15) {
                        extrasList.remove(temp);
                        break;
                    }
                }
                FundBarPostExtras extras = new FundBarPostExtras();
                extras.setType(resultLabel.getType());
                extras.setCode(resultLabel.getFundCode());
                extras.setRedirecturl("");
                extrasList.add(extras);
                addExtraView(extras);
                if (imageView != null) {
                    imageView.clearSelected();
                }
            } else {
                shouldRefocus = false;
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK && data != null) {
                // The local fundCode and fundName shadow the fields, which keep the post's own
                // fund. The tag reads "$", name, "[", code, "]$", so name F and code 000001 give
                // "$F[000001]$". Its type is 3 if isHighEndWealthFund holds, else 2 if
                // isFirstSegmentHFund holds, else 1.
                String fundCode = data.getStringExtra("bar_search_fund_code");
                String fundName = data.getStringExtra("bar_search_fund_name");
                String insertStr = "$" + fundName + "[" + fundCode + "]$";
                insertFundSpan(insertStr);
                if (keywordList == null) {
                    keywordList = new ArrayList<>();
                }
                FundBarPostKeyWord keyWord = new FundBarPostKeyWord();
                keyWord.setCode(fundCode);

                Fund fundLev = new Fund();
                fundLev.setmFundCode(fundCode);
                fundLev.setmFundName(fundName);
                if (FundTypeChecker.getInstance().isHighEndWealthFund(fundLev)) {
                    keyWord.setType(3);
                } else if (FundTypeChecker.getInstance().isFirstSegmentHFund(fundLev)) {
                    keyWord.setType(2);
                } else {
                    keyWord.setType(1);
                }

                keyWord.setName(insertStr);
                keywordList.add(keyWord);
            }
        } else if (requestCode == 105) {
            if (resultCode == RESULT_OK && data != null) {
                String fundCode = data.getStringExtra("bar_search_fund_code");
                String fundName = data.getStringExtra("bar_search_fund_name");
                addPositionExtra(fundCode, fundName);
            } else {
                shouldRefocus = false;
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK && data != null) {
                String fundCode = data.getStringExtra("bar_search_fund_code");
                String fundName = data.getStringExtra("bar_search_fund_name");
                addManagerExtra(fundCode, fundName);
            } else {
                shouldRefocus = false;
            }
        } else if (imageView != null) {
            imageView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inserts text at the cursor with emoticons applied by RichTextHelper.applyEmoticons; null or
     * empty text is ignored. When keywords exist, each name goes into the editor's object list as
     * a FundTextBean, and refreshEditTextUI is called with the inserted text. Restored tags then
     * reach the editor just as freshly picked ones do.
     */
    public void insertContent(String str) {
        if (str == null || str.equals("")) {
            return;
        }
        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getText();
        SpannableString spannableString = RichTextHelper.applyEmoticons((SpannableString) null, str);
        editable.insert(index, spannableString);
        if (keywordList != null && keywordList.size() > 0) {
            for (FundBarPostKeyWord word : keywordList) {
                FundTextBean newText = new FundTextBean();
                newText.setText(word.getName());
                contentEdit.getMRObjectsList().add(newText);
            }
            contentEdit.refreshEditTextUI(str);
        }
    }

    /**
     * Same insertion as insertContent but without keyword registration; used for emoticon names.
     */
    private void insertFaceText(String str) {
        if (str == null || str.equals("")) {
            return;
        }
        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getText();
        SpannableString spannableString = RichTextHelper.applyEmoticons((SpannableString) null, str);
        editable.insert(index, spannableString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 直接调起键盘
        if (inputMethodManager != null && shouldRefocus) {
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            keyboardHelper.setOnKeyboardListener(keyboardListener);
            keyboardHelper.setKeyboardShowing(false);
            bottomLayout.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventLogger.logClick(FundBarPostActivity.this, "jjb." + pageSource + ".srunr");
                    inputMethodManager.showSoftInput(contentEdit, 0);
                    autoOpenFacePanel();
                }
            }, 200);
        }
        shouldRefocus = true;
    }

    /**
     * Runs once per launch: after another 200 ms it clicks faceLayout, so toggleFacePanel runs
     * with the keyboard just requested. It clears showFaceOnResume so later resumes skip this.
     */
    private void autoOpenFacePanel() {
        if (showFaceOnResume) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    faceLayout.performClick();
                }
            }, 200);
            showFaceOnResume = false;
        }
    }

    private void initKeyboard() {
        // A saved keyboard height above 33 dp is applied at once to the card area's minimum height
        // and both panels, before the keyboard is first shown.
        keyboardHeight = KeyboardHeightHelper.getSavedKeyboardHeight(this);

        // 注册一个监听器，监听软键盘改变的事件
        keyboardHelper = new KeyboardHeightHelper(this, mRootView);
        keyboardListener = new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int h) {
                System.out.println("*******" + "isShow:" + isShow + "   h:" + h);
                // Heights of 10 px or less, or equal to the stored one, are ignored. A new height
                // resizes the card area and both panels.
                if (h != keyboardHeight && h > 10) {
                    keyboardHeight = h;
                    insertContentLayout.setMinimumHeight(keyboardHeight);
                    setEditorHeight(keyboardHeight);
                }
                // Showing the keyboard resets both icons and makes bottomLayout and the fund list
                // visible. Hiding it resets the icons and sets bottomLayout to GONE. The panel
                // toggles detach this listener so these resets do not undo their own changes.
                if (isShow) {
                    // 键盘弹出时恢复图标并显示基金面板
                    setFaceIconsOn();
                    setFundIconOn();
                    fundItemsLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    // 键盘收起时恢复图标并隐藏底部面板
                    setFaceIconsOn();
                    setFundIconOn();
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        };
        keyboardHelper.setOnKeyboardListener(keyboardListener);

        if (keyboardHeight > DisplayFormatUtil.dpToPx(this, 33f)) {
            insertContentLayout.setMinimumHeight(keyboardHeight);
            setEditorHeight(keyboardHeight);
        }
    }

    public boolean isLoading() {
        return loadingView.isLoading();
    }

    /**
     * Shows the sending progress and disables the publish button. hideLoading re-enables the
     * button even when no progress was showing.
     */
    public void showLoading() {
        loadingView.setTips("正在发送中...");
        loadingView.startProgress();
        titleBar.getRightButton().setClickable(false);
    }

    public void hideLoading() {
        titleBar.getRightButton().setClickable(true);
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.dismissProgress();
        }
    }

    /**
     * The system back key goes through the draft prompt. exitActivity calls super.onBackPressed
     * directly, so finishing never comes back here.
     */
    @Override
    public void onBackPressed() {
        checkDraftAndExit();
    }

    /**
     * A non-repost with text, extras, keywords or a non-null image list builds a draft keyed by
     * fundCode and asks whether to save it. One button clears the stored draft and exits; the
     * other saves draftBean and exits. With no content, or for a repost, the stored draft is
     * cleared and the screen exits at once. The cancel event is logged as soon as the prompt
     * shows, before any choice.
     */
    public void checkDraftAndExit() {
        if (!isRepost) {
            boolean hasContent = contentEdit.getText() != null && !DisplayFormatUtil.isEmptyValue(contentEdit.getText().toString());
            boolean hasExtras = extrasList != null && extrasList.size() > 0;
            boolean hasKeyWords = keywordList != null && keywordList.size() > 0;
            // Unlike updatePublishButton, this counts a non-null image list even when it is empty.
            boolean hasImage = imageView != null && imageView.getSelectedImages() != null;
            if (hasContent || hasExtras || hasKeyWords || hasImage) {
                final FundBarPostDraftBean draftBean = new FundBarPostDraftBean();
                draftBean.setFundCode(fundCode);
                if (contentEdit.getText() != null && !DisplayFormatUtil.isEmptyValue(contentEdit.getText().toString())) {
                    draftBean.setContent(contentEdit.getText().toString());
                }
                if (extrasList != null && extrasList.size() > 0) {
                    draftBean.setExtrases(extrasList);
                }
                if (imageView != null && imageView.getSelectedImages() != null) {
                    draftBean.setPaths(imageView.getSelectedImages());
                }
                if (resultLabel != null) {
                    draftBean.setResltLabel(resultLabel);
                }
                // Keywords are trimmed to those still in the text before going into the draft;
                // this also trims keywordList itself.
                removeUnmatchedKeywords();
                if (keywordList != null) {
                    draftBean.setKeywords(keywordList);
                }
                // The prompt appears only if the draft holds text or any non-null list.
                if (draftBean != null && (!DisplayFormatUtil.isEmptyValue(draftBean.getContent()) || draftBean.getExtrases() != null || draftBean.getKeywords() != null || draftBean.getPaths() != null)) {
                    fundDialogUtil.createDialog((String) null, (CharSequence) "是否保存草稿？", "不保存"
                            , "保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (fundCode != null && fundCode.length() > 0) {
                                        PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
                                    }
                                    exitActivity();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PostDraftStore.getInstance().saveDraft(getPreference(), draftBean);
                                    exitActivity();
                                }
                            }).show();

                } else {
                    if (fundCode != null && fundCode.length() > 0) {
                        PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
                    }
                    exitActivity();
                }
            } else {
                if (fundCode != null && fundCode.length() > 0) {
                    PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
                }
                exitActivity();
            }
        } else {
            if (fundCode != null && fundCode.length() > 0) {
                PostDraftStore.getInstance().clearDraft(getPreference(), fundCode);
            }
            exitActivity();
        }
        EventLogger.logClick(this, "jjb." + pageSource + ".cancel");
    }


    /**
     * The product flow jumps to FundBarProductActivity; otherwise the base back handling finishes
     * this screen.
     */
    private void exitActivity() {
        if (isProductFlow) {
            ActivityBackStack.gotoActivity(FundBarPostActivity.this, FundBarProductActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sizes the fund list and the face view to the keyboard height, so either panel takes the
     * keyboard's place without moving the editor.
     */
    private void setEditorHeight(int productHeight) {
        fundItemsLayout.getLayoutParams().height = productHeight;
        faceView.setContentHeight(productHeight);
    }

    /**
     * The Boolean tag mirrors the icon, and both toolbars' face icons change together. While a
     * panel is open its icon shows the keyboard image with tag false; "on" restores the normal
     * icon with tag true.
     */
    private void setFaceIconsOn() {
        faceImage.setTag(true);
        faceImage.setImageResource(R.drawable.f_bar_biaoqing_img);
        repostFaceImage.setTag(true);
        repostFaceImage.setImageResource(R.drawable.f_bar_biaoqing_img);
    }

    private void setFaceIconsOff() {
        faceImage.setTag(false);
        faceImage.setImageResource(R.drawable.f_bar_keyboard);
        repostFaceImage.setTag(false);
        repostFaceImage.setImageResource(R.drawable.f_bar_keyboard);
    }

    private void setFundIconOn() {
        fundImage.setTag(true);
        fundImage.setImageResource(R.mipmap.f_bar_fund_img);
    }

    private void setFundIconOff() {
        fundImage.setTag(false);
        fundImage.setImageResource(R.drawable.f_bar_keyboard);
    }

    /**
     * Pushes a record naming this class under "back2" onto ActivityBackStack. Each picker launch
     * calls it right after startActivityForResult.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
