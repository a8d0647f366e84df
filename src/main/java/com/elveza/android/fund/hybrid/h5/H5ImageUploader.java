/*
 * Lets a web page hosted through a JavaScript bridge take or pick a photo, optionally crop it,
 * upload it, and receive the server reply through a named JavaScript function. parseParams fills
 * the instance fields from the page's JSON and then calls dispatchOpenType, which shows a source
 * dialog, asks for camera permission, opens the album, or reads a path from the bridge extras. The
 * host must forward onActivityResult and onRequestPermissionsResult here; picked images go through
 * handlePickedUri either to a crop activity or straight to decoding and uploadImage. For
 * upLoadType 0 the image is posted as base64 JSON, and a PendingUpload keyed by the request
 * carries the key, file name and content to the callback in onUploadComplete or onUploadError.
 * upLoadType 1, and the camera path for openType 4, go to IdCardRecognizer instead.
 */
package com.elveza.android.fund.hybrid.h5;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.permission.FundPermissionCamera;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.TextRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class H5ImageUploader {

	DialogManager dialogHelper;// 弹窗提示
	/**
	 * Permission helper whose grant callback calls openCameraByType, so every camera launch
	 * starting from requestCamera first passes the permission check.
	 */
	FundPermissionCamera cameraPermission;// 先检测相机权限
	private String imUserID;// imUserID
	private String accessToken;
	private int upLoadType;// 上送类型
	private String key;
	public String callbackMethodName;// 回调方法名
	/**
	 * Set by parseParams: 0 source dialog, 1 camera, 2 or 5 album, 3 image path from bridge
	 * extras, 4 camera with local ID card recognition; -1 matches no branch.
	 */
	public int openType = -1;// h5接口打开方式
	/**
	 * Request codes used with the host activity's startActivityForResult; the host must pass
	 * results back to onActivityResult unchanged so the switch there can route them.
	 */
	public static final int REQUEST_CODE_CAMERA = 1;// 调用系统相机
	protected static final int REQUEST_CODE_ALBUM = 2;// 从相册中选取图片
	protected static final int REQUEST_CODE_CROP = 3;// 剪切图片
	protected JsBridgeHost jsBridge;
	/**
	 * Only set when openType is 4 or 5.
	 */
	public boolean isFront;  // 后台传入前或者反面
	public String uploadUrl;// 上传地址;
	public String localImageUrl;
	public Bitmap bitmap;
	public static final String TEMP_IMAGE_FILE_NAME = "emfund_temp.jpg";
	/**
	 * When true, picked or captured images go to the crop activity before upload.
	 */
	protected boolean needChop;
	/**
	 * Name sent as fileName in the upload JSON; replaced by the last path segment of the chosen
	 * file.
	 */
	private String shortFileName = TEMP_IMAGE_FILE_NAME;//上送图片名称
	private static final String LOG_TAG = "keyReqeust";

	/**
	 * Receives the ID card camera request and every upload with upLoadType 1.
	 */
	private IdCardRecognizer alternateUploader;

	/**
	 * Reads the dialog manager from the bridge at once, so the bridge must be non-null here even
	 * though later methods test it for null.
	 */
	public H5ImageUploader(JsBridgeHost bridge) {
		this.jsBridge = bridge;
		dialogHelper = this.jsBridge.getDialogManager();

		cameraPermission = new FundPermissionCamera(getActivity()) {

			@Override
			protected void onCameraGranted() {
				openCameraByType();
			}
		};
		alternateUploader = new IdCardRecognizer(this);

	}

	public DialogManager getDialogHelper() {
		return dialogHelper;
	}

	public void runJavaScript(String strJS) {
		if (jsBridge != null) {
			jsBridge.executeJs(strJS);
		}
	}

	public void openCameraByType() {
		if (openType == 4) {  // 本地识别身份证
			startCameraWithPermission();
		} else {
			startCameraIntent();
		}
	}

	// 用intent方式开启相机
	public void startCameraIntent() {
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The camera writes into this fixed file; removing an older copy first means the
				// exists check in onActivityResult only succeeds after a new capture.
				File fileDir = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE_FILE_NAME);
				if (fileDir.exists()) {
					fileDir.delete();// 删除已经拍过的照片
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(getActivity(), fileDir));
				// 启用临时URI授权
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// Activity.startActivityForResult()用于调用该方法的activity上
				getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "打开相机失败。", Toast.LENGTH_SHORT).show();
				// Hook that is empty here; subclasses can override it to react when no image was
				// obtained.
				onSelectionFailed();
			}

		} else {
			Toast.makeText(getActivity(), "没有发现存储卡,打开相机失败。", Toast.LENGTH_LONG).show();
		}
	}

	public void startCameraWithPermission() {
		alternateUploader.recognizeIdCard();
	}

	protected Activity getActivity() {
		return jsBridge == null ? null : jsBridge.getHostActivity();
	}

	// 交易参数解析
	public void parseParams(String arg) {
		// Arguments arrive encoded and are decoded to a JSON string before parsing.
		String jsonString = BridgeUtils.extractDecodedArgs(arg);
		JSONObject obj;
		try {
			obj = new JSONObject(jsonString);
			openType = obj.optInt("openType");// 打开方式
			needChop = obj.optBoolean("needChop");// 是否需要裁切:true,false=bool
			imUserID = obj.optString("imUserID");
			// The page sends "+" and "%" as the markers "<jia>" and "<100>", so they are restored
			// before use as a header.
			accessToken = obj.optString("accessToken").replaceAll("<jia>", "+").replaceAll("<100>", "%");
			callbackMethodName = obj.optString("callbackMethodName");
			upLoadType = obj.optInt("upLoadType");// 上送类型:0,1=integer
			uploadUrl = obj.optString("uploadUrl");
			key = obj.optString("key");// 上送key
			// openType 4 requests the camera right here; dispatchOpenType has no branch for 4, so
			// it does not open a second source.
			if (openType == 4) {
				upLoadType = 1;
				isFront = obj.optBoolean("isFront");
				cameraPermission.requestCamera();
			} else if (openType == 5) {
				isFront = obj.optBoolean("isFront");
				upLoadType = 1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 拍照、打开相册
		dispatchOpenType();
	}

	/**
	 * 根据openType 打开相应模式
	 */
	protected void dispatchOpenType() {
		if (openType == 0) {
			showImageSourceDialog();
		} else if (openType == 1) {
			cameraPermission.requestCamera();
		} else if (openType == 2 || openType == 5) { // 打开相册
			openAlbum();
		} else if (openType == 3) {// 页面间上送图片
			// For openType 3 the image comes from the "localimgurl" extra and is uploaded
			// directly, skipping crop and needChop.
			Bundle extras = null;
			if (jsBridge == null) {
				extras = null;
			} else {
				extras = jsBridge.getExtras();
			}
			if (extras != null) {
				localImageUrl = extras.getString("localimgurl", null);
				if (localImageUrl != null) {
					shortFileName = getShortFileName(localImageUrl);
					FundLogger.debug(LOG_TAG, "shortFileName:" + shortFileName);
					// Decoded with sampling toward about 720 pixels on each side to keep the
					// bitmap small.
					bitmap = decodeSampledBitmap(localImageUrl, 720);
					// 上送图片
					uploadImage();
				}
			}
		}
	}

	protected void onSelectionFailed() {
	}


	/**
	 * 显示选择画面的对话框
	 */
	protected void showImageSourceDialog() {
		final DialogManager dialogHelper = getDialogHelper();
		// The first button opens the album, the second asks for camera permission; the dialog
		// cannot be dismissed without choosing.
		dialogHelper.showDialogNotCancelable(dialogHelper.showSizedDialog(null, "从相册中获取", "拍照", R.color.f_c6, R.color.f_c6,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openAlbum();
						dialog.dismiss();
					}

				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cameraPermission.requestCamera();
						dialog.dismiss();
					}

				}));
	}

	// 打开相册
	private void openAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "系统找不到相册！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上送图片
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing uses requestCode only; the camera case decides success by whether the temp file
		// exists.
		switch (requestCode) {
			// 使用系统照相机
			case REQUEST_CODE_CAMERA:
				File fileDir = new File(Environment.getExternalStorageDirectory(), TEMP_IMAGE_FILE_NAME);
				if (fileDir.exists()) {
					Uri imageUri = CommonUtils.getFileUri(getActivity(), fileDir);
					handlePickedUri(imageUri);
				} else {
					onSelectionFailed();
				}
				break;
			// 相册
			case REQUEST_CODE_ALBUM:
				if (data != null) {
					if (data.getData() == null) {
						onSelectionFailed();
						return;
					}

					Uri imageUri = data.getData();
					handlePickedUri(imageUri);
				} else {
					onSelectionFailed();
				}
				break;
			case REQUEST_CODE_CROP:
				if (data != null) {
					// The crop activity reports success and the saved file path through these
					// extras.
					boolean canBack = data.getBooleanExtra("CROP_RESULT_FLAG", false);
					if (canBack) {
						try {
							localImageUrl = data.getStringExtra("CROP_SAVE_PATH_FLAG");
							if (localImageUrl == null || localImageUrl.equals("")) {
								// An empty path returns without calling onSelectionFailed.
								return;
							}
							Uri uri = CommonUtils.getFileUri(getActivity(), new File(localImageUrl));
							// The cropped image is loaded at full size, not through
							// decodeSampledBitmap.
							bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
							if (bitmap == null)
								return;
							uploadImage();

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						onSelectionFailed();
					}

				} else {
					onSelectionFailed();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Chooses between cropping first and decoding plus uploading right away, depending on needChop
	 * from the page.
	 */
	private void handlePickedUri(Uri imageUri) {
		if (needChop) {
			startCrop(imageUri);
		} else {
			setImageFromUri(imageUri);
			uploadImage();
		}
	}

	private void startCrop(Uri imageUri) {
		String cropFilePath = null;
		Intent intent = new Intent();
		intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.CropActivity");
		// The crop activity receives a file path, so the URI is resolved through getPathFromUri.
		cropFilePath = getPathFromUri(getActivity(), imageUri);
		intent.putExtra("cropFilePath", cropFilePath);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		FundLogger.debug("Crop", cropFilePath);
		getActivity().startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * 从Uri解析图片文件路径
	 *
	 * @param context
	 * @param uri
	 * @return 文件路径，uri为null时返回null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// Schemeless and file URIs return their path; content URIs try the _data column, then copy
		// the stream to the cache dir under the display name. For example a provider URI without
		// _data but named "a.jpg" ends as cacheDir/a.jpg.
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		String dataPath = null;
		if (scheme == null) {
			dataPath = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			dataPath = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						dataPath = cursor.getString(index);
					}
				}
				cursor.close();
			}
			if (dataPath == null) {
				Cursor aCursor = context.getContentResolver().query(uri, null, null, null, null);
				String file_name = null;
				if (aCursor != null) {
					int name1 = aCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if (aCursor.moveToFirst() && name1 > -1) {
						file_name = aCursor.getString(name1);
					}
					aCursor.close();
				}
				if (file_name == null) {
					file_name = TEMP_IMAGE_FILE_NAME;
				}
				dataPath = copyUriToCache(context, uri, file_name);
				if (dataPath == null) {
					// If copying fails, a path under the external storage root with the same name
					// is returned even though nothing was written there.
					File path = Environment.getExternalStorageDirectory();
					File mFile = new File(path.getAbsolutePath(), file_name);
					dataPath = mFile.getAbsolutePath();
				}
			}
			FundLogger.debug("aaa", "name:" + dataPath);
		}
		return dataPath;
	}

	/**
	 * Overwrites any cached file of the same name and returns null if the stream cannot be opened
	 * or any exception occurs.
	 */
	private static String copyUriToCache(Context context, Uri uri, String fileName) {
		File outFile = new File(context.getCacheDir(), fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(outFile);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return outFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Looks up an existing MediaStore row whose DATA equals the file path; otherwise inserts a row
	 * for an existing file, or returns null if the file is absent.
	 */
	public static Uri getContentUriForFile(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	/**
	 * Any upLoadType other than 0 or 1 uploads nothing.
	 */
	public void uploadImage() {
		FundLogger.debug(LOG_TAG, "doImageUpdate...");
		// 上传类型
		if (upLoadType == 0) {
			uploadByParams();
		} else if (upLoadType == 1) {
			alternateUploader.uploadIdCard();
		}
	}

	private void setImageFromUri(Uri imageUri) {
		localImageUrl = getPathFromUri(getActivity(), imageUri);
		shortFileName = getShortFileName(localImageUrl);
		FundLogger.debug(LOG_TAG, "shortFileName:" + shortFileName);
		bitmap = decodeSampledBitmap(localImageUrl, 720);
	}

	/**
	 * "/sdcard/DCIM/a.jpg" gives "a.jpg"; a name without separator is kept; null or empty gives
	 * the temp file name.
	 */
	private String getShortFileName(String fileName) {
		String name = fileName;
		if (name != null && name.contains(File.separator)) {
			return name.substring(name.lastIndexOf(File.separator) + 1, name.length());
		}

		if (!DisplayFormatUtil.isEmptyValue(name))
			return name;

		return TEMP_IMAGE_FILE_NAME;
	}

	// 上传图片上送类型
	protected void uploadByParams() {
		if (!DisplayFormatUtil.isEmptyValue(uploadUrl)) {
			TextRequest req = new TextRequest(uploadUrl);
			FundLogger.debug(LOG_TAG, "url:" + uploadUrl);
			// This id comes back as the response flags and is the only value onUploadComplete
			// accepts.
			req.requestId = 11007;
			req.responseCharset = "utf-8";
			//添加的头，供上传图片使用
			req.addHeader("imUserID", imUserID).addHeader("accessToken",accessToken).addHeader("Content-Type", "application/json");
			String base64Content = null;
			// 上送Json,包含fileName和base64Content
			JSONObject obj = new JSONObject();
			try {
				obj.put("fileName", shortFileName);
				// The same base64 string is sent to the server and stored for the page callback.
				base64Content = CommonUtils.bitmapToBase64(bitmap);
				obj.put("base64Content", base64Content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			req.body = obj.toString();

			FundLogger.debug(LOG_TAG, "postParams:" + req.body);
			if (jsBridge != null) {
				jsBridge.onNetworkTask(req);
				// 加载图片前Hybird
				pendingUploads.put(req, new PendingUpload(key, shortFileName, base64Content));
				jsBridge.callWithJson("beforeUpload", null);
			}
			FundLogger.debug(LOG_TAG, "upLoadByParams: request:" + req);

		} else {
			dialogHelper.sendToastMessage("uploadUrl为空");
		}
	}

	/**
	 * Uploads waiting for a reply, keyed by their request; entries are removed when a response or
	 * error is handled.
	 */
	private Hashtable<Object, PendingUpload> pendingUploads = new Hashtable<Object, PendingUpload>();

	public class PendingUpload {
		public String key;
		public String fileName;
		public String base64Content;

		public PendingUpload(String aKey, String aFileName, String aBase64Content) {
			this.key = aKey;
			this.fileName = aFileName;
			this.base64Content = aBase64Content;
		}
	}

	/**
	 * Two passes: the first reads only the image bounds, the second decodes with the computed
	 * sample size.
	 */
	public static Bitmap decodeSampledBitmap(String absolutePath, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
		FundLogger.debug(LOG_TAG, "inSampleSize:" + options.inSampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(absolutePath, options);
	}

	/**
	 * Doubles the factor while half the height and width, divided by it, still reach the request.
	 * For 4000x3000 with 720: ratios 2000 and 1500 give 1 to 2 to 4, then 375 is under 720, so 4
	 * is returned and the decode is 1000x750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			while ((heightRatio / inSampleSize >= reqHeight) && (widthRatio / inSampleSize >= reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Responses from other requests sharing this handler are ignored.
	 */
	public void onUploadComplete(NetworkResponse respone) {
		if (respone.flags == 11007) {
			FundLogger.debug(LOG_TAG, "completeUpload: request:" + respone.getRequest());
			handleUploadResponse(respone.content, respone.getRequest());
		}
	}

	/**
	 * Calls callbackMethodName(content, key, fileName, base64Content); key is inserted verbatim as
	 * a JavaScript expression, while the file name and content are quoted strings.
	 */
	private void handleUploadResponse(String content, Request2 request) {
		PendingUpload p = pendingUploads.get(request);
		pendingUploads.remove(request);
		FundLogger.debug(LOG_TAG, "respone.content:"
				+ content);
		// Empty content, including every error path, becomes "{}", so the page always gets an
		// object.
		if (DisplayFormatUtil.isEmptyValue(content)) {
			content = "{}";
		}
		if (jsBridge != null) {
			jsBridge.executeJs(callbackMethodName + "(" + toJsonValue(content) + "," + p.key + ","
					+ JSONObject.quote(p.fileName) + "," + JSONObject.quote(p.base64Content) + ")");
		}
	}

	/**
	 * Objects and arrays are inlined as JSON; scalars such as "5" and unparsable text are passed
	 * as quoted strings.
	 */
	private static String toJsonValue(String content) {
		try {
			Object value = new JSONTokener(content).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JSONObject.quote(content);
	}

	/**
	 * Errors reuse the normal response path with empty content, so the page's callback still
	 * fires.
	 */
	public void onUploadError(Exception e, HttpHandler httpHandler) {
		Request2 request = httpHandler.getRequest();
		FundLogger.debug(LOG_TAG, "exception: request:" + request);
		handleUploadResponse("", request);
	}

	/**
	 * The host activity must forward permission results so the camera grant callback can run.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
