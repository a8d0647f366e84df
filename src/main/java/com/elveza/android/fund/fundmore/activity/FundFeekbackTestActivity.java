/*
 * Runs a feedback form screen: the user types feedback text and an RTX value, picks one of two
 * feedback types and may attach one image from the gallery, then submits. The title bar's right
 * button checks the two text fields and starts FeedbackSubmitTask. That task, on a background
 * thread, posts a URL-encoded JSON body with the text, type, device and server info, and the image
 * as Base64 JPEG. Only when the server answers exactly "1" does it also upload the Base64 contents
 * of an external-storage log file under the same request id. A submitting flag blocks repeat
 * clicks until the task's result handler resets the form or reports failure, and the RTX value is
 * kept in preferences under mRTX.
 */
package com.elveza.android.fund.fundmore.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.util.Base64;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.ServerNode;
import com.elveza.android.util.helper.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FundFeekbackTestActivity extends HttpListenerActivity {
	/**
	 * Chunk size used when copying the log file into memory.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Both endpoints share the feedbackTestUrl base; the log endpoint receives a form body, the
	 * info endpoint a "JSON=" body.
	 */
	private static final String LOG_UPLOAD_URL = UrlConfig.feedbackTestUrl + "HandlerLogFile.ashx";
	private static final String TEST_INFO_URL = UrlConfig.feedbackTestUrl + "HandlerTestInfo.ashx";
	private GTitleBar titleBar;
	private ImageView photoView;
	private EditText contentEdit;
	private EditText rtxEdit;
	private RadioGroup typeGroup;
	private RadioButton wtRadio;
	private RadioButton jyRadio;
	/**
	 * Small preview only; the image sent at submit time is decoded again from photoPath.
	 */
	private Bitmap photoBitmap;
	private String photoPath;
	private String content;
	private String rtx;
	/**
	 * Chooses which dialog a tap on the photo opens; set true only after a picked image decoded
	 * successfully.
	 */
	private boolean hasPhoto;
	private ProgressDialog progressDialog;
	private final int typeCode = 1;
	private String photoFileName = "test.jpg";
	/**
	 * Regenerated on every submit click and used both as LogBizID in the info request and as the
	 * log upload's file name, which ties the two uploads together.
	 */
	private String requestId = UUID.randomUUID().toString();
	/**
	 * Defaults to "3", the value the first radio branch sets; the listener switches it between "3"
	 * and "2".
	 */
	private String feedbackState = "3";
	/**
	 * Set in submitFeedback and cleared only in handleResult, so taps made while a request is in
	 * flight are dropped.
	 */
	private boolean submitting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_feedback_test_input_inner);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		this.titleBar = (GTitleBar) findViewById(R.id.titleBar);
		TitleBarHelper.setup(this, this.titleBar, 22, "意见反馈");
		this.titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.goBack(FundFeekbackTestActivity.this);
			}
		});
		this.titleBar.getRightButton().setText("提 交");
		this.titleBar.getRightButton().setPadding(20, 10, 20, 10);
		this.titleBar.getRightButton().setTextColor(Color.GRAY);
		this.titleBar.getRightButton().setBackgroundResource(0);
		this.titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitting) {
					return;
				}
				// Both fields are trimmed, so input made only of whitespace counts as empty and
				// brings up the prompt below.
				content = contentEdit.getText().toString().trim();
				rtx = rtxEdit.getText().toString().trim();
				// A new id is made on every attempt, even when validation then fails; the task
				// sends whichever id was generated last.
				requestId = UUID.randomUUID().toString();
				if (TextUtils.isEmpty(content)) {
					fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog("温馨提示：", "请留下反馈信息", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									fundDialogUtil.dismissCurrentDialog();
								}
							}));
					return;
				}
				if (TextUtils.isEmpty(rtx)) {
					fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog("温馨提示：", "请留下你的RTX号码", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									fundDialogUtil.dismissCurrentDialog();
								}
							}));
					return;
				}
				submitFeedback();
			}
		});
	}

	@Override
	public void initView() {
		this.contentEdit = ((EditText) findViewById(R.id.feedBackContent));
		this.rtxEdit = ((EditText) findViewById(R.id.et_rtx));
		// Prefilled with the value showResultDialog saved; empty on first use.
		this.rtxEdit.setText(getPreference().getString("mRTX", ""));
		this.typeGroup = ((RadioGroup) findViewById(R.id.fb_rg));
		this.wtRadio = ((RadioButton) findViewById(R.id.fb_rg_wt));
		this.jyRadio = ((RadioButton) findViewById(R.id.fb_rg_jy));
		
		this.photoView = ((ImageView) findViewById(R.id.iv_photo));
		this.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a photo is attached the dialog also offers deletion; otherwise it only
				// offers the gallery.
				if (hasPhoto) {
					showPhotoOptionsDialog();
				} else {
					showAddPhotoDialog();
				}
			}
		});
		this.typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == FundFeekbackTestActivity.this.wtRadio.getId()) {
					FundFeekbackTestActivity.this.feedbackState = "3";
				} else if (checkedId == FundFeekbackTestActivity.this.jyRadio.getId()) {
					FundFeekbackTestActivity.this.feedbackState = "2";
				}
			}
		});
	}

	private void submitFeedback() {
		this.submitting = true;
		// The single empty-string argument is passed through but never read by uploadFeedback.
		new FeedbackSubmitTask().execute(new String[]{""});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled picks leave the current photo untouched.
		if (resultCode != -1) {
			return;
		}
		// Request code 1 is the one openGallery uses.
		if (1 == requestCode) {
			try {
				Uri uri = data.getData();
				// file: URIs carry the path directly, and other URIs are resolved through the
				// _data column. Any failure, such as a null intent or an empty cursor, ends as an
				// empty path and the retry dialog.
				if (uri.getScheme().equals("file")) {
					this.photoPath = uri.getSchemeSpecificPart();
				} else {
					Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
					try {
						cursor.moveToFirst();
						this.photoPath = cursor.getString(cursor.getColumnIndex("_data"));
					} finally {
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.photoPath = "";
			}
			if (TextUtils.isEmpty(this.photoPath)) {
				fundDialogUtil.showDialogNotCancelable(fundDialogUtil.createDialog(null, "请重新选择图片", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fundDialogUtil.dismissCurrentDialog();
							}
						}));
				return;
			}
			// Two-pass decode: the first pass reads only the dimensions, and the second decodes
			// subsampled toward about 120x120 so the preview stays small.
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(this.photoPath, options);

				int imageWidth = 120;
				int imageHeight = 120;
				options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
				options.inJustDecodeBounds = false;
				this.photoBitmap = BitmapFactory.decodeFile(this.photoPath, options);

				// Rotating before rounding puts the rounded corners on the orientation actually
				// shown.
				this.photoBitmap = rotateByExif(this.photoPath, this.photoBitmap);
				this.photoView.setImageBitmap(roundBitmap(this.photoBitmap, 4));
				this.photoView.setVisibility(View.VISIBLE);
				this.hasPhoto = true;
			} catch (Exception e) {
				e.printStackTrace();
				this.hasPhoto = false;
			}
		}
	}

	/**
	 * Draws a rounded rectangle as a mask, then draws the source with SRC_IN so only pixels inside
	 * the mask take the source's colors. The result is a new ARGB_8888 bitmap the size of the
	 * source; a recycled source leaves only the filled rounded rectangle.
	 */
	private Bitmap roundBitmap(Bitmap source, int cornerRadius) {
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF roundRect = new RectF(rect);
		float radius = cornerRadius;
		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps the area outside the rounded rectangle see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(-12434878);
		canvas.drawRoundRect(roundRect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (!source.isRecycled()) {
			canvas.drawBitmap(source, rect, rect, paint);
		}
		return target;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While finishing, every key is consumed so nothing else reacts.
		if (isFinishing()) {
			return true;
		}
		// 4 is the Back key: only the first press, not auto-repeats, closes the screen. 84
		// (Search) is swallowed below.
		if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		if (keyCode == 84) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes the file at a power-of-two subsample so neither side exceeds 1000 pixels. The loop
	 * finds the smallest shift that brings both sides to 1000 or less. Example: 4000x3000 needs
	 * shift 2 (4000>>2=1000), so inSampleSize is 4 and the result is about 1000x750. The file is
	 * opened twice because the bounds pass consumes the first stream.
	 */
	private Bitmap loadScaledBitmap(String filePath) throws IOException {
		BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		int sampleSize = 0;
		while ((options.outWidth >> sampleSize > 1000) ||
				(options.outHeight >> sampleSize > 1000)) {
			sampleSize++;
		}
		BufferedInputStream stream2 = new BufferedInputStream(new FileInputStream(new File(filePath)));
		options.inSampleSize = ((int) Math.pow(2.0D, sampleSize));
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(stream2, null, options);
		} finally {
			stream2.close();
		}
	}

	@SuppressWarnings("deprecation")
	private void showProgressDialog2() {
		// A new non-cancelable spinner is created on each submit; dismissProgressDialog2 cancels
		// the one created last.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle("");
		this.progressDialog.setMessage("正在提交反馈");
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setProgressStyle(0);
		this.progressDialog.show();
	}

	private void dismissProgressDialog2() {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
		}
	}

	/**
	 * Single-item chooser; its only item launches the gallery.
	 */
	private void showAddPhotoDialog() {
		new AlertDialog.Builder(this).setTitle("").
				setItems(new String[]{"手机相册"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FundFeekbackTestActivity.this.openGallery();
						dialog.dismiss();
					}
				}).setCancelable(true).create().show();
	}

	private void showPhotoOptionsDialog() {
		new AlertDialog.Builder(this).setTitle("").
				setItems(new String[]{"删除", "手机相册"}, new DialogInterface.OnClickListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 clears the attachment and frees the preview bitmap; index 1
						// picks another image, which replaces the current one in onActivityResult.
						switch (which) {
							case 0:
								FundFeekbackTestActivity.this.photoView
										.setImageDrawable(getResources().getDrawable(
												R.drawable.upload_image));
								FundFeekbackTestActivity.this.hasPhoto = false;
								FundFeekbackTestActivity.this.photoPath = "";
								FundFeekbackTestActivity.this.photoBitmap.recycle();
								FundFeekbackTestActivity.this.photoBitmap = null;
								break;
							case 1:
								FundFeekbackTestActivity.this.openGallery();
						}
						dialog.dismiss();
					}
				}).setCancelable(true).create().show();
	}

	private void openGallery() {
		// The picked image comes back to onActivityResult with request code 1.
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, so the decoded image stays
	 * roughly at or above the requested size on both sides. Example: 4000x3000 against 120x120
	 * gives round(3000/120)=25 and round(4000/120)=33, so 25. Images within both limits use 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if ((width > reqWidth) || (height > reqHeight)) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Maps the EXIF Orientation tag to a rotation (3 to 180, 6 to 90, 8 to 270 degrees) and
	 * returns a new rotated bitmap. An unreadable file, a missing tag or any other value returns
	 * the input bitmap unchanged.
	 */
	private Bitmap rotateByExif(String imagePath, Bitmap bitmap) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException ignored) {
		}
		int rotationAngle = 0;
		if (exif != null) {
			int orientation = exif.getAttributeInt("Orientation", -1);
			if (orientation != -1) {
				if (orientation == 3) {
					rotationAngle = 180;
				} else if (orientation == 6) {
					rotationAngle = 90;
				} else if (orientation == 8) {
					rotationAngle = 270;
				}
			}
		}
		if (rotationAngle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotationAngle);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}
	private File getLogFile() {
		// Fixed path under the external storage root; readLogFileEncoded decides whether it can be
		// used.
		return new File(Environment.getExternalStorageDirectory(), "acmefin/acmefin_log");
	}

	/**
	 * Reads the whole log into memory, Base64-encodes it without line breaks and URL-encodes that
	 * so it can sit as a form value. Returns null when the file is missing or not both readable
	 * and writable, and an empty string on I/O failure.
	 */
	private String readLogFileEncoded(File file) {
		String encoded = "";
		FileInputStream fis = null;
		RandomAccessFile raf = null;
		ByteArrayOutputStream bos = null;
		try {
			try {
				if ((file == null) || (!file.canRead()) || (!file.canWrite()) || (!(file.exists()))) {
					return null;
				}
				fis = new FileInputStream(file);
				bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int length = 0;
				while ((length = fis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, length);
				}
				bos.flush();
				String content = new String(Base64.encode(bos.toByteArray(), Base64.NO_WRAP), "UTF-8");
				encoded = URLEncoder.encode(content, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				encoded = "";
			} catch (OutOfMemoryError outOfMemory) {
				// The whole log does not fit in memory: send only its last 500 KB
				try {
					if (bos != null) {
						bos.close();
					}
					if (fis != null) {
						fis.close();
					}
					// Reopened with RandomAccessFile so it can seek to 500 KB before the end and
					// read only that tail.
					raf = new RandomAccessFile(file, "rwd");
					raf.seek(raf.length() - 500L * 1024L);
					bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[BUFFER_SIZE];
					int length = 0;
					while ((length = raf.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, length);
					}
					String content = new String(Base64.encode(bos.toByteArray(), Base64.NO_WRAP), "UTF-8");
					encoded = URLEncoder.encode(content, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					encoded = "";
				}
			}
		} catch (Error error) {
			try {
				if (bos != null) {
					bos.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			throw error;
		}
		// A failure while closing discards the encoded content and returns an empty string.
		try {
			if (bos != null) {
				bos.close();
			}
			if (fis != null) {
				fis.close();
			}
			if (raf != null) {
				raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return encoded;
	}

	/**
	 * Puts every field into one JSON object, then URL-encodes it as the value of a JSON form
	 * parameter. An attached image is decoded again at up to 1000 pixels and sent under a random
	 * file name. Any exception yields an empty string, which postFeedbackInfo then posts as is.
	 */
	private String buildRequestBody() {
		try {
			JSONObject json = new JSONObject();
			json.putOpt("RTX", this.rtx);
			json.putOpt("Content", this.content);
			json.putOpt("Protect", getProtectKey());
			json.putOpt("Version", Build.VERSION.RELEASE);
			json.putOpt("System", "android");
			json.putOpt("State", this.feedbackState);

			// Device, app and server details go in as plain text; the log file itself is uploaded
			// separately after a successful post.
			String logContent = collectSystemLog();
			json.putOpt("LogContent", logContent);
			json.putOpt("LogBizID", this.requestId + ".txt");

			String encodedImage = encodeImageBase64(this.photoPath);
			if (!TextUtils.isEmpty(encodedImage)) {
				if ((TextUtils.isEmpty(this.photoPath)) || (!(this.photoPath.endsWith(".png")))
						|| (!(this.photoPath.endsWith(".PNG")))) {
					this.photoFileName = UUID.randomUUID().toString() + ".jpg";
				} else {
					this.photoFileName = UUID.randomUUID().toString() + ".png";
				}
				json.putOpt("FileName", this.photoFileName);
				json.putOpt("FileStream", encodedImage);
			}
			json.putOpt("Time", currentTimeString());
			String request = "JSON=" + URLEncoder.encode(json.toString(), "UTF-8");
			return request;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * On status 200, returns the response text, read line by line and joined without separators.
	 * Any other status or an exception gives "-1". The caller treats only an exact "1" as success.
	 */
	private String postFeedbackInfo() {
		String resultCode = "-1";
		HttpURLConnection conn = null;
		OutputStream os = null;
		BufferedReader br = null;
		try {
			String content = buildRequestBody();
			String requestBody = content;
			byte[] data = requestBody.getBytes("UTF-8");

			Logger2.e("AAA", "发送反馈信息请求>>>" + requestBody);

			URL url = new URL(TEST_INFO_URL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));

			os = conn.getOutputStream();
			os.write(requestBody.getBytes("UTF-8"));
			os.flush();

			if (200 == conn.getResponseCode()) {
				StringBuffer sb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				resultCode = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = "-1";
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.e("AAA", "resultCode>>" + resultCode);
		return resultCode;
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the device's default time zone.
	 */
	private String currentTimeString() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = format.format(date);
		return dateString;
	}

	/**
	 * Writes one key:value line per app info entry, then a blank gap, then host, port and
	 * formatted latency for the server nodes of types 1, 2 and 4.
	 */
	private String collectSystemLog() {
		ServerNode linux = EmNetManager.getInstance().getServerByType(1);
		ServerNode win = EmNetManager.getInstance().getServerByType(2);
		ServerNode h5 = EmNetManager.getInstance().getServerByType(4);
		StringBuffer sb = new StringBuffer();

		Map<String, String> infos = collectAppInfo(this);
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			sb.append(entry.getKey() + ":" + entry.getValue() + "\n");
		}

		sb.append(
				"\n\n" +
						"linux:" + linux.getHost() + ":" + linux.getPort() + "[" + linux.formatLatency() + "]\n" +
						"windows:" + win.getHost() + ":" + win.getPort() + "[" + win.formatLatency() + "]\n" +
						"history:" + h5.getHost() + ":" + h5.getPort() + "[" + h5.formatLatency() + "]");

		return sb.toString();
	}

	/**
	 * Returns null when no image is attached or it cannot be decoded. Otherwise it returns the
	 * downscaled image re-encoded as JPEG at quality 100, in Base64 without line breaks.
	 */
	private String encodeImageBase64(String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return null;
		}
		try {
			Bitmap bitmap = loadScaledBitmap(imagePath);
			if (bitmap == null) {
				return null;
			}
			byte[] jpegBytes = compressToJpeg(bitmap);
			return new String(Base64.encode(jpegBytes, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compresses in memory; any exception makes the method return null.
	 */
	private byte[] compressToJpeg(Bitmap bitmap) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Sends a form body of two fields: FileName, which is requestId plus .txt, and FileStream, the
	 * already URL-encoded log. Returns the response text on status 200, otherwise "-1";
	 * uploadFeedback ignores this value.
	 */
	private String uploadLogFile(String url, String encodedLog) {
		String resultCode = "-1";
		HttpURLConnection conn = null;
		OutputStream os = null;
		BufferedReader br = null;
		try {
			StringBuffer requestContent = new StringBuffer();
			requestContent.append("FileName").append("=").append(this.requestId + ".txt").append("&")
					.append("FileStream").append("=").append(encodedLog);
			String requestBody = requestContent.toString().trim();
			Logger2.e("AAA", "传输文件接口>>>" + requestBody);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Length", String.valueOf(requestBody.getBytes("UTF-8").length));
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			os = conn.getOutputStream();
			os.write(requestBody.getBytes("UTF-8"));
			os.flush();

			if (200 == conn.getResponseCode()) {
				StringBuffer sb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				resultCode = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = "-1";
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "-1";
			}
		}
		Logger2.e("AAA", "resultCode>>" + resultCode);
		return resultCode;
	}

	/**
	 * Clears the text and photo after success; the RTX field and the selected type are kept for
	 * the next report.
	 */
	private void resetForm() {
		this.contentEdit.setText("");
		this.photoView.setImageResource(R.drawable.upload_image);
		this.hasPhoto = false;
		this.photoPath = "";
	}

	/**
	 * The RTX preference is written when the user confirms, for success and failure alike.
	 */
	private void showResultDialog(String message) {
		fundDialogUtil.showDialog(fundDialogUtil.createDialog("反馈提示", message, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fundDialogUtil.dismissCurrentDialog();
						FundFeekbackTestActivity.this.getPreference().edit()
								.putString("mRTX", FundFeekbackTestActivity.this.rtxEdit.getText().toString())
								.apply();
					}
				}));
	}

	/**
	 * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread around the network work
	 * in doInBackground.
	 */
	private class FeedbackSubmitTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return uploadFeedback((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FundFeekbackTestActivity.this.showProgressDialog2();
		}

		// "1" means the feedback was accepted; only then is the log file uploaded
		protected String uploadFeedback(String... params) {
			String result = FundFeekbackTestActivity.this.postFeedbackInfo();
			if (!("1".equals(result))) {
				return result;
			}
			try {
				File logFile = FundFeekbackTestActivity.this.getLogFile();
				String encodedLog = FundFeekbackTestActivity.this.readLogFileEncoded(logFile);
				if (!(TextUtils.isEmpty(encodedLog))) {
					FundFeekbackTestActivity.this.uploadLogFile(LOG_UPLOAD_URL, encodedLog);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Log upload problems never turn a successful submission into a failure.
			return "1";
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			FundFeekbackTestActivity.this.dismissProgressDialog2();
			// Cleared before the dialog appears, so the user can submit again right away.
			FundFeekbackTestActivity.this.submitting = false;
			if ("1".equals(result)) {
				FundFeekbackTestActivity.this.resetForm();
				FundFeekbackTestActivity.this.showResultDialog("提交成功");
			} else {
				FundFeekbackTestActivity.this.showResultDialog("提交失败");
			}
		}
	}

	public Map<String, String> collectAppInfo(Context context) {
		// LinkedHashMap keeps insertion order, so collectSystemLog always lists these lines in
		// this order; root and screen are always sent as 0.
		Map<String, String> infos = new LinkedHashMap<String, String>();
		infos.put("app_version", DeviceInfoUtil.getAppVersion(context));
		infos.put("app_channel", DeviceInfoUtil.getChannel(context));
		infos.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
		infos.put("device", Build.MODEL);
		infos.put("device_id", DeviceIdUtil.getDeviceId(context));
		infos.put("os", "Android " + Build.VERSION.RELEASE);
		infos.put("root", "0");
		infos.put("screen", "0");
		infos.put("language", Locale.getDefault().getLanguage());
		for (String key : infos.keySet()) {
			Logger2.debug("", key + ":" + infos.get(key));
		}
		return infos;
	}

	private String getProtectKey() {
		return "PROTECT_KEY_PLACEHOLDER";
	}

	/**
	 * Does nothing; this screen makes its requests directly with HttpURLConnection in
	 * FeedbackSubmitTask.
	 */
	@Override
	public void httpCompleted(ResponseHandler responseHandler) throws Exception {
		
	}
}
