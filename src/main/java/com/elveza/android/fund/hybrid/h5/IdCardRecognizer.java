/*
 * Scans one side of an ID card through the recognition SDK and checks the OCR result. It then
 * uploads the image with account, device and OCR fields as a multipart request, and passes the
 * server reply, a base64 thumbnail and the OCR fields to the page callback. It works through
 * fields of the H5ImageUploader host: isFront selects the side and the Step value, bitmap and
 * localImageUrl hold the image, and uploadUrl and callbackMethodName direct the request and the
 * reply. IdCardUploadTask makes the request off the main thread and reports from onPostExecute.
 */
package com.elveza.android.fund.hybrid.h5;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;

import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.MultipartHttpClient;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.recognize.beans.IdResult;
import com.elveza.recognize.beans.RecognizeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ID card scanning and OCR recognition.
 */
public class IdCardRecognizer {
	private static final String IMAGE_FILE_NAME = "image.jpg";
	private static final String CERT_FOLDER = "certFiles";

	private H5ImageUploader host;

	/**
	 * Null until a scan returns an IdResult; once set, later uploads, including those from
	 * uploadIdCard, reuse it.
	 */
	private IdResult idCardInfo;
	private DialogManager progressHelper;
	/**
	 * Created on the first warning and reused after that.
	 */
	protected DialogManager alertHelper;

	public IdCardRecognizer(H5ImageUploader host) {
		this.host = host;
		this.progressHelper = host.getDialogHelper();
	}

	protected void recognizeIdCard() {
		EmSdkUtil.scanIdCard(host.getActivity(), host.isFront, new EmSdkUtil.RecogResultListener() {
			@Override
			public void onRecogResult(RecognizeResult result) {
				FundLogger.debug(result.getImagePath());
				// Results that are not an IdResult are ignored without any message.
				if (result instanceof IdResult) {
					idCardInfo = (IdResult) result;

					// 正面需识别出身份证号，反面需识别出有效期起始日
					if (idCardInfo != null
							&& idCardInfo.getCardInfo() != null
							&& ((idCardInfo.getCardInfo().isFront() && idCardInfo.getCardInfo().getId_number() != null)
							|| (!idCardInfo.getCardInfo().isFront() && idCardInfo.getCardInfo()
							.getValidstartdate() != null))) {
						// The upload starts only when the front side yields an ID number or the
						// back side yields a validity start date; the image is decoded sampled to
						// 720, and its path is kept for the thumbnail.
						host.bitmap = ImageUtils.decodeFileSampled(idCardInfo.getImagePath(), 720);
						host.localImageUrl = idCardInfo.getImagePath();
						progressHelper.showLoadingDialog("上传中");

						new IdCardUploadTask().execute("");
					} else {
						showWarning("请使用扫描功能扫描身份证，以免识别失败");
					}
				}
			}
		});
	}

	private void showWarning(String message) {
		if (alertHelper == null) {
			alertHelper = new DialogManager(host.getActivity());
		}
		Dialog dialog = alertHelper.showSingleButtonDialog("温馨提示", message,
				"知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertHelper.dismissCurrentDialog();
					}
				});

		dialog.show();
		// Extra styling is applied after show, and only when the manager returned a CustomDialog.
		if (dialog instanceof CustomDialog) {
			CustomDialog alertDialog = (CustomDialog) dialog;
			alertDialog.setSecondTextColor(Color.parseColor("#ff4400"));
			alertDialog.hideLineMargins();
		}
	}

	/**
	 * Uploads whatever host.bitmap holds without scanning, so the caller must set host.bitmap and
	 * host.localImageUrl first.
	 */
	public void uploadIdCard() {
		progressHelper.showLoadingDialog("上传中");
		new IdCardUploadTask().execute("");
	}

	private void sendResultToPage(String content, String ocrIdCardInfo) {
		FundLogger.debug("H5Upload", "respone.content:" + content);

		// An empty reply, including the "" returned after a failure or when there is no url,
		// becomes {} so the script argument is still an object.
		if (DisplayFormatUtil.isEmptyValue(content)) {
			content = "{}";
		}

		// The thumbnail is decoded again from localImageUrl with a 50.0 limit, and the call reads
		// callback(reply, 'base64', ocrFields).
		String base64 = CommonUtils.bitmapToBase64(ImageUtils
				.decodeCompressedFile(host.localImageUrl, 50.0, true));
		host.runJavaScript(host.callbackMethodName + "(" + content + ",'" + base64 + "',"
				+ ocrIdCardInfo + ")");
	}

	class IdCardUploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHelper.showProgressDialog("上传中", true);
		}

		@Override
		protected String doInBackground(String... params) {
			return uploadIdCardImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUploadResult(result);
		}

		protected String uploadIdCardImage(String... params) {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("CustomerNo",
					AccountManager.getInstance().getUser().getCustomerNo(host.getActivity()));
			requestParams.put("CToken",
					AccountManager.getInstance().getUser().getcToken(host.getActivity()));
			requestParams.put("UToken",
					AccountManager.getInstance().getUser().getuToken(host.getActivity()));

			requestParams.put("MobileKey", DeviceUtil.getDeviceId(host.getActivity()));
			requestParams.put("ServerVersion", CommonUtils.getLibraryVersion());
			// Step is "0" for the front side and "1" for the back.
			requestParams.put("Step", host.isFront ? "0" : "1");

			if (idCardInfo != null) {
				requestParams.put("FamilyAddress1", idCardInfo.getCardInfo().getAddress());
				requestParams.put("UserName", idCardInfo.getCardInfo().getName());
				requestParams.put("IDCardExpiryDate", idCardInfo.getCardInfo().getValidenddate());
				requestParams.put("IDCardNo", idCardInfo.getCardInfo().getId_number());
				requestParams.put("Nationality", idCardInfo.getCardInfo().getPeople());
				requestParams.put("IDCardEffectiveDate", idCardInfo.getCardInfo().getValidstartdate());
				requestParams.put("SignAgency", idCardInfo.getCardInfo().getIssue_authority());
				requestParams.put("Sex", idCardInfo.getCardInfo().getSex());
			}

			// With no url, no request is made; a request error shows a toast, and both cases
			// return "".
			if (!DisplayFormatUtil.isEmptyValue(host.uploadUrl)) {
				try {
					return MultipartHttpClient.postMultipartImageWithName(
							host.uploadUrl,
							CERT_FOLDER,
							IMAGE_FILE_NAME,
							requestParams,
							ImageUtils.compressToKb(host.bitmap, 90));
				} catch (Exception e) {
					e.printStackTrace();
					progressHelper.sendToastMessage("网络不给力，请稍后再试");
				}
			}
			return "";
		}

		protected void handleUploadResult(String content) {
			// Runs on the main thread; the OCR JSON repeats the card fields sent in the request,
			// without the account and device values.
			super.onPostExecute(content);

			String ocrIdCardInfo = "";
			try {
				JSONObject jo = new JSONObject();
				jo.put("Step", host.isFront ? "0" : "1");
				if (idCardInfo != null) {
					jo.put("FamilyAddress1", idCardInfo.getCardInfo().getAddress());
					jo.put("UserName", idCardInfo.getCardInfo().getName());
					jo.put("IDCardExpiryDate", idCardInfo.getCardInfo().getValidenddate());
					jo.put("IDCardNo", idCardInfo.getCardInfo().getId_number());
					jo.put("Nationality", idCardInfo.getCardInfo().getPeople());
					jo.put("IDCardEffectiveDate", idCardInfo.getCardInfo().getValidstartdate());
					jo.put("SignAgency", idCardInfo.getCardInfo().getIssue_authority());
					jo.put("Sex", idCardInfo.getCardInfo().getSex());
				}

				if (jo != null) {
					ocrIdCardInfo = jo.toString();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			sendResultToPage(content, ocrIdCardInfo);
			// The dialog is dismissed only after the callback script has been issued.
			progressHelper.dismissCurrentDialog();
		}
	}
}
