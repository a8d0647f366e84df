/*
 * Collects photos of a bank account-closure proof or stamped statement and submits them with a
 * card change request. selectedPaths holds local image paths: PhotoAdapter shows it as a grid, the
 * selector and preview screens fill it, onResume prunes missing files, and it is cached per
 * customer number between instances. Submitting runs uploadImages on a single background thread,
 * then submitChangeCard with the returned URLs and the cards from the intent, and opens the result
 * page on success. When no photo is chosen and the config enables video, a face recognition entry
 * is offered instead.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.activity.FundImagePreviewActivity;
import com.elveza.android.activity.FundSelectImageActivity;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CacheManager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * 银行销户证明或交易流水
 */

public class FundChangeCardBankActivity extends BaseActivity implements View.OnClickListener, GoBackListener {

    /**
     * Built on the first upload and reused; it reads selectedPaths when it runs, so each run
     * uploads the list as it is at that moment.
     */
    private Runnable uploadTask;
    private PhotoAdapter photoAdapter;
    private Button submitButton;
    private View liveVerificationView;
    /**
     * True from the start of an upload until a callback or the catch block resets it; startUpload
     * returns at once while it is set.
     */
    private boolean uploading;
    /**
     * Created lazily in startUpload and shut down in onDestroy; its single thread runs uploads one
     * after another.
     */
    private ExecutorService executor;
    /**
     * Local file paths of the chosen images, in display order; replaced in onCreate by the cached
     * list when one exists.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Joined with the customer number so each user has a separate cached selection.
     */
    private static final String SELECTED_CACHE_KEY = "change_card_bank_selected";
    private ImageLoader2 imageLoader;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.f_activity_change_card_bank);

        final GTitleBar titleBar = (GTitleBar)findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar,
                10,
                "换卡");

        final RecyclerView mListContent = findViewById(R.id.f_change_card_bank_upload_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mListContent.setLayoutManager(layoutManager);

        String key = AccountManager.getInstance().getUser().getCustomerNo(this);
        // Restores the selection saved by an earlier instance of this screen for the same
        // customer; null means nothing was saved.
        ArrayList<String> cacheSelected = (ArrayList<String>) CacheManager.getInstance().get("changecard", SELECTED_CACHE_KEY + key);
        if(cacheSelected != null) {
            selectedPaths = cacheSelected;
        }

        photoAdapter = new PhotoAdapter();
        mListContent.setAdapter(photoAdapter);

        submitButton = findViewById(R.id.f_change_card_btn_submit);
        submitButton.setOnClickListener(this);

        liveVerificationView = findViewById(R.id.f_change_card_bank_live_verification);
        liveVerificationView.setOnClickListener(this);
        imageLoader = new ImageLoader2();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检测图片是否还在
        for(int i = 0; i < selectedPaths.size(); i++) {
            File file = new File(selectedPaths.get(i));
            if(!file.exists()) {
                selectedPaths.remove(i);
                // Steps back after a removal so the element that shifted into slot i is checked
                // next; e.g. with [a, missing b, c], b is removed at 1, c moves to 1, and i--
                // followed by i++ checks slot 1 again.
                i--;
            }
        }

        photoAdapter.notifyDataSetChanged();
        // 刷新界面
        refreshViews();
        AppStatusHelper.checkLoginAndRedirect(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 图片在onDestroy中缓存
        String key = AccountManager.getInstance().getUser().getCustomerNo(this);
        // Saves the current list, even an empty one, under the per-customer key for the next
        // instance to restore.
        CacheManager.getInstance().put("changecard", SELECTED_CACHE_KEY + key, selectedPaths);
        if(executor != null) {
            executor.shutdown();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Appends to the current list instead of replacing it, unlike onActivityResult.
        ArrayList<String> selected = intent.getStringArrayListExtra("selected");
        if (selected != null) {
            selectedPaths.addAll(selected);
        }
        photoAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * 上传图片
     */
    private void startUpload(){
        // Prevents a second upload while one is running, such as from repeated submit taps.
        if(uploading) {
            return;
        }
        uploading = true;
        startProgress();
        if(executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Built once and reused by later uploads, as is the single-thread executor.
        if(uploadTask == null) {
            uploadTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        uploading = true;
                        // A successful upload chains into the change request, and the flag is
                        // cleared only when that request answers; a failure at either step also
                        // clears it.
                        FundCallBack<ArrayList<String>> callBack = new FundCallBack<ArrayList<String>>() {
                            @Override
                            public void onSuccess(ArrayList<String> urls) {
                                // 提交换卡申请
                                ChangeCardNavigator.submitChangeCard(FundChangeCardBankActivity.this,
                                        (BankInfo) getIntent().getSerializableExtra("origin_card"),
                                        (BankInfo) getIntent().getSerializableExtra("target_card"),
                                        getIntent().getStringExtra(ChangeCardNavigator.cardIdUrlKey),
                                        ChangeCardNavigator.joinUrls(urls),
                                        "",
                                        0,
                                        false,
                                        new FundCallBack<String>() {
                                            @Override
                                            public void onSuccess(String info) {
                                                // 进入结果页
                                                ChangeCardNavigator.startAdvancedResultWithStatus(FundChangeCardBankActivity.this, 1, 0, "0");
                                                uploading = false;
                                            }

                                            @Override
                                            public void onError(Response call, Throwable t) {
                                                super.onError(call, t);
                                                uploading = false;
                                            }
                                        });
                            }

                            @Override
                            public void onError(Response call, Throwable t) {
                                // A null throwable gets the default network text; a null or empty
                                // message from a throwable is handled in showErrorDialog.
                                String message = t == null ? "网络不给力，请稍后再试。" : t.getMessage();
                                showErrorDialog(message);
                                uploading = false;
                            }
                        };
                        ChangeCardNavigator.uploadImages(FundChangeCardBankActivity.this, selectedPaths, callBack);
                    } catch (Exception e) {
                        // Only exceptions thrown synchronously by uploadImages land here, and they
                        // get the generic network message.
                        showNetworkError();
                        uploading = false;
                    } finally {
                        // Runs whether uploadImages returns or throws, so the progress is closed
                        // either way; the flag is reset when the request ends.
                        closeProgress();
                    }
                }
            };
        }

        executor.execute(uploadTask);
    }

    private void openImagePreview(ArrayList<String> pathList, int position) {
        // Pushes this screen's back-stack record before leaving for the preview; the result
        // returns with request code 1.
        setGoBack();
        Intent intent = new Intent(this, FundImagePreviewActivity.class);
        intent.putExtra("maxSelect", 0);
        intent.putExtra("isDelete", true);
        intent.putExtra("picture", pathList);
        intent.putExtra("position", position);
        intent.putExtra("callbackActivity", getClass().getName());
        startActivityForResult(intent, 1);
    }

    /**
     * 图片适配器
     */
    private class PhotoAdapter extends RecyclerView.Adapter{
        private static final int TYPE_ADD = 0;
        private static final int TYPE_PHOTO = 1;
        /**
         * Caps both the number of grid cells and the selector's maxSelect.
         */
        private static final int MAX_PHOTOS = 10;

        /**
         * Pixel width of one of the five grid columns, computed once from the screen width.
         */
        private int itemWidth;

        public PhotoAdapter() {
            Resources res = FundChangeCardBankActivity.this.getResources();

            // Screen width minus two dip_20 edges and four dip_12 gaps, split over five columns;
            // e.g. 1080 px with dip_20 = 60 px and dip_12 = 36 px gives (1080 - 120 - 144) / 5 =
            // 163 px.
            itemWidth = getWindowManager().getDefaultDisplay().getWidth();
            itemWidth -= res.getDimensionPixelSize(R.dimen.dip_20) * 2;
            itemWidth -= res.getDimensionPixelSize(R.dimen.dip_12) * 4;
            itemWidth /= 5;
        }

        @Override
        public int getItemViewType(int position) {
            // The cell after the last photo is the add cell only while fewer than ten photos are
            // chosen; with ten or more, every cell is a photo.
            if(selectedPaths.size() < MAX_PHOTOS && position >= selectedPaths.size()) {
                return TYPE_ADD;
            }

            return TYPE_PHOTO;
        }

        @Override
        public int getItemCount() {
            // One extra cell for the add button, capped at ten: 3 photos give 4 cells, 10 photos
            // give 10 cells and no add cell, and photos beyond ten get no cell.
            return Math.min(selectedPaths.size() + 1, MAX_PHOTOS);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MergeAdapter.SimpleViewHolder) holder, position);
        }

        public MergeAdapter.SimpleViewHolder createItemHolder(ViewGroup parent, int position){
            ImageView imageView = new ImageView(FundChangeCardBankActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int gapWidth = imageView.getResources().getDimensionPixelSize(R.dimen.dip_5);
            // Each cell is itemWidth tall and two gaps wider than that, with a gap margin on every
            // side.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth + 2 * gapWidth, itemWidth);
            layoutParams.topMargin = gapWidth;
            layoutParams.leftMargin = gapWidth;
            layoutParams.bottomMargin = gapWidth;
            layoutParams.rightMargin = gapWidth;
            imageView.setLayoutParams(layoutParams);

            return new MergeAdapter.SimpleViewHolder(imageView);
        }

        public void bindItem(final MergeAdapter.SimpleViewHolder holder, int position){
            final int itemViewType = getItemViewType(position);
            ImageView imageView = (ImageView) holder.itemView;

            if(itemViewType == TYPE_PHOTO) {
                final String path = selectedPaths.get(position);
                // The placeholder is set before the asynchronous load so a recycled view does not
                // keep showing an earlier photo.
                imageView.setImageResource(R.drawable.ic_photo_default);
                imageLoader.loadDrawable(FundChangeCardBankActivity.this, false, path, itemWidth, null, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the preview opens at the right
                        // index even if the list changed after binding.
                        openImagePreview(selectedPaths, holder.getAdapterPosition());
                    }
                });
            } else if(itemViewType == TYPE_ADD){
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_img));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGoBack();
                        Intent intent = new Intent(FundChangeCardBankActivity.this, FundSelectImageActivity.class);
                        // The selector gets the cap and the current list; its result replaces
                        // selectedPaths in onActivityResult.
                        intent.putExtra("maxSelect", MAX_PHOTOS);
                        intent.putExtra("selected", selectedPaths);
                        intent.putExtra("callbackActivity", FundChangeCardBankActivity.this.getClass().getName());
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }
    }

    private void refreshViews() {
        // The submit text is dimmed when nothing is chosen; the button stays clickable, and
        // onClick then shows a reminder instead of uploading.
        submitButton.setTextColor(selectedPaths == null || selectedPaths.size() <= 0 ? getResources().getColor(R.color.red_ffa180) : getResources().getColor(R.color.white));
        // The face recognition entry is an alternative to photos, so it shows only when the config
        // enables video and no photo is chosen.
        if(FundGlobalConfigManager.getInstance().isChangeBankCardVideoOpen(this)) {
            liveVerificationView.setVisibility(selectedPaths == null || selectedPaths.size() <= 0 ? View.VISIBLE : View.GONE);
        } else {
            liveVerificationView.setVisibility(View.GONE);
        }

    }

    /**
     * 展示网络错误
     */
    private void showNetworkError() {
        showErrorDialog("网络不给力，请稍后再试。");
    }

    private void showErrorDialog(String errorMessage) {
        // Empty text or the literal string "null" falls back to the default network message.
        String message = TextUtils.isEmpty(errorMessage) || errorMessage.equals("null") ? "网络不给力，请稍后再试。" : errorMessage;
        fundDialogUtil.showWarning(message);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before either branch runs.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        if(v == submitButton) {
            // 提交资料
            if(selectedPaths.size() > 0) {
                startUpload();
            } else {
                String message = "请上传银行销户证明或交易流水(盖章)";
                fundDialogUtil.showMessageDialog((String)null,
                        (CharSequence)message,
                        (String)null,
                        "知道了",
                        (DialogInterface.OnClickListener)null,
                        (DialogInterface.OnClickListener)null).show();
            }
        } else if (v.getId() == R.id.f_change_card_bank_live_verification) {
            ChangeCardNavigator.startFaceRecognitionInfo(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 serves both the preview and the selector; a successful result replaces
        // the whole list, so deletions made in the preview take effect here.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectedArray = data.getStringArrayListExtra("selected");
            selectedPaths.clear();
            selectedPaths.addAll(selectedArray);
            photoAdapter.notifyDataSetChanged();
            refreshViews();

        }
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this activity under the key "back2" onto ActivityBackStack;
        // called before opening the preview or the selector.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
