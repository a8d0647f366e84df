/*
 * Shows a home-page card built from a JSON payload: an optional ad image, then one row per hot
 * combination item, each with a follow toggle. setData or notifyDataChanged parses the JSON into
 * hotBean and builds or rebinds the rows; itemHolders must stay index-aligned with hotBean's
 * items, because every later update is looked up by row position. When the login check passes,
 * getFocuseState posts the ids of all items, and focuseCallback writes the returned follow flags
 * back into the items and rebinds the rows. A follow tap goes through onFocuseClick to
 * requestFollow or requestUnfollow. These flip the button at once and disable that row's follow
 * area, and handleAttentionResult or onAttentionError later restores it from the model. onResume
 * compares the login state with its last value and either fetches the flags again or clears them.
 */
package com.elveza.android.fund.centralis.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.user.UserEM;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationFocuseBean;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationFocuseResult;
import com.elveza.android.fund.centralis.ui.bean.FundHandlerCombinationResult;
import com.elveza.android.fund.centralis.ui.bean.FundHotCombinationBean;
import com.elveza.android.fund.centralis.ui.bean.FundHotCombinationItem;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Row views are rebuilt by setData, or rebound in place by notifyDataChanged when the new data has
 * the same shape as the rows already shown.
 */
public class FundHomeHotCombinationView extends FundHomeBaseItemView {
    /**
     * Views passed to setContentViews in display order: the ad image and a divider when an image
     * URL exists, then each row followed by a divider.
     */
    private ArrayList<View> contentViewList = new ArrayList<>();
    private Context mContext;
    private FundHomeSingleAdImageView adImageView;
    private ImageLoader2 imageLoader;
    private FundHotCombinationBean hotBean;
    /**
     * Last value computed by refreshLoginState; onResume compares it with a fresh value to detect
     * a login or logout.
     */
    private boolean loginValid = false;
    /**
     * One holder per row, in the same order as hotBean's items. refreshItemStates rebinds only
     * when the two lists have equal size.
     */
    private ArrayList<ComboItemHolder> itemHolders = new ArrayList<>();
    private DialogManager dialogManager;
    /**
     * The dialog from the latest showCancelDialog call; both button listeners dismiss it through
     * this field.
     */
    private Dialog cancelDialog;
    /**
     * Item position the user tapped "follow" on while not logged in, or -1 for none. followPendingItem
     * replays it once, after the next focus-state response.
     */
    private int pendingPosition = -1;
    /**
     * Request types passed to handleAttentionResult. They only choose which success toast appears,
     * since the stored flag always comes from the response.
     */
    private static final int ATTENTION_ON = 1;
    private static final int ATTENTION_OFF = 0;
    /**
     * 关注状态的回调
     */
    private FundCallBack focuseCallback = new FundCallBack() {

        // followPendingItem still runs when the state request fails, so a follow tapped before login is
        // still attempted.
        @Override
        public void onError(Response call, Throwable ex) {
            followPendingItem();
        }

        @Override
        public void onSuccess(Object result) {
            if (result != null) {
                try {
                    String resultStr = result.toString();
                    System.out.println(resultStr);
                    FundCombinationFocuseResult res = JsonUtil.fromJson(resultStr, FundCombinationFocuseResult.class);
                    if (res != null && res.getResult() == 1) {
                        // States are copied only when the response has exactly one entry per item.
                        // Entries are paired by index, and each pair must also match FpId to code
                        // and ManagerId to userId, so an entry that is out of order leaves its
                        // item unchanged.
                        if (res.getData() != null && hotBean != null && hotBean.getItems() != null && hotBean.getItems().size() == res.getData().size()) {
                            for (int k = 0; k < hotBean.getItems().size(); k++) {
                                FundCombinationFocuseBean rData = res.getData().get(k);
                                FundHotCombinationItem item = hotBean.getItems().get(k);
                                if (rData.getFpId().equals(item.getCode()) && rData.getManagerId().equals(item.getUserId())) {
                                    item.setIsFocuse(rData.getIsAttention());
                                    item.setIsMyProfit(rData.getMyProfit());
                                }
                            }
                        }
                        // Runs whenever the result code is 1, even if the counts differed and
                        // nothing was copied.
                        refreshItemStates();
                    }

                    // Reached for any non-null result that parses without throwing, whatever its
                    // result code, so a pending follow is replayed even when the state list was
                    // rejected.
                    followPendingItem();
                } catch (Exception e) {
                }
            }
        }
    };

    public FundHomeHotCombinationView(Context context) {
        super(context);
        init(context);
    }

    public FundHomeHotCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundHomeHotCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. Computing the login state here gives onResume a baseline to
     * compare against.
     */
    private void init(Context context) {
        this.mContext = context;
        imageLoader = new ImageLoader2();
        refreshLoginState();
    }

    @Override
    protected String getTitleName() {
        return hotBean == null ? null : hotBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return hotBean == null ? null : hotBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return hotBean == null ? null : hotBean.getMoreText();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * Full rebuild: clears the view list and the holders, then recreates every view from the new
     * JSON.
     */
    public void setData(String json) {
        contentViewList.clear();
        itemHolders.clear();
        // Cleared so that canReuseData can later tell whether the current layout includes an ad
        // view.
        adImageView = null;
        System.out.println("*******set data hot com");
        if (json != null) {
            hotBean = JsonUtil.fromJson(json, FundHotCombinationBean.class);
            if (hotBean != null) {
                if (hotBean.getImageUrl() != null && hotBean.getImageUrl().length() > 0) {
                    adImageView = new FundHomeSingleAdImageView(mContext);
                    contentViewList.add(adImageView);
                    contentViewList.add(getDivider());
                    LinearLayout.LayoutParams params;
                    try {
                        // If the new view has no LinearLayout params yet, the exception is
                        // swallowed and the margins are left unchanged.
                        params = (LinearLayout.LayoutParams) adImageView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                    } catch (Exception e) {
                    }
                    bindAdImage();
                }

                if (hotBean.getItems() != null && hotBean.getItems().size() > 0) {
                    int size = hotBean.getItems().size();
                    for (int i = 0; i < size; i++) {
                        contentViewList.add(createItemView(i));
                        // For example, with 3 items the list becomes row0, divider(15), row1,
                        // divider(15), row2, then a full divider from getDivider.
                        if (i == size - 1) {
                            contentViewList.add(getDivider());
                        } else {
                            contentViewList.add(createDivider(15));
                        }
                    }

                    // Focus states are fetched only when the login check passes. postDelayed runs
                    // the fetch 100 ms later on the UI thread, after setData has set the content
                    // views.
                    if (refreshLoginState()) {
                        getContentView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getFocuseState();
                            }
                        }, 100);

                    }
                }
            }
        }

        // Nothing was added when the JSON is null or fails to parse, or when it has no image and
        // no items; in that case the card's views are cleared.
        if (contentViewList.size() > 0) {
            setContentViews(contentViewList);

            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isRapidClick drops repeated taps before anything is logged or opened.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logClick(mContext, "jjsy.rmzh.more");
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.rmzh.more");
                    // The footer opens the same moreLink that the ad image uses.
                    LinkRouter.open(mContext, hotBean.getMoreLink(), bundle);
                }
            });
        } else {
            clearViews();
        }
    }

    /**
     * hotBean must be non-null here. Each call replaces the click listener, so it always reads the
     * current hotBean, and then reloads the image.
     */
    private void bindAdImage() {
        if (adImageView != null && hotBean.getImageUrl() != null && hotBean.getImageUrl().length() > 0) {
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logClick(mContext, "jjsy.rmzh.zt");
                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.rmzh.zt");
                    LinkRouter.open(mContext, hotBean.getMoreLink(), bundle);
                }
            });
            adImageView.loadImage(hotBean.getImageUrl(), 200L);
        }
    }

    /**
     * 获取关注状态的网络请求
     */
    public void getFocuseState() {
        System.out.println("******* hot get  state");
        // Without data there is nothing to query, and no request is sent.
        if (mContext == null || hotBean == null || hotBean.getItems() == null) {
            return;
        }
        String url_base = UrlConfig.imitateUrl;
        String postUrl = url_base + "/api/MockPortfolioIndex/GetMockPortfolioAttentionListForApp";
        JSONObject postParams = new JSONObject();
        try {
            // Tokens are sent only when the pass flag is set and a user exists; otherwise both are
            // sent as empty strings.
            if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getUser() != null) {
                UserEM user = FundUserManager.getInstance().getUser();
                postParams.put("PassportCToken", user.getPassportctoken(AppContextHolder.getContext()));
                postParams.put("PassportUToken", user.getPassportutoken(AppContextHolder.getContext()));
            } else {
                postParams.put("PassportCToken", "");
                postParams.put("PassportUToken", "");
            }
            if (mContext != null) {
                postParams.put("deviceid", DeviceUtil.getDeviceId(mContext));
                postParams.put("version", CommonUtils.getAppVersionName(mContext));
            }

            postParams.put("appType", "ttjj");
            postParams.put("plat", "Android");
            postParams.put("product", "EFund");

            // Groups are listed in item order, and focuseCallback relies on this order when it
            // pairs response entries with items by index.
            JSONArray array = new JSONArray();
            if (hotBean != null && hotBean.getItems() != null && hotBean.getItems().size() > 0) {
                for (int k = 0; k < hotBean.getItems().size(); k++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("ManagerId", hotBean.getItems().get(k).getUserId());
                        obj.put("FpId", hotBean.getItems().get(k).getCode());
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            postParams.put("Groups", array);
        } catch (Exception e) {
        }

        // If building the parameters threw, the JSON sent holds only the fields put before the
        // exception.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());
        Call call = FundRetrofit.getDefaultService().postJson(postUrl, body);
        // The call goes through addRequest only when the context is a BaseActivity, and
        // focuseCallback is the handler it is registered with.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addRequest(call, focuseCallback);
        }
    }

    private void followPendingItem() {
        System.out.println("******* hot befa task");
        // Replays only when the stored position is still within range. pendingPosition is reset
        // inside this block, so a replay happens at most once, while an out-of-range position
        // stays stored.
        if (pendingPosition != -1 && hotBean != null && hotBean.getItems().size() > pendingPosition) {
            // An item that is already followed gets a toast instead of a second follow request.
            // For example, pending 2 with 3 items and isFocuse 0 calls requestFollow(2, item).
            if (hotBean.getItems().get(pendingPosition).getIsFocuse() == 0) {
                System.out.println("******* hot add " + pendingPosition);
                requestFollow(pendingPosition, hotBean.getItems().get(pendingPosition));
            } else {
                ToastUtil.showDefaultToast(mContext, "您已经关注该组合");
            }
            pendingPosition = -1;
        }
    }

    /**
     * hotBean is replaced before canReuseData runs, so the new data is checked against the rows
     * and ad view built earlier.
     */
    public void notifyDataChanged(String json) {
        if (json != null) {
            hotBean = JsonUtil.fromJson(json, FundHotCombinationBean.class);
            super.refreshViews();

            // Same shape: the existing rows and the ad view are rebound in place. Different shape:
            // everything is rebuilt through setData.
            if (canReuseData()) {
                refreshItemStates();
                bindAdImage();
                // Unlike setData, this fetch is not delayed, because the rows already exist.
                if (hotBean.getItems().size() > 0 && refreshLoginState()) {
                    getFocuseState();
                }
            } else {
                setData(json);
            }
        } else {
            // With null JSON, setData adds no views and the card is cleared.
            setData(json);
        }
    }

    /**
     * Example: 4 holders, a new bean with 4 items and an image URL, and an existing ad view gives
     * true. A bean with 5 items, or an image URL with no ad view, gives false.
     */
    private boolean canReuseData() {
        boolean reuse = (hotBean != null);

        if (reuse) {
            reuse = (hotBean.getItems() != null && hotBean.getItems().size() == itemHolders.size());
        }

        if (reuse) {
            // These two checks together require that an ad view exists exactly when the new image
            // URL is non-empty.
            reuse = (adImageView != null || hotBean.getImageUrl() == null || hotBean.getImageUrl().length() == 0);
        }

        if (reuse) {
            reuse = (adImageView == null || (hotBean.getImageUrl() != null && hotBean.getImageUrl().length() > 0));
        }

        return reuse;
    }

    private void refreshItemStates() {
        // When the sizes differ, nothing is rebound, which keeps holder and item indexes from
        // running past each other's ends.
        if (itemHolders != null && itemHolders.size() > 0 && hotBean != null && hotBean.getItems() != null && itemHolders.size() == hotBean.getItems().size()) {
            for (int i = 0; i < itemHolders.size(); i++) {
                bindItem(itemHolders.get(i), hotBean.getItems().get(i), i);
            }
        }
    }

    /**
     * Positions out of range are ignored. While a follow request is in flight, the row's follow
     * area is made unclickable, which blocks repeated taps.
     */
    private void setItemClickable(int position, boolean clickable) {
        if (itemHolders != null && itemHolders.size() > position) {
            itemHolders.get(position).focuseStateLayout.setClickable(clickable);
        }
    }

    /**
     * Inflated without attaching; setContentViews adds the view later. The holder's index in
     * itemHolders equals the position only because setData clears the list and then creates rows
     * from 0 upward.
     */
    private View createItemView(int position) {
        FundHotCombinationItem item = hotBean.getItems().get(position);
        View view = getLayoutInflater().inflate(R.layout.f_home_hot_combination_item, getContentView(), false);
        ComboItemHolder holder = new ComboItemHolder();
        holder.rootView = view;
        holder.leftTopText = (TextView) view.findViewById(R.id.f_left_top);
        holder.leftBottomText = (TextView) view.findViewById(R.id.f_left_bottom);
        holder.nameText = (TextView) view.findViewById(R.id.f_combination_name);
        holder.logoView = (FundRoundCornerImageView) view.findViewById(R.id.f_user_logo);
        holder.userNameText = (TextView) view.findViewById(R.id.f_user_name);
        holder.focuseStateLayout = (LinearLayout) view.findViewById(R.id.f_focuse_state_layout);
        holder.focuseStateText = (TextView) view.findViewById(R.id.f_focuse_state);
        view.setTag(holder);

        bindItem(holder, item, position);

        itemHolders.add(holder);
        return view;
    }

    private void onFocuseClick(View focuseView, FundHotCombinationItem item, int position) {
        // A combination that is the user's own is always reported as followed and can never be
        // toggled from here.
        if (item.getIsMyProfit() == 1) {
            ToastUtil.showDefaultToast(mContext, "您的组合已经在您的关注组合列表中。");
            return;
        }

        EventLogger.logClick(mContext, "jjsy.rmzh.gz");
        // If checkLogin returns false, the position is stored. The follow is sent later, from
        // followPendingItem, once focus states are fetched after login.
        if (FundUserManager.getInstance().checkLogin(mContext, 1008)) {
            // The selected flag set by updateFocuseButton decides the action: a followed row asks
            // for confirmation before unfollowing, while an unfollowed row follows at once and
            // stays disabled until the response arrives.
            if (focuseView.isSelected()) {
                showCancelDialog(item, position);
            } else {
                requestFollow(position, item);
                setItemClickable(position, false);
            }
        } else {
            pendingPosition = position;
        }
    }

    private void showCancelDialog(final FundHotCombinationItem item, final int position) {
        // Created on first use and reused for later dialogs.
        if (dialogManager == null) {
            dialogManager = new DialogManager(mContext);
        }
        // Confirming sends the unfollow request and disables the row; the other button only closes
        // the dialog.
        cancelDialog = dialogManager.showMessageDialog(null, "是否取消关注？", "确认取消", "继续关注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUnfollow(position, item);
                        setItemClickable(position, false);
                        dialogManager.dismissDialog(cancelDialog);
                        cancelDialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogManager.dismissDialog(cancelDialog);
                        cancelDialog.dismiss();
                    }
                });


        cancelDialog.setCancelable(true);

        dialogManager.showDialogNotCancelable(cancelDialog);

        // The extra styling is applied only when DialogManager returned a CustomDialog.
        if (cancelDialog instanceof CustomDialog) {
            CustomDialog dialog = (CustomDialog) cancelDialog;
            dialog.setSecondTextColor(Color.parseColor("#ff4400"));
            dialog.hideLineMargins();
        }
    }

    private void requestFollow(final int position, FundHotCombinationItem item) {
        // The button shows the followed look before the request is sent. The response handlers
        // then replace it with the state held in the model.
        updateFocuseButton(itemHolders.get(position).focuseStateText, true);

        String url_base = UrlConfig.imitateUrl;
        String postUrl = url_base + "/api/MockPortfolioIndex/HandleUserAttentionForApp";
        Hashtable<String, String> postParams = new Hashtable<>();
        postParams.put("FpId", item.getCode());
        postParams.put("ManagerId", item.getUserId());
        postParams.put("IsAttention", "1");
        Hashtable<String, String> RequestParameters;
        // The boolean passed to fillAccountParams is simply the current pass flag.
        if (FundUserManager.getInstance().loadPassFlag()) {
            RequestParameters = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), postParams, true);
        } else {
            RequestParameters = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), postParams, false);
        }
        Call call = FundRetrofit.getDefaultService().postForm(postUrl, RequestParameters);
        // The request and its handlers are registered only when the context is a BaseActivity.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addRequest(call, new FundCallBack<String>() {

                @Override
                public void onError(Response call, Throwable ex) {
                    onAttentionError(position);
                }

                @Override
                public void onSuccess(String result) {
                    handleAttentionResult(result, ATTENTION_ON, position);
                }
            });
        }
    }

    private void requestUnfollow(final int position, FundHotCombinationItem item) {
        // The button shows the unfollowed look before the request is sent, and the response
        // handlers correct it.
        updateFocuseButton(itemHolders.get(position).focuseStateText, false);

        String url_base = UrlConfig.imitateUrl;
        String postUrl = url_base + "/api/MockPortfolioIndex/HandleUserAttentionForApp";

        Hashtable<String, String> postParams = new Hashtable<>();
        postParams.put("FpId", item.getCode());
        postParams.put("ManagerId", item.getUserId());
        postParams.put("IsAttention", "0");
        Hashtable<String, String> RequestParameters;
        if (FundUserManager.getInstance().loadPassFlag()) {
            RequestParameters = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), postParams, true);
        } else {
            RequestParameters = TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), postParams, false);
        }
        Call call = FundRetrofit.getDefaultService().postForm(postUrl, RequestParameters);
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addRequest(call, new FundCallBack<String>() {
                @Override
                public void onError(Response call, Throwable ex) {
                    onAttentionError(position);
                }

                @Override
                public void onSuccess(String result) {
                    handleAttentionResult(result, ATTENTION_OFF, position);
                }
            });
        }
    }

    private void handleAttentionResult(String result, int requestType, int position) {
        if (result == null) {
            return;
        }
        FundHandlerCombinationResult res = JsonUtil.fromJson(result, FundHandlerCombinationResult.class);
        // On success, the stored flag is whatever IsAttention the server returned; requestType
        // only picks the toast.
        if (res != null && res.getResult() == 1) {
            if (requestType == ATTENTION_ON) {
                hotBean.getItems().get(position).setIsFocuse(res.getData().getIsAttention());
                Toast.makeText(mContext, "关注组合成功", Toast.LENGTH_SHORT).show();
            } else {
                hotBean.getItems().get(position).setIsFocuse(res.getData().getIsAttention());
                Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            // On failure with data, the flag is normalised: 1 stays 1 and any other value becomes
            // 0. The server message is shown only when it is non-empty.
            if (res != null && res.getData() != null) { // recovery
                if (res.getData().getIsAttention() == 1) {
                    hotBean.getItems().get(position).setIsFocuse(1);
                } else {
                    hotBean.getItems().get(position).setIsFocuse(0);
                }
                if (res.getMessage() != null && res.getMessage().length() > 0) {
                    Toast.makeText(mContext, res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Rebinding from the model replaces the button state that was set before the request. The
        // row is then made clickable again.
        refreshItemStates();
        setItemClickable(position, true);
    }

    /**
     * The model is unchanged, so refreshItemStates puts the button back to its state before the
     * tap. For example, a failed follow shows the unfollowed look again.
     */
    private void onAttentionError(int position) {
        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
        refreshItemStates();
        setItemClickable(position, true);
    }

    /**
     * Acts only on a change of login state: a new login fetches the follow flags, and a logout
     * clears them.
     */
    public void onResume() {
        System.out.println("******hot resume");
        boolean lastState = loginValid;
        refreshLoginState();
        if (loginValid != lastState) {
            if (loginValid) {
                getFocuseState();
            } else {
                resetFocuseStates();
            }
        }
    }

    /**
     * Both flags are cleared, so every row shows the unfollowed button, including the user's own
     * combinations.
     */
    private void resetFocuseStates() {
        if (hotBean != null && hotBean.getItems() != null && hotBean.getItems().size() > 0) {
            for (int k = 0; k < hotBean.getItems().size(); k++) {
                hotBean.getItems().get(k).setIsFocuse(0);
                hotBean.getItems().get(k).setIsMyProfit(0);
            }

            refreshItemStates();
        }
    }

    /**
     * True when the pass flag is set and there is no current key. Also true when the pass flag is
     * set, a key exists, and needUnify is non-empty according to isEmptyValue. False in every
     * other case.
     */
    private boolean refreshLoginState() {
        loginValid = false;
        if (FundUserManager.getInstance().loadPassFlag() && !AccountManager.getInstance().hasCurrentKey(mContext)) {
            loginValid = true;
        } else if (FundUserManager.getInstance().loadPassFlag() && AccountManager.getInstance().hasCurrentKey(mContext)) {
            if (!DisplayFormatUtil.isEmptyValue(FundUserManager.getInstance().getUser().needUnify(mContext))) {
                loginValid = true;
            } else {
                loginValid = false;
            }
        } else {
            loginValid = false;
        }
        return loginValid;
    }

    /**
     * Runs both when a row is created and on every refresh. The listeners are reassigned each
     * time, so taps always use the latest item and position.
     */
    private void bindItem(ComboItemHolder holder, final FundHotCombinationItem item, final int position) {
        if (item == null) {
            return;
        }

        DisplayFormatUtil.setPercentText(mContext, holder.leftTopText, item.getYieldRate());
        String iconUrl = ImageUtils.buildImageUrl(item.getUserId());
        // loadWithListener may return a drawable right away, and the listener can also set one
        // later when loading finishes.
        Drawable logo = imageLoader.loadWithListener(mContext, iconUrl, false, false, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable drawable, String url, String from) {
                holder.logoView.setNewDrawable(drawable);
                holder.logoView.invalidate();
            }
        });
        if (logo != null) {
            holder.logoView.setNewDrawable(logo);
            holder.logoView.invalidate();
        }

        String period = DisplayFormatUtil.emptyIfInvalid(item.getPeriodText());
        holder.leftBottomText.setText(period);
        // Longer period texts are drawn smaller: 6 or more characters use 10dip, so a 5-character
        // text gets 12dip.
        if (period.length() >= 6) {
            holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            holder.leftBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        holder.nameText.setText(DisplayFormatUtil.emptyIfInvalid(item.getFundName()));
        holder.userNameText.setText(DisplayFormatUtil.emptyIfInvalid(item.getUserName()));

        /* set focuse button state */
        if (item.getIsFocuse() != 1 && item.getIsMyProfit() != 1) {
            updateFocuseButton(holder.focuseStateText, false);
        } else {
            updateFocuseButton(holder.focuseStateText, true);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // The event code ends with the row position; for example, position 2 appends "2".
                EventLogger.logClick(mContext, "jjsy.rmzh.mn" + position);
                Bundle bundle = new Bundle();
                bundle.putString("logsession_preeventcode", "jjsy.rmzh.mn" + position);
                LinkRouter.open(mContext, item.getLink(), bundle);
            }
        });

        holder.focuseStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFocuseClick(holder.focuseStateText, item, position);
            }
        });
    }

    private void updateFocuseButton(TextView view, boolean isFocused) {
        if (view == null) {
            return;
        }

        if (isFocused) {
            view.setText("已关注");
            view.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.f_focuse_selected_background);
        } else {
            view.setText("+关注");
            view.setTextColor(getResources().getColor(R.color.f_c1));
            view.setBackgroundResource(R.drawable.f_focuse_unselected_background);
        }

        // The selected flag stores the state that onFocuseClick later reads to choose between
        // follow and unfollow.
        view.setSelected(isFocused);
    }

    /**
     * Holds each row's views, looked up once. Each holder is set as its row view's tag and kept in
     * itemHolders.
     */
    class ComboItemHolder {
        View rootView;
        TextView leftTopText;
        TextView leftBottomText;
        TextView nameText;
        FundRoundCornerImageView logoView;
        TextView userNameText;
        TextView focuseStateText;
        LinearLayout focuseStateLayout;
    }
}
