/*
 * Runs a multi-photo pick, delete and upload flow that an H5 page drives through the JS bridge.
 * selectPhotos starts a picker activity and passes it the paths already held. onResume later reads
 * the picked paths from the global data map, appends the new ones to photoList and sends their
 * base64 thumbnails to the pick callback. deletePhoto drops one entry by path. startUpload reads
 * the url and form params, then a worker thread queues one PhotoUploadTask per existing file on a
 * shared executor. Those tasks share uploadedCount, uploadFailed and errorMessage under the
 * instance lock, and the result reaches the upload callback.
 */
package com.elveza.android.fund.hybrid.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.elveza.android.fund.bean.FundPicSelectBean;
import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.MultipartHttpClient;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selectphoto.SelectPhotoManager;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5多图选择器。
 */
public class H5PhotoUploader {

	private static final String logTag = "MuitPic";

	/**
	 * Sent to the picker as its directory tag, and also the name clearTempPhotos uses to delete
	 * temporary images after a successful upload.
	 */
	public static final String picSelectTag = "qulified";
	private final static double maxImageSize = 800;
	/**
	 * Byte budget of 50 * 1024 = 51200 passed to decodeThumbnail for each thumbnail.
	 */
	private final static double maxImageBytes = 50 * 1024;
	private final static String networkErrorMessage = "网络不给力，请稍后再试";

	/**
	 * Photos held for the page, in the order they were added; each is identified by its file path,
	 * which is also the id the page sends back to delete it and the thumbnail cache key.
	 */
	private ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Snapshot of photoList paths taken when the picker opens; addSelectedPhotos drops picks
	 * already in it, and it stays null until selectPhotos has run once.
	 */
	private ArrayList<String> selectedPaths;

	/**
	 * Taken from the "count" argument, or 5 when it is missing or not an integer.
	 */
	private int maxSelectCount;

	// 上传相关
	private HashMap<String, String> uploadParams = new HashMap<String, String>();
	/**
	 * Photos finished in the current upload run, counting both successful responses and files that
	 * no longer exist; the run is complete when this equals photoList.size().
	 */
	private int uploadedCount = 0;
	private ProgressDialog progressDialog;
	private ArrayList<byte[]> imageBytes = new ArrayList<byte[]>();
	private String uploadUrl;
	/**
	 * Set by the first failure so later responses and task errors in the same run do not report
	 * again.
	 */
	private boolean uploadFailed;
	/**
	 * Goes into every result JSON, delete results included, so it keeps the last upload error
	 * until the next run resets it.
	 */
	private String errorMessage = "";

	// Callback方法名
	private String pickCallback;
	private String deleteCallback;
	private String uploadCallback;

	private JsBridgeHost bridge;
	private LruCache<String, Bitmap> thumbnailCache;

	public H5PhotoUploader(JsBridgeHost bridge) {
		this.bridge = bridge;

		// Cache budget is one eighth of the maximum heap, measured in bytes because sizeOf returns
		// each bitmap's byte count; a 256 MB heap gives a 32 MB cache.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		thumbnailCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return sizeOfBitmap(key, bitmap);
			}

			protected int sizeOfBitmap(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	private Activity getActivity() {
		return bridge == null ? null : bridge.getHostActivity();
	}

	// ==================================================================================
	// 接口方法
	// ==================================================================================

	public void selectPhotos(String data) {
		// Falls back to "uploadthumbnail" when the page names no callback.
		pickCallback = BridgeUtils.getCallbackMethodName(data);
		if (DisplayFormatUtil.isEmptyValue(pickCallback)) {
			pickCallback = "uploadthumbnail";
		}

		String args = BridgeUtils.extractDecodedArgs(data);
		try {
			JSONObject jb = new JSONObject(args);
			// optString turns both {"count":"3"} and {"count":3} into "3"; a missing key gives "",
			// which fails to parse and falls back to 5.
			String count = jb.optString("count");
			maxSelectCount = Integer.parseInt(count);
		} catch (JSONException | NumberFormatException e) {
			maxSelectCount = 5;
		}

		bridge.dismissLoading();
		Intent intent = new Intent();
		// The picker is opened with startActivity, not for a result; its picks come back through
		// the global data map read in onResume.
		intent.setClassName(getActivity(), "com.elveza.android.activity.FundSelectImageActivity");

		intent.putExtra("maxSelect", maxSelectCount);
		intent.putExtra("picselectdirtag", picSelectTag);

		// Already-held paths go to the picker as "selected" and are kept for the duplicate check
		// in addSelectedPhotos.
		selectedPaths = new ArrayList<String>();
		for (PhotoInfo photoInfo : photoList) {
			selectedPaths.add(photoInfo.getPhotoPath());
			FundLogger.debug(logTag, "startActivity:" + photoInfo.getPhotoPath());
		}

		intent.putExtra("selected", selectedPaths);
		intent.putExtra("repeatedSelect", true);
		intent.putExtra("callbackActivity", getActivity().getClass().getName());
		FundLogger.debug(logTag, getActivity().getClass().getName());
		getActivity().startActivity(intent);
	}

	/**
	 * 读取选图页返回的图片路径。
	 */
	public void onResume() {
		FundLogger.debug(logTag, "onResume--->" + GlobalDataHolder.getInstance().getDataMap().get("h5selectimg"));

		// The entry is cleared after use so a later onResume with no new pick does not add the
		// same list again.
		if (GlobalDataHolder.getInstance().getDataMap().get("h5selectimg") != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> arrayList = (ArrayList<String>) GlobalDataHolder.getInstance().getDataMap().get("h5selectimg");
			addSelectedPhotos(arrayList);
			GlobalDataHolder.getInstance().getDataMap().put("h5selectimg", null);
		}
	}

	private void addSelectedPhotos(ArrayList<String> arrayList) {
		// Works on a copy and walks it backwards so removing index i does not shift entries still
		// to be checked; with [a] already held and [a, b] picked, b is kept at i=1 and a is
		// removed at i=0, leaving [b].
		ArrayList<String> tmpPathArray = (ArrayList<String>) arrayList.clone();
		for (int i = tmpPathArray.size() - 1; i >= 0; i--) {
			for (int j = 0; j < selectedPaths.size(); j++) {
				FundLogger.debug("tmpPathsize: " + selectedPaths.size() + " pathNewSize:" + tmpPathArray.size() + "i:" + i);
				if (selectedPaths.get(j).equals(tmpPathArray.get(i))) {
					FundLogger.debug("remove path: " + tmpPathArray.remove(i));
					break;
				}
			}
		}

		for (String path : tmpPathArray) {
			FundLogger.debug(logTag, "path:" + tmpPathArray);
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setPhotoPath(path);
			photoList.add(photoInfo);
		}

		// Only newly added paths are sent, and nothing is sent when every pick was already held.
		if (tmpPathArray.size() > 0) {
			sendThumbnails(tmpPathArray);
		}
	}

	private void sendThumbnails(ArrayList<String> tmpPathArray) {
		if (thumbnailCache != null) {
			// The cache is emptied and every held photo is decoded again, but only the paths in
			// tmpPathArray are encoded into the payload.
			thumbnailCache.evictAll();
		}
		FundPicSelectBean jsonBean = new FundPicSelectBean();
		List<FundPicSelectBean.PicsBean> picsBeanList = new ArrayList<FundPicSelectBean.PicsBean>();

		for (int i = 0; i < photoList.size(); i++) {
			String photoPath = photoList.get(i).getPhotoPath();
			Bitmap bitmap = ImageUtils.decodeThumbnail(photoPath, true, maxImageBytes);
			thumbnailCache.put(photoPath, bitmap);
			for (String path : tmpPathArray) {
				if (photoPath.equals(path)) {
					FundPicSelectBean.PicsBean picsBean = new FundPicSelectBean.PicsBean();
					picsBean.setId(photoPath);
					picsBean.setBase64(CommonUtils.bitmapToBase64(thumbnailCache.get(photoPath)).replaceAll("\\n", ""));
					picsBeanList.add(picsBean);
				}
			}
		}

		FundLogger.debug(logTag, "picsBeanList size:" + picsBeanList.size());
		jsonBean.setPics(picsBeanList);
		String jsonStr = JsonUtil.toJson(jsonBean);
		FundLogger.debug(logTag, "jsonStr:--->" + jsonStr);
		if (bridge != null) {
			// The JSON is inserted unquoted, so the page callback receives an object rather than a
			// string.
			bridge.executeJs(pickCallback + "(" + jsonStr + ")");
		}
	}

	public void deletePhoto(String data) {
		deleteCallback = BridgeUtils.getCallbackMethodName(data);
		if (DisplayFormatUtil.isEmptyValue(deleteCallback)) {
			deleteCallback = "delresult";
		}

		String decoded = BridgeUtils.extractDecodedArgs(data);
		String delid = null;
		try {
			JSONObject jo = new JSONObject(decoded);
			// getString throws when "id" is missing, which leaves delid null, and removePhotoById
			// then reports a failed delete.
			delid = jo.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		removePhotoById(delid);
	}

	private void removePhotoById(String delid) {
		if (!DisplayFormatUtil.isEmptyValue(delid)) {
			thumbnailCache.remove(delid);
			for (PhotoInfo photoInfo : photoList) {
				FundLogger.debug(logTag, "resultPhotoList-->" + photoInfo.getPhotoPath());
				if (delid.equals(photoInfo.getPhotoPath())) {
					FundLogger.debug(logTag, "delid-->" + photoInfo.getPhotoPath());
					// The list is changed inside the for-each, but the return that follows means
					// the iterator never advances afterwards; remove(Object) returns true here, so
					// status 1 is sent.
					sendDeleteResult(photoList.remove(photoInfo));
					return;
				}
			}
		}
		// Reached for an empty id or for a path not in photoList, and sends status 0.
		sendDeleteResult(false);
	}

	private void sendDeleteResult(boolean success) {
		String delResponse = buildResultJson(success);
		if (bridge != null) {
			bridge.executeJs(deleteCallback + "(" + delResponse + ")");
		}
	}

	/**
	 * Produces {"status":1 or 0,"errormessage":errorMessage} for both the delete and upload
	 * callbacks.
	 */
	private String buildResultJson(boolean success) {
		JSONObject result = new JSONObject();
		try {
			result.put("status", success ? 1 : 0);
			result.put("errormessage", errorMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public void startUpload(String data) {
		try {
			uploadCallback = BridgeUtils.getCallbackMethodName(data);
			if (DisplayFormatUtil.isEmptyValue(uploadCallback)) {
				uploadCallback = "uploadcomplete";
			}

			String decoded = BridgeUtils.extractDecodedArgs(data);
			JSONObject jsonObject = new JSONObject(decoded);
			// optString gives "" when "uploadurl" is absent, and startUploadThread then returns
			// without showing progress or calling back.
			uploadUrl = jsonObject.optString("uploadurl");

			JSONObject jsonParams = jsonObject.optJSONObject("uploadParams");
			if (jsonParams == null) {
				jsonParams = new JSONObject();
			}
			Iterator<String> keys = jsonParams.keys();
			// Replaced on each call, with every value converted to a string by optString.
			uploadParams = new HashMap<String, String>();
			while (keys.hasNext()) {
				String key = keys.next();
				uploadParams.put(key, jsonParams.optString(key));
			}

			FundLogger.debug(logTag, "params:" + uploadParams);

			startUploadThread();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUploadThread() {
		if (DisplayFormatUtil.isEmptyValue(uploadUrl)) {
			return;
		}
		// The dialog is shown on the calling thread before the worker starts; finishUpload
		// dismisses it.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadPhotos();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. A missing file counts as done without being uploaded: with three
	 * photos and one missing, that file moves the counter to 1 and two successful responses bring
	 * it to 3.
	 */
	private void uploadPhotos() {
		uploadedCount = 0;
		uploadFailed = false;
		errorMessage = "";

		if (photoList != null) {
			if (photoList.isEmpty()) {
				// An empty list reports success at once, and the loop below then does not run.
				finishUpload(true);
			}
			for (int i = 0; i < photoList.size(); i++) {
				File file = new File(photoList.get(i).getPhotoPath());
				if (file.exists()) {
					PhotoUploadTask photoUploadTask = new PhotoUploadTask(photoList.get(i));
					SelectPhotoManager.getInstance().getTaskExecutor().execute(photoUploadTask);
					try {
						// Waits 100 ms between queuing tasks.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					synchronized (this) {
						uploadedCount++;
						if (!uploadFailed && uploadedCount == photoList.size()) {
							finishUpload(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Shares the instance lock with the missing-file branch and the task error path, so each
	 * increment and completion check runs alone. Success needs ErrorCode 0 (also the result when
	 * the key is absent) together with Success true. Otherwise the message comes from "Error", or
	 * from "FirstError" when "Error" is empty.
	 */
	private synchronized void handleUploadResponse(String content) {
		if (uploadFailed) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(content);
			int errorCode = jsonObject.optInt("ErrorCode");
			boolean isSuccess = jsonObject.optBoolean("Success");
			if (errorCode == 0 && isSuccess) {
				uploadedCount++;
				FundLogger.debug(logTag, "index:" + uploadedCount + " mResultPhotolist.size:" + photoList.size());
				if (uploadedCount == photoList.size()) {
					finishUpload(true);
				}
			} else {
				errorMessage = jsonObject.optString("Error");
				if (DisplayFormatUtil.isEmptyValue(errorMessage)) {
					errorMessage = jsonObject.optString("FirstError");
				}
				finishUpload(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorMessage = networkErrorMessage;
			finishUpload(false);
		}
	}

	/**
	 * Called from the worker and executor threads. On success it deletes the temporary images
	 * tagged with picSelectTag, but photoList itself is kept.
	 */
	private void finishUpload(boolean success) {
		if (!success) {
			uploadFailed = true;
		}
		dismissProgressDialog();
		String uploadResponse = buildResultJson(success);
		if (bridge != null) {
			bridge.executeJs(uploadCallback + "(" + uploadResponse + ")");
		}

		if (success) {
			clearTempPhotos();
		}
	}

	// ==================================================================================
	// 上传相关内部类
	// ==================================================================================

	class PhotoUploadTask implements Runnable {
		private PhotoInfo photoInfo;

		public PhotoUploadTask(PhotoInfo photoInfo) {
			this.photoInfo = photoInfo;
		}

		@Override
		public void run() {
			try {
				String photoPath = photoInfo.getPhotoPath();
				// Decodes the photo sampled to 1080 and re-encodes it as JPEG, then sends it as
				// the "uploadfile" part with its path as the file name.
				byte[] data = ImageUtils.bitmapToJpegBytes(
						ImageUtils.decodeFileSampled(photoPath, 1080));
				String uploadResponse = MultipartHttpClient.postMultipartImageWithName(
						uploadUrl,
						"uploadfile",
						photoInfo.getPhotoPath(),
						uploadParams,
						data);
				FundLogger.debug(logTag, uploadedCount + ":feedback-response-responseContent:" + uploadResponse);
				handleUploadResponse(uploadResponse);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, network failures included, reports failure once unless another
				// task already has.
				synchronized (H5PhotoUploader.this) {
					if (!uploadFailed) {
						errorMessage = networkErrorMessage;
						finishUpload(false);
					}
				}
			}
		}
	}

	// ==================================================================================
	// 辅助方法
	// ==================================================================================

	public void showProgressDialog() {
		// Created on first use; the back key can cancel it, but a touch outside cannot.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("上传中...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void clearTempPhotos() {
		ImageUtils.deleteImagesNamed(getActivity(), picSelectTag);
	}

	/**
	 * Left empty because picker results are read in onResume.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选图结果在 onResume 中处理
	}
}
